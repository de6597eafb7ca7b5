/*
 * Supplies banner pages for Advertisement items whose taps are routed by URL. createView makes the
 * center-cropped ImageView; UpdateUI shows a placeholder, loads the media only when it is
 * non-null, and sets a click listener on every call. The listener picks a product list, shop,
 * product, topic page or plain web page from substrings of the URL, and for the first four it
 * parses a numeric id from the URL's tail.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.homepage.Advertisement;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.business.AllProductActivity;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.utils.ImageUtils;

import com.convenientbanner.CBPageAdapter;

/**服务广告轮播
 */
public class NetworkImageHolderView implements  CBPageAdapter.Holder<Advertisement>{
	private ImageView imageView;
	private static final String TAG="NetworkImageHolderView";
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
		// Without media, the placeholder set just above stays in place.
		if (data.getMedia() != null) {
			ImageUtils.displayImage(data.getMedia(), imageView, ImageUtils.COMPRESS.HQUALITY,100);
		}

		// 按链接类型跳转到对应页面
	    imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null URL makes the tap do nothing.
				if (data.getUrl() == null) {
					return;
				}
				// "llt/products" must be tested before "llt/product", which is its substring. The
				// id lies between the last "/" and the last "?", or the end without a "?", so
				// ".../llt/products/42?a=1" and ".../llt/products/42" give 42.
				if(data.getUrl().indexOf("llt/products")!=-1){
					int end=data.getUrl().lastIndexOf("?")!=-1?data.getUrl().lastIndexOf("?"):data.getUrl().length();
					String pid1=data.getUrl().substring(data.getUrl().lastIndexOf("/")+1,end);
					final long pid = Long.parseLong(pid1);
					AllProductActivity.actionStart(context,pid);
				}else if (data.getUrl().indexOf("llt/shop") != -1) {
					String pid1=data.getUrl().substring(data.getUrl().lastIndexOf("/")+1);
					final long shopId = Long.parseLong(pid1);
					BusinessesActivity.actionStart(context, shopId);
				}else if (data.getUrl().indexOf("llt/product") != -1) {
					String pid1=data.getUrl().substring(data.getUrl().lastIndexOf("/")+1);
					final long pid = Long.parseLong(pid1);
					ProductActivity.activityStart(context, pid);
				}else if(data.getUrl().indexOf("topic-")!= -1){
					String pid1=data.getUrl().substring(data.getUrl().lastIndexOf("-")+1,data.getUrl().lastIndexOf("."));
					final long shopId = Long.parseLong(pid1);
			        String url1 = "file:///android_asset/"+"ssll-web/topic.html"+"?"+"id="+shopId;
			        WebViewActivity.actionStart(context, url1,"",true);
				}else{
					// Any URL matching none of the patterns above opens as given in the web view.
					WebViewActivity.actionStart(context,data.getUrl(),"",true);
				}
			}
		});
	}
}
