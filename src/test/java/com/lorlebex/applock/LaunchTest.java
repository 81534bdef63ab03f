/*
 * Drives the app's launcher entry, which must resolve to MainActivity. On a first run with no
 * stored PIN, MainActivity starts LoginPinActivity for a result, and that screen in turn opens
 * SetPasswordActivity. A second case seeds a PIN and a fresh unlock time and expects
 * SelectUnlockHours instead. MediaPlayer media info is faked before each test so that screens
 * preparing media can be created under Robolectric.
 */
package com.lorlebex.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Application app;

    @Before
    public void setUp() {
        // Makes every data source report a 100 ms duration with no preparation delay, so
        // MediaPlayer use during activity setup finds media info instead of failing.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        app = RuntimeEnvironment.getApplication();
    }

    private Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is MainActivity, so the tests below exercise
        // the real start path rather than a directly built activity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void firstLaunchAsksForPinThenOpensPinSetup() {
        Activity main = launch();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginPinActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login is started for result with request code 100; receiveResult below reuses the
        // same intent so the shadow can match it to that request.
        assertEquals(100, login.requestCode);

        Robolectric.buildActivity(LoginPinActivity.class, login.intent).setup();
        assertEquals(SetPasswordActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the main screen waits for the login's result and closes on it
        assertFalse(main.isFinishing());
        // Feeding RESULT_OK with a "start" extra of "ok" back to the main screen is what makes it
        // finish.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("start", "ok"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchAfterUnlockOpensUnlockHours() {
        // A PIN stored in "Passwords_Setting" plus a last-unlock time of now is the state in which
        // launching skips the PIN screens.
        app.getSharedPreferences("Passwords_Setting", Context.MODE_PRIVATE).edit().putString("Pin", "1234").commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("DEVICE_CONTROL_LAST_UNLOCK", System.currentTimeMillis()).commit();
        assertEquals(SelectUnlockHours.class.getName(),
                shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
    }
}
