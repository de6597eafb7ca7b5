package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.NeighborandShop.NeighbourTabItemsss;

import java.util.List;

/**
 * 用户已订阅栏目的适配器（可拖动排序）
 */
public class DragAdapter extends BaseAdapter {
	/** 是否显示最后一项（移入动画进行中时隐藏） */
	boolean isVisible = true;
	/** 要删除的position */
	public int remove_position = -1;
	/**
	 * Holds the caller's list, so addItem, exchange and remove change that list too.
	 */
	public List<NeighbourTabItemsss> channelList;
	private Context context;

	public DragAdapter(Context context, List<NeighbourTabItemsss> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public NeighbourTabItemsss getItem(int position) {
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
		TextView item_text = (TextView) view.findViewById(R.id.text_item);
		item_text.setText(getItem(position).getModule_name());
		// 新加入的最后一项在移动动画结束前不显示
		if (!isVisible && position == channelList.size() - 1) {
			item_text.setText("");
		}
		// 要移走的一项在动画结束前显示为空
		if (remove_position == position) {
			item_text.setText("");
		}
		return view;
	}

	/** 添加频道 */
	public void addItem(NeighbourTabItemsss channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/** 拖动后交换位置：dragPosition处的频道移到dropPosition */
	public void exchange(int dragPosition, int dropPosition) {
		if (dragPosition == dropPosition) {
			return;
		}
		NeighbourTabItemsss dragItem = getItem(dragPosition);
		channelList.remove(dragPosition);
		channelList.add(dropPosition, dragItem);
		notifyDataSetChanged();
	}

	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/** 删除setRemove标记的频道 */
	public void remove() {
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/** 设置是否显示最后一项 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}
}
