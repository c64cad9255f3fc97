/*
 * Sends the consultation, rating and profile GET requests through LineHttpHelper and gives the
 * parsed replies to a caller's LineResultHandler. Each public request method fills a fresh
 * RequestParams and pairs a Net URL with its request code. It then returns null, so its result
 * reaches the caller only through the handler. On success the body is parsed as ApiResponse. The
 * reply is either stored whole or its data element is decoded into a model. On failure the HTTP
 * status is logged and the base handler takes over. All callers share one instance, built from the
 * application context.
 */
package com.zalsazo.smart.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.lansavik.general.base.http.line.LineHttpHelper;
import com.lansavik.general.base.http.line.LineResultHandler;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.base.http.line.SimpleLineResultResponseHandler;
import com.lansavik.general.helper.Logger;
import com.zalsazo.smart.model.ConsultClassify;

import org.apache.http.Header;

import z.hol.gq.GsonQuick;

public class ConsultHelper {

    private Context mContext;

    /**
     * Created on the first getInstance call and reused after that; later calls ignore their
     * context argument.
     */
    private static ConsultHelper sInstance;

    private ConsultHelper(Context context) {
        // Keeping the application context, not the one passed in, stops this long-lived static
        // instance from holding on to a shorter-lived context such as an Activity.
        mContext = context.getApplicationContext();
    }

    public static ConsultHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConsultHelper(context.getApplicationContext());
        }

        return sInstance;
    }

    /**
     * Each call returns a new, empty parameter set, so two requests never share or overwrite each
     * other's params.
     */
    public static RequestParams createRequestParams() {
        return new RequestParams();
    }

    /**
     * 获取咨询分类
     */
    public RespResult getConsultClassify(String sid, final LineResultHandler handler) {
        RequestParams params = createRequestParams();
        params.put("sid", sid);
        // The request code sent with the handler marks which request this reply belongs to.
        LineHttpHelper.get(Net.API_CONSULT_CLASSIFY, params,
                new SimpleLineResultResponseHandler(Net.CODE_CONSULT_CLASSIFY, handler) {
                    @Override
                    public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Only the HTTP status is logged; the body and throwable are not logged
                        // here but still reach the base failure handling.
                        Logger.get().e(statusCode);
                        return super.onFailureResult(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                        // When api is null, the result goes back without a model set.
                        ApiResponse api = GsonQuick.toObject(responseString, ApiResponse.class);
                        if (api != null) {
                            // The data element is decoded into ConsultClassify as a second step,
                            // because ApiResponse keeps it as raw JSON.
                            ConsultClassify item = GsonQuick.toObject(api.getData(), ConsultClassify.class);
                            result.setResult(item);
                        }
                        return result;
                    }
                });
        // Always null; the parsed classification reaches the caller only through the handler.
        return null;
    }


    /**
     * Sends a three-part rating plus free text for sid: step1, step2 and step3 become
     * satisfaction, speed and quality, and phone is sent as target.
     */
    public RespResult submitRate(String id, String phone, int step1, int step2, int step3, String desc, final LineResultHandler handler) {
        RequestParams params = createRequestParams();
        params.put("sid", id);
        params.put("target", phone);
        params.put("satisfaction", step1);
        params.put("speed", step2);
        params.put("quality", step3);
        params.put("evaluate", desc);

        LineHttpHelper.get(Net.API_SUBMIT_RATE, params,
                new SimpleLineResultResponseHandler(Net.CODE_SUBMIT_RATE, handler) {
                    @Override
                    public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Logger.get().e(statusCode);
                        return super.onFailureResult(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                        ApiResponse api = GsonQuick.toObject(responseString, ApiResponse.class);
                        // There is no null check here, unlike the classify call, so whatever
                        // toObject returns, null included, becomes the result. The caller gets the
                        // whole envelope and reads status and message itself.
                        result.setResult(api);
                        return result;
                    }
                });
        // Always null; the outcome reaches the caller only through the handler.
        return null;
    }

    /**
     * Fetches the profile for sid and phone. The reply is stored as the full ApiResponse, so the
     * caller must decode its data element.
     */
    public RespResult getProfile(String id, String phone, final LineResultHandler handler) {
        RequestParams params = createRequestParams();
        params.put("sid", id);
        params.put("phone", phone);

        LineHttpHelper.get(Net.API_GET_PROFILE, params,
                new SimpleLineResultResponseHandler(Net.CODE_GET_PROFILE, handler) {
                    @Override
                    public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Logger.get().e(statusCode);
                        return super.onFailureResult(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                        ApiResponse api = GsonQuick.toObject(responseString, ApiResponse.class);
                        result.setResult(api);
                        return result;
                    }
                });
        // Always null, as in the other methods here.
        return null;
    }
}
