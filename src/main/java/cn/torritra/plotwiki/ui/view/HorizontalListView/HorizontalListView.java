/*
 * An AdapterView that lays every adapter item side by side in one row and scrolls them with a
 * drag. setAdapter and every data change call rebuildChildren, which drops all children and asks
 * the adapter for a fresh view for each position. onMeasure measures each child at mItemWidth or
 * its natural width and sizes this view's height. onLayout places the children left to right,
 * shifted by mScrollX, which is kept between 0 and mMaxScrollX. A GestureDetector fed from
 * dispatchTouchEvent turns drags into scrollByX and single taps into performItemClick on the child
 * that was hit.
 */
package cn.torritra.plotwiki.ui.view.HorizontalListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：每一项宽度为setItemWidth设置的宽度（未设置时按内容宽度），
 * 手指左右拖动滚动，点击一项回调OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private int mItemWidth = 0;
    /**
     * mScrollX is how many pixels the content is shifted left, kept between 0 and mMaxScrollX.
     */
    private int mScrollX = 0;
    /**
     * mMaxScrollX is recomputed on each layout from the content width and the visible width.
     */
    private int mMaxScrollX = 0;
    private final Rect mRect = new Rect();
    private GestureDetector mGesture;

    /**
     * A change and an invalidation are handled the same way: every child view is recreated.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector tracking the gesture; without it,
                // no later scroll or tap events arrive.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x. A finger moving left gives a
                // positive value and scrolls toward later items.
                scrollByX((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Child index i equals the adapter position, because rebuildChildren adds exactly
                // one child per position, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(mRect);
                    if (mRect.contains((int) e.getX(), (int) e.getY())) {
                        // Hit rects are in this view's coordinates and already include the scroll
                        // offset, so the tap point can be tested directly.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 设置每一项的宽度（像素）
     */
    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
        // Child widths depend on mItemWidth, so a new measure and layout pass is requested.
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter always starts scrolled to the beginning.
        mScrollX = 0;
        rebuildChildren();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // Scrolls so the child's left edge lands at the left padding, and onLayout then clamps
            // the value. With mScrollX 100, padding 10 and the child's left at 210, the result is
            // 300. Only positions that already have a child are accepted.
            mScrollX = getChildAt(position).getLeft() + mScrollX - getPaddingLeft();
            requestLayout();
        }
    }

    /**
     * 数据变化后重新取所有项的View（项数不多，不做复用）
     */
    private void rebuildChildren() {
        // The in-layout add and remove calls skip a layout request for each child; one
        // requestLayout at the end covers them all.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // A null convertView makes the adapter create a new view for every position.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Views without params get WRAP_CONTENT width and MATCH_PARENT height.
                    // onMeasure builds its own specs regardless.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED parent height is passed on unchanged. Otherwise children get the height
        // minus vertical padding, as EXACTLY when this view is exact and AT_MOST in any other
        // case.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - getPaddingTop() - getPaddingBottom()),
                heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children get exactly mItemWidth when it is positive; otherwise UNSPECIFIED lets them
            // take their natural width.
            int childWidthSpec = mItemWidth > 0
                    ? MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // With children 40px and 60px tall, 5px padding top and bottom, and AT_MOST 50, the height
        // is 70, then capped to 50.
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : maxChildHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        // The width is the spec size unless the spec is UNSPECIFIED, in which case it falls back
        // to the suggested minimum.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        int visibleWidth = (right - left) - getPaddingLeft() - getPaddingRight();
        // Content 500px wide in a 300px visible area allows a scroll of up to 200. Content
        // narrower than the view gives 0, so it cannot scroll.
        mMaxScrollX = Math.max(0, contentWidth - visibleWidth);
        // The offset is clamped again because data or size changes may have lowered the maximum
        // since the last scroll.
        mScrollX = Math.max(0, Math.min(mScrollX, mMaxScrollX));
        int childLeft = getPaddingLeft() - mScrollX;
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(childLeft, childTop, childLeft + w, childTop + child.getMeasuredHeight());
            childLeft += w;
        }
    }

    private void scrollByX(int dx) {
        int newScrollX = Math.max(0, Math.min(mScrollX + dx, mMaxScrollX));
        if (newScrollX != mScrollX) {
            // delta has the opposite sign to the scroll, so scrolling toward later items moves the
            // children left. Offsetting them avoids a full layout, and the next onLayout rebuilds
            // the same positions from mScrollX.
            int delta = mScrollX - newScrollX;
            mScrollX = newScrollX;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(delta);
            }
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The children get the event first, and the detector still sees every event, so a drag
        // that starts on a child still scrolls. The compound assignment always runs the detector
        // and reports the event handled if either side handled it.
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }
}
