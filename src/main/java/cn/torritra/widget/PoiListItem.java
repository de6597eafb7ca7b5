/*
 * Row view for a point-of-interest list. onFinishInflate looks up the child views by id, and bind
 * then fills in the name, comment and photo and keeps the raw values in public fields.
 */
package cn.torritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;

import com.nostra13.universalimageloader.core.ImageLoader;

//POI 列表item
public class PoiListItem extends LinearLayout {

    /**
     * Null until onFinishInflate runs, so bind needs a view inflated from XML.
     */
    public TextView nameView, commentView;
    public ImageView photo, callButton, songIcon1, songIcon2;
    /**
     * Copies of the last bound values; subTitle is set separately.
     */
    public String poiId, extraInfo, name, comment, imageUrl;
    public String subTitle;

    public PoiListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoiListItem(Context context) {
        super(context);
    }

    /**
     * The text views and fields take the values as given; the photo URL is passed to ImageLoader.displayImage
     * together with the photo view.
     */
    public void bind(String id, String name, String comment, String photoUrl, String extra) {
        this.poiId = id;
        nameView.setText(name);
        this.name = name;
        commentView.setText(comment);
        this.comment = comment;
        ImageLoader.getInstance().displayImage(photoUrl, photo);
        this.extraInfo = extra;
        this.imageUrl = photoUrl;
    }

    /**
     * Only stores the text; no view in this class shows it.
     */
    public void setSubTitle(String title) {
        subTitle = title;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.business_name);
        commentView = (TextView) findViewById(R.id.business_comment);
        photo = (ImageView) findViewById(R.id.business_img);
        // callButton and the two song icons are looked up here, but this class never fills them.
        callButton = (ImageView) findViewById(R.id.business_call);
        songIcon1 = (ImageView) findViewById(R.id.iv_song1);
        songIcon2 = (ImageView) findViewById(R.id.iv_song2);
    }
}
