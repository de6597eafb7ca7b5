/*
 * Shows a strip of locally chosen image paths followed by a trailing "add" tile. The count is the
 * number of paths plus one, but zero when there are none, so an empty list shows no add tile
 * either. getItem returns the TAG sentinel for the last position. getView then builds a fresh
 * untagged ImageView for that sentinel and an inflated image row with delete and edit handlers for
 * each path.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.ImageUtils;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; setData copies into it rather than keeping the caller's list.
     */
    private ArrayList<String> imagePath = new ArrayList<String>();
    /**
     * Marks the add tile's position. Any path whose text equals this value is drawn as the add
     * tile as well.
     */
    private String TAG = "ADD";
    private View.OnClickListener addImage;
    private ImageClick imageClick;
    private ViewGroup.LayoutParams params;
    private Context context;

    public ImageAdapter(Context context) {
        this.context = context;
        int width = DisplayUtil.dip2px(context, 65);
        int height = DisplayUtil.dip2px(context, 65);
        params = new ViewGroup.LayoutParams(width, height);
    }

    @Override
    public int getCount() {
        // E.g. three paths give 4: positions 0–2 are images and 3 is the add tile.
        return imagePath == null || imagePath.size() == 0 ? 0 : imagePath.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The last position maps to TAG and all earlier ones index straight into imagePath.
        return position != (getCount() - 1) ? imagePath.get(position) : TAG;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class Holder {
        ImageView imageView;
        ImageView deleteView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final String path = (String) getItem(position);

        if (TextUtils.equals(path, TAG)) {
            // Built new on each call and left without a tag, so the image branch can spot it when
            // it comes back as convertView.
            ImageView addView = new ImageView(parent.getContext());
            convertView = addView;
            addView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView.setImageResource(R.drawable.edition5_add_photo);
            // Tapping the add tile runs whatever listener was passed to setAddImage.
            convertView.setOnClickListener(addImage);
        } else {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            } else {
                Object tag = convertView.getTag();
                // A recycled add tile has no Holder tag, so a proper image row is inflated in its
                // place.
                if (tag == null) {
                    holder = new Holder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, null);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                    holder.deleteView = (ImageView) convertView.findViewById(R.id.delete);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) tag;
                }
            }
            ImageUtils.displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.imageView);


            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // setImageClick must be called before a row is tapped, since the callback is
                    // called with no null check.
                    imageClick.deleteImage(path);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    imageClick.editImage(path);
                }
            });

        }
        // Every cell, the add tile included, is sized to the 65-unit square from the constructor
        // and padded 15 px on the left.
        convertView.setLayoutParams(params);
        convertView.setPadding(15, 0, 0, 0);
        return convertView;
    }


    /**
     * A null argument clears the list. notifyDataSetChanged then redraws the strip, recomputing
     * the count and the add tile.
     */
    public void setData(List<String> data) {
        imagePath.clear();
        if (data != null) {
            imagePath.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setAddImage(View.OnClickListener addImage) {
        this.addImage = addImage;
    }

    public void setImageClick(ImageClick imageClick) {
        this.imageClick = imageClick;
    }

    public interface ImageClick {

        public void deleteImage(String s);

        public void editImage(String s);
    }
}
