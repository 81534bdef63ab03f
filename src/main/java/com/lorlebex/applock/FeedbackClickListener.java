/*
 * On any click, wraps the intent from AppUtils.createFeedbackIntent in a system chooser titled
 * "Feedback ..." and starts it from the main activity.
 */
package com.lorlebex.applock;

import android.content.Intent;
import android.view.View;

final class FeedbackClickListener implements android.view.View.OnClickListener {

    final MainActivity activity;

    FeedbackClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }


    @Override
    public final void onClick(View view) {
        this.activity.startActivity(Intent.createChooser(AppUtils.createFeedbackIntent(this.activity), "Feedback ..."));
    }
}
