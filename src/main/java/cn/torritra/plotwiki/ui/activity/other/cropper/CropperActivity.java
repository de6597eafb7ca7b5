/*
 * Crop screen that loads the image from the intent's data URI, optionally locked to a 1:1 ratio by
 * the "isSquare" extra. ButterKnife fills the two buttons, and the crop view is looked up by id;
 * both must exist before the listeners are set. Save writes the cropped bitmap to a temp file and
 * returns its path as "imgpath" with RESULT_OK. Cancel finishes with no result set, so the caller
 * gets RESULT_CANCELED.
 */
package cn.torritra.plotwiki.ui.activity.other.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.utils.FileUtils;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.io.File;
import java.io.IOException;

public class CropperActivity extends Activity implements View.OnClickListener {
	private com.cropper.CropperImageView cropImageView;
	@BindView(R.id.image_crop_save_btn)
	Button imageCropSaveBtn;
	@BindView(R.id.image_crop_cancel_btn)
	Button imageCropCancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropper);
		// bind must come before initListener, since the button fields are null until they are
		// bound.
		ButterKnife.bind(this);//会自动调用bind方法的构造函数
		initView();// 初始化页面
		initListener();

		// A missing extra reads as false, which leaves the ratio free.
		if (getIntent().getBooleanExtra("isSquare", false)) {
			cropImageView.setFixedAspectRatio(true);
			cropImageView.setAspectRatio(1, 1);
		}
		Intent intent = getIntent();
		Uri uri = intent.getData();
		try {
			Bitmap bitmap = ImageUtils.getThumbnailByUri(
					getContentResolver(), uri, MyApplication.width,
					MyApplication.height);
			cropImageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			// Unlike Cropper, a load failure does not close the screen; the crop view simply stays
			// without an image.
			e.printStackTrace();
		}
	}

	private void initListener() {
		imageCropSaveBtn.setOnClickListener(this);
		imageCropCancelBtn.setOnClickListener(this);
	}

	private void initView() {
		cropImageView = (com.cropper.CropperImageView) findViewById(R.id.image_crop_cropimageview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_crop_save_btn:
			saveBitmp();
			break;
		case R.id.image_crop_cancel_btn:
			// No setResult call, so the caller receives the default RESULT_CANCELED.
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 剪切图片
	 */
	public void saveBitmp() {
		Bitmap b = cropImageView.getCroppedImage();
		Intent it = new Intent();

		try {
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
