/*
 * Tests MainActivity's options menu and its Back handling. Each menu item is fired with a
 * RoboMenuItem, and the resulting intent is read from the shadow application. Share and feedback
 * must be wrapped in chooser intents with fixed titles, rate and license open direct intents, and
 * About shows a dialog whose feedback button opens the same chooser. Back shows a rate dialog: its
 * neutral button leaves PREF_FIRSTTIME_RATE unset, while the negative and positive buttons set it.
 */
package com.lorlebex.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlebex.devicelock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        // Makes every data source report a 100 ms duration so MainActivity can be set up with
        // media under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(100, 0));
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops any activities started during MainActivity's setup, so select() reads only the
        // intent the menu item produced.
        shadowOf(app).clearNextStartedActivities();
    }

    private Intent select(int id) {
        main.onOptionsItemSelected(new RoboMenuItem(id));
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent chosen(Intent chooser, String title) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // Returns the intent wrapped inside the chooser so its extras can be checked.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        assertTrue(chosen(select(R.id.action_share), "Share App Lock to").getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
        assertEquals("support@feedback.example",
                chosen(select(R.id.action_feedback), "Feedback ...").getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("market://details?id=com.example.applock", select(R.id.action_rate).getDataString());
        Intent eula = select(R.id.action_license);
        assertEquals(EULAActivity.class.getName(), eula.getComponent().getClassName());
        // EULAActivity's content root holds a ScrollView whose first child is the TextView
        // carrying the eula_text string.
        ScrollView sv = (ScrollView) ((android.view.ViewGroup) Robolectric.buildActivity(EULAActivity.class, eula).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.eula_text), ((TextView) sv.getChildAt(0)).getText().toString());

        select(R.id.action_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The About label text begins with the app name and version on its own line.
        assertTrue(((TextView) about.findViewById(R.id.aboutMainLabel)).getText().toString().startsWith("Device Lock 1.0\n"));
        about.findViewById(R.id.feedbackButton).performClick();
        chosen(shadowOf(app).getNextStartedActivity(), "Feedback ...");
    }

    private AlertDialog back() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private boolean rated(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Lets the click's posted work run before checking that the dialog closed and reading the
        // stored flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PREF_FIRSTTIME_RATE", false);
    }

    @Test
    public void backAsksForRateUntilStored() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(rated(back(), DialogInterface.BUTTON_NEUTRAL));
        assertTrue(rated(back(), DialogInterface.BUTTON_NEGATIVE));
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // Once the flag is stored, Back shows no new rate dialog, so the latest dialog is still
        // the previous one.
        assertSame(last, back());
        // Clearing every default preference removes the flag, so the dialog returns for the
        // positive case, which also opens the rate link.
        prefs.edit().clear().commit();
        assertTrue(rated(back(), DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.lorlebex.applock", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
