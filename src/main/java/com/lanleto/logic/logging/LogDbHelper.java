/*
 * Opens the Callmyname_Logs database, using DebugLogger.dbVersion as its schema version, and
 * creates the single logs table when the database is first created. onCreate also runs a one-time
 * step. Without an existing preferences file it only obtains the VersionTracker; otherwise it also
 * enables the missed call notifier and records a version change from 2.9 to the current version
 * name.
 */
package com.lanleto.logic.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanleto.logic.VersionTracker;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.util.AppManager;
import com.lanleto.util.PreferenceStore;

final class LogDbHelper extends SQLiteOpenHelper {
  public static final String TABLE_LOGS = "logs";
  public static final String ID = "_id";
  public static final String TIME = "time";
  public static final String LEVEL = "level";
  public static final String TAG = "Tag";
  public static final String DESCRIPTION = "description";
  public static final String IS_EXCEPTION = "IsException";

  /**
   * The query in DebugLogger names its columns, so the table's own column order here does not
   * affect reading.
   */
  private static final String DATABASE_CREATE = 
      "create table " + TABLE_LOGS + " (" + ID + " integer primary key autoincrement, " + TIME
          + " long not null, " + LEVEL + " text not null, " + TAG + " text not null, " + IS_EXCEPTION
          + " text not null, " + DESCRIPTION + " text not null" + ");";

  private static final String DATABASE_NAME = "Callmyname_Logs";

  LogDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DebugLogger.dbVersion);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL(DATABASE_CREATE);
    
    Context context = AppManager.getContext();
    try {
      PackageInfo pInfo = 
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      String version = pInfo.versionName;
      double previousversion = 2.9;
      if (!PreferenceStore.prefsFileExists()) {
        // install
        VersionTracker.getInstance();
      } else {
        // upgrade
        VersionTracker.getInstance();
        MissedCallNotifier.getInstance().enable();

        VersionTracker.recordVersionChange(String.valueOf(previousversion), version);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      DebugLog.logDebug(this, e.getMessage());
    }
  }

  /**
   * Empty, so a raised versionCode keeps the existing table and its rows.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  /**
   * Overriding with an empty body stops SQLiteOpenHelper's default exception when versionCode goes
   * down.
   */
  @Override
  public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }
}
