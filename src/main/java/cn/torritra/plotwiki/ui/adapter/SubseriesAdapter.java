/*
 * Reuses ClassifyAdapter's row building unchanged for another list of plain name strings.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * 名称列表（子分类、省、市、县），每行一个名称，与一级分类列表相同
 */
public class SubseriesAdapter extends ClassifyAdapter {

    public SubseriesAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
