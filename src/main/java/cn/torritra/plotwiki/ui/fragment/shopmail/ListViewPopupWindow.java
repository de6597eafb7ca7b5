/*
 * Drop-down popup that lists LableItem choices under a SpinnerView and reports a new pick to a
 * Check listener. Opening it through any of the overridden show methods marks the spinner open;
 * dismissing it marks it closed and, through update, highlights the spinner when any item is
 * selected. A tap on an unselected item updates the spinner text, makes that item the only
 * selected one, calls the listener and closes the popup. The item list belongs to the creator, so
 * selection flags persist between openings.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torritra.plotwiki.R;

import java.util.List;

/**
 * 选择的悬浮窗口
 * 
 * 
 */
public class ListViewPopupWindow extends PopupWindow implements
		PopupWindow.OnDismissListener {

	List<LableItem> list;

	private Context context;

	private SpinnerView spinnerView;

	SpinnerViewAdapter adapter;

	private Check check;

	public ListViewPopupWindow(Context context, List<LableItem> list,
			SpinnerView spinnerView, int popupWidow, int popupHeight) {
		super(context);
		this.context = context;
		this.list = list;
		this.spinnerView = spinnerView;
		// Width and height come from the caller, e.g. the full screen width and the space below
		// the anchor bar.
		setWidth(popupWidow);
		setHeight(popupHeight);
		initView();
		setOnDismissListener(this);
	}

	@Override
	public void onDismiss() {
		spinnerView.setOpen(false);
		update();
	}

	void initView() {
		View popupWindow = View.inflate(context,
				R.layout.shopmail_takeout_popup, null);
		ListView listView = (ListView) popupWindow.findViewById(R.id.listview);
		adapter = new SpinnerViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a listener, taps do nothing, and the popup stays open.
				if (check != null) {
					LableItem item = list.get(position);
					// Re-tapping the current choice only closes the popup, so no reload is
					// triggered.
					if (!item.isSelected()) {
						spinnerView.setText(item.getName());
						item.setSelected(true);
						// Every other item is deselected by identity, leaving exactly one selected
						// before the listener runs.
						clear(item);
						check.check(ListViewPopupWindow.this,
								item.getShop_label(), item.getAuth_label(),
								item.getSort_label());
						dismiss();
					} else {
						dismiss();
					}
				}
			}
		});
		// 设置弹窗的View
		this.setContentView(popupWindow);
		// Being focusable and outside-touchable lets a tap outside or the back key close the
		// popup, which in turn runs onDismiss.
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// 设置背景，点击外部可关闭
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	void clear(LableItem c) {
		if (list != null) {
			for (LableItem item : list) {
				if (item != c) {
					item.setSelected(false);
				}
			}

		}

	}

	/**
	 * Each show variant defers to PopupWindow and then marks the spinner open; onDismiss reverses
	 * this.
	 */
	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		show();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		show();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		show();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		show();
	}

	void show() {
		spinnerView.setOpen(true);
	}

	boolean checkSelected() {
		for (LableItem item : list) {
			if (item.isSelected()) {
				return true;
			}
		}
		return false;
	}

	public Check getCheck() {
		return check;
	}

	public void setCheck(Check check) {
		this.check = check;
	}

	public interface Check {
		void check(ListViewPopupWindow gwindow, String shopLabel,
				String authLabel, String sortLabel);
	}

	/**
	 * This replaces PopupWindow's no-arg update, so calls here only set the spinner's selected
	 * look from checkSelected and do not relayout the window.
	 */
	@Override
	public void update() {
		if (checkSelected()) {
			spinnerView.setSelect(true);
		} else {
			spinnerView.setSelect(false);
		}

	}

	/**
	 * Resets every choice and shows the first item's name; the list must hold at least one item,
	 * or list.get(0) throws.
	 */
	public void clear() {
		for (LableItem item : list) {
			item.setSelected(false);
		}
		LableItem item = list.get(0);
		spinnerView.setText(item.getName());
	}

	class SpinnerViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position and convertView is not reused; the logo
			// and the tick are only ever made visible here, never hidden.
			View v = LayoutInflater
					.from(context)
					.inflate(R.layout.item_shopmail_takeout_popup, null);
			ImageView logo = (ImageView) v.findViewById(R.id.logo);
			TextView nameTextView = (TextView) v
					.findViewById(R.id.category_item_name);
			ImageView stateImg = (ImageView) v
					.findViewById(R.id.category_item_state);
			LableItem item = (LableItem) getItem(position);
			if (item.getImage_resource() != null) {
				logo.setVisibility(View.VISIBLE);
				logo.setImageResource(item.getImage_resource());
			}
			nameTextView.setText(item.getName());
			if (item.isSelected()) {
				stateImg.setVisibility(View.VISIBLE);
			}
			// The tick image is stored as the row's tag.
			v.setTag(stateImg);
			return v;
		}
	}
}
