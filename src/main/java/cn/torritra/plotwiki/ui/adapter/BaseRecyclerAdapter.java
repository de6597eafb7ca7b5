package cn.torritra.plotwiki.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView的Adapter基类：子类实现创建、绑定和数量三个方法，点击整行时回调OnItemClickListener。
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolderSub(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        onBindViewHolderSub(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取点击时的位置，数据变动后也能对应到当前行
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getItemCountSub();
    }

    protected abstract RecyclerView.ViewHolder onCreateViewHolderSub(ViewGroup parent, int viewType);

    protected abstract void onBindViewHolderSub(RecyclerView.ViewHolder holder, int position);

    protected abstract int getItemCountSub();

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
