/*
 * Robolectric tests of the news detail screen: the HTML it gives the WebView, keyword
 * highlighting, the events it reports on opening and clicks, the saved reading history, the
 * related news grid, the collapsing title bar, the share and back buttons, and a right swipe that
 * closes both detail and search screens; plus two list adapters clearing an old photo on a reused
 * row. Before each test one list page is fetched from the server replacement and stored by id, and
 * tests edit those items before opening them. Opening builds the screen from an Intent holding the
 * item and an optional keyword.
 */
package com.pririvo.news.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bin.common.okhttp.ProtocolResponse;
import com.bin.common.utils.DateUtils;
import com.bin.common.utils.FileUtils;
import com.pririvo.news.IntentKeys;
import com.pririvo.news.NewsAppState;
import com.pririvo.news.R;
import com.pririvo.news.TestServer;
import com.pririvo.news.adapter.NewsPhotoAdapter;
import com.pririvo.news.adapter.NewsVideoAdapter;
import com.pririvo.news.image.NewsProtocol;
import com.pririvo.news.model.NewsModel;
import com.pririvo.news.module.search.SearchActivity;
import com.tencent.stat.StatServiceImpl;
import com.umeng.socialize.ShareAction;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news detail screen, and the swipe-back on the detail and search screens. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    /**
     * Opening tag the screen puts around each matched keyword; it is closed by </font>.
     */
    private static final String HL = "<font color =\"#FF6633\">";
    /**
     * Filled anew for each test instance from the server, so edits to an item stay within one
     * test.
     */
    private final Map<Long, NewsModel> server = new HashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() throws Exception {
        StatServiceImpl.clearReports();
        ShareAction.clearLastOpened();
        final List<NewsModel> got = new ArrayList<>();
        // Fetches one list page; the wait below runs the main looper until the success callback
        // has filled got.
        new NewsProtocol(RuntimeEnvironment.getApplication()).getNewsList(0, 1, 30, new ProtocolResponse<List<NewsModel>>() {
            @Override
            public void success(List<NewsModel> data, long time) {
                got.addAll(data);
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        TestServer.idleUntil(() -> !got.isEmpty());
        for (NewsModel n : got) {
            server.put(n.id, n);
        }
    }

    @Test
    public void lazyImagesOnlyEmptyKeysSkippedAndLinksOpenTheirAddress() throws Exception {
        NewsModel news = server.get(1016L);
        // The img has both src and data-original; the iframe and the plain text "srcset" are there
        // to show they are left alone.
        news.htmlbody = "<img src=\"/a.png\" data-original=\"//example.com/b.jpg\"><iframe src=\"https://example.com/v\"></iframe><p>srcset</p>";
        NewsContentDetailedActivity activity = open(news, null);
        WebView web = webView(activity);
        // The old src moves to data-src and data-original becomes src, with "http:" put before the
        // protocol-relative address.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<div class=\"content\"><img data-src=\"/a.png\" "
                + "src=\"http://example.com/b.jpg\"><iframe src=\"https://example.com/v\"></iframe><p>srcset</p></div>"));

        // Runs of spaces, ASCII commas or full-width commas leave empty pieces between the
        // keywords; these are skipped and both words are still wrapped.
        for (String keys : new String[]{"电影  预售", "电影,,预售", "电影，，预售"}) {
            assertEquals(keys, HL + "电影</font>的" + HL + "预售</font>", open(news, keys).highlightKeywords("电影的预售"));
        }
        // A keyword of spaces only gives no highlight at all.
        assertFalse(shadowOf(webView(open(news, "  "))).getLastLoadDataWithBaseURL().data.contains("<font"));

        // A tapped link is taken over (true is returned) and loaded in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/other"));
        assertEquals("https://example.com/other", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void titleWithClosingMarkBeforeOpeningOneLoadsRelatedNews() throws Exception {
        // Closing mark before opening mark, with no item keywords; the test passes if opening and
        // running the 500 ms related load throw nothing.
        for (String title : new String[]{"》一本书《", "”一句话“"}) {
            NewsModel news = server.get(1003L);
            news.title = title;
            news.keywords = "";
            open(news, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void showsPageWithHighlightsAndTracksOpening() throws Exception {
        NewsModel news = server.get(1016L); // body: <img src="/img/loading.png" data-original="//example.com/pic/1016.jpg">
        NewsContentDetailedActivity activity = open(news, "电影");
        String html = shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<div class=\"title\">暑期档" + HL + "电影</font>预售火热 多部影片定档</div>"));
        // The time stamp is shown as yyyy-MM-dd HH:mm, then two spaces and the source.
        assertTrue(html, html.contains(DateUtils.timeStamp2Date("1741476960000", "yyyy-MM-dd HH:mm") + "  新浪</div>"));
        assertTrue(html, html.contains("<p>动画" + HL + "电影</font>和科幻片预售成绩领先。</p>"));
        assertTrue(html, html.contains("<img data-src=\"/img/loading.png\" src=\"http://example.com/pic/1016.jpg\">"));
        // Opening reports "event_18" with the item's id, category, platform and address.
        Properties p = event("event_18");
        assertEquals("1016", String.valueOf(p.get("newsId")));
        assertEquals("热点", p.get("category"));
        assertEquals("新浪", p.get("platform"));
        assertEquals("https://example.com/news/1016", p.get("httpUrl"));

        for (String keys : new String[]{"电影 预售", "电影,预售", "电影，预售"}) {
            assertEquals(keys, HL + "电影</font>的" + HL + "预售</font>", open(news, keys).highlightKeywords("电影的预售"));
        }
        // With no keyword the text comes back unchanged.
        assertEquals("电影", open(news, null).highlightKeywords("电影"));

        // With an empty body the screen loads the item's page address instead and never calls
        // loadDataWithBaseURL.
        news.htmlbody = "";
        WebView web = webView(open(news, null));
        assertEquals("https://example.com/news/1016", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
    }

    @Test
    public void historyKeepsEachItemOnceNewestFirst() throws Exception {
        File file = new File(FileUtils.getStorageDirPath(NewsAppState.getAppContext()) + "yulehao/newhistory.txt");
        // Deleted so the file holds only this test's openings.
        file.delete();
        for (long id : new long[]{1003, 1007, 1003}) {
            open(server.get(id), null);
            // History is written on the background handler's looper, so it is run after each
            // opening.
            shadowOf(NewsAppState.getBackgroundHandler().getLooper()).idle();
        }
        // Opening 1003, 1007, 1003 leaves two entries, 1007 then 1003: the repeated 1003 is kept
        // once, at the place of its latest opening after 1007.
        JSONArray saved = new JSONArray(FileUtils.getFileToStringFromPath(file.getPath()));
        assertEquals(2, saved.length());
        assertEquals(1007, saved.getJSONObject(0).getLong("id"));
        assertEquals(1003, saved.getJSONObject(1).getLong("id"));
    }

    @Test
    public void relatedNewsByKeywordThenItemKeywordsThenTitleName() throws Exception {
        // A keyword passed in the Intent is searched before the item's own keywords.
        assertEquals("[1017]", related(open(server.get(1003L), "篮球")).toString()); // keyword before item keywords
        // With no keyword and no item keywords, the quoted name in the title is searched, and the
        // result includes the item itself.
        assertEquals("[1002]", related(open(server.get(1002L), null)).toString()); // 《城市更新条例》
        assertEquals("[1004]", related(open(server.get(1004L), null)).toString()); // “春季花展”

        NewsContentDetailedActivity activity = open(server.get(1011L), null); // keywords 马拉松
        // The grid lists the opened item as well as the other match.
        assertEquals("[1011, 1025]", related(activity).toString());
        GridView grid = activity.findViewById(R.id.grid_view);
        // Clicking position 1 shows 1025 in the same screen and reports "event_22" with its id.
        grid.performItemClick(null, 1, 1);
        assertTrue(shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data.contains("图书馆“阅读马拉松”活动吸引千人参加"));
        assertEquals("1025", String.valueOf(event("event_22").get("newsId")));
        // After the 500 ms delay the related search runs again with 1025's keywords, leaving only
        // 1025 in the grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestServer.idleUntil(() -> grid.getAdapter().getCount() == 1); // its own keywords: 阅读
        assertEquals(1025L, ((NewsModel) grid.getAdapter().getItem(0)).id);
    }

    @Test
    public void backLeftImageShareAndTitleBar() throws Exception {
        NewsContentDetailedActivity activity = open(server.get(1003L), null);
        View title = activity.findViewById(R.id.layout_title);
        AppBarLayout appBar = activity.findViewById(R.id.app_bar);
        assertEquals(View.GONE, title.getVisibility());
        // Collapsing without animation, then idling, lets the offset listener run; the title row
        // shows when collapsed and hides when expanded.
        appBar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, title.getVisibility());
        appBar.setExpanded(true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, title.getVisibility());

        // The right image shares the current item and reports "event_24" with its id and platform,
        // while the screen stays open.
        activity.findViewById(R.id.right_image).performClick();
        assertTrue(ShareAction.getLastOpened().getMedia().getUrl().endsWith("?id=1003"));
        assertEquals("多地迎来今年首场强降雨 天气部门发布预警", ShareAction.getLastOpened().getMedia().getTitle());
        Properties p = event("event_24");
        assertEquals("1003", String.valueOf(p.get("newsId")));
        assertEquals("腾讯", p.get("platform"));
        assertFalse(activity.isFinishing());

        // The back key is handled, returning true, and finishes the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        activity = open(server.get(1003L), null);
        activity.findViewById(R.id.left_image).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeRightFinishesDetailAndSearchScreens() throws Exception {
        Activity detail = open(server.get(1003L), null);
        // With distance 60 the moves reach x = 30, 50 and 70; that is too short, while 240 (up at
        // x = 250) closes the screen, so the limit lies between them.
        swipe(detail, 60);
        assertFalse(detail.isFinishing());
        swipe(detail, 240);
        assertTrue(detail.isFinishing());

        // The search screen closes on the same 240 px swipe.
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        swipe(search, 240);
        assertTrue(search.isFinishing());
    }

    @Test
    public void recycledRowWithoutPhotoDropsThePreviousPhoto() throws Exception {
        NewsVideoAdapter video = new NewsVideoAdapter(RuntimeEnvironment.getApplication());
        NewsPhotoAdapter photo = new NewsPhotoAdapter(RuntimeEnvironment.getApplication());
        video.setItems(java.util.Arrays.asList(server.get(1003L), server.get(1005L))); // 1005, 1010: no photo
        photo.setItems(java.util.Arrays.asList(server.get(1006L), server.get(1010L)));
        // For each adapter, the first item's photo is loaded, then the same row is reused for an
        // item without a photo.
        for (android.widget.BaseAdapter adapter : new android.widget.BaseAdapter[]{video, photo}) {
            View row = adapter.getView(0, null, null);
            ImageView image = row.findViewById(R.id.img_photo);
            // The drawable set at bind time, replaced once the first photo has loaded.
            Drawable loading = image.getDrawable();
            TestServer.idleUntil(() -> image.getDrawable() != loading); // the first item's photo is shown
            Drawable shown = image.getDrawable();
            adapter.getView(1, row, null);
            shadowOf(Looper.getMainLooper()).idle();
            // The reused row must not keep the first item's photo.
            assertNotSame(shown, image.getDrawable());
        }
    }

    private static NewsContentDetailedActivity open(NewsModel news, String keyword) {
        // The keyword extra may be null, which means no highlighting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsContentDetailedActivity.class)
                .putExtra(IntentKeys.serializableModelKey, news).putExtra("keyword", keyword);
        return Robolectric.buildActivity(NewsContentDetailedActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview_content);
    }

    /** Ids of the related news that the grid shows half a second after opening. */
    private static List<Long> related(Activity activity) throws Exception {
        GridView grid = activity.findViewById(R.id.grid_view);
        // idleFor lets the 500 ms delay pass, then idleUntil waits for the server's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestServer.idleUntil(() -> grid.getAdapter().getCount() > 0);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((NewsModel) grid.getAdapter().getItem(i)).id);
        }
        return ids;
    }

    /**
     * Returns the properties of the first report with this id; the error lists all reports to help
     * when it is missing.
     */
    private static Properties event(String id) {
        for (StatServiceImpl.Report r : StatServiceImpl.getReports()) {
            if (id.equals(r.eventId)) {
                return r.properties;
            }
        }
        throw new AssertionError("no " + id + " in " + StatServiceImpl.getReports());
    }

    /** Drags from x=10 to the right by {@code distance} pixels in 20 px steps and lets go. */
    private static void swipe(Activity activity, int distance) {
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        // Each move is 20 px further right and 20 ms later, so the gesture reads as a steady drag.
        for (int dx = 20; dx <= distance; dx += 20) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, 10 + dx, 200, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + distance + 20, MotionEvent.ACTION_UP, 10 + distance, 200, 0));
        // 300 ms of looper time lets the screen act on the release before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
