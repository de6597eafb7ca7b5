package cn.torritra.plotwiki.ui.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.ui.view.PoiStar;
import cn.torritra.plotwiki.ui.view.RoundedImageView;
import cn.torritra.plotwiki.utils.ImageUtils;

/**
 * 抽象的ViewHolder，优化后的ViewHolderCopy。
 *
 */
public class EasyViewHolder {
    // 存储convertView的所有子控件
    private final SparseArray<View> mViews;
    // 当前position
    private int mPosition;
    // 当前convertView
    private View mConvertView;

    /**
     * ViewHolderCopy构造函数
     *
     * @param context 上下文
     * @param parent 父控件
     * @param layoutId 当前layout的id
     * @param position 当前position
     */
    protected EasyViewHolder(Context context, ViewGroup parent, int layoutId,
                             int position) {
        // The view is inflated against parent but not attached, so the adapter view adds it itself
        // while the root keeps its layout params. The tag links the view back to this holder.
        this.mPosition = position;
        // 创建SparseArray实例
        this.mViews = new SparseArray<>();
        // 创建当前convertView
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // 绑定tag为当前viewHolderCopy
        mConvertView.setTag(this);
    }

    /**
     * 获取viewHolderCopy实例
     *
     * @param context 上下文
     * @param convertView 当前convertView
     * @param parent 父控件
     * @param layoutId 当前layout的id
     * @param position 当前position
     */
    public static EasyViewHolder get(Context context, View convertView, ViewGroup parent,
                                     int layoutId, int position) {
        // A recycled convertView must carry the tag set by this constructor, otherwise the cast
        // fails. Only the position changes; the cached child views stay valid for the same layout.
        if (convertView == null) {
            return new EasyViewHolder(context, parent, layoutId, position);
        } else {
            EasyViewHolder holder = (EasyViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId 控件id
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Each child view is looked up once per holder and then served from mViews. An id that is
        // not found stores null, so it is searched again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked and the caller's target type decides it, so a mismatched view type
        // fails with ClassCastException at the call site.
        return (T) view;
    }

    /**
     * 设置TextView的text
     *
     * @param TextViewId TextView
     * @param text 文本信息
     */
    public void setTextViewText(int TextViewId, String text) {
        TextView tv = getView(TextViewId);
        tv.setText(text);
    }

    /**
     * 设置TextView的text、maxlines
     *
     * @param TextViewId TextView
     * @param text 文本信息
     * @param maxlines 最多行数
     */
    public void setTextViewText(int TextViewId, String text, int maxlines) {
        TextView tv = getView(TextViewId);
        tv.setText(text);
        tv.setMaxLines(maxlines);
    }

    /**
     * 设置ImageView的image——url
     *
     * @param imgViewId ImageView
     * @param url 图片url
     */
    public void setImageViewImage(int imgViewId, String url) {
        ImageView iv = getView(imgViewId);
        ImageUtils.displayImage(url, iv);
    }

    /**
     * 设置Button的text、textcolor、backgroud
     *
     * @param buttonId Button
     * @param text 文本
     * @param textColor 文本颜色
     * @param backgroundColor 背景资源id
     */
    public void setButtonParam(int buttonId, String text, int textColor, int backgroundColor) {
        // textColor is a color value, but backgroundColor goes to setBackgroundResource and must
        // be a resource id.
        Button button = getView(buttonId);
        button.setText(text);
        button.setTextColor(textColor);
        button.setBackgroundResource(backgroundColor);
    }

    /**
     * 设置Button的可见性
     *
     * @param buttonId Button
     * @param IntVisibility Integer类型的可见性
     */
    public void setButtonVisibility(int buttonId, int IntVisibility) {
        Button button = getView(buttonId);
        button.setVisibility(IntVisibility);
    }

    /**
     * 设置ImageView的可见性
     *
     * @param imgViewId ImageView
     * @param IntVisibility Integer类型的可见性
     */
    public void setImageViewVisibility(int imgViewId, int IntVisibility) {
        ImageView iv = getView(imgViewId);
        iv.setVisibility(IntVisibility);
    }

    /**
     * 设置roundedImageViewImage的image——url
     *
     * @param roundedImgViewId RoundedImageView
     * @param url 图片url
     */
    public void setRoundedImageViewImage(int roundedImgViewId, String url) {
        RoundedImageView riv = getView(roundedImgViewId);
        ImageUtils.displayImage(url, riv);
    }

    /**
     * 设置ImageView的resource——id
     *
     * @param imgViewId ImageView
     * @param imgId 本地图片id
     */
    public void setImageViewImageResource(int imgViewId, int imgId) {
        ImageView view = getView(imgViewId);
        view.setImageResource(imgId);
    }

    /**
     * 设置view的OnClickListener
     *
     * @param viewId 任意view的id
     * @param clickListener OnClickListener
     */
    public void setViewOnClickListener(int viewId, View.OnClickListener clickListener) {
        View view = getView(viewId);
        view.setOnClickListener(clickListener);
    }

    /**
     * 获取当前position
     *
     * @return 当前position
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * 设置评价分
     */
    public void setPoiStar(int viewId, int Star) {
        // StarClear runs before setStar on every bind, because this view may come from a recycled
        // row.
        PoiStar poiStar = getView(viewId);
        poiStar.StarClear();
        poiStar.setStar(Star);
    }
}
