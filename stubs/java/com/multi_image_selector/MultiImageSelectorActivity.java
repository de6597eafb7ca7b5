// Stand-in for the multi-image-selector module's MultiImageSelectorActivity: a grid of the device's images (MediaStore,
// newest first). Extras read: "max_select_count" (int), "select_count_mode" (0 = single: a tap returns that image;
// 1 = multi: taps select up to the count, "完成" returns them), "default_list" (paths selected at the start) and
// "show_camera" (there is no camera here, so no camera tile is shown). Result: RESULT_OK with the paths in the
// "select_result" string-array-list extra. Views are built in code.
package com.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final String EXTRA_RESULT = "select_result";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	private static final int DEFAULT_COUNT = 9;
	private static final int REQUEST_READ_IMAGES = 1;
	private static final int COLUMNS = 3;

	private final List<String> images = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private int maxCount;
	private int mode;
	private Button doneButton;
	private TextView emptyView;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_COUNT);
		mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		if (defaults != null && mode == MODE_MULTI) {
			selected.addAll(defaults);
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setPadding(dp(12), 0, dp(12), 0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		bar.addView(back);
		TextView title = new TextView(this);
		title.setText("图片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		doneButton = new Button(this);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(selected);
			}
		});
		if (mode == MODE_MULTI) {
			bar.addView(doneButton);
		}
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		FrameLayout content = new FrameLayout(this);
		// Unlike the library's selector, this stub never reads "show_camera", so no camera tile is
		// ever put first in the grid, and it has no list for switching between image folders. The
		// grid always holds every image found, so a grid position maps straight to the same index
		// in images.
		GridView grid = new GridView(this);
		grid.setNumColumns(COLUMNS);
		grid.setHorizontalSpacing(dp(2));
		grid.setVerticalSpacing(dp(2));
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onImageTapped(images.get(position));
			}
		});
		emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText("没有图片");
		content.addView(grid);
		content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		grid.setEmptyView(emptyView);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		updateDoneButton();

		String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			requestPermissions(new String[] { permission }, REQUEST_READ_IMAGES);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_IMAGES) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadImages();
			} else {
				emptyView.setText("无法读取图片");
			}
		}
	}

	/** The device's images, newest first. */
	private void loadImages() {
		images.clear();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Images.Media.SIZE + " > ?", new String[] { "0" },
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (path != null && new File(path).exists()) {
						images.add(path);
					}
				}
			} finally {
				cursor.close();
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void onImageTapped(String path) {
		if (mode == MODE_SINGLE) {
			ArrayList<String> result = new ArrayList<String>();
			result.add(path);
			finishWith(result);
			return;
		}
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= maxCount) {
			Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}

	private void updateDoneButton() {
		doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, paths);
		setResult(RESULT_OK, data);
		finish();
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public String getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : dp(110);
				cell = new FrameLayout(MultiImageSelectorActivity.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
				ImageView image = new ImageView(MultiImageSelectorActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				TextView mark = new TextView(MultiImageSelectorActivity.this);
				mark.setTextColor(Color.WHITE);
				mark.setGravity(Gravity.TOP | Gravity.RIGHT);
				mark.setPadding(dp(6), dp(4), dp(6), dp(4));
				cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			String path = getItem(position);
			ImageView image = (ImageView) cell.getChildAt(0);
			TextView mark = (TextView) cell.getChildAt(1);
			Glide.with(MultiImageSelectorActivity.this).load(new File(path)).centerCrop().into(image);
			boolean isSelected = selected.contains(path);
			mark.setText(mode == MODE_MULTI ? (isSelected ? "✔" : "○") : "");
			mark.setBackgroundColor(isSelected ? Color.argb(0x66, 0, 0, 0) : Color.TRANSPARENT);
			return cell;
		}
	}
}
