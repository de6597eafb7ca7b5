/*
 * Shows a form for a delivery address: receiver, address, phone and a default flag. One launcher
 * passes only a has_addr flag for a new address, and the other passes an existing UserAddress to
 * edit. onCreate fills the form from the passed address. When has_addr is false, it checks the
 * default box and locks it, so the first address becomes the default. Save checks the fields and
 * the phone format, then sends them through UserAddressEngine.addUserAddress with address_id.
 * Delete asks for confirmation and calls delUserAddress. Each request shows its own progress
 * dialog, which is dismissed in that callback's finish().
 */
package cn.torritra.plotwiki.ui.activity.services.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.user.UserAddress;
import cn.torritra.plotwiki.engine.UserAddressEngine;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.RegularUtils;
import cn.torritra.plotwiki.utils.Tos;
import cn.torritra.plotwiki.utils.ViewInjectUtil;

import com.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置配送地址
 */
public class SetUserAddress extends BaseActivity implements View.OnClickListener {
	@ViewInject (id = R.id.setaddress_delete)
	private TextView addressButton;
	@ViewInject (id = R.id.btn_save)
	private TextView btn_save;
	@ViewInject (id = R.id.header)
	private HeaderBar hb;
	@ViewInject (id = R.id.et_receiver_name)
	private EditText et_receiverName;
	@ViewInject (id = R.id.et_new_address)
	private EditText et_newAddress;
	@ViewInject (id = R.id.et_phone)
	private EditText et_phone;
	@ViewInject (id = R.id.ck_is_default)
	private CheckBox ck_isDefault;
	private UserAddress ua;
	/**
	 * Defaults to true when the extra is missing, so the edit launcher, which does not send it,
	 * leaves the checkbox editable.
	 */
	private boolean has_addr;
	/**
	 * Stays 0 when no address was passed in; otherwise it holds the passed address's id and is
	 * sent with every save.
	 */
	private long address_id;
	/**
	 * Shown during save; progressDialog below is shown during delete.
	 */
	private ProgressDialog pd;
	private ProgressDialog progressDialog;

	public static void actionStartForResult(Activity v, boolean has_addr,
			int request_code) {
		Intent i = new Intent();
		i.setClass(v, SetUserAddress.class);
		i.putExtra("has_addr", has_addr);
		v.startActivityForResult(i, request_code);
	}

	/**
	 * Sends the address under "userAddress", which getIntentData reads back as a Parcelable.
	 */
	public static void actionStartForResult(Activity v, UserAddress ua,
			int request_code) {
		Intent i = new Intent();
		i.setClass(v, SetUserAddress.class);
		i.putExtra("userAddress", ua);
		v.startActivityForResult(i, request_code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_address);
		// Must run before any delete confirmation, because that path shows progressDialog without
		// a null check.
		initProgress();
		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		addressButton = (TextView) findViewById(R.id.setaddress_delete);
		addressButton.setOnClickListener(this);
		ViewInjectUtil.inject(this);
		hb.setTitle("配送地址");
		getIntentData();

		pd = new ProgressDialog(this);
		pd.setTitle("加载中...");

		/* 如果没有配送地址，则要求设为默认地址，此时不可编辑 */
		if (!has_addr) {
			ck_isDefault.setChecked(true);
			ck_isDefault.setClickable(false);
		}
		if (ua != null) {
			et_receiverName.setText(ua.getReceiver());
			et_newAddress.setText(ua.getAddress());
			et_phone.setText(ua.getMobile());
			// An is_default of 1 checks the box and any other value clears it; with this launcher
			// has_addr is true, so the box is still clickable.
			ck_isDefault.setChecked(ua.getIs_default() == 1);
			address_id = ua.getAddress_id();
		} else {
			address_id = 0;
		}
	}

	private void getIntentData() {
		has_addr = getIntent().getBooleanExtra("has_addr", true);
		ua = getIntent().getParcelableExtra("userAddress");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setaddress_delete:
			/* 删除地址按钮 */
			AlertDialog.Builder dialog = new AlertDialog.Builder(SetUserAddress.this);
			dialog.setTitle("删除地址");
			dialog.setPositiveButton(
					getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// With no passed-in address, the screen simply closes without a delete
							// call.
							if (ua == null) {
								SetUserAddress.this.finish();
								return;
							}
							progressDialog.show();
							UserAddressEngine.delUserAddress(ua.getAddress_id(), new UserAddressEngine.OnCallBack() {
								@Override
								public void success(JSONObject json) {
									try {
										// Success is the string "1". Any other value goes to
										// failed(), which shows the error message. A
										// JSONException is only logged, and the progress dialog is
										// closed through finish().
										if (json.getString("isSuccess").equals("1")) {
											SetUserAddress.this.finish();
										} else {
											failed(json.getString("errorMessage"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void failed(String errorMsg) {
									Tos.show(errorMsg);
								}
								
								@Override
								public void finish() {
									DialogUtils.dialogDismiss(progressDialog);
								}
							});
						}
					});
			dialog.setNegativeButton(getResources().getString(R.string.cancel),
					null);
			dialog.show();
			break;
		case R.id.btn_save:
			/* 确定按钮 */
			String editReceiver = et_receiverName.getText().toString().trim();
			String editAddress = et_newAddress.getText().toString().trim();
			String editPhone = et_phone.getText().toString().trim();
			// The default flag is sent as 1 or 0.
			int default_address = ck_isDefault.isChecked() ? 1 : 0;

			// Every field is already trimmed, so a field of only spaces fails this check.
			if (isEmpty(editReceiver, editAddress, editPhone)) {
				Tos.show("用户信息不能为空");
				break;
			}
			// The number passes if either the mobile or the landline pattern matches; on failure
			// the phone field is cleared so it can be entered again.
			if (!RegularUtils.isMobile(editPhone)
					&& !RegularUtils.isPhone(editPhone)) {
				Tos.show("手机格式不正确");
				et_phone.setText("");
				break;
			}
			// pd is created in onCreate, so it is normally set by the time save can be tapped.
			if (pd != null) pd.show();
			UserAddressEngine.addUserAddress(address_id, editReceiver, editPhone, editAddress,
					default_address, new UserAddressEngine.OnCallBack() {
						@Override
						public void success(JSONObject json) {
							try {
								if (json.getString("isSuccess").equals("1")) {
									// Only a successful save sets RESULT_OK; a successful delete
									// closes the screen without setting any result.
									setResult(Activity.RESULT_OK);
									SetUserAddress.this.finish();
								} else {
									// Sends the server's errorMessage through the same path as a
									// request failure. A JSONException is only printed, and the
									// screen stays open.
									failed(json.getString("errorMessage"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void failed(String errorMsg) {
							Tos.show(errorMsg);
						}
						
						@Override
						public void finish() {
							DialogUtils.dialogDismiss(pd);
						}
			});
			break;

		default:
			break;
		}
	}
	/**
	 * Setting canceled-on-touch-outside to false keeps a stray tap from closing the dialog while a
	 * delete request is running.
	 */
	private void initProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.loading));
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Reads only the first three arguments: it needs at least three, and any extra ones are
	 * ignored. It returns true if any of the three is null or empty.
	 */
	private boolean isEmpty(String... str) {
		boolean flag0 = TextUtils.isEmpty(str[0]);
		boolean flag1 = TextUtils.isEmpty(str[1]);
		boolean flag2 = TextUtils.isEmpty(str[2]);
		if (flag0 || flag1 || flag2)
			return true;
		else
			return false;
	}
}
