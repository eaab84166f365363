/*
 * MediaPlayer buffering-progress listener whose callback ignores the reported percentage; the
 * constructor keeps no reference.
 */
package app.player;

import android.media.MediaPlayer;

public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {


    public BufferingListener(PlayerBinder service){

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {


    }
}
