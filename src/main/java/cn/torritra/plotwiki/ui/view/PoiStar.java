/*
 * Extends cn.torritra.widget.PoiStar with StarClear, which removes the current image by setting a
 * null drawable.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 评分星级控件，setStar来自cn.torritra.widget.PoiStar。
 */
public class PoiStar extends cn.torritra.widget.PoiStar {

    public PoiStar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 清除星级图片（复用的行在setStar之前调用）
     */
    public void StarClear() {
        setImageDrawable(null);
    }
}
