/*
 * Search screen that hosts one SearchBaseFragment in R.id.fragment_content and forwards typed
 * keywords to it. The search button and the Enter key both call performSearch, which shows the
 * word and passes it to the fragment's search. Collapsing the app bar shows the title layout, and
 * expanding it hides the layout again.
 */
package com.pririvo.news.module.search;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bin.common.utils.LogUtils;
import com.bin.common.utils.ToastUtils;
import com.bin.common.widget.toolbar.AppBarStateChangeListener;
import com.pririvo.news.R;
import com.pririvo.news.base.SlidingBaseUIActivity;

import roboguice.inject.InjectView;

/**
 * 搜索 - Activity 
 */
public class SearchActivity extends SlidingBaseUIActivity implements View.OnClickListener {

	@InjectView(R.id.left_image_layout)
	View leftImageLayout;
	@InjectView(R.id.title_text)
	EditText titleEdit;
	@InjectView(R.id.txt_search)
	TextView searchButton;

	@InjectView(R.id.app_bar)
	AppBarLayout appBar;
	@InjectView(R.id.txt_search_content)
	TextView searchContentText;
	@InjectView(R.id.layout_title)
	View titleLayout;

	private SearchBaseFragment searchFragment;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first so fragment_content exists for the transaction and the
		// @InjectView fields get their views before initViews uses them.
		setContentView(R.layout.search_activity_hidden_bar);
		fragmentManager = getSupportFragmentManager();
		addSearchFragment();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image_layout:
			finish();
			break;
		case R.id.txt_search:
			performSearch();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onMessageReceived(Message msg) {
		
	}
	
	private void initViews(){
		leftImageLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		
		leftImageLayout.setVisibility(View.VISIBLE);
		// The right-side image is looked up directly because it has no injected field.
		findViewById(R.id.right_image).setVisibility(View.GONE);
		
		titleEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Enter going down starts a search and both its events are consumed; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        performSearch();
                    }
                    handled = true;
                }
                return handled;
            }
		});
		
		appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
			
			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state) {
				LogUtils.d("SearchActivity", "onStateChanged state->"+state.name());
				if (state == State.EXPANDED) {
					// The title layout is shown only while the bar is collapsed; intermediate
					// states leave its visibility as it was.
					titleLayout.setVisibility(View.GONE);
					LogUtils.i("SearchActivity", "mAppBarLayout 展开");
				} else if (state == State.COLLAPSED) {
					titleLayout.setVisibility(View.VISIBLE);
					LogUtils.i("SearchActivity", "mAppBarLayout 折叠");
				} else {
					LogUtils.i("SearchActivity", "mAppBarLayout 运动中");
				}
			}
		});
	}

	private void addSearchFragment() {
		// A recreated activity keeps the fragment restored from its saved state.
		searchFragment = (SearchBaseFragment) fragmentManager.findFragmentById(R.id.fragment_content);
		if (searchFragment != null)
			return;
		searchFragment = new SearchNewFragment();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.fragment_content, searchFragment);
		// commit is asynchronous, so the fragment's views may not exist yet when onCreate returns.
		fragmentTransaction.commit();
	}
	
	private void performSearch() {
		// Does nothing while no fragment is held.
		if (searchFragment != null) {
			String word = titleEdit.getText().toString();
			// Only null or zero-length text is refused; a word made of spaces is searched as
			// typed.
			if (TextUtils.isEmpty(word)) {
				ToastUtils.showToastShort(getApplicationContext(), "请输入搜索关键字");
			} else {
				// The word is echoed into searchContentText before the fragment starts its
				// request.
				searchContentText.setText(word);
				searchFragment.search(word);
				hideKeyboard(titleEdit);
			}
		}
	}
	
	
}
