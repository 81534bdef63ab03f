/*
 * Runs off the UI thread: fills the main activity's appInfoList from its loader, removes each item
 * whose package appears in excludedPackages, calls MainActivity.moveLockedAppsToTop, and only then
 * sends empty message 0 to the activity's handler to signal completion.
 */
package com.lorlebex.applock;

import com.lorlebex.android.apps.AppItem;

import java.util.Arrays;
import java.util.Iterator;

final class LoadAppsThread extends Thread {

    final MainActivity activity;

    LoadAppsThread(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        this.activity.appInfoList = this.activity.appInfoLoader.loadApps();
        // Remove excluded packages from the list
        Iterator<AppItem> iterator = this.activity.appInfoList.iterator();
        while (iterator.hasNext()) {
            AppItem next = iterator.next();
            if (Arrays.asList(this.activity.excludedPackages).contains(next.getPackageName())) {
                iterator.remove();
            }
        }
        MainActivity.moveLockedAppsToTop(this.activity);
        this.activity.handler.sendEmptyMessage(0);
    }
}
