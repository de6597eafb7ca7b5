// Stand-in for the QR-code scanner screen: there is no camera, so no code is read from an image.
// A code can be handed over in the starting intent as the String extra "result"; the screen then
// returns it at once. Without it the screen shows an input box where the code is typed in.
// Either way the code goes back with RESULT_OK in the String extra "result", as the callers read it.
package cn.torritra.plotwiki.ui.activity.services.newservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MipcaActivityCapture extends Activity {
    public static final String EXTRA_RESULT = "result";

    private EditText codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String given = getIntent().getStringExtra(EXTRA_RESULT);
        if (!TextUtils.isEmpty(given)) {
            returnResult(given);
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView tip = new TextView(this);
        tip.setText("扫一扫：请输入二维码内容");
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(tip);
        codeView = new EditText(this);
        codeView.setSingleLine(true);
        root.addView(codeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeView.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(MipcaActivityCapture.this, "请输入二维码内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                returnResult(code);
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    private void returnResult(String code) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, code);
        setResult(RESULT_OK, data);
        finish();
    }
}
