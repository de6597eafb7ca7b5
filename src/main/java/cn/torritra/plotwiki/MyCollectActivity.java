/*
 * Lists the user's collected businesses and lets the user open or call each one. When the network
 * is available, onCreate sends a collect request with the user id, and CollectResponseHandler
 * parses the reply. When offline, the last successful reply cached under userId + "collect" is
 * parsed by loadCollects instead. Both paths append Business objects to collectedItems, which
 * CollectAdapter renders through collectList, and they remove the loading footer or swap in the
 * empty-state text. Row taps open the detail screen while online, and call-button taps reach
 * onItemButtonClick.
 */
package cn.torritra.plotwiki;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.cache.DataCache;
import cn.torritra.plotwiki.activities.DetailBusinesses;
import cn.torritra.util.HttpManager;
import cn.torritra.util.NetworkUtils;
import cn.torritra.widget.HeaderBar;
import cn.torritra.widget.ItemActionListener;
import cn.torritra.widget.PoiListItem;

import com.a.a.a.g;
import com.a.a.a.r;
import com.data.db.entity.Business;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectActivity extends BaseActivity implements ItemActionListener {

	private ListView listView = null;
	/**
	 * Made to point at collectedItems in onCreate, so items appended by either parser are what
	 * getCount and getView see.
	 */
	private List collectList;
	private List collectedItems = new ArrayList();
	private BaseAdapter adapter;
	private boolean loadFinished = false;
	private DataCache cache;
	private View footerView;
	private JSONObject cachedResponse;

	private HeaderBar headerBar = null;
	/**
	 * Written by CollectItemClickListener from the tapped row just before it builds the detail
	 * intent.
	 */
	private long businessId;
	private String businessName;
	private String subTitle;
	private String imageUrl;
	String userId = "";
	private TextView emptyView = null;
	private String phoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycollect);

		headerBar = (HeaderBar) findViewById(R.id.mycollectheader);
		headerBar.setTitle("我的收藏");
		userId = MyApplication.getInstance().getPreferences().getString("userid", "");
		cache = DataCache.getInstance(this);

		if (NetworkUtils.isNetworkAvailable(this)) {
			r params = new r();
			params.a("userid", userId);
			HttpManager.getInstance().request("http://server.example/api/m/p/user/getmycollect", params,
					new CollectResponseHandler());
		}

		collectList = collectedItems;
		listView = (ListView) findViewById(R.id.collectlist);
		emptyView = (TextView) findViewById(R.id.nullinfo);
		adapter = new CollectAdapter(this, this);
		footerView = LayoutInflater.from(this).inflate(R.layout.listfooter, null);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		// The cache is read only when offline; online replies are written to it by
		// CollectResponseHandler under the same key.
		if (!NetworkUtils.isNetworkAvailable(this) && cache != null) {
			cachedResponse = cache.get(userId + "collect");
			if (cachedResponse != null) {
				loadCollects(cachedResponse);
			}
		}
	}

	/**
	 * Applies only when "isSuccess" is "1"; the "errorMessage" value tells an empty collection
	 * apart from a list. Items are appended without clearing the list, then the footer is removed
	 * once.
	 */
	private void loadCollects(JSONObject response) {
		try {
			String jsonResult = (String) response.get("isSuccess");
			if (jsonResult.equals("1")) {
				if (!response.getString("errorMessage").equals("暂无收藏")) {
					JSONArray collects = (JSONArray) response.get("business");
					for (int i = 0; i < collects.length(); i++) {
						JSONObject collect = collects.getJSONObject(i);
						Business newCollect = new Business();
						newCollect.setPhoneNumber(collect.getString("phone_number"));
						newCollect.setName(collect.getString("business_name"));
						newCollect.setNewComment(collect.getString("new_comment"));
						newCollect.setId(Long.valueOf(Long.parseLong(collect.getString("bid"))));
						newCollect.setSubTitle(collect.getString("sub_title"));
						// A logo of "img/a.png" becomes the base URL plus "/img/a.png"; an empty
						// logo leaves only the base URL, which both branches produce.
						String tmpLogoPath = collect.getString("logo");
						if (!tmpLogoPath.equals("")) {
							if (tmpLogoPath.charAt(0) != '/')
								tmpLogoPath = "/".concat(tmpLogoPath);
							newCollect.setLogo("http://images.example/ufiles" + tmpLogoPath);
						}
						else
							newCollect.setLogo("http://images.example/ufiles" + tmpLogoPath);
						collectedItems.add(newCollect);
					}
					adapter.notifyDataSetChanged();
					listView.removeFooterView(footerView);
				} else {
					emptyView.setText("您还没有收藏过商家或机构哦~");
					emptyView.setVisibility(View.VISIBLE);
					listView.removeFooterView(footerView);
					listView.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the phone number back from the tapped row's extraInfo; the placeholder text for "no
	 * contact" produces a toast instead of a call.
	 */
	@Override
	public void onItemButtonClick(final View row, final View button, final int position,
			int custedId) {
		switch (custedId) {
		case R.id.business_call:
			phoneNumber = ((PoiListItem) row).extraInfo;
			Log.e("tag", "正在拨打的电话是：" + phoneNumber);
			if (phoneNumber.equals("暂无联系方式"))
				Toast.makeText(getApplicationContext(), "该商家没有留下电话号码", Toast.LENGTH_SHORT).show();
			else
				NetworkUtils.callPhone(this, phoneNumber);
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates a fresh row on every getView call without reusing convertView; getItem and
	 * getItemId return fixed values, so callers read item data from the row views.
	 */
	public class CollectAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		ItemActionListener itemListener;

		public CollectAdapter(Context context, ItemActionListener listener) {
			inflater = LayoutInflater.from(context);
			itemListener = listener;
		}

		@Override
		public int getCount() {
			return collectList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("创建一行", "创建一行");
			View view = inflater.inflate(R.layout.resultitem, null);
			view.setOnClickListener(new CollectItemClickListener());
			PoiListItem row = (PoiListItem) view;
			Business item = (Business) collectList.get(position);
			// The id is bound as a string, and CollectItemClickListener parses it back to a long
			// when opening details.
			row.bind(item.getId().toString(), item.getName(), item.getNewComment(), item.getLogo(), item.getPhoneNumber());
			row.setSubTitle(item.getSubTitle());
			int id = row.callButton.getId();
			// Passes the call button's own id, which is the id that onItemButtonClick switches on
			// as R.id.business_call.
			row.callButton.setOnClickListener(new ItemButtonClickListener(this, view, parent, position, id));

			return view;
		}
	}

	/**
	 * Copies the row's bound fields into the activity and opens DetailBusinesses with them;
	 * offline taps do nothing.
	 */
	private class CollectItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PoiListItem selectedPoiItem = (PoiListItem) v;
			businessName = selectedPoiItem.name;
			businessId = (Long.parseLong(selectedPoiItem.poiId));
			phoneNumber = selectedPoiItem.extraInfo;
			imageUrl = selectedPoiItem.imageUrl;
			subTitle = selectedPoiItem.subTitle;
			if (NetworkUtils.isNetworkAvailable(MyCollectActivity.this)) {
				Intent detailActivity = new Intent();
				detailActivity.putExtra("name", businessName);
				detailActivity.putExtra("id", businessId);
				detailActivity.putExtra("imageUrl", imageUrl);
				detailActivity.putExtra("sub_title", subTitle);
				detailActivity.setClass(MyCollectActivity.this, DetailBusinesses.class);
				startActivity(detailActivity);
			}
		}
	}

	/**
	 * 用于获取用户收藏夹中商家信息的回调类
	 */
	private class CollectResponseHandler extends g {

		@Override
		public void a(JSONObject response) {
			try {
				String jsonResult = (String) response.get("isSuccess");
				if (jsonResult.equals("1")) {
					cache.put(userId + "collect", response);
					if (!response.getString("errorMessage").equals("暂无收藏")) {
						JSONArray collects = (JSONArray) response.get("business");
						for (int i = 0; i < collects.length(); i++) {
							JSONObject collect = collects.getJSONObject(i);
							Business newCollect = new Business();
							newCollect.setPhoneNumber(collect.getString("phone_number"));
							newCollect.setName(collect.getString("business_name"));
							newCollect.setNewComment(collect.getString("new_comment"));
							newCollect.setId(Long.valueOf(Long.parseLong(collect.getString("bid"))));
							newCollect.setSubTitle(collect.getString("sub_title"));
							String tmpLogoPath = collect.getString("logo");
							if (!tmpLogoPath.equals("")) {
								if (tmpLogoPath.charAt(0) != '/')
									tmpLogoPath = "/".concat(tmpLogoPath);
							}
							newCollect.setLogo("http://images.example/ufiles" + tmpLogoPath);
							collectedItems.add(newCollect);
						}
						adapter.notifyDataSetChanged();
						listView.removeFooterView(footerView);
					} else {
						emptyView.setText("您还没有收藏过商家或机构哦~");
						emptyView.setVisibility(View.VISIBLE);
						listView.removeFooterView(footerView);
						listView.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply shows a server-error toast; the Throwable override below shows
				// a network toast instead.
				Toast.makeText(getApplicationContext(), "服务器出错了，请稍后再试吧~", 0).show();
			}
		}

		@Override
		public void a() {
		}

		@Override
		public void a(Throwable e) {
			Log.e("collect", " onFailure" + e.toString());
			Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
		}
	}

}
