/*
 * Fragment form of the tabbed news screen: a pager with one FrameHomeNewFragment per NewsCategory
 * value, under a SmartTabLayout and a search button. Setup is spread over the lifecycle: onCreate
 * builds the tab list, onCreateView binds views and reads a saved tab index, and onActivityCreated
 * attaches the adapter, which needs both. Page selection and focus changes from the parent go to
 * every attached child page through child fragment manager tags, and focusIndex carries the
 * selected tab across pause, resume and saved state.
 */
package com.pririvo.news.module;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.bin.common.utils.ApiUtils;
import com.bin.common.utils.LogUtils;
import com.bin.common.widget.CustomViewPager;
import com.pririvo.news.EnumConfig;
import com.pririvo.news.R;
import com.pririvo.news.base.CommonTabFragment;
import com.pririvo.news.base.RefreshCallback;
import com.pririvo.news.loading.Refreshable;
import com.pririvo.news.module.main.FrameHomeNewFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MainTabHomeFragment extends CommonTabFragment  implements View.OnClickListener, Refreshable {
    private static final String TAG = "MainTabHomeFragment";
    private static final String KEY_SAVED_FOCUS_INDEX = "KEY_SAVED_FOCUS_INDEX";

    private LaunchParams[] tabs;
    private CustomViewPager viewPager;
    private HomeTabPageAdapter pagerAdapter;
    private SmartTabLayout tabStrip;
    private View tabStripView;
    private int focusIndex;
    private View searchButton;

    /**
     * Sets the inherited focused flag to true at construction, before any onRefresh from a parent.
     */
    public MainTabHomeFragment(){
        focused=true;
    }

    /**
     * Only page_index goes into the arguments; the tab list does not depend on it.
     */
    public static MainTabHomeFragment newInstance(int position) {
        MainTabHomeFragment fragment = new MainTabHomeFragment();
        Bundle args = new Bundle();
        args.putInt("page_index", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tabs are built here so they exist when onActivityCreated hands them to the adapter.
        initTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for the host activity's key events while resumed; onPause undoes this, so the
        // two must stay paired.
        registerActivityKeyListener();
        if (isFocused()) {
            updateVisibility(true);
        }
        if (viewPager != null) {
            // Reapplies the cached index so the pager returns to the page shown before pause or
            // loss of focus.
            viewPager.setCurrentItem(focusIndex);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterActivityKeyListener();
        if (isFocused()) {
            updateVisibility(false);
        }
        // cache focus Tab
        focusIndex = viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    private void updateVisibility(boolean focus) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != viewPager) {
            outState.putInt(KEY_SAVED_FOCUS_INDEX, viewPager.getCurrentItem());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_home_tab_layout, container, false);

        viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        searchButton= view.findViewById(R.id.img_search);
        TextView  txtSearch= (TextView) view.findViewById(R.id.txt_search);
        txtSearch.setText(R.string.search_news_content);
        tabStrip = (SmartTabLayout) view.findViewById(R.id.pager_title_strip);
        tabStripView = tabStrip;
        // restore Tab focus
        if (null != savedInstanceState) {
            focusIndex = savedInstanceState.getInt(KEY_SAVED_FOCUS_INDEX, 0);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager makes the page fragments belong to this fragment, which is
        // why dispatchFocus and refreshCurrentPage search that manager.
        pagerAdapter = new HomeTabPageAdapter(getContext(), getChildFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(focusIndex);
        // A limit of tabs.length keeps every category page created, so each one can be found by
        // tag.
        viewPager.setOffscreenPageLimit(tabs.length);
        tabStrip.setViewPager(viewPager);
        // Unlike FrameActivity, this sets every title to normal weight, and later selections do
        // not restyle them.
        resetTabStyles(tabStrip, pagerAdapter.getCount());
        if (ApiUtils.hasHoneycomb()) {
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @TargetApi(11)
                @Override
                public void transformPage(View page, float position) {
                    // Fades pages by distance from the center: position -0.5 gives alpha 0.5;
                    // pages wholly off either side stay opaque.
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

        // The tab layout passes the pager's page-change events on to this listener.
        tabStrip.setOnPageChangeListener(new TabPageListener());
        searchButton.setOnClickListener(this);
    }



    @Override
    public void onRefresh(boolean focus) {
        super.onRefresh(focus);
        LogUtils.i(TAG, "focus " + focus);
        if (focus) {
            int index = getCurrentIndex();
            LogUtils.i(TAG, "focus index=" + index);
            dispatchFocus(index);
        } else {
            focusIndex = viewPager != null ? viewPager.getCurrentItem() : 0;
        }
        updateVisibility(focus);
    }

    public int getCurrentIndex() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    /**
     * Always uses the NewsCategory enum in declaration order, never the loaded config. Each bundle
     * carries the position as page_index and the category code as extra_key_category.
     */
    private void initTabs() {
        EnumConfig.NewsCategory[] newsTabs = EnumConfig.NewsCategory.values();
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
    }

    /**
     * Sets each TextView tab to normal weight; with no focus index, none is bolded. Missing or
     * non-TextView tabs are skipped.
     */
    public static void resetTabStyles(SmartTabLayout tabStrip, int count) {
        for (int i = 0; i < count; i++) {
            View view = tabStrip.getTabAt(i);
            if (view != null && view instanceof TextView) {
                ((TextView) view).setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Tells each attached RefreshCallback child page whether it is focused, e.g. index 1 of 3
     * sends false, true, false; pages not yet created or detached are skipped.
     */
    private void dispatchFocus(int index) {
        if (pagerAdapter != null && viewPager != null) {
            // cache focus Tab
            focusIndex = index;
            FragmentManager fm = getChildFragmentManager();
            for (int position = 0; position < pagerAdapter.getCount(); position++) {
                Fragment fragment = fm.findFragmentByTag(buildSwitcherTag(viewPager.getId(), position));
                if (fragment != null && !fragment.isDetached() &&  (fragment instanceof RefreshCallback)) {
                    ((RefreshCallback) fragment).onRefresh(position == index);
                    LogUtils.i(TAG, "changePageFocusChange focus index=" + index);
                }
            }
        }
    }

    /**
     * Same tag format FragmentPagerAdapter uses; the adapter keeps its default item id, which
     * equals the position.
     */
    private static String buildSwitcherTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    private class TabPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }


        /**
         * Passes focus to the newly selected page without restyling the tab titles.
         */
        public void onPageSelected(int position) {
            dispatchFocus(position);
            handleTabSelected(position);

        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Fades out over 400 ms; INVISIBLE keeps the strip's layout space.
     */
    private void hideTabStrip() {
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(400);
        tabStripView.setAnimation(aa);
        tabStripView.setVisibility(View.INVISIBLE);
    }

    /**
     * Fades back in over 400 ms, the reverse of hideTabStrip.
     */
    private void showTabStrip() {
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(400);
        tabStripView.setAnimation(aa);
        tabStripView.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return super.handleKeyEvent(keyCode, event);
    }

    private void handleTabSelected(int currentTab) {
        switch (currentTab) {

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
     * Returns early when the fragment has no activity or the activity is finishing, or for a null
     * or empty title, or for an index with no TextView tab. A title that already matches is not
     * set again.
     */
    public void setTabTitle(int index, String title) {
        if(getActivity()==null||getActivity().isFinishing()){
            return;
        }
        if (tabStrip != null && !TextUtils.isEmpty(title)) {
            View v = tabStrip.getTabAt(index);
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
        refreshCurrentPage(this, viewPager, pagerAdapter);
    }

    /**
     * Takes the parent fragment so the lookup uses its child manager, where the adapter placed the
     * pages. Only the visible page is refreshed, and only if it is attached and Refreshable.
     */
    public static void refreshCurrentPage(Fragment parent, ViewPager viewPager, PagerAdapter pagerAdapter) {
        if (viewPager != null && pagerAdapter != null) {
            int index = viewPager.getCurrentItem();
            FragmentManager fm = parent.getChildFragmentManager();
            Fragment fragment = fm.findFragmentByTag(buildSwitcherTag(viewPager.getId(), index));
            if (fragment != null && !fragment.isDetached() && fragment instanceof Refreshable) {
                ((Refreshable) fragment).refresh();
            }
        }
    }

}
