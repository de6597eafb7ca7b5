// Stand-in for ShareSDK's OnekeyShare share menu: show() opens a plain list dialog of the platforms
// and the app's own entries (setCustomerLogo). A platform entry shares through that stand-in platform,
// which reports onError to the callback (no platform can be reached); an own entry runs the app's
// click listener; closing the dialog reports onCancel. Nothing goes over the network.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;
	private float latitude;
	private float longitude;
	private boolean silent;
	private boolean dialogMode;
	private PlatformActionListener callback;
	private final List<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();

	private static class CustomerLogo {
		final Bitmap logo;
		final String label;
		final View.OnClickListener listener;

		CustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
			this.logo = logo;
			this.label = label;
			this.listener = listener;
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	/** true: share without the editing page (the stand-in has no editing page either way). */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** Show the menu as a dialog (the stand-in's menu always is one). */
	public void setDialogMode() {
		this.dialogMode = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		customerLogos.add(new CustomerLogo(logo, label, listener));
	}

	public void show(Context context) {
		final Platform[] platforms = ShareSDK.getPlatformList();
		String[] items = new String[platforms.length + customerLogos.size()];
		for (int i = 0; i < platforms.length; i++) {
			items[i] = platforms[i].getLabel();
		}
		for (int i = 0; i < customerLogos.size(); i++) {
			items[platforms.length + i] = customerLogos.get(i).label;
		}
		final boolean[] chosen = new boolean[1];
		final AlertDialog[] dialog = new AlertDialog[1];
		dialog[0] = new AlertDialog.Builder(context)
				.setTitle("分享到")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						chosen[0] = true;
						if (which < platforms.length) {
							shareTo(platforms[which]);
						} else {
							customerLogos.get(which - platforms.length).listener
									.onClick(dialog[0].getListView());
						}
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						if (!chosen[0] && callback != null) {
							callback.onCancel(null, Platform.ACTION_SHARE);
						}
					}
				})
				.create();
		dialog[0].show();
	}

	private void shareTo(Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setTitleUrl(titleUrl);
		params.setText(text);
		params.setImageUrl(imageUrl);
		platform.setPlatformActionListener(callback);
		platform.share(params);
	}
}
