/*
 * Shows channel items as text rows in a grid or list, each showing the item's module name. A row
 * can be blanked in two ways: hiding the last row through setVisible(false), or marking a row with
 * setRemove. Removal is done in steps: setRemove marks the index and blanks that row, getRemove
 * returns the marked item, and remove deletes it and clears the mark. The list is shared with the
 * caller and is changed in place.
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
import cn.torritra.plotwiki.utils.MyDebugUtils;

import java.util.List;

/**
 * 手机自身推荐栏目适配器
 *
 */
public class OtherAdapter extends BaseAdapter {
	private static final String TAG = OtherAdapter.class.getSimpleName();
	/** 是否可见 */
	boolean isVisible = true;
	/** 要删除的position */
	public int remove_position = -1;
	
	public List<NeighbourTabItemsss> channelList;
	private Context context;
	private TextView item_text;
	public OtherAdapter(Context context, List<NeighbourTabItemsss> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so no other method is called for a position.
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public NeighbourTabItemsss getItem(int position) {
		// An empty list gives null, while an index past the end of a non-empty list throws from
		// the list.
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
		// A new row is inflated on each call and convertView is never reused, so there is no stale
		// text to clear.
		View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
		item_text = (TextView) view.findViewById(R.id.text_item);
		NeighbourTabItemsss channel = getItem(position);
		item_text.setText(channel.getModule_name());
		// When isVisible is false, the last row keeps its place but shows no text.
		if (!isVisible && (position == channelList.size() - 1)) {
			item_text.setText("");
		}
		// The marked row stays blank until remove() deletes it and resets the mark.
		if(remove_position == position){
			item_text.setText("");
		}
		return view;
	}
	/** 获取频道列表 */
	public List<NeighbourTabItemsss> getChannnelLst() {
		return channelList;
	}
	/** 添加频道列表 */
	public void addItem(NeighbourTabItemsss channel) {

		// When the list is null, the item is dropped without any error.
		if (channelList != null) {
			MyDebugUtils.i(TAG, "channelList:"+channelList.size());
			channelList.add(channel);
			notifyDataSetChanged();
		}
		
	}
	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		MyDebugUtils.i(TAG, "setRemove:"+remove_position);
		notifyDataSetChanged();
	}
	/**
	 * 获取remove的数据
	 * @return
	 */
	public Object getRemove() {
		// This needs setRemove to have been called with a valid index first, because with the
		// default -1 the list throws IndexOutOfBoundsException.
		return channelList.get(remove_position);
	}
	/** 删除频道列表 */
	public void remove() {
		// remove_position is an int, so this calls remove by index, not remove by object.
		// Resetting it to -1 afterwards means no row is blanked.
		channelList.remove(remove_position);
		MyDebugUtils.i(TAG, "remove:"+remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}
	/** 设置频道列表 */
	public void setListDate(List<NeighbourTabItemsss> list) {
		// This does not call notifyDataSetChanged, so the new list appears only after a later
		// notify.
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
