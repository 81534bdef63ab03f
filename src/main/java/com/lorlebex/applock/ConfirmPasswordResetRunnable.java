package com.lorlebex.applock;

import android.widget.Toast;

final class ConfirmPasswordResetRunnable
  implements Runnable
{
  @Override
  public final void run()
  {
    Toast.makeText(this.activity.getApplicationContext(), "Please confirm the new password!", Toast.LENGTH_SHORT).show();
    activity.enteredPassword = "";
    activity.passwordText.setText(activity.enteredPassword);
    AppUtils.updatePasswordCircles(activity.enteredPassword.length(), activity.passwordImages);
  }

  final SetPasswordActivity activity;

  ConfirmPasswordResetRunnable(SetPasswordActivity activity)
  {
    this.activity = activity;
  }
}
