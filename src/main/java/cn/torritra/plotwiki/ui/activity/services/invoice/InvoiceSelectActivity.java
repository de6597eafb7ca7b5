/*
 * Lists the user's saved invoices and lets the user pick one, with a switch that turns invoicing
 * on or off for the order. Invoices are read and deleted through InvoiceEngine using userInfoSP,
 * and are copied into mDatas, the list given to InvoiceAdapter. Adding and editing run
 * InvoiceSetActivity for result under flag_editInvoice, and an OK result reloads the list and
 * turns the switch on. Tapping a row returns that invoice to the caller under the extra "invoice"
 * with RESULT_OK and closes the screen.
 */
package cn.torritra.plotwiki.ui.activity.services.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.order.InvoiceDomain;
import cn.torritra.plotwiki.engine.InvoiceEngine;
import cn.torritra.plotwiki.ui.activity.services.order.OrderConfirmActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.ui.view.SwitchButton.CheckSwitchButton;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSelectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code used for InvoiceSetActivity; onActivityResult reloads the list only for this
	 * code.
	 */
	public static final int flag_editInvoice = 1;
	private HeaderBar hb;
	private CheckSwitchButton csb_invoice;
	private boolean isOpen;
	private RelativeLayout addButton;
	private ListView lv_invoice;
	private InvoiceAdapter invoiceAdapter;
	private List<InvoiceDomain> mDatas = new ArrayList<>();
	private AlertDialog.Builder dialog;
	/**
	 * Set by a row's delete icon just before the dialog opens; the dialog's confirm button deletes
	 * this item.
	 */
	private InvoiceDomain toBeDelete;

	public static void actionStartForResult(Activity activity, int requestCode, boolean isOpen) {
		Intent i = new Intent();
		i.setClass(activity, InvoiceSelectActivity.class);
		i.putExtra("isOpen", isOpen);
		activity.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice);
		isOpen = this.getIntent().getBooleanExtra("isOpen", false);
		initView();
		initData();
		initListView();
		initDialog();
		initListener();
		// The switch state comes from the static OrderConfirmActivity.isOpenInvoice, not from the
		// isOpen extra. It is set after initListener, so a change of state passes through the
		// listener that sets the list's visibility.
		csb_invoice.setChecked(OrderConfirmActivity.isOpenInvoice);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including the first one right after onCreate. It rebinds the views
		// and builds a fresh adapter from the stored invoices, so changes saved elsewhere appear.
		initView();
		initData();
		initListView();
	}

	private void initListener() {
		lv_invoice.setOnItemClickListener(new MyItemClickListener());
		hb.setOtherimgClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InvoiceSetActivity.actionStartForResult(InvoiceSelectActivity.this, null, flag_editInvoice);
			}
		});
		csb_invoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the switch on reloads the invoices before showing the list; turning it
				// off only hides the list and keeps the data.
				if (isChecked) {
					lv_invoice.setVisibility(View.VISIBLE);
					initData();
					invoiceAdapter.notifyDataSetChanged();
					OrderConfirmActivity.isOpenInvoice = true;
				} else {
					lv_invoice.setVisibility(View.GONE);
					OrderConfirmActivity.isOpenInvoice = false;
				}
			}
		});
	}

	private void initDialog() {
		dialog = new AlertDialog.Builder(this);
		dialog.setTitle("删除发票");
		dialog.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// InvoiceEngine returns the list as it stands after the deletion, and that
						// list replaces the shown entries.
						List<InvoiceDomain> newDatas = InvoiceEngine.deleInvoice(toBeDelete, userInfoSP);
						updateData(newDatas);
						invoiceAdapter.notifyDataSetChanged();
					}
				});
		// A null listener means the cancel button just closes the dialog.
		dialog.setNegativeButton(getResources().getString(R.string.cancel),
				null);
	}

	private void initListView() {
		invoiceAdapter = new InvoiceAdapter(this, mDatas,
				R.layout.activity_invoice_item);
		lv_invoice.setAdapter(invoiceAdapter);
	}

	private void initData() {
		List<InvoiceDomain> data = InvoiceEngine.getInvoices(userInfoSP);
		updateData(data);
	}

	private void updateData(List<InvoiceDomain> data) {
		// Refills the same list object the adapter was given instead of replacing it, so the
		// adapter sees the new entries. An empty result leaves an empty list.
		mDatas.clear();
		for (InvoiceDomain invoiceDomain : data) {
			mDatas.add(invoiceDomain);
		}
	}

	private void initView() {
		csb_invoice = (CheckSwitchButton) findViewById(R.id.csb_invoice);
		lv_invoice = (ListView) findViewById(R.id.lv_invoice);
		addButton = (RelativeLayout) findViewById(R.id.invoice_add);
		addButton.setOnClickListener(this);
		hb = (HeaderBar) findViewById(R.id.hb_invoice);
		hb.setTitle("发票列表");
		hb.setOtherimgDrawable(R.drawable.add);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results and other request codes change nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case flag_editInvoice:
				initData();
				csb_invoice.setChecked(true);
				invoiceAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invoice_add:
			// Passing null opens the editor for a new invoice, while the row's edit icon passes
			// the existing item.
			InvoiceSetActivity
					.actionStartForResult(this, null, flag_editInvoice);
			break;
		default:
			break;
		}
	}

	private class InvoiceAdapter extends EasyAdapter<InvoiceDomain> {

		public InvoiceAdapter(Context context, List<InvoiceDomain> datas, int layoutResId) {
			super(context, datas, layoutResId);
		}

		@Override
		public void convert(EasyViewHolder holder, final InvoiceDomain item) {
			holder.setTextViewText(R.id.tv_invoice_content, item.getInvoiceContent());
			holder.setTextViewText(R.id.tv_invoice_type, item.getInvoiceType());
			holder.setViewOnClickListener(R.id.iv_delete, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toBeDelete = item;
					dialog.show();
				}
			});
			holder.setViewOnClickListener(R.id.iv_edit, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InvoiceSetActivity.actionStartForResult(InvoiceSelectActivity.this, item,
							flag_editInvoice);
				}
			});
		}

	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent data = new Intent();
			// Taken from the adapter so the result is the tapped row's InvoiceDomain.
			InvoiceDomain item = (InvoiceDomain) (parent.getAdapter().getItem(position));
			data.putExtra("invoice", item);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
