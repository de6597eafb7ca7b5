/*
 * Computes one scale factor from the screen size against a 480x800 base, taking the smaller of the
 * two ratios so that scaled content fits both dimensions.
 */
package cn.torritra.plotwiki.utils;

/**
 * 按屏幕尺寸计算字号(以480x800为基准缩放)
 */
public class FontUtil {
	private static final int BASE_WIDTH = 480;
	private static final int BASE_HEIGHT = 800;
	private final float scale;

	public FontUtil(int screenWidth, int screenHeight) {
		// A non-positive dimension counts as ratio 1; for example, 1080x1920 gives min(2.25, 2.4)
		// = 2.25.
		float sw = screenWidth > 0 ? (float) screenWidth / BASE_WIDTH : 1f;
		float sh = screenHeight > 0 ? (float) screenHeight / BASE_HEIGHT : 1f;
		this.scale = Math.min(sw, sh);
	}

}
