/*
 * Maps an image file to a MediaStore content URI. It queries by the file's absolute path for an
 * existing row id, otherwise inserts a row with that path, and returns a file URI if the insert
 * throws.
 */
package cn.torritra.plotwiki.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Uri工具
 */
public class UriUtils {

	/**
	 * 取图片文件在媒体库中的content://Uri，不在库中时插入一条记录，无法插入时取文件Uri；文件为空或不存在时返回null
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		if (imageFile == null || !imageFile.exists()) {
			return null;
		}
		String filePath = imageFile.getAbsolutePath();
		// Rows are matched on the exact absolute path in the DATA column.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				// The row id is appended as the last path segment of the images collection URI.
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
			}
		} finally {
			// The cursor is closed both after returning a match and before falling through to the
			// insert.
			if (cursor != null) {
				cursor.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, filePath);
		try {
			// The insert result is returned unchanged.
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (RuntimeException e) {
			// 媒体库不接受该路径(如分区存储)时用文件本身的Uri
			e.printStackTrace();
			return Uri.fromFile(imageFile);
		}
	}
}
