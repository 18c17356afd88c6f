/*
 * Holds fixed strings: a preference file name, the app name, and user-facing messages for no
 * internet and an unavailable provider.
 */
package com.lanbefen.rechargeduniya.Utils;

public class AppConfig {
	public static final String PREFERENCE = "MyRePreference";
	public static final String APP_NAME = "RechargeDuniya";
	public static final String NoInternetError = "You are not connected to Internet, please check your internet connection.";
	public static final String NOOPERATORAVIL = "This provider is not available at this time.";
}
