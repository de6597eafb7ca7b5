/*
 * Lists bus stops within 3000 m of the user's selected location, nearest first, using the Baidu
 * POI nearby search. onCreate binds the ListView to an adapter over busDatas, and loadData then
 * starts the search. The result listener either fills busDatas and refreshes the adapter, or shows
 * the noContent view with a toast. onDestroy destroys the PoiSearch that loadData creates.
 */
package cn.torritra.plotwiki.ui.fragment.plot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.adapter.PlotMapBusAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.utils.Tos;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;

import java.util.ArrayList;
import java.util.List;

public class MapSearchBus extends BaseActivity implements View.OnClickListener {

	private TextView busTitle;
	private ImageView closeView;
	private ListView mListView;
	private RelativeLayout noContent;

	/**
	 * The same list is handed to PlotMapBusAdapter; results are appended to it in place, so
	 * notifyDataSetChanged picks them up.
	 */
	private List<PoiInfo> busDatas = new ArrayList<PoiInfo>();
	private PlotMapBusAdapter mPlotMapBusAdapter;
	
	private PoiSearch mPoiSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plot_map_search_bus);
		initView();
		loadData();
		
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		busTitle = (TextView) findViewById(R.id.plot_map_search_title);
		closeView = (ImageView) findViewById(R.id.plot_map_search_close);
		mListView = (ListView) findViewById(R.id.plot_map_search_bus);
		noContent = (RelativeLayout) findViewById(R.id.noContent);
		
		mPlotMapBusAdapter = new PlotMapBusAdapter(busDatas, this);
		mListView.setAdapter(mPlotMapBusAdapter);
		
		closeView.setOnClickListener(this);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		Intent intent = getIntent();
		// The title comes from the launching intent, but the search keyword is fixed to the same
		// bus-stop text that Map passes as the title.
		String title = intent.getStringExtra("title");
		busTitle.setText(title);
		// Search radius in metres around the user's selected coordinates.
		int radius = 3000;
		PoiNearbySearchOption option = new PoiNearbySearchOption().location(
				new LatLng(UserSelectedAddress.myLatitude, UserSelectedAddress.myLongitude))
				.radius(radius).keyword("公交站")
				.sortType(PoiSortType.distance_from_near_to_far);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.searchNearby(option);
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			
			@Override
			public void onGetPoiResult(PoiResult result) {
				// A search error and an empty result both show the noContent view; only the toast
				// text differs.
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
					noContent.setVisibility(View.VISIBLE);
					Tos.show("检索失败:" + result.error);
				} else {
					if (result.getAllPoi().size() < 1) {
						noContent.setVisibility(View.VISIBLE);
						Tos.show("该地图未检索到公交站点!");
					} else {
						noContent.setVisibility(View.GONE);
						// Results are appended rather than replacing the list, so each callback
						// adds every POI it carries.
						busDatas.addAll(result.getAllPoi());
						mPlotMapBusAdapter.notifyDataSetChanged();
					}
				}
			}
			
			// Indoor and detail searches are never started here, so these callbacks do nothing.
			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult result) {}
			
			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.plot_map_search_close:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the search object that loadData created before the activity is torn down.
		mPoiSearch.destroy();
		super.onDestroy();
	}

}
