/*
 * Builds the three image-source intents the app uses: camera capture, picking from the media
 * library, and picking from any app that offers openable image content.
 */
package cn.torritra.plotwiki.utils;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * 常用Intent
 */
public class IntentUtils {

	/**
	 * 拍照
	 */
	public static Intent getCameraIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	/**
	 * 从相册(媒体库)选图
	 */
	public static Intent getAlbumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// setType alone would clear the data URI, so the URI and the image MIME type are set
		// together.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * 用任意能提供图片的应用选图
	 */
	public static Intent getPickImgIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// CATEGORY_OPENABLE limits results to items that can be opened as a stream.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		return intent;
	}
}
