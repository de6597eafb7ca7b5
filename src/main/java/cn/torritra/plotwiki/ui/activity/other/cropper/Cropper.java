/*
 * Shows the image named by the launching intent's data URI in a crop view and hands the cropped
 * region back to the caller as a file path. onCreate binds the views, wires the listeners, starts
 * with a free aspect ratio and loads a thumbnail scaled to the screen; if loading fails it returns
 * RESULT_CANCELED at once. Tapping the ratio row toggles the checkbox, whose listener locks or
 * frees the crop ratio. crop(View) writes the cropped bitmap to a temp file and returns its path
 * under "imgpath" with RESULT_OK.
 */
package cn.torritra.plotwiki.ui.activity.other.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.utils.FileUtils;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.io.File;
import java.io.IOException;

import com.edmodo.cropper.CropImageView;

/**
 * 图片裁剪
 */
public class Cropper extends Activity {
	private LinearLayout ll;
	private CheckBox ck_aspectRatio;
	private CropImageView cimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropper);
		// initView must run before initListener and before cimg is used, because the listeners and
		// the crop view come from these lookups.
		initView();// 初始化页面
		initListener();
		// The ratio starts free and changes only when the checkbox listener fires.
		cimg.setFixedAspectRatio(false);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		try {
			// The image is scaled against the screen size in MyApplication. Any exception is
			// printed and the activity closes without a result.
			Bitmap bitmap = ImageUtils.getThumbnailByUri(
					getContentResolver(), uri, MyApplication.width,
					MyApplication.height);
			cimg.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void initListener() {
		// A tap anywhere in the row flips the checkbox, and that fires the checked-change listener
		// below, so the row and the box both end in the same ratio update.
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ck_aspectRatio.isChecked()) {
					ck_aspectRatio.setChecked(false);
				} else {
					ck_aspectRatio.setChecked(true);
				}
			}
		});
		ck_aspectRatio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cimg.setFixedAspectRatio(true);
				} else {
					cimg.setFixedAspectRatio(false);
				}
			}
		});
	}

	private void initView() {
		cimg = (CropImageView) findViewById(R.id.CropImageView);
		ck_aspectRatio = (CheckBox) findViewById(R.id.fixedAspectRatio);
		ll = (LinearLayout) findViewById(R.id.aspectRatio);
	}

	/**
	 * 剪切图片
	 * 
	 * @param v
	 */
	public void crop(View v) {
		Bitmap b = cimg.getCroppedImage();
		Intent it = new Intent();

		try {
			// On an IOException here the activity stays open with no result set, so the user can
			// try again.
			File tempImageFile = FileUtils.getTempImageFile();
			ImageUtils.compressBitmapToFile(b, tempImageFile);
			it.putExtra("imgpath", tempImageFile.getPath());
			setResult(RESULT_OK, it);
			finish();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
