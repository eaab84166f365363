/*
 * Runs when the binder's MediaPlayer finishes preparing. It starts playback, then broadcasts the
 * play2 action with a MediaPlayer extra so receivers learn that playback began. The binder's
 * mediaPlayer and context must be set before preparation completes.
 */
package app.player;

import android.content.Intent;
import android.media.MediaPlayer;

public class PreparedListener implements MediaPlayer.OnPreparedListener {


    public final PlayerBinder service;



    public PreparedListener(PlayerBinder service) {

        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        service.mediaPlayer.start();
        Intent envio = new Intent();
        envio.setAction("com.example.services.play2");
        envio.putExtra("MediaPlayer", "Listo");
        service.context.sendBroadcast(envio);

    }
}
