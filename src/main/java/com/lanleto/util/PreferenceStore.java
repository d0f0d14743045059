/*
 * Reads and writes app settings in the default SharedPreferences. String values go through putPref
 * and getPref, which prefix the key with a namespace: the given string, or the class name of any
 * other object, followed by a dot unless AppManager.isNullOrEmpty accepts it. The public methods
 * pass an empty string. Lists are stored as JSON array strings, and booleans either as the strings
 * "true"/"false" or as real booleans. Every write is committed synchronously.
 */
package com.lanleto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.lanleto.logic.logging.DebugLog;

public class PreferenceStore 
{
	private static String tag = PreferenceStore.class.getName();
	
	///////////////////////////////////////////////////////////////////////////
	// Boolean values
	///////////////////////////////////////////////////////////////////////////
	private static String trueString = (Boolean.TRUE.toString());
	private static String falseString = (Boolean.FALSE.toString());
	
	///////////////////////////////////////////////////////////////////////////
	// Class functions
	///////////////////////////////////////////////////////////////////////////
	public static void putString(final String key, final String value)
	{
		putPref("", key, value);
	}
	
	public static String getString(final String key, final String defaultValue)
	{
		return getPref("", key, defaultValue);
	}
	
	public static boolean prefsFileExists()
	{
		final String pkgName = AppManager.getContext().getPackageName();
		
		// Checks for one fixed preferences file name under the package's data directory instead of
		// asking SharedPreferences, so it reports only on that file.
		final File prefFile = new File("/data/data/" + pkgName + "/shared_prefs/com.callmyname.dialer_preferences.xml");
		
		return prefFile.exists();
	}
	
	public static boolean isTrue(String key)
	{
		// A missing key reads as "false", so the result is true only for the exact string "true";
		// a key written by putBoolean is not a string, and SharedPreferences throws
		// ClassCastException for it.
		return getPref("", key, new Boolean(false).toString()).equals(trueString);
			
	}
	
	public static ArrayList<String> getStringList(final String key)
	{
		final ArrayList<String> dummyArrayList = getStringListPref("", key);
		return dummyArrayList;
	}
	
	private static ArrayList<String> getStringListPref(final Object object, final String key)
	{
		final Context context = AppManager.getContext();
		String jsonString = null;
		ArrayList<String> retVal = new ArrayList<String>();
		
		// Get the preference
		String packageName;
		if (object instanceof String)
		{
			packageName = (String)object;
		}
		else
		{
			packageName = object.getClass().getName();
		}
		
		if(!AppManager.isNullOrEmpty(packageName))
		{
			packageName = packageName + ".";
		}
		jsonString = PreferenceManager.getDefaultSharedPreferences(context).getString(packageName + key, "");
		// A missing key reads as "" and, like a stored empty string, yields an empty list.
		// Malformed JSON is logged and also yields an empty list, because the whole array is
		// parsed before any item is added.
		if (jsonString != null && !jsonString.equals(""))
		{
			try
			{
				final JSONArray jsonListArray = new JSONArray(jsonString);
				for (int ii = 0; ii < jsonListArray.length(); ++ii)
				{
					// Elements are cast to String, so an array holding other JSON types throws
					// ClassCastException here.
					retVal.add((String)jsonListArray.get(ii));
				}
			}
			catch (final JSONException jsonEx)
			{
				DebugLog.logException(jsonEx);
			}
		}
		return retVal;
	}
	
	public static void putStringList(final String key, final ArrayList<String> value)
	{
		// Stored as a JSON array string
		final JSONArray jsonListArray = new JSONArray();
		for (final String item : value)
		{
			jsonListArray.put(item);
		}
		putPref("", key, jsonListArray.toString());
	}
	
	public static boolean getBoolean(String key, boolean defaultValue)
	{		
		boolean returnValue = defaultValue;
		
		// Reads a real boolean as written by putBoolean; a key written by putBooleanValue holds a
		// string, and SharedPreferences throws ClassCastException when that key is read as a
		// boolean.
		returnValue = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext()).getBoolean(key, defaultValue);
		
		return returnValue;		
	}
	
	public static void putBooleanValue(final String key, final boolean value)
	{
		// Stored as the string "true" or "false" and read back by isTrue, not getBoolean.
		putPref("", key, new Boolean(value).toString());
	}
	
	private static void putPref(final Object obj, final String key, final String value)
	{
		final Context context = AppManager.getContext();
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		
		// Store the preference
		String className = "";
		if (obj instanceof String)
		{
			className = (String)obj;
		}
		else
		{
			className = obj.getClass().getName();
		}
		
		if(!AppManager.isNullOrEmpty(className))
		{
			className = className + ".";
		}
		
		editor.putString(className + key, value);
		
		// commit writes to storage before returning, and its success flag is ignored.
		editor.commit();
	}
	
	private static String getPref(final Object object, final String key, final String defaultValue)
	{
		final Context context = AppManager.getContext();
		String value = null;
		
		// Get the preference
		String className = "";
		if (object instanceof String)
		{
			className = (String)object;
		}
		else
		{
			className = object.getClass().getName();
		}
		
		if(!AppManager.isNullOrEmpty(className))
		{
			className = className + ".";
		}

		value = PreferenceManager.getDefaultSharedPreferences(context).getString(className + key, defaultValue);
		
		return value;
	}
	
    public static void putBoolean(final String key, final boolean value)
    {
        Context context = AppManager.getContext();

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }    

    public static void remove(final String key)
    {
        Context context = AppManager.getContext();

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        // Removes the exact key given, with no namespace prefix.
        editor.remove(key);
        editor.commit();
    }
}
