/*
 * Loads the installed apps off the main thread for AppsLockActivity. It marks the apps whose
 * package appears in lockedPackages as locked, then signals the activity's handler to build the
 * list.
 */
package com.lorlebex.applock;

import com.lorlebex.android.apps.AppItem;

import java.util.ArrayList;
import java.util.List;

final class AppsLoadThread extends Thread {
    public final void run() {
      activity.apps = activity.appListLoader.loadApps();

      // Package names are collected in the same order as apps, so an index found in packages
      // addresses the same item in apps.
      List packages = new ArrayList();
      for (int i = 0; i < activity.apps.size(); i++) {
        packages.add(((AppItem)activity.apps.get(i)).getPackageName());
      }
      // mark the apps whose package is in the locked list
      for (int k = 0; k < activity.lockedPackages.size(); k++) {
        // indexOf returns the first match or -1, so locked packages that are not among the loaded
        // apps are skipped.
        int index = packages.indexOf(activity.lockedPackages.get(k));
        if (index >= 0) {
          ((AppItem)activity.apps.get(index)).setLocked(true);
        }
      }
      // The message is sent only after marking, so the handler sees the final locked flags.
      activity.handler.sendEmptyMessage(0);
    }

    final AppsLockActivity activity;

    AppsLoadThread(AppsLockActivity activity)
    {
      this.activity = activity;
    }
  }
