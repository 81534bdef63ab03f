/*
 * Checks a ComboBox end to end inside a Robolectric activity. A click opens its popup list, which
 * is built from the items array. Choosing an entry writes it into the box, calls the listener and
 * closes the popup. A touch release near the right edge then opens the popup again.
 */
package com.lorlebex.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlebex.devicelock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComboBoxTest {

    @Test
    public void dropdownShowsItemsAndChoiceFillsBoxAndTellsListener() {
        Activity a = Robolectric.setupActivity(Activity.class);
        ComboBox box = new ComboBox(a, null);
        box.items = new String[] { "one", "two" };
        String[] told = new String[1];
        box.listener = item -> told[0] = item;
        a.setContentView(box);
        // Runs the pending main-looper work so the box is laid out before it is clicked, because
        // the touch coordinates below depend on getWidth().
        shadowOf(Looper.getMainLooper()).idle();

        box.performClick();
        assertTrue(box.popup.isShowing());
        ListView list = box.dropdownView.findViewById(R.id.id_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("two", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // Position 1 with id 1 selects the second item, "two".
        list.performItemClick(null, 1, 1);
        assertEquals("two", box.getText().toString());
        assertEquals("two", told[0]);
        assertFalse(box.popup.isShowing());

        // An ACTION_UP at x = width - 1, y = 1 lands on the box's right edge, and that alone, with
        // no performClick, must reopen the popup.
        box.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, box.getWidth() - 1, 1, 0));
        assertTrue(box.popup.isShowing());
    }
}
