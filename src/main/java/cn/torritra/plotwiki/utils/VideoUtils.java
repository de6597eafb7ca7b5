/*
 * Extracts the first frame of a video file and optionally scales it to a fixed size.
 */
package cn.torritra.plotwiki.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

/**
 * 视频工具
 */
public class VideoUtils {

	/**
	 * 取视频第一帧并缩放到width*height，失败返回null
	 */
	public static Bitmap FirstFrame(String videoPath, int width, int height) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap frame = null;
		try {
			retriever.setDataSource(videoPath);
			// Time 0 with OPTION_CLOSEST_SYNC asks for the sync frame nearest the start; a failure
			// leaves frame null.
			frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				// The retriever is released in finally on every path, and any exception from
				// release is only printed.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A non-positive width or height returns the frame unscaled.
		if (frame == null || width <= 0 || height <= 0) {
			return frame;
		}
		// extractThumbnail centre-crops and scales to exactly width by height;
		// OPTIONS_RECYCLE_INPUT lets it recycle the original frame.
		return ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
