/*
 * A GridView that measures with an effectively unlimited height, so every row shows inside a
 * scrolling container.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.widget.GridView;

/**
 * 未订阅栏目的网格，高度随内容展开（放在滚动容器中）
 */
public class OtherGridView extends GridView {

    /**
     * This is the only constructor, so instances are created in code.
     */
    public OtherGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
