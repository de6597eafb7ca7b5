/*
 * Builds and binds the rows of a list of Sites. Each row is a horizontal layout made in code,
 * holding a 40dp logo, a name that takes the remaining width and a follow label. getView builds a
 * row only when no recycled view is offered, and keeps the row's three views in a ViewHolder
 * stored as its tag, so recycled rows are only rebound. A tap on the follow label goes to the
 * Click set through setClick, with that row's Sites object and the tapped view.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.neighborhood.home.Sites;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

/**
 * 站点选择的二级列表：站点logo、名称和关注按钮（id为R.id.follow，点击回调Click）
 */
public class ItemAdapter extends BaseAdapter {
    private Context context;
    // 持有调用者的列表，调用者修改后notifyDataSetChanged即可
    private List<Sites> list;
    /**
     * May stay null, and taps are then ignored. It is read at tap time, so a listener set after
     * rows are bound still receives their taps.
     */
    private Click click;

    public ItemAdapter(Context context, List<Sites> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when the caller's list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            int padding = dp(10);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            holder.logo = new ImageView(context);
            holder.logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(holder.logo, new LinearLayout.LayoutParams(dp(40), dp(40)));
            holder.name = new TextView(context);
            holder.name.setPadding(padding, 0, padding, 0);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.name.setTextColor(0xff333333);
            layout.addView(holder.name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            holder.follow = new TextView(context);
            // The id lets callers find the follow label by R.id.follow, for example from the view
            // passed to Click.
            holder.follow.setId(R.id.follow);
            holder.follow.setPadding(padding, padding / 2, padding, padding / 2);
            holder.follow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.follow.setTextColor(0xff1fac95);
            layout.addView(holder.follow);
            convertView = layout;
            // The holder rides on the row as its tag, and the else branch relies on every recycled
            // row having been built here.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Sites site = list.get(position);
        ImageUtils.displayImage(site.getSite_logo(), holder.logo);
        holder.name.setText(site.getSite_name());
        // 关注状态（加关注/已关注）放在description里
        holder.follow.setText(site.getDescription());
        // A null or empty description hides the label, and the name's weight then stretches over
        // the freed space.
        holder.follow.setVisibility(TextUtils.isEmpty(site.getDescription()) ? View.GONE : View.VISIBLE);
        // 每次绑定都重新设置，复用的行回调的是当前的数据
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.click(site, v);
                }
            }
        });
        return convertView;
    }

    /**
     * Converts dp to pixels with this screen's density and truncates, so 10dp at density 1.5 gives
     * 15px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public void setClick(Click click) {
        this.click = click;
    }

    class ViewHolder {
        ImageView logo;
        TextView name, follow;
    }

    /**
     * 行内按钮的点击回调，view为被点击的控件
     */
    public interface Click {
        void click(Object object, View view);
    }
}
