/*
 * Shows each QuickSearch entry as a plot_menu_item row, putting its name in the text view and
 * loading its background image URL into the image view through ImageUtils. It overrides the Sub
 * hooks of BaseRecyclerAdapter, and all three read the one static list that the constructor
 * replaces.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.plot.QuickSearch;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PlotQuickSearchRecyclerViewAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "PlotQuickSearchRecyclerViewAdapter";

    /**
     * Shared by every instance and reachable from outside, so any code that replaces or edits this
     * list changes what every adapter of this type binds and counts.
     */
    public static List<QuickSearch> quickSearchList = new ArrayList<>();
    private Context context;

    /**
     * The list field is static, so building a second adapter also changes the list used by the
     * first one.
     */
    public PlotQuickSearchRecyclerViewAdapter(Context fragment, List<QuickSearch> mDatas) {
        this.context = fragment;
        this.quickSearchList = mDatas;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolderSub(ViewGroup parent, int viewType) {
        // Inflates with the parent and attachToRoot false, so the row takes the RecyclerView's
        // layout params without being added twice.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.plot_menu_item, parent, false));
        return holder;
    }

    @Override
    protected void onBindViewHolderSub(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder viewHolder = (MyViewHolder) holder;

        // The position indexes straight into the shared list, so the list must not shrink between
        // the count and the bind.
        QuickSearch quickSearch = quickSearchList.get(position);

        viewHolder.tvShopName.setText(quickSearch.getName());

        ImageUtils.displayImage(quickSearch.getBgimg(), viewHolder.ivShopImg);
    }

    @Override
    public int getItemCountSub() {
        return quickSearchList.size();
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvShopName;
        ImageView ivShopImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvShopName = (TextView) itemView.findViewById(R.id.plot_main_menu_tv);
            ivShopImg = (ImageView) itemView.findViewById(R.id.img);
        }
    }
}
