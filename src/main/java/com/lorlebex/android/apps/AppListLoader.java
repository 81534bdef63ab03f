/*
 * Builds a flat list of every installed package, split into a user section and a system section.
 * Each loadApps call queries the PackageManager once, wraps each package in an AppItem with its
 * label, icon and update time, and sorts each section by label. Each section is preceded by a
 * header AppItem. The raw List always holds AppItem objects, user section first.
 */
package com.lorlebex.android.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppListLoader {
  /**
   * Taken from the context once at construction and reused by every loadApps call.
   */
  private PackageManager packageManager;

  public AppListLoader(Context context) {
    this.packageManager = context.getPackageManager();
  }

  public final List loadApps() {
    ArrayList<AppItem> apps = new ArrayList<AppItem>();
    ArrayList<AppItem> systemApps = new ArrayList<AppItem>();
    ArrayList<AppItem> userApps = new ArrayList<AppItem>();
    String logMsg = "";

    for (PackageInfo packageInfo : this.packageManager.getInstalledPackages(0)) {

      // The empty name is a placeholder that is replaced by the loaded label a few lines below.
      AppItem appItem = new AppItem("", false);
      String packageName = packageInfo.packageName;
      ApplicationInfo applicationInfo = packageInfo.applicationInfo;
      // The icon and label are loaded for every package, so each call costs time in proportion to
      // the number of installed packages.
      Drawable drawable = applicationInfo.loadIcon(this.packageManager);
      String appName = applicationInfo.loadLabel(this.packageManager).toString();
      long lastUpdateTime = packageInfo.lastUpdateTime;
      appItem.setName(appName);
      appItem.setPackageName(packageName);
      appItem.setIcon(drawable);
      appItem.setLastUpdateTime(lastUpdateTime);
      // true for updated system apps and for user apps
      boolean userApp =
        (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ? true :
          (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
      // A preinstalled app that has been updated carries both FLAG_SYSTEM and
      // FLAG_UPDATED_SYSTEM_APP, so userApp is true and it goes under User Apps. A preinstalled
      // app that was never updated carries only FLAG_SYSTEM and becomes a system app.
      appItem.setSystemApp(!userApp);
      appItem.setChecked(false);
      appItem.setRecommended(false);
      appItem.setLocked(false);
      if (appItem.isSystemApp()) {
        systemApps.add(appItem);
        String s = appItem.getName() + "(" + appItem.getPackageName() + ")\n";
        logMsg = logMsg + s;
        // The continue step keeps each package in exactly one of the two lists.
        continue;
      }
      userApps.add(appItem);
    }

    // The sort uses case-sensitive String.compareTo, so a label like "Zoo" sorts before "apple".
    Collections.sort(systemApps, new AppNameComparator());
    Collections.sort(userApps, new AppNameComparator());
    // Both headers are added even when a section is empty, so the result always has at least two
    // items.
    apps.add(new AppItem("User Apps", true));
    apps.addAll(userApps);
    apps.add(new AppItem("System Apps", true));
    apps.addAll(systemApps);
    return apps;
  }
}
