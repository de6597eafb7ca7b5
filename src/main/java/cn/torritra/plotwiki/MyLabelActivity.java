/*
 * Shows the signed-in user's labelled businesses in a list, fed either from the network or, when
 * offline, from a cached copy of the last good response. onCreate reads the user id from
 * preferences and, if a network is available, sends it through HttpManager.getClient() with a
 * BusinessLoadHandler. That handler caches the raw JSON under userId+"lable" and appends one Map
 * per business to the shared businesses list. When offline, loadBusinesses runs the same parsing
 * on the cached JSON. BusinessAdapter renders each Map as a PoiListItem; a row tap opens
 * DetailBusinesses, and the call button reaches onItemButtonClick.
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
import cn.torritra.util.HttpManager;
import cn.torritra.util.NetworkUtils;
import cn.torritra.plotwiki.activities.DetailBusinesses;
import cn.torritra.widget.HeaderBar;
import cn.torritra.widget.ItemActionListener;
import cn.torritra.widget.PoiListItem;

import com.a.a.a.g;
import com.a.a.a.r;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLabelActivity extends BaseActivity implements View.OnClickListener,ItemActionListener {
	String userId = "";
	private HeaderBar header;
	/**
	 * Raw list of Map rows with keys business_name, phone_number, new_comment, bid, sub_title and
	 * logo; both parse paths append to it and the adapter reads it by position, and nothing here
	 * clears it.
	 */
	private List businesses = new ArrayList();
	private ListView listView = null;
	private TextView emptyView  = null;
	private BaseAdapter adapter ;
	private long selectedId;
	private String selectedName;
	private String selectedImageUrl;
	private String selectedSubTitle;
	/**
	 * Holds the number stored by the last row tap or call-button press; onClick dials whatever is
	 * here.
	 */
	private String phoneNumber = "";
	private View footerView;
	private DataCache cache;
	private JSONObject cachedLabels;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.business_call:
			Log.i("打电话", "打电话");
			if (phoneNumber != "") {
				Log.e("tag", "正在拨打的电话是：" + phoneNumber);
				NetworkUtils.callPhone(MyLabelActivity.this, phoneNumber);
			} else {
				Toast.makeText(getApplicationContext(), "该商家没有留下电话号码", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycollect);
		
		header = (HeaderBar)findViewById(R.id.mycollectheader);
		header.setTitle("我的标注");
		// Falls back to an empty id when none is stored; the id is both the request parameter and
		// the prefix of the cache key.
		userId = MyApplication.getInstance().getPreferences().getString("userid", "");
		cache = DataCache.getInstance(this);
		if (NetworkUtils.isNetworkAvailable(MyLabelActivity.this)) {
			r uri = new r();
			uri.a("userid", userId);
			HttpManager.getClient().a("http://api.example/app/m/p/user/getmybiaozhu", uri,
					new BusinessLoadHandler());
		}
		
		listView = (ListView) findViewById(R.id.collectlist);
		emptyView = (TextView)findViewById(R.id.nullinfo);
		// The footer stays in the list until a parse path either finishes or hits a JSON error,
		// and each of those removes it.
		footerView = LayoutInflater.from(this).inflate(R.layout.listfooter, null);
		listView.addFooterView(footerView);
		adapter = new BusinessAdapter(this,this);
		listView.setAdapter(adapter);
		
		// The offline fallback reads the key the handler writes, e.g. user id "42" gives
		// "42lable"; when online the cache is never read.
		if(!NetworkUtils.isNetworkAvailable(this) && cache != null){
			cachedLabels = cache.getJson(userId+"lable");
			if(cachedLabels != null)
				loadBusinesses(cachedLabels);
		}
	}
	/**
	 * Mirrors the JSON overload of BusinessLoadHandler, minus caching and the error toast, so
	 * changes to the response format must be made in both places; if isSuccess is not "1", nothing
	 * happens and the footer stays.
	 */
	private void loadBusinesses(JSONObject result){
		try {
			String isSuccess = (String) result.get("isSuccess");
			if(isSuccess.equals("1")){
				// errorMessage must be present even on success, since getString throws
				// JSONException when it is missing; the value "暂无标注" switches to the empty state
				// instead of parsing.
				if (!result.getString("errorMessage").equals("暂无标注")) {
					JSONArray bussinesses = (JSONArray) result.get("business");
					// Every entry needs all six keys; a missing one throws, leaving the rows
					// appended so far in the list.
					for (int i = 0; i < bussinesses.length(); i++) {
						JSONObject business = bussinesses.getJSONObject(i);
						Map map = new HashMap();
						map.put("business_name",
								business.getString("business_name"));
						map.put("phone_number",
								business.getString("phone_number"));
						map.put("new_comment", 
								business.getString("new_comment"));
						map.put("bid", business.getString("bid"));
						map.put("sub_title", business.getString("sub_title"));
						String logo = business.getString("logo");
						if(!logo.equals("")){
							if(logo.charAt(0)!='/'){
								logo = "/"+logo;
							}
						}
						map.put("logo","http://images.example/ufiles"+logo);

						businesses.add(map);
					}
					// Notifying once after the loop refreshes the list a single time for the whole
					// batch.
					adapter.notifyDataSetChanged();
					listView.removeFooterView(footerView);
				} else {
					emptyView.setText("您还没有标注过商家或机构哦~");
					emptyView.setVisibility(View.VISIBLE);
					listView.removeFooterView(footerView);
					listView.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listView.removeFooterView(footerView);
		}
	}
	/*加载数据*/
	private class BusinessLoadHandler extends g {
		/**
		 * The no-argument overload does nothing.
		 */
		@Override
		public void a() {
		}

		/**
		 * Caches the whole response only when isSuccess is "1", and does so before checking
		 * errorMessage, so an empty-state reply is cached too and later shows the same empty
		 * message offline.
		 */
		@Override
		public void a(JSONObject result) {
			try {
				String isSuccess = (String) result.get("isSuccess");
				if(isSuccess.equals("1")){
					cache.putJson(userId+"lable",result);
					if (!result.getString("errorMessage").equals("暂无标注")) {
						JSONArray bussinesses = (JSONArray) result.get("business");
						for (int i = 0; i < bussinesses.length(); i++) {
							JSONObject business = bussinesses.getJSONObject(i);
							Map map = new HashMap();
							map.put("business_name",
									business.getString("business_name"));
							map.put("phone_number",
									business.getString("phone_number"));
							map.put("new_comment", 
									business.getString("new_comment"));
							map.put("bid", business.getString("bid"));
							map.put("sub_title", business.getString("sub_title"));
							String logo = business.getString("logo");
							if(!logo.equals("")){
								if(logo.charAt(0)!='/'){
									logo = "/"+logo;
								}
							}
							map.put("logo","http://images.example/ufiles"+logo);

							businesses.add(map);
						}
						adapter.notifyDataSetChanged();
						listView.removeFooterView(footerView);
					} else {
						emptyView.setText("您还没有标注过商家或机构哦~");
						emptyView.setVisibility(View.VISIBLE);
						listView.removeFooterView(footerView);
						listView.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Notifying here shows any rows appended before the failing entry.
				adapter.notifyDataSetChanged();
				listView.removeFooterView(footerView);
				Toast.makeText(getApplicationContext(), "数据加载失败，请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void a(Throwable error) {
			// This path neither removes the footer nor touches the list.
			Log.e("hch", " onFailure" + error.toString());
			Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试",
					Toast.LENGTH_SHORT).show();
		}
	}
	/*适配器*/
	public class BusinessAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		ItemActionListener listener;

		/**
		 * The activity passes itself as both context and listener.
		 */
		public BusinessAdapter(Context context, ItemActionListener listener) {
			this.inflater = LayoutInflater.from(context);
			this.listener = listener;
		}

		public int getCount() {
			// getView reads rows straight from businesses by position; getItem and getItemId
			// return fixed values.
			return businesses.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, final ViewGroup parent) {
			// A new row is inflated on every call, and the root of resultitem must be a
			// PoiListItem for the cast below.
			convertView = inflater.inflate(R.layout.resultitem, null);
			convertView.setOnClickListener(new ItemClickListener());
			final PoiListItem item = (PoiListItem) convertView;
			Map bussiness = (Map) businesses.get(position);
			// bind takes bid, name, comment, logo and phone in that order; the click handlers read
			// fields back from the PoiListItem.
			item.bind((String) bussiness.get("bid"),
					(String) bussiness.get("business_name"),
					(String) bussiness.get("new_comment"),
					(String) bussiness.get("logo"),
					(String) bussiness.get("phone_number"));
			item.setSubTitle((String) bussiness.get("sub_title"));
			int id = item.callButton.getId();
			// The button's own id travels with the listener, and onItemButtonClick acts only when
			// that id is R.id.business_call.
			item.callButton.setOnClickListener(new CallButtonClickListener(this, convertView, parent, position, id));
			return convertView;
		}
	}

	@Override
	public void onItemButtonClick(final View convertView, View item,
			final int position, final int id) {
		switch (id) {
		case R.id.business_call:
			// Stores the row's number in the shared field onClick also uses; the placeholder text
			// "暂无联系方式" means no number, so a toast is shown instead of a dial.
			phoneNumber = ((PoiListItem)convertView).extraInfo;
			Log.e("tag", "正在拨打的电话是：" + phoneNumber);
			if (phoneNumber.equals("暂无联系方式")) {
				Toast.makeText(getApplicationContext(), "该商家没有留下电话号码",
						Toast.LENGTH_SHORT).show();
			} else {
				NetworkUtils.callPhone(MyLabelActivity.this, phoneNumber);
			}
			break;
		}
	}
	/**
	 * Copies the tapped row's fields into the selected* fields and phoneNumber, then opens
	 * DetailBusinesses only when online; bid must parse as a long, e.g. "1024" becomes 1024L, and
	 * non-numeric text throws NumberFormatException.
	 */
	private class ItemClickListener implements View.OnClickListener {//条目的点击事件

		ItemClickListener() {
		}

		public void onClick(View convertView) {
			PoiListItem item = (PoiListItem) convertView;
			selectedName = item.name;
			selectedId = Long.parseLong(item.poiId);
			phoneNumber = item.extraInfo;
			selectedImageUrl = item.imageUrl;
			selectedSubTitle = item.subTitle;
			if (NetworkUtils.isNetworkAvailable(MyLabelActivity.this)) {
				Intent intent = new Intent();
				intent.putExtra("name", selectedName);
				intent.putExtra("id", selectedId);
				intent.putExtra("imageUrl", selectedImageUrl);
				intent.putExtra("sub_title", selectedSubTitle);
				intent.setClass(MyLabelActivity.this,
						DetailBusinesses.class);
				startActivity(intent);
			}
		}
	}
}
