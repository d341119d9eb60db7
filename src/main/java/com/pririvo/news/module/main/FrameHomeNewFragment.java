/*
 * Shows a paged news list for one category inside a tab, building its content only the first time
 * it is needed. initContentView inflates a ViewStub once per view lifetime, attaches the
 * NewsPageLoader and binds a RecyclerView to the shared items list. The loader's requestPage
 * fetches a page through NewsProtocol, shuffles it, and either replaces items or appends to them.
 * It then posts messageRefreshList to uiHandler so the adapter is rebound on the handler's thread.
 * Reaching the last row asks the loader for the next page. onDestroyView clears contentLoaded and
 * drops the handler, so a recreated view builds its content again.
 */
package com.pririvo.news.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.bin.common.okhttp.ProtocolResponse;
import com.bin.common.utils.JsonUtils;
import com.bin.common.utils.LogUtils;
import com.pririvo.news.EnumConfig;
import com.pririvo.news.IntentKeys;
import com.pririvo.news.R;
import com.pririvo.news.adapter.NewsAdapter;
import com.pririvo.news.adapter.OnItemClickListener;
import com.pririvo.news.base.AbsPageDelegate;
import com.pririvo.news.base.CommonADTabFragment;
import com.pririvo.news.image.NewsProtocol;
import com.pririvo.news.loading.PagerFragments;
import com.pririvo.news.loading.Refreshable;
import com.pririvo.news.model.BaseModel;
import com.pririvo.news.model.NewsModel;
import com.pririvo.news.module.NewsContentDetailedActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 非单例Fragment
 * 普通加载-pullrefresh
 */
public class FrameHomeNewFragment extends CommonADTabFragment implements OnItemClickListener {
	
	
	private String logTag = "FrameHomeNewFragment";
	
	/**
	 * 5 * 60 * 1000 = 300000 ms, five minutes, handed to the loader as its cache time in onCreate.
	 */
	private static final int REFRESH_INTERVAL_MS = 5 * 60 * 1000;
	/**
	 * 新闻类目
	 */
	private int category = EnumConfig.NewsCategory.hot.getIndex();
	
	/**
	 * Guards initContentView so the ViewStub is inflated at most once per view; onDestroyView
	 * resets it.
	 */
	private boolean contentLoaded;
	private NewsPageLoader loader;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	/**
	 * One list shared by the adapter, the scroll listener, the loader callback and isContentEmpty;
	 * it is null until initContentView first runs.
	 */
	private List<Object> items;
	private NewsAdapter adapter;
	
	
    /**
     * Created in initContentView and set to null in onDestroyView, so code that posts to it must
     * check for null.
     */
    private Handler uiHandler ;
    private final int messageRefresh = 1;
    private final int messageRefreshList = 2;
    
	public static FrameHomeNewFragment newInstance(int pageIndex) {
		FrameHomeNewFragment fragment = new FrameHomeNewFragment();
		Bundle args = new Bundle();
		args.putInt("KEY_PAGE_INDEX", pageIndex);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.i(logTag, "onCreate->");
		// The loader is built once per fragment instance and outlives view destruction; the normal
		// and pull-refresh view ids both name the same layout.
		if (loader == null) {
			loader = new NewsPageLoader(getActivity());
        	loader.setNormalViewId(R.id.common_pulltorefresh_layout);
			loader.setPullRefreshViewId(R.id.common_pulltorefresh_layout);
			loader.setCacheTime(REFRESH_INTERVAL_MS);
		}
		// With arguments present, category is replaced by the int under "extra_key_category"
		// instead of keeping the hot default.
		Bundle bundle = getArguments();
		if (bundle != null) {
			category = bundle.getInt("extra_key_category");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frame_home_fragment, container, false);
		setTitleBar(view);
		setTitleText(getActivity().getResources().getString(R.string.app_name));
		LogUtils.i(logTag, "isTabFocus->" + isFocused()+"; category->"+category+"; categoryName->"+ EnumConfig.NewsCategory.getName(category));
		initContentView(view);
		return view;
	}



	@Override
	public void onRefresh(boolean focus) {
		super.onRefresh(focus);
		LogUtils.i(logTag, "focus->"+focus);
		if(focus) {
			// getView() is null before onCreateView, and initContentView then does nothing;
			// showEmptyState still runs because the loader already exists from onCreate.
			initContentView(getView());
			showEmptyState();
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i(logTag, "onDestroy->" + isFocused());
	}


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this reset, the next onCreateView would skip stub inflation and the new view
        // would get no list.
        contentLoaded = false;
        // Drops queued messageRefreshList messages so they cannot touch the adapter after the view
        // is gone.
        if(uiHandler != null)
            uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
		LogUtils.i(logTag, "onDestroyView->" + isFocused());
    }
    

	private void initContentView(View contentView){
		if (!contentLoaded && contentView != null) {
			initHandler();
			initPlaceholder();
			ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.viewstub);
			viewStub.setLayoutResource(R.layout.frame_home_fragment_content);
			viewStub.inflate();
			contentLoaded = true;
			
			// Attached only after the stub is inflated, so the loader can find its view ids inside
			// the inflated content.
			loader.attachView(contentView);
			recyclerView = (RecyclerView)loader.getContentView();

			layoutManager = new LinearLayoutManager(getActivity());
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setHasFixedSize(true);
			
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					// Example: with 20 rows, totalItemCount is 20, and a last visible position of
					// 19 meets 19 >= 19, which requests the next page while hasMoreData holds.
					if (!items.isEmpty()) {
						int totalItemCount = layoutManager.getItemCount();
						int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
	                    if (totalItemCount > 1 && loader.hasMoreData() && (lastVisibleItem >= totalItemCount - 1)) {
	                        loader.loadPage(true);
	                    }
					}
				}
			});
			items = new ArrayList<Object>();
			adapter = new NewsAdapter(getActivity());
			adapter.setOnItemClickListener(this);
			// The adapter holds this same list instance, so the loader callback's clear and addAll
			// reach it before it is notified.
			adapter.setDatas(items);
			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			// pageIndex comes from the base class; page 0 loads at once, while other pages load
			// when onRefresh reports focus.
			if(pageIndex == 0)
				showEmptyState();
		}
	}
	
	/**
	 * Loads only when nothing is shown yet, so refocusing a tab that already has items does not
	 * reload it.
	 */
	private void showEmptyState() {
		if (items == null || items.isEmpty()) {
			loader.refresh(false);
		}
	}

	@Override
	public void onItemClick(View view, int position, int type) {
		try {
			BaseModel model = (BaseModel) items.get(position);
			LogUtils.i(logTag, "model.type="+model.type);
			if (model != null) {
				// Types 4, 5 and 6 skip the JSON log line; every item still opens the detail
				// screen.
				if (model.type == 4 || model.type == 5 || model.type == 6) {
	
				} else {
					LogUtils.i(logTag, "" + JsonUtils.toJson(model));
				}
				Intent intent = new Intent(getActivity(), NewsContentDetailedActivity.class);
				// The item is cast to NewsModel; a failed cast or a bad position is caught and
				// printed below.
				intent.putExtra(IntentKeys.serializableModelKey, (NewsModel) model);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * messageRefresh refreshes the loader and messageRefreshList rebinds the list; one handler exists
	 * per view lifetime.
	 */
	private void initHandler(){
		if(uiHandler == null){
			// Handler() binds to the looper of the calling thread; initHandler runs from
			// onCreateView or onRefresh.
			uiHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case messageRefresh:
                        	if(loader != null){
                        		loader.refresh(true);
                        	}
                            break;
                        case messageRefreshList:
                        	adapter.setDatas(items);
                        	adapter.notifyDataSetChanged();
                            break;
                    }
                }
			};
		}
	}
	
	private void initPlaceholder() {
	}

	private void initEmptyView() {
	}


	/**
	 * 刷新Tab对应的Fragment
	 */
	public static void refreshTabFragment(Fragment fragment, ViewPager pager, PagerAdapter adapter) {
		// Refreshes the current page's fragment, found among the child fragments of the given
		// fragment; it is refreshed only when attached and Refreshable.
		if (pager == null || adapter == null) {
			return;
		}

		int currentIndex = pager.getCurrentItem();
		FragmentManager fragmentManager = fragment.getChildFragmentManager();
		// The lookup succeeds only for fragments that were added under a tag built by
		// PagerFragments.buildSwitcherTag from the same pager id and index.
		String fragmentTag = PagerFragments.buildSwitcherTag(pager.getId(), currentIndex);
		Fragment targetFragment = fragmentManager.findFragmentByTag(fragmentTag);
		if (targetFragment != null && !targetFragment.isDetached()) {
			if (targetFragment instanceof Refreshable) {
				((Refreshable) targetFragment).refresh();
			}
		}
	}

	/**
	 * An inner class, so it reads category, items and uiHandler of the enclosing fragment.
	 */
	private class NewsPageLoader extends AbsPageDelegate {

		public NewsPageLoader(Activity activity) {
			super(activity, 20);
		}

		@Override
		protected void requestPage(PageRequest request) {
			NewsProtocol protocol = new NewsProtocol(getActivity());
			protocol.getNewsList(category, request.getPage(), request.getPageSize(), new ProtocolResponse(){
				@Override
				public void success(Object data, long times) {
					// The response data is cast unchecked to a list of NewsModel.
					onLoaded((List<NewsModel>)data, times);
				}
				@Override
				public void fail(int code, String msg) {
					onLoadFailed(false, code, msg);
				}

				public void onLoaded(List<NewsModel> object, long times){
					// A page index of 0 marks a first-page load: the page cache is cleared and
					// the list is replaced instead of appended to.
					if (getPageIndex() == 0) {
							if(pageCache != null){
								pageCache.clear();//清除以前cache
							}
					}

					if (object != null && !object.isEmpty()) {
						// Shuffling reorders items within the received page only; earlier pages
						// keep their order.
						Collections.shuffle(object);//打乱列表
						if (getPageIndex() == 0) {
							items.clear();//清空列表
							items.addAll(object);
						} else {
							items.addAll(object);
						}
					}

					// The handler is null while the view is gone; the loader still takes the page.
					if (uiHandler != null)
						uiHandler.sendEmptyMessage(messageRefreshList);
					// The size of the page just received, so a short page ends the paging.
					onPageLoaded(object == null ? 0 : object.size(), false, times);

				}

			});
		}

		@Override
		protected boolean isContentEmpty() {
			// Reports empty both before initContentView has created items and after an empty load.
			return items == null || items.isEmpty();
		}

	}
}
