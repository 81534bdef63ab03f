package com.lorlebex.applock;

import android.widget.TimePicker;

final class SetUnlockHoursTimeListener
		implements TimePicker.OnTimeChangedListener {
	public final void onTimeChanged(TimePicker view, int hourOfDay, int minute)
	{
		activity.hour = hourOfDay;
		activity.minute = minute;
		activity.hourText.setText(activity.hour + "");
		activity.minuteText.setText(activity.minute + "");		
		
		activity.updateUnlockTime();
	}

	final SetUnlockHours activity;
	
	SetUnlockHoursTimeListener(SetUnlockHours activity)
	{
		this.activity = activity;
	}
}
