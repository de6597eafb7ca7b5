/*
 * First guide screen: its only button opens Lead2Activity and finishes this one, so Back from the
 * second screen does not return here.
 */
package cn.torritra.plotwiki.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.torritra.plotwiki.R;

public class LeadActivity extends Activity implements View.OnClickListener {

    private Button ikown;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);

        ikown = (Button) findViewById(R.id.ikonw);
        ikown.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ikonw:
                // The first_pref flag is written only on the second screen, not here.
                Intent intent = new Intent(LeadActivity.this, Lead2Activity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
