/*
 * Cancels the AlertDialog it was built with when the bound view is clicked, which also fires any
 * cancel listener set on that dialog.
 */
package com.lorlebex.applock;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelListener
    implements View.OnClickListener
  {
    public final void onClick(View v)
    {
      this.dialog.cancel();
    }

    final SelectUnlockHours activity;
    private final AlertDialog dialog;

    DialogCancelListener(SelectUnlockHours activity, AlertDialog dialog)
    {
      this.activity = activity;
      this.dialog = dialog;
    }
  }
