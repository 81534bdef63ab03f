package com.lorlebex.applock;

import android.content.DialogInterface;

final class ExitDialogListener implements android.content.DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitDialogListener(MainActivity appActivity) {
        this.activity = appActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
