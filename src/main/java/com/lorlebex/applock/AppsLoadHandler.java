/*
 * Runs after AppsLoadThread signals: it dismisses the progress dialog and attaches a new
 * AppsLockAdapter built from the loaded apps.
 */
package com.lorlebex.applock;

import android.os.Handler;
import android.os.Message;

final class AppsLoadHandler extends Handler {
    public final void handleMessage(Message message) {
      activity.progressDialog.dismiss();
      // The adapter is created only here, after activity.apps has been filled and marked.
      activity.appsLockAdapter = new AppsLockAdapter(activity);
      activity.listView.setAdapter(activity.appsLockAdapter);
    }

    final AppsLockActivity activity;

    AppsLoadHandler(AppsLockActivity activity) {
      this.activity = activity;
    }
  }
