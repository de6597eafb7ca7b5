/*
 * Shows the list of sub-sites the user follows. onCreate finds the views, wires the back button,
 * sends one GET for page 1 and then sets a MyAttentionAdapter over zoning_sites. BaseDataHandler
 * receives the response, is given MyAttentionEntity.class and mAttentionHandler, and the parsed
 * entity arrives in handleMessage. There, processAttentionData appends the sites and the adapter
 * is notified. An empty or missing site list shows a toast and closes the screen.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.site.Zoning_site;
import cn.torritra.plotwiki.domain.user.MyAttentionEntity;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.adapter.MyAttentionAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注 --
 */
public class MyAttentionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MyAttentionActivity";
    private ImageView back;
    private ListView mListView;
    //分站列表
    private List<Zoning_site> zoning_sites = new ArrayList<>();
    //适配器
    private MyAttentionAdapter mMyAttentionAdapter;
    /**
     * Created during field initialisation, so it is tied to the looper of the thread that
     * constructs the activity; it is the target BaseDataHandler is given for load results.
     */
    private MyAttentionHandler mAttentionHandler = new MyAttentionHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        initView();
        setListener();
        initData();
        initAdapter();

    }

    public void initView() {
        back = (ImageView) findViewById(R.id.my_attention_back);/*返回*/
        mListView = (ListView) findViewById(R.id.my_attention_list) ;/*列表*/
    }

    public void setListener() {
        back.setOnClickListener(this);
    }


    private void initData() {

        RequestParams params = new RequestParams();
        // Only the first page is ever requested here; no later pages are loaded.
        params.put("page", "1");
        params.put("siteId", "");

        // The finished URL is logged and also passed to BaseDataHandler together with the request.
        String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_GET_MYATTENTION, params);
        MyDebugUtils.i("TAG", "请求关注的分站:"+url);
        HttpUtil.getClient().get(url,
                new BaseDataHandler(this, mAttentionHandler, MyAttentionEntity.class, url));
    }


    private void initAdapter() {
        mMyAttentionAdapter = new MyAttentionAdapter(this , zoning_sites);
        mListView.setAdapter(mMyAttentionAdapter);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.my_attention_back:
                finish();
                break;
            default:
                break;
        }

    }

    private class MyAttentionHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Only LOAD_DATA_SUCCESS is handled; messages with any other what value are ignored.
            switch (msg.what) {
                case Constants.LOAD_DATA_SUCCESS: // data loaded successfully
                    MyDebugUtils.i("TAG", "LOAD_DATA_SUCCESS");

                    MyAttentionEntity attentionEntity = (MyAttentionEntity) msg.obj;
                    // A null entity is only logged; the list stays as it was and the screen stays
                    // open.
                    if (attentionEntity == null) {
                        MyDebugUtils.e("TAG", "AttentionEntity 为空");
                        return;
                    }

                    // Any exception from processing or notifying is caught and logged, so a
                    // malformed entity leaves the list unchanged instead of crashing.
                    try {
                        processAttentionData(attentionEntity); //加载数据
                        mMyAttentionAdapter.notifyDataSetChanged(); //刷新适配器
                    }catch(Exception e){
                        e.printStackTrace();
                        MyDebugUtils.e("TAG", "加载我关注的分站数据 出错");
                    }
                    break;
            }

        }
    }

    private void processAttentionData(MyAttentionEntity attentionEntity) {

        List<Zoning_site> sites = attentionEntity.getSiteList();
        // Sites are appended, not replaced; for example, a response with 3 sites grows
        // zoning_sites by 3 before the adapter is notified. A null or empty list shows a toast and
        // finishes the activity.
        if(sites != null && sites.size() > 0){
            zoning_sites.addAll(sites);
            MyDebugUtils.i(TAG, "zoning_sites:"+zoning_sites.size()+"--------------sites:"+sites.size());
        }else{
            Tos.show("暂时没有数据");
            finish();
        }
    }
}
