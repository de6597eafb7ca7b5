/*
 * Supplies banner pages for FocusPicture items: createView makes the center-cropped ImageView that
 * UpdateUI later fills, after first showing a placeholder.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.FocusPicture;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.utils.ImageUtils;

import com.convenientbanner.CBPageAdapter;

import cz.msebera.android.httpclient.util.TextUtils;

/**服务广告轮播
 */
public class NetworkFocusPicture  implements  CBPageAdapter.Holder<FocusPicture>{
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	@Override
	public void UpdateUI(final Context context, int position, final FocusPicture data) {

		imageView.setImageResource(R.drawable.bg_null);
		// 没有应用专用图片时使用通用图片
		ImageUtils.displayImage(TextUtils.isBlank(data.getAppimage()) ? data.getImage() : data.getAppimage(), imageView);
		// The image choice uses httpclient's isBlank, which also treats whitespace-only text as
		// missing, while this link check uses Android's isEmpty. A URL made only of spaces
		// therefore still gets a click listener that opens it in WebViewActivity.
		if(!android.text.TextUtils.isEmpty(data.getUrl())){
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WebViewActivity.actionStart(context, data.getUrl(),"");
				}
			});
		}
	}
}
