/*
 * Shows the pattern unlock screen over the background chosen by BackgroundManager and hands
 * completed patterns to a CheckPatternListener. Each time the screen starts, it checks for a
 * stored pattern. If none exists, it redirects to SetPasswordActivity with startTime 1 and
 * finishes itself. showWrongPassword reuses one Toast per activity.
 */
package com.lorlebex.android.pattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorlebex.applock.BackgroundManager;
import com.lorlebex.devicelock.R;

public class CheckPatternActivity extends Activity {
    LocusPassWordView passwordView;
    Toast toast;

    /**
     * Creates the Toast lazily on the first call, then resets its text and shows the same instance
     * on later calls instead of making a new one.
     */
    static void showWrongPassword(CheckPatternActivity activity, int i) {
        if (activity.toast == null) {
            activity.toast = Toast.makeText(activity, R.string.wrong_password, Toast.LENGTH_SHORT);
        } else {
            activity.toast.setText(R.string.wrong_password);
        }
        activity.toast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pattern_login_activity);
        BackgroundManager backgroundManager = new BackgroundManager(this);
        ((RelativeLayout) findViewById(R.id.bglayout)).setBackgroundResource(backgroundManager.getCurrentBackground());
        this.passwordView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
        // The listener is given this activity.
        this.passwordView.setOnCompleteListener(new CheckPatternListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();

        findViewById(R.id.login_toast);
        // no pattern stored yet: go to pattern setup instead
        if(passwordView.isPasswordEmpty()) {
            this.passwordView.setVisibility(View.GONE);
            Intent intent = new Intent(this, SetPasswordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("startTime",1);
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing after startActivity removes this screen from the back stack, so leaving
            // setup does not return to a check screen that has no pattern.
            finish();
        }
        else {
            this.passwordView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
