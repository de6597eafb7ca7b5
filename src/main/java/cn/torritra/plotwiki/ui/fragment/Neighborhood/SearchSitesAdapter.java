/*
 * Lists site search results. Each row is built in code and shows a 50dp logo beside a name and a
 * one-line description. On first use a row builds its views and stores them in a ViewHolder tag.
 * Later calls with a recycled convertView take the holder from the tag and only rebind the
 * SearchSiteList at that position. Images are loaded through ImageUtils.displayImage.
 */
package cn.torritra.plotwiki.ui.fragment.Neighborhood;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.domain.neighborhood.home.SearchSiteList;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

/**
 * 站点搜索结果：站点logo、名称和简介
 */
public class SearchSitesAdapter extends BaseAdapter {
    private Context context;
    // 持有调用者的列表，调用者修改后notifyDataSetChanged即可
    private List<SearchSiteList> list;

    public SearchSitesAdapter(Context context, List<SearchSiteList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getItem and getView are never reached with it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // 10dp is computed once per new row and used for the row padding and for the gap
            // between the logo and the text.
            int padding = dp(10);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            holder.logo = new ImageView(context);
            holder.logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The logo is fixed at 50 by 50dp with CENTER_CROP, so an image of any aspect ratio
            // fills the square and its overflow is cropped.
            layout.addView(holder.logo, new LinearLayout.LayoutParams(dp(50), dp(50)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            holder.name = new TextView(context);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.name.setTextColor(0xff333333);
            texts.addView(holder.name);
            holder.explain = new TextView(context);
            holder.explain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.explain.setTextColor(0xff999999);
            // The description is held to a single line, so a long text cannot make its row taller.
            holder.explain.setSingleLine(true);
            texts.addView(holder.explain);
            // Width 0 with weight 1 gives the text column all the width left after the logo and
            // the padding.
            layout.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            convertView = layout;
            // The holder is stored as the tag. The else branch casts getTag on the assumption that
            // every convertView handed back is a row built here.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchSiteList site = list.get(position);
        // All three fields are rebound on every call, reused rows included, so a recycled row is
        // given the new site's logo, name and text.
        ImageUtils.displayImage(site.getSite_logo(), holder.logo);
        holder.name.setText(site.getSite_name());
        holder.explain.setText(site.getName_explain());
        return convertView;
    }

    /**
     * Converts dp to whole pixels, truncating any fraction. 50dp at density 1.5 gives 75px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Holds a row's three child views so rebinding needs no view lookups.
     */
    class ViewHolder {
        ImageView logo;
        TextView name, explain;
    }
}
