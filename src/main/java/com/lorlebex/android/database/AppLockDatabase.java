/*
 * Stores data in the SQLite file applock.db, schema version 2, in two tables. The lockedapp table
 * holds one row per lock insert, and the activity table holds one row per recorded app start time.
 * The query methods return open Cursors that the caller owns and must close. The time-range
 * queries take a two-element array whose first value is an inclusive start and whose second is an
 * exclusive end. A version bump drops and recreates both tables.
 */
package com.lorlebex.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AppLockDatabase extends SQLiteOpenHelper {
  public AppLockDatabase(Context context) {
    // Raising this number makes onUpgrade run on the next open, which wipes both tables.
    super(context, "applock.db", null, 2);
  }

  public final Cursor queryLockedApps() {
    SQLiteDatabase db = this.getReadableDatabase();
    String table = "lockedapp";
    String[] columns = null;
    String selection = null;
    String[] selectionArgs = null;
    String groupBy = null;
    String having = null;
    String orderBy = null;
    // With every argument null, the query returns all columns of all rows in storage order.
    Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    return cursor;
  }

  public final Cursor queryActivity(long[] timeRanges) {
    SQLiteDatabase db = this.getReadableDatabase();
    String table = "activity";
    String[] columns = null;
    // For example, {1000, 2000} matches start_time 1000 and 1999 but not 2000.
    String selection = "start_time>=" + timeRanges[0] + " and start_time<" + timeRanges[1];
    String[] selectionArgs = null;
    String groupBy = null;
    String having = null;
    // Rows come back oldest first.
    String orderBy = "start_time";
    Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    return cursor;
  }

  public final void deleteLockedApp(String packageName) {
    SQLiteDatabase db = this.getReadableDatabase();
    // Removes every row for the package, including duplicates left by repeated inserts.
    String sql = "delete from lockedapp where package_name=?";
    db.execSQL(sql, new Object[]{packageName});
  }

  public final void insertLockedApp(String appName, String packageName) {
    // The values are positional and must follow the column order app_name, package_name,
    // lock_status. With no unique constraint, locking the same package twice leaves two rows.
    String sql = "insert into lockedapp values(?,?,0);";
    SQLiteDatabase db = this.getReadableDatabase();
    db.execSQL(sql, new Object[]{appName, packageName});
  }

  public final void insertActivity(String appName, String packageName, long startTime) {
    // The startTime value is written into the SQL as a number literal, while the two names are
    // bound as arguments.
    String sql = "insert into activity values(?,?," + startTime + ");";
    SQLiteDatabase db = this.getReadableDatabase();
    db.execSQL(sql, new Object[]{appName, packageName});
  }

  public final Cursor queryAppUsageCounts(long[] timeRanges) {
    SQLiteDatabase db = this.getReadableDatabase();
    String table = "activity";
    // Returns one row per package, where times is the number of starts in the range. A package
    // started three times in the range returns times = 3.
    String[] columns = new String[]{"package_name", "count(*) as times"};
    String selection = "start_time>=" + timeRanges[0] + " and start_time<" + timeRanges[1];
    String[] selectionArgs = null;
    String groupBy = "package_name";
    String having = null;
    String orderBy = "package_name";
    Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    return cursor;
  }

  public final void deleteActivity(String packageName) {
    SQLiteDatabase db = this.getReadableDatabase();
    // Clears the package's whole history, regardless of time.
    String sql = "delete from activity where package_name=?";
    db.execSQL(sql, new Object[]{packageName});
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    // Neither table has a primary key or unique constraint.
    String createLockedApp = "create table lockedapp (app_name nvarchar(100),package_name nvarchar(100),lock_status int);";
    db.execSQL(createLockedApp);
    String createActivity = "create table activity (app_name nvarchar(100),package_name nvarchar(100),start_time long);";
    db.execSQL(createActivity);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The version numbers are not read, so any upgrade drops both tables and rebuilds them through
    // onCreate, losing all stored locks and activity.
    String sql;
    sql = "DROP TABLE IF EXISTS lockedapp ;";
    db.execSQL(sql);
    sql = "DROP TABLE IF EXISTS activity ;";
    db.execSQL(sql);
    onCreate(db);
  }
}
