/*
 * Stores bitmaps as PNG files named by a caller key in the app's private files directory. Every
 * method builds its path through getFile, so save, open and delete agree on which file a name
 * refers to.
 */
package cn.torritra.plotwiki.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 按名字把图片保存在应用私有目录(files)中
 */
public class BitmapUtils {

	private static File getFile(Context context, String name) {
		// The .png suffix is added here, so callers pass the bare name; for example, "avatar" maps
		// to avatar.png in the files directory.
		return new File(context.getFilesDir(), name + ".png");
	}

	/**
	 * 保存图片(PNG)，同名覆盖
	 */
	public static void saveBitmap(Context context, Bitmap bitmap, String name) throws IOException {
		if (bitmap == null) {
			throw new IOException("bitmap is null");
		}
		FileOutputStream out = new FileOutputStream(getFile(context, name));
		try {
			// PNG is lossless, so the encoder ignores the quality value of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * 读取保存的图片，不存在时返回null
	 */
	public static Bitmap openBitmap(Context context, String name) throws IOException {
		File file = getFile(context, name);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = new FileInputStream(file);
		try {
			// Returns null also when the file exists but cannot be decoded as an image.
			return BitmapFactory.decodeStream(in);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * 删除保存的图片
	 */
	public static void deleteBitmap(Context context, String name) throws IOException {
		File file = getFile(context, name);
		// A missing file counts as already deleted; only a failed delete of an existing file
		// throws.
		if (file.exists() && !file.delete()) {
			throw new IOException("delete failed: " + file.getPath());
		}
	}
}
