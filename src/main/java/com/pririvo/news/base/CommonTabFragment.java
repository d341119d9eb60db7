/*
 * Base for tab fragments: onCreate reads the tab's position from the "page_index" argument,
 * onRefresh records the focus flag it is given, and setTitleText writes into a title bar view
 * supplied earlier through setTitleBar.
 */
package com.pririvo.news.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bin.common.base.BaseFragment;
import com.pririvo.news.R;

/**
 * 标签页Fragment基类
 */
public abstract class CommonTabFragment extends BaseFragment implements RefreshCallback {

	/** onRefresh回调传入的状态 */
	protected boolean focused;

	protected int pageIndex;

	protected View titleBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key leaves pageIndex at 0.
			pageIndex = bundle.getInt("page_index");
		}
	}

	@Override
	public void onRefresh(boolean focused) {
		this.focused = focused;
	}

	/**
	 * @return onRefresh回调传入的状态
	 */
	public boolean isFocused() {
		return focused;
	}

	public void setTitleBar(View titleBar) {
		this.titleBar = titleBar;
	}

	public void setTitleText(String title) {
		// No-op until setTitleBar is called; the bar must contain a TextView with R.id.title_text.
		if (titleBar != null) {
			TextView title_text = (TextView) titleBar.findViewById(R.id.title_text);
			title_text.setText(title);
		}
	}

}
