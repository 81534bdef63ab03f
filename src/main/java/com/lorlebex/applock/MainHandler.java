/*
 * Any message, whatever its contents, closes MainActivity's progress dialog and puts a new
 * AppListAdapter on its list view.
 */
package com.lorlebex.applock;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {
    public final void handleMessage(Message message) {
      activity.progressDialog.dismiss();
      activity.appAdapter = new AppListAdapter(activity);
      activity.listView.setAdapter(activity.appAdapter);
    }

    final MainActivity activity;

    MainHandler(MainActivity activity) {
      this.activity = activity;
    }
  }
