/*
 * Shows a form for adding or editing one invoice: a type picked from a spinner and free-text
 * content. The caller may pass an InvoiceDomain under the "invoice" extra; getIntentData reads it,
 * and if it is present the screen is in edit mode and config fills the form from it. onCreate runs
 * its setup steps in a fixed order, and config comes last because it needs both the views and the
 * parsed extra. Saving checks the fields, writes them into the domain object, then calls
 * InvoiceEngine to add or update depending on the mode. It returns the object to the caller with
 * RESULT_OK.
 */
package cn.torritra.plotwiki.ui.activity.services.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.order.InvoiceDomain;
import cn.torritra.plotwiki.engine.InvoiceEngine;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.Tos;

public class InvoiceSetActivity extends BaseActivity implements
		View.OnClickListener {
	private Spinner spinner;
	private TextView delete_button;
	private EditText et_invoice;
	private TextView btn_save;
	/**
	 * Written into the domain on save; it comes from the clock for a new invoice or from the
	 * passed invoice when editing.
	 */
	private long invoice_id;
	/**
	 * Filled by the spinner's selection listener and, in edit mode, by config; save rejects an
	 * empty value.
	 */
	private String invoice_type;
	private String invoice_content;
	private InvoiceDomain invoiceDomain;
	private int isAddOrModify = -1;// 0为添加 1为修改
	private AlertDialog.Builder dialog;
	/**
	 * Captured when delete is tapped so the dialog's confirm listener, built once in initDialog,
	 * knows which object to pass to deleInvoice.
	 */
	private InvoiceDomain toBeDelete;

	/**
	 * The extra key "invoice" must match getIntentData; passing null opens the screen in add mode.
	 */
	public static void actionStartForResult(Activity v,
			InvoiceDomain invoiceDomain, int request_code) {
		Intent in = new Intent(v, InvoiceSetActivity.class);
		in.putExtra("invoice", invoiceDomain);
		v.startActivityForResult(in, request_code);
	}

	/**
	 * Scans the adapter in order and compares each item's toString with value, selecting the first
	 * match; for items "A","B" and value "B" it selects position 1, and with no match the
	 * selection stays as it was. value must be non-null because equals is called on it.
	 */
	public static void setSpinnerItemSelectedByValue(Spinner spinner,
			String value) {
		SpinnerAdapter apsAdapter = spinner.getAdapter();

		int j = apsAdapter.getCount();

		for (int i = 0; i < j; i++) {
			String tempValue = apsAdapter.getItem(i).toString();

			if (value.equals(tempValue)) {
				spinner.setSelection(i, true);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_invoice);
		initView();
		initListener();
		getIntentData();
		initDialog();
		config();
	}

	private void config() {
		if (invoiceDomain == null) {// 添加
			// A new invoice gets the current time in milliseconds as its id.
			invoice_id = System.currentTimeMillis();
		} else {// 编辑
			setSpinnerItemSelectedByValue(spinner,
					invoiceDomain.getInvoiceType());
			et_invoice.setText(invoiceDomain.getInvoiceContent());
			invoice_id = invoiceDomain.getInvoiceId();
			invoice_type = invoiceDomain.getInvoiceType();
			invoice_content = invoiceDomain.getInvoiceContent();
		}
	}

	private void initListener() {
		// Tapping outside an input hides the soft keyboard; returning false lets the touch carry
		// on to other handlers.
		getWindow().getDecorView().setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						if (inputmanger.isActive()) {
							inputmanger.hideSoftInputFromWindow(v
									.getWindowToken(), 0);
						}
						return false;
					}
				});
		btn_save.setOnClickListener(this);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast requires the spinner's adapter to hold String items.
				invoice_type = (String) parent.getAdapter().getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	private void initView() {
		((HeaderBar) findViewById(R.id.hb_title)).setTitle("发票信息");
		spinner = (Spinner) findViewById(R.id.spinner_invoice);
		et_invoice = (EditText) findViewById(R.id.et_invoice);
		btn_save = (TextView) findViewById(R.id.btn_save);
		delete_button = (TextView) findViewById(R.id.setinvoice_delete);
		delete_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// 保存 //判断是否为空
			if (TextUtils.isEmpty(invoice_type)) {
				Tos.show("请先选择发票类型");
				break;
			}
			// Content is trimmed, so text made only of spaces counts as empty.
			invoice_content = et_invoice.getText().toString().trim();
			if (TextUtils.isEmpty(invoice_content)) {
				Tos.show("发票内容不能为空");
				break;
			}
			// In add mode no object exists yet, so one is created here before the fields are set.
			if (invoiceDomain == null) {
				invoiceDomain = new InvoiceDomain();
			}
			invoiceDomain.setInvoiceType(invoice_type);
			invoiceDomain.setInvoiceContent(invoice_content);
			invoiceDomain.setInvoiceId(invoice_id);
			// isAddOrModify was fixed by getIntentData, so a new invoice always goes through
			// addInvoice and a passed one through updateInvoices.
			if (isAddOrModify == 0) {
				InvoiceEngine.addInvoice(invoiceDomain, userInfoSP);
			} else {
				InvoiceEngine.updateInvoices(invoiceDomain, userInfoSP);
			}
			Intent data = new Intent();
			// Sent back under the same "invoice" key the launcher uses.
			data.putExtra("invoice", invoiceDomain);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.setinvoice_delete:
			// 删除
			if (invoiceDomain == null) {
				invoiceDomain = new InvoiceDomain();
			}
			toBeDelete = invoiceDomain;
			dialog.show();
			break;
		default:
			break;
		}
	}

	public void getIntentData() {
		invoiceDomain = getIntent().getParcelableExtra("invoice");
		if (invoiceDomain == null) {
			isAddOrModify = 0;
		} else {
			isAddOrModify = 1;
		}
	}

	/**
	 * The builder is created once and shown again on each delete tap. Confirm deletes toBeDelete
	 * and closes the screen without setting a result. Cancel only closes the dialog.
	 */
	private void initDialog() {
		dialog = new AlertDialog.Builder(this);
		dialog.setTitle("删除发票");
		dialog.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						InvoiceEngine.deleInvoice(toBeDelete, userInfoSP);
						InvoiceSetActivity.this.finish();
					}
				});
		dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
	}
}
