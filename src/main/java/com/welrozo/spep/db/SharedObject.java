/*
 * Stores and reads the app's settings as typed key/value pairs in one private preferences file,
 * reopened through getPref on every call so callers only need a Context. Each setter writes with
 * commit(), which blocks until the value is on disk. Each getter returns the caller's default when
 * the key is absent.
 */
package com.welrozo.spep.db;

import android.content.Context;
import android.content.SharedPreferences;

/**********************
 * 앱 설정 값 저장 (SharedPreferences 하나)
 **********************/
public class SharedObject
{
	/**
	 * All getters and setters share this one file, so a key must be read with the type it was
	 * written with; a mismatched getter throws ClassCastException.
	 */
	private static final String PREF_NAME = "spep";

	private static SharedPreferences getPref(Context context)
	{
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getProperty_string(Context context, String key, String defValue)
	{
		return getPref(context).getString(key, defValue);
	}

	public static void setProperty_string(Context context, String key, String value)
	{
		getPref(context).edit().putString(key, value).commit();
	}

	public static int getProperty_int(Context context, String key, int defValue)
	{
		return getPref(context).getInt(key, defValue);
	}

	public static void setProperty_int(Context context, String key, int value)
	{
		getPref(context).edit().putInt(key, value).commit();
	}

	public static long getProperty_long(Context context, String key, long defValue)
	{
		return getPref(context).getLong(key, defValue);
	}

	public static void setProperty_long(Context context, String key, long value)
	{
		getPref(context).edit().putLong(key, value).commit();
	}

	public static boolean getProperty_boolean(Context context, String key, boolean defValue)
	{
		return getPref(context).getBoolean(key, defValue);
	}

	public static void setProperty_boolean(Context context, String key, boolean value)
	{
		getPref(context).edit().putBoolean(key, value).commit();
	}
}
