package com.lorlebex.applock;

import com.lorlebex.android.model.AppInfo;

import java.util.Arrays;
import java.util.Iterator;

final class LoadAppsThread extends Thread {

    final MainActivity activity;

    LoadAppsThread(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        this.activity.appList = this.activity.appLoader.loadApps();
        // Remove excluded packages from the list
        Iterator<AppInfo> iterator = this.activity.appList.iterator();
        while (iterator.hasNext()) {
            AppInfo next = iterator.next();
            if (Arrays.asList(this.activity.excludedPackages).contains(next.getPackageName())) {
                iterator.remove();
            }
        }
        MainActivity.access$1500(this.activity);
        this.activity.handler.sendEmptyMessage(0);
    }
}
