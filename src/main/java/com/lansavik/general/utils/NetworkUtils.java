/*
 * Reports network state through two separate code sets: TYPE_* from getNetworkType for the active
 * connection's kind, and NETWORK_TYPE_* from getMobileNetType for the cellular generation.
 * isNetworkConnected builds on getNetworkType, and showNetworkSettings opens the Wi-Fi settings
 * screen.
 */
package com.lansavik.general.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class NetworkUtils {
	/**
	 * Codes returned by getMobileNetType; unrelated to the TYPE_* values below.
	 */
	public static final int NETWORK_TYPE_NO = 0;
	public static final int NETWORK_TYPE_2G = 1;
	public static final int NETWORK_TYPE_3G = 2;
	public static final int NETWORK_TYPE_4G = 3;
	public static final int NETWORK_TYPE_UNKNOWN = 4;

	/**
	 * Codes returned by getNetworkType: TYPE_WIFI is 1, TYPE_MOBILE 0.
	 */
	public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = TYPE_MOBILE + 1;

	public static int getNetworkType(Context context)
			throws NullPointerException {
		int netType = TYPE_UNKNOWN;
		// A null context is rejected with an explicit NullPointerException before any service
		// lookup.
		if (context == null) {
			throw new NullPointerException();
		} else {
			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conManager.getActiveNetworkInfo();
			// No active network, or one that is neither Wi-Fi nor mobile, such as Ethernet, leaves
			// TYPE_UNKNOWN.
			if (netInfo != null) {
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					netType = TYPE_WIFI;
				} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					netType = TYPE_MOBILE;
				}
			}
		}
		return netType;
	}
	
	public static boolean isNetworkConnected(Context context) {
		// Tests only the active network's type, not whether it reports being connected, so an
		// Ethernet-only link counts as not connected.
		return getNetworkType(context) != TYPE_UNKNOWN;
	}

	public static boolean showNetworkSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		boolean ret = false;
		try {
			// False when startActivity throws, for example when no activity handles the Wi-Fi
			// settings action.
			context.startActivity(intent);
			ret = true;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	public static int getMobileNetType(Context context){
		int mobilenetworktype = NETWORK_TYPE_UNKNOWN;
		ConnectivityManager connectivityManager  =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Any available active network, Wi-Fi included, leads to asking telephony for the radio
        // type, so the answer describes the cellular radio rather than the connection in use.
        if (networkInfo != null && networkInfo.isAvailable())
        {
        	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        	// GPRS, EDGE, 1xRTT, CDMA and iDEN map to 2G; UMTS, the EVDO variants, HSDPA, HSUPA,
        	// HSPA, EHRPD and HSPA+ to 3G; LTE to 4G; any other value, unknown included, gives
        	// NETWORK_TYPE_UNKNOWN.
        	switch (telephonyManager.getNetworkType())
            {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                	mobilenetworktype = NETWORK_TYPE_2G;
                	break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                	mobilenetworktype = NETWORK_TYPE_2G;
                	break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                	mobilenetworktype = NETWORK_TYPE_2G;
                	break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                	mobilenetworktype = NETWORK_TYPE_3G;
                	break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                	mobilenetworktype = NETWORK_TYPE_2G;
                	break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                	mobilenetworktype = NETWORK_TYPE_3G;
                	break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                	mobilenetworktype = NETWORK_TYPE_3G;
                	break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                	mobilenetworktype = NETWORK_TYPE_3G;
                	break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                	mobilenetworktype = NETWORK_TYPE_3G;
                	break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                	mobilenetworktype = NETWORK_TYPE_3G;
                	break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                	mobilenetworktype = NETWORK_TYPE_2G;
                	break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                	mobilenetworktype = NETWORK_TYPE_3G;
                	break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                	mobilenetworktype = NETWORK_TYPE_4G;
                	break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                	mobilenetworktype = NETWORK_TYPE_3G;
                	break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                	mobilenetworktype = NETWORK_TYPE_3G;
                	break;
                default:
                	mobilenetworktype = NETWORK_TYPE_UNKNOWN;
                	break;
            }
        }else {
        	// With no active or available network the result is NETWORK_TYPE_NO (0).
        	mobilenetworktype = NETWORK_TYPE_NO;
        }
        return mobilenetworktype;
	}

	
}
