/*
 * SSL socket factory that trusts only the certificates in the keystore passed to its constructor.
 * It builds its own TLS SSLContext and sends both socket creation paths through that context
 * instead of the parent's.
 */
package cn.torritra.basicframe.http.util;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 使用自定义SSLContext创建socket，按传入的证书库校验证书
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {
    /**
     * Created when the object is built, before the constructor body runs, so the constructor can
     * initialise it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException,
            UnrecoverableKeyException {
        super(truststore);

        // Trust managers are derived from the given keystore. Passing null key managers means no
        // client certificate is offered.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        sslContext.init(null, tmf.getTrustManagers(), null);
    }


    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        // Wraps an existing connected socket in TLS for the given host and port; autoClose decides
        // whether closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Gives an unconnected socket from the same context, so it uses the same trust rules as
        // the layered path.
        return sslContext.getSocketFactory().createSocket();
    }
}
