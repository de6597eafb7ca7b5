/*
 * Second guide screen: its button opens MainActivity_v4, closes this screen, and stores isFirstIn
 * as false in the private "first_pref" preferences to record that the guide has been seen.
 */
package cn.torritra.plotwiki.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.torritra.plotwiki.R;

public class Lead2Activity extends Activity implements View.OnClickListener {

    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    private Button ikonw2;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead2);

        ikonw2 = (Button) findViewById(R.id.ikonw2);
        ikonw2.setOnClickListener(this);

    }

    /**
     * 跳转至主页
     */
    private void goHome() {
        Intent intent = new Intent(Lead2Activity.this, MainActivity_v4.class);
        startActivity(intent);
        finish();
    }

    //修改标记位
    private void setGuided() {
        // commit writes the change synchronously on the calling thread.
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        //存入数据
        editor.putBoolean("isFirstIn", false);
        //提交修改
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ikonw2:
                // finish only schedules the activity to close, so setGuided still runs after
                // goHome within this same call.
                goHome();
                setGuided();
                break;
        }
    }
}
