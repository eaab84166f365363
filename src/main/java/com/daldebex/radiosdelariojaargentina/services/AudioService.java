/*
 * Runs radio playback as a foreground service whose custom notification carries play/pause,
 * previous, next and close buttons. A start request with the startforeground action reads the
 * station name and genre from the extras and builds collapsed and expanded RemoteViews. It wires
 * each button to a PendingIntent that restarts this same service with its own action, then posts
 * the notification under id 101. Later button presses come back through onStartCommand, which
 * broadcasts an "EstadoService" value, swaps the play button icon in the shared views and reposts
 * the same Notification object. The receiver registered in onCreate does the same icon swap when a
 * matching "EstadoMain" broadcast arrives. The views and notification are set only by the
 * startforeground branch, so it must run before the play action or such a broadcast.
 */
package com.daldebex.radiosdelariojaargentina.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.player.PlayerBinder;

import com.daldebex.radiosdelariojaargentina.MainActivity;
import com.daldebex.radiosdelariojaargentina.R;

import java.util.ArrayList;

public class AudioService extends Service {

    /**
     * Both views are edited in place after the notification is built; reposting
     * foregroundNotification picks up those edits because the notification holds these same view
     * objects.
     */
    public RemoteViews expandedStatusBarView, statusBarView;
    public Notification foregroundNotification;
    public NotificationManager notificationManager;
    /**
     * One binder per service instance, handed to every bound client, so the playbackState read in
     * the play branch and reset on stop is shared with them.
     */
    public PlayerBinder player = new PlayerBinder();
    public IntentFilter receiverFilter;

    public AudioService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients get the player object itself, giving them direct access to its mediaPlayer and
        // playbackState.
        return player;
    }

    @Override
    public void onCreate() {
        // The receiver is registered once per service instance here and unregistered in onDestroy,
        // so it only reacts while the service is alive.
        super.onCreate();

        // Create IntentFilter to recive
        receiverFilter = new IntentFilter();
        // Add the actions to receiver
        receiverFilter.addAction("com.example.radiosdebolivia.play");
        // Register the receiver using our filter
        registerReceiver(playReceiver, receiverFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Extras are only read inside the startforeground branch, which needs a non-null bundle.
        Bundle bundle = intent.getExtras();

        // Every branch calls getAction() on the intent, so a start request without an action
        // throws here; an unknown action falls through to the return with no effect.
        if (intent.getAction().equals("com.example.radiosdebolivia.action.startforeground")) {

            // Each of the three extras must be present, since toString() is called on whatever
            // get() returns.
            String radioName = bundle.get("nombre_radio").toString();
            String radioGenre = bundle.get("genero_radio").toString();
            bundle.get("imagen_radio").toString();

            statusBarView = new RemoteViews(getPackageName(),
                    R.layout.status_bar);
            expandedStatusBarView = new RemoteViews(getPackageName(),
                    R.layout.status_bar_expanded);
            statusBarView.setViewVisibility(R.id.status_bar_album_art, View.VISIBLE);
            // Both layouts show the fixed radio icon; the collapsed view's art slot is also forced
            // visible.
            statusBarView.setImageViewResource(R.id.status_bar_album_art, R.drawable.icono_radio);
            expandedStatusBarView.setImageViewResource(R.id.status_bar_album_art, R.drawable.icono_radio);

            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setAction("com.example.radiosdebolivia.action.main");
            // Tapping the notification clears the app's existing task and starts MainActivity as a
            // fresh task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // This PendingIntent is attached only in the pre-O branch below; the O builder sets a
            // null content intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Intent previousIntent = new Intent(this, AudioService.class);
            previousIntent.setAction("com.example.radiosdebolivia.action.prev");

            // All four service PendingIntents share request code 0 but differ by action, so the
            // system keeps them as distinct PendingIntents rather than one overwriting another.
            PendingIntent pendingPreviousIntent = PendingIntent.getService(this, 0, previousIntent, 0);

            Intent playIntent = new Intent(this, AudioService.class);
            playIntent.setAction("com.example.radiosdebolivia.action.play");

            PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);

            Intent nextIntent = new Intent(this, AudioService.class);
            nextIntent.setAction("com.example.radiosdebolivia.action.next");

            PendingIntent pendingNextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

            Intent closeIntent = new Intent(this, AudioService.class);
            closeIntent.setAction("com.example.radiosdebolivia.action.stopforeground");

            PendingIntent pendingCloseIntent = PendingIntent.getService(this, 0, closeIntent, 0);

            // Each button gets the same handler in both layouts, so it behaves alike whether the
            // notification is collapsed or expanded.
            statusBarView.setOnClickPendingIntent(R.id.status_bar_play, pendingPlayIntent);
            expandedStatusBarView.setOnClickPendingIntent(R.id.status_bar_play, pendingPlayIntent);
            statusBarView.setOnClickPendingIntent(R.id.status_bar_next, pendingNextIntent);
            expandedStatusBarView.setOnClickPendingIntent(R.id.status_bar_next, pendingNextIntent);
            statusBarView.setOnClickPendingIntent(R.id.status_bar_prev, pendingPreviousIntent);
            expandedStatusBarView.setOnClickPendingIntent(R.id.status_bar_prev, pendingPreviousIntent);
            statusBarView.setOnClickPendingIntent(R.id.status_bar_collapse, pendingCloseIntent);
            expandedStatusBarView.setOnClickPendingIntent(R.id.status_bar_collapse, pendingCloseIntent);

            // The play button starts as the pause icon; the play branch of onStartCommand and the
            // receiver later flip it.
            statusBarView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_black_48dp);
            expandedStatusBarView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_black_48dp);
            statusBarView.setTextViewText(R.id.status_bar_track_name, radioName);
            expandedStatusBarView.setTextViewText(R.id.status_bar_track_name, radioName);
            statusBarView.setTextViewText(R.id.status_bar_artist_name, radioGenre);
            expandedStatusBarView.setTextViewText(R.id.status_bar_artist_name, radioGenre);
            expandedStatusBarView.setTextViewText(R.id.status_bar_album_name, getString(R.string.app_name));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // This channel id must match the one passed to the Builder below; recreating
                    // an existing channel on each start does not raise its LOW importance.
                    String NOTIFICATION_CHANNEL_ID = "com.example.simpleapp";
                    String channelName = "My Background Service";
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName,
                            NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    notificationManager.createNotificationChannel(notificationChannel);

                    //Inicio construcion de notificacion==================================

                    ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
                    ArrayList<NotificationCompat.Action> invisibleActions = new ArrayList<>();
                    // Used only as a holder of default field values: apart from when,
                    // audioStreamType, flags and icon, its fields stay at 0 or null, so the
                    // builder calls below pass zeros and nulls.
                    Notification templateNotification = new Notification();
                    templateNotification.when = System.currentTimeMillis();
                    // -1 is Notification.STREAM_DEFAULT; it is passed to setSound only below
                    // Lollipop.
                    templateNotification.audioStreamType = -1;
                    ArrayList<String> people = new ArrayList<>();
                    templateNotification.flags |= Notification.FLAG_ONGOING_EVENT;
                    templateNotification.icon = R.drawable.status_bar_icon;
                    String serv_string = "App is running in background";
                    // Long titles are cut to 5120 characters; this 28-character string is kept
                    // whole.
                    CharSequence contentTitle = serv_string.length() > 5120 ? serv_string.subSequence(0, 5120) : serv_string;
                    CharSequence contentText = null;
                    CharSequence contentInfo = null;
                    PendingIntent fullScreenIntent = null;
                    RemoteViews contentViewObj = statusBarView;
                    RemoteViews bigContentViewObj = expandedStatusBarView;

                    // These two holders are filled for the older API branches and, for car
                    // extensions, on Lollipop and later.
                    ArrayList<Bundle> mActionExtrasList = new ArrayList<Bundle>();
                    Bundle mExtras = new Bundle();

                    // From O the builder is bound to the channel created above; the else branch
                    // uses the channel-less constructor.
                    Notification.Builder b;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        b = new Notification.Builder(AudioService.this,
                                "com.example.simpleapp");
                    } else { // Before O
                        b = new Notification.Builder(AudioService.this);
                    }
                    b.setSmallIcon(templateNotification.icon, templateNotification.iconLevel);
                    b.setContent(templateNotification.contentView);
                    b.setTicker(templateNotification.tickerText, null);
                    b.setVibrate(templateNotification.vibrate);
                    b.setLights(templateNotification.ledARGB, templateNotification.ledOnMS, templateNotification.ledOffMS);
                    // Ongoing is true because FLAG_ONGOING_EVENT was set at creation; auto-cancel
                    // and only-alert-once stay false since those flags were never set.
                    b.setOngoing((templateNotification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
                    b.setOnlyAlertOnce((templateNotification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
                    b.setAutoCancel((templateNotification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
                    b.setDefaults(templateNotification.defaults);
                    b.setContentTitle(contentTitle);
                    b.setContentText(contentText);
                    b.setSubText(null);
                    b.setContentInfo(contentInfo);
                    b.setContentIntent(null);
                    b.setDeleteIntent(templateNotification.deleteIntent);
                    // The flag test is false because FLAG_HIGH_PRIORITY was never set, and the
                    // intent is null.
                    b.setFullScreenIntent(fullScreenIntent, (templateNotification.flags & Notification.FLAG_HIGH_PRIORITY) != 0);
                    b.setLargeIcon((Bitmap) null);
                    b.setNumber(0);
                    b.setUsesChronometer(false);
                    // From O the channel's LOW importance, not this priority, decides how
                    // intrusive the notification is.
                    b.setPriority(Notification.PRIORITY_HIGH);
                    b.setProgress(0, 0, false);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        b.setSound(templateNotification.sound, templateNotification.audioStreamType);
                    }

                    Notification.Action.Builder actionBuilder;
                    // From API 20 each action becomes a platform action with no icon, title or
                    // intent, tagged with support-library extras; below 20 only its extras are
                    // kept, for the pre-20 branch to store.
                    for (NotificationCompat.Action action : actions) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                            actionBuilder = new Notification.Action.Builder(0, null, null);

                            Bundle mergeBundle = new Bundle();
                            mergeBundle.putBoolean("android.support.allowGeneratedReplies", false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                actionBuilder.setAllowGeneratedReplies(false);
                            }
                            mergeBundle.putInt("android.support.action.semanticAction", 0);
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                actionBuilder.setSemanticAction(0);
                            }
                            mergeBundle.putBoolean("android.support.action.showsUserInterface", false);
                            actionBuilder.addExtras(mergeBundle);

                            b.addAction(actionBuilder.build());
                        } else {//Before API level 20
                            mActionExtrasList.add(action.getExtras());
                        }
                    }

                    // Shows the creation timestamp recorded in the template.
                    b.setWhen(templateNotification.when).setShowWhen(true);

                    // Below Lollipop people go into the extras bundle under "android.people"; from
                    // Lollipop they are added through addPerson instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !people.isEmpty()) {
                        final int N = people.size();
                        mExtras.putStringArray("android.people", people.toArray(new String[N]));
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        b.setLocalOnly(false).
                                setGroup(null).
                                setGroupSummary(false).
                                setSortKey(null);
                    }

                    Bundle newExtras = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        // Marked as a service notification with private lockscreen visibility,
                        // matching the channel setting.
                        b.setCategory("service")
                                .setColor(0)
                                .setVisibility(Notification.VISIBILITY_PRIVATE)
                                .setPublicVersion(null)
                                .setSound(templateNotification.sound, templateNotification.audioAttributes);

                        for (String person : people) {
                            b.addPerson(person);
                        }

                        // Packs each invisible action's extras under keys "0", "1", ... inside
                        // "invisible_actions", stored in both newExtras and mExtras under
                        // "android.car.EXTENSIONS".
                        if (invisibleActions.size() > 0) {
                            newExtras=new Bundle();
                            Bundle extras = newExtras.getBundle("android.car.EXTENSIONS");
                            if (extras == null) {
                                extras = new Bundle();
                            }
                            Bundle invisibleExtras = new Bundle();
                            for (int i = 0; i < invisibleActions.size(); i++) {
                                Bundle actionExtras = invisibleActions.get(i).getExtras();
                                invisibleExtras.putBundle(Integer.toString(i), actionExtras);
                            }
                            extras.putBundle("invisible_actions", invisibleExtras);
                            newExtras.putBundle("android.car.EXTENSIONS", extras);
                            mExtras.putBundle("android.car.EXTENSIONS", extras);
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // newExtras is still null here unless invisible actions were packed above.
                        b.setExtras(newExtras).setRemoteInputHistory((CharSequence[]) null);
                        if (contentViewObj != null) {
                            b.setCustomContentView(contentViewObj);
                        }
                        if (bigContentViewObj != null) {
                            b.setCustomBigContentView(bigContentViewObj);
                        }
                    }

                    // With a non-empty channel id, sound, defaults, lights and vibration are all
                    // cleared so the notification stays silent.
                    if (Build.VERSION.SDK_INT >= 26) {
                        b.setBadgeIconType(Notification.BADGE_ICON_NONE);
                        b.setShortcutId(null);
                        b.setTimeoutAfter(0);
                        b.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
                        if (!TextUtils.isEmpty(NOTIFICATION_CHANNEL_ID)) {

                            b.setSound(null)
                                    .setDefaults(0)
                                    .setLights(0, 0, 0)
                                    .setVibrate(null);
                        }
                    }

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O
                            ||Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {

                        foregroundNotification = b.build();

                        // The collapsed view is written directly onto the built notification so
                        // later in-place icon edits show on repost.
                        if (contentViewObj != null) {
                            foregroundNotification.contentView = contentViewObj;
                        }
                    }else{
                        // The older branches pass mExtras and set both views on the built
                        // notification directly.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){

                            b.setExtras(mExtras);
                            foregroundNotification=b.build();
                            if(contentViewObj!=null) {
                                foregroundNotification.contentView=contentViewObj;
                            }
                            if(bigContentViewObj!=null) {
                                foregroundNotification.bigContentView=bigContentViewObj;
                            }

                        }else{
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT_WATCH) {
                                b.setExtras(mExtras);
                                foregroundNotification = b.build();
                                if (contentViewObj != null) {
                                    foregroundNotification.contentView = contentViewObj;
                                }
                                if (bigContentViewObj != null) {
                                    foregroundNotification.bigContentView = bigContentViewObj;
                                }
                            }else{//Before API 20
                                // Maps list index to action extras and stores them under
                                // "android.support.actionExtras".
                                SparseArray<Bundle> actionExtrasMap = new SparseArray<Bundle>();
                                for (int i = 0; i < mActionExtrasList.size(); i++) actionExtrasMap.put(i, mActionExtrasList.get(i));
                                if (actionExtrasMap != null) {
                                    mExtras.putSparseParcelableArray(
                                            "android.support.actionExtras", actionExtrasMap);
                                }
                                b.setExtras(mExtras);
                                foregroundNotification = b.build();
                                if (contentViewObj != null) {
                                    foregroundNotification.contentView = contentViewObj;
                                }
                                if (bigContentViewObj != null) {
                                    foregroundNotification.bigContentView = bigContentViewObj;
                                }
                            }
                        }
                    }

                    // Id 101 is reused by both notify calls in this class, so each repost replaces
                    // this notification instead of adding another.
                    startForeground(101,foregroundNotification);
                }

            } else {
                // Without channels the legacy Notification fields are set directly, including the
                // MainActivity content intent.
                foregroundNotification = new Notification.Builder(this).build();
                foregroundNotification.contentView = statusBarView;
                foregroundNotification.bigContentView = expandedStatusBarView;
                foregroundNotification.flags = Notification.FLAG_ONGOING_EVENT;
                foregroundNotification.icon = R.drawable.status_bar_icon;
                foregroundNotification.contentIntent = pendingIntent;

                startForeground(101,
                        foregroundNotification);
            }
        } else if (intent.getAction().equals("com.example.radiosdebolivia.action.prev")) {

            // When clicked, send a message to all registered receivers with our custom action.
            final Intent playIntent = new Intent()
                    .setAction("com.example.services.play")
                    // Put some data with the intent
                    .putExtra("EstadoService", "Prev");
            // Send a message to Android that we have a message to broadcast
            sendBroadcast(playIntent);

        } else if (intent.getAction().equals("com.example.radiosdebolivia.action.next")) {
            // When clicked, send a message to all registered receivers with our custom action.
            final Intent playIntent = new Intent()
                    .setAction("com.example.services.play")
                    // Put some data with the intent
                    .putExtra("EstadoService", "Next");
            // Send a message to Android that we have a message to broadcast
            sendBroadcast(playIntent);

        } else if (intent.getAction().equals("com.example.radiosdebolivia.action.play")) {

            Intent playIntent;
            // When playbackState is "play" the button switches to the play arrow and "pause" is
            // broadcast; any other state, including "stop", switches to the pause icon and
            // broadcasts "play".
            if (player.playbackState.equals("play")) {

                statusBarView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.ic_play_arrow_black_48dp);

                expandedStatusBarView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.ic_play_arrow_black_48dp);

                // When clicked, send a message to all registered receivers with our custom action.
                playIntent = new Intent()
                        .setAction("com.example.services.play")
                        // Put some data with the intent
                        .putExtra("EstadoService", "pause");
            } else {
                statusBarView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.ic_pause_black_48dp);

                expandedStatusBarView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.ic_pause_black_48dp);

                // When clicked, send a message to all registered receivers with our custom action.
                playIntent = new Intent()
                        .setAction("com.example.services.play")
                        // Put some data with the intent
                        .putExtra("EstadoService", "play");
            }
            // Send a message to Android that we have a message to broadcast
            sendBroadcast(playIntent);

            // Notify the notification manager of the change in notification appearance.
            notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
            // Reposting under id 101 redraws the icon swap; this needs foregroundNotification and
            // the views from an earlier startforeground request.
            notificationManager.notify(101, foregroundNotification);

        } else if (intent.getAction().equals("com.example.radiosdebolivia.action.stopforeground")) {

            // When clicked, send a message to all registered receivers with our custom action.
            final Intent playIntent = new Intent()
                    .setAction("com.example.services.play")
                    // Put some data with the intent
                    .putExtra("EstadoService", "stop");
            // Send a message to Android that we have a message to broadcast
            sendBroadcast(playIntent);

            // The notification is removed first, then the service asks to stop, which leads to
            // onDestroy unregistering the receiver.
            stopForeground(true);
            stopSelf();

            // The player is stopped and released only when one exists; the state is set to "stop"
            // either way, so a later play press broadcasts "play".
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                player.release();
            }
            player.playbackState = "stop";
        }

        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so
        // onStartCommand is not called again with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        super.onDestroy();
        // Unregister the receiver
        unregisterReceiver(playReceiver);
    }

    /**
     * Receive any action we have on our receiver filter
     */
    public BroadcastReceiver playReceiver = new BroadcastReceiver() {
        // The "EstadoMain" extra must be present, since equals is called on it; "play" shows the
        // play arrow, "pause" shows the pause icon, and any other value leaves the icons as they
        // are.
        @Override
        public void onReceive(Context context, Intent intent) {
            // We make sure it's what we are interested to
            if (intent.getAction().equals("com.example.radiosdebolivia.play")) {

                if (intent.getStringExtra("EstadoMain").equals("play")) {

                    statusBarView.setImageViewResource(R.id.status_bar_play,
                            R.drawable.ic_play_arrow_black_48dp);

                    expandedStatusBarView.setImageViewResource(R.id.status_bar_play,
                            R.drawable.ic_play_arrow_black_48dp);

                } else if (intent.getStringExtra("EstadoMain").equals("pause")) {

                    statusBarView.setImageViewResource(R.id.status_bar_play,
                            R.drawable.ic_pause_black_48dp);

                    expandedStatusBarView.setImageViewResource(R.id.status_bar_play,
                            R.drawable.ic_pause_black_48dp);
                }

                // Notify the notification manager of the change in notification appearance.
                notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
                // The notification is reposted even when neither value matched, which needs the
                // startforeground branch to have run first.
                notificationManager.notify(101, foregroundNotification);
            }
        }
    };
}
