/*
 * Adds to CommonTabFragment a page-index key name, default tab count and page size, and an
 * integer-keyed page cache map.
 */
package com.pririvo.news.base;

import java.util.Map;

public class CommonADTabFragment extends CommonTabFragment {

	private String tag = "CommonADTabFragment";

	public static final String keyPageIndex = "KEY_PAGE_INDEX";

	public int defaultTabCount = 3;

	public int defaultPageSize = 12;

	protected Map<Integer, Object> pageCache;

}
