/*
 * Touch listener that never consumes an event: onTouch returns false, so touches go on to the
 * view's normal handling, and the owner argument is ignored.
 */
package app.radio;

import android.view.MotionEvent;
import android.view.View;

import com.daldebex.radiosdelariojaargentina.MainActivity;

public class PassThroughTouchListener implements View.OnTouchListener {

    public PassThroughTouchListener(MainActivity.ViewSetup owner) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
