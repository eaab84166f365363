package app.radio;

import android.content.Context;

import c.c.a.o;
import c.c.b.i;
import c.c.b.m;
import c.c.b.q;
import c.c.b.r;
import c.c.b.t;
import c.c.b.y;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

public class ImageLoaderHolder {
    public static r client;

    public ImageLoaderHolder(Context context) {
        o imageloader = new o();
        // A TLS setup failure is only printed; the client is still built, without this socket
        // factory.
        try {
            SSLContext instance = SSLContext.getInstance("TLS");
            // Platform default trust managers
            instance.init(null, null, new SecureRandom());
            imageloader.n = instance.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This check runs after the TLS setup, so a null context still pays for that work before
        // throwing.
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        Context applicationContext = context.getApplicationContext();
        q downloader = new q(imageloader);
        r.c_2 listener = new r.c_2() { };
        m lruCache = new m(applicationContext);
        t executor = new t();
        r.f_2 transformer = r.f_2.a;
        y stats = new y(lruCache);
        i dispatcher = new i(applicationContext, executor, r.o, downloader, lruCache, stats);
        client = new r(applicationContext, dispatcher, lruCache, listener, transformer, null, stats, false, false);
    }

    /**
     * Builds the shared client on first call. The constructor assigns the static field itself, so
     * the new instance is dropped.
     */
    public static r getClient(Context getApplicationContexticon) {
        if (client == null) {
            new ImageLoaderHolder(getApplicationContexticon);
        }
        return client;
    }
}
