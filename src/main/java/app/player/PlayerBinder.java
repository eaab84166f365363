/*
 * Shares one MediaPlayer, its source URL, a Context and a play or pause label between playback
 * code and its listeners.
 */
package app.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Binder;

public class PlayerBinder extends Binder {

    public String currentUrl = "";
    public String playbackState;
    public MediaPlayer mediaPlayer = null;
    public Context context = null;

    public PlayerBinder() {

    }

    /**
     * Stops a playing player before releasing it and then nulls the field, so later pause or play
     * calls skip the player until a new one is assigned.
     */
    public final void release()
    {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        playbackState = "pause";

    }

    public void play() {
        if (mediaPlayer != null ) {
            mediaPlayer.start();
        }
        playbackState = "play";
    }
}
