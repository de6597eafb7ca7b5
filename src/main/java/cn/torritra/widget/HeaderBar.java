/*
 * Header bar that inflates R.layout.headerbar into itself and wires up a back button, a title and
 * an extra image, all of which callers fill in through setters.
 */
package cn.torritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;

public class HeaderBar extends LinearLayout {

    ImageView backButton;
    TextView titleView;
    ImageView otherImage;
    Context context;

    public HeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before bindViews, since the id lookups search the children that inflation
        // adds.
        LayoutInflater.from(context).inflate(R.layout.headerbar, this, true);
        bindViews();
        this.context = context;
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.fanhui);
        titleView = (TextView) findViewById(R.id.title);
        otherImage = (ImageView) findViewById(R.id.otherimg);
        // The listener is given the bar itself.
        backButton.setOnClickListener(new BackClickListener(this));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Despite the name, this changes the back button's icon, not the extra image.
     */
    public void setImage(int drawabId) {
        backButton.setImageResource(drawabId);
    }

    public void setOtherimgDrawable(int drawabId) {
        otherImage.setImageResource(drawabId);
    }

    /**
     * Only ever shows the extra image; its starting visibility comes from the layout.
     */
    public void showOtherImage() {
        otherImage.setVisibility(View.VISIBLE);
    }

    public void setOtherimgClickListener(OnClickListener l) {
        otherImage.setOnClickListener(l);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
