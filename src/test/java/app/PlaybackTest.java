/*
 * Robolectric tests of playback from tapping a row to the notification, its buttons, the in-app
 * button and the sleep timer. Before each test the stream URLs are given media info, AudioService
 * is created by hand and its binder is registered for MainActivity's bindService. Start requests
 * the app makes are collected by the host and run on the service only when a test calls
 * deliverStartedServices, so each step's effects can be checked in order. notificationButton sends
 * the same start actions the notification's buttons send.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldebex.radiosdelariojaargentina.MainActivity;
import com.daldebex.radiosdelariojaargentina.R;
import com.daldebex.radiosdelariojaargentina.services.AudioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import standin.PhoneLauncher;

/** Playing a radio, the notification and in-app controls, and the sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Created once in setup; start intents are delivered to it by hand.
     */
    ServiceController<AudioService> service;
    MainActivity main;

    /** The host's part: the stream URLs play, and MainActivity binds to the one AudioService. */
    @Before
    public void startMainBoundToTheService() throws Exception {
        // Gives each stream URL a duration of Integer.MAX_VALUE ms and a 10 ms preparation delay,
        // so the stream prepares and keeps playing.
        for (String url : new String[] {"u1", "u2", "u4", "u8"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 10));
        }
        service = Robolectric.buildService(AudioService.class).create();
        // MainActivity's bindService receives this service's binder, so the activity's player and
        // service.get().player are the same object.
        shadowOf(LaunchTest.app()).setComponentNameAndServiceForBindService(
                new ComponentName(LaunchTest.app(), AudioService.class), service.get().onBind(null));
        main = ListsTest.main();
    }

    /** Runs the start requests the app made on the service, as the system would. */
    void deliverStartedServices() throws Exception {
        // Drains every pending start request, running the looper after each so broadcasts and
        // callbacks arrive.
        for (Intent intent; (intent = shadowOf(LaunchTest.app()).getNextStartedService()) != null; ) {
            // The host lists MainActivity's bindService too, which has no action and starts nothing.
            if (intent.getAction() != null) {
                // Flags and start id 0 are enough for the service's onStartCommand here.
                service.withIntent(intent).startCommand(0, 0);
            }
            PhoneLauncher.runMainLooper();
        }
    }

    void notificationButton(String action) throws Exception {
        // The action is the common prefix plus the button's name, such as "play" or
        // "stopforeground".
        service.withIntent(new Intent(LaunchTest.app(), AudioService.class).setAction("com.example.radiosdebolivia.action." + action))
                .startCommand(0, 0);
        PhoneLauncher.runMainLooper();
    }

    View notification() {
        // The notification's RemoteViews are inflated so their texts and icons can be inspected.
        return service.get().expandedStatusBarView.apply(LaunchTest.app(), null);
    }

    static int icon(ImageView view) {
        // The resource id the drawable was created from, which tells play and pause icons apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    void tapRow(int position) throws Exception {
        RecyclerView list = main.findViewById(R.id.arr);
        // The click reaches playRadio, whose start request is then delivered to the service.
        ListsTest.row(list, position).performClick();
        PhoneLauncher.runMainLooper();
        deliverStartedServices();
    }

    @Test
    public void aTappedRadioPlaysWithItsNotification() throws Exception {
        // Row 1 is radio 1, since the list shows radio 2 first.
        tapRow(1);
        assertTrue(service.get().player.mediaPlayer.isPlaying());
        assertEquals("u1", service.get().player.currentUrl);
        assertEquals("Radio Rioja Rock", main.views.playerName.getText().toString());
        assertEquals(R.drawable.ic_pause_black_48dp, icon(main.views.playButton));
        // The service must be in the foreground with notification id 101.
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        // Its channel lets it show.
        String channel = shadowOf(service.get()).getLastForegroundNotification().getChannelId();
        assertTrue(((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(channel).getImportance() > NotificationManager.IMPORTANCE_NONE);
        assertEquals("Radio Rioja Rock", ((TextView) notification().findViewById(R.id.status_bar_track_name)).getText().toString());
        assertEquals("Rock", ((TextView) notification().findViewById(R.id.status_bar_artist_name)).getText().toString());
    }

    @Test
    public void prevAndNextMoveThroughTheListTheRadioCameFromAndStopAtItsEnds() throws Exception {
        // Row 0 is radio 2 at position 0, so Prev is ignored and u2 keeps playing; Next moves to
        // u1, the last row, where a second Next is ignored.
        tapRow(0);
        notificationButton("prev");
        deliverStartedServices();
        assertEquals("u2", service.get().player.currentUrl);
        notificationButton("next");
        deliverStartedServices();
        assertEquals("u1", service.get().player.currentUrl);
        assertEquals("Radio Rioja Rock", main.views.playerName.getText().toString());
        notificationButton("next");
        deliverStartedServices();
        assertEquals("u1", service.get().player.currentUrl);
        assertTrue(service.get().player.mediaPlayer.isPlaying());
    }

    @Test
    public void theNotificationsPlayButtonPausesAndResumes() throws Exception {
        tapRow(0);
        // The notification's play button pauses the stream, and pressing it again resumes it.
        notificationButton("play");
        assertEquals("pause", service.get().player.playbackState);
        assertFalse(service.get().player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_48dp, icon(notification().findViewById(R.id.status_bar_play)));
        assertEquals(R.drawable.ic_play_arrow_black_48dp, icon(main.views.playButton));
        notificationButton("play");
        assertEquals("play", service.get().player.playbackState);
        assertTrue(service.get().player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_black_48dp, icon(notification().findViewById(R.id.status_bar_play)));
    }

    @Test
    public void theInAppButtonPausesAndResumesAndTheNotificationFollows() throws Exception {
        tapRow(0);
        // The in-app button toggles the player directly, and the notification's icon follows its
        // broadcast.
        main.views.playButton.performClick();
        PhoneLauncher.runMainLooper();
        assertFalse(service.get().player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_48dp, icon(notification().findViewById(R.id.status_bar_play)));
        main.views.playButton.performClick();
        PhoneLauncher.runMainLooper();
        assertTrue(service.get().player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_black_48dp, icon(notification().findViewById(R.id.status_bar_play)));
    }

    @Test
    public void closeStopsAndReleasesThePlayerAndRemovesTheNotification() throws Exception {
        tapRow(0);
        // Close releases the player, leaves the foreground, stops the service and clears the bar.
        notificationButton("stopforeground");
        assertNull(service.get().player.mediaPlayer);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("", main.views.playerName.getText().toString());
        assertEquals(R.drawable.ic_play_arrow_black_48dp, icon(main.views.playButton));
    }

    Dialog openTimer() throws Exception {
        // Clicks the timer item through the activity's options menu, which opens the dialog.
        shadowOf(main).clickMenuItem(R.id.action_timer);
        PhoneLauncher.runMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    void pick(Dialog dialog, int progress) throws Exception {
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(progress);
        dialog.findViewById(R.id.btnDone).performClick();
        PhoneLauncher.runMainLooper();
    }

    @Test
    public void theSleepTimerStopsPlaybackAfterTheChosenMinutesAndZeroTurnsItOff() throws Exception {
        tapRow(0);
        Dialog dialog = openTimer();
        assertEquals("APAGADO", ((TextView) dialog.findViewById(R.id.tv_tiempo)).getText().toString());
        pick(dialog, 17);
        assertEquals(15, main.timerMinutes);

        dialog = openTimer();
        assertEquals("15 minutos", ((TextView) dialog.findViewById(R.id.tv_tiempo)).getText().toString());
        // Done without moving the bar keeps the 15 minutes the dialog opened with.
        dialog.findViewById(R.id.btnDone).performClick();
        PhoneLauncher.runMainLooper();
        assertEquals(15, main.timerMinutes);
        // Picking 0 cancels the timer, so no start request appears even after 20 minutes.
        pick(openTimer(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertNull(shadowOf(LaunchTest.app()).getNextStartedService());

        // With 10 minutes, nothing is sent after 9 minutes; the last minute fires sleepTask, whose
        // stop request releases the player.
        pick(openTimer(), 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertNull(shadowOf(LaunchTest.app()).getNextStartedService());
        assertTrue(service.get().player.mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        deliverStartedServices();
        assertNull(service.get().player.mediaPlayer);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }
}
