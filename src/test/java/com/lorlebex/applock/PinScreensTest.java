/*
 * Drives the PIN keypad screens by clicking digit buttons and checking what gets stored. A first
 * PIN is entered twice through SetPasswordActivity, which then opens QuestionAnswerSetupActivity.
 * Login, change-PIN and unlock screens are each checked with wrong and right PINs. The PIN sits in
 * "Passwords_Setting" under "Pin". A correct login or unlock copies DEVICE_CONTROL_PREHOURS into
 * DEVICE_CONTROL_HOURS and stamps DEVICE_CONTROL_LAST_UNLOCK, while a "0:0" span turns screen time
 * off instead.
 */
package com.lorlebex.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorlebex.devicelock.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {
	/**
	 * Indexed by digit, so KEYS[c - '0'] maps each character from '0' to '9' to its button.
	 */
	private static final int[] KEYS = { R.id.number0Btn, R.id.number1Btn, R.id.number2Btn, R.id.number3Btn,
			R.id.number4Btn, R.id.number5Btn, R.id.number6Btn, R.id.number7Btn, R.id.number8Btn, R.id.number9Btn };
	private Application app;
	private SharedPreferences pw, prefs;

	@Before
	public void setUp() {
		// Makes every data source report a 100 ms duration so screens preparing a MediaPlayer can
		// be created.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		app = RuntimeEnvironment.getApplication();
		pw = app.getSharedPreferences("Passwords_Setting", Context.MODE_PRIVATE);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Presses the keys ('*' deletes), then lets the 100 ms wrong-entry runnables run. */
	private static void press(Activity a, String keys) {
		for (char c : keys.toCharArray())
			a.findViewById(c == '*' ? R.id.numberstarBtn : KEYS[c - '0']).performClick();
		// Advancing 200 ms covers the 100 ms delayed work, so any clearing of the field has
		// happened by the time the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String nextStarted() {
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private Activity setPassword() {
		assertEquals(SetPasswordActivity.class.getName(), nextStarted());
		// Builds a fresh instance with no extras; the confirm step in the next test is reached
		// through this same call, so the screen's step comes from state kept outside the intent.
		return Robolectric.setupActivity(SetPasswordActivity.class);
	}

	@Test
	public void firstPinIsTypedTwiceThenAsksForSecurityQuestion() {
		Robolectric.buildActivity(LoginPinActivity.class).setup();
		press(setPassword(), "1234");
		Activity confirm = setPassword();
		assertEquals("Confirm new password", text(confirm, R.id.descriptionText));
		press(confirm, "5678");
		// A mismatched confirmation saves nothing and clears the field, and the matching retry
		// then saves "1234" and leaves "New" empty.
		assertEquals("Please confirm the new password!", ShadowToast.getTextOfLatestToast());
		assertEquals("", pw.getString("Pin", ""));
		assertEquals("", text(confirm, R.id.passwordText));
		press(confirm, "1234");
		assertEquals("1234", pw.getString("Pin", null));
		assertEquals("", pw.getString("New", null));
		assertTrue(confirm.isFinishing());
		assertEquals(QuestionAnswerSetupActivity.class.getName(), nextStarted());
	}

	@Test
	public void pinLoginReturnsOkAndStoresUnlockSpan() {
		pw.edit().putString("Pin", "1234").commit();
		prefs.edit().putString("DEVICE_CONTROL_PREHOURS", "2:30").commit();
		Activity a = Robolectric.setupActivity(LoginPinActivity.class);
		// "1239" is wrong; then "125*" deletes the 5 and leaves two masked digits, and "34"
		// completes 1234.
		press(a, "1239");
		assertEquals("Wrong password!", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.passwordText));
		press(a, "125*");
		assertEquals("**", text(a, R.id.passwordText));
		assertFalse(a.isFinishing());
		press(a, "34");
		assertTrue(a.isFinishing());
		assertEquals("ok", shadowOf(a).getResultIntent().getStringExtra("start"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The stamp only needs to be within 5000 ms of now, because the test cannot know its exact
		// value.
		assertTrue(System.currentTimeMillis() - prefs.getLong("DEVICE_CONTROL_LAST_UNLOCK", 0) < 5000);
		assertEquals("2:30", prefs.getString("DEVICE_CONTROL_HOURS", null));
		// A span of "2:30" is read as 2 hours and 30 minutes in the toast.
		assertEquals("Lock will happen in 2 hours and 30 minutes", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePinAsksForCurrentPinThenReplacesIt() {
		pw.edit().putString("Pin", "1234").commit();
		// The lock style starts as another value to show that saving a new PIN switches it back to
		// "PIN".
		prefs.edit().putString("PREF_LOCK_STYLE", "PATTERN").commit();
		Activity check = Robolectric.setupActivity(CheckPinActivity.class);
		press(check, "1111");
		assertEquals("Wrong password!", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(check, R.id.passwordText));
		assertNull(nextStarted());
		press(check, "1234");
		assertTrue(check.isFinishing());
		press(setPassword(), "5678");
		press(setPassword(), "5678");
		assertEquals("5678", pw.getString("Pin", null));
		assertEquals("PIN", prefs.getString("PREF_LOCK_STYLE", null));
		assertEquals("Password has been changed!", ShadowToast.getTextOfLatestToast());
		// Unlike the first setup, changing the PIN opens no further screen.
		assertNull(nextStarted());
	}

	private Activity unlock(String span) {
		pw.edit().putString("Pin", "1234").commit();
		prefs.edit().putString("DEVICE_CONTROL_PREHOURS", span).commit();
		// The locked package is this app's own, and the Back test below expects it to be forwarded
		// to SelectUnlockHours.
		Intent i = new Intent(app, UnlockActivity.class).putExtra("lockedpackage", app.getPackageName());
		return Robolectric.buildActivity(UnlockActivity.class, i).setup().get();
	}

	@Test
	public void unlockScreenStartsScreenTimeWithCustomToast() {
		Activity a = unlock("1:15");
		press(a, "0000");
		assertEquals("Wrong password!", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.passwordText));
		assertFalse(a.isFinishing());
		press(a, "1234");
		assertTrue(a.isFinishing());
		assertTrue(System.currentTimeMillis() - prefs.getLong("DEVICE_CONTROL_LAST_UNLOCK", 0) < 5000);
		assertEquals("1:15", prefs.getString("DEVICE_CONTROL_HOURS", null));
		assertTrue(prefs.getBoolean("DEVICE_CONTROL_ENABLE", false));
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.nextLockTimeTv);
		// "1:15" appears in the custom toast view as "1  h 15 min", with two spaces before the h.
		assertEquals("1  h 15 min", toast.getText().toString());
	}

	@Test
	public void unlockWithZeroHoursShowsMinutesAndZeroSpanTurnsScreenTimeOff() {
		press(unlock("0:15"), "1234");
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.nextLockTimeTv);
		// With zero hours, only the minutes are shown.
		assertEquals("15 min", toast.getText().toString());
		assertTrue(prefs.getBoolean("DEVICE_CONTROL_ENABLE", false));
		// The hours entry is removed first, so the null check below proves the "0:0" unlock did
		// not write it.
		prefs.edit().remove("DEVICE_CONTROL_HOURS").commit();
		Activity a = unlock("0:0");
		assertEquals("Disable Screen Time", text(a, R.id.descriptionText));
		press(a, "1234");
		assertTrue(a.isFinishing());
		// A correct PIN with a "0:0" span sets DEVICE_CONTROL_ENABLE to false instead of starting
		// a span.
		assertFalse(prefs.getBoolean("DEVICE_CONTROL_ENABLE", true));
		assertNull(prefs.getString("DEVICE_CONTROL_HOURS", null));
		assertEquals("Disable Screen Time", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOnUnlockScreenOpensUnlockHours() {
		Activity a = unlock("1:00");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectUnlockHours.class.getName(), i.getComponent().getClassName());
		assertEquals(app.getPackageName(), i.getStringExtra("lockedpackage"));
		assertTrue(a.isFinishing());
	}
}
