/*
 * Issues the content and version-check GET requests through LineHttpHelper and gives parsed
 * results to a caller's LineResultHandler. Each method fills a fresh RequestParams, pairs a Net
 * URL with its request code, and returns null, so results reach the caller only through the
 * handler. On success the reply is parsed as ApiResponse. If that is non-null, its data element is
 * decoded into the endpoint's model: PublicLaw, a CmsCatalog list or a CmsArticle. For the update
 * check, the envelope itself is stored instead. On failure the HTTP status is logged and the base
 * handler takes over. All callers share one instance built from the application context.
 */
package com.zalsazo.smart.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.lansavik.general.base.http.line.LineHttpHelper;
import com.lansavik.general.base.http.line.LineResultHandler;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.base.http.line.SimpleLineResultResponseHandler;
import com.lansavik.general.helper.Logger;
import com.zalsazo.smart.model.CmsArticle;
import com.zalsazo.smart.model.CmsCatalog;
import com.zalsazo.smart.model.PublicLaw;

import java.util.List;

import org.apache.http.Header;

import z.hol.gq.GsonQuick;

public class HttpHelper {

    private Context mContext;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static HttpHelper sInstance;

    private HttpHelper(Context context) {
        // Holding the application context keeps this static instance from retaining an Activity or
        // another short-lived context.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls get the same instance back and their
     * context is ignored.
     */
    public static HttpHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpHelper(context.getApplicationContext());
        }

        return sInstance;
    }

    /**
     * A new, empty parameter set for each request, so parameters from one call never carry over
     * into another.
     */
    public static RequestParams createRequestParams() {
        return new RequestParams();
    }

    /**
     * 获取政策法律主页
     */
    public RespResult getPublicNews(int pageNo, int pageSize, final LineResultHandler handler) {
        // pageNo and pageSize are sent exactly as given; no range check is made on them here.
        RequestParams params = createRequestParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // The CODE_LAW_MAIN tag lets the handler recognise the home-page reply.
        LineHttpHelper.get(Net.API_LAW_MAIN, params,
                new SimpleLineResultResponseHandler(Net.CODE_LAW_MAIN, handler) {
                    @Override
                    public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Only the status code is logged before the base class handles the
                        // failure.
                        Logger.get().e(statusCode);
                        return super.onFailureResult(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                        // isSuccess is not consulted, so a reply whose status is not 1 still has
                        // its data decoded. A null parse leaves the result without a model.
                        ApiResponse api = GsonQuick.toObject(responseString, ApiResponse.class);
                        if (api != null) {
                            // The raw data element is bound to PublicLaw here, because ApiResponse
                            // leaves it undecoded.
                            PublicLaw item = GsonQuick.toObject(api.getData(), PublicLaw.class);
                            result.setResult(item);
                        }
                        return result;
                    }
                });
        // Always null; the PublicLaw reaches the caller only through the handler.
        return null;
    }

    /**
     * 获取政策法律列表
     */
    public RespResult getPublicArticles(String alias, int pageNo, int pageSize, final LineResultHandler handler) {
        RequestParams params = createRequestParams();
        params.put("alias", alias);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // This call uses the same URL, request code and PublicLaw decoding as getDownloadArticles.
        // A handler serving both cannot tell the two replies apart by request code alone.
        LineHttpHelper.get(Net.API_LAW_ARTICLE, params,
                new SimpleLineResultResponseHandler(Net.CODE_LAW_ARTICLE, handler) {
                    @Override
                    public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Logger.get().e(statusCode);
                        return super.onFailureResult(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                        ApiResponse api = GsonQuick.toObject(responseString, ApiResponse.class);
                        if (api != null) {
                            // Decoded into the same PublicLaw model as the home-page reply.
                            PublicLaw item = GsonQuick.toObject(api.getData(), PublicLaw.class);
                            result.setResult(item);
                        }
                        return result;
                    }
                });
        // Always null; the article page comes back through the handler.
        return null;
    }

    /**
     * 获取下载列表
     */
    public RespResult getDownloadArticles(String alias, final LineResultHandler handler) {
        RequestParams params = createRequestParams();
        params.put("alias", alias);
        // Same endpoint and code as getPublicArticles; the only difference is that no pageNo or
        // pageSize is sent.
        LineHttpHelper.get(Net.API_LAW_ARTICLE, params,
                new SimpleLineResultResponseHandler(Net.CODE_LAW_ARTICLE, handler) {
                    @Override
                    public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Logger.get().e(statusCode);
                        return super.onFailureResult(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                        ApiResponse api = GsonQuick.toObject(responseString, ApiResponse.class);
                        if (api != null) {
                            PublicLaw item = GsonQuick.toObject(api.getData(), PublicLaw.class);
                            result.setResult(item);
                        }
                        return result;
                    }
                });
        // Always null, like the other request methods.
        return null;
    }

    /**
     * 获取分类目录
     */
    public RespResult getCatalog(String alias, final LineResultHandler handler) {
        RequestParams params = createRequestParams();
        params.put("alias", alias);
        // Catalog requests carry only the alias; the reply is tagged with CODE_CATALOG.
        LineHttpHelper.get(Net.API_CATALOG, params,
                new SimpleLineResultResponseHandler(Net.CODE_CATALOG, handler) {
                    @Override
                    public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Logger.get().e(statusCode);
                        return super.onFailureResult(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                        ApiResponse api = GsonQuick.toObject(responseString, ApiResponse.class);
                        if (api != null) {
                            // The data is decoded with toList into a List of CmsCatalog, not a
                            // single object, so the data element is expected to be a JSON array.
                            List<CmsCatalog> item = GsonQuick.toList(api.getData(), CmsCatalog.class);
                            result.setResult(item);
                        }
                        return result;
                    }
                });
        // Always null; the catalog list is delivered through the handler.
        return null;
    }

    /**
     * 获取文章详情
     *
     * @param articleId 文章ID
     */
    public RespResult getArticleDetail(String articleId, final LineResultHandler handler) {
        RequestParams params = createRequestParams();
        params.put("articleId", articleId);
        // articleId is the only parameter sent to the detail endpoint.
        LineHttpHelper.get(Net.API_ARTICLE_DETAIL, params,
                new SimpleLineResultResponseHandler(Net.CODE_ARTICLE_DETAIL, handler) {
                    @Override
                    public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Logger.get().e(statusCode);
                        return super.onFailureResult(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                        ApiResponse api = GsonQuick.toObject(responseString, ApiResponse.class);
                        if (api != null) {
                            // The data element is decoded into a single CmsArticle.
                            CmsArticle item = GsonQuick.toObject(api.getData(), CmsArticle.class);
                            result.setResult(item);
                        }
                        return result;
                    }
                });
        // Always null; the article detail arrives through the handler.
        return null;
    }

    /**
     * 检测更新
     *
     * @param vcode 版本号
     */
    public RespResult checkUpdate(int vcode, final LineResultHandler handler) {
        RequestParams params = createRequestParams();
        params.put("vcode", vcode);
        params.put("type", "android");
        // The type parameter is always the fixed value android; only vcode varies from call to
        // call.
        LineHttpHelper.get(Net.API_CHECK_UPDATE, params,
                new SimpleLineResultResponseHandler(Net.CODE_CHECK_UPDATE, handler) {
                    @Override
                    public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Logger.get().e(statusCode);
                        return super.onFailureResult(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                        ApiResponse api = GsonQuick.toObject(responseString, ApiResponse.class);
                        if (api != null) {
                            // The whole envelope is stored, not its data, so the handler reads the
                            // status, message and data itself. A null parse leaves the result
                            // unset.
                            result.setResult(api);
                        }
                        return result;
                    }
                });
        // Always null; the update answer reaches the caller only through the handler.
        return null;
    }
}
