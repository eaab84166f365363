/*
 * Robolectric tests of the launch path through PhoneLauncher.start, run against a RadioServer
 * answering at the app's configured server URL, or a server that always fails, or nothing at all.
 * They check what is stored in the RADIOS and GENEROS tables, the first-launch preference, the
 * toast shown, the radios list and its row images. The last test builds the Retrofit client from
 * ApiClient directly and checks its socket factory. The static helpers are shared with ListsTest
 * and PlaybackTest.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.database.RadioDao;
import app.model.Radio;
import app.network.ApiClient;
import app.network.RadioApi;
import app.radio.Tls12SocketFactory;
import app.radio.adapter.RadioAdapter;

import com.daldebex.radiosdelariojaargentina.MainActivity;
import com.daldebex.radiosdelariojaargentina.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import standin.PhoneLauncher;
import standin.RadioServer;

/** First launch, a later launch through the ad, the radios tab, images and the network client. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Serves at the URL the app uses, so app requests reach it; callers stop it in finally so the
     * next test can bind the same port.
     */
    static RadioServer server() throws Exception {
        return RadioServer.at(app().getString(R.string.radio_server_url));
    }

    /**
     * Names in the adapter's current item order, which is the order shown, so filtering and
     * sorting show in the result.
     */
    static List<String> names(RadioAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (Radio radio : adapter.items) {
            names.add(radio.name);
        }
        return names;
    }

    /**
     * With no value stored the default of true counts as a first launch; a successful first
     * download writes false.
     */
    static boolean firstTime() {
        return app().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("my_first_time", true);
    }

    @Test
    public void firstLaunchStoresTheRegionsRadiosAndOpensMainWithTheActiveOnesNewestFirst() throws Exception {
        RadioServer server = server();
        try {
            Activity shown = PhoneLauncher.start();
            assertTrue(shown instanceof MainActivity);
            RadioDao dao = new RadioDao(app()).open();
            // Seven radios and three genres are stored in full, although the list shows only five
            // radios.
            assertEquals(7, DatabaseUtils.queryNumEntries(dao.database, "RADIOS"));
            assertEquals(3, DatabaseUtils.queryNumEntries(dao.database, "GENEROS"));
            // Cleared only after a successful first load; the failing-server test sees it stay
            // true.
            assertFalse(firstTime());
            RadioAdapter list = PhoneLauncher.shownList(shown.getWindow().getDecorView());
            assertEquals(Arrays.asList("Rock del Velasco", "La Rioja Folk", "Chilecito Noticias", "FM Famatina",
                    "Radio Rioja Rock"), names(list));
            // The empty-list message is hidden because the list has rows.
            assertEquals(View.GONE, shown.findViewById(R.id.mensajito).getVisibility());

            // The row's image comes from the URL the server named.
            RecyclerView.ViewHolder row = ((RecyclerView) shown.findViewById(R.id.arr)).findViewHolderForAdapterPosition(0);
            // The row image loads asynchronously, so the main looper is run several times before
            // the drawable is read.
            for (int i = 0; i < 5; i++) {
                PhoneLauncher.runMainLooper();
            }
            BitmapDrawable image = (BitmapDrawable) ((RadioAdapter.RadioViewHolder) row).thumb.getDrawable();
            assertNotNull(image);
            assertEquals(64, image.getBitmap().getWidth());
        } finally {
            server.stop();
        }
    }

    /** A server at the base URL that answers every request with an error. */
    static HttpServer failingServer() throws Exception {
        // Binds localhost on the port of the configured URL, so the app's client reaches this
        // server; -1 sends the 500 status with no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost",
                URI.create(app().getString(R.string.radio_server_url)).getPort()), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        return failing;
    }

    @Test
    public void aServerErrorOrNoServerOnFirstLaunchShowsAToast() throws Exception {
        HttpServer failing = failingServer();
        try {
            Activity shown = PhoneLauncher.start();
            assertFalse(shown instanceof MainActivity);
            assertEquals("No se puede conectar con el servidor, es necesario actualizar la aplicaci\u00f3n",
                    ShadowToast.getTextOfLatestToast());
            // The flag stays true, so the next launch tries the download again.
            assertTrue(firstTime());
        } finally {
            failing.stop(0);
        }
        // With nothing listening the launch fails, and says so.
        Activity offline = PhoneLauncher.start();
        assertFalse(offline instanceof MainActivity);
        assertEquals("No se puede conectar con el servidor", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterLaunchShowsTheAdThenMainWithWhatIsStored() throws Exception {
        // Marks the first launch as done so the launch skips the download and goes through the ad.
        app().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("my_first_time", false).commit();
        Activity shown = PhoneLauncher.start();
        assertTrue(shown instanceof MainActivity);
        // Nothing stored: the radios tab says so.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.mensajito).getVisibility());
        assertEquals(0, PhoneLauncher.shownList(shown.getWindow().getDecorView()).items.size());
    }

    @Test
    public void theRadiosTabListsOnlyTheActiveRadiosOfTheRegion() {
        RadioDao dao = new RadioDao(app()).open();
        // Only 3 and 9 are active radios of region 12: 5 has active 0 and 7 belongs to region 13.
        // The expected order, Nueve then Tres, is higher id first.
        dao.saveRadios(Arrays.asList(
                new Radio(3, "Tres", "u3", "i3", "Rock", 0, 1, 12, 1, "g1"),
                new Radio(9, "Nueve", "u9", "i9", "Rock", 0, 1, 12, 1, "g1"),
                new Radio(5, "Apagada", "u5", "i5", "Rock", 0, 0, 12, 1, "g1"),
                new Radio(7, "Otra region", "u7", "i7", "Rock", 0, 1, 13, 1, "g1")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("Nueve", "Tres"), names(PhoneLauncher.shownList(main.getWindow().getDecorView())));
    }

    @Test
    public void theClientFactoryReachesTheBaseUrlOverTls12Sockets() throws Exception {
        RadioServer server = server();
        try {
            Retrofit retrofit = ApiClient.getClient(app());
            // Region "13" is passed as a string and answered with five radios whose image URLs are
            // absolute under the base URL.
            List<Radio> radios = retrofit.create(RadioApi.class).getRadios("13").execute().body();
            assertEquals(5, radios.size());
            assertEquals("Catamarca Rock", radios.get(0).name);
            assertEquals(app().getString(R.string.radio_server_url) + "img/radio2.png", radios.get(0).image);
            // Checks that ApiClient's socket factory is the one installed in OkHttp.
            assertTrue(((OkHttpClient) retrofit.callFactory()).sslSocketFactory() instanceof Tls12SocketFactory);
        } finally {
            server.stop();
        }
        SSLSocket socket = (SSLSocket) new Tls12SocketFactory().createSocket();
        // The platform enables TLSv1.3 too; this JDK also disables TLSv1.1, so only TLSv1.2 may stay.
        List<String> enabled = new ArrayList<>(Arrays.asList(socket.getEnabledProtocols()));
        // remove returns true only if TLSv1.2 was enabled, so this fails if it is missing.
        assertTrue(enabled.remove("TLSv1.2"));
        // TLSv1.1 may or may not be enabled, so its removal is not checked.
        enabled.remove("TLSv1.1");
        assertEquals(new ArrayList<String>(), enabled);
    }
}
