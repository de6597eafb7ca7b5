/*
 * Shows a screen of tool shortcuts and opens each one as a web page inside the app. initView finds
 * six rows and registers this activity as their click listener. onClick picks the page address and
 * title from the tapped view's id and then starts WebViewActivity. Every branch sends the same
 * jump=false and ref=entry extras, so only the url and the title differ between tools.
 */
package cn.torritra.plotwiki.ui.activity.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.URLConstants;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.utils.MyDebugUtils;

/**
 * 发现 -> 常用工具
 */

public class ToolsActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "ToolsActivity";
    private RelativeLayout weather;
    private RelativeLayout bus;
    private RelativeLayout airport;
    private RelativeLayout express;
    private RelativeLayout translation;
    private RelativeLayout star;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDebugUtils.i(TAG, "onCreate");
        setContentView(R.layout.activity_discovery_tools);
        initView();
    }

    private void initView() {
        // The field names do not match their ids here: bus holds tools_ticket and airport holds
        // tools_bus. onClick switches on the view id, so the field a row is stored in has no
        // effect on what opens.
        bus = (RelativeLayout) findViewById(R.id.tools_ticket);
        airport = (RelativeLayout) findViewById(R.id.tools_bus);
        express = (RelativeLayout) findViewById(R.id.tools_express);
        translation = (RelativeLayout) findViewById(R.id.tools_translate);
        star = (RelativeLayout) findViewById(R.id.tools_constellation);
        weather = (RelativeLayout) findViewById(R.id.tools_weather);


        bus.setOnClickListener(this);
        airport.setOnClickListener(this);
        express.setOnClickListener(this);
        translation.setOnClickListener(this);
        star.setOnClickListener(this);
        weather.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click; for an id with no matching case it is never started.
        Intent i = new Intent();
        switch (v.getId()) {

            case R.id.tools_weather:
                // 天气预报
                i.setClass(this, WebViewActivity.class);
                // The forecast page address is a fixed literal and takes no location from the
                // user's settings.
                i.putExtra("url", "http://m.weather.com.cn/mweather/101010100.shtml");
                i.putExtra("title", "天气预报");
                i.putExtra("jump", false);
                i.putExtra("ref", "entry");
                startActivity(i);
                break;

            case R.id.tools_bus:
                // 公交路线
                i.setClass(this, WebViewActivity.class);
                i.putExtra("url", "http://map.baidu.com/mobile/webapp/third/transit/force=superman/?third_party=webapp-aladdin&ala_tpl=bus_general&ala_item=title&ala_fc=1&qid=963174029&dgr=3&ala_tpl=bus_general&ala_item=title&dgr=3");
                i.putExtra("title", "公交路线");
                i.putExtra("jump", false);
                i.putExtra("ref", "entry");
                startActivity(i);
                break;

            case R.id.tools_constellation:
                // 星座运势
                i.setClass(this, WebViewActivity.class);
                i.putExtra("url", "http://m.xzw.com/astro/");
                i.putExtra("title", "星座运势");
                i.putExtra("jump", false);
                i.putExtra("ref", "entry");
                startActivity(i);
                break;
            case R.id.tools_express:
                // 快递查询
                i.setClass(this, WebViewActivity.class);
                i.putExtra("url", "http://m.kuaidi100.com/");
                i.putExtra("title", "快递查询");
                i.putExtra("jump", false);
                i.putExtra("ref", "entry");
                startActivity(i);
                break;
            case R.id.tools_translate:
                // 百度翻译
                i.setClass(this, WebViewActivity.class);
                i.putExtra("url", "http://fanyi.baidu.com/");
                i.putExtra("title", "在线翻译");
                i.putExtra("jump", false);
                i.putExtra("ref", "entry");
                startActivity(i);
                break;

            // The tickets row takes its address from URLConstants.TOPIC instead of an inline
            // literal.
            case R.id.tools_ticket:
                // 机票酒店
                i.setClass(this, WebViewActivity.class);
                i.putExtra("url", URLConstants.TOPIC);
                i.putExtra("title", "机票酒店");
                i.putExtra("jump", false);
                i.putExtra("ref", "entry");
                startActivity(i);
                break;
            default:
                break;
        }
    }
}
