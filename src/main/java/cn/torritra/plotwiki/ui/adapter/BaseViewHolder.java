/*
 * Generic row holder for adapter views. It inflates a layout once, tags the root with itself, and
 * caches child views by id so repeated binds avoid findViewById. get either builds a new holder or
 * recovers the one tagged on a recycled convertView. Each set* helper resolves a child through
 * getView and sets one property on it.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.utils.ImageUtils;

public class BaseViewHolder {

    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;

    private BaseViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // Inflating with attachToRoot false keeps the parent's layout params without adding the
        // view; get later reads the tag set here.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static BaseViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        BaseViewHolder holder;
        if (convertView == null) {
            holder = new BaseViewHolder(context, parent, layoutId, position);
        } else {
            // A non-null convertView must have come from this class, since its tag is cast to
            // BaseViewHolder. Only the position is updated, and the cached views stay valid for
            // the same layout.
            holder = (BaseViewHolder) convertView.getTag();
            holder.mPosition = position;
        }

        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A cache miss searches the layout once and stores the result under the id.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the real view class, or a
        // ClassCastException is raised where the result is assigned.
        return (T) view;
    }

    public void setTextViewText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setTextViewText(int viewId, String text, int color) {
        TextView view = getView(viewId);
        view.setText(text);
        view.setTextColor(color);
    }

    public void setGridView(int viewId, BaseAdapter adapter) {
        GridView gridView = getView(viewId);
        gridView.setAdapter(adapter);

    }

    public void setImageViewImage(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageUtils.displayImage(url, view);
    }

    public void setImageViewImageResource(int viewId, int res) {
        ImageView view = getView(viewId);
        view.setImageResource(res);
    }

    public void setViewVisibale(int viewId, int visible) {
        View view = getView(viewId);
        view.setVisibility(visible);
    }

    public void setViewOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
    }

    public int getPosition() {
        return mPosition;
    }
}
