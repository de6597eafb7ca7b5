/*
 * Fills a forum list with topics, using one of three row layouts chosen by each topic's numeric
 * type. getView builds a row through the matching TopicsView factory only when no recycled view is
 * passed in. It then always fills that row through the matching TopicsView process method. The
 * list given to the constructor is kept by reference, so callers change it and then call update to
 * refresh the rows.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.torritra.plotwiki.domain.neighborhood.home.TopicsListEntity;
import cn.torritra.plotwiki.ui.view.TopicsView;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import java.util.ArrayList;
import java.util.List;

public class PlotForumAdapter extends BaseAdapter {
	private static final String TAG = "PlotIndexAdapter";

	private static final int TYPE_ACTIVITY_TOPIC = 0;
	private static final int TYPE_COMMON_TOPIC = 1;
	private static final int TYPE_VOTE_TOPIC = 2;

	/**
	 * This must match the number of distinct values getItemViewType returns (0, 1 and 2), because
	 * ListView keeps one pool of recycled views per type.
	 */
	private static final int VIEW_COUNT = 3;

	private Context mContext;
	/**
	 * The empty ArrayList is replaced by the constructor argument, so a null argument makes
	 * getCount throw.
	 */
	private List<TopicsListEntity> topics = new ArrayList<TopicsListEntity>();
	private LayoutInflater mInflater;

	public PlotForumAdapter(Context context, List<TopicsListEntity> data) {
		mContext = context;
		topics = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		TopicsListEntity entity = (TopicsListEntity) getItem(position);
		// Type 1 maps to the activity layout and type 3 to the vote layout, and every other value
		// falls back to the common layout. For example, type 2 gives TYPE_COMMON_TOPIC.
		return entity.getType() == 1 ? TYPE_ACTIVITY_TOPIC
				: entity.getType() == 3 ? TYPE_VOTE_TOPIC : TYPE_COMMON_TOPIC;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// ListView hands back only a view of the same view type, so a non-null convertView already
		// has the layout this type needs.
		if (null == convertView) {
			MyDebugUtils.i(TAG, "对应convertView为空时");
			switch (type) {
			case TYPE_ACTIVITY_TOPIC:
				convertView = TopicsView.getActivityView(mInflater);
				break;

			case TYPE_VOTE_TOPIC:
				convertView = TopicsView.getVoteView(mInflater);
				break;

			case TYPE_COMMON_TOPIC:
				convertView = TopicsView.getCommonView(mInflater);
				break;

			default:
				// TODO 不可能执行到这里,抛出exception表明逻辑错误
				break;
			}
		}

		// This runs for both new and recycled rows, so every call binds the row to the topic at
		// position.
		switch (type) {
		case TYPE_ACTIVITY_TOPIC:
			TopicsView.processActivity(convertView,
					(TopicsListEntity) getItem(position));
			break;

		case TYPE_VOTE_TOPIC:
			TopicsView.processVote(convertView,
					(TopicsListEntity) getItem(position));
			break;

		case TYPE_COMMON_TOPIC:
			TopicsView.processCommon(convertView,
					(TopicsListEntity) getItem(position));
			break;

		default:
			// TODO 不可能执行到这里,抛出exception表明逻辑错误
			break;
		}
		return convertView;
	}

	/**
	 * 数据更新
	 */
	public void update() {
		// Call this after changing the list passed to the constructor, so the rows are bound
		// again.
		notifyDataSetChanged();
	}

}
