/*
 * Supplies inline images for Html.fromHtml from a local file cache and downloads missing ones in
 * the background. A cache hit is decoded and scaled to MyApplication.width and height. A miss
 * starts an ImageGetterAsyncTask and shows a loading picture. When the task ends, the same HTML is
 * parsed again into the TextView with this getter, so getDrawable runs again and can find the
 * saved file.
 */
package cn.torritra.plotwiki.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

@Deprecated
public class MyImageGetter implements Html.ImageGetter{
    private Context mContext;
    private TextView tagTV;
    private String html;
    private String imgFlag;
    private static final String TAG="ImageGettera";

    private MyImageGetter imageGetter;
    /**
     * Goes up by one for each download task of any image of this getter. For example, a first miss
     * takes it to 1 and a second miss on the re-render takes it to 2; from then on every image
     * gets the error picture.
     */
    private int retry=0;//异步加载次数，达到2次后改为显示错误图片
    private File imgDir=FileUtils.createImageFileDir();
    public MyImageGetter(Context mContext,TextView tagTV,String html) {
        this.mContext=mContext;
        this.tagTV=tagTV;
        this.html=html;
        this.imageGetter=this;

    }

    @Override
    public Drawable getDrawable(String url) {
        MyDebugUtils.i(TAG,"getDrawable");
        Drawable drawable=null;
        if (retry>1){//超出重试次数
            drawable=getErrorImg();//获取错误图片
        }else{//可以继续加载
            // The URL's hash code names the cache file, so the same URL always maps to the same
            // file in imgDir.
            imgFlag=String.valueOf(url.hashCode());
            File file=new File(imgDir,imgFlag+".jpeg");
            if (file.exists()){//如果图片存在直接加载
                Bitmap bitmap=ImageUtils.compFilePathToBitmap(file.getAbsolutePath(), MyApplication.width, MyApplication.height);
                drawable=ImageUtils.BitmapToDrawable(bitmap,mContext.getResources());
            }else{//如果图片不存在则异步加载，先显示加载中图片
                new ImageGetterAsyncTask(file).execute(url);
                drawable=mContext.getResources().getDrawable(R.drawable.loading_img);
                // Bounds must be set here, or the span that draws this placeholder has no size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());

            }
        }

        return drawable;
    }
    //获取错误图片
    private Drawable getErrorImg() {
        Drawable drawable=mContext.getResources().getDrawable(R.drawable.empty_img);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public class ImageGetterAsyncTask extends AsyncTask<String,Integer,Drawable>{
        private File mFile;
        public ImageGetterAsyncTask(File mFile){
            this.mFile=mFile;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            // Re-rendering the whole text calls getDrawable for every image again, which now
            // either reads the downloaded file or starts another attempt.
            tagTV.setText(Html.fromHtml(html,imageGetter,null));

        }

        @Override
        protected Drawable doInBackground(String... params) {
            retry++;
            try {
                download(params[0]);
            } catch (IOException e) {
                // Removes any partly written file so that a later getDrawable does not treat it as
                // cached.
                mFile.delete();
                return null;
            }
            final Bitmap bitmap= ImageUtils.compFilePathToBitmap(mFile.getAbsolutePath(), MyApplication.width,MyApplication.height);
            return ImageUtils.BitmapToDrawable(bitmap,mContext.getResources());
        }

        private void download(String url) throws IOException {
            InputStream in=new URL(url).openStream();
            try {
                OutputStream out=new FileOutputStream(mFile);
                try {
                    byte[] buf=new byte[8192];
                    int n;
                    while ((n=in.read(buf))!=-1){
                        out.write(buf,0,n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }


}
