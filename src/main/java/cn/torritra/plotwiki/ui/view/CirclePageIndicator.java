/*
 * Draws a dot for each page of an attached ViewPager: an outline for every page and a filled dot
 * for the current one. setViewPager registers this view as the pager's page-change listener. Every
 * page event is forwarded to the optional listener from setOnPageChangeListener, and
 * onPageSelected also updates currentPage and redraws. All geometry comes from radius: each dot is
 * 2*radius wide with a gap of radius, so dot centres are 3*radius apart.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的圆点指示器：每页一个空心圆，当前页为实心圆。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pageFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The default radius is 3dp. At density 2 that is 6px, giving 12px dots with centres 18px
        // apart.
        radius = 3 * density;
        pageFillPaint.setStyle(Paint.Style.FILL);
        // Alpha 0 makes this fill fully transparent, so the background shows inside each outline.
        pageFillPaint.setColor(0x00000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xffdddddd);
        // The outline stroke is 1dp wide.
        strokePaint.setStrokeWidth(density);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xffffffff);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // The measured size depends on radius, so a layout pass is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        // Any earlier pager stops sending events here before the new one is attached.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // currentPage is also set directly, so the filled dot is right even when no selection
        // event fires.
        viewPager.setCurrentItem(initialPosition);
        currentPage = initialPosition;
        invalidate();
    }

    /**
     * 翻页事件转发给这个监听
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * With no pager or no adapter this returns 0, and onDraw then draws nothing.
     */
    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // The width holds count dots of 2r, count-1 gaps of r, plus padding and 1px to cover the
        // int cast. With 3 pages and r = 6 that is 36 + 12 + 1 = 49px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
        // resolveSize uses the spec size for EXACTLY, caps the wanted size at it for AT_MOST, and
        // keeps the wanted size otherwise.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float threeRadius = radius * 3;
        // cy centres the dots vertically inside the padded area, whatever height the layout gave.
        float cy = getPaddingTop() + radius + (getHeight() - getPaddingTop() - getPaddingBottom() - 2 * radius) / 2;
        // 整排圆点水平居中
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()
                - ((count - 1) * threeRadius + 2 * radius)) / 2 + radius;
        // left is the first dot's centre. With width 100, no padding, 3 pages and r = 6, the row
        // spans 2*18 + 12 = 48, so left = (100 - 48) / 2 + 6 = 32 and the centres are 32, 50 and
        // 68.
        for (int i = 0; i < count; i++) {
            float cx = left + i * threeRadius;
            // Each page gets the transparent fill and then the outline on top.
            canvas.drawCircle(cx, cy, radius, pageFillPaint);
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
        // The modulo keeps the filled dot on a drawn dot. currentPage 4 with 3 pages fills dot 1.
        canvas.drawCircle(left + (currentPage % count) * threeRadius, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is updated before invalidate, so the next onDraw fills the new page's dot.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
