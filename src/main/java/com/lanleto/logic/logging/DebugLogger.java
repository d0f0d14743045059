/*
 * Keeps debug records in a local SQLite table. When constructed, it writes any rows left from an
 * earlier run to a timestamped text file in the app's private logfiles directory, then deletes
 * those rows. insertLog writes only while the logger is enabled; open enables it on a writable
 * database, and close disables it and closes the helper. The static dbVersion is set to the app's
 * versionCode before LogDbHelper is built, since the helper takes it as its schema version.
 */
package com.lanleto.logic.logging;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanleto.logic.Application;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppManager;
import com.lanleto.util.HashUtil;
import com.lanleto.util.LocationManager2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DebugLogger {

  private static String fileName = "debuglog";
  /**
   * Evaluated when the class is loaded, so Application.appContext must already be set by then.
   */
  private static final String logDirectory = 
      (Application.appContext.getDir("logfiles", Context.MODE_PRIVATE)).getPath();
  /**
   * Starts as debuglog.log. Each dump replaces fileName and this path with a timestamped name, and
   * because both are static the change is seen by every instance.
   */
  private static String logFilePath = logDirectory + "/" + fileName + ".log";

  SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
  private final Context context;
  private LogDbHelper dbHelper;
  private SQLiteDatabase database;
  /**
   * While true, insertLog returns -1 without writing; the constructor and open set it false, and
   * close sets it true.
   */
  private boolean disabled = true;
  /**
   * Schema version handed to LogDbHelper; the constructor sets it to the app's versionCode and
   * falls back to 1 when the package lookup fails.
   */
  static int dbVersion = 1;

  public DebugLogger(Context context) {
    this.context = context;

    Context appContext = Application.appContext;
    try {
      // Must run before LogDbHelper is created below, since its constructor passes dbVersion to
      // SQLiteOpenHelper; a raised versionCode then counts as a schema upgrade.
      DebugLogger.dbVersion = appContext
          .getPackageManager()
          .getPackageInfo(appContext.getPackageName(),
              0).versionCode;
    } catch (PackageManager.NameNotFoundException notFoundException) {
      DebugLogger.dbVersion = 1;
      notFoundException.printStackTrace();
    }

    dbHelper = new LogDbHelper(this.context);
    database = dbHelper.getReadableDatabase();
    disabled = false;
    // Rows still present at startup are written to a file and then deleted. The delete runs even
    // when the dump fails, since dumpLogsToFile catches its own exceptions.
    Cursor mCursor = queryLogs();
    if (mCursor != null) {
      dumpLogsToFile(mCursor);
      mCursor.close();
      database.delete(LogDbHelper.TABLE_LOGS, null, null);
    }
  }

  /**
   * Writes a header of app, device, user and location details, then one line per row: time, level,
   * tag, description, and a trailing true for exception rows. It ends with a note that the
   * database was not closed by the application. Failures are logged and swallowed, so the caller
   * cannot tell whether a file was written.
   */
  private void dumpLogsToFile(Cursor mCursor) {
    try {
      Date dateStringParse = new Date(System.currentTimeMillis());
      Context appContext = Application.appContext;
      PackageInfo pInfo =
          appContext.getPackageManager().getPackageInfo(
              appContext.getPackageName(),
              0);
      String version = pInfo.versionName;

      try {
        double lat2 = 0;
        double lng2 = 0;
        String packageName = appContext.getPackageName();
        String appVersion = pInfo.versionName;
        double lat = 0;
        double lng = 0;
        // Location lookup has its own try, so any exception here only prints a message and the
        // coordinates stay 0.
        try {
          LocationManager lm =
              (LocationManager) UIManager.getInstance().getContext()
                  .getSystemService(Context.LOCATION_SERVICE);
          Criteria criteria = new Criteria();
          criteria.setAccuracy(Criteria.ACCURACY_FINE);
          Location location =
              lm.getLastKnownLocation(lm.getBestProvider(criteria, true));
          if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
          }

          Location sloc = LocationManager2.getInstance().getLastLocation();
          if (sloc != null) {
            lat2 = sloc.getLatitude();
            lng2 = sloc.getLongitude();
          }

        } catch (Exception e) {
          System.err.println("Problem obtaining location (probably OK)");
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mmZ");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd,yyyy HH:mm");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        String resolverServer =
            prefs.getString("RESOLVESERVER", "");

        String appGroup =
            prefs.getString("APP_GROUP", "");
        boolean isDebug =
            (0 != (Application.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        StringBuffer baos = new StringBuffer();
        baos.append("Date: " + sdf.format(dateStringParse) + "\n");
        baos.append("App version: " + appVersion + "\n");
        baos.append("Device-model: " + Build.MODEL + "\n");
        baos.append("OS: Android\n");
        baos.append("OS Version: " + Build.VERSION.SDK_INT + "\n");
        baos.append("IMEI: " + AppManager.getDeviceId3() + "\n");
        baos.append("DID: " + HashUtil.md5(AppManager.getDeviceId3()) + "\n");
        baos.append("Debug-version: " + isDebug + "\n");
        baos.append("Attached-cname: " + CallerIdSettings.getInstance().getUserCname() + "\n");
        baos.append("Attached-cnamespace: " + CallerIdSettings.getInstance().getUserCnamespace()
            + "\n");
        baos.append("Attached-roid: " + CallerIdSettings.getInstance().getUserId() + "\n");
        baos.append("App-group: " + appGroup + "\n");
        baos.append("Last Update: " + sdf2.format(dateStringParse) + "\n");
        baos.append("Location: " + lat + "," + lng + "\n");
        baos.append("Stored location: " + lat2 + " " + lng2 + "\n");
        baos.append("Location services state: gpsEnabled="
            + LocationManager2.getInstance().isGpsEnabled()
            + ", networkEnabled="
            + LocationManager2.getInstance().isNetworkEnabled()
            + ", locationStatus="
            + LocationManager2.getInstance().getLocationStatus() + "\n");
        baos.append("Language: "
            + Application.getContext().getResources().getConfiguration().locale
                .getDisplayLanguage(Locale.ENGLISH)
            + "\n");
        baos.append("Resolver: " + resolverServer + "\n");
        baos.append("Package: " + packageName + "\n");
        baos.append("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
        baos.append("\n\n");
        // The file name is the current time as month-day-year hour-minute-second joined by
        // hyphens; a second dump within the same second gets the same path and overwrites that
        // file.
        dateFormat = new SimpleDateFormat("MM-dd-yyyy HH-mm-ss");
        fileName = dateFormat.format(dateStringParse);
        logFilePath = logDirectory + "/" + fileName + ".log";

        // Write the header and all stored records to the new log file
        File fLogFile = new File(logFilePath);
        fLogFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(fLogFile);
        OutputStreamWriter ow = new OutputStreamWriter(fos);
        try {

        // SimpleDateFormat prints the full year for a three-letter year field, and the
        // milliseconds separate records logged within one second.
        dateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss.SSS");
        while (mCursor.moveToNext()) {
          // Indexes follow the projection in queryLogs: 0 id, 1 time, 2 level, 3 tag, 4
          // description, 5 IsException; changing that order breaks these reads.
          Date timeStamp = new Date(mCursor.getLong(1));
          baos.append(dateFormat.format(timeStamp)).append(" ");
          baos.append(mCursor.getString(2)).append(" "); // LogLevel
          baos.append(mCursor.getString(3)).append(" "); // Tag
          baos.append(mCursor.getString(4)).append(" "); // Description
          String isException = mCursor.getString(5); // IsException
          // insertLog stores the flag as the text true or false, so only exception rows get the
          // extra word.
          if ("true".equals(isException)) {
            baos.append(isException); // IsException
          }
          baos.append("\n");

          // Once the buffer passes 10000 characters it is written out and emptied, so a large
          // table is not held in memory at once; the first flush also carries the header.
          if (baos.length() > 10000) {
            ow.append(baos.toString());
            baos.delete(0, baos.length());
          }
        }
        baos.append("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
        baos.append("DB was not closed by application\n");
        ow.append(baos.toString());

        } finally {
          ow.close();
          fos.close();
        }
      } catch (Exception e) {
        Log.e("SmartLog", e.getMessage());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Takes the database again from the helper, which reopens it after close, then deletes every
   * row.
   */
  public final void clearLogs() {
    database = dbHelper.getReadableDatabase();
    database.delete(LogDbHelper.TABLE_LOGS, null, null);
  }

  /**
   * Re-enables inserts on a writable database and returns this so the call can be chained.
   */
  public final DebugLogger open() {
    database = dbHelper.getWritableDatabase();
    disabled = false;
    return this;
  }

  public final void close() {
    disabled = true;
    dbHelper.close();
  }

  /**
   * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails or the logger
   * is disabled; the time column holds the current epoch milliseconds.
   */
  public final long insertLog(String level, String description, boolean isException, String tag) {
    long retVal = -1;
    if (!disabled) {
      Date date = new Date(System.currentTimeMillis());
      ContentValues initialValues = new ContentValues();
      initialValues.put(LogDbHelper.TIME, System.currentTimeMillis());
      initialValues.put(LogDbHelper.LEVEL, level);
      initialValues.put(LogDbHelper.TAG, tag);
      initialValues.put(LogDbHelper.DESCRIPTION, description);
      initialValues.put(LogDbHelper.IS_EXCEPTION, String.valueOf(isException));
      retVal = database.insert(LogDbHelper.TABLE_LOGS, null, initialValues);
    }
    return retVal;
  }

  /**
   * Selects every row with no filter or ordering; the caller owns the returned cursor and must
   * close it.
   */
  public final Cursor queryLogs() {
    return database.query(LogDbHelper.TABLE_LOGS, 
        new String[] {
          LogDbHelper.ID, 
          LogDbHelper.TIME, 
          LogDbHelper.LEVEL, 
          LogDbHelper.TAG,
          LogDbHelper.DESCRIPTION, 
          LogDbHelper.IS_EXCEPTION
        }, 
        null, 
        null, 
        null, 
        null, 
        null);
  }

}
