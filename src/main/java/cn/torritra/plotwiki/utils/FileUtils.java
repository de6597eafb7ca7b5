/*
 * Manages the app's folders on external storage and the files placed in them. Each directory
 * getter joins the storage root with a FileConfig constant or a given name and creates the folder
 * with mkdirs when it is missing. The Uri and file builders call these getters first, so the
 * folder exists before any path inside it is returned. decodeUriAsFile maps a MediaStore content
 * Uri to a File through the DATA column, deleteTempFile and delFolder call each other to empty and
 * remove folders, and handleFile downsamples an image and saves it as upload.png next to the
 * source.
 */
package cn.torritra.plotwiki.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.config.FileConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	private final static String TAG = "FileUtils";

	/**
	 * file的最上级目录
	 * @return
	 */
	public static File getRootFile() {
		// FileConfig.BASE_PATH is appended with no separator, so it must begin with one; mkdirs
		// also creates missing parents, and callers receive the File whether or not creation
		// succeeded.
		String pathDir = Environment.getExternalStorageDirectory()+FileConfig.BASE_PATH;
		File fileDir = new File(pathDir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		return fileDir;

	}

	/**
	 * 创建文件目录
	 *
	 * @return
	 */
	public static File createFileDir(String dirName) {
		// Unlike the other getters, this one inserts the separator itself, so dirName is relative
		// to the storage root: "wiki/img" gives <root>/wiki/img.
		String tempFileDir = Environment.getExternalStorageDirectory() + File.separator+dirName;
		MyDebugUtils.i(TAG, "文件目录路径:" + tempFileDir);
		File fileDir = new File(tempFileDir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		return fileDir;
	}

	/**
	 * 临时文件目录
	 *
	 * @return
	 */
	public static File createTempFileDir() {
		String tempFileDir = Environment.getExternalStorageDirectory()+ FileConfig.IMG_TEMP_FILE;
		MyDebugUtils.i(TAG, "临时文件目录路径:" + tempFileDir);
		File fileDir = new File(tempFileDir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		return fileDir;
	}

	/**
	 * 图片文件目录
	 *
	 * @return
	 */
	public static File createImageFileDir() {
		String imgFileDir = Environment.getExternalStorageDirectory() + FileConfig.IMG_FILE;
		MyDebugUtils.i(TAG, "图片文件目录路径:" + imgFileDir);
		File fileDir = new File(imgFileDir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		return fileDir;
	}

	/**
	 * 生成临时文件 temp.jpeg 的 Uri
	 *
	 * @return
	 */
	public static Uri getTempFileUri() {
		File tempFile = new File(createTempFileDir(),
				"temp.jpeg");
		// Only a path is built here and nothing creates temp.jpeg; every call yields the same Uri,
		// so a later write replaces the previous one.
		Uri uri = Uri.fromFile(tempFile);
		tempFile.deleteOnExit();
		return uri;
	}

	/**
	 * 生成临时图片文件
	 *
	 * @return
	 * @throws IOException
	 */
	public static File getTempImageFile() throws IOException {
		// Millisecond timestamps keep successive names apart; a second call in the same
		// millisecond finds the file and replaces it with an empty one. When no file has that
		// name, nothing is created on disk and only the path is returned.
		String tempImgFileName = String.valueOf(System.currentTimeMillis());
		File tempImgFile = new File(createTempFileDir(), tempImgFileName
				+ ".jpeg");
		if (tempImgFile.exists()) {
			tempImgFile.delete();
			tempImgFile.createNewFile();
		}
		tempImgFile.deleteOnExit();
		return tempImgFile;
	}

	/**
	 * 生成图片文件的 Uri
	 *
	 * @return
	 * @throws IOException
	 */
	public static Uri getImageUri() throws IOException {
		// The timestamp gives each call a new name; the file itself is not created.
		File imgFile = new File(createImageFileDir(), System.currentTimeMillis() + ".jpeg");
		Uri uri = Uri.fromFile(imgFile);
		return uri;
	}

	/**
	 * 生成头像文件的 Uri，已存在的旧文件会被删除
	 *
	 * @return
	 */
	public static Uri getAvatorImageFileUri() {
		// The fixed name allows one avatar file at a time, and removing the old one means whatever
		// is written to this Uri starts from an empty path.
		File imgFile = new File(createImageFileDir(), "avator" + ".jpg");
		if (imgFile.exists()) {
			imgFile.delete();
		}
		Uri uri = Uri.fromFile(imgFile);
		return uri;
	}

	/**
	 * 把uri转换成文件路径 键入的参数中必须包含MediaStore.Images.Media.DATA
	 *
	 * @param cr
	 * @param uri
	 * @return
	 */
	public static File decodeUriAsFile(ContentResolver cr, Uri uri) {
		// Returns null if the provider's cursor has no rows. getColumnIndexOrThrow
		// throws IllegalArgumentException if the DATA column is absent.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = cr.query(uri, proj, null, null, null);
		try {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (!cursor.moveToFirst()) {
				return null;
			}
			String name = cursor.getString(column_index);
			MyDebugUtils.i(TAG, "file的完整路径:" + name);
			File file = new File(name);
			return file;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 删除文件夹下的临时文件
	 */
	public static boolean deleteTempFile(String path) {
		// Deletes every plain file in the directory and, through delFolder, each subdirectory with
		// its contents, but keeps the directory itself. The result is true only if a subdirectory
		// was found, so a folder holding only files returns false even though they were removed.
		File file = new File(path);
		boolean flag = false;
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!file.exists() || !file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Checking for a trailing separator avoids doubling it when the caller's path already
			// ends with one.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// 删除子文件夹及其中的文件
				delFolder(path + "/" + tempList[i]);
				flag = true;
			}
		}
		return flag;
	}

	// 删除文件夹
	// param folderPath 文件夹完整绝对路径

	public static void delFolder(String folderPath) {
		try {
			// Emptying the folder first is required because File.delete cannot remove a directory
			// that still has entries.
			deleteTempFile(folderPath); // 删除完里面所有内容
			File myFilePath = new File(folderPath);
			if (myFilePath.exists()) {
				myFilePath.delete(); // 删除空文件夹

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方法描述：图片文件处理
	 *图片问题
	 */
	public static File handleFile(File file){
		// The first decode reads only the dimensions, and the larger of the two ratios to 90 dp
		// becomes the sample factor. Example: 1080x1920 at density 3 gives 1080/270=4 and
		// 1920/270=7, so the factor is 7. Images smaller than 90 dp give 0, which decodes at full
		// size.
		DisplayMetrics dm = MyApplication.getInstance()
				.getResources().getDisplayMetrics();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int imageWidth = opts.outWidth;
		int imageHeight = opts.outHeight;
		System.out.println("  imageWidth = " + imageWidth
				+ " imageHeight = " + imageHeight);
		int widthSample = (int) (imageWidth / (90 * dm.density));
		int heightSample = (int) (imageHeight / (90 * dm.density));
		System.out.println("widthSample = " + widthSample
				+ " heightSample = " + heightSample);
		int sample = (widthSample >= heightSample) ? widthSample
				: heightSample;
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		Bitmap newBitmap = BitmapFactory.decodeFile(
				file.getAbsolutePath(), opts);
		// A null Bitmap means the file could not be decoded as an image, and no PNG is written.
		if (newBitmap == null) {
			return null;
		}
		System.out.println("newBitmap.size = "
				+ newBitmap.getRowBytes() * newBitmap.getHeight());
		// The output always goes to upload.png beside the source and overwrites an earlier result;
		// PNG is lossless, so the quality value 50 has no effect.
		File pngFile = new File(file.getParentFile(),
				"upload.png");

		FileOutputStream fout = null;
		try
		{
			fout = new FileOutputStream(pngFile);
			if (newBitmap.compress(Bitmap.CompressFormat.PNG, 50,
					fout))
			{
				System.out.println("保存图片成功");
			}
			
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			IOUtils.closeQuietly(fout);
		}
		return pngFile;
	}

}
