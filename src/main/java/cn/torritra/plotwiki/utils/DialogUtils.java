/*
 * Builds Android dialogs. Some methods only create a dialog and return it, so the caller must call
 * show(): both getDialog overloads and showDialog(String, Context). The others display the dialog
 * at once: the message dialog, the custom-view dialog, the input dialog and the progress dialog
 * from showDialog(Context). The input dialog hands the typed text back through ValueListener.
 */
package cn.torritra.plotwiki.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * 对话框工具类
 * 
 */
public class DialogUtils {
	
	/**
	 * 带按钮点击监听t提示对话框
	 * 
	 * @param ctx
	 * @param title
	 * @param message
	 * @param positiveBtnText
	 * @param oclPositive
	 * @param negativeBtnText
	 * @param oclNegative
	 * @param ocl
	 * @return
	 */
	public static AlertDialog getDialog(Context ctx, String title, String message,String positiveBtnText, DialogInterface.OnClickListener oclPositive, 
			String negativeBtnText, DialogInterface.OnClickListener oclNegative, DialogInterface.OnCancelListener ocl) {
		AlertDialog dialog;
		// The "negative" text and listener are put on the neutral button slot, so no negative
		// button appears.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx).
				setTitle(title).setMessage(message).setPositiveButton(positiveBtnText, oclPositive).
				setNeutralButton(negativeBtnText, oclNegative).setOnCancelListener(ocl);
		dialog = builder.create();
		return dialog;
	}
	public static AlertDialog getDialog(Context ctx,View view, String message, String positiveBtnText, DialogInterface.OnClickListener oclPositive, 
			String negativeBtnText, DialogInterface.OnClickListener oclNegative, DialogInterface.OnCancelListener ocl) {
		AlertDialog dialog;
		// Same as above but shows a custom view in place of a title.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setView(view).
				setMessage(message).setPositiveButton(positiveBtnText, oclPositive).
				setNeutralButton(negativeBtnText, oclNegative).setOnCancelListener(ocl);
		dialog = builder.create();
		return dialog;
	}
	/**
	 * 提交数据对话框(默认消息提示)
	 * 
	 * @param ctx
	 */
	public static ProgressDialog showDialog(Context ctx) {
        //显示进度条
        ProgressDialog progressDialog = ProgressDialog.show(ctx, null, "正在提交", true, true);
        // Already shown when returned: indeterminate, and cancellable with back.
        return progressDialog;
  }
	
	/*	自定义消息内容  */
	public static ProgressDialog showDialog(String msg,Context context){
		// Not shown yet; the caller must call show(). Touching outside does not dismiss it.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	/**
	 * 关闭对话框
	 * @param dialog
	 */
	public static void dialogDismiss(DialogInterface dialog){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	/**
	 * 显示对话框
	 * 
	 * @param ctx
	 * @param message 消息内容
	 * @param showPositiveBtn 是否可取消,并在点击确定后关闭当前Activity
	 */
	public static void showDialog(final Context ctx, String message, boolean showPositiveBtn) {
		// showPositiveBtn controls both back-button cancelling and whether OK finishes the screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setMessage(message)
			.setCancelable(showPositiveBtn);
		if (showPositiveBtn) {
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((Activity) ctx).finish();
				}
			});
		} else {
			// A null listener makes OK just dismiss the dialog.
			builder.setPositiveButton("确定", null);
		}
		builder.create().show();
	}
	/**
	 * 显示自定义样式对话框
	 * @param ctx
	 * @param view
	 */
	public static void showDialog(Context ctx, View view) {
		// Cannot be cancelled with back; only OK closes it.
		new AlertDialog.Builder(ctx).setView(view).setCancelable(false)
				.setPositiveButton("确定", null).create().show();
	}

	/**
	 * inputType 输入法键盘类型
	 * 
	 * @see InputType
	 */
	public static void showInputDialog(Context ctx, String title,
			String default_value, final ValueListener listener, int inputType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);

		final EditText input = new EditText(ctx);
		// 0 is treated as "not given" and falls back to plain text input.
		if (inputType == 0) {
			inputType = InputType.TYPE_CLASS_TEXT;
		}
		input.setInputType(inputType);
		input.setText(default_value);
		builder.setView(input);

		builder.setPositiveButton(android.R.string.ok,// "Ok" string resource id
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is read when OK is clicked, untrimmed, and may be empty.
						String value = input.getText().toString();
						if (listener != null) {
							listener.onValueConfirmed(value);
						}
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel fires only the dialog's cancel path; the listener is not called.
						dialog.cancel();
					}
				});

		builder.show();
	}

	/**
	 * Callback for the text confirmed in showInputDialog.
	 */
	public static interface ValueListener {
		void onValueConfirmed(String value);
	}

}
