/*
 * A GridView that measures with an effectively unlimited height, so all its rows show and
 * scrolling is left to the enclosing container.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 未订阅栏目（其他分组）的网格，高度随内容展开（放在滚动容器中）
 */
public class OtherGridView6 extends GridView {

    /**
     * The AttributeSet constructor lets layouts inflate it.
     */
    public OtherGridView6(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
