/*
 * Background service that keeps an ongoing notification and holds a TopActivityMonitor and a
 * ScreenActionReceiver. onCreate sets up the system services, the monitor, the notification object
 * and an AppLockDatabase. Each onStartCommand registers the receiver, starts the monitor and
 * keeps its intent. updateRemainingTime turns an hour span into an h/m/s countdown shown in the
 * notification and saved in preferences. onDestroy unregisters the receiver, starts the service
 * again with the kept intent if there is one, and removes the notification.
 */
package com.lorlebex.applock;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lorlebex.android.database.AppLockDatabase;
import com.lorlebex.devicelock.R;

@SuppressWarnings("deprecation")
public class LockAppService extends Service {
	Context context;
	private TopActivityMonitor lockTimer;
	private ScreenActionReceiver screenReceiver;
	private boolean serviceRunning = false;
	private int checkInterval = 10;

	private Intent restartIntent = null;

	NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;
	PendingIntent pendingIntent;
	Intent lockIntent;
	ActivityManager activityManager;
	AppLockDatabase usageTracker;
	/**
	 * A fixed id, so every notify call replaces the same notification and onDestroy can cancel it.
	 */
	int notificationId = 518;

	// shows the time left until the lock in the ongoing notification and stores it
	void updateRemainingTime(float startHours, float endHours, String lockedPackage) {
		// Example: start 10.0 and end 11.75 give a 1.75-hour span, so totalMinutes is 105,
		// hoursLeft 1, minutesLeft 45 and secondsLeft 6300 - 6300 = 0. Seconds are what is left
		// after the whole minutes.
		int totalMinutes = (int) ((endHours - startHours) * 60.0F);
		int hoursLeft = totalMinutes / 60;
		int secondsLeft = (int) ((endHours - startHours) * 3600.0F - totalMinutes * 60);
		int minutesLeft = totalMinutes % 60;
		// A negative span gives negative parts. Java integer division truncates toward zero, so
		// -0.5 hours gives 0 hours and -30 minutes, and the -30 is clamped to 0 here.
		if (hoursLeft < 0) {
			hoursLeft = 0;
		}
		if (minutesLeft < 0) {
			minutesLeft = 0;
		}
		if (secondsLeft < 0) {
			secondsLeft = 0;
		}
		lockIntent = new Intent(context, SelectUnlockHours.class);
		Bundle bundle = new Bundle();
		bundle.putString("lockedpackage", lockedPackage);
		lockIntent.putExtras(bundle);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent for this request, so the new
		// lockedpackage extra is the one delivered.
		pendingIntent = PendingIntent.getActivity(context, 0, lockIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		notificationBuilder.setContentTitle(hoursLeft + " hours " + minutesLeft + " minutes "
				+ secondsLeft + " seconds");
		notificationBuilder.setContentIntent(pendingIntent);
		notificationBuilder.setSmallIcon(R.drawable.power_lock_48);
		// The value returned by notificationBuilder is used as the Notification and changed
		// directly below.
		Notification notification = notificationBuilder.getNotification();
		// The ongoing and no-clear flags keep the notification from being dismissed by the user.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		// A custom layout replaces the content view, and both its icon and text open
		// SelectUnlockHours.
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.custom_notification);
		notification.contentView.setTextViewText(R.id.noText, hoursLeft
				+ " hrs " + minutesLeft + " min " + secondsLeft + " sec");
		notification.contentView.setOnClickPendingIntent(R.id.noIcon, pendingIntent);
		notification.contentView.setOnClickPendingIntent(R.id.noText, pendingIntent);
		notificationManager.notify(notificationId, notification);
		// Saved unpadded, for example "1:45:0".
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("DEVICE_CONTROL_LEFT_UNLOCK",
						hoursLeft + ":" + minutesLeft + ":" + secondsLeft).commit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		lockTimer = new TopActivityMonitor(this);

		// initializing notification, so it ready to be presented
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(
				this)
				.setContentTitle("0 hours 0 minutes 0 seconds")
				.setContentText("Time to lock the screen")
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.power_lock_48);

		usageTracker = new AppLockDatabase(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onStartCommand registered.
		screenReceiver.unregister(getApplicationContext());
		lockTimer.stop();
		// If a start intent was kept, the service is started again with it while being destroyed.
		if (this.restartIntent != null) {
			startService(restartIntent);
		}
		notificationManager.cancel(notificationId);

	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// Kept so onDestroy can start the service again with the same intent.
		this.restartIntent = intent;

		// The receiver is created on the first start command; register() ignores the repeats.
		if (screenReceiver == null) screenReceiver = new ScreenActionReceiver();
		screenReceiver.register(getApplicationContext());
		lockTimer.start();
		return super.onStartCommand(intent, 1, startId);
	}

}
