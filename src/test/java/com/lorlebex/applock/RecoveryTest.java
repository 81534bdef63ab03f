/*
 * Covers the security question screens used to recover a forgotten PIN or pattern.
 * QuestionAnswerSetupActivity saves the chosen question and the trimmed answer in
 * "security_setting" once the answer is non-blank, through either the Next button or the keyboard
 * action. QuestionAnswerFetchActivity shows the stored question and accepts the answer in any
 * letter case. On a match it reveals the stored PIN, or for lock style 1 the pattern, whose cells
 * light one every 300 ms. Real spinner selection is switched on for each test and cleared
 * afterwards.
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorlebex.devicelock.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
	private Application app;
	private static final String SPINNER = "robolectric.useRealSpinnerSelection";
	private SharedPreferences security;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		app = RuntimeEnvironment.getApplication();
		security = app.getSharedPreferences("security_setting", Context.MODE_PRIVATE);
		System.setProperty(SPINNER, "true"); // real layout-time selection: onItemSelected gets the item's view
	}

	@After
	public void tearDown() {
		// Clears the property so later tests in the same JVM get the default spinner behaviour.
		System.clearProperty(SPINNER);
	}

	private static EditText answer(Activity a, String text) {
		EditText e = a.findViewById(R.id.id_answerTxt);
		e.setText(text);
		return e;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void securityQuestionIsSavedByNextButtonAndByKeyboard() {
		Activity a = Robolectric.setupActivity(QuestionAnswerSetupActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) a.findViewById(R.id.id_questionText)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		answer(a, "  ");
		a.findViewById(R.id.nextBtn).performClick();
		assertEquals("Please type in both question and answer.", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertFalse(security.contains("answer"));
		answer(a, " Rex ");
		a.findViewById(R.id.nextBtn).performClick();
		assertTrue(a.isFinishing());
		assertEquals("What's the name of your pet?", security.getString("question", null));
		assertEquals("Rex", security.getString("answer", null));
		// Saving the question also sets DEVICE_CONTROL_LAST_UNLOCK to 1, an epoch-millis value
		// long in the past.
		assertEquals(1L, PreferenceManager.getDefaultSharedPreferences(app).getLong("DEVICE_CONTROL_LAST_UNLOCK", 0));

		Activity b = Robolectric.setupActivity(QuestionAnswerSetupActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// IME_NULL fires the editor action; an empty answer is rejected and the screen stays open.
		answer(b, "").onEditorAction(EditorInfo.IME_NULL);
		assertFalse(b.isFinishing());
		answer(b, "Golf").onEditorAction(EditorInfo.IME_NULL);
		assertTrue(b.isFinishing());
		// No selection was made on this screen, so the spinner's initial item, the car question,
		// is the one saved.
		assertEquals("What's model of your first car?", security.getString("question", null));
		assertEquals("Golf", security.getString("answer", null));
	}

	private Activity fetch(Intent i) {
		Activity a = Robolectric.buildActivity(QuestionAnswerFetchActivity.class, i).setup().get();
		// Every fetch screen must show the stored question "Pet?", however it was started.
		assertEquals("Pet?", text(a, R.id.id_questionText));
		return a;
	}

	private void store() {
		security.edit().putString("question", "Pet?").putString("answer", "Rex").commit();
		app.getSharedPreferences("Passwords_Setting", Context.MODE_PRIVATE).edit()
				.putString("Pin", "1234").putString("Pattern", "0\u25b64\u25b68").commit();
	}

	@Test
	public void forgotPinOnLoginRevealsPinForRightAnswerThenCloses() {
		store();
		// The forgot button on the login screen starts the fetch screen, and that intent is used
		// unchanged.
		Robolectric.setupActivity(LoginPinActivity.class).findViewById(R.id.forgetPasswordBtn).performClick();
		Activity a = fetch(shadowOf(app).getNextStartedActivity());
		View next = a.findViewById(R.id.nextBtn);
		answer(a, "Cat");
		next.performClick();
		assertEquals("Wrong Answer!", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.id_passwordTxt));
		// "rex" matches the stored "Rex", whereas the wrong answer before left the PIN field
		// empty.
		answer(a, "rex");
		next.performClick();
		assertEquals("1234", text(a, R.id.id_passwordTxt));
		assertEquals(View.VISIBLE, a.findViewById(R.id.id_passwordDesc).getVisibility());
		// After a right answer Next turns into Close, and only the following press finishes the
		// screen.
		assertEquals("Close", text(a, R.id.nextBtn));
		assertFalse(a.isFinishing());
		next.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void enterInAnswerFieldRevealsPin() {
		store();
		Activity a = fetch(new Intent(app, QuestionAnswerFetchActivity.class).putExtra("lock_style", 0));
		EditText e = answer(a, "Rex");
		// Both the down and the up of Enter are sent, as a real key press would send them.
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("1234", text(a, R.id.id_passwordTxt));
	}

	@Test
	public void keyboardAnswerPlaysPatternCellByCell() {
		store();
		Activity a = fetch(new Intent(app, QuestionAnswerFetchActivity.class).putExtra("lock_style", 1));
		answer(a, "Cat").onEditorAction(EditorInfo.IME_NULL);
		assertEquals("Wrong Answer!", ShadowToast.getTextOfLatestToast());
		answer(a, "REX").onEditorAction(EditorInfo.IME_NULL);
		assertEquals("0\u25b64\u25b68", text(a, R.id.id_passwordTxt));
		assertEquals(View.VISIBLE, a.findViewById(R.id.patternlayout).getVisibility());
		assertEquals("Close", text(a, R.id.nextBtn));
		int[] cells = { R.id.patternText0, R.id.patternText4, R.id.patternText8 };
		// At step s the first s cells are lit and the rest are not, while cell 1, outside the
		// pattern, never lights; each step advances 300 ms, so all three are lit by step 3.
		for (int step = 0; step <= 3; step++) {
			for (int c = 0; c < 3; c++)
				assertEquals(c < step, lit(a, cells[c]));
			assertFalse(lit(a, R.id.patternText1));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
	}

	private static boolean lit(Activity a, int id) {
		// A cell counts as lit when its background was created from locus_round_click.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.locus_round_click;
	}
}
