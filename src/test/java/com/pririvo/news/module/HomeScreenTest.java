/*
 * Drives the news app's home screen under Robolectric against TestServer, which is started once
 * for the class. Some tests swap the API host for local sockets or bad addresses to see how tabs
 * handle late, unanswered or failing replies. Each test stores the activity controller, the
 * fragment manager that holds the pager's pages, and the pager itself, either through open or
 * directly in the fragment-hosted case. Every helper reads those three fields, so they must be set
 * before tabs, page, list or loaded is called. Pages are found by the "android:switcher:<pager
 * id>:<position>" tag their fragments carry, and every wait goes through TestServer.idleUntil.
 */
package com.pririvo.news.module;

import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bin.common.base.BaseRoboFragmentActivity;
import com.bin.common.okhttp.OkHttpClientManager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.pririvo.news.EnumConfig;
import com.pririvo.news.IntentKeys;
import com.pririvo.news.NewsAppState;
import com.pririvo.news.R;
import com.pririvo.news.TestServer;
import com.pririvo.news.adapter.NewsAdapter;
import com.pririvo.news.holder.NewsFocusItemViewHolder;
import com.pririvo.news.holder.NewsHeadlineItemViewHolder;
import com.pririvo.news.holder.NewsNormalItemViewHolder;
import com.pririvo.news.model.ConfigModel;
import com.pririvo.news.model.NewsModel;
import com.pririvo.news.module.search.SearchActivity;
import com.tencent.stat.StatServiceImpl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (FrameActivity and MainTabHomeFragment), its tabs and each tab's news list. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Set through open, or directly when the screen is hosted in a fragment; the tab and string
     * lookups go through its activity.
     */
    private ActivityController<? extends FragmentActivity> controller;
    /**
     * Holds the pager's page fragments: the activity's manager for FrameActivity, the fragment's
     * child manager for MainTabHomeFragment.
     */
    private FragmentManager fm;
    private ViewPager pager;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void clear() {
        // Stat reports pile up across tests, so each test starts empty and can take the last
        // report as one it caused.
        StatServiceImpl.clearReports();
    }

    // A page answered after its tab's view is gone.
    @Test
    public void pageAnsweredWhileTheTabViewIsGoneLoadsWhenItComesBack() throws Exception {
        String host = OkHttpClientManager.getInstance().getApiHost();
        // Port 0 picks a free loopback port; the socket stands in for the API so the test decides
        // when the list request gets its answer.
        try (ServerSocket late = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // Keeps the "/btnews" prefix so request paths match what TestServer serves when they
            // are relayed below.
            OkHttpClientManager.getInstance().setApiHost("http://127.0.0.1:" + late.getLocalPort() + "/btnews");
            open(Robolectric.buildActivity(FrameActivity.class).setup());
            while (true) {
                try (java.net.Socket s = late.accept()) {
                    // Reads only the HTTP request line and takes its second token, the path with
                    // its query.
                    String path = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream())).readLine().split(" ")[1];
                    // Any other request has its socket closed unanswered by try-with-resources, so
                    // it fails while the loop waits for the list request.
                    if (!path.contains("/news/getList")) continue; // other requests fail
                    // the first tab's first page is answered after the tab's view is gone
                    OkHttpClientManager.getInstance().setApiHost(host);
                    // Detaching before the reply is written makes the page arrive while tab 0 has
                    // no view.
                    fm.beginTransaction().detach(fm.findFragmentByTag("android:switcher:" + pager.getId() + ":0")).commitNow();
                    // The real reply for the same path is fetched from TestServer and relayed byte
                    // for byte; the "\A" delimiter makes the Scanner read the whole stream as one
                    // token.
                    byte[] body = new java.util.Scanner(new java.net.URL(TestServer.server.url() + path).openStream(), "UTF-8")
                            .useDelimiter("\\A").next().getBytes("UTF-8");
                    // A minimal HTTP/1.1 response: Content-Length tells the client where the body
                    // ends, and Connection: close stops it from reusing the socket.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                    s.getOutputStream().write(body);
                    break;
                }
            }
        } finally {
            // Restores the real host even if accept or the relay throws, so later requests in the
            // test and other tests reach TestServer.
            OkHttpClientManager.getInstance().setApiHost(host);
        }
        // Gives the late reply 500 ms to be delivered while the tab is still detached.
        long settled = System.currentTimeMillis() + 500;
        TestServer.idleUntil(() -> System.currentTimeMillis() > settled);
        fm.beginTransaction().attach(fm.findFragmentByTag("android:switcher:" + pager.getId() + ":0")).commitNow();
        // Twenty rows after reattaching shows the page answered during detachment was kept or
        // reloaded, not dropped.
        assertEquals(20, loaded(0).size());
    }

    @Test
    public void tabsComeFromConfigElseFromTheEnum() throws Exception {
        // Saved and restored in finally so other tests still see the config the app loaded.
        ConfigModel saved = NewsAppState.config;
        try {
            ConfigModel config = new ConfigModel();
            config.categorys = Arrays.asList(category("体育", 3), category("军事", 6));
            NewsAppState.config = config;
            // Only create() runs, so the tab titles are checked before any page starts loading.
            controller = Robolectric.buildActivity(FrameActivity.class).create();
            assertEquals(Arrays.asList("体育", "军事"), titles());
            assertTrue(bold(0) && !bold(1));
            open(controller.start().postCreate(null).resume().visible());
            // The config's index 3, not the tab's position 0, is the category the first tab
            // requests.
            assertCategory(3, loaded(0)); // the tab loads the config's category index

            // With no config the tabs fall back to the NewsTabCategory enum names, in enum order.
            NewsAppState.config = null;
            controller = Robolectric.buildActivity(FrameActivity.class).create();
            List<String> names = new ArrayList<>();
            for (EnumConfig.NewsTabCategory c : EnumConfig.NewsTabCategory.values()) names.add(c.getName());
            assertEquals(names, titles());
        } finally {
            NewsAppState.config = saved;
        }
    }

    @Test
    public void firstTabPagesToTheEndAndPullRefreshReloads() throws Exception {
        open(Robolectric.buildActivity(FrameActivity.class).setup());
        List<NewsModel> first = loaded(0);
        assertEquals(20, first.size());
        assertCategory(0, first);
        Set<Integer> types = new HashSet<>();
        RecyclerView list = list(0);
        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        for (int i = 0; i < first.size(); i++) {
            NewsModel news = first.get(i);
            types.add(news.type);
            // Each row's holder is created and bound directly, so all 20 rows are checked, not
            // just those laid out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Type 0 maps to the headline holder, 1 to the focus holder and any other value to the
            // normal holder.
            assertEquals(news.type == 0 ? NewsHeadlineItemViewHolder.class : news.type == 1
                    ? NewsFocusItemViewHolder.class : NewsNormalItemViewHolder.class, holder.getClass());
            assertEquals(news.title, text(holder.itemView, R.id.txt_title));
            // Only the end is compared because the platform field shows the source after a prefix.
            assertTrue(text(holder.itemView, R.id.txt_platform).endsWith(news.getSource()));
            assertEquals(String.valueOf(news.views), text(holder.itemView, R.id.txt_read));
            // addtime is a string of epoch milliseconds, shown as local "yyyy-MM-dd HH:mm".
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(news.addtime))),
                    text(holder.itemView, R.id.txt_date));
        }
        // The first page holds all three row types, so every branch of the holder mapping above is
        // exercised.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), types);

        scrollToEnd(list);
        // 27 is page 1's 20 rows plus page 2's 7.
        TestServer.idleUntil(() -> adapter.getItemCount() == 27);
        assertEquals(ids(first), ids(adapter.getDatas().subList(0, 20))); // page 2 appended
        // ids collapses duplicates, so 27 distinct ids means the two pages share no item.
        assertEquals(27, ids(adapter.getDatas()).size());

        // page 2 had 7 items: the paging has ended, reaching the end again sends no request
        String host = OkHttpClientManager.getInstance().getApiHost();
        // Backlog 1 and a 500 ms accept timeout: the expected SocketTimeoutException shows no
        // request came, while an accepted connection fails the test.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            OkHttpClientManager.getInstance().setApiHost("http://127.0.0.1:" + probe.getLocalPort() + "/btnews");
            scrollToEnd(list);
            probe.setSoTimeout(500);
            probe.accept().close();
            fail("a page after the last one was requested");
        } catch (SocketTimeoutException expected) {
        } finally {
            OkHttpClientManager.getInstance().setApiHost(host);
        }

        // Back to the top and drained first, so the drag starts where the pull-to-refresh header
        // can open.
        list.scrollToPosition(0);
        TestServer.idleUntil(() -> true);
        dragDown(list); // a finger's drag from the list's top reloads page 1
        // The header's scroller reposts itself at once: run one task at a time and let the clock move.
        long end = System.currentTimeMillis() + 10000;
        // Done only when page 1 has replaced the 27 rows and the header has closed again, leaving
        // the list's top at 0.
        while (adapter.getItemCount() != 20 || list.getTop() != 0) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Advances Robolectric's clock so the header's timed repaints come due.
            SystemClock.sleep(10);
            // When the looper is idle, a short real sleep lets the network thread post its reply.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(ids(first), ids(adapter.getDatas()));
    }

    @Test
    public void tabsLoadTheirCategoryAndShowEmptyAndFailViews() throws Exception {
        open(Robolectric.buildActivity(FrameActivity.class).setup());
        List<NewsModel> hot = loaded(0);
        SmartTabLayout tabs = tabs();

        tabs.getTabAt(1).performClick();
        assertTrue(bold(1) && !bold(0));
        List<NewsModel> society = loaded(1);
        // Fewer than 20 rows means this category fits in one page.
        assertTrue(society.size() < 20);
        assertCategory(1, society);
        tabs.getTabAt(0).performClick();
        // Switching back to tab 0 must not reload it; 300 ms is enough for a reload to land if one
        // had been sent.
        long settled = System.currentTimeMillis() + 300; // time for a reload, if one were sent
        TestServer.idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(hot, new ArrayList<>(((NewsAdapter) list(0).getAdapter()).getDatas())); // kept, not reloaded

        // Tab 6's category returns no news, so the refresh layout shows the empty-list message.
        tabs.getTabAt(6).performClick();
        TestServer.idleUntil(() -> page(6).findViewById(R.id.common_refresh_layout).getVisibility() == View.VISIBLE);
        assertEquals(controller.get().getString(R.string.common_loading_empty), text(page(6), R.id.common_refresh_text));

        String host = OkHttpClientManager.getInstance().getApiHost();
        // Sent under a path TestServer does not serve, tab 2's request fails and its page shows
        // the fail message.
        OkHttpClientManager.getInstance().setApiHost(TestServer.server.url() + "/missing"); // answers 404
        try {
            tabs.getTabAt(2).performClick();
            TestServer.idleUntil(() -> page(2).findViewById(R.id.common_refresh_layout).getVisibility() == View.VISIBLE);
        } finally {
            OkHttpClientManager.getInstance().setApiHost(host);
        }
        assertEquals(controller.get().getString(R.string.common_loading_fail), text(page(2), R.id.common_refresh_text));
        // Tapping the refresh layout retries at once, showing the loading layout; with the host
        // restored, the retry loads category 2.
        page(2).findViewById(R.id.common_refresh_layout).performClick();
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.common_loading_layout).getVisibility());
        assertEquals(View.GONE, page(2).findViewById(R.id.common_refresh_layout).getVisibility());
        assertCategory(2, loaded(2));
    }

    @Test
    public void rowOpensDetailSearchOpensSearchTabKeptOnResume() throws Exception {
        open(Robolectric.buildActivity(FrameActivity.class).setup());
        loaded(0);
        RecyclerView list = list(0);
        View row = list.getChildAt(0);
        // The model is taken from the adapter at the row's position, to compare with what the
        // detail intent carries.
        NewsModel news = (NewsModel) ((NewsAdapter) list.getAdapter()).getItem(list.getChildAdapterPosition(row));
        row.performClick();
        android.content.Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NewsContentDetailedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(news.id, ((NewsModel) started.getSerializableExtra(IntentKeys.serializableModelKey)).id);
        // The row tap's stat report is the last one recorded, event_502, naming the tab's
        // category.
        StatServiceImpl.Report report = StatServiceImpl.getReports().get(StatServiceImpl.getReports().size() - 1);
        assertEquals("event_502", report.eventId);
        assertEquals("热点", report.properties.get("category"));

        controller.get().findViewById(R.id.img_search).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // After pause and resume, the chosen tab stays current and stays the bold one.
        tabs().getTabAt(3).performClick();
        controller.pause();
        controller.resume();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(bold(3));
    }

    @Test
    public void mainTabHomeFragmentShowsCategoryTabsAndLists() throws Exception {
        ActivityController<BaseRoboFragmentActivity> host = Robolectric.buildActivity(BaseRoboFragmentActivity.class);
        // The theme is set before setup, since the layout is inflated during setup.
        host.get().setTheme(R.style.AppTheme);
        host.setup();
        MainTabHomeFragment fragment = new MainTabHomeFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        controller = host;
        // Here the pager lives inside the fragment, so its pages are in the child manager, not the
        // activity's.
        fm = fragment.getChildFragmentManager();
        pager = fragment.getView().findViewById(R.id.viewpager);
        List<String> names = new ArrayList<>();
        // The fragment's tabs come from the NewsCategory enum, not from the config or
        // NewsTabCategory.
        for (EnumConfig.NewsCategory c : EnumConfig.NewsCategory.values()) names.add(c.getName());
        assertEquals(names, titles());
        assertEquals(20, loaded(0).size());
    }

    private static ConfigModel.CategoryModel category(String name, int index) {
        ConfigModel.CategoryModel c = new ConfigModel.CategoryModel();
        c.name = name;
        c.index = index;
        return c;
    }

    /**
     * Must run before any helper below, since they all read controller, fm and pager.
     */
    private void open(ActivityController<? extends FragmentActivity> c) {
        controller = c;
        fm = c.get().getSupportFragmentManager();
        pager = c.get().findViewById(R.id.viewpager);
    }

    private SmartTabLayout tabs() {
        return TestServer.find(controller.get().getWindow().getDecorView(), SmartTabLayout.class);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Tabs are counted by probing positions until getTabAt returns null.
        for (int i = 0; tabs().getTabAt(i) != null; i++) {
            titles.add(((TextView) tabs().getTabAt(i)).getText().toString());
        }
        return titles;
    }

    private boolean bold(int tab) {
        Typeface t = ((TextView) tabs().getTabAt(tab)).getTypeface();
        // A null typeface counts as not bold.
        return t != null && t.getStyle() == Typeface.BOLD;
    }

    private View page(int i) {
        Fragment f = fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
        // Null until the pager has created that page or once its fragment has no view, which list
        // and loaded treat as not ready.
        return f == null ? null : f.getView();
    }

    private RecyclerView list(int i) {
        View page = page(i);
        return page == null ? null : TestServer.find(page, RecyclerView.class);
    }

    /** Waits until tab i lists news, and returns them. */
    @SuppressWarnings("unchecked")
    private List<NewsModel> loaded(int i) throws Exception {
        TestServer.idleUntil(() -> list(i) != null && list(i).getAdapter().getItemCount() > 0);
        // A copy, so later paging or refreshes in the adapter do not change the list the test
        // holds.
        return new ArrayList<>(((NewsAdapter) list(i).getAdapter()).getDatas());
    }

    private static void scrollToEnd(RecyclerView list) throws Exception {
        // Jumping to the last row does not by itself change the scroll state, hence the extra
        // small scroll after the drain.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestServer.idleUntil(() -> true);
        list.smoothScrollBy(0, 10); // a scroll state change runs the list's end check
    }

    private static void dragDown(View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The touch starts 10 px below the list's top, at its horizontal middle, in window
        // coordinates, since it is sent to the root view.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        View root = list.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 px at 10 ms steps drag 400 px down before the finger lifts at 110 ms.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + 400, 0));
    }

    private static void assertCategory(int category, List<NewsModel> news) {
        for (NewsModel n : news) {
            assertEquals(category, n.category);
        }
    }

    /**
     * A set, so comparisons ignore order and equal ids count once.
     */
    private static Set<Long> ids(List<?> items) {
        Set<Long> ids = new HashSet<>();
        for (Object item : items) {
            ids.add(((NewsModel) item).id);
        }
        return ids;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
