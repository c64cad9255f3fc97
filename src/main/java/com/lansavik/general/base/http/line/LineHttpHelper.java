/*
 * Static facade over one shared LineHttpClient: every get and post helper logs the call when DEBUG
 * is on, refreshes the Accept-Language header from the current default locale, then delegates to
 * that client. A static initializer fixes a 30 second timeout and the user agent, initCookieStore
 * optionally attaches a persistent cookie store, and the raw-string posts encode their body with a
 * configurable charset. All state is static, so settings made here apply to every request sent
 * through the helper.
 */
package com.lansavik.general.base.http.line;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 
 * <p>
 * HttpLine帮助类<br>
 * <br>
 * 该类实现了对HttpLine的进一步封装<br>
 * </p>
 *
 */
public class LineHttpHelper {
	/**
	 * Log Tag
	 */
	public static final String TAG = "HttpLine";
	/**
	 * Debug开关
	 */
    public static boolean DEBUG = true;
	/**
	 * Charset字符
	 */
    private static String sCharset = "UTF-8";

    /**
     * LineHttpClient基于原AsyncHttpClient封装的
     */
    @SuppressWarnings("deprecation")
	private static LineHttpClient sClient = new LineHttpClient();
    /**
     * 基于原AsyncHttpClient封装的PersistentCookieStore
     */
    @SuppressWarnings("deprecation")
	private static PersistentCookieStore sCookieStore = null;
    
    /**
     * 静态代码块，默认开启HttpClient Timeout参数
     * 设置了默认超时时间：30000毫秒
     * 和默认的UserAgent: Apache-HttpClient Line
     */
    static {
        // The value is in milliseconds.
        sClient.setTimeout(30000);
        sClient.setUserAgent("Apache-HttpClient Line");
    }

    /**
     * 使用HttpLine的CookieStore功能<br>
     * <br>
     * 注意，请确认在启动程序时调用这个函数<br>
     * <br>
     * 因为如果你不需要使用CookieStore功能存储网页Cookie建议你不要开启这个功能
     * @param context
     */
    @SuppressWarnings("deprecation")
	public static void initCookieStore(Context context) {
        // Only the first call creates and attaches the store; later calls, even with another
        // Context, keep it. The application context is used so the store does not hold on to an
        // Activity.
        if(sCookieStore == null){
        	sCookieStore = new PersistentCookieStore(context.getApplicationContext());
        	sClient.setCookieStore(sCookieStore);
        }
    }
    
    /**
     * 获取默认的网页Cookie Store
     * 如果你没有调用过init...函数，这里为空
     */
    @SuppressWarnings("deprecation")
	public static PersistentCookieStore getDefaultCookieStore(){
    	return sCookieStore;
    }
    
    /**
     * 获取HttpLine Client
     * @return AsyncHttpClient
     */
    public static AsyncHttpClient getAsyncHttpClient() {
    	return sClient;
    }
    
    /**
     * 获取字符集
     * @return charset
     */
    public static String getCharset(){
    	return sCharset;
    }
    
    /**
     * 设置常用字符集，默认字符集为UTF-8<br>
     * <br>
     * 注意，不能为空
     * @param charset
     */
    public static void setCharset(String charset){
    	// Null or empty values and the current charset are ignored, so sCharset is never empty.
    	// Example: setCharset("GBK") switches later raw-string posts to GBK, while setCharset("")
    	// leaves UTF-8 in place.
    	if(!sCharset.equals(charset) && !TextUtils.isEmpty(charset)){
    		
    		sCharset = charset.intern();
    	}
    }
    
    /**
     * 刷新Accept Language，在每次请求的时候会自动调用该方法
     * <br>
     * 它的格式为：baseLanguage-baseCountry
     */
    public static void refreshAcceptLanguage(){

    	// If the locale lookup throws, both parts stay null and the checks below turn them into
    	// empty strings.
    	String baseLanguage = null, baseCountry = null;

    	try {
    		baseLanguage = Locale.getDefault().getLanguage();
    		baseCountry = Locale.getDefault().getCountry();
    	} catch (Exception e) {
    		e.printStackTrace();
    		if(DEBUG) Log.d(TAG, "refresh language error");
    	}

    	if(TextUtils.isEmpty(baseLanguage)){
    		baseLanguage = "";
    	}
    	if(TextUtils.isEmpty(baseCountry)){
    		baseCountry = "";
    	}

    	// Example: a default locale of en_US yields "en-US"; a locale with no country yields
    	// "en-", because the dash is always added.
    	getAsyncHttpClient().addHeader("Accept-Language", baseLanguage + "-" + baseCountry);
    }
    
    /**
     * Get the url and params.
     */
    public static RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler){
    	
    	if(DEBUG){
    		Log.d(TAG, "Get, "+ url + ", params:" + params);
    	}
    	
    	refreshAcceptLanguage();
    	
    	return sClient.get(url, params, responseHandler);
    }
    
    @SuppressWarnings("deprecation")
	public static RequestHandle get(String url, RequestParams params, Header[] headers, ResponseHandlerInterface responseHandler){
    	
    	if(DEBUG){
    		Log.d(TAG, "Get, "+ url + ", params:" + params);
    	}
    	
    	refreshAcceptLanguage();
    	
    	return sClient.get(null, url, headers, params, responseHandler);
    }
    
    public static RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler){
    	
    	if(DEBUG){
    		Log.d(TAG, "Post, "+ url + ", params:" + params);
    	}
    	
    	refreshAcceptLanguage();
    	
    	return sClient.post(url, params, responseHandler);
    }
    
    @SuppressWarnings("deprecation")
	public static RequestHandle post(String url, RequestParams params, Header[] headers, ResponseHandlerInterface responseHandler){
    	
    	if(DEBUG){
    		Log.d(TAG, "Post, "+ url + ", params:" + params);
    	}
    	
    	refreshAcceptLanguage();
    	
    	return sClient.post(null, url, headers, params, null, responseHandler);
    }
    
    @SuppressWarnings("deprecation")
	public static RequestHandle post(String url, HttpEntity params, Header[] headers, String contentType, ResponseHandlerInterface responseHandler){
    	
    	if(DEBUG){
    		Log.d(TAG, "Post, "+ url + ", entity:" + params);
    	}
    	
    	refreshAcceptLanguage();
    	
    	return sClient.post(null, url, headers, params, contentType, responseHandler);
    }
    
    @SuppressWarnings("deprecation")
	public static RequestHandle postRawString(Context context, String url, String rawString, String contentType, ResponseHandlerInterface responseHandler)
    {
    	// Unlike the other helpers this path does not log under DEBUG, and it returns null instead
    	// of a handle when sCharset is not a supported encoding, so callers must check for null.
    	StringEntity entry;
		try {
			entry = new StringEntity(rawString, sCharset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
    	
		refreshAcceptLanguage();
    	
        return sClient.post(context, url, entry, contentType, responseHandler);
    }
    
    public static RequestHandle postTextString(Context context, String url, String textString,  ResponseHandlerInterface responseHandler){
    	
    	// Both wrappers only fix the content type passed on to postRawString.
    	return postRawString(context, url, textString, "text/plain", responseHandler);
    }
    
    public static RequestHandle postJsonString(Context context, String url, String jsonString,  ResponseHandlerInterface responseHandler){
    	
    	return postRawString(context, url, jsonString, "application/json", responseHandler);
    }

}
