/*
 * Wraps the user-account endpoints of the server. Each public method builds a fresh RequestParams,
 * calls LineHttpHelper.get with an endpoint constant from Net and a
 * SimpleLineResultResponseHandler. That handler is built from a per-request code constant and the
 * caller's LineResultHandler, and is subclassed to parse the response body with GsonQuick. The
 * parsed object is stored on the RespResult, which is handed back from the success callback. Every
 * method returns null at once, so callers get their outcome only through the handler they pass in.
 * One shared instance is reached through getInstance.
 */
package com.zalsazo.smart.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.lansavik.general.base.http.line.LineHttpHelper;
import com.lansavik.general.base.http.line.LineResultHandler;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.base.http.line.SimpleLineResultResponseHandler;
import com.lansavik.general.helper.Logger;
import com.zalsazo.smart.model.SysBranch;

import java.util.List;

import org.apache.http.Header;

import z.hol.gq.GsonQuick;

/**
 *
 * Desc:用户接口
 */
public class UserCenterHelper {


    /**
     * Holds the application context instead of the context passed in, so the long-lived singleton
     * does not keep a shorter-lived context such as an Activity reachable.
     */
    private Context mContext;

    /**
     * Created on the first getInstance call and then reused for as long as the static field holds
     * it.
     */
    private static UserCenterHelper sInstance;

    private UserCenterHelper(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static UserCenterHelper getInstance(Context context) {
        // Only the first call creates the instance; later calls return the same object and ignore
        // the context they pass.
        if (sInstance == null) {
            sInstance = new UserCenterHelper(context.getApplicationContext());
        }

        return sInstance;
    }

    /**
     * 构造请求参数类
     */
    public static RequestParams createRequestParams(){
        // A new empty object per request keeps parameters put for one call from appearing in
        // another.
        return new RequestParams();
    }

    /**
     * 获取地区分支列表
     */
    public RespResult getBranch(LineResultHandler handler) {

        // No query parameters are sent here (null params). The CODE_GET_BRANCH constant travels
        // with the caller's handler inside the response handler.
        LineHttpHelper.get(Net.API_GET_BRANCH, null, new SimpleLineResultResponseHandler(Net.CODE_GET_BRANCH, handler) {

            @Override
            public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only the status code is logged; the superclass still builds the failure result.
                Logger.get().e(statusCode);

                return super.onFailureResult(statusCode, headers, responseString, throwable);
            }

            @Override
            public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                // The whole body is parsed into ApiResponse. If parsing yields null, the result is
                // returned without anything set on it.
                ApiResponse apiObject = GsonQuick.toObject(responseString, ApiResponse.class);
                if (apiObject != null) {
                    // Unlike the other methods, which store the whole ApiResponse, this one
                    // converts its data field into a list of SysBranch and stores that list.
                    List<SysBranch> sysBranchList = GsonQuick.toList(apiObject.getData(), SysBranch.class);

                    result.setResult(sysBranchList);
                }

                return result;
            }});

        // The result is not available here; null is always returned and the branch list reaches
        // the caller only through the handler.
        return null;
    }

    /**
     * 注册时获取验证码
     */
    public RespResult getCode(String phone, LineResultHandler handler) {

        RequestParams params = createRequestParams();
        // The phone number is sent under the key "phone". No other parameter is put for this
        // request.
        params.put("phone", phone);

        // Same pattern as getBranch, tagged with CODE_GET_CODE, and the handler's success path
        // stores the parsed ApiResponse itself.
        LineHttpHelper.get(Net.API_GET_CODE, params, new SimpleLineResultResponseHandler(Net.CODE_GET_CODE, handler) {

            @Override
            public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.get().e(statusCode);

                return super.onFailureResult(statusCode, headers, responseString, throwable);
            }

            @Override
            public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                ApiResponse apiObject = GsonQuick.toObject(responseString, ApiResponse.class);
                if (apiObject != null) {
                    // The entire ApiResponse is stored, so the caller must read its data field
                    // itself.
                    result.setResult(apiObject);
                }

                return result;
            }});

        return null;
    }

    /**
     * 注册接口
     */
    public RespResult submitRegister(String phone, String password, String code,String districtCode, LineResultHandler handler) {

        // The four keys phone, password, code and districtCode are the names the server receives,
        // so renaming a key changes the request.
        RequestParams params = createRequestParams();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        params.put("districtCode", districtCode);

        // Same pattern, tagged with CODE_REGISTER_SUBMIT.
        LineHttpHelper.get(Net.API_REGISTER_SUBMIT, params, new SimpleLineResultResponseHandler(Net.CODE_REGISTER_SUBMIT, handler) {

            @Override
            public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.get().e(statusCode);

                return super.onFailureResult(statusCode, headers, responseString, throwable);
            }

            @Override
            public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                ApiResponse apiObject = GsonQuick.toObject(responseString, ApiResponse.class);
                if (apiObject != null) {
                    result.setResult(apiObject);
                }

                return result;
            }});

        return null;
    }

    /**
     * 登陆接口
     */

    public RespResult login(String phone, String password, LineResultHandler handler) {

        // Login sends only phone and password as query parameters.
        RequestParams params = createRequestParams();
        params.put("phone", phone);
        params.put("password", password);

        LineHttpHelper.get(Net.API_LOGIN, params, new SimpleLineResultResponseHandler(Net.CODE_LOGIN, handler) {

            @Override
            public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.get().e(statusCode);

                return super.onFailureResult(statusCode, headers, responseString, throwable);
            }

            @Override
            public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                ApiResponse apiObject = GsonQuick.toObject(responseString, ApiResponse.class);
                if (apiObject != null) {
                    result.setResult(apiObject);
                }

                return result;
            }});

        // Returns null; the parsed login response reaches the caller only through the handler.
        return null;
    }


    /**
     * 验证身份通道是否存在  请求方式：GET / api/v1/user/check?sid=...
     * sid 登录通道id
     */
    public RespResult checkSid(String sid,LineResultHandler handler) {
        RequestParams params = createRequestParams();
        // The session id is sent under "sid", which the same key in logout, updateInfo and signIn
        // also uses.
        params.put("sid", sid);

        LineHttpHelper.get(Net.API_CHECK_SID, params, new SimpleLineResultResponseHandler(Net.CODE_CHECK_SID, handler) {

            @Override
            public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.get().e(statusCode);

                return super.onFailureResult(statusCode, headers, responseString, throwable);
            }

            @Override
            public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                ApiResponse apiObject = GsonQuick.toObject(responseString, ApiResponse.class);
                if (apiObject != null) {
                    result.setResult(apiObject);
                }

                return result;
            }});

        return null;
    }

    /**
     * 注销
     * 请求方式：GET / api/v1/user/logout?sid=...
     */
    public RespResult logout(String sid,LineResultHandler handler) {
        RequestParams params = createRequestParams();
        // Logout needs only the sid that checkSid also takes.
        params.put("sid", sid);

        LineHttpHelper.get(Net.API_LOGOUT, params, new SimpleLineResultResponseHandler(Net.CODE_LOGOUT, handler) {

            @Override
            public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.get().e(statusCode);

                return super.onFailureResult(statusCode, headers, responseString, throwable);
            }

            @Override
            public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                ApiResponse apiObject = GsonQuick.toObject(responseString, ApiResponse.class);
                if (apiObject != null) {
                    result.setResult(apiObject);
                }

                return result;
            }});

        return null;
    }

    /**
     * 完善信息
     * 昵称：name
     * 年龄：age
     * 性别：gender
     * 电子邮件：email
     * 地址编码：districtCode
     * 个性签名：intro
     */
    public RespResult updateInfo(String sid,String nick, String gender,String age,String email,String districtCode,String intro,LineResultHandler handler) {

        RequestParams params = createRequestParams();
        params.put("sid", sid);
        // The nick argument goes out under the key "name", not "nick".
        params.put("name", nick);
        // The age is passed through as a String, with no numeric check here.
        params.put("age", age);
        params.put("gender", gender);
        params.put("email", email);
        params.put("districtCode", districtCode);
        params.put("intro", intro);

        // Tagged with CODE_UPDATE_INFO; empty or null fields are put as given, with no filtering
        // in this method.
        LineHttpHelper.get(Net.API_UPDATE_INFO, params, new SimpleLineResultResponseHandler(Net.CODE_UPDATE_INFO, handler) {

            @Override
            public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.get().e(statusCode);

                return super.onFailureResult(statusCode, headers, responseString, throwable);
            }

            @Override
            public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                ApiResponse apiObject = GsonQuick.toObject(responseString, ApiResponse.class);
                if (apiObject != null) {
                    result.setResult(apiObject);
                }

                return result;
            }});

        return null;
    }

    /**
     * 签到接口
     * 参数：
     * 参数 说明
     * sid 登录通道id String
     * longitude 签到经度 double
     * latitude 签到纬度 double
     */
     public RespResult signIn(String sid,double longitude, double latitude, LineResultHandler handler) {

         RequestParams params = createRequestParams();
         params.put("sid", sid);
         // Longitude and latitude are put as doubles next to the string sid, in that order of
         // arguments: longitude first, then latitude.
         params.put("longitude",longitude);
         params.put("latitude",latitude);

         LineHttpHelper.get(Net.API_SIGN_IN, params, new SimpleLineResultResponseHandler(Net.CODE_SIGN_IN, handler) {

             @Override
             public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                 Logger.get().e(statusCode);

                 return super.onFailureResult(statusCode, headers, responseString, throwable);
             }

             @Override
             public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                 ApiResponse apiObject = GsonQuick.toObject(responseString, ApiResponse.class);
                 if (apiObject != null) {
                     result.setResult(apiObject);
                 }

                 return result;
             }});

        return null;
     }

    /**
     * 重置密码
     */
    public RespResult resetPassword(String phone,String passWord,String code,LineResultHandler handler){
        // The new password is sent under the lower-case key "password", matching submitRegister
        // and login.
        RequestParams params = createRequestParams();
        params.put("phone", phone);
        params.put("password",passWord);
        params.put("code",code);

        LineHttpHelper.get(Net.API_RESET_PASSWORD, params, new SimpleLineResultResponseHandler(Net.CODE_RESET_PASSWORD, handler) {

            @Override
            public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.get().e(statusCode);

                return super.onFailureResult(statusCode, headers, responseString, throwable);
            }

            @Override
            public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result) {
                ApiResponse apiObject = GsonQuick.toObject(responseString, ApiResponse.class);

                // Here the parsed object is stored without a null check, so a body that parses to
                // null leaves null as the result.
                result.setResult(apiObject);

                return result;
            }});

        return null;
    }

}
