/*
 * An Activity that shows a list of image URLs as swipeable full-screen pages. activityStart packs
 * the URL list and the start index into the intent, and onCreate reads them back. onCreate builds
 * one PhotoView per page through an inline PagerAdapter and keeps a "current/total" counter in
 * step with the selected page. Tapping a photo closes the screen. If the intent carries no URL
 * list, only the empty layout is shown.
 */
package cn.torritra.plotwiki.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.view.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PhotoUtils extends Activity{
    private ViewPager mViewPager;
    private int initPosition;
    private TextView tv_photoNum;
    private List<String> photoListData = new ArrayList<>();

    public static void activityStart(Context context,ArrayList<String> imageUrl,int position){
        Intent intent = new Intent(context,PhotoUtils.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("imageUrl", imageUrl);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        photoListData = getIntent().getStringArrayListExtra("imageUrl");
        initPosition = getIntent().getIntExtra("position", 0);
        if (null!=photoListData) {
            tv_photoNum = (TextView) findViewById(R.id.photopager_photonum_tv);
            // The counter is 1-based: an initPosition of 2 with 5 URLs shows 3/5.
            tv_photoNum.setText((initPosition+1) + "/" + photoListData.size());
            mViewPager = (ViewPager) findViewById(R.id.photopager_viewpager);
            // Converts a 15dp gap between pages to pixels; at density 2.0 that is 30 px.
            mViewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
            mViewPager.setAdapter(new PagerAdapter() {

                @Override
                public int getCount() {
                    return photoListData.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // This holds because instantiateItem returns the page view itself as its key
                    // object.
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    PhotoView photoView = new PhotoView(PhotoUtils.this);
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    photoView.enable();
                    // Each page loads its URL only when the pager creates that page, and
                    // destroyItem removes the view again.
                    ImageUtils.setListenerOnShow(photoListData.get(position), photoView);
                    container.addView(photoView);
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhotoUtils.this.finish();
                        }
                    });
                    return photoView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position,
                                        Object object) {
                    container.removeView((View) object);
                }
            });
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the counter in step with swipes, using the same 1-based numbering as
                    // onCreate.
                    tv_photoNum.setText((position+1) + "/" + photoListData.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mViewPager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoUtils.this.finish();
                }
            });
            // Called after the adapter is set, so the pager opens on the page the caller asked
            // for.
            mViewPager.setCurrentItem(initPosition);
        }
    }
}
