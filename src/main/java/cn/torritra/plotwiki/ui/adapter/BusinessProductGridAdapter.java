package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.domain.services.product.Product;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

/**
 * 商家商品的网格：商品图片、名称和价格
 */
public class BusinessProductGridAdapter extends BaseAdapter {
    private Context context;
    // 持有调用者的列表，调用者修改后notifyDataSetChanged即可
    private List<Product> mData;

    public BusinessProductGridAdapter(Context context, List<Product> list) {
        this.context = context;
        this.mData = list;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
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
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Product product = mData.get(position);
        ImageUtils.displayImage(product.getImage(), holder.productImg);
        holder.productName.setText(product.getProducat_name());
        holder.productPrice.setText(product.getPrice() == null ? "" : "￥" + product.getPrice());
        return convertView;
    }

    private View createItemView(ViewHolder holder) {
        int padding = dp(4);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        holder.productImg = new ImageView(context);
        holder.productImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(holder.productImg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(100)));
        holder.productName = new TextView(context);
        holder.productName.setSingleLine(true);
        holder.productName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.productName.setTextColor(0xff333333);
        layout.addView(holder.productName);
        holder.productPrice = new TextView(context);
        holder.productPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.productPrice.setTextColor(0xffff6600);
        holder.productPrice.setGravity(Gravity.START);
        layout.addView(holder.productPrice);
        return layout;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    class ViewHolder {
        ImageView productImg;
        TextView productName, productPrice;
    }
}
