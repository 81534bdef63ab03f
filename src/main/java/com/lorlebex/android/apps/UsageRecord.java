package com.lorlebex.android.apps;

/**
 * Holds one package's start time and launch count, in the shape of the grouped rows from the
 * activity table.
 */
public final class UsageRecord {
  long startTime;
  int count;
  String appName;
  String packageName;

  public final long getStartTime() {
    return startTime;
  }

  public final void setCount(int count) {
    this.count = count;
  }

  public final void setStartTime(long l) {
    startTime = l;
  }

  public final void setAppName(String appName) {
    this.appName = appName;
  }

  public final int getCount() {
    return count;
  }

  public final void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public final String getAppName() {
    return appName;
  }

  public final String getPackageName() {
    return packageName;
  }
}
