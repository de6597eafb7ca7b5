/*
 * A spinner-style header with a text label and an arrow image, driven by the district popup. Open
 * state rotates the arrow up or down with a 200 ms animation. Select state switches the text
 * colour and the arrow image, unless ischange is turned off. Text, colour, size and image come
 * from the SpinnerView styleable attributes.
 */
package cn.torritra.plotwiki.ui.fragment.Neighborhood;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.utils.DisplayUtil;

public class NeighborSpinnerView extends LinearLayout {
    private TextView nameView;
    private ImageView imageView;
    private Animation upAni;
    private Animation downAni;
    private boolean isOpen;
    private boolean isSelect;
    private boolean ischange = true;

    /**
     * This constructor skips iniView, so the child views and animations stay null and the style
     * methods cannot be used.
     */
    public NeighborSpinnerView(Context context) {
        super(context);
    }

    public NeighborSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView(context, attrs);
    }

    public NeighborSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView(context, attrs);
    }

    /**
     * Reads the styleable attributes by index: 0 is size, 1 is colour, 2 is text and 3 is the
     * drawable. The size is read as pixels, so it is turned back into sp, because
     * TextView.setTextSize(float) takes sp. The default is 18 sp.
     */
    void iniView(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SpinnerView);
        int txt_color = ta.getColor(1, getResources().getColor(R.color.txt));
        float txt_size = ta.getDimensionPixelSize(0, DisplayUtil.sp2px(context, 18.0f));
        String txt = ta.getString(2);
        Drawable img = ta.getDrawable(3);
        ta.recycle();

        // Passing this as the root attaches the inflated children straight into this layout.
        View view = View.inflate(getContext(), R.layout.neighbor_spinner_view, this);
        nameView = (TextView) view.findViewById(R.id.text);
        imageView = (ImageView) view.findViewById(R.id.image);
        nameView.setTextColor(txt_color);
        nameView.setText(txt);
        nameView.setTextSize(DisplayUtil.px2sp(context, txt_size));
        imageView.setImageDrawable(img);

        upAni = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        upAni.setDuration(200);
        upAni.setInterpolator(new AccelerateDecelerateInterpolator());
        // fillAfter keeps the arrow at its final angle after the rotation ends. Without it, the
        // arrow would snap back to 0 degrees.
        upAni.setFillAfter(true);
        downAni = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        downAni.setDuration(200);
        downAni.setInterpolator(new AccelerateDecelerateInterpolator());
        downAni.setFillAfter(true);
    }

    public TextView getNameView() {
        return nameView;
    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public Animation getUpAni() {
        return upAni;
    }

    public void setUpAni(Animation upAni) {
        this.upAni = upAni;
    }

    public Animation getDownAni() {
        return downAni;
    }

    public void setDownAni(Animation downAni) {
        this.downAni = downAni;
    }

    /**
     * 是否处于激活状态 即弹出筛选框
     */
    public boolean isOpen() {
        return isOpen;
    }

    /**
     * 设置激活状态，可以改任意改变状态
     */
    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
        changeStyle();
    }

    /**
     * 是否处于一种被筛选的状态
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void changeStyle() {
        if (isOpen) {
            up();
        } else {
            down();
        }
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
        changeTextStyle();
    }

    /**
     * With ischange false, setSelect still records the flag but leaves the colour and image as
     * they are.
     */
    void changeTextStyle() {
        if (ischange) {
            if (isSelect) {
                nameView.setTextColor(getContext().getResources()
                        .getColor(R.color.blue_txt));
                imageView.setImageResource(R.drawable.edition5_arrow_d1);
            } else {
                nameView.setTextColor(getContext().getResources().getColor(
                        R.color.txt));
                imageView.setImageResource(R.drawable.edition5_arrow_d);
            }
        }
    }

    public void setImage(int res) {
        imageView.setImageResource(res);
    }

    public void setTextColor(int res) {
        nameView.setTextColor(getResources().getColor(res));
    }

    public void setText(String txt) {
        nameView.setText(txt);
    }

    public void up() {
        // Clearing first restarts the rotation from its start angle even when another rotation is
        // still running.
        imageView.clearAnimation();
        imageView.startAnimation(upAni);
    }

    public void down() {
        imageView.clearAnimation();
        imageView.startAnimation(downAni);
    }

    public boolean ischange() {
        return ischange;
    }

    public void setIschange(boolean ischange) {
        this.ischange = ischange;
    }

}
