/*
 * A CheckBox drawn as a switch. The base class keeps the checked state and toggles it on click,
 * while onMeasure and onDraw replace its look with a rounded track and a round white thumb.
 */
package cn.torritra.plotwiki.ui.view.SwitchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

/**
 * 开关样式的CheckBox：点击切换选中状态，画成滑轨加圆形滑块（选中时滑块在右侧、滑轨为绿色）
 */
public class CheckSwitchButton extends CheckBox {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int defaultWidth;
    private final int defaultHeight;

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 不画CheckBox自带的勾选框
        setButtonDrawable(null);
        setBackgroundDrawable(null);
        defaultWidth = dp(50);
        defaultHeight = dp(28);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses 50x28dp unless the parent fixes the size. Under an AT_MOST limit, the smaller of
        // the default and the limit is taken.
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height makes the track's ends semicircles. The thumb is 2dp smaller than that
        // and is centered one radius in from the left or right end, so a 28dp-high switch has a
        // 12dp thumb centered 14dp from the edge.
        float radius = h / 2;
        track.set(0, 0, w, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? 0xff4cd964 : 0xffdddddd);
        canvas.drawRoundRect(track, radius, radius, paint);
        float thumbRadius = radius - dp(2);
        float cx = isChecked() ? w - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, thumbRadius, paint);
    }
}
