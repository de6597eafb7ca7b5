/*
 * Adds reordering to OtherAdapter's channel list. exchange moves one item to a new index in the
 * list it shares with the caller, then refreshes the view.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;

import cn.torritra.plotwiki.domain.NeighborandShop.NeighbourTabItemsss;

import java.util.List;

/**
 * 用户已订阅栏目的适配器：与其他栏目的适配器相同，另可拖动排序
 */
public class DragAdapter extends OtherAdapter {

	public DragAdapter(Context context, List<NeighbourTabItemsss> channelList) {
		super(context, channelList);
	}

	/** 拖动后交换位置：dragPosition处的频道移到dropPosition */
	public void exchange(int dragPosition, int dropPosition) {
		// Returns early when nothing moves, which skips a needless refresh.
		if (dragPosition == dropPosition) {
			return;
		}
		NeighbourTabItemsss dragItem = getItem(dragPosition);
		// The item is removed before it is inserted, so the index applies to the shortened list.
		// For A B C D, exchange(0, 2) gives B C D, then B C A D.
		channelList.remove(dragPosition);
		channelList.add(dropPosition, dragItem);
		notifyDataSetChanged();
	}
}
