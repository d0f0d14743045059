package com.lanleto.logic.strings;

import com.google.common.base.MoreObjects;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * The Class StringCache.
 */
public final class StringCache {
	/**
	 * All state is static, so the instance the loader creates with new StringCache() reaches this
	 * same map. The keys are enum constants, which lets the whole map go through Java
	 * serialization in save and load.
	 */
	private static HashMap<StringKey, String> strings = new HashMap<StringKey, String>();
	
	/** Whether the strings have been loaded. */
	private static boolean loaded = false;
	
	/**
	 * Checks if is loaded.
	 *
	 * @return true, if is loaded
	 */
	public static boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Sets the loaded.
	 *
	 * @param loaded the new loaded
	 */
	public static void setLoaded(boolean loaded) {
		StringCache.loaded = loaded;
	}
	
	/**
	 * Gets the string for the key, or the key's name if there is none.
	 *
	 * @param key the key
	 * @return the string
	 */
	public static String get(StringKey key) {
		return MoreObjects.firstNonNull(strings.get(key), key.name());
	}
	
	/**
	 * Gets the formatted.
	 *
	 * @param key the key
	 * @param param the param
	 * @return the formatted
	 */
	public static String getFormatted(StringKey key, String param) {
		// A missing key yields the bare key name, unformatted. With a template "Version %s" and
		// param "2.1" the result is "Version 2.1".
		String val = strings.get(key);
		if (val != null)
			val = String.format(val,param);
		else
			val = key.name();
		return val;
	}
	
	/**
	 * Gets the formatted.
	 *
	 * @param key the key
	 * @param param1 the param1
	 * @param param2 the param2
	 * @return the formatted
	 */
	public static String getFormatted(StringKey key, String param1, String param2) {
		String val = strings.get(key);
		// With a template "%s of %s" and params "3" and "5" the result is "3 of 5".
		if (val != null)
			val = String.format(val,param1,param2);
		else
			val = key.name();
		return val;
	}
	
	/**
	 * Gets the formatted.
	 *
	 * @param key the key
	 * @param params the params
	 * @return the formatted
	 */
	public static String getFormatted(StringKey key, Object... params) {
		String val = strings.get(key);
		// key.toString() gives the same text as key.name() here because the enum does not override
		// it. String.format ignores surplus arguments but throws when the template asks for more
		// than are given.
		if (val == null)
			return key.toString();
		return String.format(val,params);
	}
	
	/**
	 * Put.
	 *
	 * @param key the key
	 * @param value the value
	 */
	public static void put(StringKey key, String value) {
		strings.put(key, value);
	}
	
	/**
	 * Load.
	 *
	 * @param file the file
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ClassNotFoundException the class not found exception
	 */
	@SuppressWarnings("unchecked")
	public static void load(File file) throws IOException , ClassNotFoundException {
		
		FileInputStream fis = new FileInputStream(file);
		ObjectInputStream ois = null;
		Object o;
		try {
			ois = new ObjectInputStream(fis);
			o = ois.readObject();
		} finally {
			try {
				if (ois != null)
					ois.close();
			} finally {
				fis.close();
			}
		}
		
		// A file holding anything other than a HashMap leaves the current map untouched. The cast
		// does not check the entry types. A read failure throws before this point, which also
		// leaves the map as it was.
		if (o != null && o instanceof HashMap)
			strings = (HashMap<StringKey, String>)o;
	}
	
	/**
	 * Save.
	 *
	 * @param file the file
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static void save(File file) throws IOException {
		
		FileOutputStream fos = new FileOutputStream(file);
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(fos);
			oos.writeObject(strings);
		} finally {
			try {
				if (oos != null)
					oos.close();
			} finally {
				fos.close();
			}
		}
		
	}
	
}
