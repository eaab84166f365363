/*
 * Runs the main screen: a four-page pager of radios, genres, favourites and themes, a
 * genre-details container drawn over it, and a player bar, with playback driven through the
 * PlayerBinder that arrives when AudioService is bound. onCreate opens the RadioDao, builds
 * ViewSetup, registers stateReceiver and binds the service. onDestroy cancels the timer,
 * unregisters the receiver and unbinds. A tap in any list reaches playRadio, which keeps that list
 * and the position so the notification's Prev and Next broadcasts can step through it. The search
 * box filters whichever RadioAdapter shownAdapter finds at that moment, and the sleep timer posts
 * sleepTask on timerHandler.
 */
package com.daldebex.radiosdelariojaargentina;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.database.RadioDao;
import app.model.Radio;
import app.model.Region;
import app.model.Theme;
import app.player.BufferingListener;
import app.player.PlayerBinder;
import app.player.PreparedListener;
import app.radio.PassThroughTouchListener;
import app.radio.adapter.MainPagerAdapter;
import app.radio.adapter.RadioAdapter;
import app.ui.fragment.FavoritesFragment;
import app.ui.fragment.GenreDetailsFragment;
import app.ui.fragment.GenresFragment;
import app.ui.fragment.RadiosFragment;
import app.ui.fragment.ThemesFragment;
import app.ui.fragment.TimerDialogFragment;

import com.daldebex.radiosdelariojaargentina.services.AudioService;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The main screen: the pager of radios, genres, favourites and themes, genre details over it, and
 * the player bar. Playback runs in AudioService's PlayerBinder, which this activity binds to.
 */
public class MainActivity extends AppCompatActivity implements FavoritesFragment.FavoritesListener,
        GenreDetailsFragment.GenreDetailsListener, GenreDetailsFragment.GenreDetailsHost,
        GenresFragment.GenreSelectedListener, RadiosFragment.RadiosListener,
        ThemesFragment.ThemeSelectedListener, TimerDialogFragment.MinutesListener {

    /**
     * Opened in onCreate before the stored theme is read; onThemeSelected writes through its
     * database.
     */
    public RadioDao radioDao;
    public ViewSetup views;
    /**
     * Set by connection once binding completes and cleared when the service disconnects, so it is
     * null for a while after onCreate.
     */
    public PlayerBinder player;
    // The list the playing radio came from and its place in it, for prev and next.
    public ArrayList<Radio> playList;
    /**
     * Index of the playing radio in playList; the receiver's bounds checks keep Prev and Next
     * inside 0 to size minus one.
     */
    public int playPosition;
    /**
     * Minutes of the running sleep timer, 0 when it is off; handed to the timer dialog as "tiempo"
     * and reset by sleepTask.
     */
    public int timerMinutes;
    /**
     * sleepTask is posted and removed on this one handler, so removeCallbacks only cancels it when
     * the same instance is used.
     */
    public Handler timerHandler = new Handler();

    /**
     * The binder AudioService returns is cast to PlayerBinder, so playback calls here act on the
     * service's own player.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            player = (PlayerBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            player = null;
        }
    };

    /**
     * The notification's buttons (through AudioService) and the prepared player report here.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "play2" action carries no EstadoService extra, so it returns before that extra
            // is read; it only switches the bar to the pause icon.
            if (intent.getAction().equals("com.example.services.play2")) {
                views.showPlaying(true);
                return;
            }
            // Known values are Prev, Next, pause, play and stop; any other value matches no branch
            // and changes nothing.
            String estado = intent.getStringExtra("EstadoService");
            if (estado.equals("Prev")) {
                // The first radio of the list has no previous one.
                if (playList != null && playPosition > 0) {
                    // Example: in a three-radio list at position 1, Prev plays index 0; at
                    // position 0 the check fails and Prev is ignored.
                    playRadio(playList, playPosition - 1);
                }
            } else if (estado.equals("Next")) {
                // The last radio of the list has no next one.
                if (playList != null && playPosition < playList.size() - 1) {
                    // Example: in a two-radio list at position 1, 1 < 1 is false, so Next keeps
                    // the current radio playing.
                    playRadio(playList, playPosition + 1);
                }
            } else if (estado.equals("pause")) {
                player.pause();
                views.showPlaying(false);
            } else if (estado.equals("play")) {
                player.play();
                views.showPlaying(true);
            } else if (estado.equals("stop")) {
                // Releases the player but keeps the binding; togglePlay then returns early until
                // playRadio builds a new MediaPlayer.
                player.release();
                views.showPlaying(false);
                views.playerName.setText("");
            }
        }
    };

    /**
     * The sleep timer stops playback the way the notification's close button does.
     */
    public Runnable sleepTask = new Runnable() {
        @Override
        public void run() {
            // Cleared first so the next timer dialog opens at 0, which it shows as off.
            timerMinutes = 0;
            // Sent as a start request to AudioService, the same path as the close button, which
            // releases the player and leaves the foreground.
            startService(new Intent(MainActivity.this, AudioService.class)
                    .setAction("com.example.radiosdebolivia.action.stopforeground"));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before ViewSetup, whose constructor looks its views up with findViewById.
        setContentView(R.layout.activity_main);
        radioDao = new RadioDao(this);
        // Opened before getTheme, which reads the stored theme.
        radioDao.open();
        views = new ViewSetup();
        views.applyTheme(radioDao.getTheme());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.services.play");
        filter.addAction("com.example.services.play2");
        // Both actions share one receiver; onReceive tells them apart by the action name.
        registerReceiver(stateReceiver, filter);
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later
        // through connection, not during this call.
        bindService(new Intent(this, AudioService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Removing the pending task keeps a timer chosen earlier from firing after the activity is
        // gone.
        timerHandler.removeCallbacks(sleepTask);
        unregisterReceiver(stateReceiver);
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters the same way as typing.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Looked up again on every change so the filter follows the page or genre details
                // on screen; on the genres or themes page it is null and nothing is filtered.
                RadioAdapter adapter = shownAdapter();
                if (adapter != null) {
                    adapter.getFilter().filter(text);
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_timer) {
            TimerDialogFragment dialog = new TimerDialogFragment();
            Bundle args = new Bundle();
            // The current minutes let the dialog open at the running choice, for example "15
            // minutos" after picking 15.
            args.putInt("tiempo", timerMinutes);
            dialog.setArguments(args);
            // Set directly on the new dialog, so onMinutesSelected receives the chosen value.
            dialog.listener = this;
            dialog.show(getSupportFragmentManager(), "timer");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The radio list on screen: genre details when open, else the pager's current page.
     */
    public RadioAdapter shownAdapter() {
        // Genre details are checked first because they cover the pager; while they are open, their
        // list is searched even if the pager still shows the radios page.
        Fragment details = getSupportFragmentManager().findFragmentById(R.id.genre_container);
        if (details instanceof GenreDetailsFragment) {
            return ((GenreDetailsFragment) details).adapter;
        }
        // Asks the pager adapter for the fragment at the current page, so after a rebuild the
        // search reaches the new pages.
        Fragment page = views.pagerAdapter.getItem(views.pager.getCurrentItem());
        if (page instanceof RadiosFragment) {
            return ((RadiosFragment) page).adapter;
        }
        if (page instanceof FavoritesFragment) {
            return ((FavoritesFragment) page).adapter;
        }
        // The genres and themes pages have no RadioAdapter.
        return null;
    }

    public void playRadio(ArrayList<Radio> radios, int position) {
        // Saved before anything else so the receiver's Prev and Next step through the list this
        // radio was picked from.
        playList = radios;
        playPosition = position;
        Radio radio = radios.get(position);
        // The old player is released first, and each radio gets a new MediaPlayer with its own
        // listeners.
        player.release();
        player.mediaPlayer = new MediaPlayer();
        player.context = this;
        player.currentUrl = radio.url;
        player.mediaPlayer.setOnPreparedListener(new PreparedListener(player));
        player.mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(player));
        try {
            player.mediaPlayer.setDataSource(radio.url);
            // prepareAsync returns at once; playback starts later, after the player reports it is
            // prepared.
            player.mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On a bad data source it logs and returns before the state, the bar and the
            // notification change, so they still describe the previous radio.
            Log.d("player", "" + e);
            return;
        }
        // togglePlay reads "play" as playing.
        player.playbackState = "play";
        views.playerName.setText(radio.name);
        // Starts AudioService in the foreground with the radio's name, genre and image, which fill
        // the notification.
        startService(new Intent(this, AudioService.class)
                .setAction("com.example.radiosdebolivia.action.startforeground")
                .putExtra("nombre_radio", radio.name)
                .putExtra("genero_radio", radio.genreName)
                .putExtra("imagen_radio", radio.image));
    }

    /**
     * The player bar's button. EstadoMain names the action the button offers now, which is the
     * icon AudioService shows in the notification: "play" once paused, "pause" once playing.
     */
    public void togglePlay() {
        // Nothing to toggle before the service is bound or after stop has released the player.
        if (player == null || player.mediaPlayer == null) {
            return;
        }
        // playing is the new state. Example: with playbackState "play" it is false, so the player
        // pauses, the bar shows the play icon and EstadoMain is "play".
        boolean playing = !"play".equals(player.playbackState);
        if (playing) {
            player.play();
        } else {
            player.pause();
        }
        views.showPlaying(playing);
        // AudioService uses this broadcast to set the notification's button icon to match the bar.
        sendBroadcast(new Intent("com.example.radiosdebolivia.play")
                .putExtra("EstadoMain", playing ? "pause" : "play"));
    }

    @Override
    public void onRadioSelected(Radio radio, int position, ArrayList<Radio> radios) {
        // All three list callbacks go through playRadio, so any list can be stepped through with
        // Prev and Next.
        playRadio(radios, position);
    }

    @Override
    public void onFavoriteSelected(Radio radio, int position, ArrayList<Radio> radios) {
        playRadio(radios, position);
    }

    @Override
    public void onRegionRadioSelected(Radio radio, int position, ArrayList<Radio> radios) {
        playRadio(radios, position);
    }

    @Override
    public void onGenreSelected(Region genero) {
        GenreDetailsFragment details = new GenreDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("id_genero", genero.id);
        details.setArguments(args);
        // Back-stack entry: Back pops the details and uncovers the pager, leaving genre_container
        // empty.
        getSupportFragmentManager().beginTransaction().replace(R.id.genre_container, details)
                .addToBackStack(null).commit();
    }

    @Override
    public void onThemeSelected(Theme theme) {
        // The update has no WHERE clause, so every row of TEMA takes the new id; later launches
        // read it back through getTheme.
        radioDao.database.execSQL("update TEMA set _id_tema = ?", new Object[]{theme.id});
        views.applyTheme(theme);
    }

    @Override
    public void onMinutesSelected(int minutes) {
        // Any pending timer is dropped first, so a new choice replaces the old one and 0 just
        // turns it off.
        timerMinutes = minutes;
        timerHandler.removeCallbacks(sleepTask);
        if (minutes > 0) {
            // Example: 15 minutes posts sleepTask 900000 ms ahead; the long multiplier keeps large
            // minute counts from overflowing int.
            timerHandler.postDelayed(sleepTask, minutes * 60000L);
        }
    }

    /**
     * Inner class so it can reach the activity's views and fragment manager; it must be built
     * after setContentView.
     */
    public class ViewSetup {
        public ViewPager pager;
        public MainPagerAdapter pagerAdapter;
        public TextView playerName;
        public ImageView playButton;

        public ViewSetup() {
            // Page order 0 radios, 1 genres, 2 favourites, 3 themes; shownAdapter and the tests
            // rely on these positions.
            pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
            pagerAdapter.addFragment(new RadiosFragment(MainActivity.this), "Radios");
            pagerAdapter.addFragment(new GenresFragment(MainActivity.this, new ArrayList<Region>()), "G\u00e9neros");
            pagerAdapter.addFragment(new FavoritesFragment(MainActivity.this), "Favoritos");
            pagerAdapter.addFragment(new ThemesFragment(MainActivity.this), "Temas");
            pager = findViewById(R.id.pager);
            pager.setAdapter(pagerAdapter);
            pager.setOnTouchListener(new PassThroughTouchListener(this));
            playerName = findViewById(R.id.player_name);
            playButton = findViewById(R.id.player_play);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlay();
                }
            });
        }

        public void showPlaying(boolean playing) {
            // The button shows the pause icon while playing and the play icon otherwise.
            playButton.setImageResource(playing ? R.drawable.ic_pause_black_48dp : R.drawable.ic_play_arrow_black_48dp);
        }

        public void applyTheme(Theme theme) {
            // A colour of 0 selects the ab_gradient drawable; any other value is used as a
            // drawable resource id, such as tema_colorado.
            int color = theme.color == 0 ? R.drawable.ab_gradient : theme.color;
            getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(MainActivity.this, color));
        }
    }
}
