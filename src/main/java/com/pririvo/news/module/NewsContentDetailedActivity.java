/*
 * Shows one news item in a WebView, with a grid of related items fetched by keyword below it.
 * onCreate reads the NewsModel and an optional keyword from the intent, builds the views, renders
 * the article, records it in a history file on a background handler, and then schedules the
 * related-news request. That request runs after a delay through a main-thread Handler. Its
 * callback stores the list in newsList and posts a refresh message, so the adapter is only updated
 * on the UI thread. Tapping a grid item replaces news with that item and repeats rendering and the
 * related load. The shared fields news, currentUrl and keyword feed every step.
 */
package com.pririvo.news.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.talmetec.mta.report.StatTracker;
import com.bin.common.okhttp.ProtocolResponse;
import com.bin.common.utils.DateUtils;
import com.bin.common.utils.FileUtils;
import com.bin.common.utils.JsonUtils;
import com.bin.common.utils.LogUtils;
import com.bin.common.widget.NoScrollGridView;
import com.bin.common.widget.toolbar.AppBarStateChangeListener;
import com.pririvo.news.EnumConfig;
import com.pririvo.news.IntentKeys;
import com.pririvo.news.NewsAppState;
import com.pririvo.news.R;
import com.pririvo.news.ShareHelper;
import com.pririvo.news.adapter.NewsVideoAdapter;
import com.pririvo.news.base.SlidingBaseUIActivity;
import com.pririvo.news.image.NewsProtocol;
import com.pririvo.news.model.NewsModel;
import com.google.inject.Inject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import roboguice.inject.InjectView;

public class NewsContentDetailedActivity extends SlidingBaseUIActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String logTag = "NewsContentDetailedActivity";

    @InjectView(R.id.layout_title)
    View titleLayout;

    @InjectView(R.id.bannerBottomContainer)
    ViewGroup bannerBottomContainer;

    @Inject
    ShareHelper shareHelper;

    /**
     * Message codes for handler: the first starts loadRelatedNews, and the second pushes newsList
     * into the adapter.
     */
    private final int messageLoadRelated = 1;
    private final int messageRefreshList = 2;

    @InjectView(R.id.loading_layout)
    View loadingLayout;

    @InjectView(R.id.express_ad_container)
    ViewGroup expressAdContainer;

    @InjectView(R.id.grid_view)
    NoScrollGridView gridView;

    @InjectView(R.id.left_image)
    ImageView leftImage;

    @InjectView(R.id.right_image)
    ImageView rightImage;

    @InjectView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    @InjectView(R.id.app_bar)
    AppBarLayout appBar;

    @InjectView(R.id.webview_content)
    WebView webView = null;

    /**
     * URL of the item on screen; ContentWebViewClient lets links equal to it take the default path
     * and opens other http links itself.
     */
    private String currentUrl = null;

    private NewsModel news;
    private List<NewsModel> newsList;
    private NewsVideoAdapter adapter;

    private NewsProtocol newsProtocol;

    /**
     * Created lazily in scheduleRelatedLoad on the main thread, so its messages and posted
     * Runnables run on the UI thread; onItemClick relies on it already existing.
     */
    private Handler handler = null;

    /**
     * Search term from the intent, possibly null; highlightKeywords trims it in place, and a
     * non-empty value takes precedence over the item's own keywords in loadRelatedNews.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_content_detail_activity);
        // initData must run first: initWebView renders from news and currentUrl, and saveToHistory
        // reads news when its background task runs.
        initData();
        initViews();
        initWebView();
        saveToHistory();
        findViewById(R.id.layout_top).setOnClickListener(null);
        // Runs last, so the handler exists before any grid click can use it.
        scheduleRelatedLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field turns any later loadContent call into a no-op.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (expressAdContainer != null) {
            expressAdContainer.removeAllViews();
        }
        bannerBottomContainer.removeAllViews();
    }

    @Override
    protected void onMessageReceived(Message msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen at once instead of stepping back through pages visited inside the
        // WebView.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        // Either extra may be absent: with no model nothing is rendered, tracked or fetched, and a
        // missing keyword stays null.
        news = (NewsModel) getIntent().getSerializableExtra(IntentKeys.serializableModelKey);
        keyword = getIntent().getStringExtra("keyword");
        if (news != null) {
            currentUrl = news.url;
            Properties prop = new Properties();
            prop.put("newsId", news.id);
            prop.put("category", EnumConfig.NewsCategory.getName(news.category));
            prop.put("platform", EnumConfig.NewsPlatform.getName(news.platform_type));
            prop.put("httpUrl", currentUrl);
            // View event tagged with the id, the category and platform names, and the URL; it is
            // sent only when a model arrived.
            StatTracker.getInstance(getApplicationContext()).trackEvent(
                    String.valueOf(StatTracker.STAT_CODE_18), prop);
        }

    }

    private void initViews() {
        // Stays visible until ContentWebViewClient.onPageFinished hides it; nothing shows it again
        // on later loads.
        loadingLayout.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);

        newsList = new ArrayList<>();
        adapter = new NewsVideoAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                LogUtils.d(logTag, "onStateChanged state->" + state.name());
                // The compact title bar is shown only while the app bar is fully collapsed, hidden
                // when it is fully expanded, and left as it is in between.
                if (state == State.EXPANDED) {
                    //展开状态
                    titleLayout.setVisibility(View.GONE);
                    LogUtils.i(logTag, "mAppBarLayout 展开");
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    titleLayout.setVisibility(View.VISIBLE);
                    LogUtils.i(logTag, "mAppBarLayout 折叠");
                } else {
                    //中间状态
                    LogUtils.i(logTag, "mAppBarLayout 运动中");
                }
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    LogUtils.i(logTag, "mNestedScrollView 向下滑动");
                }
                if (scrollY < oldScrollY) {
                    LogUtils.i(logTag, "mNestedScrollView 向上滑动");
                }

                if (scrollY == 0) {
                    LogUtils.i(logTag, "mNestedScrollView 顶部");
                }

                // The bottom is reached when the scroll offset equals content height minus
                // viewport height, e.g. 3000 - 1800 = 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    LogUtils.i(logTag, "mNestedScrollView 底部");
                }
            }
        });
    }

    private void scheduleRelatedLoad() {
        // Created once, so a repeated call reuses the same handler and only queues another delayed
        // load.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case messageLoadRelated:
                            loadRelatedNews();
                            break;
                        case messageRefreshList:
                            // newsList is replaced wholesale by the network callback, and setItems
                            // is called here so the adapter only changes on the UI thread.
                            if (newsList != null) {
                                adapter.setItems(newsList);
                            }

                            break;
                        default:
                            break;
                    }
                }
            };
        }

        // The related request starts 500 ms after onCreate, after the article render has begun.
        handler.sendEmptyMessageDelayed(messageLoadRelated, 500);

    }

    private void clearState() {
    }

    private void releaseResources() {
    }

    private void initWebView() {
        // Runs before any setting is applied, and does something only on API 17.
        fixAccessibilityBug();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 允许JavaScript打开新窗口
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);  //设置可以访问文件

        // Content is never taken from cache, so each item is fetched or rendered fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Wide viewport together with overview mode scales pages loaded by URL to fit the screen
        // width.
        webView.getSettings().setUseWideViewPort(true);//关键点
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new ContentWebChromeClient());
        webView.setWebViewClient(new ContentWebViewClient());

        // Both clients are installed before this first load, so it already gets link handling and
        // hides the loading layout when done.
        loadContent(currentUrl);
    }

    private void loadContent(String url) {
        // Needs both a live WebView and a model; otherwise it silently does nothing.
        if (webView != null && news != null) {
            String htmlbody = news.htmlbody;
            // The title is highlighted separately because it is placed outside htmlbody in the
            // generated page.
            String title = highlightKeywords(news.title);
            if (!TextUtils.isEmpty(htmlbody) && htmlbody.contains("data-original")) {
                // Only in an img tag that holds data-original: its src moves to data-src, data-original to src.
                Matcher lazyImage = Pattern.compile("<img\\b[^>]*\\sdata-original=[^>]*>").matcher(htmlbody);
                StringBuffer swapped = new StringBuffer();
                while (lazyImage.find()) {
                    // src is renamed before data-original so the newly written src= is not renamed
                    // again; e.g. <img src="p.gif" data-original="a.jpg"> becomes <img
                    // data-src="p.gif" src="a.jpg">. quoteReplacement keeps any $ or backslash in
                    // the tag literal.
                    lazyImage.appendReplacement(swapped, Matcher.quoteReplacement(lazyImage.group()
                            .replaceAll("\\ssrc=", " data-src=").replaceAll("\\sdata-original=", " src=")));
                }
                htmlbody = lazyImage.appendTail(swapped).toString();
            }
            if (!TextUtils.isEmpty(htmlbody) && htmlbody.contains("src=\"//")) {
                htmlbody = htmlbody.replace("src=\"//", "src=\"http://");
            }

            htmlbody = highlightKeywords(htmlbody);

            // The viewport meta fixes the scale at 1.0 and blocks user zoom inside the rendered
            // article.
            String meta = "<meta charset=\"utf-8\" />"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>"
                    + "<meta name=\"apple-mobile-web-app-capable\" content=\"yes\" />"
                    + "<meta name=\"author\" content=\"mobile\">"
                    + "<meta name=\"format-detection\" content=\"telephone=no\" />"
                    + "<meta name=\"referrer\" content=\"always\">";

            String css = "<style type=\"text/css\"> img {width:100%;height:auto;}"
                    + "body {margin-right:10px;margin-left:10px;margin-top:15px;font-size:12px;}"
                    + ".title {font-size:20px;font-color:#444444;font-weight:bold;}"
                    + ".time {font-size:13px;font-color:#888888;}"
                    + ".content {font-size:16px;font-color:#888888;line-height: normal;}"
                    + "p {font-size:16px;font-color:#888888;line-height: normal;}</style>";


            // The publish time is formatted from news.addtime as year-month-day hour:minute and
            // followed by the platform name.
            String html = "<div><div class=\"title\">" + title + "</div></br>"
                    + "<div class=\"time\">"
                    + DateUtils.timeStamp2Date(news.addtime, "yyyy-MM-dd HH:mm")
                    + "  " + news.platform_name + "</div></br>"
                    + "<div class=\"content\">" + htmlbody + "</div></div>";

            html = "<!DOCTYPE html><html><header>" + meta + css + "</header><body>" + html + "</body></html>";
            // An empty body means the item has no inline HTML, so its URL is loaded instead and
            // the built page is discarded.
            if (!TextUtils.isEmpty(htmlbody)) {
                //前面头部拼接
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            } else {
                webView.loadUrl(news.url);
            }
        }
    }

    // 高亮关键词
    public String highlightKeywords(String htmlbody) {
        // body keeps the untouched input, so the method returns it when nothing applies or an
        // exception is thrown midway.
        String body = htmlbody;
        try {
            // A keyword of blanks alone trims to an empty key, so it highlights nothing either.
            if (keyword != null && TextUtils.getTrimmedLength(keyword) > 0 && !TextUtils.isEmpty(htmlbody)) {
                String[] keys = null;
                String keyWordColor = "#FF6633";
                // Trims the field itself, so later reads such as loadRelatedNews see the trimmed
                // value.
                keyword = keyword.trim();
                // Only the first separator kind found is used, checked as space, then ASCII comma,
                // then full-width comma; e.g. "a,b c" splits on the space into "a,b" and "c".
                if (keyword.contains(" ")) {
                    keys = keyword.split(" ");
                } else if (keyword.contains(",")) {
                    keys = keyword.split(",");
                } else if (keyword.contains("，")) {
                    keys = keyword.split("，");
                }

                if (keys != null && keys.length > 0) {
                    for (int i = 0; i < keys.length; i++) {
                        // Repeated separators leave empty keys, which would match between every character.
                        if (TextUtils.isEmpty(keys[i])) continue;
                        // Plain, case-sensitive replacement of every occurrence, each wrapped in a
                        // colored font tag; e.g. key "b" in "abc" yields a<font color
                        // ="#FF6633">b</font>c.
                        htmlbody = htmlbody.replace(keys[i], "<font color =\"" + keyWordColor + "\">" + keys[i] + "</font>");
                    }
                    return htmlbody;
                } else {
                    // A single term with no separator is highlighted as a whole.
                    return htmlbody.replace(keyword, "<font color =\"" + keyWordColor + "\">" + keyword + "</font>");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return body;
    }

    // API 17 上通过反射关闭辅助功能状态
    private void fixAccessibilityBug() {
        // Only API 17 takes this path; when accessibility is on, reflection calls the non-public
        // setState(0), and any failure is printed and ignored.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                AccessibilityManager am = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
                if (am.isEnabled()) {
                    Method set = am.getClass().getDeclaredMethod("setState", new Class[]{int.class});
                    set.setAccessible(true);
                    set.invoke(am, new Object[]{0});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_image:
                // Shares the current item through shareListener and then tracks a share event;
                // httpUrl is added only when the item has a URL.
                shareHelper.shareNews(this, news, shareListener);
                Properties prop = new Properties();
                prop.put("newsId", news.id);
                if (!TextUtils.isEmpty(news.url)) {
                    prop.put("httpUrl", news.url);
                }
                prop.put("category", EnumConfig.NewsCategory.getName(news.category));
                prop.put("platform", EnumConfig.NewsPlatform.getName(news.platform_type));
                StatTracker.getInstance(getApplicationContext()).trackEvent(String.valueOf(StatTracker.STAT_CODE_24), prop);
                break;
            default:
                break;
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The favourite target gets a saved toast and every other platform gets a shared
            // toast, both prefixed with the platform name.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(getApplicationContext(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // position indexes newsList, the same list last given to the adapter; an out-of-range
            // index or any other failure is caught and printed.
            if (newsList.get(position) != null) {
                news = newsList.get(position);
                if (news != null) {
                    // Setting news and currentUrl first makes loadContent, the link check and the
                    // next related load use the tapped item.
                    currentUrl = news.url;
                    loadContent(currentUrl);

                    // 向上滚动
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nestedScrollView.fullScroll(View.FOCUS_UP);
                            appBar.setExpanded(true, true);
                        }
                    }, 100);

                    // Same 500 ms delay as the first load, now keyed on the tapped item.
                    handler.sendEmptyMessageDelayed(messageLoadRelated, 500);
                    Properties prop = new Properties();
                    prop.put("newsId", news.id);
                    if (!TextUtils.isEmpty(news.url)) {
                        prop.put("httpUrl", news.url);
                    }
                    prop.put("category", EnumConfig.NewsCategory.getName(news.category));
                    prop.put("platform", EnumConfig.NewsPlatform.getName(news.platform_type));
                    StatTracker.getInstance(NewsContentDetailedActivity.this.getApplicationContext()).trackEvent(String.valueOf(StatTracker.STAT_CODE_22), prop);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadRelatedNews() {
        if (news != null) {
            if (newsProtocol == null) {
                newsProtocol = new NewsProtocol(getApplicationContext());
            }

            String keywords;
            // A search keyword overrides the item's keywords; failing both, a quoted phrase is
            // taken from the title.
            if (TextUtils.isEmpty(keyword)) {
                keywords = news.keywords;
            } else {
                keywords = keyword;
            }

            // Title fallbacks are tried in order: 《》 brackets, then straight quotes, then curly
            // quotes; e.g. the title Review "Big Fish" today gives Big Fish. If all fail, keywords
            // stays empty or null.
            if (TextUtils.isEmpty(keywords) && news.title.contains("《") && news.title.indexOf("》", news.title.indexOf("《")) != -1) {
                int start = news.title.indexOf("《") + 1;
                keywords = news.title.substring(start, news.title.indexOf("》", start));
            }
            // Needs two distinct straight quotes (the first and last index must differ), so a lone
            // quote is skipped.
            if (TextUtils.isEmpty(keywords) && news.title.contains("\"") && news.title.indexOf("\"") != news.title.lastIndexOf("\"")) {
                int start = news.title.indexOf("\"") + 1;
                keywords = news.title.substring(start, news.title.indexOf("\"", start));
            }
            if (TextUtils.isEmpty(keywords) && news.title.contains("“") && news.title.indexOf("”", news.title.indexOf("“")) != -1) {
                int start = news.title.indexOf("“") + 1;
                keywords = news.title.substring(start, news.title.indexOf("”", start));
            }

            // Category and platform are always sent with the keywords; fail leaves the current
            // grid unchanged.
            newsProtocol.getRecommendNews(news.category, news.platform_type, keywords, new ProtocolResponse() {
                @Override
                public void success(Object o, long l) {
                    handleList((List<NewsModel>) o, l);
                }

                @Override
                public void fail(int code, String msg) {

                }

                public void handleList(List<NewsModel> object, long times) {
                    // Skips the update when the screen is closing; the refresh message moves the
                    // adapter update onto the UI thread.
                    if (!isFinishing() && handler != null) {
                        newsList = object;
                        handler.sendEmptyMessage(messageRefreshList);
                    }
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share API so it can complete shares that return through another
        // app.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    private class ContentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Other http(s) links load in this same WebView and are consumed; links equal to
            // currentUrl and non-http schemes take the default path.
            if (url.startsWith("http") && !url.equals(currentUrl)) {
                view.loadUrl(url);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.i(logTag, "onPageStarted url->" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loader shown in initViews once any page finishes.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    private class ContentWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Every prompt is confirmed at once, with no value, before the default handling runs.
            result.confirm();
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    // 保存收藏
    private void saveToCollection() {
        // File work runs on the app's background handler; news is read when the task runs, not
        // when it is posted.
        NewsAppState.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                List<NewsModel> models = new ArrayList<>();
                long id = news.id;
                boolean isAdd = false;
                // The file holds a JSON array of NewsModel objects, newest first.
                String collectionContent = FileUtils.getFileToStringFromPath(FileUtils.getStorageDirPath(getApplicationContext()) + "yulehao/newcollection.txt");
                // All parsing and writing sits inside this check, so with no existing content
                // nothing is saved.
                if (!TextUtils.isEmpty(collectionContent)) {
                    try {
                        JSONArray array = new JSONArray(collectionContent);
                        if (array != null) {
                            NewsModel model;
                            for (int i = 0; i < array.length(); i++) {
                                model = JsonUtils.parse(array.getJSONObject(i).toString(), NewsModel.class);
                                models.add(model);
                                // Duplicates are detected by id, so a stored entry with the
                                // current item's id stops the write.
                                if (id == model.id) {
                                    isAdd = true;
                                }
                            }
                        }

                        // Prepends so the newest entry comes first, and rewrites the whole array.
                        if (!models.contains(news) && !isAdd) {
                            models.add(0, news);
                            FileUtils.saveFileFromString(JsonUtils.toJson(models), FileUtils.getStorageDirPath(getApplicationContext()) + "yulehao/newcollection.txt");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 保存浏览历史
    private void saveToHistory() {
        // Same read, check, prepend and write cycle as saveToCollection, but on the history file.
        NewsAppState.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                if (news != null) {

                    List<NewsModel> models = new ArrayList<>();
                    long id = news.id;
                    boolean isAdd = false;
                    try {
                        String collectionContent = FileUtils.getFileToStringFromPath(FileUtils.getStorageDirPath(NewsAppState.getAppContext()) + "yulehao/newhistory.txt");
                        // Unlike the collection, empty or missing content starts a new list, so
                        // the first item viewed is still written.
                        if (!TextUtils.isEmpty(collectionContent)) {
                            JSONArray array = new JSONArray(collectionContent);
                            if (array != null) {
                                NewsModel model;
                                for (int i = 0; i < array.length(); i++) {
                                    model = JsonUtils.parse(array.getJSONObject(i).toString(), NewsModel.class);
                                    models.add(model);
                                    if (id == model.id) {
                                        isAdd = true;
                                    }
                                }
                            }
                        }

                        // An entry already present leaves the file untouched, so reopening an item
                        // does not move it to the top.
                        if (!models.contains(news) && !isAdd) {
                            models.add(0, news);
                            FileUtils.saveFileFromString(JsonUtils.toJson(models), FileUtils.getStorageDirPath(getApplicationContext()) + "yulehao/newhistory.txt");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
