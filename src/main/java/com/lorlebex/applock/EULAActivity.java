/*
 * Shows the licence text (string eula_text).
 */
package com.lorlebex.applock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlebex.devicelock.R;

public class EULAActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view tree is built in code, with no layout resource. The licence text sits in a
        // ScrollView so that text longer than the screen can be scrolled.
        TextView textView = new TextView(this);
        textView.setText(getString(R.string.eula_text));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
