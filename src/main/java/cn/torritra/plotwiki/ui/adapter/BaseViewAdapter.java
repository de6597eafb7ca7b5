package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的Adapter：子类只需实现convert，把一条数据绑定到BaseViewHolder上。
 *
 * @param <T> 列表数据的类型
 */
public abstract class BaseViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    // 持有调用者的列表，调用者修改后notifyDataSetChanged即可
    protected List<T> mDatas;
    protected final int mLayoutId;

    public BaseViewAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = BaseViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * 把一条数据绑定到holder的控件上
     */
    public abstract void convert(BaseViewHolder holder, T item);
}
