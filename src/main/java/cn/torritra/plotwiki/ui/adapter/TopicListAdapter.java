/*
 * Shows topics in a list, one row per Topic with title, author, time and comment count. getView
 * fills a ViewHolder that is created once per inflated row and stored as its tag, then rebinds it
 * from getItem on every call, whether the row is new or recycled.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.communicate.Topic;
import cn.torritra.plotwiki.utils.FontUtil;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	FontUtil fontUtil;

	List<Topic> topicList;

	/**
	 * The list is kept as given, so later changes to it show up once the list view asks the
	 * adapter again.
	 */
	public TopicListAdapter(Context context, List<Topic> topicList) {
		this.context = context;
		this.topicList = topicList;
		fontUtil = new FontUtil(MyApplication.getInstance().width, MyApplication.getInstance().height);
	}

	@Override
	public int getCount() {
		return topicList.size();
	}

	/**
	 * Returns Topic rather than Object, so getView needs no cast; positions are not range-checked.
	 */
	@Override
	public Topic getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
						ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_topics, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.topic_title);
			holder.man = (TextView) convertView.findViewById(R.id.topic_man);
			holder.time = (TextView) convertView.findViewById(R.id.topic_time);
			holder.comment_count = (TextView) convertView
					.findViewById(R.id.topic_comment_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Topic item = getItem(position);
		// Binding is skipped only when the list itself holds a null entry.
		if (item != null) {
			holder.time.setText(item.getTime());
			holder.man.setText(item.getMan());
			// Concatenating an empty string turns the count into text, so setText receives a
			// CharSequence rather than a number that could be taken as a resource id.
			holder.comment_count.setText(item.getComment_count() + "");
			holder.title.setText(item.getTitle());
		}
		return convertView;
	}

	public static class ViewHolder {

		TextView title;
		TextView man;
		TextView time;
		TextView comment_count;

	}

}
