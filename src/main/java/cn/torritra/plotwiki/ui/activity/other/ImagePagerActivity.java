/*
 * Shows images full screen in a ViewPager, one zoomable PhotoView per page, and closes on a single
 * tap. onCreate reads the image list and start index from the extras, builds the view tree, and
 * then attaches the adapter and a page listener. Each page change updates the "n/total" counter at
 * the top and the caption bar at the bottom.
 */
package cn.torritra.plotwiki.ui.activity.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.ui.view.PhotoView;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 大图浏览：左右滑动查看图片，可缩放，单击关闭。
 * 传入extras："datas"为WebViewActivity.Image列表，"index"为首先显示的图片位置。
 */
public class ImagePagerActivity extends Activity {
    private ViewPager viewPager;
    private TextView indicatorView;
    private TextView captionView;
    /**
     * Starts empty so that the adapter and showPageInfo still work when no list is passed.
     */
    private ArrayList<WebViewActivity.Image> images = new ArrayList<WebViewActivity.Image>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle extras = getIntent().getExtras();
        int index = 0;
        if (extras != null) {
            // When the list is missing, the empty default stays in place and the pager has no
            // pages.
            ArrayList<WebViewActivity.Image> datas = extras.getParcelableArrayList("datas");
            if (datas != null) {
                images = datas;
            }
            index = extras.getInt("index", 0);
        }
        // Must run before the adapter is set, because createContentView is where viewPager is
        // assigned.
        setContentView(createContentView());

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageInfo(position);
            }
        });
        // An index outside the list falls back to the first image; for example, index 5 with 3
        // images opens image 1.
        if (index < 0 || index >= images.size()) {
            index = 0;
        }
        viewPager.setCurrentItem(index);
        // Called directly so the counter and caption are filled before any swipe triggers the
        // listener.
        showPageInfo(index);
    }

    private View createContentView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xff000000);
        viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        indicatorView = new TextView(this);
        indicatorView.setTextColor(0xffffffff);
        indicatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        indicatorView.setPadding(padding, padding, padding, padding);
        root.addView(indicatorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        captionView = new TextView(this);
        captionView.setTextColor(0xffffffff);
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        captionView.setPadding(padding, padding, padding, padding);
        // Semi-transparent black behind the caption, so white text stays readable over bright
        // images.
        captionView.setBackgroundColor(0x66000000);
        root.addView(captionView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    /**
     * 显示"当前/总数"和图片说明
     */
    private void showPageInfo(int position) {
        // With no images, the counter is blanked and the caption bar hidden, since there is no
        // entry to read.
        if (images.isEmpty()) {
            indicatorView.setText("");
            captionView.setVisibility(View.GONE);
            return;
        }
        // For example, position 0 of 3 images shows "1/3".
        indicatorView.setText((position + 1) + "/" + images.size());
        WebViewActivity.Image image = images.get(position);
        // The caption is preferred and the title is the fallback; when both are empty, the bar is
        // hidden.
        String caption = !TextUtils.isEmpty(image.getCaption()) ? image.getCaption() : image.getTitle();
        captionView.setText(caption);
        captionView.setVisibility(TextUtils.isEmpty(caption) ? View.GONE : View.VISIBLE);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ImagePagerActivity.this);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.enable();
            // Loads the page's image URL into the view through ImageUtils.
            ImageUtils.displayImage(images.get(position).getImageUrl(), photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single tap on any image closes the viewer.
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes pages the pager discards, so only pages near the current one stay in the
            // container.
            container.removeView((View) object);
        }
    }
}
