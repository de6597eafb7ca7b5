/*
 * Holds two small helpers: one reads an InputStream fully into a String, and the other shows a
 * short toast from any thread.
 */
package cn.torritra.plotwiki.utils;

import android.app.Activity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Myutils {
    public static String convertStream2String(InputStream is) {
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        byte[] buffer=new byte[512];
        int temp=0;
        String resultString=null;
        try {
            while((temp=is.read(buffer))!=-1){
                baos.write(buffer,0,temp);
            }
            is.close();
            // Decodes with the platform default charset. The stream is closed on both the success
            // path and the IOException path, and the IOException path returns null.
            resultString=new String(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            try {
                is.close();
            } catch (IOException ignored) {
            }
            resultString=null;
        }

        return resultString;
    }
    public static void showTaost(final Activity ctx, final String msg){
        // Off the main thread the toast is posted through runOnUiThread, because toasts must be
        // shown from the UI thread.
        if ("main".equals(Thread.currentThread().getName())){
            Toast.makeText(ctx.getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
        }else{
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx,msg,Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
