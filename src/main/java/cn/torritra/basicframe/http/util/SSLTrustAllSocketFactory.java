/*
 * Despite its name, this factory checks certificates against the platform's default trust store.
 * Its SSLContext uses a single SSLTrustAllManager, which hands every check to the system
 * X509TrustManager. createTrustAllFactory builds an empty keystore, because the parent constructor
 * requires one, and returns null if anything throws.
 */
package cn.torritra.basicframe.http.util;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Description: 使用系统默认证书校验的SSLSocketFactory
 */
public class SSLTrustAllSocketFactory extends SSLSocketFactory {
    /**
     * Both createSocket overrides read this field, so the context must be initialised in the
     * constructor.
     */
    private SSLContext sslContext;

    public SSLTrustAllSocketFactory(KeyStore truststore) throws Throwable {
        super(truststore);

        try {
            this.sslContext = SSLContext.getInstance("TLS");
            // Only this manager is installed, so every certificate check passes through its
            // delegation to the default trust manager.
            this.sslContext.init(null, new TrustManager[]{new SSLTrustAllManager()}, null);
        } catch (Exception e) {

        }

    }


    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        // Layers TLS over an existing socket using this factory's context rather than the
        // parent's.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    /**
     * Static entry point for callers that want this factory without supplying a keystore.
     */
    public static SSLSocketFactory createTrustAllFactory() {
        SSLSocketFactory factory = null;

        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null stream and password gives an empty but usable keystore, which
            // satisfies the parent constructor.
            trustStore.load(null, null);
            factory = new SSLTrustAllSocketFactory(trustStore);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return factory;
    }

    /**
     * A null keystore makes the factory use the platform default trust store. The first
     * X509TrustManager found is returned, and security errors are rethrown as
     * CertificateException.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager manager : tmf.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    /**
     * Each method looks up the default manager again on every call instead of caching it.
     */
    public class SSLTrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            defaultTrustManager().checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            defaultTrustManager().checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return defaultTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // If no default manager is available, an empty array means no issuers are
                // advertised.
                return new X509Certificate[0];
            }
        }
    }


}
