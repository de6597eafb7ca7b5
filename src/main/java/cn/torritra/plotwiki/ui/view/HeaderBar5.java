/*
 * Extends HeaderBar with setters for the back area's click listener and for an extras view beside
 * the title. getExtras looks up R.id.extras. If it is absent, it creates a hidden "▼" TextView,
 * inserts it just after the title in the title's parent, and gives it that id, so later calls find
 * it instead of adding another.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.torritra.plotwiki.R;

/**
 * HeaderBar加上可替换的返回事件（setBack）和标题旁的三角按钮（R.id.extras）。
 */
public class HeaderBar5 extends HeaderBar {

	public HeaderBar5(Context context) {
		super(context);
	}

	public HeaderBar5(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 替换返回区域（R.id.headbar_line）默认的finish
	 */
	public void setBack(OnClickListener l) {
		// A View holds a single click listener, so this replaces whatever listener was on the back
		// area before.
		findViewById(R.id.headbar_line).setOnClickListener(l);
	}

	public void setExtrasOnClickListener(OnClickListener l) {
		getExtras().setOnClickListener(l);
	}

	public void setExtrasShow(boolean show) {
		getExtras().setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 布局中没有R.id.extras时，在标题后面加一个三角按钮
	 */
	private View getExtras() {
		View extras = findViewById(R.id.extras);
		if (extras == null) {
			TextView triangle = new TextView(getContext());
			triangle.setId(R.id.extras);
			triangle.setText("▼");
			triangle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// This padding is in raw pixels, not dp, so it looks narrower on denser screens.
			triangle.setPadding(10, 0, 10, 0);
			// The triangle starts hidden and appears only when setExtrasShow(true) is called.
			triangle.setVisibility(View.GONE);
			View title = findViewById(R.id.headbar_selectadd_title);
			ViewGroup parent = (ViewGroup) title.getParent();
			// Inserting at the title's index plus one places the triangle directly after the
			// title.
			parent.addView(triangle, parent.indexOfChild(title) + 1);
			extras = triangle;
		}
		return extras;
	}
}
