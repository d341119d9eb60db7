/*
 * Runs keyword searches and shows the results in pages of pageSize. search resets the list and
 * paging state, then asks for page 0; loadNextPage sends keyword, searchPageIndex and pageSize
 * through NewsProtocol. Its callback replaces the list on page 0 or appends later pages, posts
 * messageRefreshList, and advances the page index. The scroll listener requests the next page when
 * scrolling stops at the last row. onDestroyView drops the handler and its queued messages.
 */
package com.pririvo.news.module.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bin.common.okhttp.ProtocolResponse;
import com.bin.common.utils.JsonUtils;
import com.bin.common.utils.LogUtils;
import com.pririvo.news.IntentKeys;
import com.pririvo.news.NewsAppState;
import com.pririvo.news.adapter.NewsAdapter;
import com.pririvo.news.adapter.OnItemClickListener;
import com.pririvo.news.model.NewsModel;
import com.pririvo.news.module.NewsContentDetailedActivity;
import com.talmetec.mta.report.StatTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SearchNewFragment extends SearchBaseFragment implements OnItemClickListener {

	private String logTag = "SearchNewFragment";
	
	private Handler uiHandler ;
	private LinearLayoutManager layoutManager;
	/**
	 * Replaced by the first page's list in onLoaded, so the adapter must be rebound and not only
	 * notified.
	 */
	private List<NewsModel> news;
	private NewsAdapter adapter;
	private final int messageLoadNextPage = 1;
	private final int messageRefreshList = 2;
	/** True while a page request is pending, so a second stop at the end asks for no page again. */
	private boolean loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		LogUtils.i(logTag, "isTabFocus->" + isFocused());
		initList();
		// Empty properties; only the event code is reported.
		Properties prop = new Properties();
		// Tracks event STAT_CODE_9 with empty properties every time the view is created.
		StatTracker.getInstance(NewsAppState.getAppContext()).trackEvent(
				String.valueOf(StatTracker.STAT_CODE_9), prop);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i(logTag, "onDestroy->" + isFocused());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(uiHandler != null)
			uiHandler.removeCallbacksAndMessages(null);
		// Pending refresh messages are removed so none reach the adapter once the view is gone.
		uiHandler = null;
		LogUtils.i(logTag, "onDestroyView->" + isFocused());
	}

	private void initList(){
		initHandler();
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (!news.isEmpty()) {
					int totalItemCount = layoutManager.getItemCount();
					int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
					// More is loaded when scrolling stops at the last item, only with results
					// present, hasMore set and no page pending.
					if (newState == RecyclerView.SCROLL_STATE_IDLE && totalItemCount > 1 && hasMore && !loading && (lastVisibleItem >= totalItemCount - 1)) {
						loadNextPage();
					}
				}
			}
		});
		// Created before any scroll event can reach the listener, which reads news.isEmpty().
		news = new ArrayList<NewsModel>();
		adapter = new NewsAdapter(getActivity());
		adapter.setOnItemClickListener(this);
		adapter.setDatas(news);
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Before any search, the retry view is shown, and initRecommend may show the recommend
		// panel beside it.
		showRefresh();
		initRecommend();
	}

	private void initHandler(){
		if(uiHandler == null){
			uiHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case messageLoadNextPage:
                        	loadNextPage();
                            break;
                        case messageRefreshList:
                        	adapter.setDatas(news);
                        	adapter.notifyDataSetChanged();
                            break;
                    }
                }
			};
		}
	}

	@Override
	protected void search(String word) {
		LogUtils.i(logTag, "word="+word);
		// Clearing first keeps old results from showing while the new keyword loads.
		if(news != null && !news.isEmpty()){
			news.clear();
			adapter.setDatas(news);
			adapter.notifyDataSetChanged();
		}
		keyword = word;
		adapter.setKeyword(word);
		hasMore = true;
		// Page 0 makes the callback replace the list instead of appending to it.
		searchPageIndex = 0;
		loadNextPage();
		// showLoading hides the recommend panel while the first page is requested.
		showLoading();
	}

	@Override
	public void onItemClick(View view, int position, int type) {
		try {
			// position indexes news; a bad position throws and is caught below.
			NewsModel newsModel = news.get(position);
			LogUtils.i(logTag, "" + JsonUtils.toJson(newsModel));
			Intent intent = new Intent(getActivity(), NewsContentDetailedActivity.class);
			intent.putExtra(IntentKeys.serializableModelKey, newsModel);
			intent.putExtra("keyword", keyword);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadNextPage(){
		ensureProtocol();
		// Set before the request and cleared in both callbacks, so the scroll listener cannot
		// issue a second request meanwhile.
		loading = true;
		newsProtocol.searchNews(keyword, searchPageIndex, pageSize, new ProtocolResponse() {
			@Override
			public void success(Object data, long times) {
				loading = false;
				onLoaded((List<NewsModel>)data, times);
			}
			@Override
			public void fail(int code, String msg) {
				loading = false;
				// Any failure shows the retry view, whichever page was being requested.
				showRefresh();
			}
			public void onLoaded(List<NewsModel> object, long times){
				// isAlive drops a response that arrives after the view is gone, as the recommend
				// callback does.
				if (!isAlive)
					return;
				if(searchPageIndex == 0){
					// The first page replaces the list reference, so messageRefreshList must rebind
					// the adapter to the new list; later pages append.
					news = object;
				}else{
					news.addAll(object);
				}
				if (object != null && !object.isEmpty()) {
					// Rebinding goes through uiHandler so the adapter is updated on the handler's
					// thread.
					uiHandler.sendEmptyMessage(messageRefreshList);
					hideAll();
					// searchPageIndex advances only on a non-empty page; a page shorter than 30, e.g.
					// 12 items, ends paging.
					searchPageIndex++;
					if(object.size() < pageSize){
						hasMore = false;
					}
				}else{
					// An empty page ends paging; on the first page it also brings back the retry
					// view, since there are no results to show.
					hasMore = false;
					if(searchPageIndex == 0)
						showRefresh();
				}
			}
		});
	}
	
}
