/*
 * Holds one row of the app list: either an installed app's label, icon, package and flags, or a
 * section header when header is true. The header flag and initial name come only from the
 * constructor, while every other field is set afterwards through setters. Nothing here validates
 * values, so name and packageName stay null or empty until set.
 */
package com.lorlebex.android.apps;

import android.graphics.drawable.Drawable;

public final class AppItem {
  private String name;
  private Drawable icon;
  private String packageName;
  private boolean systemApp;
  /**
   * Has no setter, so whether a row is a header is fixed when the item is created.
   */
  private boolean header;
  private boolean checked;
  private boolean recommended;
  /**
   * Distinct from checked and recommended; the loader resets all three to false for each package.
   */
  private boolean locked;
  /**
   * Copied from PackageInfo.lastUpdateTime, in the same milliseconds-since-epoch units as
   * System.currentTimeMillis().
   */
  private long lastUpdateTime;

  public AppItem(String name, boolean header) {
    this.name = name;
    this.header = header;
  }

  public final long getLastUpdateTime() {
    return this.lastUpdateTime;
  }

  public final void setLastUpdateTime(long lastUpdateTime) {
    this.lastUpdateTime = lastUpdateTime;
  }

  public final boolean isLocked() {
    return this.locked;
  }

  public final void setLocked(boolean locked) {
    this.locked = locked;
  }


  public final Drawable getIcon() {
    return this.icon;
  }

  public final void setIcon(Drawable icon) {
    this.icon = icon;
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getPackageName() {
    return this.packageName;
  }

  public final void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public final boolean isSystemApp() {
    return this.systemApp;
  }

  public final void setSystemApp(boolean systemApp) {
    this.systemApp = systemApp;
  }

  public final boolean isChecked() {
    return this.checked;
  }

  public final void setChecked(boolean checked) {
    this.checked = checked;
  }

  public final void setRecommended(boolean recommended) {
    this.recommended = recommended;
  }

  public final boolean isRecommended() {
    return this.recommended;
  }

  public final boolean isHeader() {
    return this.header;
  }

  @Override
  public final String toString() {
    // Returns the bare name, so anything that renders items through toString shows the label, and
    // header rows show their section title.
    return this.name;
  }
}
