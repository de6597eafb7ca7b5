/*
 * A TextWatcher for an EditText that cuts the text to 250 characters after each edit and writes
 * the remaining count into a tip view.
 */
package cn.torritra.plotwiki.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 限制输入字数，并在提示控件上显示还可输入的字数
 */
public class MaxLengthWatcher implements TextWatcher {
    /** 最多可输入的字数 */
    private static final int MAX_LENGTH = 250;
    private TextView tipView;
    private EditText editText;

    public MaxLengthWatcher(TextView tipView, EditText editText) {
        this.tipView = tipView;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_LENGTH) {
            // 超出部分删掉，光标放到末尾
            s.delete(MAX_LENGTH, s.length());
            editText.setSelection(s.length());
        }
        // Runs on every edit, including the call that the delete above triggers. Pasting up to 260
        // characters trims the text to 250, and the tip then reads 0.
        tipView.setText("您还可输入 " + (MAX_LENGTH - s.length()) + " 个字");
    }
}
