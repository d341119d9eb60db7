/*
 * Robolectric tests that check how the share helper turns a news item into a web share card, how
 * the several analytics front ends name and tag the events they all hand to one static report
 * list, that screen resume and pause reach that list, that the WeChat entry screen is exported and
 * closes itself, and that the sign-in helper yields no token. Each test starts with an emptied
 * report list and no remembered share action, so assertions can index reports from zero. The news
 * server replacement is started once per class so the app is pointed at it.
 */
package com.pririvo.news;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;

import com.account.auth.AuthHelper;
import com.account.auth.TokenCallback;
import com.evtelin.stat.StatHelper;
import com.evtelin.stat.StatManager;
import com.pririvo.news.image.UrlConfig;
import com.pririvo.news.model.NewsModel;
import com.pririvo.news.module.search.SearchActivity;
import com.pririvo.news.wxapi.WXEntryActivity;
import com.talmetec.mta.report.SdkBootstrap;
import com.talmetec.mta.report.StatReporter;
import com.talmetec.mta.report.StatTracker;
import com.tencent.stat.StatServiceImpl;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Share, analytics, the WeChat entry and the sign-in helper. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndStatsTest {

    /**
     * Fetched again before every test, because Robolectric gives each test its own Application.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void clear() {
        app = RuntimeEnvironment.getApplication();
        // The report list and the last opened share action are static and outlive a test; clearing
        // both makes list positions in the assertions start at this test's first call.
        StatServiceImpl.clearReports();
        ShareAction.clearLastOpened();
    }

    @Test
    public void shareBuildsLinkDescriptionAndThumbnail() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Taken from the RoboGuice injector so the helper is built with the app's own bindings.
        ShareHelper helper = RoboGuice.getInjector(app).getInstance(ShareHelper.class);
        NewsModel news = new NewsModel();
        news.id = 7;
        news.title = "Title";
        // Fifty characters come back whole as the description, so a text of this length is not
        // cut.
        news.content = repeat('a', 50);
        // A comma list of relative paths: only the first path is used, prefixed with
        // UrlConfig.backupHost.
        news.photos = "/p/1.jpg,/p/2.jpg";
        UMWeb web = share(helper, act, news);
        assertEquals(helper.newsUrl + "?id=7", web.getUrl());
        assertEquals("Title", web.getTitle());
        assertEquals(news.content, web.getDescription());
        assertEquals(UrlConfig.backupHost + "/p/1.jpg", web.getThumb().getUrl());
        // Every news share offers the same four platforms, in this order.
        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE),
                ShareAction.getLastOpened().getPlatforms());

        // 45 'b' then 15 'c', 60 characters in all: the description keeps only the 45 'b', so a
        // 60-character text is cut while the 50-character one above was not.
        news.content = repeat('b', 45) + repeat('c', 15);
        // An absolute address is taken as the thumbnail unchanged, with no host added.
        news.photos = "http://img.test/one.jpg";
        web = share(helper, act, news);
        assertEquals(repeat('b', 45), web.getDescription());
        assertEquals("http://img.test/one.jpg", web.getThumb().getUrl());

        // Empty content makes the title the description, and null photos give no thumbnail at all.
        news.content = "";
        news.photos = null;
        web = share(helper, act, news);
        assertEquals("Title", web.getDescription());
        assertNull(web.getThumb());

        // Cleared first so the null check below can only see what the null-news call opened, which
        // must be nothing.
        ShareAction.clearLastOpened();
        helper.shareNews(act, null, null);
        assertNull(ShareAction.getLastOpened());

        // A direct web-page share passes address, title, description and image through unchanged
        // and offers the same four platforms; an empty image string gives no thumbnail.
        helper.shareWebPage(act, "Page", "Desc", "http://img.test/p.png", "http://page.test/x", null);
        web = ShareAction.getLastOpened().getMedia();
        assertEquals("http://page.test/x Page Desc http://img.test/p.png",
                web.getUrl() + " " + web.getTitle() + " " + web.getDescription() + " " + web.getThumb().getUrl());
        assertEquals(4, ShareAction.getLastOpened().getPlatforms().size());
        helper.shareWebPage(act, "Page", "Desc", "", "http://page.test/x", null);
        assertNull(ShareAction.getLastOpened().getMedia().getThumb());
    }

    @Test
    public void eventPrefixRule() {
        Properties props = new Properties();
        props.setProperty("k", "v");
        // StatTracker and StatHelper put "event_" before a bare number and keep a name like
        // "event_x" as it is; StatManager and StatReporter pass ids unchanged, and setUserId
        // appears as a report whose eventId is the user id.
        StatTracker.getInstance(app).trackEvent("18", props);
        StatTracker.getInstance(app).trackEvent("event_x", null);
        StatHelper.getInstance(app).trackEvent("9", props);
        StatHelper.getInstance(app).trackEvent("event_y", null);
        // StatManager must be initialised with the channel before getInstance is used.
        StatManager.init(app, AppConfig.channel);
        StatManager.getInstance().trackEvent("22", props);
        StatManager.getInstance().setUserId("u7");
        StatReporter.getInstance().trackEvent("24", props); // the app's start made the reporter
        List<String> ids = new ArrayList<>();
        for (StatServiceImpl.Report r : StatServiceImpl.getReports()) {
            ids.add(r.eventId);
        }
        assertEquals(Arrays.asList("event_18", "event_x", "event_9", "event_y", "22", "u7", "24"), ids);
        // Positions 0, 4, 5 and 6 are the StatTracker event, the StatManager event, the user id
        // and the StatReporter event; each must carry the app channel and key.
        for (int i : new int[]{0, 4, 5, 6}) {
            StatServiceImpl.Report r = StatServiceImpl.getReports().get(i);
            assertEquals(AppConfig.channel, r.channel);
            assertEquals("YOUR_MTA_APP_KEY", r.appKey);
        }
        // Properties reach the report unchanged through both the prefixing and the non-prefixing
        // front ends.
        assertEquals("v", StatServiceImpl.getReports().get(0).properties.getProperty("k"));
        assertEquals("v", StatServiceImpl.getReports().get(6).properties.getProperty("k"));
    }

    @Test
    public void customEventCarriesItsProperties() {
        Properties props = new Properties();
        props.setProperty("k", "v");
        // Custom and simple events get the same prefix rule as trackEvent, so "31" is reported as
        // "event_31" with its properties.
        StatTracker.getInstance(app).trackCustomEvent("31", props);
        StatHelper.getInstance(app).trackSimpleEvent("32", props);
        for (int i = 0; i < 2; i++) {
            StatServiceImpl.Report r = StatServiceImpl.getReports().get(i);
            // i = 0 expects "event_31" from StatTracker, i = 1 expects "event_32" from StatHelper.
            assertEquals("event_3" + (i + 1), r.eventId);
            assertEquals("v", r.properties.getProperty("k"));
        }
    }

    @Test
    public void screenResumeAndPauseAreReported() {
        // StatReporter.init runs once per JVM, so its SdkBootstrap callbacks sit on the first test's
        // Application; register them on this test's Application, as its init would in a new process.
        SdkBootstrap.init(app);
        // setup() runs create, start and resume, so the resume report exists at once; pause() then
        // has to be driven by hand for the second report.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        // The message argument prints every report if the check fails.
        assertTrue(StatServiceImpl.getReports().toString(), has("onResume", SearchActivity.class.getName()));
        screen.pause();
        assertTrue(has("onPause", SearchActivity.class.getName()));
    }

    @Test
    public void weChatEntryIsDeclaredAndFinishes() throws Exception {
        // The exported flag is read from the manifest through the package manager.
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
        // The entry screen is already finishing right after setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void signInHelperIsRefused() {
        // getDeviceId reads Settings.Secure.ANDROID_ID, so the value set here must come back.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        assertEquals("dev-42", AuthHelper.getDeviceId(app));
        assertNull(AuthHelper.requestToken("news", "t", app));
        final List<String> heard = new ArrayList<>();
        // The callback runs before requestTokenAsync returns, as no looper is run before the list
        // is checked; it reports failure with code -1.
        AuthHelper.requestTokenAsync("news", "t", app, new TokenCallback() {
            @Override
            public void onSuccess(String token) {
                heard.add("success " + token);
            }

            @Override
            public void onFailure(int code, String message) {
                heard.add("failure " + code);
            }
        });
        assertEquals(Arrays.asList("failure -1"), heard);
        // Each of the two token requests logs one line under the "AuthClient" tag that ends with
        // the device id.
        List<ShadowLog.LogItem> asked = ShadowLog.getLogsForTag("AuthClient");
        assertEquals(2, asked.size());
        assertTrue(asked.get(0).msg.endsWith("dev-42") && asked.get(1).msg.endsWith("dev-42"));
    }

    /**
     * Shares through the helper and returns the web media of the share action it opened.
     */
    private static UMWeb share(ShareHelper helper, Activity act, NewsModel news) {
        helper.shareNews(act, news, null);
        return ShareAction.getLastOpened().getMedia();
    }

    /**
     * For screen reports the eventId holds the activity class name, so kind and class name
     * together find one screen event.
     */
    private static boolean has(String kind, String id) {
        for (StatServiceImpl.Report r : StatServiceImpl.getReports()) {
            if (r.kind.equals(kind) && r.eventId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns n copies of c, used to build texts of exact length for the description cut.
     */
    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }
}
