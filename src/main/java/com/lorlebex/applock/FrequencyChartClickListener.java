/*
 * Opens AppTimePieActivity from AppActivity with pie_type 1 and the activity's timeType;
 * TimeChartClickListener does the same with pie_type 0.
 */
package com.lorlebex.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class FrequencyChartClickListener implements View.OnClickListener {
		public final void onClick(View view) {
			Intent intent = new Intent(activity.getApplicationContext(), AppTimePieActivity.class);
	          Bundle bundle = new Bundle();
	          // timeType is read at click time, so the pie follows the period chosen on
	          // AppActivity when the chart is tapped.
	          bundle.putInt("time_type", activity.timeType);
	          bundle.putInt("pie_type", 1);
	          intent.putExtras(bundle);
	          activity.startActivity(intent);
		}
	  
	  
	    final AppActivity activity;
	  
	    FrequencyChartClickListener(AppActivity activity) {
	      this.activity = activity;
	    }
	}
