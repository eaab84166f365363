// Stand-in for the phone's launcher, with Robolectric as the host: it starts the activity that the
// manifest declares MAIN/LAUNCHER, lets the main looper and the background work run, and starts
// each activity the app asks to start. Run through surefire (see README): it starts the radio
// server stand-in, launches the app twice on one app state (a first launch, then a later one
// through the ad stand-in), prints which activity shows and the radio names its list holds each
// time, and stops the server.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Radio;
import app.radio.adapter.RadioAdapter;

import com.daldebex.radiosdelariojaargentina.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {

    @Test
    public void launch() throws Exception {
        RadioServer server = RadioServer.at(RuntimeEnvironment.getApplication().getString(R.string.radio_server_url));
        try {
            for (String launch : new String[] {"first launch", "later launch"}) {
                Activity shown = start();
                System.out.println(launch + ": " + shown.getClass().getSimpleName() + " shows");
                RadioAdapter list = shownList(shown.getWindow().getDecorView());
                for (Radio radio : list == null ? new java.util.ArrayList<Radio>() : list.items) {
                    System.out.println("  " + radio.name);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the launcher activity, then each activity the shown one starts; returns the last. */
    public static Activity start() throws InterruptedException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name;
        Activity shown = startActivity(main.setClassName(RuntimeEnvironment.getApplication(), name));
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            runMainLooper();
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null) {
                shown = startActivity(next);
                end = System.currentTimeMillis() + 1000;
            }
        }
        return shown;
    }

    static Activity startActivity(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run what background threads and the clock hand it, for a while. */
    public static void runMainLooper() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The radio list on screen: the first shown RecyclerView holding radios. */
    public static RadioAdapter shownList(View view) {
        if (view.isShown() && view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof RadioAdapter) {
            return (RadioAdapter) ((RecyclerView) view).getAdapter();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioAdapter found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
