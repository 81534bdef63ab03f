/*
 * Drives the unlock-time screens SelectUnlockHours and SetUnlockHours and checks what they write
 * to the default shared preferences and which screen they open next. Each screen is built with the
 * extra lockedpackage set to com.game, and assertOpensUnlock checks the stored value and then that
 * UnlockActivity was started with that same package. A chosen span is first written to
 * DEVICE_CONTROL_PREHOURS; only a matching PIN on UnlockActivity copies it to
 * DEVICE_CONTROL_HOURS, the value that also seeds the time pickers.
 */
package com.lorlebex.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorlebex.devicelock.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ScreenTimeTest {
    private Application app;
    private SharedPreferences pref;

    @Before
    public void setUp() {
        // Every media source gets a 100 ms duration and no preparation delay, so sounds the
        // screens load can be prepared by Robolectric's media player shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> c) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are ready for clicks.
        return Robolectric.buildActivity(c, new Intent(app, c).putExtra("lockedpackage", "com.game")).setup();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent assertOpensUnlock(String key, String value) {
        // Spans are stored as hours:minutes with no zero padding, e.g. 0:45 or 3:5.
        assertEquals(value, pref.getString(key, null));
        // Activities the screens start are recorded on the application and taken here one at a
        // time; null means none was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.game", next.getStringExtra("lockedpackage"));
        return next;
    }

    @Test
    public void selectUnlockHoursShowsTimeLeftAndStoresPreset() {
        // Stored as hours:minutes:seconds, the time left is split over the three text views.
        pref.edit().putString("DEVICE_CONTROL_LEFT_UNLOCK", "1:2:3").commit();
        SelectUnlockHours a = open(SelectUnlockHours.class).get();
        assertEquals("1", text(a, R.id.hoursText));
        assertEquals("2", text(a, R.id.minutesText));
        assertEquals("3", text(a, R.id.secondsText));
        a.findViewById(R.id.preSetTime3Btn).performClick();
        assertTrue(a.isFinishing());
        // The third preset stores 45 minutes as 0:45.
        assertOpensUnlock("DEVICE_CONTROL_PREHOURS", "0:45");
    }

    @Test
    public void disableStoresZeroAndReportsOpensAppActivityOnly() {
        SelectUnlockHours a = open(SelectUnlockHours.class).get();
        a.findViewById(R.id.reportsBtn).performClick();
        // Reports opens AppActivity but writes no span and keeps this screen open.
        assertEquals(AppActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(pref.getString("DEVICE_CONTROL_PREHOURS", null));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.disableBtn).performClick();
        // Disable stores a zero span, 0:0, and still goes on to UnlockActivity.
        assertOpensUnlock("DEVICE_CONTROL_PREHOURS", "0:0");
    }

    @Test
    public void moreOpensPickerSeededFromStoredHoursAndSetStoresPick() {
        // The picker is seeded from the span in force, DEVICE_CONTROL_HOURS, not from the pending
        // one.
        pref.edit().putString("DEVICE_CONTROL_HOURS", "2:15").commit();
        SelectUnlockHours a = open(SelectUnlockHours.class).get();
        a.findViewById(R.id.preSetTime6Btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TimePicker picker = d.findViewById(R.id.timePicker);
        assertEquals(2, (int) picker.getCurrentHour());
        assertEquals(15, (int) picker.getCurrentMinute());
        // Opening the dialog starts nothing; only Set does.
        assertNull(shadowOf(app).getNextStartedActivity());
        picker.setCurrentHour(1);
        picker.setCurrentMinute(30);
        d.findViewById(R.id.setBtn).performClick();
        assertOpensUnlock("DEVICE_CONTROL_PREHOURS", "1:30");

        // A second screen checks that Cancel closes the dialog and leaves the earlier 1:30 in
        // place.
        SelectUnlockHours b = open(SelectUnlockHours.class).get();
        b.findViewById(R.id.preSetTime6Btn).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.cancelBtn).performClick();
        assertFalse(d.isShowing());
        assertEquals("1:30", pref.getString("DEVICE_CONTROL_PREHOURS", null));
    }

    private static boolean showsEndIn(Activity a, int minutes) {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        String shown = ((TextView) a.findViewById(R.id.nextlocktimeText)).getText().toString();
        // The expected end is now plus the span, e.g. 2:15 gives 135 minutes.
        long end = System.currentTimeMillis() + minutes * 60000L;
        // The screen computed its end a little earlier and a minute boundary may have passed
        // since, so one minute less is accepted too.
        return shown.equals(f.format(new Date(end))) || shown.equals(f.format(new Date(end - 60000)));
    }

    @Test
    public void setUnlockHoursFollowsPickerAndOkSpanIsAppliedAfterPin() {
        // HOURS and PREHOURS differ so the test shows which one seeds the picker; the Pin is
        // stored for UnlockActivity to check.
        pref.edit().putString("DEVICE_CONTROL_HOURS", "2:15").putString("DEVICE_CONTROL_PREHOURS", "0:45").commit();
        app.getSharedPreferences("Passwords_Setting", 0).edit().putString("Pin", "1234").commit();
        SetUnlockHours a = open(SetUnlockHours.class).get();
        assertEquals("2", text(a, R.id.hoursText));
        assertEquals("15", text(a, R.id.minutesText));
        assertTrue(showsEndIn(a, 135));
        TimePicker picker = a.findViewById(R.id.timePicker);
        // Changing the picker updates the texts and the end time with no click: 3:05 gives 185
        // minutes.
        picker.setCurrentHour(3);
        picker.setCurrentMinute(5);
        assertEquals("3", text(a, R.id.hoursText));
        assertEquals("5", text(a, R.id.minutesText));
        assertTrue(showsEndIn(a, 185));
        a.findViewById(R.id.okBtn).performClick();
        assertTrue(a.isFinishing());
        Intent next = assertOpensUnlock("DEVICE_CONTROL_PREHOURS", "3:5");
        // The Intent that Ok started is built into an UnlockActivity, which shows the pending
        // hours.
        Activity unlock = Robolectric.buildActivity(UnlockActivity.class, next).setup().get();
        assertEquals("3", text(unlock, R.id.hoursText));
        for (int key : new int[] { R.id.number1Btn, R.id.number2Btn, R.id.number3Btn, R.id.number4Btn })
            unlock.findViewById(key).performClick();
        // Only after the four PIN keys match is the pending 3:5 applied as DEVICE_CONTROL_HOURS.
        assertEquals("3:5", pref.getString("DEVICE_CONTROL_HOURS", null));
    }

    @Test
    public void setUnlockHoursCancelClosesWithoutStoring() {
        SetUnlockHours a = open(SetUnlockHours.class).get();
        ((TimePicker) a.findViewById(R.id.timePicker)).setCurrentHour(4);
        // Cancel after changing the picker stores nothing and starts nothing.
        a.findViewById(R.id.cancelBtn).performClick();
        assertTrue(a.isFinishing());
        assertNull(pref.getString("DEVICE_CONTROL_PREHOURS", null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
