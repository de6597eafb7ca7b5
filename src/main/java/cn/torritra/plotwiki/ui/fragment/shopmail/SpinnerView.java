/*
 * Draws a label with an arrow icon used as a spinner header, inflated from spinner_view and styled
 * from the SpinnerView attributes. setOpen turns the arrow up or back down with a 200 ms rotation
 * about its center, and setSelect swaps the text color and arrow drawable unless ischange is
 * false. The getters and setters only expose or replace the stored view and animation references.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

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

public class SpinnerView extends LinearLayout {
    private TextView nameView;
    private ImageView imageView;

    private Animation upAni;
    private Animation downAni;

    /**
     * 是否展开
     */
    private boolean isOpen;

    /**
     * 是否选中
     */
    private boolean isSelect;
    /**
     * When false, setSelect records the state but leaves the text color and icon alone.
     */
    private boolean ischange = true;

    /**
     * This constructor builds the views and animations with the default attribute values.
     */
    public SpinnerView(Context context) {
        super(context);
        iniView(context, null);
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView(context, attrs);
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniView(context, attrs);
    }

    void iniView(Context context, AttributeSet attrs) {
        // Styleable entries are read by index: 0 gives the text size (default 18sp in pixels), 1
        // the text color, 2 the text, 3 the icon. The one-argument constructor passes null attrs,
        // so only these defaults apply.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SpinnerView);
        int rightIcon = ta.getColor(1, getResources().getColor(R.color.txt));
        float leftSidePadding = ta.getDimensionPixelSize(0, DisplayUtil.sp2px(context, 18));
        String text = ta.getString(2);
        Drawable image = ta.getDrawable(3);
        ta.recycle();

        // Inflating with this as root adds the layout's children to this LinearLayout.
        View view = View.inflate(getContext(), R.layout.spinner_view, this);
        nameView = (TextView) view.findViewById(R.id.text);
        imageView = (ImageView) view.findViewById(R.id.image);
        nameView.setTextColor(rightIcon);
        nameView.setText(text);
        // getDimensionPixelSize returns pixels while setTextSize(float) takes sp, hence the
        // conversion back.
        nameView.setTextSize(DisplayUtil.px2sp(context, leftSidePadding));
        imageView.setImageDrawable(image);

        // Rotation about the view's center; fillAfter keeps the arrow at -180 after up and at 0
        // after down.
        upAni = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        upAni.setDuration(200);
        upAni.setInterpolator(new AccelerateDecelerateInterpolator());
        upAni.setFillAfter(true);

        downAni = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        downAni.setDuration(200);
        downAni.setInterpolator(new AccelerateDecelerateInterpolator());
        downAni.setFillAfter(true);
    }

    public TextView getNameView() {
        return nameView;
    }

    /**
     * Only the stored reference changes; the inflated view stays in the layout, and later calls
     * act on the new object.
     */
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

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * The arrow animates on every call, even when the state is unchanged.
     */
    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
        changeStyle();
    }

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
     * Setting the arrow drawable here replaces any icon set from attributes or setImage.
     */
    void changeTextStyle() {
        if (ischange) {
            if (isSelect) {
                nameView.setTextColor(getContext().getResources().getColor(R.color.blue_txt));
                imageView.setImageResource(R.drawable.edition5_arrow_d1);
            } else {
                nameView.setTextColor(getContext().getResources().getColor(R.color.txt));
                imageView.setImageResource(R.drawable.edition5_arrow_d);
            }
        }
    }

    public void setImage(int resID) {
        imageView.setImageResource(resID);
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setTextColor(int color) {
        nameView.setTextColor(getResources().getColor(color));
    }

    public void setText(String text) {
        nameView.setText(text);
    }

    public void up() {
        // Any running rotation is cleared, so each call starts from its animation's first angle,
        // e.g. up from 0 even if the arrow was midway.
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
