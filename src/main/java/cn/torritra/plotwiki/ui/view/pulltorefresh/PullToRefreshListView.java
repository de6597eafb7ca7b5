/*
 * Supplies a ListView as the scrolling view of PullToRefreshBase, built from the wrapper's layout
 * attributes. A scroll listener installed once in the inner list's constructor relays every
 * callback to the caller's own listener, if there is one. It also passes each scroll-state change
 * to onInnerScrollStateChanged, which is how reaching the last item starts a load-more.
 */
package cn.torritra.plotwiki.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        InnerListView listView = new InnerListView(context, attrs);
        // Giving the inner list the platform list id lets code find it with android.R.id.list.
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * 调用者设置的滚动监听照常生效，同时把滚动状态告诉外层以便加载更多
     */
    private class InnerListView extends ListView {
        /**
         * Caller-registered listener; null means callbacks are not forwarded, but the container is
         * still told about state changes.
         */
        private OnScrollListener mUserListener;

        InnerListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Calls super directly because the override below never installs a listener.
            // Forwarding happens first, then the outer load-more check.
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
            // Keeps only a reference, so the internal relay stays installed no matter what callers
            // pass, null included.
            mUserListener = l;
        }
    }
}
