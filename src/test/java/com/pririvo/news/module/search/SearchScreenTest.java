/*
 * Checks the search screen under Robolectric against TestServer, with the keyboard shadow made
 * active so hiding the keyboard can be observed. Before each test, it waits for the app's hot
 * words to load, clears stat reports and opens a fresh SearchActivity. It then replaces the
 * fragment's newsProtocol with one that logs every searchNews call into requests before making the
 * real call. Tests drive the screen by setting the fragment's pageSize, tapping views or calling
 * search, then compare requests, adapter counts and view visibility. layout forces a measure and
 * layout pass so rows exist to tap and scroll.
 */
package com.pririvo.news.module.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bin.common.okhttp.OkHttpClientManager;
import com.bin.common.okhttp.ProtocolResponse;
import com.pririvo.news.NewsAppState;
import com.pririvo.news.R;
import com.pririvo.news.TestServer;
import com.pririvo.news.image.NewsProtocol;
import com.pririvo.news.model.HotWordModel;
import com.pririvo.news.model.NewsModel;
import com.pririvo.news.module.NewsContentDetailedActivity;
import com.tencent.stat.StatServiceImpl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The search screen (SearchActivity, SearchNewFragment on SearchBaseFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchScreenTest.ActiveInputMethod.class)
public class SearchScreenTest {

    /** Robolectric's isActive() is always false, which would skip hideKeyboard's hide call. */
    @Implements(InputMethodManager.class)
    public static class ActiveInputMethod extends ShadowInputMethodManager {
        @Implementation
        protected boolean isActive() {
            return true;
        }
    }

    /**
     * Replaced on each openScreen, including a second open inside a test.
     */
    private SearchActivity activity;
    private SearchNewFragment fragment;
    /** "word/page/size" of every searchNews request the fragment makes. */
    private final List<String> requests = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void open() throws Exception {
        // The recommend panel is built from NewsAppState.hotWords, so the screen opens only after
        // they have arrived.
        TestServer.idleUntil(() -> NewsAppState.hotWords != null);
        StatServiceImpl.clearReports();
        openScreen();
    }

    private void openScreen() {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        fragment = (SearchNewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // Logs each request and then delegates, so the real server still answers.
        fragment.newsProtocol = new NewsProtocol(activity) {
            @Override
            public void searchNews(String word, int page, int pageSize, ProtocolResponse<List<NewsModel>> callback) {
                requests.add(word + "/" + page + "/" + pageSize);
                super.searchNews(word, page, pageSize, callback);
            }
        };
    }

    @Test
    public void oneNextPageAtATimeAndNoAnswerAfterTheViewIsGone() throws Exception {
        // 马拉松 has three results, so with pages of 2 there is a full page 0 and a one-row page 1.
        fragment.pageSize = 2;
        fragment.search("马拉松");
        TestServer.idleUntil(() -> fragment.recyclerView.getAdapter().getItemCount() == 2);
        // Two scroll-and-stop cycles reach the end while page 1 is still loading; the request log
        // shows only one page-1 request.
        for (int i = 0; i < 2; i++) { // scrolling stops twice at the last row while page 1 loads
            layout(fragment.recyclerView).smoothScrollBy(0, 100);
            fragment.recyclerView.stopScroll();
        }
        assertEquals("[马拉松/0/2, 马拉松/1/2]", requests.toString());
        // Page 1's single row is shorter than the page size, which ends paging.
        TestServer.idleUntil(() -> !fragment.hasMore);
        assertEquals(3, fragment.recyclerView.getAdapter().getItemCount());

        final List<ProtocolResponse<List<NewsModel>>> pending = new ArrayList<>();
        // Callbacks are kept and never answered, so the reply can be delivered by hand later.
        fragment.newsProtocol = new NewsProtocol(activity) {
            @Override
            public void searchNews(String word, int page, int pageSize, ProtocolResponse<List<NewsModel>> callback) {
                pending.add(callback);
            }
        };
        fragment.search("篮球");
        // The fragment is removed before the held reply is delivered.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Delivers a result after the view is gone; the test has no assertion and passes only if
        // this throws nothing.
        pending.get(0).success(java.util.Collections.singletonList(new NewsModel()), 0L);
    }

    @Test
    public void recommendPanelDrawsHotWordsAndNewsAndTheirTapsWork() throws Exception {
        // Opening the screen records event_9.
        assertTrue(StatServiceImpl.getReports().stream().anyMatch(r -> "event_9".equals(r.eventId)));
        assertEquals(View.VISIBLE, fragment.recommendLayout.getVisibility());
        // Twelve hot words are loaded, but the grid shows only 8 distinct ones, each taken from
        // that list.
        assertEquals(12, NewsAppState.hotWords.size());
        GridView grid = activity.findViewById(R.id.words_grid);
        Set<String> words = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String word = ((HotWordModel) grid.getAdapter().getItem(i)).word;
            assertTrue(NewsAppState.hotWords.stream().anyMatch(h -> h.word.equals(word)));
            words.add(word);
        }
        assertEquals(8, words.size());

        RecyclerView recommend = activity.findViewById(R.id.recommend_recyclerview);
        TestServer.idleUntil(() -> recommend.getAdapter().getItemCount() > 0);
        assertEquals(2, recommend.getAdapter().getItemCount());
        layout(recommend).getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsContentDetailedActivity.class.getName(), detail.getComponent().getClassName());

        String word = fragment.hotWords.get(3).word;
        // Tapping grid item 3 searches for fragment.hotWords' fourth word, with page 0 and the
        // default size 30.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 0);
        assertEquals(View.GONE, fragment.recommendLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.loadingView.getVisibility());
        TestServer.idleUntil(() -> fragment.recyclerView.getAdapter().getItemCount() > 0);
        assertEquals(word + "/0/30", requests.get(0));

        List<HotWordModel> hotWords = NewsAppState.hotWords;
        // Restored in finally; with no hot words, the recommend panel stays hidden.
        NewsAppState.hotWords = null;
        try {
            openScreen();
            assertEquals(View.GONE, fragment.recommendLayout.getVisibility());
        } finally {
            NewsAppState.hotWords = hotWords;
        }
    }

    @Test
    public void searchListsHighlightedResultsPagesAndOpensDetail() throws Exception {
        EditText edit = activity.findViewById(R.id.title_text);
        TextView shown = activity.findViewById(R.id.txt_search_content);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so the search tap can be seen hiding it through the active
        // shadow.
        imm.showSoftInput(edit, 0);
        edit.setText("马拉松");
        activity.findViewById(R.id.txt_search).performClick();
        assertEquals("马拉松", shown.getText().toString());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals(View.GONE, fragment.recommendLayout.getVisibility());
        TestServer.idleUntil(() -> fragment.recyclerView.getAdapter().getItemCount() > 0);
        assertEquals(3, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
        for (int i = 0; i < 3; i++) {
            // Each result title carries exactly one colour span, covering the searched word.
            Spanned title = (Spanned) layout(fragment.recyclerView).getChildAt(i).<TextView>findViewById(R.id.txt_title).getText();
            ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            assertEquals("马拉松", title.subSequence(title.getSpanStart(spans[0]), title.getSpanEnd(spans[0])).toString());
        }
        // A first page shorter than 30 ends paging: scrolling to the end requests nothing more.
        assertFalse(fragment.hasMore);
        fragment.recyclerView.smoothScrollBy(0, 2000);
        fragment.recyclerView.stopScroll();
        assertEquals("[马拉松/0/30]", requests.toString());

        // Scrolling to the last row of a full page loads the next one, which (shorter) ends it.
        fragment.pageSize = 2;
        // The edit still holds 马拉松, so this tap repeats the search from page 0 with pages of 2.
        activity.findViewById(R.id.txt_search).performClick();
        TestServer.idleUntil(() -> fragment.recyclerView.getAdapter().getItemCount() == 2);
        assertTrue(fragment.hasMore);
        layout(fragment.recyclerView).smoothScrollBy(0, 2000);
        TestServer.idleUntil(() -> fragment.recyclerView.getAdapter().getItemCount() == 3);
        assertFalse(fragment.hasMore);
        assertEquals("[马拉松/0/30, 马拉松/0/2, 马拉松/1/2]", requests.toString());

        fragment.pageSize = 30;
        edit.setText("篮球");
        // Enter's down and up are both consumed but start just one search, as the request log
        // after them shows.
        assertTrue(edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertTrue(edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        assertEquals("篮球", shown.getText().toString());
        assertEquals("[马拉松/0/30, 马拉松/0/2, 马拉松/1/2, 篮球/0/30]", requests.toString()); // one search
        TestServer.idleUntil(() -> fragment.recyclerView.getAdapter().getItemCount() == 2);
        layout(fragment.recyclerView).getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsContentDetailedActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the search word under "keyword".
        assertEquals("篮球", detail.getStringExtra("keyword"));

        activity.findViewById(R.id.left_image_layout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyWordToastsAndNoResultOrFailureShowRefresh() throws Exception {
        // With the edit empty, the search only toasts; no request is sent and the panel stays up.
        activity.findViewById(R.id.txt_search).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fragment.recommendLayout.getVisibility());
        assertTrue(requests.isEmpty());

        EditText edit = activity.findViewById(R.id.title_text);
        edit.setText("无此词条");
        activity.findViewById(R.id.txt_search).performClick();
        // The refresh view is hidden while a search runs and shown once it returns no rows.
        assertEquals(View.GONE, fragment.refreshView.getVisibility());
        TestServer.idleUntil(() -> fragment.refreshView.getVisibility() == View.VISIBLE);
        assertEquals(0, fragment.recyclerView.getAdapter().getItemCount());

        String host = OkHttpClientManager.getInstance().getApiHost();
        // Nothing listens on port 1, so the connection fails and the failure shows the same
        // refresh view.
        OkHttpClientManager.getInstance().setApiHost("http://127.0.0.1:1/btnews");
        try {
            edit.setText("篮球");
            activity.findViewById(R.id.txt_search).performClick();
            assertEquals(View.GONE, fragment.refreshView.getVisibility());
            TestServer.idleUntil(() -> fragment.refreshView.getVisibility() == View.VISIBLE);
            assertEquals(0, fragment.recyclerView.getAdapter().getItemCount());
        } finally {
            OkHttpClientManager.getInstance().setApiHost(host);
        }
    }

    private static RecyclerView layout(RecyclerView list) {
        // Robolectric does no real layout, so a fixed 480 x 2000 pass creates the child rows that
        // getChildAt and scrolling rely on.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }
}
