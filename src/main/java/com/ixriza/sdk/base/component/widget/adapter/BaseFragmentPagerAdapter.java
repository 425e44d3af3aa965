/*
 * Pages a caller-supplied list of fragments with a matching list of titles. update swaps both
 * lists and notifies, after which the pager asks getItemPosition and getItemId which existing
 * fragments to keep, move or drop.
 */
package com.ixriza.sdk.base.component.widget.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixriza.sdk.base.component.BaseSdkFragment;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<String> mTitles;
    private List<BaseSdkFragment> mFragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<BaseSdkFragment> fragments) {
        super(fm);
        this.mTitles = titles;
        this.mFragments = fragments;
    }

    public void update(List<String> titles, List<BaseSdkFragment> fragments) {
        this.mTitles = titles;
        this.mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment still in the list reports its current index. Any other fragment gets
        // POSITION_NONE so the pager drops it.
        for (int i = 0; i < mFragments.size(); i++) {
            if (object == mFragments.get(i)) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by this id, so keying it on the fragment's hashCode
        // instead of the position gives a new fragment at an old position a fresh tag rather than
        // reusing the previous fragment.
        return mFragments.get(position).hashCode();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles fall back to empty text only when the whole list is null; otherwise it needs at
        // least as many entries as fragments.
        return mTitles != null ? mTitles.get(position) : "";
    }

}
