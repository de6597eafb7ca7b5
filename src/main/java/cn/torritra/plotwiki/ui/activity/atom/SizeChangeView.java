/*
 * A plain View that forwards each size change reported to onSizeChanged, such as during layout, to
 * an optional listener. Other code can then react to its new and old width and height without
 * subclassing it.
 */
package cn.torritra.plotwiki.ui.activity.atom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SizeChangeView extends View{
    public SizeChangeView(Context context) {
        super(context);
    }

    public SizeChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until set; while null, a size change is handled only by the View itself.
     */
    OnSizeChangeListener onSizeChangeListener;

    public interface OnSizeChangeListener {
        void onSizeChange(int w, int h, int oldw, int oldh);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangeListener != null) {
            onSizeChangeListener.onSizeChange(w, h, oldw, oldh);
        }
    }

    public OnSizeChangeListener getOnSizeChangeListener() {
        return onSizeChangeListener;
    }

    public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
        this.onSizeChangeListener = onSizeChangeListener;
    }

}
