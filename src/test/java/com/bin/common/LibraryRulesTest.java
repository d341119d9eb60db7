/*
 * Robolectric tests that drive the shared helpers and base activities through their public calls
 * and check only visible results. Timing is advanced with idle, which moves the paused main
 * looper's clock instead of sleeping, so delays such as the throttle windows and the one-second
 * progress dialog are hit to the millisecond. The news test server is started once for the class.
 */
package com.bin.common;

import android.app.*;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.bin.common.utils.*;
import com.bin.common.widget.xrecyclerview.multitype.*;
import com.bin.common.widget.xrecyclerview.multitype.footer.FooterView;
import com.bin.common.widget.xrecyclerview.multitype.header.RefreshHeader;
import com.pririvo.news.TestServer;
import com.pririvo.news.image.UrlConfig;
import com.pririvo.news.loading.ClickThrottle;
import com.pririvo.news.loading.LoadingStateHelper;
import com.pririvo.news.model.NewsModel;
import com.pririvo.news.service.screen.BatteryChangedObservableReceiver;
import com.pririvo.news.service.screen.BatteryChangedObservableReceiver.BatteryStatus;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the common library's helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Moves the main looper's fake clock forward and runs what falls due; SystemClock follows that
     * clock, so idle(999) then idle(1) lands exactly on 1000 ms, and idle(0) only runs queued
     * work.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void batteryReceiverTellsLevelPlugAndTimeEvents() {
        Application app = RuntimeEnvironment.getApplication();
        BatteryChangedObservableReceiver receiver = new BatteryChangedObservableReceiver(app);
        List<String> got = new ArrayList<>();
        receiver.addObserver((o, arg) -> got.add(arg instanceof BatteryStatus
                ? ((BatteryStatus) arg).level + " " + ((BatteryStatus) arg).plugged : arg.getClass().getSimpleName()));
        // Sent before register(), so the receiver ignores it; the only entry so far is the status
        // the observer received as soon as it was added: level -1, not plugged.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(0);
        assertEquals("at once, and nothing before register()", "[-1 false]", got.toString());
        receiver.register();
        // Level 45 on scale 50 is reported as 90, the percent it represents, and plugged 1 counts
        // as plugged.
        app.sendStickyBroadcast(battery(45, 50, 1));
        idle(0);
        app.sendBroadcast(battery(45, 50, 1)); // unchanged: no news
        // Only the plug state changes, and that alone is enough for a new report: 90 false.
        app.sendBroadcast(battery(45, 50, 0));
        app.sendBroadcast(battery(7, 0, 0)); // no scale: raw level
        // Each of the three time actions adds one TimeTick entry; the screen-on broadcast adds
        // none.
        for (String action : new String[]{Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_SCREEN_ON}) {
            app.sendBroadcast(new Intent(action));
        }
        idle(0);
        // An observer added late is told the last known status at once, here level 7; after
        // unregister() the final time tick reaches nobody.
        receiver.addObserver((o, arg) -> got.add("late " + ((BatteryStatus) arg).level));
        receiver.unregister();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(0);
        assertEquals("[-1 false, 90 true, 90 false, 7 false, TimeTick, TimeTick, TimeTick, late 7]", got.toString());
    }

    private static Intent battery(int level, int scale, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale)
                .putExtra("plugged", plugged);
    }

    @Test
    public void blurGivesQuarterSizeSoftenedCopyOrKeepsOriginal() {
        Bitmap sharp = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        // 3200 is 80 * 40, so this visits every pixel: columns 0 to 39 are black and 40 to 79
        // white, which leaves the only edge between x 39 and x 40.
        for (int i = 0; i < 3200; i++) {
            sharp.setPixel(i % 80, i / 80, i % 80 < 40 ? Color.BLACK : Color.WHITE);
        }
        boolean[] told = new boolean[2];
        Bitmap blurred = BlurImageHelper.makeBlur(sharp, ok -> told[ok ? 1 : 0] = true);
        assertTrue(told[1]);
        // Each side of the result is a quarter of the source: 80 / 4 = 20 and 40 / 4 = 10.
        assertEquals("20x10", blurred.getWidth() + "x" + blurred.getHeight());
        Bitmap tiny = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        // For a 3x3 bitmap the same instance comes back and the listener is told false.
        assertSame(tiny, BlurImageHelper.makeBlur(tiny, ok -> told[ok ? 1 : 0] = true));
        assertTrue(told[0]);

        assertNull(FastBlur.blur(sharp, 0, true));
        Bitmap copy = FastBlur.blur(sharp, 3, false);
        // With reuse false the source stays sharp, while the copy's last black column takes on red
        // from the white side.
        assertEquals(Color.BLACK, sharp.getPixel(39, 0));
        int edge = Color.red(copy.getPixel(39, 0));
        assertTrue("edge softened: " + edge, edge > 0 && edge < 255);
        // With reuse true the source itself is blurred and returned, matching the earlier copy at
        // that edge.
        assertSame(sharp, FastBlur.blur(sharp, 3, true));
        assertEquals(copy.getPixel(39, 0), sharp.getPixel(39, 0));
    }

    @Test
    public void dateDisplayDrawableAndThrottleRules() throws Exception {
        assertEquals("junk", DateUtils.formatDate("junk", "yyyyMMdd", "yyyy-MM-dd"));
        assertEquals("2020-03-04", DateUtils.formatDate("20200304", "yyyyMMdd", "yyyy-MM-dd"));
        String start = "2020-03-04 10:00:00";
        // Differences are shown in whole hours; even a zero difference reads as one hour, and two
        // days later reads as days.
        assertEquals("3小时前", DateUtils.getDifferenceTime(start, "2020-03-04 13:00:00"));
        assertEquals("1小时前", DateUtils.getDifferenceTime(start, start));
        assertEquals("2天前", DateUtils.getDifferenceTime(start, "2020-03-06 10:00:00"));
        // Three days after the start, the text falls back to the start's month and day, as it also
        // does when the end time can't be parsed; an unparsable start gives the empty string.
        assertEquals("03月04日", DateUtils.getDifferenceTime(start, "2020-03-07 10:00:00"));
        // 3725000 ms is 1 h 2 min 5 s; the text keeps only minutes and seconds, so the result is
        // 02:05.
        assertEquals("02:05", DateUtils.toTime(3725000));
        assertEquals("03月04日", DateUtils.getDifferenceTime(start, "junk"));
        assertEquals("", DateUtils.getDifferenceTime("junk", start));
        // Midnight of the parsed day plus 43200000 ms (12 hours) is noon. Exactly 86400000 ms
        // before midnight is the first instant of the previous day and gives 0; one millisecond
        // earlier falls two days back and gives -1.
        long midnight = DateUtils.parseDate("20200304", "yyyyMMdd").getTime();
        Date noon = new Date(midnight + 43200000);
        assertEquals(0, DateUtils.isYeaterday(new Date(midnight - 86400000), noon));
        assertEquals(-1, DateUtils.isYeaterday(new Date(midnight - 86400001), noon));

        RuntimeEnvironment.setQualifiers("hdpi");
        Application app = RuntimeEnvironment.getApplication();
        // hdpi scales by 1.5, so 11 dip is 16.5 px, which rounds to 17.
        assertEquals(17, DisplayMetricsUtils.dip2px(app, 11));
        assertEquals(R.drawable.background, DrawableUtils.getDrawable("background"));
        assertEquals(R.drawable.unknow, DrawableUtils.getDrawable("no_such"));

        // The private static last trigger time is set 5 s in the past, so the first call is
        // allowed whatever earlier tests did.
        Field last = ClickThrottle.class.getDeclaredField("lastTriggerTime");
        last.setAccessible(true);
        last.setLong(null, SystemClock.elapsedRealtime() - 5000);
        assertTrue(ClickThrottle.allowEverySecond());
        idle(999);
        assertFalse(ClickThrottle.allowEverySecond());
        idle(1);
        // All three checks share one last trigger time, so at 1000 ms the 2 s check also refuses.
        // At 2000 ms it allows, because refusals don't move that time, and that acceptance
        // restarts the window for the 500 ms check.
        assertFalse("one window for all", ClickThrottle.allowEvery2s());
        idle(1000);
        assertTrue("a refusal keeps the time", ClickThrottle.allowEvery2s());
        assertFalse(ClickThrottle.allowEvery500ms());
    }

    @Test
    public void loadingStateHelperSwitchesStates() {
        Application app = RuntimeEnvironment.getApplication();
        View parent = LayoutInflater.from(app).inflate(R.layout.frame_home_fragment_content, null);
        View normal = parent.findViewById(R.id.common_pulltorefresh_layout);
        View loading = parent.findViewById(R.id.common_loading_layout);
        View refresh = parent.findViewById(R.id.common_refresh_layout);
        TextView text = parent.findViewById(R.id.common_refresh_text);
        LoadingStateHelper helper = new LoadingStateHelper(app);
        // Attaching shows the loading view, hides the retry view and leaves the content visible: 0
        // 8 0.
        helper.attachTo(parent, normal);
        assertEquals("0 8 0", vis(loading, refresh, normal));
        helper.showNetErrorView();
        // The network error state shows only the retry view and keeps the content's space by
        // making it invisible rather than gone.
        assertEquals("8 0 4", vis(loading, refresh, normal));
        assertEquals(app.getString(R.string.common_loading_net_error), text.getText().toString());
        boolean[] retried = {false};
        helper.setRetryListener(v -> retried[0] = true);
        refresh.performClick();
        assertTrue(retried[0]);
        helper.showNormalView();
        helper.hideAll();
        assertEquals("8 8 0", vis(loading, refresh, normal));
    }

    /**
     * Visibility codes of the three views, joined by spaces: 0 VISIBLE, 4 INVISIBLE, 8 GONE.
     */
    private static String vis(View a, View b, View c) {
        return a.getVisibility() + " " + b.getVisibility() + " " + c.getVisibility();
    }

    @Test
    public void multiTypeListAndModelKeepPositionsAndOrder() {
        MultiTypeList list = new MultiTypeList(new MultiTypeAdapter(), Arrays.asList("a", "b", "c"));
        list.setHavePullHeader(true);
        list.setHaveFooterView(true);
        // Three data items plus the pull header and the footer give 5 adapter positions, with data
        // at 1 to 3. Past the footer get returns null, and the header maps to data position -1.
        assertEquals(5, list.size());
        assertEquals("a c", list.get(1) + " " + list.get(3));
        assertTrue(list.get(0) instanceof RefreshHeader);
        assertTrue(list.get(4) instanceof FooterView);
        assertNull(list.get(5));
        assertEquals(-1, list.transAdapterPosToDataPos(0));
        assertEquals(1, list.transDataPosToAdapterPos(0));
        // Dropping the header shifts every position down by one: data starts at 0 and the footer
        // moves to 3.
        list.setHavePullHeader(false);
        assertEquals("a", list.get(0));
        assertTrue(list.get(3) instanceof FooterView);

        MultiTypeModelImpl model = new MultiTypeModelImpl();
        // Blocks keep their registration order, String, Integer, Long, and assemble concatenates
        // them whatever order the appends came in.
        model.register(String.class);
        model.register(Integer.class);
        model.register(Long.class);
        model.append(Long.class, 9L);
        model.append(String.class, Arrays.asList("s1", "s2"));
        model.insert(String.class, "s0");
        // An insert at index 9 lies past the String block and is dropped. Appends of an
        // unregistered type such as Double are ignored, registering String again keeps its block,
        // and setting an empty list leaves the block as it was.
        model.insert(String.class, 9, "dropped");
        model.append(Integer.class, 1);
        model.append(Integer.class, 1);
        model.register(String.class);
        model.append(Double.class, 1.0);
        model.set(String.class, new ArrayList<>());
        assertEquals(Arrays.asList("s0", "s1", "s2", 1, 1, 9L), model.assemble());
        // First indexes follow from the blocks s0 s1 s2 | 1 1 | 9: String 0, Integer 3, Long 5,
        // and -1 for the unregistered Double.
        assertEquals("0 3 5 -1", model.firstIndexOf(String.class) + " " + model.firstIndexOf(Integer.class)
                + " " + model.firstIndexOf(Long.class) + " " + model.firstIndexOf(Double.class));
        // delete removes a single matching 1, set replaces the String block and clean empties the
        // Long block, which leaves t and 1.
        model.delete(Integer.class, (Object) 1);
        model.set(String.class, Arrays.asList("t"));
        model.clean(Long.class);
        assertEquals(Arrays.asList("t", 1), model.assemble());
    }

    @Test
    public void jsonRoundTripRandomDrawAndHostIndex() throws Exception {
        NewsModel news = new NewsModel();
        news.id = 2;
        news.title = "标题";
        news.addtime = "1583300000000";
        JSONArray array = new JSONArray(JsonUtils.toJson(Arrays.asList(new NewsModel(), news))); // as the history file
        NewsModel back = JsonUtils.parse(array.getJSONObject(1).toString(), NewsModel.class);
        assertEquals("2 标题 1583300000000", back.id + " " + back.title + " " + back.addtime);

        List<Integer> twelve = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        // Eight distinct elements are drawn from twelve; asking for more than the list holds
        // returns all of it, and a null list gives null.
        List<Integer> eight = ListOrArrayUtils.getRandomList(twelve, 8);
        assertEquals(8, new HashSet<>(eight).size());
        assertTrue(twelve.containsAll(eight));
        List<Integer> five = twelve.subList(0, 5);
        assertEquals(new HashSet<>(five), new HashSet<>(ListOrArrayUtils.getRandomList(five, 8)));
        assertNull(ListOrArrayUtils.getRandomList(null, 8));

        // The static hosts are saved and restored in finally because UrlConfig is global state
        // shared with the other tests; currentBaseUrl is rebuilt from the saved host plus
        // appPathSuffix.
        String primary = UrlConfig.primaryHost, backup = UrlConfig.backupHost, current = UrlConfig.currentHost;
        try {
            UrlConfig.primaryHost = "http://127.0.0.1:1";
            UrlConfig.backupHost = "http://127.0.0.1:2";
            Set<String> hosts = new HashSet<>();
            for (int i = 0; i < 300; i++) { // index 5 would throw; the backup is only index 3
                UrlConfig.randomizeHost();
                hosts.add(UrlConfig.currentBaseUrl);
            }
            assertEquals(new HashSet<>(Arrays.asList(UrlConfig.primaryHost + UrlConfig.appPathSuffix,
                    UrlConfig.backupHost + UrlConfig.appPathSuffix)), hosts);
        } finally {
            UrlConfig.primaryHost = primary;
            UrlConfig.backupHost = backup;
            UrlConfig.currentHost = current;
            UrlConfig.currentBaseUrl = current + UrlConfig.appPathSuffix;
        }
    }

    /**
     * Content provider for the rows authority: a query on path /90 returns one row with
     * orientation 90 and the file path in _data, and any other path returns an empty cursor.
     */
    public static class Rows extends ContentProvider {
        static String data;

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor rows = new MatrixCursor(new String[]{"orientation", "_data"});
            if (uri.getPath().equals("/90")) rows.addRow(new Object[]{"90", data});
            return rows;
        }
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: a file that is no image gives null
    public void sdBitmapsRotateAndLeaveFilesThatAreNoImage() throws Exception {
        File photo = File.createTempFile("photo", ".png"), note = File.createTempFile("note", ".jpg");
        photo.deleteOnExit();
        note.deleteOnExit();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(photo.toPath(), png.toByteArray());
        Rows.data = photo.getPath();
        Robolectric.setupContentProvider(Rows.class, "rows");
        Application app = RuntimeEnvironment.getApplication();
        // The 60x30 image is scaled to the requested 40x20; with rotation on, the row's 90 degree
        // orientation swaps that to 20x40.
        Bitmap turned = DrawableUtils.createBitmapFromSD(app, Uri.parse("content://rows/90"), 40, 20, true);
        assertEquals("20x40", turned.getWidth() + "x" + turned.getHeight());
        Bitmap kept = DrawableUtils.createBitmapFromSD(app, Uri.parse("content://rows/90"), 40, 20, false);
        assertEquals("40x20", kept.getWidth() + "x" + kept.getHeight());
        assertNull(DrawableUtils.createBitmapFromSD(app, Uri.parse("content://rows/none"), 40, 20, true));

        Files.write(note.toPath(), "text".getBytes());
        assertNull(DrawableUtils.getBitmapFromSD(note.getPath(), Bitmap.Config.RGB_565));
        assertNull(DrawableUtils.getBitmapHDFromSD(note.getPath()));
        assertEquals("text", new String(Files.readAllBytes(note.toPath())));
    }

    /**
     * A bare subclass, so Robolectric can build the library's base activity.
     */
    public static class KeyScreen extends com.bin.common.base.BaseRoboFragmentActivity {
    }

    @Test
    public void onlyBackPopsAFragment() {
        KeyScreen screen = Robolectric.buildActivity(KeyScreen.class).setup().get();
        android.support.v4.app.FragmentManager fm = screen.getSupportFragmentManager();
        fm.beginTransaction().add(new android.support.v4.app.Fragment(), "f").addToBackStack(null).commit();
        fm.executePendingTransactions();
        // A key other than back leaves the back stack alone; back pops the fragment and reports
        // the key as handled.
        screen.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(1, fm.getBackStackEntryCount());
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, fm.getBackStackEntryCount());
    }

    public static class AppScreen extends com.pririvo.news.base.SlidingBaseUIActivity {
        @Override
        protected void onMessageReceived(Message msg) {
        }

        /**
         * Shows a progress dialog with a 1000 ms time and returns the handler that takes this
         * screen's messages.
         */
        Handler progress() {
            showProgress("wait", 1000);
            return messageHandler;
        }
    }

    public static class LibScreen extends com.bin.common.base.SlidingBaseUIActivity {
        @Override
        protected void handlerMessage(Message msg) {
        }

        /**
         * The same for the library's base class, through createProgDialog and baseHandler.
         */
        Handler progress() {
            createProgDialog("wait", 1000);
            return baseHandler;
        }
    }

    @Test
    public void slidingScreensDialogToastAndSwipeBackground() {
        AppScreen app = Robolectric.buildActivity(AppScreen.class).setup().get();
        checkScreen(app, app.progress());
        LibScreen lib = Robolectric.buildActivity(LibScreen.class).setup().get();
        checkScreen(lib, lib.progress());
    }

    /**
     * Shared checks for both base activities. The dialog lasts exactly its 1000 ms, a message with
     * code -2 carrying a string shows that string as a toast, and a 100 px drag to the right
     * clears the window background while the finger is down.
     */
    private static void checkScreen(Activity activity, Handler handler) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(999);
        assertTrue(dialog.isShowing());
        idle(1);
        assertFalse("dismissed after its time", dialog.isShowing());

        String toast = "toast " + activity;
        handler.obtainMessage(-2, toast).sendToTarget();
        idle(0);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());

        View decor = activity.getWindow().getDecorView();
        assertEquals(255, decor.getBackground().getAlpha());
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 110, 100, 0));
        assertEquals("transparent while dragged", 0, decor.getBackground().getAlpha());
        // After release at 100 px the screen settles within 500 ms: alpha returns to 255 and the
        // activity keeps running.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 110, 100, 0));
        idle(500);
        assertEquals("opaque after a short release", 255, decor.getBackground().getAlpha());
        assertFalse(activity.isFinishing());
    }
}
