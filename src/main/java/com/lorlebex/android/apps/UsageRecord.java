package com.lorlebex.android.apps;

/**
 * Holds one package's time in use and launch count, in the shape of the grouped rows from the
 * activity table.
 */
public final class UsageRecord {
  long timeInUse;
  int count;
  String appName;
  String packageName;

  public final long getTimeInUse() {
    return timeInUse;
  }

  public final void setCount(int count) {
    this.count = count;
  }

  public final void setTimeInUse(long timeInUse) {
    this.timeInUse = timeInUse;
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
