/*
 * Robolectric tests that run the image loader, the two HTTP helper layers, UrlConfig host handling
 * and NewsAppState through the calls the app makes. They use two local servers: the news test
 * server for images and API paths, and an echo server that reflects each request back.
 * Asynchronous results are awaited with TestServer.idleUntil on a condition that the callbacks
 * set.
 */
package com.bin.common;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bin.common.httpclient.HttpClientUtil;
import com.bin.common.imageloader.ImageLoadListener;
import com.bin.common.imageloader.uil.UILImageLoaderImpl;
import com.bin.common.okhttp.BaseOkHttpClient;
import com.bin.common.okhttp.OkHttpClientManager;
import com.bin.common.okhttp.ProtocolCallback;
import com.bin.common.okhttp.ProtocolResponse;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvo.news.AppConfig;
import com.pririvo.news.NewsAppState;
import com.pririvo.news.R;
import com.pririvo.news.TestServer;
import com.pririvo.news.image.AppProtocol;
import com.pririvo.news.image.UrlConfig;
import com.pririvo.news.model.ConfigModel;
import com.pririvo.news.model.HotWordModel;
import com.pririvo.news.module.search.SearchActivity;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The common library's image loader, HTTP helpers, UrlConfig and NewsAppState, through their own calls. */
@RunWith(RobolectricTestRunner.class)
public class NetAndStateTest {

    /**
     * Base URL of the echo server, set once before the tests.
     */
    private static String echoUrl;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the news server and an echo server: /text answers text, /err code 7, else data "METHOD body-or-query [X-T]". */
    @BeforeClass
    public static void startServers() throws Exception {
        TestServer.start();
        // Port 0 lets the system pick a free port, bound to loopback only; the real port is read
        // back after start.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", ex -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = ex.getRequestBody()) {
                for (int b; (b = is.read()) >= 0; ) in.write(b);
            }
            String path = ex.getRequestURI().getPath(), h = ex.getRequestHeaders().getFirst("X-T");
            // For a POST of a=1 the data is POST a=1, for GET /g?b=2 it is GET b=2, and an X-T
            // header of 5 appends X-T=5.
            String data = ex.getRequestMethod() + " " + (in.size() > 0 ? in : ex.getRequestURI().getRawQuery()) + (h == null ? "" : " X-T=" + h);
            // JSONObject.quote escapes the text so it can sit inside the JSON envelope as the data
            // string.
            byte[] body = (path.equals("/text") ? "text" : path.equals("/err") ? "{\"code\":7,\"msg\":\"bad\"}"
                    : "{\"code\":0,\"data\":" + JSONObject.quote(data) + "}").getBytes("UTF-8");
            // The exact body length is declared before the body is written, and close ends the
            // exchange.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        echo.start();
        echoUrl = "http://127.0.0.1:" + echo.getAddress().getPort();
    }

    /**
     * Records each callback in order; ended() turns true once a done or fail entry follows start.
     */
    static class Events implements ImageLoadListener {
        final List<String> log = Collections.synchronizedList(new ArrayList<>());
        Bitmap bitmap;

        public void onLoadingStarted(String uri, View view) { log.add("start"); }
        public void onLoadingFailed(String uri, View view, String message) { log.add("fail:" + message); }
        public void onLoadingComplete(String uri, View view, Bitmap loaded) {
            bitmap = loaded;
            log.add("done:" + (loaded != null));
        }

        boolean ended() { return log.size() > 1; }
    }

    /** A news server photo, unique per call (served whatever the query) so that no cache answers. */
    private static String photo() {
        return UrlConfig.toAbsoluteImageUrl("/img/1001.png") + "?n=" + System.nanoTime();
    }

    /**
     * Reads the resource id that the view's current drawable was created from, which shows whether
     * the placeholder is displayed.
     */
    private static int shownResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** True while one of UIL's loads waits on its pause lock. */
    private static boolean loadWaitsForResume() {
        // A thread counts only when its top frame is a method whose name begins with wait and
        // waitIfPaused is on its stack, so a load merely passing through that method doesn't
        // match.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (stack[0].getMethodName().startsWith("wait") && frame.getMethodName().equals("waitIfPaused")) return true;
            }
        }
        return false;
    }

    @Test
    public void imageLoaderLoadsShowsPlaceholdersAndReports() throws Exception {
        UILImageLoaderImpl loader = (UILImageLoaderImpl) NewsAppState.getImageLoader();
        ImageView view = new ImageView(app), empty = new ImageView(app), circle = new ImageView(app), ringed = new ImageView(app);
        Events ok = new Events(), failed = new Events(), none = new Events(), c1 = new Events(), c2 = new Events();
        loader.loadImage(photo(), view, R.drawable.no_image, ok);
        TestServer.idleUntil(ok::ended);
        // A successful load reports start then done, and the view shows the very bitmap that was
        // handed to the listener.
        assertEquals(Arrays.asList("start", "done:true"), ok.log);
        assertSame(ok.bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
        // A missing image fails and leaves the placeholder in the view.
        loader.loadImage(TestServer.server.url() + "/img/none.png", view, R.drawable.no_image, failed);
        TestServer.idleUntil(failed::ended);
        assertEquals(Arrays.asList("start", "fail:Input/Output error"), failed.log);
        assertEquals(R.drawable.no_image, shownResource(view));
        // An empty URI completes at once, without any looper wait, with a null bitmap and the
        // placeholder.
        loader.loadImage("", empty, R.drawable.no_image, none);
        assertEquals(Arrays.asList("start", "done:false"), none.log);
        assertEquals(R.drawable.no_image, shownResource(empty));

        // from the cache only: no download, and downloads allowed again after it
        String fresh = photo();
        assertNull(loader.loadImageOnlyFromCache(fresh));
        // loadImageSync downloads into the cache, so the same cache-only call that returned null
        // now finds the bitmap.
        assertTrue(loader.loadImageSync(fresh).getWidth() > 0);
        assertNotNull(loader.loadImageOnlyFromCache(fresh));
        // a cache-only load held on another thread leaves the network to a view's load meanwhile
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        Uri slow = Uri.parse("content://slow/1");
        // Reading this content URI blocks until release is counted down, which holds the
        // cache-only load inside its fetch while the view load below runs.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(slow, () -> {
            held.countDown();
            try { release.await(); } catch (InterruptedException e) { }
            return new ByteArrayInputStream(new byte[0]);
        });
        Thread cacheOnly = new Thread(() -> loader.loadImageOnlyFromCache(slow.toString()));
        cacheOnly.start();
        assertTrue(held.await(5, TimeUnit.SECONDS));
        Events meanwhile = new Events();
        ImageView shown = new ImageView(app);
        loader.loadImage(photo(), shown, R.drawable.no_image, meanwhile);
        TestServer.idleUntil(meanwhile::ended);
        release.countDown();
        cacheOnly.join();
        assertEquals(Arrays.asList("start", "done:true"), meanwhile.log);
        assertSame(meanwhile.bitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        loader.loadCircleImageNoBorder(photo(), circle, R.drawable.no_image, c1);
        loader.loadCircleImageWithBorder(photo(), ringed, R.drawable.no_image, Color.RED, 4, c2);
        TestServer.idleUntil(() -> c1.ended() && c2.ended());
        // The circle drawables expose their border paint only through reflection: it is null
        // without a border and red with one.
        Field stroke = circle.getDrawable().getClass().getDeclaredField("strokePaint"); // UIL's CircleDrawable
        stroke.setAccessible(true);
        assertNull(stroke.get(circle.getDrawable()));
        assertEquals(Color.RED, ((Paint) stroke.get(ringed.getDrawable())).getColor());
    }

    @Test
    public void imageLoaderPausesStopsClearsAndIsDestroyed() throws Exception {
        UILImageLoaderImpl loader = (UILImageLoaderImpl) NewsAppState.getImageLoader();
        // destroyed (as before the first load) the queue and cache calls do nothing; the next load sets it up again
        loader.destroy();
        assertFalse(loader.isInited());
        loader.pauseProcessingQueue();
        loader.clearDiskCache();
        loader.destroy();
        // UIL holds views weakly: each is used again after its load
        ImageView againView = new ImageView(app), stoppedView = new ImageView(app), pausedView = new ImageView(app);
        Events again = new Events(), stopped = new Events(), paused = new Events();
        loader.loadImage(photo(), againView, R.drawable.no_image, again);
        TestServer.idleUntil(again::ended);
        assertTrue(loader.isInited());
        assertSame(again.bitmap, ((BitmapDrawable) againView.getDrawable()).getBitmap());

        loader.pauseProcessingQueue();
        loader.loadImage(photo(), stoppedView, R.drawable.no_image, stopped);
        // Paused, the new load blocks in UIL's pause lock; stopping then drops it, so its log
        // never gets past start and its view keeps the placeholder.
        TestServer.idleUntil(NetAndStateTest::loadWaitsForResume);
        loader.stopProcessingQueue(); // drops the waiting load
        // Resume releases the queue, and pausing again makes the next load wait as well.
        loader.resumeProcessingQueue();
        loader.pauseProcessingQueue();
        String url = photo();
        loader.loadImage(url, pausedView, R.drawable.no_image, paused);
        TestServer.idleUntil(NetAndStateTest::loadWaitsForResume);
        // While paused the load has not ended; resume lets it finish and show its bitmap.
        assertFalse(paused.ended());
        loader.resumeProcessingQueue();
        TestServer.idleUntil(paused::ended);
        assertSame(paused.bitmap, ((BitmapDrawable) pausedView.getDrawable()).getBitmap());
        assertEquals(Arrays.asList("start"), stopped.log);
        assertEquals(R.drawable.no_image, shownResource(stoppedView));

        ImageLoader uil = ImageLoader.getInstance();
        assertFalse(uil.getMemoryCache().keys().isEmpty());
        // clearImageCache empties only the memory cache; the disk entry for the last URL stays
        // until clearDiskCache.
        NewsAppState.clearImageCache();
        assertTrue(uil.getMemoryCache().keys().isEmpty());
        assertNotNull(uil.getDiskCache().get(url));
        loader.clearDiskCache();
        assertNull(uil.getDiskCache().get(url));
    }

    /**
     * Stores the body, or the word failure with the status; data() waits for either and reads the
     * echo's data field, so a failure string makes the JSON parse throw and the test fail.
     */
    static class Text extends TextHttpResponseHandler {
        volatile String result;

        public void onSuccess(int status, Header[] headers, String body) { result = body; }
        public void onFailure(int status, Header[] headers, String body, Throwable t) { result = "failure " + status; }

        String data() throws Exception {
            TestServer.idleUntil(() -> result != null);
            return new JSONObject(result).getString("data");
        }
    }

    @Test
    public void httpClientUtilPostsAndGets() throws Exception {
        Map<String, String> form = Collections.singletonMap("a", "1");
        Text post = new Text(), get = new Text(), syncPost = new Text(), syncGet = new Text(), headers = new Text();
        HttpClientUtil.post(echoUrl + "/p", form, post);
        HttpClientUtil.get(echoUrl + "/g?b=2", get);
        assertEquals("POST a=1", post.data());
        assertEquals("GET b=2", get.data());
        HttpClientUtil.syncPost(echoUrl + "/p", form, syncPost);
        assertNotNull(syncPost.result); // answered before the call returns
        assertEquals("POST a=1", syncPost.data());
        HttpClientUtil.syncGet(echoUrl + "/g?c=3", syncGet);
        assertEquals("GET c=3", syncGet.data());
        // A parameter string: each name=value pair arrives as its own parameter.
        Text stringPost = new Text(), stringSyncPost = new Text();
        // The pairs come back URL-encoded and in no fixed order, so each body is decoded and
        // compared as a set.
        HttpClientUtil.syncPost(echoUrl + "/p", "page=2&word=河堤", stringSyncPost);
        assertNotNull(stringSyncPost.result); // answered before the call returns
        HttpClientUtil.post(echoUrl + "/p", "page=2&word=河堤", stringPost);
        for (Text sent : Arrays.asList(stringSyncPost, stringPost)) {
            String body = URLDecoder.decode(sent.data().substring("POST ".length()), "UTF-8");
            assertEquals(new HashSet<>(Arrays.asList("page=2", "word=河堤")), new HashSet<>(Arrays.asList(body.split("&"))));
        }
        // The entity is sent as given, together with the extra header, and the echo shows both:
        // POST d=4 X-T=5.
        HttpClientUtil.syncPost(app, echoUrl + "/h", new StringEntity("d=4"), new Header[]{new BasicHeader("X-T", "5")}, "text/plain", headers);
        assertEquals("POST d=4 X-T=5", headers.data());
        Text after = new Text(); // the header went with that request alone
        HttpClientUtil.syncGet(echoUrl + "/g?e=6", after);
        assertEquals("GET e=6", after.data());
    }

    /** A client of the library: get/post answer "ok data", "network" or "code message". */
    static class Client extends BaseOkHttpClient implements ProtocolCallback {
        volatile String result;

        Client(Context context) { super(context, AppConfig.packageName); }
        public void onSuccess(String data) { result = "ok " + data; }
        public void onNetworkError() { result = "network"; }
        public void onFail(Integer code, String message) { result = code + " " + message; }

        String get(String url) throws Exception {
            return call(url, null);
        }

        /**
         * Clears the last result, sends GET when there is no body and POST otherwise, then waits
         * until one of the three callbacks has set result.
         */
        String call(String url, JSONObject postBody) throws Exception {
            result = null;
            if (postBody == null) requestGet(url, null, this);
            else requestPost(url, postBody, this);
            TestServer.idleUntil(() -> result != null);
            return result;
        }
    }

    @Test
    public void okHttpClientSendsCommonFieldsAndReportsErrors() throws Exception {
        Client client = new Client(app);
        // Fields the client appends to every request besides the caller's own.
        List<String> common = Arrays.asList("appid", "version", "versionName", "device", "imei", "deviceUniqueId", "sysVersion", "os", "ssid");
        String got = client.get(echoUrl + "/q?x=1");
        assertTrue(got, got.startsWith("ok GET x=1&"));
        Map<String, String> query = new HashMap<>();
        // substring(7) skips the seven characters of ok GET plus its space; each name=value pair
        // is then URL-decoded.
        for (String pair : got.substring(7).split("&")) {
            query.put(pair.split("=", 2)[0], URLDecoder.decode(pair.split("=", 2)[1], "UTF-8"));
        }
        assertTrue(query.keySet().containsAll(common));
        assertEquals(AppConfig.packageName + " android " + Build.VERSION.SDK_INT, query.get("appid") + " " + query.get("os") + " " + query.get("sysVersion"));
        // ssid must Base64-decode to time, digits, version, digits.
        assertTrue(new String(Base64.decode(query.get("ssid"), Base64.DEFAULT)).matches("time\\d+version\\d+"));
        String posted = client.call(echoUrl + "/p", new JSONObject().put("k", "v"));
        // A POST body arrives form-encoded, with the caller's k=v first and the common fields
        // after it.
        assertTrue(posted, posted.startsWith("ok POST k=v&"));
        common.forEach(key -> assertTrue(key, posted.contains("&" + key + "=")));
        String text = client.call(echoUrl + "/p", new JSONObject().put("k", "a b&河"));
        // substring(8) skips ok POST and its space, up to the first common field; once decoded,
        // the value keeps its space, ampersand and Chinese character, so it was encoded when sent.
        assertEquals("k=a b&河", URLDecoder.decode(text.substring(8, text.indexOf("&appid")), "UTF-8"));

        // A reply that isn't JSON is reported as code 1, a server code is passed on with its
        // message (7 bad), and a relative path resolves on the API host, where the unknown path
        // answers 404.
        assertEquals("1 JSON ERROR", client.get(echoUrl + "/text"));
        assertEquals("7 bad", client.get(echoUrl + "/err"));
        assertTrue(client.get("/mobile/news/nothing").startsWith("404 ")); // relative: on the API host, the news server
        String apiHost = OkHttpClientManager.getInstance().getApiHost();
        // With an empty API host a relative request fails with code 2; the host is put back in
        // finally because the manager is shared.
        OkHttpClientManager.getInstance().setApiHost("");
        try {
            assertEquals("2 未设置API主机地址", client.get("/mobile/news/getHotwords"));
        } finally {
            OkHttpClientManager.getInstance().setApiHost(apiHost);
        }

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, AppProtocol reports errno 3 with onNetworkError, and does so on
        // the main looper, since any other thread would append off main.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            String[] config = {null};
            new AppProtocol(app).getAppConfig(new ProtocolResponse<ConfigModel>() {
                public void success(ConfigModel data, long time) { config[0] = "success"; }
                public void fail(int errno, String msg) { config[0] = errno + " " + msg + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"); }
            });
            TestServer.idleUntil(() -> config[0] != null);
            assertEquals("3 onNetworkError", config[0]);
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    /**
     * Without a class the raw text is handed on; with HotWordModel.class it is parsed into the
     * model, and text that isn't JSON fails with errno 0 and a message, trimmed here.
     */
    @Test
    public void protocolResponseHandsOnTextObjectsOrFailure() {
        List<Object> got = new ArrayList<>();
        new ProtocolResponse<String>() {
            public void success(String data, long time) { got.add(data); }
            public void fail(int errno, String msg) { }
        }.parseContent("{\"id\":3}", 1);
        ProtocolResponse<HotWordModel> word = new ProtocolResponse<HotWordModel>(HotWordModel.class) {
            public void success(HotWordModel data, long time) { got.add(data.id + data.word); }
            public void fail(int errno, String msg) { got.add(errno + " " + msg.trim()); }
        };
        word.parseContent("{\"id\":3,\"word\":\"w\"}", 1);
        word.parseContent("not json", 1);
        assertEquals(Arrays.asList("{\"id\":3}", "3w", "0 解析出错"), got);
    }

    @Test
    public void urlConfigChoosesHostsAndMakesImageUrlsAbsolute() {
        String[] saved = {UrlConfig.primaryHost, UrlConfig.backupHost, UrlConfig.currentHost, UrlConfig.currentBaseUrl};
        UrlConfig.primaryHost = "http://primary.test";
        UrlConfig.backupHost = "http://backup.test";
        try {
            Set<String> chosen = new HashSet<>();
            for (int i = 0; i < 200; i++) {
                // Over 200 draws both hosts come up, and each base URL is the host plus /btnews.
                UrlConfig.randomizeHost();
                chosen.add(UrlConfig.currentBaseUrl);
            }
            assertEquals(new HashSet<>(Arrays.asList("http://primary.test/btnews", "http://backup.test/btnews")), chosen);
            UrlConfig.currentHost = "http://primary.test";
            // switchHost moves from the current host to the other one and back.
            UrlConfig.switchHost();
            assertEquals("http://backup.test/btnews", UrlConfig.currentBaseUrl);
            UrlConfig.switchHost();
            assertEquals("http://primary.test/btnews", UrlConfig.currentBaseUrl);

            // A relative image path gets the backup host even while primary is current; an
            // absolute URL is kept as it is.
            assertEquals("http://backup.test/a_small.png", UrlConfig.toAbsoluteImageUrl("/a_small.png"));
            assertEquals("https://x.test/a.png", UrlConfig.toAbsoluteImageUrl("https://x.test/a.png"));
            // normalizeImageUrl drops small from a _small name, so a_small.png becomes a_.png, and
            // gives a relative path the primary host.
            assertEquals("http://primary.test/a_.png", UrlConfig.normalizeImageUrl("/a_small.png"));
            assertEquals("http://x.test/a_.png", UrlConfig.normalizeImageUrl("http://x.test/a_small.png"));
        } finally {
            UrlConfig.primaryHost = saved[0];
            UrlConfig.backupHost = saved[1];
            UrlConfig.currentHost = saved[2];
            UrlConfig.currentBaseUrl = saved[3];
        }
    }

    @Test
    public void appStateInitHandlerAndActivityRegistry() throws Exception {
        Context first = NewsAppState.getAppContext();
        // A second init keeps the context from the first.
        NewsAppState.init(new ContextWrapper(app));
        assertSame(first, NewsAppState.getAppContext());

        Handler handler = NewsAppState.getBackgroundHandler();
        CountDownLatch ran = new CountDownLatch(1), ranAgain = new CountDownLatch(1);
        handler.post(ran::countDown);
        // The task runs on the handler's own thread; the main thread blocks in await and could not
        // run it.
        assertTrue(ran.await(5, TimeUnit.SECONDS)); // on its own thread: the main one waits here
        // releaseResources retires the background handler: its post now returns false, and the
        // next getBackgroundHandler call makes a new one that works.
        NewsAppState.releaseResources();
        Handler renewed = NewsAppState.getBackgroundHandler();
        assertNotSame(handler, renewed);
        assertFalse(handler.post(ranAgain::countDown));
        renewed.post(ranAgain::countDown);
        assertTrue(ranAgain.await(5, TimeUnit.SECONDS));

        List<String> told = new ArrayList<>();
        // Each registration and removal is reported with the new count, with true when an activity
        // was added.
        NewsAppState.ActivityCountListener listener = (created, count) -> told.add(created + " " + count);
        NewsAppState.addActivityListener(listener);
        try {
            int before = NewsAppState.getActivityCount();
            ActivityController<SearchActivity> older = Robolectric.buildActivity(SearchActivity.class).setup();
            ActivityController<SearchActivity> newer = Robolectric.buildActivity(SearchActivity.class).setup();
            assertSame(newer.get(), NewsAppState.getTopActivity());
            assertEquals(before + 2, NewsAppState.getActivityCount());
            newer.get().finish(); // finishing, not yet destroyed: pruned at once
            assertSame(older.get(), NewsAppState.getTopActivity());
            newer.pause().stop().destroy();
            older.get().finish();
            assertEquals(before, NewsAppState.getActivityCount());
            older.pause().stop().destroy();
            // Reports come in order, two additions then two removals, with counts stepping back to
            // the starting value.
            assertEquals(Arrays.asList("true " + (before + 1), "true " + (before + 2), "false " + (before + 1), "false " + before), told);
        } finally {
            NewsAppState.removeActivityListener(listener);
        }
    }
}
