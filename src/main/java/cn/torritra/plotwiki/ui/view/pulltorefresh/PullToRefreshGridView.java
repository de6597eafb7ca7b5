/*
 * Supplies a GridView as the scrolling view of PullToRefreshBase, created from the same layout
 * attributes so that column settings written in XML apply to it. The grid installs one internal
 * scroll listener in its constructor and keeps it for its whole life. That listener forwards each
 * callback to whatever listener the caller registered, and also reports scroll-state changes to
 * the outer container so that automatic load-more can trigger.
 */
package cn.torritra.plotwiki.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 可下拉刷新、上拉加载更多的GridView（列数等属性取自布局）
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        InnerGridView gridView = new InnerGridView(context, attrs);
        // The inner grid gets the platform list id, so it can be looked up with android.R.id.list.
        gridView.setId(android.R.id.list);
        return gridView;
    }

    /**
     * 调用者设置的滚动监听照常生效，同时把滚动状态告诉外层以便加载更多
     */
    private class InnerGridView extends GridView {
        /**
         * Listener registered by callers; it stays null until setOnScrollListener is called, and
         * the null checks skip forwarding until then.
         */
        private OnScrollListener mUserListener;

        InnerGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // super is used because this class's own setOnScrollListener only stores a reference.
            // The caller's listener sees each state change before the container checks for
            // load-more.
            super.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (mUserListener != null) {
                        mUserListener.onScrollStateChanged(view, scrollState);
                    }
                    onInnerScrollStateChanged(view, scrollState);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mUserListener != null) {
                        mUserListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });
        }

        @Override
        public void setOnScrollListener(OnScrollListener l) {
            // Stores the caller's listener without replacing the internal one, so load-more
            // detection keeps working whatever listener is set.
            mUserListener = l;
        }
    }
}
