/*
 * Shows the province list and starts CityListActivity for the tapped row, passing that row's id
 * and name as extras. onCreate sets the layout, then finds the views, loads the provinces table
 * from GetProvincesInfoDao, binds the adapter and attaches the click listener. initData must run
 * before initAdapter because getData reads provinces. When the started activity returns, this one
 * stores a location keyed on UserSelectedAddress.areaCode, passes RESULT_OK on, and closes itself
 * whatever the result.
 */
package cn.torritra.plotwiki.ui.activity.user.choseplot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.db.GetProvincesInfoDao;
import cn.torritra.plotwiki.db.SetCityLocationByIdDao;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.adapter.SubseriesAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar5;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.TransitionTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class ProvinceListActivity extends BaseActivity {
    private static final String TAG = "ProvinceListActivity";
    private Context mcontext;
    /**
     * Each row holds the province id in column 0 and the display name in column 1, as
     * startCityListActivity reads them.
     */
    private String[][] provinces;
    private HeaderBar5 bar;
    private ListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citys_provincelist);
        initView();
        initData();
        initAdapter();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyDebugUtils.i(TAG, "onstart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyDebugUtils.i(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyDebugUtils.i(TAG, "ondestroy");

    }

    private void initAdapter() {
        lv.setAdapter(new SubseriesAdapter(ProvinceListActivity.this, getData()));
    }

    private void initView() {
        // Kept as the Context for the Intent that launches CityListActivity.
        mcontext = ProvinceListActivity.this;
        lv = (ListView) findViewById(R.id.listview_province);
        bar = (HeaderBar5) findViewById(R.id.hp_provinces);
        bar.setTitle("请选择直辖市或省份");
    }

    private void initData() {
        GetProvincesInfoDao gpid = new GetProvincesInfoDao(
                getApplicationContext());
        provinces = gpid.getProvinces().getProvice();
    }

    private void initListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                startCityListActivity(position);
            }
        });
    }

    private void startCityListActivity(int i) {
        Intent intent = new Intent(mcontext, CityListActivity.class);
        intent.putExtra("provinceid", provinces[i][0]);
        intent.putExtra("provincename", provinces[i][1]);
        // Request code 1 is not checked in onActivityResult, so any returning result is handled
        // the same way.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyDebugUtils.i(TAG, "onActivityResult");
        // The selection comes from the static UserSelectedAddress fields, not from the data
        // Intent, which may be null.
        if (resultCode == RESULT_OK) {
            MyDebugUtils.i(TAG, "执行到onActivityResult");

            String cityname = UserSelectedAddress.city;
            String citycode = UserSelectedAddress.areaCode;
            getLocation(citycode, cityname);
            // Only a RESULT_OK child result is passed on as RESULT_OK; otherwise this activity
            // finishes with the default cancelled result.
            setResult(RESULT_OK);

        } else {
            MyDebugUtils.e(TAG, "结果接受失败");

        }
        // Runs on both branches, so returning from the city list always closes the province list
        // too.
        finish();
    }

    private void getLocation(String areaCode, String cityName) {
        SetCityLocationByIdDao settd = new SetCityLocationByIdDao(
                getApplicationContext());
        settd.storeLocation(areaCode);

    }

    public List<String> getData() {
        List<String> data = new ArrayList<>();
        data = TransitionTypeUtils.ChangeStringArrayToList(provinces);
        return data;
    }

}
