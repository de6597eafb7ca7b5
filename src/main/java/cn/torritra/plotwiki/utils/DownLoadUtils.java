/*
 * Fetches an image over HTTP with the shared async client, decodes the bytes into a Bitmap and
 * writes it as an 80-quality JPEG to the given path on external storage. The work finishes in the
 * response callbacks after download returns. Error outcomes are reported to the IDownLoadImage
 * listener: request failure, empty or undecodable data, write errors and unmounted storage.
 */
package cn.torritra.plotwiki.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.torritra.plotwiki.myinterface.IDownLoadImage;

import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 监听下载操作,保存下载任务至缓存
 * 
 */
public class DownLoadUtils {
    protected static final String TAG = "DownLoadUtils";
    /**
     * Must be set before download, because the callbacks call it without a null check.
     */
    private IDownLoadImage onDownloadListener;

    public void setOnDownloadListener(IDownLoadImage onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    /**
     * 下载图片,并将图片保存到本地缓存目录中
     * 
     * @param url 来自网络的路径
     * @param path 本地保存的文件路径
     */
    public void download(final String url, final String path) {
        MyDebugUtils.i(TAG, "download()-->图片的网络路径:" + url + "图片的本地存储路径:" + path + ";缓存目录路径:/mnt/sdcard/plotwiki/");
        // Returns at once; the handler methods below run later, when the response arrives.
        HttpUtil.getClient().get(url, new BinaryHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                MyDebugUtils.e(TAG, "onFailure()-->图片下载失败:" + error.getMessage());
                onDownloadListener.onDownloadError(error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                Bitmap bm = null;
                // An empty body leaves bm null, which the check below reports as invalid data.
                if (binaryData.length == 0) {
                    MyDebugUtils.e(TAG, "onFailure()-->图片下载失败:数据为空");
                } else {
                    MyDebugUtils.i(TAG, "onFailure()-->图片下载成功:图片数据不为空");
                    bm = ImageUtils.compByteToBitmap(binaryData);
                }
                if (bm == null) {
                    onDownloadListener.onDownloadError(new Exception("图片数据无效"));
                    return;
                }
                // 判断sd卡是否存在
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // 若不存在缓存目录则新建
                    File destDir = new File("/mnt/sdcard/plotwiki/");
                    // Only the fixed cache directory is created, and mkdir creates just one level;
                    // the target path is used as given, so its parent must already exist.
                    if (!destDir.exists()) {
                        boolean isSuccess = destDir.mkdir();
                        MyDebugUtils.i(TAG, "目录第一次创建,是否成功创建:" + isSuccess);
                    }
                    File f = new File(path);
                    BufferedOutputStream bos = null;
                    try {
                        // 声明一个缓冲输出流, FileNotFoundException
                        bos = new BufferedOutputStream(new FileOutputStream(f));
                        // 压缩比位图,然后写入输出流中
                        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                        // The finally block closes the stream again; that matters only when
                        // compress or flush threw before this line.
                        bos.close();
                        MyDebugUtils.i(TAG, "监听是否为空:" + (onDownloadListener == null));

                    } catch (FileNotFoundException e) {
                        MyDebugUtils.e(TAG, "错误信息:" + e.getMessage());
                        e.printStackTrace();
                        onDownloadListener.onDownloadError(e);
                    } catch (IOException e) {
                        MyDebugUtils.e(TAG, "错误信息:" + e.getMessage());
                        e.printStackTrace();
                        onDownloadListener.onDownloadError(e);
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }

                } else {
                    MyDebugUtils.e(TAG, "SD卡不存在");
                    // Storage that is not mounted is reported as an error, and nothing is written.
                    onDownloadListener.onDownloadError(new Exception("SD卡未挂载"));
                }

            }
        });

    }

}
