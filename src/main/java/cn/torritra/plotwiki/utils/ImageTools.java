/*
 * Uploads a list of local images to the server one at a time. Each path is wrapped as a file Uri,
 * shrunk to a thumbnail bounded by MyApplication.width and height, written to a temporary file and
 * posted as multipart form data. When the server reports success, the returned path is appended to
 * the result list, and the next selected path, indexed by the result list's size, is uploaded from
 * inside the callback, so uploads run strictly in order. Outcomes reach the caller only as
 * messages on the given Handler, and each temporary file is deleted when its request finishes.
 */
package cn.torritra.plotwiki.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class ImageTools {
	private static final String TAG = "ImageTools";
	/**
	 * Message codes for the caller's handler; some failure messages also carry a String reason in
	 * obj.
	 */
	public static final int UPLOAD_IMAGE_SUCCESS = 0x3001;
	public static final int UPLOAD_IMAGE_FAIL = 0x3002;
	public static final int UPLOAD_ATOM_SUCCESS = 0x3004;
	public static final int UPLOAD_ATOM_FAIL = 0x3005;
	public static AsyncHttpClient client = HttpUtil.getClient();
	/**
	 * 上传本地的文件
	 * 
	 * @param url
	 *            本地图片的url
	 * @param context
	 *            使用的activity
	 * @param handler
	 *            接收上传结果的消息
	 * @param mSelectPath 
	 * 			要上传的图片路径
	 * @param mResultPath 
	 * 		     上传成功后服务器返回的图片路径
	 */
	public static void uploadFile(String url, final Context context,
			final Handler handler, final List<String> mSelectPath, final List<String> mResultPath) {
		// Prefixes the local path with the file scheme so the content resolver can open it.
		Uri uri = parseUri(url);

		Bitmap bitmap = null;
		File targetImageFile = null;
		final File tempFile;
		try {
			// 获取临时图片文件
			targetImageFile = FileUtils.getTempImageFile();
			// 根据Uri向内容提供者发送一个请求得到一个Bitmap,再去压缩到规定的宽高
			bitmap = ImageUtils.getThumbnailByUri(context.getContentResolver(),
					uri, MyApplication.width, MyApplication.height);
			// 把图片保存到文件
			tempFile = ImageUtils.compressBitmapToFile(bitmap, targetImageFile);
		} catch (IOException e) {
			// targetImageFile may still be null if creating it threw, which deleteFile tolerates.
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = UPLOAD_IMAGE_FAIL;
			msg.obj = "创建临时文件失败";
			handler.sendMessage(msg);
			deleteFile(targetImageFile);
			return;
		}
		MyDebugUtils.i(TAG, "bitmap是否为空:"+(bitmap == null));
		// 把临时图片文件转化成Uri
		final Uri imageUri = UriUtils.getImageContentUri(context, tempFile);
		// 验证图片是否存在
		if (tempFile != null) {
			// 查看图片的文件大小
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				// Bitmap.getByteCount exists only from API 12, hence the version check.
				MyDebugUtils.i(TAG, "图片大小:" + bitmap.getByteCount() / 1024 + "k;"
						+ "文件大小" + tempFile.length() / 1024 + "k");
			}

			if (imageUri != null) {
				MyDebugUtils.i(TAG, "图片的本地路径" + imageUri.toString());
			} else {
				MyDebugUtils.e(TAG, "选中图片Uri不存在");
			}
			RequestParams params = new RequestParams();
			try {
				// The timeout is set on the shared static client, so it stays in effect for any
				// later request made through it.
				client.setTimeout(20000);
				// file传递
				params.put("Filedata", tempFile);
				params.put("shrinktype", "part");
				MyDebugUtils.d(TAG, AsyncHttpClient.getUrlWithQueryString(false,
						ApiUrls.UPLOAD.URL, params));
				client.post(ApiUrls.UPLOAD.URL, params,
						new BaseJsonHandler() {

							@Override
							public void onProgress(long bytesWritten,
									long totalSize) {
								super.onProgress(bytesWritten, totalSize);
								// For example, 51200 of 204800 bytes logs progress 25.
								MyDebugUtils.i(TAG,
										"上传字节数:" + bytesWritten + ";总字节数"
												+ totalSize + "当前进度"
												+ (int)( bytesWritten / (double) totalSize * 100));
							
								
							};

							// 上传成功返回服务器路径
							@Override
							public void onSuccess(int statusCode,
									Header[] headers,
									JSONObject jsonObject) {
								super.onSuccess(statusCode, headers, jsonObject);
								MyDebugUtils.i(TAG, "响应成功-->  "+"服务器路径:"
										+ jsonObject+"本地路径:"+String.valueOf(imageUri));
								try {
									// 如果是完成
									if (jsonObject.getBoolean("success")) {
										// 获取服务器路径
										mResultPath.add(""+jsonObject.get("file"));
										// 上传完成之后,继续上传
										if(mResultPath.size() != mSelectPath.size()){
											// The result count doubles as the next index: with 3
											// selected paths and 1 result, the path at index 1 is
											// sent next. The caller should therefore start with an
											// empty result list and the first selected path.
											uploadFile(mSelectPath.get(mResultPath.size()), context, handler, mSelectPath, mResultPath);
										}else{
											handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
										}
									} else {
										// A server-side rejection shows its message and ends the
										// chain without a reason in obj.
										Toast.makeText(context,
												jsonObject.getString("message"),
												Toast.LENGTH_SHORT).show();
										handler.sendEmptyMessage(UPLOAD_IMAGE_FAIL);
									}
								} catch (Exception e) {
									// This also catches a response that lacks the "success" or
									// "file" keys.
									e.printStackTrace();
									MyDebugUtils.e(TAG, "上传成功，解析数据失败"+e.getMessage());
									Message msg = handler.obtainMessage();
									msg.what = UPLOAD_IMAGE_FAIL;
									msg.obj = "上传成功，解析数据失败";
									handler.sendMessage(msg);
								}

							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers,
									Throwable throwable, JSONObject jsonObject) {
								super.onFailure(statusCode, headers, throwable, jsonObject);
								throwable.printStackTrace();
								MyDebugUtils.e(TAG, "上传失败", throwable);
								// A failed request ends the chain, and paths already uploaded stay
								// in mResultPath.
								handler.sendEmptyMessage(UPLOAD_IMAGE_FAIL);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Runs after both success and failure, so the temporary file of
								// this request is always removed.
								MyDebugUtils.i(TAG, "上传完成:" + (imageUri != null ? imageUri.getPath() : null));
								// 完成之后删除关联的图片
								deleteFile(tempFile);
							}

						});

			} catch (FileNotFoundException e) {
				// params.put throws this when the temporary file is missing at the time it is
				// attached.
				e.printStackTrace();
				MyDebugUtils.e(TAG, "文件不存在");
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_IMAGE_FAIL;
				msg.obj = "文件不存在";
				handler.sendMessage(msg);

			}

		} else {
			// Reached when compressing the bitmap yields no file.
			MyDebugUtils.e(TAG, "找不到文件");
			Message msg = handler.obtainMessage();
			msg.what = UPLOAD_IMAGE_FAIL;
			msg.obj = "找不到文件";
			handler.sendMessage(msg);
		}

	}

	/**
	 * Ignores null or already missing files, and it ignores the result of delete.
	 */
	static void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	static Uri parseUri(String url) {
		return Uri.parse(ImageDownloader.Scheme.FILE.wrap(url));
	}

	
	
	
}
