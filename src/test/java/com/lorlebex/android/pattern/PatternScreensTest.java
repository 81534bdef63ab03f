/*
 * Robolectric tests of LocusPassWordView and the pattern screens. Each test builds an activity,
 * draws patterns through real touch events, and checks the stored preferences, the point states,
 * the toasts and the intents the screen starts. Passwords are read from the "Passwords_Setting"
 * preferences and the lock style from the default ones.
 */
package com.lorlebex.android.pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.lorlebex.applock.LoginPinActivity;
import com.lorlebex.applock.QuestionAnswerFetchActivity;
import com.lorlebex.applock.UnlockActivity;
import com.lorlebex.devicelock.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatternScreensTest {
    private Application app;
    private SharedPreferences pw;

    @Before
    public void setUp() {
        // Gives any MediaPlayer created during a test media info (duration 100, no preparation
        // delay), so sound playback on these screens can run under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(100, 0));
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE, the same file LocusPassWordView reads and writes.
        pw = app.getSharedPreferences("Passwords_Setting", 0);
    }

    private static void touch(LocusPassWordView v, int action, float x, float y) {
        // dispatchTouchEvent passes the event on to the view's onTouchEvent.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Lays the view out at 300 x 300, then a finger goes down on the first cell, over each cell and up. */
    private static void draw(LocusPassWordView v, int... cells) {
        // Layout triggers onSizeChanged, which places the points. At 300 x 300 a cell is 100 and
        // the radius is 30, so point i sits at (50 + 100 x column, 50 + 100 x row); for example,
        // cell 5 is at (250, 150).
        v.layout(0, 0, 300, 300);
        LocusPoint p = v.points[cells[0]];
        touch(v, MotionEvent.ACTION_DOWN, p.pointX, p.pointY);
        // The first cell is already picked by the down event, so touching it again here adds
        // nothing; the up event is at the last cell.
        for (int c : cells) touch(v, MotionEvent.ACTION_MOVE, (p = v.points[c]).pointX, p.pointY);
        touch(v, MotionEvent.ACTION_UP, p.pointX, p.pointY);
    }

    private static Intent step(int time) {
        // In these tests startTime 1 is the first entry of a new pattern and 2 is its
        // confirmation.
        return new Intent().putExtra("startTime", time);
    }

    private String wrong() {
        return app.getString(R.string.wrong_password);
    }

    private Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Saving before anything is drawn neither starts a screen nor finishes. The first pattern goes
     * to "New" and opens step 2. In step 2 a different pattern is rejected, and the matching one
     * is stored as "Pattern", empties "New" and switches the lock style.
     */
    @Test
    public void setPattern() {
        SetPasswordActivity a = Robolectric.buildActivity(SetPasswordActivity.class,
                step(1).setClass(app, SetPasswordActivity.class)).setup().get();
        a.findViewById(R.id.tvSave).performClick();
        assertNull(next(a));
        assertFalse(a.isFinishing());
        draw(a.patternView, 0, 1, 2, 5);
        a.findViewById(R.id.tvSave).performClick();
        assertEquals("0\u25B61\u25B62\u25B65", pw.getString("New", null));
        Intent i = next(a);
        assertEquals(SetPasswordActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("startTime", 0));
        assertTrue(a.isFinishing());

        SetPasswordActivity b = Robolectric.buildActivity(SetPasswordActivity.class, i).setup().get();
        draw(b.patternView, 0, 1, 2);
        assertFalse(b.isFinishing());
        // 0 ▶ 1 ▶ 2 differs from 0 ▶ 1 ▶ 2 ▶ 5, so the drawn points turn to the error state and
        // nothing is stored.
        assertEquals(LocusPoint.STATE_ERROR, b.patternView.states[0]);
        assertEquals("", pw.getString("Pattern", ""));
        draw(b.patternView, 0, 1, 2, 5);
        assertEquals("0\u25B61\u25B62\u25B65", pw.getString("Pattern", null));
        assertEquals("", pw.getString("New", null));
        assertEquals("PATTERN", PreferenceManager.getDefaultSharedPreferences(app).getString("PREF_LOCK_STYLE", null));
        assertTrue(b.isFinishing());
    }

    /**
     * tvReset marks the drawn cells 4 and 8 while the others stay 0. The timer then clears the
     * view on its own thread 500 ms later.
     */
    @Test
    public void resetShowsErrorThenClearsThroughTimer() throws Exception {
        SetPasswordActivity a = Robolectric.buildActivity(SetPasswordActivity.class,
                step(1).setClass(app, SetPasswordActivity.class)).setup().get();
        LocusPassWordView v = a.patternView;
        draw(v, 4, 8);
        a.findViewById(R.id.tvReset).performClick();
        assertArrayEquals(new int[] {0, 0, 0, 0, 2, 0, 0, 0, 2}, v.states);
        // The clear happens off the test thread, so this polls for up to 5 s (250 x 20 ms).
        for (int t = 0; t < 250 && !v.picked.isEmpty(); t++) Thread.sleep(20);
        assertTrue(v.picked.isEmpty());
        assertArrayEquals(new int[9], v.states);
    }

    @Test
    public void viewPicksEachPointOnceInOrder() {
        LocusPassWordView v = new LocusPassWordView(app, null);
        List<String> got = new ArrayList<>();
        // The method reference works as the completion listener and collects each reported
        // pattern.
        v.setOnCompleteListener(got::add);
        // 4, 0, 4, 8, 0 gives "4 ▶ 0 ▶ 8" because a point already picked is skipped. The second
        // draw starts empty because its down event resets the view.
        draw(v, 4, 0, 4, 8, 0);
        draw(v, 2, 1);
        // (0, 0) is about 70.7 from point 0 at (50, 50), beyond the radius of 30, so nothing is
        // picked and the up reports nothing.
        touch(v, MotionEvent.ACTION_DOWN, 0, 0);
        touch(v, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(List.of("4\u25B60\u25B68", "2\u25B61"), got);
    }

    @Test
    public void patternLogin() {
        pw.edit().putString("Pattern", "0\u25B64\u25B68").commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Stored 0 ▶ 4 ▶ 8 against drawn 0 ▶ 4: a toast, and the drawn points are marked as
        // errors.
        draw(a.patternView, 0, 4);
        assertEquals(wrong(), ShadowToast.getTextOfLatestToast());
        assertEquals(LocusPoint.STATE_ERROR, a.patternView.states[4]);
        a.forgetPasswordButton.performClick();
        Intent i = next(a);
        assertEquals(QuestionAnswerFetchActivity.class.getName(), i.getComponent().getClassName());
        // lock_style 1 is what the pattern login passes to the recovery question screen.
        assertEquals(1, i.getIntExtra("lock_style", 0));
        draw(a.patternView, 0, 4, 8);
        assertTrue(a.isFinishing());
        assertEquals("ok", shadowOf(a).getResultIntent().getStringExtra("start"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREF_LOCK_STYLE", "PATTERN").commit();
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the pattern style set, the switch button starts the PIN login for request code 100.
        // Its OK result is handed back as this screen's own result.
        b.lockSwitchButton.performClick();
        ShadowActivity.IntentForResult r = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(LoginPinActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(100, r.requestCode);
        shadowOf(b).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("start", "ok"));
        assertTrue(b.isFinishing());
        assertEquals("ok", shadowOf(b).getResultIntent().getStringExtra("start"));
    }

    @Test
    public void checkBeforeChange() {
        // With no stored pattern, the check screen goes straight to entering a new one and
        // finishes.
        CheckPatternActivity a = Robolectric.buildActivity(CheckPatternActivity.class).setup().get();
        Intent i = next(a);
        assertEquals(SetPasswordActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("startTime", 0));
        assertTrue(a.isFinishing());

        pw.edit().putString("Pattern", "3\u25B64").commit();
        CheckPatternActivity b = Robolectric.buildActivity(CheckPatternActivity.class).setup().get();
        assertNull(next(b));
        // 4 ▶ 3 has the right points in the wrong order and is rejected; 3 ▶ 4 leads on to step 1.
        draw(b.passwordView, 4, 3);
        assertEquals(wrong(), ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());
        draw(b.passwordView, 3, 4);
        i = next(b);
        assertEquals(SetPasswordActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("startTime", 0));
    }

    @Test
    public void unlockScreen() {
        pw.edit().putString("Pattern", "6\u25B67").commit();
        Intent in = new Intent(app, UnlockPatternActivity.class).putExtra("lockedpackage", "com.example.locked");
        UnlockPatternActivity a = Robolectric.buildActivity(UnlockPatternActivity.class, in).setup().get();
        // Order matters: 7 ▶ 6 fails against 6 ▶ 7 and the screen stays; the right order finishes
        // it.
        draw(a.patternView, 7, 6);
        assertEquals(wrong(), ShadowToast.getTextOfLatestToast());
        assertEquals(LocusPoint.STATE_ERROR, a.patternView.states[6]);
        assertFalse(a.isFinishing());
        draw(a.patternView, 6, 7);
        assertTrue(a.isFinishing());

        UnlockPatternActivity b = Robolectric.buildActivity(UnlockPatternActivity.class, in).setup().get();
        // Switching to the PIN screen carries the locked package along.
        b.lockSwitchButton.performClick();
        Intent i = next(b);
        assertEquals(UnlockActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("com.example.locked", i.getStringExtra("lockedpackage"));
    }
}
