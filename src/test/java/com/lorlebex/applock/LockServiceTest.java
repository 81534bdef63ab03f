/*
 * Exercises LockAppService under Robolectric. The top activity is faked through the shadow
 * ActivityManager's task list, and time is advanced on the paused main looper so the service's
 * monitor ticks. Assertions read the service's effects: usage rows in AppLockDatabase, the
 * remaining-time string and ongoing notification 518, lock screens started through the shadow
 * application, and whether ScreenActionReceiver is registered. Default preferences carry the
 * screen-time state the helpers set up: DEVICE_CONTROL_HOURS as "h:m" and
 * DEVICE_CONTROL_LAST_UNLOCK in epoch millis. The alarm and boot receivers that start the service
 * are covered too.
 */
package com.lorlebex.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lorlebex.android.database.AppLockDatabase;
import com.lorlebex.android.pattern.UnlockPatternActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedMessageQueue;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private Application app;
    private SharedPreferences pref;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceManager.getDefaultSharedPreferences(app);
        shadowApp = shadowOf(app);
    }

    private ServiceController<LockAppService> start() {
        // Calls create() and then startCommand with flags 0 and start id 1, the order a started
        // service sees.
        return Robolectric.buildService(LockAppService.class).create().startCommand(0, 1);
    }

    // puts pkg on top and lets the monitor tick for the given seconds
    private void top(String pkg, int seconds) {
        top(new ComponentName(pkg, pkg + ".Main"), seconds);
    }

    // puts one of this app's screens on top
    private void top(Class<?> screen, int seconds) {
        top(new ComponentName(app, screen), seconds);
    }

    private void top(ComponentName activity, int seconds) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Advances the main looper clock by the given seconds, so every runnable due in that
        // window runs while this activity is reported as top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void unlockedMinutesAgo(int minutes) {
        // "1:0" is a one-hour span with the unlock set the given minutes ago; for example 30
        // leaves about half an hour, and 61 means the time is already up.
        pref.edit().putString("DEVICE_CONTROL_HOURS", "1:0")
                .putLong("DEVICE_CONTROL_LAST_UNLOCK", System.currentTimeMillis() - minutes * 60000L).commit();
    }

    private int rows(String pkg) {
        // Reads every recorded row between time 0 and Long.MAX_VALUE and counts those whose column
        // 1 equals the package.
        Cursor c = new AppLockDatabase(app).queryActivity(new long[] {0, Long.MAX_VALUE});
        int n = 0;
        while (c.moveToNext()) if (pkg.equals(c.getString(1))) n++;
        c.close();
        return n;
    }

    // the lock screen started since the last call, or null
    private String locked(Class<?> screen) {
        // Consumes the next started activity from the shadow queue, so each call sees only starts
        // after the previous one, and null means nothing new was started.
        Intent i = shadowApp.getNextStartedActivity();
        if (i == null) return null;
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // The lock screen is launched from a service, not from an activity, so it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return i.getStringExtra("lockedpackage");
    }

    private boolean screenReceiverRegistered() {
        return shadowApp.getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof ScreenActionReceiver);
    }

    private String locked() {
        return locked(UnlockActivity.class);
    }

    @Test
    public void alarmStartsServiceAndBootSetsRepeatingAlarm() {
        new StartLockAppAlarmReceiver().onReceive(app, new Intent());
        assertEquals(LockAppService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        new StartLockAppBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The boot receiver must schedule a repeating alarm every 5000 ms whose PendingIntent
        // targets StartLockAppAlarmReceiver, the receiver shown above to start the service.
        assertEquals(5000L, alarm.getIntervalMs());
        assertEquals(StartLockAppAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void serviceWatchesTopAppCountsDownAndCancelsNotificationOnDestroy() {
        unlockedMinutesAgo(30);
        ServiceController<LockAppService> service = start();
        assertTrue(screenReceiverRegistered());
        top("com.game", 1);
        assertEquals(1, rows("com.game"));
        // With 30 of 60 minutes used and one more tick elapsed, the remaining time falls just
        // under 30 minutes, so the text starts "0:29:".
        assertTrue(pref.getString("DEVICE_CONTROL_LEFT_UNLOCK", "").startsWith("0:29:"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The countdown is posted as notification 518; it must be ongoing while the service runs
        // and gone after destroy.
        Notification n = shadowOf(nm).getNotification(518);
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).startsWith("0 hours 29 minutes"));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNull(locked());

        service.destroy();
        assertNull(shadowOf(nm).getNotification(518));
        assertFalse(screenReceiverRegistered());
    }

    @Test
    public void screenOnOpensLockScreenWhenSet() {
        unlockedMinutesAgo(0);
        start();
        // Without PREF_SCREENON a screen-on broadcast starts nothing; once the flag is true, the
        // same broadcast starts UnlockActivity with an empty locked-package extra.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(locked());
        pref.edit().putBoolean("PREF_SCREENON", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", locked());
    }

    @Test
    public void recordsUsageOnlyWhenTopAppChanges() {
        unlockedMinutesAgo(0);
        start();
        // Usage is recorded once per change of top app, not per second: game, mail, game gives two
        // game rows and one mail row even though the game stayed on top for three seconds.
        top("com.game", 3);
        top("com.mail", 2);
        top("com.game", 1);
        assertEquals(2, rows("com.game"));
        assertEquals(1, rows("com.mail"));
    }

    @Test
    public void locksLockedAppsWithTheChosenStyle() {
        unlockedMinutesAgo(0);
        new AppLockDatabase(app).insertLockedApp("Game", "com.game");
        start();
        // Only packages inserted with insertLockedApp are locked while the time is not up, and
        // com.mail is not in that table.
        top("com.mail", 2);
        assertNull(locked());
        top("com.game", 1);
        assertEquals("com.game", locked());
        // Back on the lock screen opens SelectUnlockHours; Back there shows the game: locked again
        top(UnlockActivity.class, 1);
        top(SelectUnlockHours.class, 1);
        top("com.game", 1);
        assertEquals("com.game", locked());
        // Back, a span, then the right PIN: the game stays open
        top(UnlockActivity.class, 1);
        top(SelectUnlockHours.class, 1);
        top(UnlockActivity.class, 1);
        top("com.game", 2);
        assertNull(locked());
        // Setting PREF_LOCK_STYLE to "Pattern" changes which lock screen is started; mail is put
        // on top first so the game's return counts as a change.
        pref.edit().putString("PREF_LOCK_STYLE", "Pattern").commit();
        top("com.mail", 1);
        top("com.game", 1);
        assertEquals("com.game", locked(UnlockPatternActivity.class));
    }

    @Test
    public void timeUpLocksTopAppOnceButNeverThisApp() {
        // A span that ran out 61 minutes ago means time is up. The app's own package is exempt,
        // and each other app that comes to the top is locked once.
        unlockedMinutesAgo(61);
        start();
        top(app.getPackageName(), 2);
        assertNull(locked());
        top("com.game", 3);
        assertEquals("com.game", locked());
        assertNull(locked());
        top(UnlockActivity.class, 1); // the lock screen itself
        // After the lock screen itself was on top, returning to the same game does not lock again,
        // while mail and then the game each trigger a new lock.
        top("com.game", 2);
        assertNull(locked());
        top("com.mail", 1);
        assertEquals("com.mail", locked());
        top("com.game", 1);
        assertEquals("com.game", locked());
    }

    @Test
    public void noTimeLockWhenControlDisabled() {
        unlockedMinutesAgo(61);
        // With DEVICE_CONTROL_ENABLE false, the expired span is ignored and no remaining-time
        // string is ever written.
        pref.edit().putBoolean("DEVICE_CONTROL_ENABLE", false).commit();
        start();
        top("com.game", 2);
        assertNull(locked());
        assertNull(pref.getString("DEVICE_CONTROL_LEFT_UNLOCK", null));
    }

    @Test
    public void secondStartDoesNotDoubleTheWatcherOrTheReceiver() {
        ServiceController<LockAppService> service = start();
        top("com.game", 1);
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        // Records the main queue length while one watcher is running; a second startCommand must
        // not add another repeating runnable, so the length after more ticks stays the same.
        int size = queue.internalGetSize();
        service.startCommand(0, 2);
        top("com.game", 3);
        assertEquals(size, queue.internalGetSize());
        service.destroy();
        // A single destroy unregisters the receiver, which holds only if the second start did not
        // register it again.
        assertFalse(screenReceiverRegistered());
    }
}
