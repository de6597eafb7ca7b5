/*
 * Shows the user's collected businesses as list rows, reusing recycled rows through a holder
 * stored in each view's tag. Each bind fills the name, logo, latest comment and star rating. It
 * also picks a service icon from the sub-title and wires the call icon. Tapping call shows a toast
 * when the number is empty or is the placeholder text. Otherwise callBusiness splits the number
 * into entries and opens a dialog, and PhoneListener dials whichever entry is tapped.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.business.CollectBusiness;
import cn.torritra.plotwiki.ui.view.PoiStar;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import java.util.List;

public class CollectionBusinessAdapter extends BaseAdapter {

	private List<CollectBusiness> mDates;

	private LayoutInflater mInflater;

	private Context context;

	public CollectionBusinessAdapter(Context context, List<CollectBusiness> dates) {

		mInflater = LayoutInflater.from(context);
		mDates = dates;

		this.context = context;

	}

	public int getCount() {

		return mDates.size();
	}

	public CollectBusiness getItem(int position) {

		return mDates.get(position);

	}

	public long getItemId(int position) {

		return position;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewBusinessHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once and cached in the tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_listview_collect_business,null);

			holder = new ViewBusinessHolder();
			holder.iv_takeout = (ImageView) convertView.findViewById(R.id.iv_icon_takeout);
			holder.iv_delivery = (ImageView) convertView.findViewById(R.id.iv_icon_delivery);
			holder.iv_appointment = (ImageView) convertView.findViewById(R.id.iv_icon_appointment);
			holder.iv_call = (ImageView) convertView.findViewById(R.id.business_call);
			holder.p_star = (PoiStar) convertView.findViewById(R.id.star_b);
			holder.img_logo = (ImageView) convertView.findViewById(R.id.item_business_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_business_name);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_business_comment = (TextView) convertView.findViewById(R.id.business_comment);

			convertView.setTag(holder);

		} else {

			holder = (ViewBusinessHolder) convertView.getTag();

		}
		final CollectBusiness business = mDates.get(position);
		// The listener is set on every bind, not at inflation, because a recycled row must capture
		// the business at its current position. It is attached only when the layout provides the
		// call icon.
		if (holder.iv_call != null) {
			holder.iv_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone_number = business.getPhone_number();
					//没有联系方式时电话无法联系
					if(phone_number.equals("暂无联系方式") || phone_number.equals("")){
						Toast.makeText(context, "该商家没有留下电话号码", Toast.LENGTH_SHORT).show();
					} else {
						callBusiness(business.getPhone_number());
					}
				}
			});
		}

		String sub_title = business.getSub_title();
		// Exactly one service icon is shown when the sub-title equals one of three fixed strings.
		// Any other value, including null, hides all three, which also clears icons left over on a
		// recycled row.
		if (sub_title != null && sub_title.equals("外卖送餐")) {
			holder.iv_takeout.setVisibility(View.VISIBLE);
			holder.iv_delivery.setVisibility(View.GONE);
			holder.iv_appointment.setVisibility(View.GONE);
		} else if (sub_title != null && sub_title.equals("送货上门")) {
			holder.iv_delivery.setVisibility(View.VISIBLE);
			holder.iv_takeout.setVisibility(View.GONE);
			holder.iv_appointment.setVisibility(View.GONE);
		} else if (sub_title != null && sub_title.equals("在线预约")) {
			holder.iv_appointment.setVisibility(View.VISIBLE);
			holder.iv_takeout.setVisibility(View.GONE);
			holder.iv_delivery.setVisibility(View.GONE);
		} else {
			holder.iv_takeout.setVisibility(View.GONE);
			holder.iv_delivery.setVisibility(View.GONE);
			holder.iv_appointment.setVisibility(View.GONE);
		}
		ImageUtils.displayImage(business.getLogo(), holder.img_logo);

		holder.tv_name.setText(business.getBusiness_name());

		holder.tv_business_comment.setText(business.getNew_comment());

		// Distance is hidden on every row of this list.
		holder.tv_distance.setVisibility(View.GONE);

		// The summary score is multiplied by ten before reaching the star view, so a score of 4 is
		// passed as 40.
		holder.p_star.setStar(business.getScore_summary() * 10);

		return convertView;

	}

	private class ViewBusinessHolder {

		TextView tv_name, tv_distance, tv_business_comment;

		ImageView img_logo, iv_takeout, iv_delivery, iv_appointment, iv_call;

		public PoiStar p_star;

	}

	/** 选中号码后拨打电话 */
	private class PhoneListener implements
			android.content.DialogInterface.OnClickListener {

		/**
		 * Holds the same array that was given to the dialog's setItems, so dialog indexes line up
		 * with its entries.
		 */
		String[] phoneArray = null;

		public PhoneListener(String[] array) {
			this.phoneArray = array;
		}

		public void onClick(DialogInterface dialog, int which) {
			// which is the index of the tapped dialog item, and that number is handed to
			// PubUtil.call.
			PubUtil.call(context, phoneArray[which]);
		}
	}

	/** 弹出号码列表供选择拨打 */
	private void callBusiness(String phoneNum){
		// The raw number may hold several entries. PubUtil.getPhoneArray splits it, and each
		// resulting string becomes one dialog item.
		String[] phoneArray = PubUtil.getPhoneArray(phoneNum);
		new AlertDialog.Builder(context).setTitle("拨打电话")
				.setItems(phoneArray, new PhoneListener(phoneArray)).create().show();
	}
}
