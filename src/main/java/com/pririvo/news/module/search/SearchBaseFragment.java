/*
 * Base for search result fragments, holding the loading, retry, results and recommend views along
 * with the paging state used by subclasses. initViews looks the views up when the view is created.
 * showLoading, showRefresh and hideAll switch which panel is visible. initRecommend fills the
 * recommend panel with hot words and recommended news. Tapping a hot word calls the subclass's
 * search with that word.
 */
package com.pririvo.news.module.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bin.common.okhttp.ProtocolResponse;
import com.bin.common.utils.JsonUtils;
import com.bin.common.utils.ListOrArrayUtils;
import com.bin.common.utils.LogUtils;
import com.bin.common.widget.NoScrollGridView;
import com.pririvo.news.IntentKeys;
import com.pririvo.news.NewsAppState;
import com.pririvo.news.R;
import com.pririvo.news.adapter.HotWordAdapter;
import com.pririvo.news.adapter.NewsAdapter;
import com.pririvo.news.adapter.OnItemClickListener;
import com.pririvo.news.base.CommonTabFragment;
import com.pririvo.news.image.NewsProtocol;
import com.pririvo.news.model.HotWordModel;
import com.pririvo.news.model.NewsModel;
import com.pririvo.news.module.NewsContentDetailedActivity;

import java.util.List;

public abstract class SearchBaseFragment extends CommonTabFragment {

	/**
	 * This tag matches SearchNewFragment's, so log lines from both classes appear under one tag.
	 */
	private String logTag = "SearchNewFragment";

	protected View loadingView;
	protected View refreshView;
	protected RecyclerView recyclerView;//内容
	/**
	 * searchPageIndex is the zero-based next page to request and pageSize is 30 items per request.
	 */
	protected int searchPageIndex = 0;
	/**
	 * Passed as the page size of each search request; a shorter page tells the subclass that
	 * paging is over.
	 */
	protected int pageSize = 30;
	protected boolean hasMore = true;
	/**
	 * Sent along with the detail intent, so results opened from a search carry the keyword used.
	 */
	protected String keyword = "";

	protected View recommendLayout;//推荐
	protected NoScrollGridView wordsGrid;
	protected HotWordAdapter wordsAdapter;
	/**
	 * The selection shown in the grid; grid positions index into it, so it is replaced together
	 * with the adapter items.
	 */
	protected List<HotWordModel> hotWords;
	protected RecyclerView recommendRecycler;
	protected NewsAdapter newsAdapter;

	protected NewsProtocol newsProtocol;
	/**
	 * Holds the recommended news shown; click positions index into it.
	 */
	private List<Object> newsItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_content_fragment, container, false);
		LogUtils.i(logTag, "isTabFocus->" + isFocused());
		initViews(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i(logTag, "onDestroy->" + isFocused());
	}

	private void initViews(View view){
		loadingView = view.findViewById(R.id.common_loading_layout);
		refreshView = view.findViewById(R.id.common_refresh_layout);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		recyclerView.setHasFixedSize(true);
		//recommend
		recommendLayout = view.findViewById(R.id.recommend_layout);
		wordsGrid = (NoScrollGridView) view.findViewById(R.id.words_grid);
		recommendRecycler = (RecyclerView) view.findViewById(R.id.recommend_recyclerview);
	}
	protected void showLoading(){
		loadingView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		recommendLayout.setVisibility(View.GONE);
	}

	/**
	 * Leaves the recommend layout as it is, so retry and recommendations can show together.
	 */
	protected void showRefresh(){
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
	}
	protected void hideAll(){
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		recommendLayout.setVisibility(View.GONE);
	}

	protected abstract void search(String word);

	/**
	 * Creates the protocol lazily, once per fragment, for both recommend and search requests.
	 */
	protected void ensureProtocol(){
		if(newsProtocol == null)
			newsProtocol = new NewsProtocol(getContext());
	}
	
	protected void initRecommend(){
		// With no hot words known in NewsAppState, the whole recommend panel is hidden and no
		// recommend request is made.
		if(NewsAppState.hotWords == null){
			recommendLayout.setVisibility(View.GONE);
		}else {
			recommendLayout.setVisibility(View.VISIBLE);
			//grid
			if (wordsAdapter == null) {
				wordsAdapter = new HotWordAdapter(getContext());
				wordsGrid.setAdapter(wordsAdapter);
				wordsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							// A bad position or a missing word throws inside the try and is
							// ignored.
							search(hotWords.get(position).word);
						} catch (Exception e) {
							// ignore
						}
					}
				});
			}
			// hotWords is reassigned on every call with 8 passed as the count, and the grid is
			// refilled only when the result is not null.
			hotWords = ListOrArrayUtils.getRandomList(NewsAppState.hotWords, 8);
			if (hotWords != null) {
				wordsAdapter.setItems(hotWords);
				loadingView.setVisibility(View.GONE);
				refreshView.setVisibility(View.GONE);
			}
			//recyclerview
			LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
			recommendRecycler.setLayoutManager(mLinearLayoutManager);
			recommendRecycler.setHasFixedSize(true);
			newsAdapter = new NewsAdapter(getContext());
			newsAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position, int type) {
					try {
						NewsModel newsModel = (NewsModel) newsItems.get(position);
						LogUtils.i(logTag, "" + JsonUtils.toJson(newsModel));
						Intent intent = new Intent(getActivity(), NewsContentDetailedActivity.class);
						intent.putExtra(IntentKeys.serializableModelKey, newsModel);
						intent.putExtra("keyword", keyword);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			recommendRecycler.setAdapter(newsAdapter);
			ensureProtocol();
			newsProtocol.getSearchRecommendNews(new ProtocolResponse() {
				@Override
				public void success(Object data, long times) {
					onLoaded((List<NewsModel>)data, times);
				}
				@Override
				public void fail(int code, String msg) {
				}
				public void onLoaded(List<NewsModel> object, long times) {
					// isAlive from the base class drops responses that arrive after the fragment
					// is gone.
					if (isAlive && newsAdapter != null && object != null && !object.isEmpty()) {
						newsItems = ListOrArrayUtils.getRandomList(object, 2);
						newsAdapter.setDatas(newsItems);
						newsAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}
