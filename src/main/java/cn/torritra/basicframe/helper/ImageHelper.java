/*
 * Fluent image loader: setSource records a URL and a placeholder, then loadInto builds one Glide
 * request from the stored settings and starts it into an ImageView. The request caches on disk,
 * center-crops, crossfades by default, applies any stored transformations, and calls the load
 * listener when one is set. The placeholder serves both while loading and on error.
 */
package cn.torritra.basicframe.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageHelper {
	private String url;
	private int placeholder;
	/**
	 * Crossfade is on unless changed, so loadInto adds the fade by default.
	 */
	private boolean crossFade = true;
	private BitmapTransformation[] transformations;
	private Context context;
	private ImageLoaderListener loadListener;
	public interface ImageLoaderListener{
		void onLoaded();
	}


	public ImageHelper(Context context) {
		this.context = context;
	}

	public static ImageHelper forContext(Context context) {
		return new ImageHelper(context);
	}
	public ImageHelper setSource(String url, int placeholder) {
		this.url = url;
		this.placeholder = placeholder;
		return this;
	}

	public void loadInto(int imgResId) {
		// The int overload finds the view by id, so the context must be an Activity that has
		// already set its layout.
		Activity activity = (Activity)context;
		loadInto((ImageView)activity.findViewById(imgResId));
	}

	public void loadInto(ImageView imageView) {
		// Glide is bound to the application context, so the request is not tied to an Activity's
		// lifecycle.
		DrawableTypeRequest<String> request = Glide.with(context.getApplicationContext()).load(this.url);
		request.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().error(this.placeholder).placeholder(this.placeholder);
		if(loadListener != null){
			request.listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String s, Target<GlideDrawable> glideDrawableTarget, boolean b) {
					// Returning false in both callbacks leaves Glide's own handling in place, so
					// the error drawable or the loaded image is still set on the view.
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> glideDrawableTarget, boolean b, boolean b1) {
					loadListener.onLoaded();
					return false;
				}
			});
		}
		if(this.crossFade) {
			request.crossFade();
		}
	if(transformations != null) {
		request.transform(transformations);
		}

		request.into(imageView);
	}

}
