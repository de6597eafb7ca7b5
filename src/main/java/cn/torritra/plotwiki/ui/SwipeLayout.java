/*
 * Builds a list row that slides sideways to expose a delete area underneath it. The outer layout
 * inflates the delete view, pins it to its end edge at 80dp wide, and then stacks an inner
 * ContentView holding the inflated content layout on top, so the delete view shows only where the
 * content has been scrolled away. ContentView turns horizontal drags and taps into scroll offsets
 * between 0 (closed) and deleteViewWidth (open), and animates them with a Scroller that
 * computeScroll advances frame by frame. Swiping needs setDeleteAble(true), which installs the
 * touch listener; setDeleteAble(false) removes both that listener and the tap toggle, and
 * setDeleteClick attaches the caller's delete action.
 */
package cn.torritra.plotwiki.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

/**
 * 描述:滑动布局(只供内部调用)<br>
 */
public class SwipeLayout extends RelativeLayout {

    private static final String TAG = SwipeLayout.class.getSimpleName();
    /**
     * Fallback layout resources, used when the XML attributes are absent or when the view is built
     * in code without attributes.
     */
    private int contentLayout_default = R.layout.option_item;
    private int deleteLayout_delete = R.layout.delete_item;
    private ContentView contentView;
    private int contentLayout;
    private int deleteLayout;
    private View contentLayoutView;
    private View deleteLayoutView;
    // 滑出删除区域的宽度
    private int deleteViewWidth;
    private Context context;

    public SwipeLayout(Context context) {
        super(context);
        this.context = context;
        initViw(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViw(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViw(context, attrs);
    }

    /**
     * Chooses the two layout resources, inflates them and adds the children in a fixed order: the
     * delete view first and the ContentView second, so the content is drawn above the delete view
     * and hides it until scrolled. contentLayoutView must be inflated before new ContentView runs,
     * because ContentView's constructor adds it as its own child.
     */
    void initViw(Context context, AttributeSet attrs) {
        /**
         * 获得xml中，自定义View时的属性值：contentLayout和deleteLayout
         */
        if (null != attrs) {
            // Indices 0 and 1 are positions in the SwipeLayout styleable array, and getResourceId
            // returns the given default when that attribute is not set in XML.
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
            contentLayout = arr.getResourceId(0, contentLayout_default);
            deleteLayout = arr.getResourceId(1, deleteLayout_delete);
            // recycle hands the array back for reuse, so it is not read after this line.
            arr.recycle();
        } else {
            contentLayout = contentLayout_default;
            deleteLayout = deleteLayout_delete;
        }
        /**
         ***为删除布局添加布局文件
         ***宽度为80dp,RelativeLayout.ALIGN_PARENT_END：表示View的结束边缘与其容器layout的结束边缘对齐
         */
        deleteLayoutView = LayoutInflater.from(context).inflate(deleteLayout, null);
        // Inflating with a null parent leaves the root without layout params, so explicit
        // RelativeLayout params are set here; DisplayUtil.dip2px converts the 80dp width, for
        // example to 240px at density 3.
        LayoutParams layoutParams_anim = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 80.0F), LayoutParams.MATCH_PARENT);
        layoutParams_anim.addRule(RelativeLayout.ALIGN_PARENT_END);
        deleteLayoutView.setLayoutParams(layoutParams_anim);
        addView(deleteLayoutView);

        /*
         * 获取定义的contentLayout_default
         */
        contentLayoutView = LayoutInflater.from(context).inflate(contentLayout, null);
        // The content fills the whole row and covers the delete view beneath it.
        RelativeLayout.LayoutParams layoutParams_content = new
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView = new ContentView(context);
        contentView.setLayoutParams(layoutParams_content);
        addView(contentView);
        // Reading the measured width is deferred through post, and until the runnable runs
        // deleteViewWidth stays 0, so any slide started before then has a distance of 0.
        deleteLayoutView.post(new Runnable() {
            @Override
            public void run() {
                deleteViewWidth = deleteLayoutView.getMeasuredWidth();
                MyDebugUtils.d(TAG, "deleteViewWidth的宽度为:" + deleteViewWidth);
            }
        });
    }

    /**
     * Delegates to ContentView, which owns the touch and click wiring.
     */
    void setDeleteAble(boolean state) {
        contentView.setDeleteAble(state);
    }

    /**
     * The listener is set on the whole delete view, so a tap anywhere in the exposed area triggers
     * it.
     */
    void setDeleteClick(View.OnClickListener deleteClick) {
        deleteLayoutView.setOnClickListener(deleteClick);
    }

    /**
     * Returns the same inflated object that ContentView holds as its child, so callers can fill in
     * its views.
     */
    public View getContentLayoutView() {
        return contentLayoutView;
    }

    public View getDeleteLayoutView() {
        return deleteLayoutView;
    }

    /**
     * 描述:包括3个事件onInterceptTouchEvent,onTouch和onclick<br>
     */
    class ContentView extends RelativeLayout implements View.OnTouchListener {
        //判断移动状态
        private boolean isMove = false;
        //判断是否打开删除状态
        private boolean isOpen = false;
        //按下x坐标
        private int downX = 0;
        //移动x坐标
        private int moveX = 0;
        //x坐标的滑动距离
        private int scrollX = 0;
        //抬起坐标
        private int upX = 0;
        //向右滑回动画间隔
        private int rithtDuration = 1000;
        //向左右滑动天添加间隔
        private int leftDuration = 500;
        //动画组件
        Scroller mScroller;
        private GestureDetector mGesture;

        private GestureDetector.OnGestureListener mOnGesture = new GestureDetector
                .SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return super.onSingleTapUp(motionEvent);
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                super.onLongPress(motionEvent);
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v,
                                    float v1) {
                return super.onScroll(motionEvent, motionEvent1, v, v1);
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v,
                                   float v1) {
                return super.onFling(motionEvent, motionEvent1, v, v1);
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
                super.onShowPress(motionEvent);
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return super.onDown(motionEvent);
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return super.onDoubleTap(motionEvent);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return super.onDoubleTapEvent(motionEvent);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return super.onSingleTapConfirmed(motionEvent);
            }
        };

        public ContentView(Context context) {
            super(context);
            initView(context);
        }

        /**
         * Adds the shared contentLayoutView as the only child and prepares a Scroller whose
         * DecelerateInterpolator makes slides start fast and slow down at the end. The tap toggle
         * on option_content is wired here, but the swipe listener is not, which waits for
         * setDeleteAble(true).
         */
        void initView(Context context) {

            LayoutParams layoutParams_content = new LayoutParams(LayoutParams
                    .MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentLayoutView.setLayoutParams(layoutParams_content);
            addView(contentLayoutView);

            //设置插值器
            DecelerateInterpolator sDecelerateInterpolator = new DecelerateInterpolator();

            //构建Scroller对象
            mScroller = new Scroller(context, sDecelerateInterpolator);

            //点击内容区域时切换删除布局
            contentLayoutView.findViewById(R.id.option_content).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRopeClick();
                }
            });
        }

        /**
         * Passing true wires both the option_content tap toggle and this view as its own
         * OnTouchListener, while false clears both, so the row neither slides nor toggles on tap.
         * Passing false while the row is open leaves the current scroll position unchanged.
         */
        void setDeleteAble(boolean state) {
            if (state) {
                contentLayoutView.findViewById(R.id.option_content).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRopeClick();
                    }
                });
                setOnTouchListener(this);
            } else {
                contentLayoutView.findViewById(R.id.option_content).setOnClickListener(null);
                setOnTouchListener(null);
            }
        }

        /**
         * 描述：开启移动动画
         *
         * @param mStartX   起始X坐标
         * @param dis       X方向滑动距离
         * @param duration  时间
         */
        public void startMoveAnim(int mStartX, int dis, int duration) {
            // isMove makes onTouch ignore input until computeScroll sees the Scroller finish.
            isMove = true;
            // Only the x axis animates; mStartX is an absolute scroll offset and dis is relative
            // to it, so the target is mStartX + dis.
            mScroller.startScroll(mStartX, 0, dis, 0, duration);
            // invalidate triggers a redraw, and drawing calls computeScroll, which drives the
            // animation.
            invalidate();// 通知UI线程的更新
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
        }

        /**
         * 描述：判断Scroller是否执行完毕
         */
        @Override
        public void computeScroll() {
            // computeScrollOffset advances the Scroller to the current time and returns false once
            // the animation has ended.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                // Requests the next frame so computeScroll runs again until the Scroller stops.
                postInvalidate();
                isMove = true;
            } else {
                isMove = false;
            }
            super.computeScroll();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            MyDebugUtils.d(TAG, "onInterceptTouchEvent()");
            // Never intercepts, so children receive touches first and onTouch sees only the events
            // that reach this view.
            return false;
        }

        /**
         * 描述：处理左右滑动，打开或关闭删除布局
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            MyDebugUtils.d(TAG, "onTouch()");
            //如果拉动，事件不在分发
            if (isMove) {
                // Every touch is ignored while a slide is animating.
                return false;
            }
            int eventAction = event.getAction();
            switch (eventAction) {
                // Returning true for the down event makes this view the touch target, so the later
                // MOVE and UP events of the same gesture reach this listener.
                case MotionEvent.ACTION_DOWN:
                    MyDebugUtils.d(TAG, "onTouch()---ACTION_DOWN");
                    //获取第一触摸点的原始X位置坐标，以像素为单位
                    downX = (int) event.getRawX();
                    //视图左边缘在屏幕上的X坐标
                    int mStartX = downX - (int) event.getX();
                    return true;
                // scrollX is the signed finger offset from the down point in raw screen pixels,
                // and it is negative for a leftward drag.
                case MotionEvent.ACTION_MOVE:
                    MyDebugUtils.d(TAG, "onTouch()---ACTION_MOVE");
                    //获取移动坐标
                    moveX = (int) event.getRawX();
                    //滑动距离
                    scrollX = moveX - downX;
                    //如果是向左滑动
                    if (scrollX < 0) {
                        // 如果处于缩回左滑动状态才执行，不是松开就无法缩回
                        // 并且判断滑动距离并不能超过删除布局的宽度
                        if (!isOpen && Math.abs(scrollX) <= (deleteViewWidth - 0)) {
                            // With deleteViewWidth 240, a drag of -100 scrolls the content 100px
                            // left; past -240 no further scrollTo is made, so the content stays
                            // where it was last moved.
                            scrollTo(-scrollX, 0);
                        }
                    } else {
                        // 不然开启右滑动状态才会执行。比如先向左滑动2cm，delete显示出来了
                        // 这个时候如果右滑动1cm，就可以缩回delete，但是不能比缩回delete已经产生的质量大，
                        if (isOpen && scrollX <= deleteViewWidth) {
                            // When open, the content sits at 240, and a rightward drag of 60 gives
                            // scrollTo(180), so the content follows the finger back toward closed.
                            scrollTo((deleteViewWidth - scrollX), 0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) event.getRawX();
                    // A net movement under 10 raw pixels counts as a tap and toggles through
                    // onRopeClick instead of settling a swipe.
                    if ((Math.abs(upX - downX)) < 10) {
                        //移动距离很少，表示点击
                        onRopeClick();
                        break;
                    }
                    // 向左滑动
                    if (downX > upX) {
                        // A leftward release only matters when the row is closed; when it is open,
                        // the move handler did not scroll, so nothing changes.
                        MyDebugUtils.d(TAG, "ACTION_UP:(downX > upX)--->向左滑动");
                        //Delete未出现
                        if (!isOpen) {
                            //如果超过删除区域的一半，打开
                            if (Math.abs(scrollX) > deleteViewWidth / 2) {
                                // With width 240, a release at scrollX -150 exceeds 120, so the
                                // content animates from 150 by 90 to the open position 240; a
                                // release at -100 animates by -100 back to 0.
                                startMoveAnim(getScrollX(), deleteViewWidth - getScrollX(), rithtDuration);
                                isOpen = true;
                                MyDebugUtils.d(TAG, "ACTION_UP:(downX > upX)--->向左滑动:isOpen=" + isOpen);
                            } else {
                                //没那么大距离，不滑出来。
                                startMoveAnim(getScrollX(), -getScrollX(), rithtDuration);
                                isOpen = false;
                                MyDebugUtils.d(TAG, "ACTION_UP:(downX > upX)--->向左滑动:isOpen=" + isOpen);
                            }
                            //delete已滑出，点击其他区域，写在了onRopeClick()方法中
                        }
                    }
                    //向右滑动
                    else {
                        // A rightward release only matters when the row is open: a drag of more
                        // than half the width (over 120 of 240) slides back to 0 and closes, and a
                        // shorter one returns to 240 and stays open.
                        MyDebugUtils.d(TAG, "ACTION_UP:(downX > upX)--->向右滑动");
                        //Delete已出现
                        if (isOpen) {
                            //如果滑动距离超过了删除布局的一半，关闭
                            if (scrollX > deleteViewWidth / 2) {
                                //弹回去
                                startMoveAnim(getScrollX(), -getScrollX(), rithtDuration);
                                isOpen = false;
                                MyDebugUtils.d(TAG, "ACTION_UP:(downX > upX)--->向右滑动:isOpen=" + isOpen);
                            } else {
                                //没超过一半，回弹出来
                                startMoveAnim(getScrollX(), deleteViewWidth - getScrollX(), rithtDuration);
                                isOpen = true;
                                MyDebugUtils.d(TAG, "ACTION_UP:(downX > upX)--->向右滑动:isOpen=" + isOpen);
                            }
                        }
                    }
                    return false;
                // Cancel restores the resting position for the current state, 240 if open or 0 if
                // closed at width 240, and leaves isOpen as it is.
                case MotionEvent.ACTION_CANCEL:
                    // 手势被取消，回到当前打开或关闭的位置
                    startMoveAnim(getScrollX(), (isOpen ? deleteViewWidth : 0) - getScrollX(), rithtDuration);
                    return false;
                default:
                    break;
            }
            return false;
        }

        /**
         * 描述：内容区域的点击事件，控制着删除布局弹出和消失
         */
        public void onRopeClick() {

            // Flips isOpen at once, before the animation ends, and starts from the resting
            // position for the current state rather than from getScrollX(), so a tap always
            // animates from 0 or from deleteViewWidth. Opening takes leftDuration (500 ms) and
            // closing takes rithtDuration (1000 ms).
            MyDebugUtils.d(TAG, "onRopeClick()的isopen" + isOpen);

            //如果当前删除布局处于收缩状态。点击事件弹出布局
            if (!isOpen) {
                //什么时候执行leftDuration动画，isOpen是false
                //scrollX=0,dis=deleteViewWidth
                //把这个布局向左移动deleteViewWidth的距离
                startMoveAnim(0, deleteViewWidth, leftDuration);
            }
            //如果已经决走了，直接回去到没开的样子
            else {
                //dis=-deleteViewWidth，移动到原来的地方
                startMoveAnim(deleteViewWidth, -deleteViewWidth, rithtDuration);
            }
            isOpen = !isOpen;
        }
    }
}
