/*
 * Records app log messages and turns them into report files for saving or emailing. Each logging
 * call can echo to logcat when debug output is on, and every call queues a record on a background
 * LogThread. Report writing reads the stored records through a cursor, writes them under a header
 * of device, app and location details into a timestamped file in the private logfiles directory,
 * and then clears the store. Trimming keeps the newest ten files, and the zip and email paths
 * bundle that directory into one archive on external storage. logFileName and logFilePath change
 * each time a report is written.
 */
package com.lanleto.logic.logging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.lanleto.logic.Application;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppManager;
import com.lanleto.util.HashUtil;
import com.lanleto.util.LocationManager2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DebugLog {

	/**
	 * Default base name only; writeLogReport replaces it with a timestamp each time it writes a
	 * report.
	 */
	private static String logFileName = "debuglog";
	/**
	 * Resolved once, when the class loads, from Application.appContext, so that context must
	 * already be set before DebugLog is first touched.
	 */
	private static final String logDirectory = Application.appContext.getDir("logfiles", 0).getPath();
	private static String logFilePath = logDirectory + "/" + logFileName + ".log";
	private static FileWriter logWriter;
	private static final String rootDirectory = Environment.getExternalStorageDirectory() + "/.com.lanleto."
			+ StringCache.get(StringKey.APP_NAME) + "/data";
	/**
	 * Upper bound on entries kept in logDirectory by trimOldLogs.
	 */
	private static final int MAX_LOG_FILES_CACHE = 10;

	/**
	 * Single consumer for every record posted by enqueue and for the close request sent by
	 * logAppClosed.
	 */
	private static final LogThread logThread = new LogThread("logger");
	/**
	 * Flushed only in logUncaughtCrash, where any failure of the flush is swallowed.
	 */
	private static BufferedWriter logBuffer = null;

	private static Object pendingLock = null;
	/**
	 * Gates only the logcat echo; records are queued whether or not it is set.
	 */
	private static boolean debugEnabled = false;

	/**
	 * The isAlive check keeps repeated calls from starting the thread twice, which Thread.start
	 * would reject with IllegalThreadStateException.
	 */
	public static void setDebugEnabled(boolean isEnabled) {
		debugEnabled = isEnabled;
		if (!logThread.isAlive()) {
			logThread.start();
		}
	}

	/**
	 * Stores the message and the rendered stack trace joined by a newline as one ERROR record;
	 * logcat gets the throwable itself.
	 */
	public static void logErrorWithTrace(Object callerClass, String log, Throwable tr) {
		if (debugEnabled) {
			Log.e(describeSource(callerClass), log, tr);
		}
		String stackTrace = getStackTrace(tr);
		enqueue(describeSource(callerClass), String.format("%s\n%s", log, stackTrace), "ERROR", true);
	}

	public static void logInfoWithTrace(Object callerClass, String log, Throwable tr) {
		if (debugEnabled) {
			Log.i(describeSource(callerClass), log, tr);
		}
		String stackTrace = getStackTrace(tr);
		// The trace variants pass true as the last enqueue argument at every level, unlike plain
		// logInfo and logWarn.
		enqueue(describeSource(callerClass), String.format("%s\n%s", log, stackTrace), "INFO", true);
	}

	public static void logWarnWithTrace(Object callerClass, String log, Throwable tr) {
		if (debugEnabled) {
			Log.w(describeSource(callerClass), log, tr);
		}
		String stackTrace = getStackTrace(tr);
		enqueue(describeSource(callerClass), String.format("%s\n%s", log, stackTrace), "WARN", true);
	}

	/**
	 * Of the plain message methods, only logError passes true as the last enqueue argument; info,
	 * debug, verbose and warn pass false.
	 */
	public static void logInfo(Object callerClass, String message) {
		if (debugEnabled) {
			Log.i(describeSource(callerClass), message);
		}
		enqueue(describeSource(callerClass), message, "INFO", false);
	}

	public static void logDebug(Object callerClass, String message) {
		if (debugEnabled) {
			Log.d(describeSource(callerClass), message);
		}
		enqueue(describeSource(callerClass), message, "DEBUG", false);
	}

	public static void logVerbose(Object callerClass, String message) {
		if (debugEnabled) {
			Log.v(describeSource(callerClass), message);
		}
		enqueue(describeSource(callerClass), message, "VERBOSE", false);
	}

	public static void logWarn(Object callerClass, String message) {
		if (debugEnabled) {
			Log.w(describeSource(callerClass), message);
		}
		enqueue(describeSource(callerClass), message, "WARN", false);
	}

	public static void logError(Object callerClass, String message) {
		if (debugEnabled) {
			Log.e(describeSource(callerClass), message);
		}
		enqueue(describeSource(callerClass), message, "ERROR", true);
	}

	/**
	 * Wraps the record in a LogRecordRequest and posts it as the obj of a Message, so the record
	 * is handled on logThread rather than the caller's thread.
	 */
	private static void enqueue(final String source, final String message, final String logLevel,
			final boolean toEmail) {
		LogRecordRequest logRecordRequest = new LogRecordRequest(message, source, logLevel, toEmail);
		Message msg = new Message();
		msg.obj = logRecordRequest;
		logThread.getHandler();
		logThread.initHandler();
		logThread.handler.sendMessage(msg);
	}

	/**
	 * Captures printStackTrace output into a string, cause chain included; a null throwable throws
	 * NullPointerException here.
	 */
	private static String getStackTrace(Throwable tr) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		String stackTrace = sw.toString();
		pw.close();
		return stackTrace;
	}

	public static void logException(Throwable tr) {
		if (debugEnabled) {
			tr.printStackTrace();
		}
		// Uses "EXCEPTION" as both the source and the level of the record.
		enqueue("EXCEPTION", "Caught Exception:\n" + "StackTrace:\n" + "~~~~~~~~~~~~~~~~~~~\n" + getStackTrace(tr),
				"EXCEPTION", true);
	}

	/**
	 * Ranks files by last-modified time and deletes the oldest until at most MAX_LOG_FILES_CACHE
	 * remain. With twelve files, the two oldest are removed. Nothing happens when the directory is
	 * missing or holds ten or fewer entries.
	 */
	private static void trimOldLogs() {
		File logDir = new File(logDirectory);
		if (logDir.exists()) {
			String[] logDirListing = logDir.list();
			if (logDirListing != null && logDirListing.length > MAX_LOG_FILES_CACHE) {
				TreeMap<String, String> dateSortedFiles = new TreeMap<String, String>();
				for (String filename : logDirListing) {
					File tmpFile = new File(logDirectory + "/" + filename);
					// Zero-padding the millisecond time to 19 digits makes string order match time
					// order, and appending the name keeps files with equal times from sharing a
					// key.
					dateSortedFiles.put(String.format(Locale.US, "%019d %s", tmpFile.lastModified(), filename), filename);
				}

				// firstKey is always the oldest entry. The delete result is ignored, so the map
				// shrinks even when a file cannot be removed.
				while (dateSortedFiles.size() > MAX_LOG_FILES_CACHE) {
					String oldestKey = dateSortedFiles.firstKey();
					File toDelete = new File(logDirectory + "/" + dateSortedFiles.get(oldestKey));
					toDelete.delete();
					dateSortedFiles.remove(oldestKey);
				}
			}
		}
	}

	/**
	 * Writes the current records to a fresh report file, trims, and only then zips every file in
	 * the log directory, so the archive holds at most ten files.
	 */
	public static void zipLogFiles() {
		try {
			Cursor cursor = LogThread.queryLogs();
			writeLogReport(cursor);
			trimOldLogs();

			// Create a zip file with all the log files included
			File zipLogFileDir = Environment.getExternalStorageDirectory();
			// createTempFile already creates a new empty file with a unique name. Deleting it and
			// calling createNewFile leaves an empty file at that same path, which the stream then
			// fills.
			File zipFile = File.createTempFile("debuglogs-all", ".zip", zipLogFileDir);
			if (zipFile.exists()) {
				zipFile.delete();
			}
			zipFile.createNewFile();

			FileOutputStream out = new FileOutputStream(zipFile);

			// Each log file becomes one entry under its bare name and is copied in 32 KB chunks
			// until read returns -1.
			ZipOutputStream zos = new ZipOutputStream(out);
			try {
			File logDir = new File(logDirectory);
			for (String logFileName : logDir.list()) {
				File logFile = new File(logDirectory + "/" + logFileName);
				FileInputStream fileReader = new FileInputStream(logFile);
				try {

				zos.putNextEntry(new ZipEntry(logFileName));

				int size = -1;
				byte[] b = new byte[32768];

				while ((size = fileReader.read(b, 0, b.length)) != -1) {
					zos.write(b, 0, size);
				}
				zos.closeEntry();
				} finally {
				fileReader.close();
				}
			}

			} finally {
			// The nested finally closes the underlying stream even if closing the zip stream
			// throws.
			try {
			zos.close();
			} finally {
			out.close();
			}
			}
			Toast.makeText(UIManager.getInstance().getContext(),
					"Created a zip file with the log files - " + zipFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(UIManager.getInstance().getContext(),
					"Failed creating zip file, please check wheter the device has a mounted sdcard", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}

	/**
	 * Builds the same archive as zipLogFiles but trims before writing the report, so the archive
	 * can hold up to eleven files. It then opens a send chooser with the zip attached as a file
	 * URI. Recipients are added only for a non-null, non-empty array. Every exception is caught
	 * and logged.
	 */
	public static void emailLogFiles(final String[] emailAddresses) {
		try {
			Cursor cursor = LogThread.queryLogs();
			trimOldLogs();
			writeLogReport(cursor);

			// Create a zip file with all the log files included
			File zipLogFileDir = Environment.getExternalStorageDirectory();
			File zipFile = File.createTempFile("debuglogs-all", ".zip", zipLogFileDir);
			if (zipFile.exists()) {
				zipFile.delete();
			}
			zipFile.createNewFile();

			FileOutputStream out = new FileOutputStream(zipFile);

			ZipOutputStream zos = new ZipOutputStream(out);
			try {
			File logDir = new File(logDirectory);
			for (String logFileName : logDir.list()) {
				File logFile = new File(logDirectory + "/" + logFileName);
				FileInputStream fileReader = new FileInputStream(logFile);
				try {

				zos.putNextEntry(new ZipEntry(logFileName));

				int size = -1;
				byte[] b = new byte[32768];

				while ((size = fileReader.read(b, 0, b.length)) != -1) {
					zos.write(b, 0, size);
				}
				zos.closeEntry();
				} finally {
				fileReader.close();
				}
			}

			} finally {
			try {
			zos.close();
			} finally {
			out.close();
			}
			}

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/html");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Log File");
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(zipFile));
			if (emailAddresses != null && emailAddresses.length>0) {
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddresses);
			}
			UIManager.getInstance().getContext()
					.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}

	/**
	 * The message depends on isFromUIThread. The record is queued as ERROR, and the writers are
	 * then flushed with all failures ignored, so a crash handler calling this cannot throw from
	 * here.
	 */
	public static void logUncaughtCrash(Throwable uncaughtThrowable, boolean isFromUIThread) {
		String stackTrace = getStackTrace(uncaughtThrowable);
		String source = "THREAD_CRASH";
		String log = "App CRASHED!";
		if (!isFromUIThread)
			log = "Worker Thread got unacaught excpetion!";
		if (debugEnabled) {
			Log.e(source, log, uncaughtThrowable);
		}
		enqueue(source, log + "\nUncaught Exception: \n" + "~~~~~~~~~~~~~~~~~~~~~~~~~~\n" + stackTrace, "ERROR", true);
		try {
			logBuffer.flush();
			logWriter.flush();
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a header, then streams every cursor row into a new file named in the form MM-dd-yyyy
	 * HH-mm-ss. Two reports in the same second write to the same path, and the later one
	 * overwrites the earlier. On success the stored records are cleared. The cursor is closed in
	 * every case.
	 */
	private static void writeLogReport(Cursor cursor) {
		try {
			SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss.SSS");
			Date currdate = new Date(System.currentTimeMillis());
			Context context = Application.appContext;
			PackageInfo pckInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String appversion = pckInfo.versionName;

			try {
				String packageName = context.getPackageName();
				appversion = pckInfo.versionName;

				// Both coordinate pairs stay 0 when there is no fix or when the location lookup
				// throws.
				double lat = 0;
				double lng = 0;
				double lat2 = 0;
				double lng2 = 0;
				try {
					LocationManager lm = (LocationManager) UIManager.getInstance().getContext()
							.getSystemService(Context.LOCATION_SERVICE);
					Criteria criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
					// getBestProvider is asked only for enabled providers that meet fine accuracy.
					Location location = lm.getLastKnownLocation(lm.getBestProvider(criteria, true));
					if (location != null) {
						lat = location.getLatitude();
						lng = location.getLongitude();
					}

					Location location2 = LocationManager2.getInstance().getLastLocation();
					if (location2 != null) {
						lat2 = location2.getLatitude();
						lng2 = location2.getLongitude();
					}

				} catch (Exception e2) {
					System.err.println("Problem obtaining location (probably OK)");
				}

				SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mmZ");
				SimpleDateFormat formatter2 = new SimpleDateFormat("MMM dd,yyyy HH:mm");

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				String resolveServer = prefs.getString("RESOLVESERVER", "");
				String appgroup = prefs.getString("APP_GROUP", "");
				// Renders as "true" or "false" from FLAG_DEBUGGABLE.
				String debugVersion = ((Application.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) + "";

				StringBuffer logLine = new StringBuffer();
				logLine.append("Date: " + formatter1.format(currdate) + "\n");
				logLine.append("App version: " + appversion + "\n");
				logLine.append("Device-model: " + Build.MODEL + "\n");
				logLine.append("OS: Android\n");
				logLine.append("OS Version: " + Build.VERSION.SDK_INT + "\n");
				logLine.append("IMEI: " + AppManager.getDeviceId3() + "\n");
				logLine.append("DID: "+HashUtil.md5(AppManager.getDeviceId3()) +"\n");
				logLine.append("Debug-version: " + debugVersion + "\n");
				logLine.append("Attached-cname: " + CallerIdSettings.getInstance().getUserCname() + "\n");
				logLine.append("Attached-cnamespace: " + CallerIdSettings.getInstance().getUserCnamespace() + "\n");
				logLine.append("Attached-roid: " + CallerIdSettings.getInstance().getUserId() + "\n");
				logLine.append("App-group: " + appgroup + "\n");
				logLine.append("Last Update: " + formatter2.format(currdate) + "\n");
				logLine.append("Location: " + lat + " " + lng + "\n");
				logLine.append("Stored location: " + lat2 + " " + lng2 + "\n");
				logLine.append("Location services state: gpsEnabled=" + LocationManager2.getInstance().isGpsEnabled()
						+ ", networkEnabled=" + LocationManager2.getInstance().isNetworkEnabled() + ", locationStatus="
						+ LocationManager2.getInstance().getLocationStatus() + "\n");

				logLine.append("Language: "
						+ Application.getContext().getResources().getConfiguration().locale.getDisplayLanguage(Locale.ENGLISH) + "\n");
				logLine.append("Resolver: " + resolveServer + "\n");
				logLine.append("Package: " + packageName + "\n");
				logLine.append("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
				logLine.append("\n\n");

				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH-mm-ss");
				logFileName = sdf.format(currdate);
				logFilePath = logDirectory + "/" + logFileName + ".log";
				File fileLog = new File(logFilePath);
				fileLog.createNewFile();
				FileOutputStream out = new FileOutputStream(fileLog);
				OutputStreamWriter fr = new OutputStreamWriter(out);
				try {
				SimpleDateFormat fsdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss.SSS");
				// Reads column 1 as a millisecond time and columns 2 to 5 as strings; column 0 is
				// not written.
				while (cursor.moveToNext()) {
					logLine.append(fsdf.format(new Date(cursor.getLong(1)))).append(" ");
					logLine.append(cursor.getString(2)).append(" ");
					logLine.append(cursor.getString(3)).append(" ");
					logLine.append(cursor.getString(4)).append(" ");
					logLine.append(cursor.getString(5)).append("\n");
					// Hands the builder to the writer once it passes 10000 characters and empties
					// it, so a large table is not held in memory all at once.
					if (logLine.length() > 10000) {
						// check buffer to prevent overflow
						fr.append(logLine.toString());
						logLine.delete(0, logLine.length());
					}
				}
				logLine.append("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
				logLine.append("\n");
				fr.append(logLine.toString());
				} finally {
				try {
				fr.close();
				} finally {
				out.close();
				}
				}
				// Runs only after the file is written and closed, so a failed write leaves the
				// records stored for the next report.
				LogThread.clearAll();
			} catch (Exception e) {
				Log.e("SmartLog", e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Queues a closing INFO record, writes the report and trims, then posts a CloseDbRequest last
	 * so that the query has already run when the close reaches the logger thread.
	 */
	public static void logAppClosed() {
		try {
			logInfo(DebugLog.class, "Application closed properly");
			Cursor cursor = LogThread.queryLogs();
			writeLogReport(cursor);
			trimOldLogs();
			CloseDbRequest closeDbRequest = new CloseDbRequest();
			Message msg = new Message();
			msg.obj = closeDbRequest;
			logThread.getHandler().sendMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A String passes through unchanged as the source, any other object gives the name of its
	 * runtime class, and null gives a fixed placeholder.
	 */
	private static String describeSource(Object callerClass) {
		String callerAsString = null;
		if (callerClass != null) {
			if (callerClass instanceof String) {
				callerAsString = (String) callerClass;
			} else {
				callerAsString = callerClass.getClass().getName();
			}
		} else {
			callerAsString = "CallmyName";
		}
		return callerAsString;
	}
}
