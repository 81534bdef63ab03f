/*
 * Opens AppTimePieActivity from AppActivity with pie_type 0 and the activity's timeType, read at
 * click time. FrequencyChartClickListener does the same with pie_type 1.
 */
package com.lorlebex.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class TimeChartClickListener implements View.OnClickListener {
	public final void onClick(View view) {
		Intent intent = new Intent(activity.getApplicationContext(), AppTimePieActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("time_type", activity.timeType);
		bundle.putInt("pie_type", 0);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	final AppActivity activity;

	TimeChartClickListener(AppActivity activity) {
		this.activity = activity;
	}
}
