/*
 * Simpler title bar, inflated from headerbar_coupon5, with a back control that finishes the
 * hosting Activity and setters for the title text, its size and the back view. Every constructor
 * inflates and then calls init, so the setters are ready right after construction.
 */
package cn.torritra.plotwiki.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;

public class HeaderBarCoupon extends LinearLayout {

	private TextView img;
	private TextView title;
	private View line;
	Context context;

	public HeaderBarCoupon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.headerbar_coupon5, this,
				true);
		this.context = context;
		init();
	}

	public HeaderBarCoupon(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.headerbar_coupon5, this,
				true);
		this.context = context;
		init();
	}

	public HeaderBarCoupon(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.headerbar_coupon5, this,
				true);
		this.context = context;
		init();
	}

	public void init() {
		line = findViewById(R.id.headbar_line);
		img = (TextView) findViewById(R.id.iv_return_headbar);
		title = (TextView) findViewById(R.id.headbar_selectadd_title);
		// The line view takes the back click, so hiding it with disappear also removes the way
		// back.
		line.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be an Activity; it is cast with no check or catch.
				Activity activity = (Activity) context;
				activity.finish();
			}
		});
	}

	public void setTitle(String str) {
		title.setText(str);
	}

	public void setTitleSize(float size) {
		title.setTextSize(size);
	}

	public void disappear() {
		img.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
	}

	public void setImage(int resId) {
		// img is a TextView, so resId is read as a string resource and shown as text.
		img.setText(resId);
	}

	public void setImageinvisible() {
		// Keeps the back view's space, while disappear removes both it and the line.
		img.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
