/*
 * Opens the daily usage report for the tapped row, passing AppActivity.showDailyReport the package
 * name and app name of the topApps record at the clicked position.
 */
package com.lorlebex.applock;

import android.view.View;
import android.widget.AdapterView;

import com.lorlebex.android.apps.UsageRecord;

final class AppItemClickListener implements AdapterView.OnItemClickListener {

    final AppActivity activity;

    AppItemClickListener(AppActivity appActivity) {
        this.activity = appActivity;
    }


    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppActivity.showDailyReport(this.activity, ((UsageRecord) this.activity.topApps.get(position)).getPackageName(), ((UsageRecord) this.activity.topApps.get(position)).getAppName());
    }
}
