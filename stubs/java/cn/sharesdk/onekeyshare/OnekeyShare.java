// Stand-in for ShareSDK's OnekeyShare share menu: show() opens a plain list dialog of the platforms
// and the app's own entries (setCustomerLogo). A platform entry shares through that stand-in platform,
// which reports onError to the callback (no platform can be reached); an own entry runs the app's
// click listener; closing the dialog reports onCancel. Nothing goes over the network, so the share content
// (title, text, links, place, modes) is not kept.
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

	private PlatformActionListener callback;
	private final List<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();

	private static class CustomerLogo {
		final String label;
		final View.OnClickListener listener;

		CustomerLogo(String label, View.OnClickListener listener) {
			this.label = label;
			this.listener = listener;
		}
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setLatitude(float latitude) {
	}

	public void setLongitude(float longitude) {
	}

	/** true: share without the editing page (the stand-in has no editing page either way). */
	public void setSilent(boolean silent) {
	}

	/** Show the menu as a dialog (the stand-in's menu always is one). */
	public void setDialogMode() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		customerLogos.add(new CustomerLogo(label, listener));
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
		platform.setPlatformActionListener(callback);
		platform.share(new Platform.ShareParams());
	}
}
