/*
 * Lets the user pick a nearby residential plot (小区) and sends its id and name back as the activity
 * result. onCreate copies the coordinates from LocationHolder and reads the user id and default
 * plot id from the launching Intent. It wires the list and adapter, and when a network is
 * available it sends the coordinates with PlotListHandler as the callback. PlotListHandler fills
 * plotList, which PlotAdapter draws, and preselects the plot matching default_plotid. Row taps
 * move selectedIndex, and the save button returns the selected entry with result code 101.
 */
package cn.torritra.plotwiki;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.baidumap.LocationHolder;
import cn.torritra.util.HttpManager;
import cn.torritra.util.NetworkUtils;
import cn.torritra.widget.HeaderBar;

import com.a.a.a.r;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixPlotPositionActivity extends BaseActivity {
	private HeaderBar headerBar;
	double latitude = 0.0d;// 纬度
	double longitude = 0.0d;// 经度
	Button saveButton;
	private ListView plotListView=null;// 小区列表ListView
	/**
	 * Each element is a HashMap with keys lat, lng, plot_name and plotid, where plotid is a Long;
	 * only PlotListHandler adds to it.
	 */
	List plotList = new ArrayList();// 小区信息集合
	long pendingId = 0;
	String userId;//用户ID
	/**
	 * Starts at 0, so the first plot is highlighted unless default_plotid matches a later one; it
	 * is not kept below plotList.size(), which onClick checks.
	 */
	int selectedIndex = 0;
	String defaultPlotId;
	boolean firstLoad = true;
	public PlotAdapter plotAdapter=null;//小区列表adapter
    private View footerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fixplotposition);
		headerBar = (HeaderBar) findViewById(R.id.myplotsheader);
		headerBar.setTitle("定位小区");
		saveButton = (Button) findViewById(R.id.fixplotposition_btn_save);
		// Copied once, so location updates that arrive after this screen opens are not used.
		latitude = LocationHolder.latitude;
		longitude = LocationHolder.longitude;
		Intent intent = getIntent();
		userId = intent.getStringExtra("userid");
		defaultPlotId = intent.getStringExtra("default_plotid");
		LayoutInflater inflater = LayoutInflater.from(this);
        footerView = inflater.inflate(R.layout.listfooter, null);
		plotListView = (ListView) findViewById(R.id.plotslist);
        // Added before setAdapter, which older ListView versions require; it stays until a JSON
        // response is parsed.
        plotListView.addFooterView(footerView);
		plotAdapter = new PlotAdapter(this);
		plotListView.setAdapter(plotAdapter);
        plotListView.setOnItemClickListener(new ItemClickListener());
		// With no network nothing is requested, so the list stays empty and the footer stays in
		// place.
		if (NetworkUtils.isNetworkAvailable(this)) {
			r params = new r();
			params.a("long", longitude + "");
			params.a("lat", latitude + "");
			HttpManager.getClient().a("http://service.example/app/m/p/plot/nearist", params,
					new PlotListHandler());
			Log.i("long", longitude + "");
			Log.i("lat", latitude + "");
			Log.i("url", "http://service.example/app/m/p/plot/nearist");
		}
	}

    private class ItemClickListener implements OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?>arg0,View arg1,int position,long arg3)
        {
            Log.i("下标为：",position+"");
            // The footer is a row too: tapping it sets selectedIndex to plotList.size(), and
            // onClick then ignores it.
            selectedIndex=position;
            // Forces every visible row through getView again, so the old highlight is cleared and
            // the new one drawn.
            plotAdapter.notifyDataSetInvalidated();
        }
    }
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.fixplotposition_btn_save:
			// Covers an empty list and a footer tap, where no map exists at selectedIndex.
			if (selectedIndex >= plotList.size()) {
				break;
			}
			Intent intent = new Intent(FixPlotPositionActivity.this,
					SetAccountActivity.class);
			// plotid is held as a Long, so it is turned into decimal text, e.g. 42 becomes "42".
			intent.putExtra("plotid", ((Long) ((Map) plotList.get(selectedIndex)).get("plotid")).toString());
			intent.putExtra("plot_name", (String) ((Map) plotList.get(selectedIndex)).get("plot_name"));
			// The Intent is only handed back as result data; the SetAccountActivity class set on
			// it is not started here.
			setResult(101, intent);
			finish();
		default:
			break;
		}
	}

	public class PlotAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public PlotAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return plotList.size();
		}

		@Override
		public Object getItem(int paramInt) {
			// Returns only the plotid value, not the whole map.
			return ((Map) plotList.get(paramInt)).get("plotid");
		}

		@Override
		public long getItemId(int paramInt) {
			return paramInt;
		}

		@Override
		public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
			Map m = (Map) plotList.get(paramInt);
			ViewHolder viewHolder;
			// A recycled row already carries its ViewHolder in its tag, which saves repeated
			// findViewById calls.
			if (paramView == null) {
				paramView = inflater.inflate(R.layout.plotitem, null);
				viewHolder = new ViewHolder();
				viewHolder.idText = (TextView) paramView.findViewById(R.id.plotid);
				viewHolder.nameText = (TextView) paramView.findViewById(R.id.plotname);
				paramView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) paramView.getTag();
			}
			long plotid = ((Long) m.get("plotid")).longValue();
			viewHolder.idText.setText(plotid + "");
			viewHolder.nameText.setText((String) m.get("plot_name"));
			// Both branches set colours because a recycled row keeps the previous row's highlight.
			if (paramInt == selectedIndex) {
				paramView.setBackgroundResource(R.drawable.fixposition_listview_choose);
				viewHolder.nameText.setTextColor(Color.WHITE);
			} else {
				paramView.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.nameText.setTextColor(Color.BLACK);
			}
			return paramView;
		}

		class ViewHolder {
			TextView idText;
			TextView nameText;
		}
	}

	private class PlotListHandler extends com.a.a.a.g {
		@Override
		public void a() {
		}

		@Override
		public void a(JSONObject paramJSONObject) {
			try {
				JSONArray jsonArray = (JSONArray) paramJSONObject.get("plotList");
				for (int i = 0; i < jsonArray.length(); i++) {
					Map m =new HashMap();
					JSONObject plotInfo = jsonArray.getJSONObject(i);
					long plotid = plotInfo.getLong("plotid");
					m.put("lat", plotInfo.getDouble("lat"));
					m.put("lng", plotInfo.getDouble("lng"));
					m.put("plot_name", plotInfo.getString("plot_name"));
					m.put("plotid", plotid);
					plotList.add(m);
					// Matches as text, e.g. plotid 42 matches "42"; if several match, the last
					// index wins.
					if (defaultPlotId.equals(plotid+"")) {
						selectedIndex = i;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"服务器出错了，请稍后再试吧~", Toast.LENGTH_SHORT).show();
			}
            // Runs even after a JSONException, so the save button appears with whatever entries
            // were parsed before the error.
            plotListView.removeFooterView(footerView);
			saveButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void a(Throwable throwable) {
			Log.e("hch", " onFailure" + throwable.toString());
			Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
		}
	}
}
