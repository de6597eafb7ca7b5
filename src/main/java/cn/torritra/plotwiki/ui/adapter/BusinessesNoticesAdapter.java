/*
 * Supplies a ListView with one TextView row for each preferential notice and shows that notice's
 * text. A row's views are built in code only when no recycled view is passed in, and each call
 * sets only the text.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torritra.plotwiki.domain.services.business.BusinessPreferentialNotice;

import java.util.List;

/**
 * 商家的优惠信息列表，每行一条优惠文字
 */
public class BusinessesNoticesAdapter extends BaseAdapter {
    private Context context;
    // 持有调用者的列表，调用者修改后notifyDataSetChanged即可
    private List<BusinessPreferentialNotice> notices;

    public BusinessesNoticesAdapter(Context context, List<BusinessPreferentialNotice> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives. The
        // list calls getItem and getView only for positions below this count.
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
            // 8dp is converted to pixels for the screen density, and the horizontal padding
            // doubles it to 16dp. At density 2 this gives 16px top and bottom and 32px left and
            // right.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(0xff666666);
        } else {
            textView = (TextView) convertView;
        }
        // The text is set on every call, reused rows included, so a recycled row never keeps an
        // earlier notice.
        textView.setText(notices.get(position).getNotice());
        return textView;
    }
}
