/*
 * A GridView in which a long press marks an item as dragged and dims it to half opacity. The next
 * finger-up over another item asks DragAdapter.exchange to reorder the list. While a drag is
 * marked, onTouchEvent consumes every event, so the grid neither scrolls nor clicks. Up or cancel
 * clears the mark, and onMeasure measures the grid to its full content height.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.torritra.plotwiki.ui.adapter.DragAdapter;

/**
 * 已订阅栏目的网格：长按一项后拖到另一项的位置松开，两项交换顺序（DragAdapter.exchange）。
 * 高度随内容展开。
 */
public class DragGrid extends GridView {
    /** 正在拖动的position，-1表示没有拖动 */
    private int dragPosition = -1;
    private View dragView;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                dragPosition = position;
                dragView = view;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no drag marked, touches get the normal GridView handling.
        if (dragPosition == -1) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                int dropPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A drop on empty space, on the same item, or under an adapter that is not a
                // DragAdapter leaves the order unchanged. The drag still ends either way.
                if (dropPosition != INVALID_POSITION && dropPosition != dragPosition
                        && getAdapter() instanceof DragAdapter) {
                    ((DragAdapter) getAdapter()).exchange(dragPosition, dropPosition);
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            // Move events are consumed so the grid does not scroll during a drag. The dimmed item
            // stays in place until release.
            default:
                return true;
        }
    }

    private void endDrag() {
        if (dragView != null) {
            // Restores full opacity on the dimmed item, whether the drag ended in a drop or a
            // cancel.
            dragView.setAlpha(1.0f);
        }
        dragView = null;
        dragPosition = -1;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the GridView measure every row, so its height
        // matches its content. The right shift keeps the size inside MeasureSpec's size bits,
        // since the top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
