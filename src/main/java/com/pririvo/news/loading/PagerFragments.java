package com.pririvo.news.loading;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

public class PagerFragments {

	/**
	 * Find ViewPager's Fragment by index.
	 */
	public static Fragment findPageFragment(FragmentManager fm, ViewPager viewPager, int index) {
		// Returns null while the adapter has not yet added the page at this index.
		return fm.findFragmentByTag(buildSwitcherTag(viewPager.getId(), index));
	}

	/**
	 * 获取Fragment在FragmentManager中的唯一标记
	 * 
	 * @param viewId ViewPager的id
	 * @param id 页面索引
	 * @return 标记
	 */
	public static String buildSwitcherTag(int viewId, long id) {
		// Matches the tag FragmentPagerAdapter gives the fragments it adds. For example, a pager
		// with id 5 and item id 2 gives "android:switcher:5:2".
		return "android:switcher:" + viewId + ":" + id;
	}
}
