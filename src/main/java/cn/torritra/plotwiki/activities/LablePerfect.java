/*
 * Collects the remaining details of a business and posts the full record. loadIntentData fills the
 * fields, fed first by the starting intent and then by the extras of each returned result. The
 * "type" extra in a bundle decides which fields it carries: 1 for the name, image and first
 * coordinates, 2 for a map location, 3 for a main business. The map and classify buttons open
 * pickers for a result. The submit button reads the phone, posts every field, and opens
 * NewBusiness when isSuccess is "1".
 */
package cn.torritra.plotwiki.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.torritra.net.HttpManager;
import cn.torritra.net.NetworkUtils;
import cn.torritra.plotwiki.BaseActivity;
import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.widget.HeaderBar;

import com.a.a.a.r;

import org.json.JSONException;
import org.json.JSONObject;

/** 给一个商家或机构打标签
 *  点评完善
 */
public class LablePerfect extends BaseActivity implements View.OnClickListener {

	private HeaderBar headerBar;
	private Button mapButton;
	private EditText  phoneInput;
	private Button classifyButton;
	private Button submitAllButton;

	/**
	 * Type of the bundle most recently loaded. It only drives the switch in loadIntentData.
	 */
	private int type;

	/**
	 * Empty until a type 3 bundle arrives. submitAll sends whatever is held, including empty
	 * strings.
	 */
	private String mainBusiness="";
	private String phone="";
	private String busName="";
	private String imageUrl ="";
	private String address="";
	private String imagePath="";
	private String userId = "";

	private double longitude;
	private double latitude;
	public ProgressDialog progressDialog5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label_2);
		initViews();
		loadIntentData(getIntentExtras());
	}

	private void initViews() {
		headerBar = (HeaderBar) findViewById(R.id.hb_lable_p);
		headerBar.setTitle("标注一个商家或机构");

		mapButton = (Button) findViewById(R.id.bt_label_map);
		phoneInput = (EditText) findViewById(R.id.et_lable_phone);
		classifyButton = (Button) findViewById(R.id.bt_classify);
		submitAllButton = (Button) findViewById(R.id.bt_submitall);

		// The user id here comes from shared preferences under "userid", defaulting to an empty
		// string.
		userId = MyApplication.getInstance().getPreferences().getString("userid", "");

	}
	private Bundle getIntentExtras() {
		return getIntent().getExtras();
	}

	private void loadIntentData(Bundle bundle) {
		// getInt gives 0 when "type" is absent, which falls to the default case and changes
		// nothing.
		type = bundle.getInt("type");
		Log.i("tag", "type: "+type);
		switch (type) {
		case 1:
			longitude = bundle.getDouble("mlon");
			latitude = bundle.getDouble("mlat");
			// getString gives null for an absent key, so these fields can become null rather than
			// empty.
			busName = bundle.getString("name");
			imageUrl = bundle.getString("imageUrl");
			imagePath = bundle.getString("img_path");
			address = bundle.getString("address");
			break;
		case 2:
			// Uses cLon and cLat, the keys MLocationAddBusiness.finishWithResult writes. These
			// replace the coordinates that came from LableBase.
			longitude = bundle.getDouble("cLon");
			latitude = bundle.getDouble("cLat");
			address = bundle.getString("address");
			mapButton.setText(address);
			Log.i("tag", "LablePerfect getIntentDate()"+longitude);
			Log.i("tag", "LablePerfect getIntentDate()"+latitude);
			Log.i("tag", "LablePerfect getIntentDate()"+address);
			break;
		case 3:
			mainBusiness = bundle.getString("mainbusiness");
			classifyButton.setText(mainBusiness);
			Log.i("tag", "LablePerfect getIntentDate()"+mainBusiness);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pickers use request code 0, so the returned type extra decides which fields change.
		// Fields of other types keep their earlier values.
		if (resultCode == Activity.RESULT_OK){
			loadIntentData(data.getExtras());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.bt_label_map:
			intent.putExtras(bundle);
			intent.setClass(this, MLocationAddBusiness.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.bt_classify:
			
			bundle.putInt("type", 2);
			intent.putExtras(bundle);
			intent.setClass(this, ClassifyBusiness.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.bt_submitall:
			// The phone is read only at submit time and is not checked.
			phone = phoneInput.getText().toString();
			submitAll();
			break;

		default:
			break;
		}
	}


	private void submitAll(){
		// When offline, nothing is sent and no message is shown.
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Not cancellable. SubmitHandler.a() dismisses it.
			progressDialog5 = ProgressDialog.show(this, null, "信息提交中,请稍后...", true, false);
			r rp = new r();
			rp.a("userid", userId);
			rp.a("long",longitude+"");
			rp.a("lat", latitude+"");
			rp.a("busname",busName);
			rp.a("address",address);
			rp.a("mainbusiness", mainBusiness);
			rp.a("phone", phone);
			rp.a("imagepath", imageUrl);
			// Marks the full record, posted to the same addbus endpoint LableBase uses with info
			// set to basic.
			rp.a("info", "all");

			HttpManager.getInstance().post("http://shop.example/app/m/p/business/addbus", rp, new SubmitHandler());
			Log.i("tag", "SubmitAll URL :userid:mlon:"+longitude+"mlat:"+latitude+"mlat:"+latitude
					+"address:"+address+"mainbusiness:"+mainBusiness+"phone:"+phone+"imageUrl:"+imageUrl);
		}
	}
	/**
	 *  将全部信息提交给服务器completed后，跳转到NewBusiness页面
	 */
	private void openNewBusiness() {
		Intent intent = new Intent();
		// type 2 additionally carries the phone and main business, while LableBase sends type 1
		// with only name, image and address.
		intent.putExtra("type", 2);
		intent.putExtra("name", busName);
		intent.putExtra("img_path", imagePath);
		intent.putExtra("address", address);
		intent.putExtra("phone", phone);
		intent.putExtra("mainbusiness", mainBusiness);
		intent.setClass(this, NewBusiness.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 *  提交商家全部信息的handler
	 */
	private class SubmitHandler extends com.a.a.a.g{
		@Override
		public void a(Throwable arg0, JSONObject arg1) {
			super.a(arg0, arg1);}

		@Override
		public void a(int arg0, JSONObject arg1) {
			super.a(arg0, arg1);
			Log.i("tag","评论json：    "+arg1.toString());
			try {
				// A missing isSuccess throws into the catch, which only prints, so the form stays
				// open. Success needs the String "1".
				Object result = arg1.get("isSuccess");
				if (result.equals("1")) {
					Toast.makeText(getApplicationContext(), "感谢您又分享给邻居们一个好地方~",Toast.LENGTH_SHORT).show();
					openNewBusiness();
				}else {
					Toast.makeText(getApplicationContext(), "商家全部信息提交失败，请稍后重试",Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void a() {
			super.a();
			// Closes the dialog opened in submitAll, whatever the outcome.
			if(progressDialog5 !=null){
				progressDialog5.dismiss();
			}
		}
	}
}
