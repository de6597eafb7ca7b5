/*
 * Shows channel items as text rows inflated from subscribe_category_item, each labelled with the
 * item's module name. It keeps a visibility flag and a pending removal index. setRemove stores
 * that index and remove deletes the item at it, and each of these calls notifyDataSetChanged. The
 * list is held by reference and changed in place.
 */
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
 * 手机自身推荐栏目适配器
 *
 */
public class OtherAdapters extends BaseAdapter {
	/** 是否可见 */
	boolean isVisible = true;
	/** 要删除的position */
	public int remove_position = -1;
	
	public List<NeighbourTabItemsss> channelList;
	private Context context;
	private TextView item_text;
	public OtherAdapters(Context context, List<NeighbourTabItemsss> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public NeighbourTabItemsss getItem(int position) {
		// An empty list gives null, and an index out of range throws from the list.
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
		// A fresh row is inflated every time, and the recycled convertView is not used.
		View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
		item_text = (TextView) view.findViewById(R.id.text_item);
		NeighbourTabItemsss channel = getItem(position);
		item_text.setText(channel.getModule_name());
		if (!isVisible && (position == -1 + channelList.size())) {
		}
		if(remove_position == position){
		}
		return view;
	}
	/** 获取频道列表 */
	public List<NeighbourTabItemsss> getChannnelLst() {
		return channelList;
	}
	/** 添加频道列表 */
	public void addItem(NeighbourTabItemsss channel) {
		// Unlike getCount, there is no null check here, so the list must be set before items are
		// added.
		channelList.add(channel);
		notifyDataSetChanged();
	}
	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}
	/** 删除频道列表 */
	public void remove() {
		// This needs setRemove to have been called with a valid index, because with -1 the list
		// throws IndexOutOfBoundsException.
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}
	/** 设置频道列表 */
	public void setListDate(List<NeighbourTabItemsss> list) {
		// No notify happens here, so the caller must refresh the adapter to show the new list.
		channelList = list;
	}
	/** 获取是否可见 */
	public boolean isVisible() {
		return isVisible;
	}
	/** 设置是否可见 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}
	
}
