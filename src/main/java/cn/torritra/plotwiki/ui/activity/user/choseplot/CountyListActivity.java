/*
 * Lists the districts of the city whose id arrives in the "cityid" Intent extra, and hands the
 * user's pick back to the caller. onCreate runs init, getCountry and setDataToView in that order.
 * init reads cityid and finds the views, getCountry loads the counties table from
 * GetCountryInfoDao, and setDataToView binds that table to the ListView. A tapped row is written
 * to the static UserSelectedAddress fields rather than into the result Intent, and the activity
 * then finishes with RESULT_OK.
 */
package cn.torritra.plotwiki.ui.activity.user.choseplot;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.db.GetCountryInfoDao;
import cn.torritra.plotwiki.domain.location.LocationCountry;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.adapter.SubseriesAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.TransitionTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class CountyListActivity extends BaseActivity {
    private static final String TAG = "CountyListActivity";
    private int countyCount = 0;
    /**
     * One row per district, indexed by list position; the click handler reads column 0 as the id
     * and column 1 as the name.
     */
    private String[][] counties;
    private ListView lv;
    private Intent intent;
    private String cityid;
    private HeaderBar bar = null;
    private ImageView line;
    private TextView selectadd_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDebugUtils.i(TAG, "onCreate");
        setContentView(R.layout.citys_citylist);
        init();
        getCountry();
        setDataToView();
    }

    private void init() {
        intent = getIntent();
        cityid = intent.getStringExtra("cityid");
        Log.i(TAG, "选中城市的地址:" + cityid);

        bar = (HeaderBar) findViewById(R.id.hb_city);
        bar.setTitle("选择区县");

        lv = (ListView) findViewById(R.id.listview_city);
    }

    private void getCountry() {
        // Only the first four characters of cityid form the lookup key, e.g. "123456" gives
        // "1234". cityid must be non-null and at least four characters long, or substring throws.
        String key = cityid.substring(0, 4);
        Log.i(TAG, "执行getCountry;关键key" + key);
        GetCountryInfoDao gcid = new GetCountryInfoDao(getApplicationContext());
        LocationCountry lc = gcid.getCountries(key);
        countyCount = lc.getCountryCount();
        counties = lc.getCountries();
        // With no rows the activity shows an error toast and finishes. finish() only requests
        // closing, so the rest of onCreate still runs after this return.
        if (countyCount == 0) {
            MyDebugUtils.e(TAG, "没有区县数据");
            Toast.makeText(getApplicationContext(), "数据错误", Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }

        Log.i(TAG,
                "选中城市的地址:" + cityid + "第一个乡镇的信息-->名称:" + counties[0][0] + ";id:"
                        + counties[0][1]);
    }

    private void setDataToView() {
        lv.setAdapter(new SubseriesAdapter(CountyListActivity.this, getData()));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes counties directly, which relies on getData producing one entry
                // per row in the same order.
                String countyId = counties[position][0];
                String countyName = counties[position][1];
                returnResult(countyId, countyName);
            }
        });
    }

    private void returnResult(String countyId, String countyName) {
        // The caller reads the choice from these static fields; the returned Intent carries no
        // extras.
        UserSelectedAddress.area = countyName;
        UserSelectedAddress.areaCode = countyId;
        MyDebugUtils.e(TAG, "citycode=" + countyId);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    public List<String> getData() {
        List<String> data = new ArrayList<>();
        data = TransitionTypeUtils.ChangeStringArrayToList(counties);
        return data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyDebugUtils.i(TAG, "ondestroy");
    }

}
