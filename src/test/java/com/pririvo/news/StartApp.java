/*
 * A runnable entry point rather than a check: it starts the news server replacement, waits until
 * the app has its config, opens the home screen, waits until the first pager page shows a
 * non-empty news list, and prints each tab label and each first-tab title with its source. Both
 * waits go through TestServer.idleUntil, which runs the main looper while the server answers on
 * other threads.
 */
package com.pririvo.news;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.pririvo.news.adapter.NewsAdapter;
import com.pririvo.news.model.NewsModel;
import com.pririvo.news.module.FrameActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric hosts the app. Starts the news server replacement, opens the home screen
 * and prints its tabs and the first tab's news. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void start() throws Exception {
        // Waiting first means the home screen is built only after NewsAppState.config is set.
        TestServer.idleUntil(() -> NewsAppState.config != null);
        final FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
        SmartTabLayout tabs = activity.findViewById(R.id.pager_title_strip);
        // The pager id is needed to form the tag under which the first page fragment is stored.
        final int pager = activity.findViewById(R.id.viewpager).getId();
        // list() gives null until the page fragment is added and its view exists, so it is checked
        // before the adapter is read.
        TestServer.idleUntil(() -> list(activity, pager) != null && list(activity, pager).getAdapter().getItemCount() > 0);
        System.out.println("Tabs:");
        // Tabs are counted by asking for positions until getTabAt returns null.
        for (int i = 0; tabs.getTabAt(i) != null; i++) {
            System.out.println("  " + ((TextView) tabs.getTabAt(i)).getText());
        }
        NewsAdapter adapter = (NewsAdapter) list(activity, pager).getAdapter();
        System.out.println("News of the first tab:");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            NewsModel news = (NewsModel) adapter.getItem(i);
            System.out.println("  " + news.title + "  (" + news.getSource() + ")");
        }
    }

    private static RecyclerView list(FrameActivity activity, int pager) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages; position 0 is the first tab.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":0");
        // Null while the page or its view is not there yet, which lets the wait above keep
        // polling.
        return page == null || page.getView() == null ? null : TestServer.find(page.getView(), RecyclerView.class);
    }
}
