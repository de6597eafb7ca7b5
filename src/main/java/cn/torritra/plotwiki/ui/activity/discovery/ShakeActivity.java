/*
 * Shows one text view and changes its message when the Shake helper reports a shake, then calls
 * stop on that helper from inside the same callback.
 */
package cn.torritra.plotwiki.ui.activity.discovery;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.utils.Shake;

public class ShakeActivity extends Activity {
	private TextView tv;
	Shake mShake = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discovery_shake);
		tv = (TextView) findViewById(R.id.shake_text);
		mShake = new Shake(this);
		mShake.setOnShakeListener(new Shake.OnShakeListener() {
			public void onShake() {
				tv.setText("摇一摇成功啦！");
				mShake.stop();
			}
		});
	}

}
