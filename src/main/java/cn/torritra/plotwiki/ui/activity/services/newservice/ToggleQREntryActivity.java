/*
 * Settings screen that turns the QR-code marking entry on or off and stores the choice as the
 * boolean "isOpenQRCode" in userInfoSP. Two overlapping switch images show the on and off states,
 * with one visible at a time. The entry button, which opens MakeQRCodeActivity, is visible only
 * while the switch is on. onCreate sets the initial state from the stored value, and onClick flips
 * the visibility and writes the new value back.
 */
package cn.torritra.plotwiki.ui.activity.services.newservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.ViewInjectUtil;

import com.annotation.OnClick;
import com.annotation.ViewInject;

public class ToggleQREntryActivity extends BaseActivity {


    /**
     * These annotated fields are only bound when ViewInjectUtil.inject runs in onCreate.
     */
    @ViewInject(id = R.id.hb_lable)
    private HeaderBar headerbar;

    @ViewInject(id = R.id.iv_switch_open)
    private ImageView toggle;

    @ViewInject(id = R.id.iv_switch_close)
    private ImageView closed;

    @ViewInject(id = R.id.entryQR)
    private Button entry;

    ImageView iv_pop_main_scan_code;
    TextView tv_pop_main_scan_code;
    Boolean qrEntryEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toggle_entry);
        // inject must follow setContentView, because the annotated ids are looked up in the
        // inflated layout.
        ViewInjectUtil.inject(this);

        // The popup layout is inflated with a null parent, so its views are looked up but not
        // attached to this screen.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popupwindow_main_more, null);
        tv_pop_main_scan_code = (TextView) popupWindow_view.findViewById(R.id.tv_pop_main_scan_code);
        iv_pop_main_scan_code = (ImageView) popupWindow_view.findViewById(R.id.iv_pop_main_scan_code);

        headerbar.setTitle("二维码标注开关");

        //初始化开关
        qrEntryEnabled = userInfoSP.getBoolean("isOpenQRCode", false);
        // The default is false, so a user with no stored value sees the off state with the entry
        // button hidden.
        if (userInfoSP.getBoolean("isOpenQRCode", false)) {
                toggle.setVisibility(View.VISIBLE);
                closed.setVisibility(View.INVISIBLE);
                entry.setVisibility(View.VISIBLE);
        }else {
            toggle.setVisibility(View.INVISIBLE);
            closed.setVisibility(View.VISIBLE);
            entry.setVisibility(View.INVISIBLE);
        }

    }

    @OnClick({R.id.iv_switch_open, R.id.iv_switch_close, R.id.entryQR})
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the visible "on" image turns the feature off: it is hidden, the "off" image
            // is shown, false is saved and the entry button is hidden.
            case R.id.iv_switch_open:
                view.setVisibility(View.INVISIBLE);
                closed.setVisibility(view.VISIBLE);

                toggleEntrySettingSP(false);
                entry.setVisibility(view.INVISIBLE);

                break;
            // The mirror case: tapping the "off" image stores true and reveals the "on" image and
            // the entry button.
            case R.id.iv_switch_close:
                view.setVisibility(view.INVISIBLE);
                toggle.setVisibility(view.VISIBLE);

                toggleEntrySettingSP(true);
                entry.setVisibility(view.VISIBLE);

                break;
            case R.id.entryQR:
                Intent intent = new Intent(this, MakeQRCodeActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void toggleEntrySettingSP(boolean enabled) {
        // commit writes synchronously, so the next onCreate reads the new value.
        userInfoSP.edit().putBoolean("isOpenQRCode", enabled).commit();
    }
}
