/*
 * Shows one pie chart for an app-usage period passed in the intent. "time_type" selects the
 * period, using the same 0/1/2 values as getPeriodRange, and "pie_type" selects time share (0) or
 * launch counts (1). onCreate loads activity rows and counts from AppLockDatabase, computes each
 * package's time in use and label into parallel lists, and then ranks them with computeTopApps.
 * The chosen chart method reads topApps, so it must run last. The chart is built once per creation
 * of the screen.
 */
package com.lorlebex.applock;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.lorlebex.android.apps.UsageRecord;
import com.lorlebex.android.database.AppLockDatabase;
import com.lorlebex.devicelock.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class AppTimePieActivity extends Activity {

	/**
	 * Parallel lists of activity rows: entry j of each belongs together.
	 */
	private List packageNames, usageTimestamps;

	/**
	 * Parallel lists indexed together, with time in use stored in milliseconds and an empty label
	 * when a package is not found.
	 */
	private List usagePackages, launchCounts, usageDurations, appLabels;

	private AppLockDatabase usageStore;

	private DefaultRenderer timeRenderer = new DefaultRenderer();
	private CategorySeries timeSeries = new CategorySeries(
			"App Reports");

	/**
	 * Stays null until showTimeChart runs. Both charts are drawn into the same chart_view
	 * container.
	 */
	private GraphicalView timeChart = null;

	private DefaultRenderer frequencyRenderer = new DefaultRenderer();
	private CategorySeries frequencySeries = new CategorySeries(
			"Frequency Reports");

	private GraphicalView frequencyChart = null;

	private ArrayList topApps;

	/**
	 * Slices hold raw launch counts rather than shares. The series is rebuilt on each call so that
	 * old slices are discarded.
	 */
	private void showFrequencyChart() {

		this.frequencyRenderer = new DefaultRenderer();
		this.frequencySeries = new CategorySeries("App Reports");

		for (int i = 0; i < topApps.size(); i++) {
			frequencySeries.add(((UsageRecord) topApps.get(i)).getAppName(),
					((UsageRecord) topApps.get(i)).getCount());
		}

		for (int i = 0; i < frequencySeries.getItemCount(); i++) {
			// Render the starting count value of the slice
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			// Colours repeat once there are more slices than AppUtils.colors entries.
			r.setColor(AppUtils.colors[i % AppUtils.colors.length]);
			r.a(true);
			r.b(5f);
			r.a(60f);
			r.b(5);
			this.frequencyRenderer.addSeriesRenderer(r);
		}
		this.frequencyRenderer.b(25f);
		this.frequencyRenderer.setChartTitle("Frequency");
		this.frequencyRenderer.a(30f);
		this.frequencyRenderer.f(true);
		this.frequencyRenderer.d(true);
		this.frequencyRenderer.b(true);
		this.frequencyRenderer.c(25f);
		this.frequencyRenderer.e(true);
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.chart_view);
		if (frequencyChart != null) {
			layout1.removeAllViews();
			frequencyChart = ChartFactory.getPieChartView(
					this, frequencySeries, frequencyRenderer);
			layout1.addView(frequencyChart);
		} else {
			frequencyChart = ChartFactory.getPieChartView(
					this, frequencySeries, frequencyRenderer);

			// Adding the chart to the chart view layout
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			frequencyChart.setLayoutParams(layoutParams);
			layout1.addView(frequencyChart);
		}
	}

	/**
	 * Finds today's midnight by formatting the date and parsing it back. Type 0 is today, 1 is the
	 * previous day, and 2 runs from Sunday's midnight (for Friday, DAY_OF_WEEK 6 gives five days
	 * back) to the end of today. Other types return {0, 0}.
	 */
	private static long[] getPeriodRange(int type) {
		long[] ranges = new long[2];
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		String todayDate = df.format(new Date());
		long startTime = 0;
		try {
			startTime = df.parse(todayDate).getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (type == 0) {
			ranges[0] = startTime;
			ranges[1] = startTime + 24 * 3600 * 1000;
		}
		if (type == 1) {
			ranges[0] = startTime - 24 * 3600 * 1000;
			ranges[1] = startTime;
		}
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;

		if (type == 2) {
			ranges[0] = startTime - (dayOfWeek) * 24 * 3600 * 1000;
			ranges[1] = startTime + 24 * 3600 * 1000;
		}
		return ranges;
	}

	/**
	 * The time share of each app is rounded to two decimals as a fraction and shown through the
	 * percent format.
	 */
	private void showTimeChart() {
		this.timeRenderer = new DefaultRenderer();
		this.timeSeries = new CategorySeries("App Reports");

		long totalTimeInUse = 0;
		for (int i = 0; i < topApps.size(); i++) {
			totalTimeInUse += ((UsageRecord) topApps.get(i)).getTimeInUse();
		}

		for (int i = 0; i < topApps.size(); i++) {

			// Example: 45 of 180 minutes gives 0.25, shown as 25%. When the total is 0, NaN rounds
			// to 0, so every slice is 0.0.
			timeSeries.add(((UsageRecord) topApps.get(i)).getAppName(),
					Math.round((float) ((UsageRecord) topApps.get(i))
							.getTimeInUse() / totalTimeInUse * 100.0) / 100.0);

		}

		for (int i = 0; i < timeSeries.getItemCount(); i++) {
			// Render the starting count value of the slice
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(AppUtils.colors[i % AppUtils.colors.length]);
			r.a(true);
			r.b(5f);
			r.a(60f);
			r.b(5);
			r.setChartValuesFormat(NumberFormat.getPercentInstance());
			this.timeRenderer.addSeriesRenderer(r);
		}
		this.timeRenderer.b(25f);
		this.timeRenderer.setChartTitle("Time");
		this.timeRenderer.a(30f);
		this.timeRenderer.f(true);
		this.timeRenderer.d(true);
		this.timeRenderer.b(true);
		this.timeRenderer.c(25f);
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.chart_view);
		// Replacing an existing chart adds the new view without layout params. Only the first
		// build sets MATCH_PARENT width and WRAP_CONTENT height.
		if (timeChart != null) {
			layout1.removeAllViews();
			timeChart = ChartFactory.getPieChartView(
					this, timeSeries, timeRenderer);
			layout1.addView(timeChart);
		} else {
			timeChart = ChartFactory.getPieChartView(
					this, timeSeries, timeRenderer);

			// Adding the chart to the chart view layout
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			timeChart.setLayoutParams(layoutParams);
			layout1.addView(timeChart);
		}
	}

	/**
	 * Builds one UsageRecord per counted package, with its time in use. It keeps the
	 * first five after sorting and merges the rest into "Others".
	 */
	private void computeTopApps() {

		List rankedApps = new ArrayList();
		topApps = new ArrayList();

		for (int i = 0; i < usagePackages.size(); i++) {
			UsageRecord usageRecord = new UsageRecord();
			usageRecord.setAppName((String) appLabels.get(i));
			usageRecord.setPackageName((String) usagePackages.get(i));
			usageRecord.setTimeInUse((Long) usageDurations.get(i));
			usageRecord.setCount((Integer) launchCounts.get(i));
			rankedApps.add(usageRecord);
		}
		Collections.sort(rankedApps, new AppTimePieUsageComparator(this));

		long othersTime = 0;
		int othersCount = 0;
		for (int i = 0; i < rankedApps.size(); i++) {

			if (i < 5) {
				topApps.add((UsageRecord) rankedApps.get(i));
			} else {
				othersTime += ((UsageRecord) rankedApps.get(i)).getTimeInUse();
				othersCount += ((UsageRecord) rankedApps.get(i)).getCount();
			}
		}

		// "Others" is added only when there is a sixth app to merge into it.
		if (rankedApps.size() > 5) {
			UsageRecord othersRecord = new UsageRecord();
			othersRecord.setAppName("Others");
			othersRecord.setPackageName("com.others");
			othersRecord.setTimeInUse(othersTime);
			othersRecord.setCount(othersCount);
			topApps.add(othersRecord);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_app_pie_activity);
		ActionBar actionBar = this.getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 for a missing key, so an absent type means today and an absent pie type
		// means the time chart.
		int type = bundle.getInt("time_type");
		int pieType = bundle.getInt("pie_type");

		packageNames = new ArrayList();
		usageTimestamps = new ArrayList();
		usagePackages = new ArrayList();
		launchCounts = new ArrayList();
		usageDurations = new ArrayList();
		appLabels = new ArrayList();
		usageStore = new AppLockDatabase(this);
		// The settings package's rows are deleted from the store before querying, so they are
		// excluded from this and every later report.
		usageStore.deleteActivity("com.android.settings");
		Cursor activityResults = usageStore
				.queryActivity(getPeriodRange(type));
		if (activityResults.getCount() > 0) {
			activityResults.moveToFirst();
			do {
				String usagePackageName = activityResults.getString(1);
				long usageTimestamp = activityResults.getLong(2);
				packageNames.add(usagePackageName);
				usageTimestamps.add(usageTimestamp);
			} while (activityResults.moveToNext());
		}
		activityResults.close();

		Cursor countResults = usageStore
				.queryAppUsageCounts(getPeriodRange(type));
		if (countResults.getCount() > 0) {
			countResults.moveToFirst();
			do {
				// Launchers, this app's own packages and the system UI get no slice.
				if (countResults.getString(0).contains("launcher")
						|| countResults.getString(0).contains(
								"com.lorlebex.devicelock")
						|| countResults.getString(0).equals("com.android.systemui")) {

				} else {

					usagePackages.add(countResults.getString(0));
					launchCounts.add(countResults.getInt(1));
				}
			} while (countResults.moveToNext());
		}
		countResults.close();

		// Each row of a package counts until the next row of any package. The last row overall
		// adds nothing.
		for (int i = 0; i < usagePackages.size(); i++) {
			long timeInUse = 0;
			for (int j = 0; j < packageNames.size(); j++) {
				if ((usagePackages.get(i)).equals(packageNames.get(j))) {
					if (j < packageNames.size() - 1) {
						long timeDiff = (Long) usageTimestamps.get(j + 1)
								- (Long) usageTimestamps.get(j);
						timeInUse = timeInUse + timeDiff;
					}
				}
			}
			usageDurations.add(timeInUse);

			// A missing package gets an empty label so that the lists stay aligned.
			try {
				PackageManager packageManager = getPackageManager();
				ApplicationInfo applicationInformation = packageManager
						.getApplicationInfo((String) usagePackages.get(i),
								PackageManager.GET_META_DATA);
				appLabels.add(packageManager.getApplicationLabel(
						applicationInformation).toString());
			} catch (PackageManager.NameNotFoundException e) {
				appLabels.add("");
				e.printStackTrace();
			}
		}

		usageStore.close();
		// Runs only after all four lists are filled, since it reads them by the same index.
		computeTopApps();

		// A pie type other than 0 or 1 leaves the container empty.
		if (pieType == 0) {
			showTimeChart();
		}

		if (pieType == 1) {
			showFrequencyChart();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return true;
		}

	}

}
