/*
 * Exercises the settings screens and checks that each choice is stored in the default shared
 * preferences and takes effect on the lock screens it affects. Screens are reached the way the app
 * reaches them: next() takes the activity the last action started from the application's queue,
 * and open() checks its class, builds it and idles the main looper. press() and draw() give PIN
 * and pattern input by touching the views, and the sounds counter, raised by the media info
 * provider, tells whether a key press loaded a sound.
 */
package com.lorlebex.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lorlebex.android.pattern.LoginActivity;
import com.lorlebex.devicelock.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private SharedPreferences prefs;
    /**
     * Raised once for each media source looked up; a test resets it before the presses it counts.
     */
    private int sounds;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(s -> { sounds++; return new ShadowMediaPlayer.MediaInfo(100, 0); });
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, i).setup().get();
        // Idling runs work the screen posted during setup, such as fragment changes or further
        // activity starts.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private void press(Activity a, String digits) {
        // Each digit is found by resource name, e.g. '5' clicks number5Btn; the ids are looked up
        // under the com.lorlebex.devicelock package.
        for (char c : digits.toCharArray())
            a.findViewById(a.getResources().getIdentifier("number" + c + "Btn", "id", "com.lorlebex.devicelock")).performClick();
    }

    private void draw(Activity a) { // pattern 0-1-2 along the top row
        View v = a.findViewById(R.id.mLocusPassWordView);
        // The 3x3 grid is taken to be square and centred in the view, and y is the centre of the
        // top row: for a 480x600 view, cell is 160 and y is 60 + 80 = 140.
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f, y = (v.getHeight() - 3 * cell) / 2 + cell / 2;
        for (int k = 0; k < 4; k++) {
            int act = k == 0 ? MotionEvent.ACTION_DOWN : k == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // min(k, 2) keeps the last move and the release on the third cell, so x is 80, 240,
            // 400, 400 in the 480-wide example.
            float x = (v.getWidth() - 3 * cell) / 2 + (Math.min(k, 2) + 0.5f) * cell;
            v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), act, x, y, 0));
        }
    }

    @Test
    public void settingsHeadersAndOptionsTakeEffectOnPinKeys() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity may start a screen on create; clearing the queue makes next() return the
        // settings screen.
        shadowOf(app).clearNextStartedActivities();
        m.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        FragmentPreferences fp = open(FragmentPreferences.class, next());
        List<PreferenceActivity.Header> h = new ArrayList<>();
        // The header order is relied on: 0 opens SettingsActivity, 1 opens BackgroundsActivity, 2
        // shows the options fragment in place.
        fp.onBuildHeaders(h);
        fp.onHeaderClick(h.get(0), 0);
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
        fp.onHeaderClick(h.get(1), 1);
        assertEquals(BackgroundsActivity.class.getName(), next().getComponent().getClassName());
        fp.onHeaderClick(h.get(2), 2);
        // The fragment change is posted, so the looper is idled before the fragment is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment options = (PreferenceFragment) fp.getFragmentManager().getFragments().get(0);
        ListView list = options.getView().findViewById(android.R.id.list);
        list.performItemClick(null, 0, 0); // Vibrate
        assertTrue(prefs.getBoolean("PREF_VIBRATE", false));

        // Reset because earlier screens may have loaded sounds; one key press should then add
        // exactly one.
        sounds = 0;
        press(open(CheckPinActivity.class, new Intent(app, CheckPinActivity.class)), "1");
        // With vibration on, a single key press vibrates for 100 ms.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(1, sounds);
        list.performItemClick(null, 1, 1); // Disable sound
        press(open(CheckPinActivity.class, new Intent(app, CheckPinActivity.class)), "1");
        // With sound disabled the count stays at 1.
        assertEquals(1, sounds);
    }

    @Test
    public void lockStyleSwitchesBothWaysThroughSettings() {
        SettingsActivity s = open(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        // PIN is the lock style when none is stored.
        assertTrue(((android.widget.CheckBox) s.findViewById(R.id.pinlockCheckbox)).isChecked());
        s.findViewById(R.id.patternlockCheckbox).performClick();
        // Here the pattern check screen goes on to the setting screen without any drawing.
        open(com.lorlebex.android.pattern.CheckPatternActivity.class, next());
        Activity set = open(com.lorlebex.android.pattern.SetPasswordActivity.class, next());
        draw(set);
        set.findViewById(R.id.tvSave).performClick();
        // The second setting screen asks for the pattern again; drawing the same 0-1-2 confirms it
        // and switches the style.
        draw(open(com.lorlebex.android.pattern.SetPasswordActivity.class, next()));
        assertEquals("PATTERN", prefs.getString("PREF_LOCK_STYLE", "PIN"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the pattern style, MainActivity sends the user to the pattern LoginActivity.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        s = open(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        assertTrue(((android.widget.CheckBox) s.findViewById(R.id.patternlockCheckbox)).isChecked());
        s.findViewById(R.id.pinlockCheckbox).performClick();
        // The current PIN is written after the click but before the check screen is built, so that
        // screen accepts 1234.
        app.getSharedPreferences("Passwords_Setting", 0).edit().putString("Pin", "1234").commit();
        press(open(CheckPinActivity.class, next()), "1234");
        // The new PIN is entered twice, on two setting screens, before PIN is stored as the style.
        press(open(SetPasswordActivity.class, next()), "5678");
        press(open(SetPasswordActivity.class, next()), "5678");
        assertEquals("PIN", prefs.getString("PREF_LOCK_STYLE", ""));
    }

    @Test
    public void backgroundChoiceIsStoredAndShown() {
        BackgroundsActivity b = open(BackgroundsActivity.class, new Intent(app, BackgroundsActivity.class));
        ListView list = b.findViewById(R.id.bg_list);
        assertEquals(4, list.getAdapter().getCount());
        View row = null;
        for (int k = 0; k < 4; k++) {
            row = list.getAdapter().getView(k, null, list);
            // Each of the four rows shows a bitmap preview.
            assertNotNull(((BitmapDrawable) row.findViewById(R.id.bg_1).getBackground()).getBitmap());
        }
        list.getAdapter().getView(2, null, list).performClick();
        // The zero-based position is stored as a string, so position 2 stores 2.
        assertEquals("2", prefs.getString("PREF_BACKGROUND", ""));
        assertTrue(b.isFinishing());
        View bg = open(CheckPinActivity.class, new Intent(app, CheckPinActivity.class)).findViewById(R.id.bglayout);
        // Position 2 maps to drawable bg_3; matching constant states show the lock screen uses
        // that resource.
        assertSame(app.getDrawable(R.drawable.bg_3).getConstantState(), bg.getBackground().getConstantState());
    }

    @Test
    public void startActivityOpensLoginByLockStyle() {
        Robolectric.buildActivity(StartActivity.class).setup();
        // With no stored style the start screen opens the PIN login.
        assertEquals(LoginPinActivity.class.getName(), next().getComponent().getClassName());
        prefs.edit().putString("PREF_LOCK_STYLE", "PATTERN").commit();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void appPropertyComesFromRawApp() {
        // The value of the key is read from the raw resource app.
        assertEquals("support@feedback.example", AppUtils.getAppProperty(app, R.raw.app, "feedback_email"));
    }
}
