/*
 * Stores and reads strings in the private SharedPreferences file "config", opened through the
 * given context on every call.
 */
package com.example.manydecoration.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的存取
 */
public class SharePrefUtil {
	private static final String SP_NAME = "config";

	public static void saveString(Context context, String key, String value) {
		// commit writes synchronously before returning.
		getSp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		// Gives defValue when the key is absent.
		return getSp(context).getString(key, defValue);
	}

	public static boolean contains(Context context, String key) {
		return getSp(context).contains(key);
	}

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
}
