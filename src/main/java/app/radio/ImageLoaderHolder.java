/*
 * Builds one Picasso image loader the first time it is asked for and keeps it in a static field,
 * so every caller of getClient shares that instance. The constructor makes an OkHttp client with a
 * TLS socket factory and wraps it in a Picasso downloader. It adds a memory cache and a listener
 * that ignores load failures, then stores the built Picasso in client. getClient runs the
 * constructor only while client is null.
 */
package app.radio;

import android.content.Context;

import android.net.Uri;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

public class ImageLoaderHolder {
    public static Picasso client;

    public ImageLoaderHolder(Context context) {
        OkHttpClient imageloader = new OkHttpClient();
        // If the SSL setup throws, only the stack trace is printed and the OkHttp client keeps the
        // socket factory it already had.
        try {
            SSLContext instance = SSLContext.getInstance("TLS");
            // Platform default trust managers
            instance.init(null, null, new SecureRandom());
            imageloader.setSslSocketFactory(instance.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        // Picasso is built from the application context, so the static client does not hold on to
        // whichever activity first asked for it.
        Context applicationContext = context.getApplicationContext();
        OkHttpDownloader downloader = new OkHttpDownloader(imageloader);
        Picasso.Listener listener = new Picasso.Listener() { public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) { } };
        LruCache lruCache = new LruCache(applicationContext);
        Picasso.RequestTransformer transformer = Picasso.RequestTransformer.IDENTITY;
        // Only this static assignment matters; the holder object being constructed is never kept
        // by getClient.
        client = new Picasso.Builder(applicationContext).downloader(downloader).memoryCache(lruCache)
                .listener(listener).requestTransformer(transformer).build();
    }

    public static Picasso getClient(Context context) {
        // The first call creates the loader; later calls return the stored one whatever context
        // they pass.
        if (client == null) {
            new ImageLoaderHolder(context);
        }
        return client;
    }
}
