/*
 * Pager adapter over a caller-supplied list of fragments with optional tab titles; it keeps
 * references to the caller's list and array.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AbFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragmentList = null;
    private String[] titles = null;

    private int currentPageIndex = 0;

    public AbFragmentPagerAdapter(FragmentManager fm,
                                  ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.mFragmentList = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the end fall back to the first fragment instead of throwing.
        if (position < mFragmentList.size()) {
            return mFragmentList.get(position);
        } else {
            return mFragmentList.get(0);
        }
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles is non-empty it must have an entry for every page position, or the array
        // index throws.
        if (titles != null && titles.length > 0) {
            return titles[position];
        } else {
            return super.getPageTitle(position);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Only removes the fragment's view from the container; FragmentPagerAdapter's own
        // destroyItem is not called.
        container.removeView(mFragmentList.get(position).getView());
    }

}
