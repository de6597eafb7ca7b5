/*
 * A horizontal bar holding a single-line search box made in code, whose keyboard action is search.
 * A layout can supply its own EditText in the bar, and that box then replaces this one.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 搜索栏：一个单行的搜索输入框
 */
public class SearchBar extends LinearLayout {
    private EditText editText;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("搜索");
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** A layout that puts its own input box (and search button) inside the bar uses that box instead. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout are added after the constructor runs, so the default box is
        // already among them here. The loop stops after removing it because removal shifts the
        // later indices.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != editText && getChildAt(i) instanceof EditText) {
                removeView(editText);
                break;
            }
        }
    }
}
