package com.lanleto.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lanleto.logic.UtilThread;
import com.lanleto.logic.logging2.ServiceLocator;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Manager for handling application level initialization and features such as the global handler
 * and static background thread. Must be initialized on the UI thread before use.
 */



public final class AppManager {

	/**
	 * Static reference to an android Context, saved at initialization.
	 */
	private static Context context = null;
	
	/**
	 * Handler that can be used to post {@link Runnable}s, bound to the current instance of
	 * Looper (should be the UI thread).
	 */
	private static Handler handler = null;

	/**
	 * Flag that is true if the instance has been initialized properly.
	 */
	private static boolean initialized = false;

	/**
	 * Flag that will indicate if debugging is enabled.
	 */
	private static Boolean debuggable = null;

	/**
	 * Locale of the current phone.
	 */
	private static Locale locale = null;
	

	/**
	 * Device ID of the phone
	 */
	
	private static String deviceId = null;
	
	/**
	 * Long running background thread.
	 */
	private static UtilThread worker = null;

	/**
	 * Initialize the manager, should be called on the UI thread, by the main Activity or by the
	 * main Application object.
	 *
	 * @param ctx A valid android Context, for direct access to that object.
	 */
	public static synchronized void init(final Context ctx) {
		// The worker is created only while initialized is false, so calls to init after a
		// successful one keep the single worker already running.
		if (!initialized) {
			worker = new UtilThread();
			worker.start();
		}

		// new Handler() binds to the calling thread's Looper, so init must run on the main thread
		// for post() to reach the UI thread.
		if (Looper.myLooper() == null || !Looper.myLooper().equals(Looper.getMainLooper())) {
			throw new RuntimeException("Please init on the UI thread");
		} else {
			context = ctx;
			handler = new Handler();
			try {
				final String sysProp = "persist.sys.language";
				// Reads the language through the getprop command; only the first output line is
				// used as the locale language. If the command cannot run, the IOException branch
				// falls back to the default locale.
				final Process locProp = Runtime.getRuntime().exec(new String[] { "getprop", sysProp });
				final BufferedReader in = new BufferedReader(new InputStreamReader(locProp.getInputStream()));
				final String propValue = in.readLine();
				locProp.destroy();
				locale = new Locale(propValue);
			} catch (IOException ioe) {
				locale = Locale.getDefault();
			}
			initialized = true;
		}
		
		// The device id is read again on every init call. A null id is stored as an empty string,
		// so after init getDeviceId3 never returns null.
		TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if(tManager!=null)
		{
			deviceId =  tManager.getDeviceId(); 
		}
		
		if(deviceId==null)
			deviceId="";
		
	}
	
	
	
	/**
	 * Returns the id cached by init: null before init has run, or an empty string if the device
	 * gave none.
	 */
	public static String getDeviceId3()
	{
		return deviceId;
		
	}

	/**
	 * Check that the manager has been initialized with proper fields.
	 * @return True if initialized properly.
	 */
	private static boolean checkInitialized() {
		// Throws instead of returning false, so the return value is always true.
		if (!initialized) throw new IllegalStateException("Manager not initialized");
		return true;
	}

	/**
	 * @return the worker
	 */
	public static UtilThread getWorker() {
		return worker;
	}

	/**
	 * Returns reference to the global handler instance.
	 *
	 * @return reference to the global handler.
	 */
	public static synchronized Handler getHandler() {
		// Does not check initialization, unlike post, and returns null before init.
		return handler;
	}

	/**
	 * Returns reference to the global Context instance.
	 *
	 * @return reference to the global context.
	 */
	public static Context getContext() {
		checkInitialized();
		return context;
	}

	/**
	 * Post the given task on the global handler if we can.
	 *
	 * @param task to be posted.
	 */
	public static void post(final Runnable task) {
		checkInitialized();
		handler.post(task);
	}

	/**
	 * Helper function to post a {@link Runnable} on the main thread.
	 *
	 * @param task Runnable to post.
	 */
	public static void runOnUiThread(final Runnable task) {
		// On the main thread the task runs inline, before this call returns. Otherwise it is
		// queued on the global handler, which needs init.
		if (AppManager.isOnMainThread()) {
			task.run();
		} else {
			AppManager.post(task);
		}
	}

	/**
	 * Post the given task on global handler with zero delay time.
	 *
	 * @param task to be posted.
	 */
	public static void postDelayed(final Runnable task) {
		checkInitialized();
		// A zero delay still queues the task; it never runs inline.
		handler.postDelayed(task, 0L);
	}


	/**
	 * Run a task in a newly created background thread.
	 * @param runner Runnable to run in a background thread.
	 */
	public static void runInBackground(final Runnable runner) {
		new Thread(runner).start();
	}

	/**
	 * Run the given {@link Runnable} in a named {@link Thread}.
	 *
	 * @param runner The {@link Runnable} to execute
	 * @param desiredThreadName The desired name for the underlying thread.
	 */
	public static void runInNamedThread(final Runnable runner, final String desiredThreadName) {
		final Thread t = new Thread(runner);
		// Named threads run at minimum priority, while runInBackground keeps the default priority.
		t.setPriority(Thread.MIN_PRIORITY);
		t.setName(desiredThreadName);
		t.start();
	}

	/**
	 * Start the given {@link AsyncTask} without parameters. From Honeycomb on execute() runs all
	 * tasks one after the other, so the task is started on the thread pool there.
	 *
	 * @param task the AsyncTask to start.
	 */
	public static void execute(final AsyncTask<Void, ?, ?> task) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}


	/**
	 * Helper function to check if application is in debug mode.
	 * @return True if debugging is enabled.
	 */
	public static final synchronized boolean isDebuggable() {
		// Read once from the application flags and cached; checkInitialized only runs on the first
		// call.
		if (debuggable == null) {
			checkInitialized();
			final boolean dbg = ( 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) );
			debuggable = new Boolean(dbg);
		}
		return debuggable.booleanValue();
	}

	/**
	 * Helper to check if a string is null or has length 0 synchronously.
	 *
	 * @param s String to check.
	 * @return True if s is null or empty.
	 */
	public static synchronized boolean isNullOrEmpty(final String s)	{
		return (s == null || s.length() <= 0);
	}

	/**
	 * Helper to close the given Closeable quietly without throwing anything.
	 *
	 * @param c a Closeable instance.
	 */
	public static final void closeQuietly(final Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Convert the given Bitmap to a png byte array.
	 * If the compression cannot be successfully made, returns null.
	 *
	 * @param map Bitmap to be compressed
	 * @return png data as a byte array, or null if the png compression failed.
	 */
	public static byte[] bitmapToPng(Bitmap map) {
		ByteArrayOutputStream stream = null;

		try	{
			stream = new ByteArrayOutputStream();
			// Quality 100 has no effect, because PNG is lossless.
			if (map.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
				return stream.toByteArray();
			}
		} catch (Exception e) {
		} finally	{
			closeQuietly(stream);
		}
		return null;
	}

	/**
	 * Quick test to detect if a List object is null or has zero elements.
	 *
	 * @param list List to check.
	 * @return True if the List is null or empty.
	 */
	public static boolean isListNullOrEmpty(final List<?> list) {
		return (list == null || list.size() == 0);
	}

	/**
	 * Get the device ID and return a hashed version of it.
	 *
	 * @return hash of the device ID.
	 */
	public static String getHashedDeviceId() {
		checkInitialized();
		final TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Reads the id directly from the telephony service rather than the value cached by init.
		final String realDeviceId = tManager.getDeviceId();
		return HashUtil.md5(realDeviceId);
	}

	/**
	 * Obtain the number of items in the cursor, or 0 if the cursor is null or closed.
	 *
	 * @param cursor A {@link Cursor} instance
	 * @return The number of elements in the cursor, or 0 if the cursor is null or closed.
	 */
	public static int getCountSafe(Cursor cursor) {
		int cursorSize = 0;
		// A closed cursor counts as 0 and is logged with the caller's stack trace, so getCount is
		// never called on it.
		if (cursor == null || cursor.isClosed()) {
			if (cursor != null) {
				ServiceLocator.getLogger().debug("", "Strange: Attempting to access a closed cursor \n" + Arrays.toString(Thread.currentThread().getStackTrace()));
			}
		} else {
			cursorSize = cursor.getCount();
		}
		return cursorSize;
	}
	
	 /**
     * Convenience method for converting a {@code List<Integer>} to an {@code int[]}.
     * 
     * @param ids {@code List<Integer>} to convert into an {@code int[]}.
     */
    public static final int[] toIntArray(List<Integer> ids) {
        // Null and empty lists both give a new zero-length array, never null. A null element
        // throws on unboxing.
        if (ids == null || ids.size() == 0) {
            return new int[0];
        }
        int[] array = new int[ids.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = ids.get(i).intValue();
        }
        return array;
    }
    
    public static boolean isOnMainThread()
	 {
    	// Compares threads directly, so it needs neither init nor a Looper on the caller.
    	return Looper.getMainLooper().getThread()
 		       == Thread.currentThread();
	 }
    
    
	}
