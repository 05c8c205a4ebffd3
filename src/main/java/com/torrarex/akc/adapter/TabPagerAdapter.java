/*
 * Supplies a ViewPager's tabs from a list of fragments and a parallel titles array, where index i
 * of each describes the same page.
 */
package com.torrarex.akc.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class TabPagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments;
    public String[] titles;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
    }

    /**
     * The existing list is refilled in place, and the pager is then notified. titles needs at
     * least as many entries as fragments, or getPageTitle throws for the extra pages.
     */
    private void update(List<Fragment> fragments, String[] titles) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Returning null means no page state is written for the pager to restore later.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
