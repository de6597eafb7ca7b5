/*
 * Supplies pages for a banner carousel of Advertisement items: createView makes one center-cropped
 * ImageView, and UpdateUI reads that same field, so it must follow createView. UpdateUI first
 * shows a placeholder and then loads the ad's media into the view. A click listener that opens the
 * ad's URL in WebViewActivity is attached only when that URL is non-empty.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.homepage.Advertisement;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.utils.ImageUtils;

import com.convenientbanner.CBPageAdapter;

/**服务广告轮播
 */
public class NetworkAdvertisement implements  CBPageAdapter.Holder<Advertisement>{
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		//你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
		imageView = new ImageView(context);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	@Override
	public void UpdateUI(final Context context, int position, final Advertisement data) {
		imageView.setImageResource(R.drawable.bg_null);
		ImageUtils.displayImage(data.getMedia(), imageView);
	    if(!TextUtils.isEmpty(data.getUrl())){
	    	imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WebViewActivity.actionStart(context,data.getUrl(),"");
						}
					});
	    }
	}
}
