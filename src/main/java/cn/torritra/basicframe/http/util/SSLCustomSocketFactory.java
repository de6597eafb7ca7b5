/*
 * Builds an SSL socket factory whose trust store is a keystore bundled as a raw app resource.
 * Every failure is logged and turned into a null result, so callers must check for null.
 */
package cn.torritra.basicframe.http.util;

import android.content.Context;
import android.util.Log;

import cn.torritra.plotwiki.R;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.InputStream;
import java.security.KeyStore;

public class SSLCustomSocketFactory extends SSLSocketFactoryEx {

    public SSLCustomSocketFactory(KeyStore truststore) throws Throwable {
        super(truststore);
    }

    public static SSLSocketFactory createSocketFactory(Context c) {
        SSLSocketFactory factory = null;


        try {
            // The stream is closed in the finally block even when loading fails.
            InputStream is = c.getResources().openRawResource(R.raw.tomcat);

            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            try {
                // A load failure is only printed, and construction still goes ahead with this
                // keystore.
                trusted.load(is, "tomcat".toCharArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                is.close();
            }

            factory = new SSLCustomSocketFactory(trusted);

        } catch (Throwable e) {
            Log.d("SSLCustomSocketFactory", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

        // Null here means one of the steps above threw.
        return factory;
    }


}
