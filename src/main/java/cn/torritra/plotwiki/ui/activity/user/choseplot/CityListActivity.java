/*
 * Lists the cities of the province passed in the provinceid and provincename extras, and forwards
 * the chosen city to CountyListActivity. Cities come from GetCitiesInfoDao, keyed by the first two
 * characters of provinceid, as rows where index 0 is the code and index 1 the name. When the
 * county screen returns RESULT_OK, the city and province are written into the static
 * UserSelectedAddress fields and this screen finishes with RESULT_OK. Any other result still
 * finishes it, without setting a result. A province with exactly one city skips the list.
 */
package cn.torritra.plotwiki.ui.activity.user.choseplot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.db.GetCitiesInfoDao;
import cn.torritra.plotwiki.domain.location.LocationCity;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.adapter.SubseriesAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.TransitionTypeUtils;

import java.util.List;

public class CityListActivity extends BaseActivity {
	private int cityCount = 0;
	private String[][] citys;		// 所有获取的城市数据
	private ListView lv;
	private Intent i;
	private HeaderBar bar = null;
	private String TAG = "CityListActivity";
	private String provinceid,		// 当前所选择的省的编号
			provinceName;			// 当前所选择的省（自治区）
	/**
	 * These hold the row picked in showCountyList, so onActivityResult can report it after the
	 * county screen returns.
	 */
	private String cityName,cityCode;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citys_citylist);
		init();				// 初始化控件
		getCitys();			// 从数据库中得到数据
		setDataToView();	// 显示数据
		// A single city needs no choice: with cityCount 1, row 0 opens at once.
		if (cityCount == 1) {
			showCountyList(0);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MyDebugUtils.i(TAG, "onPause");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyDebugUtils.i(TAG, "onDestroy");
	}

	private void init() {
		i = getIntent();
		provinceid = i.getStringExtra("provinceid");
		provinceName = i.getStringExtra("provincename");
		bar = (HeaderBar) findViewById(R.id.hb_city);
		bar.setTitle("选择城市");
		lv = (ListView) findViewById(R.id.listview_city);
	}

	private void getCitys() {
		// 获取数据库中的链接
		String code = provinceid.substring(0, 2);
		GetCitiesInfoDao dao = new GetCitiesInfoDao(getApplicationContext());
		// 根据省的code 来获取数据库中的城市数据
		LocationCity lc = dao.getCitys(code);
		MyDebugUtils.i(TAG, "省份名称:" + this.provinceName + "关键参数:" + code);
		cityCount = lc.getCityCount();
		citys = lc.getCities();

		// 检查获得的数据
		if (cityCount == 0) {
			MyDebugUtils.e(TAG, "没有城市数据");
			Toast.makeText(getApplicationContext(), "数据错误", Toast.LENGTH_SHORT)
					.show();
		}
	}
	// 返回结果给修改界面
	private void returnResult(String cityCode, String cityName) {
		Intent data = new Intent();
		UserSelectedAddress.city = cityName;
		UserSelectedAddress.cityCode = cityCode;
		UserSelectedAddress.province = provinceName;
		UserSelectedAddress.provinceCode = provinceid;
		// 修改AreaAddress
		UserSelectedAddress.areaAddress = cityName + UserSelectedAddress.area;
		setResult(RESULT_OK, data);
		this.finish();
	}

	private void setDataToView() {
		lv.setAdapter(new SubseriesAdapter(this, getData()));
		// 点击项目后
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes citys directly, so the adapter's list must keep the array's
				// row order.
				showCountyList(position);
			}
		});
	}

	private void showCountyList(int position) {
		cityName = citys[position][1];
		cityCode = citys[position][0];
		// 跳到县列表
		Intent intent = new Intent(this, CountyListActivity.class);
		intent.putExtra("cityid", this.citys[position][0]);
		intent.putExtra("cityname", this.citys[position][1]);
		// onActivityResult does not check request code 1, so it handles any returning activity the
		// same way.
		this.startActivityForResult(intent, 1);
	}
	
	// 接收到countylist的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyDebugUtils.i(TAG, "onActivityResult");
		if(resultCode==RESULT_OK){
			returnResult(cityCode,cityName);
		} else {
			MyDebugUtils.i(TAG, "结果返回失败");
		}
		// This runs on both paths, so backing out of the county list also closes this screen and
		// returns to whatever started it.
		finish();
	}
	
	/**
	 * 转换为list
	 * @return
	 */
	public List<String> getData() {
		return TransitionTypeUtils.ChangeStringArrayToList(citys);
	}
}
