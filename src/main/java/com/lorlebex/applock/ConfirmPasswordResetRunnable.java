/*
 * Prompts the user of SetPasswordActivity to confirm the new password, then clears the entered
 * password, its text field and the circle indicators so the confirmation entry starts empty.
 */
package com.lorlebex.applock;

import android.widget.Toast;

final class ConfirmPasswordResetRunnable
  implements Runnable
{
  @Override
  public final void run()
  {
    Toast.makeText(this.activity.getApplicationContext(), "Please confirm the new password!", Toast.LENGTH_SHORT).show();
    activity.password = "";
    activity.passwordText.setText(activity.password);
    // A length of 0 turns every circle gray.
    AppUtils.updatePasswordCircles(activity.password.length(), activity.passwordImages);
  }

  final SetPasswordActivity activity;

  ConfirmPasswordResetRunnable(SetPasswordActivity activity)
  {
    this.activity = activity;
  }
}
