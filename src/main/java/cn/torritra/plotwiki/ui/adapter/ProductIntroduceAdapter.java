/*
 * Lists product description blocks, where each HashMap holds a "type" of either "text" or "image"
 * and a "value" that is HTML text or an image URL. getView reuses rows through a ViewHolder stored
 * as the view's tag, and it shows either the text view or the image view depending on the block
 * type. Images are limited to 300dp in height and to the width stored in MyApplication.width.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductIntroduceAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> dataMapList;
	private Context context;
	private int maxHeight, maxWidth;

	public ProductIntroduceAdapter(Context context, ArrayList<HashMap<String, String>> dataMapList) {
		this.context = context;
		this.dataMapList = dataMapList;
		// dip2px turns 300dp into pixels for the current screen density.
		maxHeight = DisplayUtil.dip2px(context, 300);
		maxWidth = MyApplication.width;
	}

	@Override
	public int getCount() {
		return dataMapList.size();
	}

	@Override
	public Object getItem(int position) {

		return dataMapList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.product_introduce_item, null);
			vh = new ViewHolder(convertView);
		}
		// The ViewHolder constructor stores itself as the tag, so this single read works for both
		// new and recycled rows.
		vh = (ViewHolder) convertView.getTag();
		HashMap<String, String> dataMap = dataMapList.get(position);

		// 判断此数据是文本还是图片，根据分类显示
		switch (dataMap.get("type")) {
		case "text": // 文本
			vh.editText.setVisibility(View.VISIBLE);
			vh.editImage.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(dataMap.get("value"))) {
				// Html.fromHtml parses the markup, and toString then keeps only the plain
				// characters, which drops any styling or links.
				vh.editText.setText(Html.fromHtml(dataMap.get("value")).toString());
			} else {
				// An empty or null text value hides the whole row's text view instead of showing
				// an empty line.
				vh.editText.setVisibility(View.GONE);
			}
			break;
		case "image": // 图片
			vh.editImage.setVisibility(View.VISIBLE);
			vh.editText.setVisibility(View.GONE);
			String url = dataMap.get("value");
			// The maximum sizes are set on every bind because a recycled image view may be reused
			// for any image block.
			vh.editImage.setMaxHeight(maxHeight);
			vh.editImage.setMaxWidth(maxWidth);
			ImageUtils.displayImage(url, vh.editImage);
			break;
		default:
			break;

		}

		return convertView;
	}

	private class ViewHolder {
		TextView editText;
		ImageView editImage;

		public ViewHolder(View parent) {
			editText = (TextView) parent.findViewById(R.id.product_introduce_item_tv);
			editImage = (ImageView) parent.findViewById(R.id.product_introduce_item_iv);
			parent.setTag(this);
		}
	}

}
