/*
 * LockAppService's watcher of the app on top. Once started it runs every second on the main
 * looper: it records each change of the top package as a usage row, and while
 * DEVICE_CONTROL_ENABLE holds it passes the hours since DEVICE_CONTROL_LAST_UNLOCK and the allowed
 * DEVICE_CONTROL_HOURS ("h:m") to updateRemainingTime. It shows the lock screen for the top package
 * when the time is up or when the package is in the locked-app list, never for this app's own
 * screens, and not again for the package it last locked until another app has come to the top.
 * While a lock screen (UnlockActivity, UnlockPatternActivity) is on top, that guard stays on the
 * app it covers, the last other package on top; any other screen of this app drops the guard, so
 * Back from the lock screen through SelectUnlockHours does not get past the lock.
 */
package com.lorlebex.applock;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lorlebex.android.pattern.UnlockPatternActivity;

import java.util.List;

final class TopActivityMonitor implements Runnable {
	private static final long INTERVAL = 1000L;
	private final LockAppService service;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running = false;
	private String lastPackage = "";
	private String lastLockedPackage = "";
	private String coveredPackage = "";

	TopActivityMonitor(LockAppService service) {
		this.service = service;
	}

	final void start() {
		if (!running) {
			running = true;
			handler.postDelayed(this, INTERVAL);
		}
	}

	final void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		handler.postDelayed(this, INTERVAL);
		List<ActivityManager.RunningTaskInfo> tasks = service.activityManager.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return;
		}
		String topPackage = tasks.get(0).topActivity.getPackageName();
		String topClass = tasks.get(0).topActivity.getClassName();
		long now = System.currentTimeMillis();
		boolean ownPackage = topPackage.equals(service.context.getPackageName());

		if (!topPackage.equals(lastPackage)) {
			lastPackage = topPackage;
			service.usageTracker.insertActivity(getLabel(topPackage), topPackage, now);
			if (!ownPackage && !topPackage.equals(lastLockedPackage)) {
				lastLockedPackage = "";
			}
		}
		if (!ownPackage) {
			coveredPackage = topPackage;
		} else if (topClass.equals(UnlockActivity.class.getName())
				|| topClass.equals(UnlockPatternActivity.class.getName())) {
			lastLockedPackage = coveredPackage;
		} else {
			lastLockedPackage = "";
		}

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(service.context);
		boolean timeUp = false;
		if (pref.getBoolean("DEVICE_CONTROL_ENABLE", true)) {
			String[] time = pref.getString("DEVICE_CONTROL_HOURS", "01:00").split(":");
			float allowedHours = Integer.parseInt(time[0]) + Integer.parseInt(time[1]) / 60.0F;
			float elapsedHours = (now - pref.getLong("DEVICE_CONTROL_LAST_UNLOCK", 0L)) / 3600000.0F;
			service.updateRemainingTime(elapsedHours, allowedHours, topPackage);
			timeUp = elapsedHours >= allowedHours;
		}

		if (!ownPackage && !topPackage.equals(lastLockedPackage)
				&& (timeUp || isLocked(topPackage))) {
			lastLockedPackage = topPackage;
			showLockScreen(pref, topPackage);
		}
	}

	private String getLabel(String packageName) {
		PackageManager packageManager = service.context.getPackageManager();
		try {
			return packageManager.getApplicationLabel(
					packageManager.getApplicationInfo(packageName, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return packageName;
		}
	}

	// The locked-app rows hold the package name in column 1.
	private boolean isLocked(String packageName) {
		Cursor cursor = service.usageTracker.queryLockedApps();
		boolean locked = false;
		while (cursor.moveToNext()) {
			if (packageName.equals(cursor.getString(1))) {
				locked = true;
			}
		}
		cursor.close();
		return locked;
	}

	// Starts the lock screen as ScreenActionReceiver does: UnlockActivity for the "PIN" style or
	// none, UnlockPatternActivity otherwise.
	private void showLockScreen(SharedPreferences pref, String packageName) {
		Class lockActivity = "PIN".equals(pref.getString("PREF_LOCK_STYLE", "PIN"))
				? UnlockActivity.class : UnlockPatternActivity.class;
		Intent dialogIntent = new Intent(service.context, lockActivity);
		Bundle bundle = new Bundle();
		bundle.putString("lockedpackage", packageName);
		dialogIntent.putExtras(bundle);
		dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.context.startActivity(dialogIntent);
	}
}
