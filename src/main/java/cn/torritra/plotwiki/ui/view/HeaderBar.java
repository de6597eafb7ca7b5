/*
 * Title bar with a back control that finishes the hosting Activity, plus setters for the title,
 * the back view, a right-hand image button and a share view. Each constructor inflates headerbar5
 * into itself, then init finds the children and wires the back listener, so every setter works
 * right after construction.
 */
package cn.torritra.plotwiki.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.activity.user.ForgotPwdActivity;
import cn.torritra.plotwiki.utils.MyDebugUtils;

public class HeaderBar extends LinearLayout{
	private final static String TAG=HeaderBar.class.getSimpleName();
	private TextView img;
	private TextView title;
	private View line;
	Context context;
	private ImageView otherimg;
	private View share;
	public HeaderBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.headerbar5, this, true);
		this.context=context;
		init();
	}

	public HeaderBar(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.headerbar5, this, true);
		this.context=context;
		init();
	}

	public HeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.headerbar5, this, true);
		this.context=context;
		init();
	}

	public void init(){
		line = findViewById(R.id.headbar_line);
		img = (TextView) findViewById(R.id.iv_return_headbar);
		title = (TextView) findViewById(R.id.headbar_selectadd_title);
//		选择其它图片
		otherimg = (ImageView) findViewById(R.id.headbar_img_right);
		share = findViewById(R.id.share);
		// The headbar_line view, not img, carries the back click; disappear hides both.
		line.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the view was built with a context that is not an Activity, the cast throws;
				// the exception is logged and the click does nothing.
				try {
					Activity activity = (Activity) context;
					activity.finish();
					// When the host is the forgot-password screen, its static isSendMsg flag is
					// reset after finishing, so the next visit starts with it false.
					if (context instanceof ForgotPwdActivity) {
						ForgotPwdActivity.isSendMsg = false;
					}
				}catch (Exception e){
					e.printStackTrace();
					MyDebugUtils.e(TAG,e.getMessage());
				}
			}
		});
	}
	public void setTitle(String str){
		title.setText(str);
	}
	public void setTitleColor(int color) {
		title.setTextColor(color);
	}
	public void setTitleSize(float size){
		title.setTextSize(size);
	}
	public void disappear(){
		img.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
	}
	public void setImage(int resId){
		// img is a TextView, so resId is read as a string resource and shown as text.
		img.setText(resId);
	}
	// 其它选择图片按钮set图片
	public void setOtherimgDrawable(int id) {
		otherimg.setImageResource(id);
	}
	// 其它选择图片按钮set可见
	public void setOtherimgVisible() {
		otherimg.setVisibility(View.VISIBLE);
	}
	public void setImageinvisible() {
		// INVISIBLE keeps the back view's space, unlike disappear, which uses GONE and also hides
		// the clickable line.
		img.setVisibility(View.INVISIBLE);
	}
	public void setOtherimgClickListener(View.OnClickListener l){
		otherimg.setOnClickListener(l);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	public void setShareClickListener(OnClickListener l){
		share.setOnClickListener(l);
	}
	public void showShare(){
		share.setVisibility(View.VISIBLE);
	}
}
