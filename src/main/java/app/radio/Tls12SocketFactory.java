/*
 * SSL socket factory that hands each socket creation to a TLS context built on the platform's
 * default trust manager. It then limits every SSLSocket it returns to TLSv1.1 and TLSv1.2. The
 * constructor loads the default trust managers, requires exactly one X509TrustManager and creates
 * the delegate from them. Each createSocket overload passes its result through enableTls12, while
 * both cipher-suite queries go straight to the delegate.
 */
package app.radio;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * Holds the one-element array checked in the constructor; the same array is the trust source
     * of delegate.
     */
    public TrustManager[] trustManagers;
    public SSLSocketFactory delegate;

    public Tls12SocketFactory() throws NoSuchAlgorithmException,
            KeyStoreException, KeyManagementException {
        final TrustManagerFactory factory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default trusted certificates.
        factory.init((KeyStore) null);
        final TrustManager[] defaultManagers = factory.getTrustManagers();

        // Exactly one X509TrustManager is accepted; any other result stops construction with an
        // IllegalStateException listing what was found.
        if (defaultManagers.length != 1
                || !(defaultManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(defaultManagers));
        }
        this.trustManagers = defaultManagers;

        final SSLContext sslContext = SSLContext.getInstance("TLS");
        // With null key managers the context offers no client certificate, and with a null
        // SecureRandom it uses the default random source.
        sslContext.init(null, this.trustManagers, null);

        this.delegate = sslContext.getSocketFactory();
    }

    public final Socket enableTls12(Socket socket) {
        // Null and non-SSL sockets pass through unchanged. setEnabledProtocols replaces the whole
        // enabled list, so a protocol such as TLSv1 that was enabled before is refused afterwards.
        // If the platform does not support either name, the call throws IllegalArgumentException.
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket).setEnabledProtocols(new String[] {
                    "TLSv1.1", "TLSv1.2" });
        }
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // This socket is not yet connected; the protocol limit is set before the handshake that
        // connecting starts.
        return enableTls12(this.delegate.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(this.delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localhost,
                               int localPort) throws IOException {
        return enableTls12(this.delegate.createSocket(host, port, localhost,
                localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(this.delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(this.delegate.createSocket(address, port,
                localAddress, localPort));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        // Layers SSL over an existing socket s; autoClose decides whether closing the SSL socket
        // also closes s.
        return enableTls12(this.delegate.createSocket(s, host, port, autoClose));
    }
}
