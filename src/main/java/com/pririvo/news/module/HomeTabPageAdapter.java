/*
 * Supplies pager fragments from a LaunchParams array: each position creates the class named in
 * url, with extras as its arguments, and takes its title from title; the array length sets the
 * page count.
 */
package com.pririvo.news.module;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class HomeTabPageAdapter extends FragmentPagerAdapter {
    private Context context;
    private LaunchParams[] tabs;
    public HomeTabPageAdapter(Context context, FragmentManager fm, LaunchParams[] tabs) {
        super(fm);
        this.tabs = tabs;
        this.context=context;
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie within tabs. The array is held by reference, so later changes to its
        // entries change the pages and titles built after them.
        LaunchParams params=tabs[position];
        return Fragment.instantiate(context,params.url,params.extras);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].title;
    }
}
