/*
 * Client for the news endpoints: each public method issues one GET through BaseOkHttpClient on a
 * UrlConfig path, optionally with a JSONObject of parameters, and turns the reply into a model
 * list for a ProtocolResponse. The six methods share the same callback shape and differ only in
 * path, parameters, target model class and, for searchNews, an extra log of the mapped list.
 * Nothing is cached, so success always receives a cache time of 0.
 */
package com.pririvo.news.image;

import android.content.Context;

import com.bin.common.okhttp.BaseOkHttpClient;
import com.bin.common.okhttp.ProtocolCallback;
import com.bin.common.okhttp.ProtocolResponse;
import com.bin.common.utils.JsonUtils;
import com.bin.common.utils.LogUtils;
import com.bin.common.utils.UrlEncoderUtils;
import com.pririvo.news.AppConfig;
import com.pririvo.news.model.HotWordModel;
import com.pririvo.news.model.NewsModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request here expects a JSON object whose "list" array is mapped to models. optJSONArray
 * yields null when "list" is absent or not an array. Network errors reach the callback as code 3,
 * a body that cannot be parsed or mapped as code 1, and server failures pass their code and
 * message through unchanged.
 */
public class NewsProtocol extends BaseOkHttpClient {
    /**
     * Passes the app package name to BaseOkHttpClient, the same value AppProtocol uses.
     */
    public NewsProtocol(Context mContext) {
        super(mContext, AppConfig.packageName);
    }

    /**
     * Takes no parameters; the hot-screen list comes back as NewsModel items.
     */
    public void getScreenHotNews(final ProtocolResponse<List<NewsModel>> callback) {
        requestGet(UrlConfig.screenHotListPath, null, new ProtocolCallback() {
            @Override
            public void onSuccess(String responseString) {
                // A null callback still sends the request, and the reply is then ignored.
                if (callback != null) {
                    try {
                        JSONObject root = new JSONObject(responseString);
                        // Only the "list" member is read; any other top-level members of the reply
                        // are dropped.
                        JSONArray values = root.optJSONArray("list");
                        List<NewsModel> dataList = JsonUtils.getListForJSONARRAY(values, NewsModel.class);
                        // success runs inside the try, so an exception thrown by the caller's
                        // handler is caught below and also reported through fail with
                        // ERROR_JSON_ERROR.
                        callback.success(dataList, 0L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.fail(ERROR_JSON_ERROR, "JSON 解析出错！");
                    }
                }
            }

            // A network failure carries no server code, so the fixed ERROR_NO_NETWORK and message
            // are used.
            @Override
            public void onNetworkError() {
                LogUtils.i(NewsProtocol.this.TAG, "onNetworkError");
                if (callback != null) {
                    callback.fail(ERROR_NO_NETWORK, "onNetworkError");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                LogUtils.i(NewsProtocol.this.TAG, "onFail errorCode:" + errorCode + "; errorMessage:" + errorMessage);
                if (callback != null) {
                    callback.fail(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Same shape as getScreenHotNews, reading the search-page recommendations from
     * searchRecommendPath.
     */
    public void getSearchRecommendNews(final ProtocolResponse<List<NewsModel>> callback) {
        requestGet(UrlConfig.searchRecommendPath, null, new ProtocolCallback() {
            @Override
            public void onSuccess(String responseString) {
                if (callback != null) {
                    try {
                        JSONObject root = new JSONObject(responseString);
                        JSONArray values = root.optJSONArray("list");
                        List<NewsModel> dataList = JsonUtils.getListForJSONARRAY(values, NewsModel.class);
                        callback.success(dataList, 0L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.fail(ERROR_JSON_ERROR, "JSON 解析出错！");
                    }
                }
            }

            @Override
            public void onNetworkError() {
                LogUtils.i(NewsProtocol.this.TAG, "onNetworkError");
                if (callback != null) {
                    callback.fail(ERROR_NO_NETWORK, "onNetworkError");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                LogUtils.i(NewsProtocol.this.TAG, "onFail errorCode:" + errorCode + "; errorMessage:" + errorMessage);
                if (callback != null) {
                    callback.fail(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Sends category, page and pageSize; for category 2, page 1 and size 20 the parameters are
     * {"category":2,"page":1,"pageSize":20}.
     */
    public void getNewsList(int category, int page, int pageSize, final ProtocolResponse<List<NewsModel>> callback) {
        // A fresh parameter object is built per call, so concurrent requests never share it.
        JSONObject params = new JSONObject();
        try {
            params.put("category", category);
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(UrlConfig.newsListPath, params, new ProtocolCallback() {
            @Override
            public void onSuccess(String responseString) {
                if (callback != null) {
                    try {
                        JSONObject root = new JSONObject(responseString);
                        JSONArray values = root.optJSONArray("list");
                        List<NewsModel> dataList = JsonUtils.getListForJSONARRAY(values, NewsModel.class);
                        callback.success(dataList, 0L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.fail(ERROR_JSON_ERROR, "JSON 解析出错！");
                    }
                }
            }

            @Override
            public void onNetworkError() {
                LogUtils.i(NewsProtocol.this.TAG, "onNetworkError");
                if (callback != null) {
                    callback.fail(ERROR_NO_NETWORK, "onNetworkError");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                LogUtils.i(NewsProtocol.this.TAG, "onFail errorCode:" + errorCode + "; errorMessage:" + errorMessage);
                if (callback != null) {
                    callback.fail(errorCode, errorMessage);
                }
            }
        });
    }


    /**
     * Maps the same "list" array to HotWordModel instead of NewsModel; NewsAppState.loadHotWords
     * stores the result.
     */
    public void getHotWords(final ProtocolResponse<List<HotWordModel>> callback) {
        requestGet(UrlConfig.hotWordsPath, null, new ProtocolCallback() {
            @Override
            public void onSuccess(String responseString) {
                if (callback != null) {
                    try {
                        JSONObject root = new JSONObject(responseString);
                        JSONArray values = root.optJSONArray("list");
                        List<HotWordModel> dataList = JsonUtils.getListForJSONARRAY(values, HotWordModel.class);
                        callback.success(dataList, 0L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.fail(ERROR_JSON_ERROR, "JSON 解析出错！");
                    }
                }
            }

            @Override
            public void onNetworkError() {
                LogUtils.i(NewsProtocol.this.TAG, "onNetworkError");
                if (callback != null) {
                    callback.fail(ERROR_NO_NETWORK, "onNetworkError");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                LogUtils.i(NewsProtocol.this.TAG, "onFail errorCode:" + errorCode + "; errorMessage:" + errorMessage);
                if (callback != null) {
                    callback.fail(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * word must be non-null: it is trimmed and then passed through UrlEncoderUtils.encode before
     * being placed in the parameters, so "  cat " is encoded as "cat".
     */
    public void searchNews(String word, int page, int pageSize, final ProtocolResponse<List<NewsModel>> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("word", UrlEncoderUtils.encode(word.trim()));
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(UrlConfig.searchNewsPath, params, new ProtocolCallback() {
            @Override
            public void onSuccess(String responseString) {
                if (callback != null) {
                    try {
                        JSONObject root = new JSONObject(responseString);
                        JSONArray values = root.optJSONArray("list");
                        List<NewsModel> dataList = JsonUtils.getListForJSONARRAY(values, NewsModel.class);
                        // Logs the mapped list re-serialized by JsonUtils.toJson, so the log shows
                        // the models after mapping, not the raw body.
                        LogUtils.i("NewsProtocol", "dataList=" + JsonUtils.toJson(dataList));
                        callback.success(dataList, 0L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.fail(ERROR_JSON_ERROR, "JSON 解析出错！");
                    }
                }
            }

            @Override
            public void onNetworkError() {
                LogUtils.i(NewsProtocol.this.TAG, "onNetworkError");
                if (callback != null) {
                    callback.fail(ERROR_NO_NETWORK, "onNetworkError");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                LogUtils.i(NewsProtocol.this.TAG, "onFail errorCode:" + errorCode + "; errorMessage:" + errorMessage);
                if (callback != null) {
                    callback.fail(errorCode, errorMessage);
                }
            }
        });
    }


    /**
     * keyWord gets the same trim and encoding as in searchNews and must not be null; category and
     * platform go in as plain integers, and there is no paging.
     */
    public void getRecommendNews(int category, int platform, String keyWord, final ProtocolResponse<List<NewsModel>> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("category", category);
            params.put("word", UrlEncoderUtils.encode(keyWord.trim()));
            params.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Results arrive in the order the server lists them, mapped to NewsModel like the other
        // list endpoints.
        requestGet(UrlConfig.newsRecommendPath, params, new ProtocolCallback() {
            @Override
            public void onSuccess(String responseString) {
                if (callback != null) {
                    try {
                        JSONObject root = new JSONObject(responseString);
                        JSONArray values = root.optJSONArray("list");
                        List<NewsModel> dataList = JsonUtils.getListForJSONARRAY(values, NewsModel.class);
                        callback.success(dataList, 0L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.fail(ERROR_JSON_ERROR, "JSON 解析出错！");
                    }
                }
            }

            @Override
            public void onNetworkError() {
                LogUtils.i(NewsProtocol.this.TAG, "onNetworkError");
                if (callback != null) {
                    callback.fail(ERROR_NO_NETWORK, "onNetworkError");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                LogUtils.i(NewsProtocol.this.TAG, "onFail errorCode:" + errorCode + "; errorMessage:" + errorMessage);
                if (callback != null) {
                    callback.fail(errorCode, errorMessage);
                }
            }
        });
    }

}
