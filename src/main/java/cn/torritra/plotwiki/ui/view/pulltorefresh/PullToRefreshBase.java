/*
 * Puts a subclass-supplied scrolling view between a header tip row and a footer tip row inside a
 * vertical LinearLayout, and turns vertical drags at either end into refresh or load-more
 * requests. onInterceptTouchEvent decides when a drag starts. onTouchEvent then resizes the
 * matching tip and moves mState between PULL_TO_REFRESH and RELEASE_TO_REFRESH, and a release past
 * mTriggerHeight calls startRefresh, which invokes a listener. Subclasses also pass idle scroll
 * states to onInnerScrollStateChanged for automatic load-more. The state stays REFRESHING, and
 * drags are ignored, until the caller invokes onRefreshComplete.
 */
package cn.torritra.plotwiki.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。
 * 内部的可刷新控件（ListView、GridView）由子类在代码中创建，头部和底部提示也在代码中生成。
 * 在顶部下拉松开后刷新（getRefreshType()为1，回调OnRefreshListener.onRefresh）；
 * 在底部上拉松开，或setLoadMore(true)后滑动到最后一项，加载更多（getRefreshType()为2，
 * 有OnLoadMoreListener时回调onLoadMore，否则回调onRefresh）。
 * 数据加载结束后由调用者调用onRefreshComplete()恢复。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 下拉刷新 */
    public static final int REFRESH_TYPE_PULL_DOWN = 1;
    /** 上拉加载 */
    public static final int REFRESH_TYPE_PULL_UP = 2;

    /**
     * Finger travel is divided by this, so a tip grows at half the drag speed; for example, a 150
     * px drag gives a 75 px tip.
     */
    private static final float FRICTION = 2.0f;

    /**
     * RESET while idle, PULL_TO_REFRESH below the trigger height, RELEASE_TO_REFRESH at or beyond
     * it, and REFRESHING from startRefresh until onRefreshComplete.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private T mRefreshableView;
    /**
     * Header row built by createTipLayout: child 0 is the progress bar and child 1 is the text,
     * and the constructor reads them back by those indices.
     */
    private LinearLayout mHeaderLayout;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    private LinearLayout mFooterLayout;
    private TextView mFooterText;
    private ProgressBar mFooterProgress;

    private final int mTouchSlop;
    /**
     * Height in pixels that a drag must reach to arm a refresh, and the height the tip keeps while
     * refreshing: 60 dp, for example 180 px at density 3.
     */
    private final int mTriggerHeight;

    private State mState = State.RESET;
    /**
     * Set by startRefresh and not cleared by onRefreshComplete, so after the first load it still
     * reports the gesture that started the latest one.
     */
    private int mRefreshType = 0;
    private boolean mLoadMore = false;

    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; onTouchEvent measures all drag
     * distance from this point.
     */
    private float mInitialY;
    private boolean mIsBeingDragged = false;
    // 当前拖动的方向：REFRESH_TYPE_PULL_DOWN或REFRESH_TYPE_PULL_UP
    private int mDragDirection = 0;

    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 内边距交给内部的可刷新控件
        setPadding(0, 0, 0, 0);
        // Drags shorter than the system touch slop never start a pull, so taps and small jitter
        // still reach the inner view.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        // mTriggerHeight must already be set here, because createTipLayout derives the text
        // padding from it.
        mHeaderLayout = createTipLayout(context);
        mHeaderProgress = (ProgressBar) mHeaderLayout.getChildAt(0);
        mHeaderText = (TextView) mHeaderLayout.getChildAt(1);
        // The header starts at height 0, so it is invisible until setTipHeight grows it. Children
        // are added in the order header, inner view, footer, which puts the header on top.
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // This abstract call runs inside the base constructor, before any subclass constructor
        // body, so an implementation must not rely on subclass fields being initialised.
        mRefreshableView = createRefreshableView(context, attrs);
        // 布局中的可见性只作用于外层
        mRefreshableView.setVisibility(View.VISIBLE);
        // Height 0 with weight 1 gives the inner view all the space the two tips leave, so it
        // shrinks as a tip grows.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        mFooterLayout = createTipLayout(context);
        mFooterProgress = (ProgressBar) mFooterLayout.getChildAt(0);
        mFooterText = (TextView) mFooterLayout.getChildAt(1);
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Builds a centred horizontal row holding a hidden small progress bar and a grey 14 sp text.
     * The text's left padding is a sixth of mTriggerHeight, for example 30 px when the trigger is
     * 180 px.
     */
    private LinearLayout createTipLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar);
        TextView text = new TextView(context);
        text.setPadding(mTriggerHeight / 6, 0, 0, 0);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(0xff666666);
        layout.addView(text);
        return layout;
    }

    /**
     * 子类创建内部的可刷新控件
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 内部控件是否已滚动到顶部
     */
    protected boolean isReadyForPullDown() {
        // For lists, this is true when the list has no children, or when item 0 is shown and its
        // top has not scrolled above the top padding. Any other view counts as at the top when its
        // scrollY is 0.
        if (mRefreshableView instanceof AbsListView) {
            AbsListView view = (AbsListView) mRefreshableView;
            if (view.getChildCount() == 0) {
                return true;
            }
            return view.getFirstVisiblePosition() == 0
                    && view.getChildAt(0).getTop() >= view.getPaddingTop();
        }
        return mRefreshableView.getScrollY() == 0;
    }

    /**
     * 内部控件是否已滚动到底部
     */
    protected boolean isReadyForPullUp() {
        // For lists, this is true only when the last adapter item is visible and its bottom lies
        // within the bottom padding. An empty list, or any view that is not a list, never allows
        // pulling up.
        if (mRefreshableView instanceof AbsListView) {
            AbsListView view = (AbsListView) mRefreshableView;
            int count = view.getCount();
            if (count == 0 || view.getChildCount() == 0) {
                return false;
            }
            View last = view.getChildAt(view.getChildCount() - 1);
            return view.getLastVisiblePosition() == count - 1
                    && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
        }
        return false;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * 是否在滑动到最后一项时自动加载更多
     */
    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    /**
     * @return 1为下拉刷新，2为上拉加载，0为尚未刷新过
     */
    public int getRefreshType() {
        return mRefreshType;
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * 刷新或加载结束，收起头部和底部提示
     */
    public void onRefreshComplete() {
        // Also used to collapse the tips after a cancelled or short drag, so it must leave
        // everything ready for a new gesture; mRefreshType is left unchanged.
        mState = State.RESET;
        mIsBeingDragged = false;
        mHeaderProgress.setVisibility(View.GONE);
        mFooterProgress.setVisibility(View.GONE);
        setTipHeight(mHeaderLayout, 0);
        setTipHeight(mFooterLayout, 0);
    }

    /**
     * 内部列表滚动状态变化时由子类调用：开启加载更多且停在最后一项时加载下一页
     */
    protected void onInnerScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when the list comes to rest with its last item visible, load-more enabled and
        // no refresh running. The REFRESHING check keeps later idle events from starting a second
        // load.
        if (mLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && mState != State.REFRESHING && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            startRefresh(REFRESH_TYPE_PULL_UP);
        }
    }

    /**
     * Holds the matching tip open at exactly mTriggerHeight with its spinner showing while the
     * listener works. The state is set before any listener runs, so a listener that completes
     * synchronously leaves the view reset.
     */
    private void startRefresh(int type) {
        mState = State.REFRESHING;
        mRefreshType = type;
        if (type == REFRESH_TYPE_PULL_DOWN) {
            setTipHeight(mHeaderLayout, mTriggerHeight);
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderText.setText("正在刷新...");
        } else {
            setTipHeight(mFooterLayout, mTriggerHeight);
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterText.setText("正在加载...");
        }
        // Pull-up goes to OnLoadMoreListener when one is set. Otherwise both types fall back to
        // OnRefreshListener, which can read getRefreshType() to tell them apart.
        if (type == REFRESH_TYPE_PULL_UP && mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        } else if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        } else {
            // 没有人处理刷新，也就没有人会调用onRefreshComplete
            onRefreshComplete();
        }
    }

    /**
     * Layout params are reassigned only when the height really changes, so move events that leave
     * the tip size the same do not request a new layout.
     */
    private void setTipHeight(View tip, int height) {
        LayoutParams lp = (LayoutParams) tip.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            tip.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh runs, every gesture goes to the inner view, so the list can still be
        // scrolled.
        if (mState == State.REFRESHING) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved down. With a slop of 24, dy 30 at the list
                // top starts a pull-down, while dy -30 at the list bottom starts a pull-up.
                float dy = ev.getY() - mInitialY;
                if (dy > mTouchSlop && isReadyForPullDown()) {
                    mIsBeingDragged = true;
                    mDragDirection = REFRESH_TYPE_PULL_DOWN;
                } else if (dy < -mTouchSlop && isReadyForPullUp()) {
                    mIsBeingDragged = true;
                    mDragDirection = REFRESH_TYPE_PULL_UP;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the inner view, so later events
        // arrive in onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events that are not part of a claimed drag get the ordinary LinearLayout handling.
        if (!mIsBeingDragged || mState == State.REFRESHING) {
            return super.onTouchEvent(ev);
        }
        // The distance is measured from the ACTION_DOWN point, not from where the slop was
        // crossed, and then halved. It is signed, positive for downward travel.
        int distance = (int) ((ev.getY() - mInitialY) / FRICTION);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == REFRESH_TYPE_PULL_DOWN) {
                    // Moving back above the start point clamps the header to 0. With a trigger of
                    // 180, a 400 px drag gives 200 and arms the refresh, while a 300 px drag gives
                    // 150 and stays PULL_TO_REFRESH.
                    distance = Math.max(0, distance);
                    setTipHeight(mHeaderLayout, distance);
                    mState = distance >= mTriggerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                    mHeaderText.setText(mState == State.RELEASE_TO_REFRESH ? "松开立即刷新" : "下拉刷新");
                } else {
                    // The sign is flipped so that upward travel gives a positive footer height.
                    distance = Math.max(0, -distance);
                    setTipHeight(mFooterLayout, distance);
                    mState = distance >= mTriggerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                    mFooterText.setText(mState == State.RELEASE_TO_REFRESH ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // Only a real ACTION_UP while armed starts a refresh. ACTION_CANCEL, or a release
                // below the trigger, collapses the tips through onRefreshComplete.
                if (mState == State.RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
                    startRefresh(mDragDirection);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 下拉刷新（以及未设置OnLoadMoreListener时的上拉加载）的回调，类型见getRefreshType()
     */
    public interface OnRefreshListener {
        /**
         * Called from startRefresh. The implementation must eventually call onRefreshComplete, or
         * the view stays REFRESHING and ignores drags.
         */
        void onRefresh();
    }

    /**
     * 上拉加载更多的回调
     */
    public interface OnLoadMoreListener {
        /**
         * Takes priority over OnRefreshListener for pull-up loads, and the same onRefreshComplete
         * requirement applies.
         */
        void onLoadMore();
    }
}
