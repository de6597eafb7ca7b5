// Stand-in for the old Geetest captcha SDK's GtDialog. A plain
// dialog asks the user to type the code it shows (the last 4 characters of the challenge). A matching
// entry answers gtResult(true, {"geetest_challenge","geetest_validate","geetest_seccode"}) with the
// typed code as validate and seccode, for the app's server to check again; a wrong entry answers
// gtResult(false, null); cancelling answers closeGt().
package com.gt_sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class GtDialog extends Dialog {

	private static final int CODE_LENGTH = 4;

	public interface GtListener {
		void gtResult(boolean success, String result);

		void closeGt();
	}

	private final String challenge;
	private GtListener listener;
	private boolean answered;

	/**
	 * In this stub the gt and isDefaultBtn arguments are ignored and only the challenge is kept,
	 * with null taken as empty. In the Geetest SDK the dialog uses gt to load its captcha.
	 */
	public GtDialog(Context context, String gt, String challenge, boolean isDefaultBtn) {
		super(context);
		this.challenge = challenge == null ? "" : challenge;
	}

	public void setGtListener(GtListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("安全验证");
		final String code = challenge.length() > CODE_LENGTH
				? challenge.substring(challenge.length() - CODE_LENGTH) : challenge;
		int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		TextView hint = new TextView(getContext());
		hint.setText("请输入验证码：" + code);
		hint.setTextSize(18);
		root.addView(hint);

		final EditText input = new EditText(getContext());
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		input.setSingleLine(true);
		root.addView(input);

		LinearLayout buttons = new LinearLayout(getContext());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(getContext());
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		Button confirm = new Button(getContext());
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String typed = input.getText().toString().trim();
				answer(code.length() > 0 && typed.equalsIgnoreCase(code), typed);
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!answered) {
					answered = true;
					if (listener != null) {
						listener.closeGt();
					}
				}
			}
		});
	}

	private void answer(boolean passed, String typed) {
		answered = true;
		dismiss();
		if (listener == null) {
			return;
		}
		if (!passed) {
			listener.gtResult(false, null);
			return;
		}
		try {
			JSONObject result = new JSONObject();
			result.put("geetest_challenge", challenge);
			result.put("geetest_validate", typed);
			result.put("geetest_seccode", typed);
			listener.gtResult(true, result.toString());
		} catch (JSONException e) {
			listener.gtResult(false, null);
		}
	}
}
