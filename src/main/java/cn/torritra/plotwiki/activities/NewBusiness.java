/*
 * Shows details for a business taken entirely from the launching intent's extras: the name as the
 * header title, an image decoded from a file path, and the address. When the "type" extra is 2, it
 * also shows the phone number and main business and reveals their icons, which otherwise keep
 * their layout visibility.
 */
package cn.torritra.plotwiki.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.BaseActivity;
import cn.torritra.plotwiki.R;
import cn.torritra.widget.HeaderBar;
import cn.torritra.widget.PoiStar;

public class NewBusiness extends BaseActivity{
	private TextView addressView = null;
	private TextView phoneView = null;
	private TextView businessView = null;
	private ImageView pictureView = null;
	private PoiStar starView = null;
	private HeaderBar headerBar = null;
	private String businessName="";
	private String imagePath = "";
	private String addressText = "";
	private ImageView phoneIcon = null;
	private ImageView businessIcon = null;
	private Bundle extras;
	private String phoneText = "";
	private String mainBusiness="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newbusiness);
		initViews();
	}
	private void initViews() {
		headerBar = (HeaderBar)findViewById(R.id.hb_title);
		addressView = (TextView)findViewById(R.id.tv_address);
		phoneView = (TextView)findViewById(R.id.tv_phone);
		businessView = (TextView)findViewById(R.id.tv_majorbusiness);
		pictureView = (ImageView)findViewById(R.id.imv_picture);
		starView = (PoiStar)findViewById(R.id.star_b);
		// The rating always starts at zero; no extra sets it.
		starView.setStar(0);
		loadData();
	}
	private Bundle getIntentExtras() {
		return getIntent().getExtras();
	}
	private void loadData() {
		extras = getIntentExtras();
		businessName = extras.getString("name");
		imagePath = extras.getString("img_path");
		addressText = extras.getString("address");
		showHeader();
		// Phone and main business are read only for type 2; for any other type, their fields stay
		// empty.
		if (extras.getInt("type")==2) {
			phoneText = extras.getString("phone");
			mainBusiness = extras.getString("mainbusiness");
			showPhoneAndBusiness();
		}
	}
	private Bitmap decodeImage(String path) {
		// Returns null when the file is missing or cannot be decoded, which leaves the image view
		// empty.
		return BitmapFactory.decodeFile(path);
	}
	private void showHeader() {
		headerBar.setTitle(businessName);
		pictureView.setImageBitmap(decodeImage(imagePath));
		addressView.setText(addressText);
	}
	private void showPhoneAndBusiness() {
		phoneIcon = (ImageView)findViewById(R.id.imv_phone);
		businessIcon = (ImageView)findViewById(R.id.imv_majorbusiness);
		phoneIcon.setVisibility(View.VISIBLE);
		businessIcon.setVisibility(View.VISIBLE);
		phoneView.setText(phoneText);
		businessView.setText(mainBusiness);
	}
	
	
}
