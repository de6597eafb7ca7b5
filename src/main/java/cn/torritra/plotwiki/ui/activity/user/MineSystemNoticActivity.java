/*
 * System-notice screen with two lists: plain system notices and notices of businesses the user has
 * marked. Each onStart requests page 1 of the notice API; BaseDataHandler parses the reply into a
 * SystemNoticeResponse and posts it to NoticHandler. On success, parseSystemNotice refills both
 * backing lists in place, and the adapters, which hold those same lists, are notified. Tapping a
 * system notice opens its message in a detail screen when the network is available, and tapping a
 * mark notice opens that business by id.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.notice.SystemNotice;
import cn.torritra.plotwiki.domain.notice.SystemNoticeResponse;
import cn.torritra.plotwiki.domain.services.business.BusinessMarkNotice;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MineSystemNoticActivity extends BaseActivity {

	public static final String TAG = "MineSystemNotic";

	private ListView systemListView, markNoticeListView;
	private BaseAdapter system_adapter, mark_adapter;
	/**
	 * Created once and shared by reference with the adapters; parseSystemNotice clears and refills
	 * them rather than replacing them, so the adapters see the new rows.
	 */
	private List<SystemNotice> systemNoticeList = new ArrayList<SystemNotice>();
	private List<BusinessMarkNotice> businessMarkNoticeList = new ArrayList<BusinessMarkNotice>();
	/**
	 * Message text of the last tapped system notice, passed to the detail screen.
	 */
	private String content;
	/**
	 * Built in initView; onCreate runs before onStart, so it exists before loadcontent passes it
	 * to the request.
	 */
	private Handler noticeHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_systemnotic);
		initView();
	}

	private void loadcontent() {
		RequestParams params = new RequestParams();
		// Always requests the first page; the screen has no paging.
		params.put("page", 1);

		String getUrl = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.System.GET_SYSTEM_NOTICE, params);
		MyDebugUtils.i(TAG, "请求系统通知:" + getUrl);
		// BaseDataHandler is given SystemNoticeResponse.class as the type to parse the reply into
		// before posting it to noticeHandler.
		HttpUtil.getClient().get(getUrl, new BaseDataHandler(this, noticeHandler, SystemNoticeResponse.class));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads every time the screen becomes visible, so returning from a detail or business
		// screen refreshes both lists.
		loadcontent();
	}

	private void initView() {
		HeaderBar header = (HeaderBar) findViewById(R.id.headerbar);
		header.setTitle("系统通知");
		systemListView = (ListView) findViewById(R.id.list_systemnotice);
		markNoticeListView = (ListView) findViewById(R.id.list_marknotice);
		markNoticeListView.setOnItemClickListener(new MarkNoticeItemClickListener());

		noticeHandler = new NoticHandler();
		system_adapter = new SystemNoticesAdapter(systemNoticeList);
		mark_adapter = new MarkNoticesAdapter(businessMarkNoticeList);
		systemListView.setAdapter(system_adapter);
		systemListView.setOnItemClickListener(new ListViewItemClickListener());
		markNoticeListView.setAdapter(mark_adapter);
	}

	private class ListViewItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// An empty list makes the tap do nothing.
			if (systemNoticeList.size() == 0 || position - 1 > systemNoticeList.size())
				return;
			SystemNotice systemNotice = (SystemNotice) parent.getAdapter().getItem(position);
			content = systemNotice.getMessage();
			// With no network, the tap is ignored silently.
			if (PubUtil.checkNetWork(MineSystemNoticActivity.this)) {
				Intent intent = new Intent();
				intent.putExtra("content", content);
				intent.setClass(MineSystemNoticActivity.this, SystemNoticeDetialActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Receives BaseDataHandler results. LOAD_DATA_SUCCESS carries a SystemNoticeResponse in obj, LOAD_DATA_FAILED shows
	 * a load-failure toast, and the other codes only log.
	 */
	class NoticHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.LOAD_DATA_SUCCESS:
				MyDebugUtils.i(TAG, "Constants.LOAD_DATA_SUCCESS");
				SystemNoticeResponse systemNoticeResponse = (SystemNoticeResponse) msg.obj;
				parseSystemNotice(systemNoticeResponse);
				break;
			case Constants.LOAD_DATA_FINISH:
				MyDebugUtils.i(TAG, "Constants.LOAD_DATA_FINISH");
				break;
			case Constants.LOAD_DATA_FAILED:
				Toast.makeText(getApplicationContext(), "数据加载失败,请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case Constants.NO_COLLECT_INFO:
				MyDebugUtils.i(TAG, "Constants.NO_COLLECT_INFO");
				break;
			}
		}
	}

	/**
	 * A null system list leaves both lists unchanged, the mark list included. For example, a reply
	 * with 3 system notices and 2 mark notices replaces the rows with 3 and 2.
	 */
	private void parseSystemNotice(SystemNoticeResponse systemNoticeResponse) {

		List<SystemNotice> list = systemNoticeResponse.getSystemList();
		if (list != null) {
			systemNoticeList.clear();
			for (SystemNotice systemNotice : list) {
				systemNoticeList.add(systemNotice);
			}
			system_adapter.notifyDataSetChanged();
			businessMarkNoticeList.clear();
			for (BusinessMarkNotice mark_notice : systemNoticeResponse.getMarkNoticeList()) {
				businessMarkNoticeList.add(mark_notice);
			}
			mark_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shared by both adapters because both inflate the same item layout and set a single TextView.
	 */
	final class ViewHolder {
		TextView source;
	}

	private class SystemNoticesAdapter extends BaseAdapter {
		List<SystemNotice> slistdata;

		SystemNoticesAdapter(List<SystemNotice> slistdata) {
			super();
			this.slistdata = slistdata;
		}

		@Override
		public int getCount() {
			return slistdata.size();
		}

		@Override
		public Object getItem(int position) {
			return slistdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once, and its TextView is cached in the view tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(MineSystemNoticActivity.this)
						.inflate(R.layout.item_listview_minenotic, null);
				holder = new ViewHolder();
				holder.source = (TextView) convertView.findViewById(R.id.listview_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SystemNotice notice = slistdata.get(position);
			holder.source.setText("系统通知:" + notice.getMessage());
			return convertView;
		}
	}

	private class MarkNoticesAdapter extends BaseAdapter {
		List<BusinessMarkNotice> mlistdata;

		MarkNoticesAdapter(List<BusinessMarkNotice> mlistdata) {
			super();
			this.mlistdata = mlistdata;
		}

		@Override
		public int getCount() {
			return mlistdata.size();
		}

		@Override
		public Object getItem(int position) {
			return mlistdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MineSystemNoticActivity.this)
						.inflate(R.layout.item_listview_minenotic, null);
				holder = new ViewHolder();
				holder.source = (TextView) convertView.findViewById(R.id.listview_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BusinessMarkNotice notice = mlistdata.get(position);
			// Each mark row shows a fixed prefix followed by the business name.
			holder.source.setText("系统通知:" + "您已成功标注商家" + notice.getBusiness_name());
			return convertView;
		}
	}

	private class MarkNoticeItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped item comes from the adapter at that position, and its business_id selects
			// the business to open.
			BusinessMarkNotice notice = (BusinessMarkNotice) parent.getAdapter().getItem(position);
			BusinessesActivity.actionStart(MineSystemNoticActivity.this, notice.getBusiness_id());
		}
	}
}
