package app.network;

import android.content.Context;

import app.radio.Tls12SocketFactory;

import com.daldebex.radiosdelariojaargentina.R;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's client factory: one Retrofit for the radio server named by R.string.radio_server_url,
 * reading JSON with Gson, over an OkHttp client whose TLS sockets allow only TLSv1.1 and TLSv1.2.
 */
public class ApiClient {

    public static Retrofit getClient(Context context) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        try {
            Tls12SocketFactory factory = new Tls12SocketFactory();
            client.sslSocketFactory(factory, (X509TrustManager) factory.trustManagers[0]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.radio_server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .build();
    }
}
