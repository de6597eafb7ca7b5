/*
 * Hosts one shop-related fragment, chosen by the "target" string extra, in the R.id.content
 * container below a header bar. The values "league_shop", "takeout", "server" and "buy" each
 * select a different fragment. For "league_shop" the header's extra image is also shown, and its
 * clicks are forwarded to whichever MapClick was registered through setMapClick. onCreate calls
 * initView before initData because initData uses the header bar that initView looks up.
 */
package cn.torritra.plotwiki.ui.activity.shopmail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.fragment.shopmail.ConsumeFragment;
import cn.torritra.plotwiki.ui.fragment.shopmail.LeagueFragment;
import cn.torritra.plotwiki.ui.fragment.shopmail.ServerFragment;
import cn.torritra.plotwiki.ui.fragment.shopmail.TakeOutFragment;
import cn.torritra.plotwiki.ui.view.HeaderBar5;

import cz.msebera.android.httpclient.util.TextUtils;

/**
 * 邻里服务 -- 联盟商铺Fragment容器（外卖、商铺等）
 */
public class FragmentContentActivity extends FragmentActivity {

    private static final String TAG = FragmentContentActivity.class.getSimpleName();
    private HeaderBar5 default_headerbar;
    /**
     * Callback registered through setMapClick; while it is null, taps on the header image do
     * nothing.
     */
    private MapClick mapClick;
    private Fragment targetFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_frg);
        initView();
        initData();
    }

    void initView(){
        default_headerbar = (HeaderBar5) findViewById(R.id.default_headerbar);

    }
    void initData(){

        //获取intent中的“想要显示的Fragment”信息，加载到Content中
        String extra = getIntent().getStringExtra("target");
        if (!TextUtils.isBlank(extra)) {//extra不为空
            if (extra.equals("league_shop")) {
                targetFragment = new LeagueFragment();
                default_headerbar.setOtherimgVisible();
                default_headerbar.setOtherimgClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mapClick is read when the tap happens, not when the listener is built,
                        // so a callback registered after initData has run still receives clicks.
                        if (mapClick != null) {
                            mapClick.mapClick();
                        }

                    }
                });

            } else if (extra.equals("takeout")) {
                targetFragment = new TakeOutFragment();
            } else if (extra.equals("server")) {
                targetFragment = new ServerFragment();
            } else if (extra.equals("buy")) {
                targetFragment = new ConsumeFragment();
            }
        }
        // The fragment is added only when the container is empty, because after the activity is
        // recreated the fragment manager restores the earlier fragment, and adding another would
        // stack a second one on top.
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, targetFragment);
            transaction.commit();
        }
    }
    public void setMapClick(MapClick mapClick){
        this.mapClick=mapClick;
    }
    /**
     * Lets another component, for example the hosted fragment, react to taps on the header's map
     * image through setMapClick.
     */
    public interface  MapClick{
        public void mapClick();
    }
}
