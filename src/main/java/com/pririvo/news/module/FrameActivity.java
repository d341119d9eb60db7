/*
 * Shows swipeable news category pages under a tab strip, with a search button. initTabs builds one
 * LaunchParams per category, from the loaded config's categories or else the built-in enum, and
 * HomeTabPageAdapter creates a FrameHomeNewFragment for each. Page selection and onRefresh pass
 * focus to every attached page, found by its pager tag, and selection also bolds the chosen tab
 * title. focusIndex holds the selected tab: it is read from savedInstanceState at creation, cached
 * on pause and on loss of focus, and reapplied on resume.
 */
package com.pririvo.news.module;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.bin.common.utils.ApiUtils;
import com.bin.common.utils.LogUtils;
import com.bin.common.widget.CustomViewPager;
import com.pririvo.news.EnumConfig;
import com.pririvo.news.NewsAppState;
import com.pririvo.news.R;
import com.pririvo.news.base.RefreshCallback;
import com.pririvo.news.base.RoboActivity;
import com.pririvo.news.loading.Refreshable;
import com.pririvo.news.module.main.FrameHomeNewFragment;
import com.pririvo.news.module.search.SearchActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Implements Refreshable so callers can reload the visible page, and RefreshCallback so a parent
 * can tell it whether it has focus.
 */
public class FrameActivity extends RoboActivity  implements View.OnClickListener, Refreshable,
        RefreshCallback {
    private static final String TAG = "MainTabHomeFragment";
    /**
     * Bundle key read in onCreate to restore the selected tab.
     */
    private static final String KEY_SAVED_FOCUS_INDEX = "KEY_SAVED_FOCUS_INDEX";

    /**
     * One entry per tab, filled by initTabs before the adapter exists; its length sets both the
     * page count and the offscreen limit.
     */
    private LaunchParams[] tabs;
    private CustomViewPager viewPager;
    private HomeTabPageAdapter pagerAdapter;
    private SmartTabLayout tabLayout;
    /**
     * Same object as tabLayout, held as a plain View for the fade animations.
     */
    private View tabStrip;
    /**
     * Selected page index, cached across pause, resume and focus changes; it is 0 unless a saved
     * state or a later page change sets it.
     */
    private int focusIndex;
    private View searchButton;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_hidden_bar);
        viewPager= (CustomViewPager) findViewById(R.id.viewpager);
        searchButton=  findViewById(R.id.img_search);
        TextView txtSearch= (TextView) findViewById(R.id.txt_search);
        txtSearch.setText(R.string.search_title_def);
        tabLayout= (SmartTabLayout) findViewById(R.id.pager_title_strip);
        tabStrip = tabLayout;
        // restore Tab focus
        if (null != savedInstanceState) {
            focusIndex = savedInstanceState.getInt(KEY_SAVED_FOCUS_INDEX, 0);
        }
        // initTabs must run before the adapter is built, because the adapter keeps the tabs array
        // it is given.
        initTabs();
        pagerAdapter = new HomeTabPageAdapter(this, getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(focusIndex);
        // A limit of tabs.length keeps every category page created and attached, so dispatchFocus
        // can reach each one by tag.
        viewPager.setOffscreenPageLimit(tabs.length);
        // The tab layout is bound only after the pager has its adapter, since it reads the page
        // titles from it.
        tabLayout.setViewPager(viewPager);
        // Bolds the first tab title and sets the rest to normal weight.
        resetTabStyles(tabLayout, 0, pagerAdapter.getCount());
        // setAlpha needs API 11, so the fade transformer is attached only on Honeycomb and later.
        if (ApiUtils.hasHoneycomb()) {
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

                @TargetApi(11)
                @Override
                public void transformPage(View page, float position) {
                    // Fades pages by distance from the center: position -0.25 gives alpha 0.75 and
                    // 0.5 gives 0.5; pages wholly off either side stay opaque.
                    if (position <= -1.0f) {
                        page.setAlpha(1.0f);
                    } else if (position <= 0) {
                        page.setAlpha(1.0f + position);
                    } else if (position <= 1.0f) {
                        page.setAlpha(1.0f - position);
                    } else {
                        page.setAlpha(1.0f);
                    }
                }
            });
        }

        // The listener goes through the tab layout, which passes the pager's page-change events on
        // to it.
        tabLayout.setOnPageChangeListener(new FrameTabPageListener());
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null) {
            viewPager.setCurrentItem(focusIndex);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // cache focus Tab
        focusIndex = viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    @Override
    public void onRefresh(boolean focus) {
        LogUtils.i(TAG, "focus " + focus);
        if (focus) {
            int index = getCurrentIndex();
            LogUtils.i(TAG, "focus index=" + index);
            dispatchFocus(index);
        } else {
            focusIndex = viewPager != null ? viewPager.getCurrentItem() : 0;
        }
        applyVisibility(focus);
    }

    /**
     * Logs the NewsAppState notify and keep-main flags, the given flag and the push click result;
     * it has no other effect.
     */
    private void logNotifyState(boolean checkKeepMain) {
        LogUtils.i(TAG, "isStartNotify=" + NewsAppState.isStartNotify
                + "; isKeepMain=" + NewsAppState.isKeepMain
                + "; needCheckKeepMain=" + checkKeepMain);
        LogUtils.i(TAG, "xgPushClickedResult=" +  NewsAppState.pushClickResult);
    }


    /**
     * Returns 0 while the pager does not exist.
     */
    public int getCurrentIndex() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    private void applyVisibility(boolean focus) {
    }


    /**
     * Uses NewsAppState.config categories when the config and its list are non-null and non-empty;
     * otherwise it uses the NewsTabCategory values in declaration order. Each bundle carries the
     * tab position as page_index and the category code as extra_key_category, and the
     * FrameHomeNewFragment made for that tab receives the bundle as its arguments.
     */
    private void initTabs() {
         if (NewsAppState.config==null||NewsAppState.config.categorys==null||NewsAppState.config.categorys.isEmpty()){
             EnumConfig.NewsTabCategory[] newsTabs = EnumConfig.NewsTabCategory.values();
             this.tabs = new LaunchParams[newsTabs.length];
             for (int i = 0; i < newsTabs.length; i++) {
                 Bundle bundle = new Bundle();
                 bundle.putInt("page_index", i);
                 bundle.putInt("extra_key_category", newsTabs[i].getIndex());
                 LaunchParams params = new LaunchParams();
                 params.code = newsTabs[i].getIndex();
                 params.title = newsTabs[i].getName();
                 params.url = FrameHomeNewFragment.class.getName();
                 params.extras = bundle;
                 tabs[i]=params;
             }
         }else {
             // E.g. three config categories give three tabs whose titles are the category names
             // and whose codes are their index values.
             this.tabs = new LaunchParams[NewsAppState.config.categorys.size()];
             for (int i = 0; i < NewsAppState.config.categorys.size(); i++) {
                 Bundle bundle = new Bundle();
                 bundle.putInt("page_index", i);
                 bundle.putInt("extra_key_category", NewsAppState.config.categorys.get(i).index);
                 LaunchParams params = new LaunchParams();
                 params.code = NewsAppState.config.categorys.get(i).index;
                 params.title = NewsAppState.config.categorys.get(i).name;
                 params.url = FrameHomeNewFragment.class.getName();
                 params.extras = bundle;
                 tabs[i]=params;
             }
         }

    }

    /**
     * Sets each TextView tab to normal weight and only the one at focus to bold; a focus outside
     * 0..count-1 leaves all of them normal. Tabs that are missing or are not TextViews are
     * skipped.
     */
    public static void resetTabStyles(SmartTabLayout tabLayout, int focus, int count) {
        for (int i = 0; i < count; i++) {
            View view = tabLayout.getTabAt(i);
            if (view != null && view instanceof TextView) {
                ((TextView) view).setTypeface(null, Typeface.NORMAL);
                if (focus == i) {
                    ((TextView) view).setTypeface(null, Typeface.BOLD);
                }
            }
        }
    }

    /**
     * Tells each attached RefreshCallback page whether it is the focused one; e.g. index 2 of 4
     * pages sends false, false, true, false. Pages not yet created or detached are skipped.
     */
    private void dispatchFocus(int index) {
        if (pagerAdapter != null && viewPager != null) {
            // cache focus Tab
            focusIndex = index;
            FragmentManager fm = getSupportFragmentManager();
            for (int position = 0; position < pagerAdapter.getCount(); position++) {
                Fragment fragment = fm.findFragmentByTag(fragmentTag(viewPager.getId(), position));
                if (fragment != null && !fragment.isDetached()
                        && (fragment instanceof RefreshCallback)) {
                    ((RefreshCallback) fragment).onRefresh(position == index);
                    LogUtils.i(TAG, "changePageFocusChange focus index=" + index);
                }
            }
        }
    }
    /**
     * Rebuilds the tag FragmentPagerAdapter gives its fragments from the pager id and item id.
     * HomeTabPageAdapter keeps the default item id, which equals the position, so a position works
     * here.
     */
    private static String fragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Receives the selections the tab layout passes on from the pager.
     */
    private class FrameTabPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }


        /**
         * Focus is dispatched and focusIndex updated first, then the titles are restyled so that
         * only the new tab is bold.
         */
        public void onPageSelected(int position) {
            dispatchFocus(position);
            handleTabSelected(position);
            resetTabStyles(tabLayout, position, pagerAdapter.getCount());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.img_search:{
                Intent intent=new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
    /**
     * Fades out over 400 ms; INVISIBLE keeps the strip's layout space, so the pages do not shift.
     */
    private void hideTabStrip() {
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(400);
        tabStrip.setAnimation(aa);
        tabStrip.setVisibility(View.INVISIBLE);
    }

    /**
     * Fades back in over 400 ms, the reverse of hideTabStrip.
     */
    private void showTabStrip() {
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(400);
        tabStrip.setAnimation(aa);
        tabStrip.setVisibility(View.VISIBLE);
    }

    private void handleTabSelected(int currentTab) {
        switch (currentTab){
            default:
                break;
        }
    }

    private void handleTabDeselected(int currentTab) {
        switch (currentTab) {
            default:
                break;
        }
    }

    private void handleTabReselected(int tab) {

    }

    /**
     * Returns early while the activity is gone or finishing, or for a null or empty title, or for
     * an index with no TextView tab. A title that already matches is not set again.
     */
    public void setTabTitle(int index, String title) {
        if(getActivity()==null||getActivity().isFinishing()){
            return;
        }
        if (tabLayout != null && !TextUtils.isEmpty(title)) {
            View v = tabLayout.getTabAt(index);
            if (v != null && v instanceof TextView) {
                TextView tabTitle = (TextView) v;
                if (!tabTitle.getText().toString().equals(title)) {
                    tabTitle.setText(title);
                }
            }
        }
    }

    @Override
    public void refresh() {
        refreshCurrentPage(getSupportFragmentManager(), viewPager, pagerAdapter);
    }

    /**
     * Looks up only the visible page by its pager tag and calls refresh on it when it is attached
     * and Refreshable; it does nothing without a pager or an adapter.
     */
    public static void refreshCurrentPage(FragmentManager fm, ViewPager viewPager,
                                          PagerAdapter pagerAdapter) {
        if (viewPager != null && pagerAdapter != null) {
            int index = viewPager.getCurrentItem();
            Fragment fragment = fm.findFragmentByTag(fragmentTag(viewPager.getId(), index));
            if (fragment != null && !fragment.isDetached() && fragment instanceof Refreshable) {
                ((Refreshable) fragment).refresh();
            }
        }
    }



}
