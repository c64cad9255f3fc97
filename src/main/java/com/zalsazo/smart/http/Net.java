/*
 * Holds the request codes and endpoint URLs shared by the HTTP helpers. Each request code is
 * CODE_HOST plus its own offset from 1 to 18, so the codes are distinct and start at 1. Helpers
 * pass one with each call so handlers can match replies to requests. Every URL is HOST joined with
 * a path. HOST is read once from the smart.host system property when the class loads, and a
 * built-in address is used if the property is unset.
 */
package com.zalsazo.smart.http;

public class Net {

    /* 网络请求码 */
    public static final int CODE_HOST = 0x0;
    /**
     * Codes count up from CODE_HOST. A new code needs an unused offset, because two requests
     * sharing a code look alike to a handler, as already happens with the two calls that use
     * CODE_LAW_ARTICLE.
     */
    public static final int CODE_LAW_MAIN = CODE_HOST + 1;
    public static final int CODE_LAW_ARTICLE = CODE_HOST + 2;
    public static final int CODE_CATALOG = CODE_HOST + 3;
    public static final int CODE_ARTICLE_DETAIL = CODE_HOST + 4;
    public static final int CODE_GET_BRANCH = CODE_HOST + 5;
    public static final int CODE_GET_CODE = CODE_HOST + 6;
    public static final int CODE_REGISTER_SUBMIT = CODE_HOST + 7;
    public static final int CODE_LOGIN = CODE_HOST + 8;
    public static final int CODE_CHECK_SID = CODE_HOST + 9;
    public static final int CODE_LOGOUT = CODE_HOST + 10;
    public static final int CODE_CONSULT_CLASSIFY = CODE_HOST + 11;
    public static final int CODE_GET_PROFILE = CODE_HOST + 12;
    public static final int CODE_UPLOAD_USER_AVATAR = CODE_HOST + 13;
    public static final int CODE_CHECK_UPDATE = CODE_HOST + 14;
    public static final int CODE_UPDATE_INFO = CODE_HOST + 15;
    public static final int CODE_SUBMIT_RATE = CODE_HOST + 16;
    public static final int CODE_SIGN_IN = CODE_HOST + 17;
    public static final int CODE_RESET_PASSWORD = CODE_HOST + 18;

    /* API-Host */
    public static final String HOST = System.getProperty("smart.host", "http://203.0.113.10:8080");

    /**
     * Each path starts with a slash, so a HOST value ending in a slash gives a doubled slash.
     * These strings are built when the class loads, so setting smart.host afterwards changes none
     * of them.
     */
    public static final String API_LAW_MAIN = HOST + "/api/v1/cms/index";
    public static final String API_LAW_ARTICLE = HOST + "/api/v1/cms/article/list";
    public static final String API_CATALOG = HOST + "/api/v1/cms/catalog/list";
    public static final String API_ARTICLE_DETAIL = HOST + "/api/v1/cms/article/detail";

    public static final String API_LOGIN = HOST + "/api/v1/user/login";
    public static final String API_CHECK_SID = HOST + "/api/v1/user/check";
    public static final String API_GET_BRANCH = HOST + "/api/v1/user/getbranch";
    public static final String API_GET_CODE = HOST + "/api/v1/user/getCode";
    public static final String API_REGISTER_SUBMIT = HOST + "/api/v1/user/submit";
    public static final String API_LOGOUT = HOST + "/api/v1/user/logout";
    public static final String API_GET_PROFILE = HOST + "/api/v1/user/profile";
    public static final String API_UPLOAD_USER_AVATAR = HOST + "/api/v1/user/upload";
    /**
     * Used by HttpHelper.checkUpdate, which sends vcode and a type parameter to this path.
     */
    public static final String API_CHECK_UPDATE = HOST + "/api/v1/versions";
    public static final String API_UPDATE_INFO = HOST + "/api/v1/user/update";
    public static final String API_RESET_PASSWORD = HOST + "/api/v1/user/reset";

    /**
     * Used by ConsultHelper.getConsultClassify together with CODE_CONSULT_CLASSIFY.
     */
    public static final String API_CONSULT_CLASSIFY = HOST + "/api/v1/ask/index";
    public static final String API_SUBMIT_RATE = HOST + "/api/v1/evaluate/submit";
    public static final String API_SIGN_IN = HOST + "/api/v1/signin/submit";
}
