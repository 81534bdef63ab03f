/*
 * Shows app-usage statistics for today, yesterday or the current week. loadUsage reads activity
 * rows and per-package launch counts from AppLockDatabase for the period that getPeriodRange
 * picks, and fills parallel lists of packages, counts, time in use and labels. computeTopApps
 * folds those lists into topApps: the first five records after sorting, plus an "Others" record
 * for the rest.
 * showConsumeCharts then draws two pie charts from topApps. Each tab click reruns these steps in
 * that order and notifies the list adapter, because each step reads the fields the previous one
 * filled. showDailyReport builds a separate 30-day bar chart for one package and launches it as
 * its own chart screen.
 */
package com.lorlebex.applock;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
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
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AppActivity extends Activity implements View.OnClickListener {

	/**
	 * Only the first path is loaded, in onCreate, and it is applied to all three tab buttons.
	 */
	static String fontPaths[] = { "fonts/roboto_thin.ttf",
			"fonts/roboto_regular.ttf", "fonts/roboto_bold.ttf",
			"fonts/roboto_light.ttf" };

	/**
	 * Parallel lists of activity rows in query order: entry j of packageNames belongs with entry j
	 * of usageTimestamps. showDailyReport overwrites both for each day it scans.
	 */
	List packageNames, usageTimestamps;

	/**
	 * Parallel lists indexed together: usagePackages[i] has launchCounts[i], usageDurations[i] in
	 * milliseconds and appLabels[i]. computeTopApps relies on all four having the same length.
	 */
	private List usagePackages, launchCounts, usageDurations, appLabels;

	AppLockDatabase usageStore;
	/**
	 * Stays null until the first showConsumeCharts, and a non-null value selects the branch there
	 * that replaces the existing views.
	 */
	GraphicalView consumeChart = null;

	GraphicalView frequencyChart = null;

	private DefaultRenderer consumeRenderer = new DefaultRenderer();
	private CategorySeries consumeSeries = new CategorySeries(
			"App Reports");

	private DefaultRenderer frequencyRenderer = new DefaultRenderer();
	private CategorySeries frequencySeries = new CategorySeries(
			"App Reports");

	private AppUsageAdapter usageAdapter;

	private ListView listView;

	/**
	 * 0 is today, 1 is yesterday and 2 is this week. The value is also the index of the
	 * highlighted button in tabButtons.
	 */
	int timeType = 0;

	/**
	 * Filled by computeTopApps with at most six UsageRecord entries, counting the "Others" entry.
	 */
	ArrayList topApps;

	private Button[] tabButtons;

	// Formats a duration in milliseconds as "Xh Ymin Zsec", leaving out zero parts
	static String formatDuration(AppActivity activity, long duration) {
		// Example: 3,725,000 ms is 3725 s, so hours = 1, minutes = (3725 - 3600) / 60 = 2 and
		// seconds = 3725 - 3600 - 120 = 5, giving "1h 2min 5sec " with a trailing space. Anything
		// under one second gives an empty string.
		long hours = duration / 1000 / 3600;
		long minutes = (duration / 1000 - 3600 * hours) / 60;
		long seconds = duration / 1000 - 3600 * hours - 60 * minutes;
		String hourText = hours > 0 ? hours + "h " : "";
		String minuteText = minutes > 0 ? minutes + "min " : "";
		String secondText = seconds > 0 ? seconds + "sec " : "";
		return hourText + minuteText + secondText;
	}

	// Opens a bar chart with the daily usage of one app over the last 30 days
	static void showDailyReport(AppActivity activity, String packageName,
			String appName) {
		// Opens a new database object on each call, stores it in the activity's field and closes
		// it once the 30 days are read.
		activity.usageStore = new AppLockDatabase(activity);
		List dailySeconds = new ArrayList();
		List dayLabels = new ArrayList();
		// i counts days back from today, so the first bar is today and later bars go further into
		// the past.
		for (int i = 0; i < 30; i++) {
			activity.packageNames = new ArrayList();
			activity.usageTimestamps = new ArrayList();
			long[] range = getDayRange(i);
			Cursor activityResults = activity.usageStore.queryActivity(range);
			if (activityResults.getCount() > 0) {
				activityResults.moveToFirst();
				do {
					activity.packageNames.add(activityResults.getString(1));
					activity.usageTimestamps.add(activityResults.getLong(2));
				} while (activityResults.moveToNext());
			}
			activityResults.close();

			// A row of the package counts until the next row of any package. Example: rows (pkg,
			// 1000) and (other, 61000) add 60,000 ms. The day's last row has no successor and adds
			// nothing.
			long timeInUse = 0;
			for (int j = 0; j < activity.packageNames.size(); j++) {
				if (((String) activity.packageNames.get(j)).equals(packageName)
						&& j < activity.packageNames.size() - 1) {
					timeInUse += (Long) activity.usageTimestamps.get(j + 1)
							- (Long) activity.usageTimestamps.get(j);
				}
			}
			// Days with no time in use are skipped, so bar positions are compacted and
			// neighbouring bars need not be consecutive days. Each kept day still stays paired
			// with its label.
			if (timeInUse > 0) {
				// Integer division truncates to whole seconds, so 1,999 ms becomes 1.
				dailySeconds.add(timeInUse / 1000);
				Date day = new Date(range[0]);
				dayLabels.add(new SimpleDateFormat("MM/dd/yyyy").format(day));
			}
		}
		activity.usageStore.close();

		// The x value is the position in the compacted list, not the day offset.
		XYSeries series = new XYSeries("Consume Time");
		for (int i = 0; i < dailySeconds.size(); i++) {
			series.add(i, ((Long) dailySeconds.get(i)).longValue());
		}
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series);

		XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
		seriesRenderer.setColor(Color.rgb(11, 230, 11));
		seriesRenderer.b(true);
		seriesRenderer.c(2.0f);
		seriesRenderer.a(true);

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.l(0);
		renderer.setChartTitle(appName + " - Daily Activity Report");
		renderer.a(25.0f);
		renderer.setXTitle("Year 2014");
		renderer.setYTitle("Seconds");
		renderer.c(true);
		renderer.a(0.5);
		renderer.a(true);
		renderer.b(Color.BLACK);
		for (int i = 0; i < dailySeconds.size(); i++) {
			renderer.addXTextLabel(i, (String) dayLabels.get(i));
		}
		renderer.addSeriesRenderer(seriesRenderer);

		activity.startActivity(ChartFactory.getBarChartIntent(
				activity.getBaseContext(), dataset, renderer,
				BarChart.Type.DEFAULT, ""));
	}

	/**
	 * Finds midnight today by formatting the current time as a date and parsing it back, which
	 * drops the time of day in the default time zone. On a ParseException startTime stays 0. Type
	 * 0 gives today, type 1 gives the whole previous day, and type 2 starts on this week's Sunday
	 * and ends at the end of today. Any other type returns {0, 0}.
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
		// DAY_OF_WEEK is 1 for Sunday, so this counts days since Sunday. For Wednesday (4) it is
		// 3, and the range starts three midnights back. At most six days of milliseconds
		// (518,400,000) still fit in int arithmetic.
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;

		if (type == 2) {
			ranges[0] = startTime - (dayOfWeek) * 24 * 3600 * 1000;
			ranges[1] = startTime + 24 * 3600 * 1000;
		}
		return ranges;
	}

	private void showConsumeCharts() {

		// The series and renderers are rebuilt on every call so that slices from the previous
		// period do not pile up.
		consumeRenderer = new DefaultRenderer();
		consumeSeries = new CategorySeries("App Reports - Consuming Time");

		frequencyRenderer = new DefaultRenderer();
		frequencySeries = new CategorySeries(
				"App Reports - Start Times");

		// Sums the time in use, in milliseconds, over topApps.
		long totalTimeInUse = 0;
		for (int i = 0; i < topApps.size(); i++) {
			totalTimeInUse += ((UsageRecord) topApps.get(i)).getTimeInUse();
		}
		for (int i = 0; i < topApps.size(); i++) {
			// Each slice is the app's share as a fraction rounded to two decimals, shown through
			// the percent format below. Example: 30 of 120 minutes gives 0.25, shown as 25%. If
			// the total is 0, the float division gives NaN, Math.round turns it into 0, and every
			// slice is 0.0.
			consumeSeries.add(((UsageRecord) topApps.get(i)).getAppName(),
					Math.round((float) ((UsageRecord) topApps.get(i))
							.getTimeInUse() / totalTimeInUse * 100.0) / 100.0);
		}

		for (int i = 0; i < topApps.size(); i++) {
			frequencySeries.add(((UsageRecord) topApps.get(i)).getAppName(),
					((UsageRecord) topApps.get(i)).getCount());
		}

		for (int i = 0; i < consumeSeries.getItemCount(); i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			// Colours cycle by index, so when there are more slices than AppUtils.colors holds,
			// the colours repeat.
			r.setColor(AppUtils.colors[i % AppUtils.colors.length]);
			r.a(true);
			r.b(5f);
			r.a(40f);
			r.b(5);
			r.setChartValuesFormat(NumberFormat.getPercentInstance());
			consumeRenderer.addSeriesRenderer(r);
		}

		for (int i = 0; i < frequencySeries.getItemCount(); i++) {
			// Render the starting count value of the slice
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(AppUtils.colors[i % AppUtils.colors.length]);
			r.a(true);
			r.b(5f);
			r.a(40f);
			r.b(5);
			frequencyRenderer.addSeriesRenderer(r);
		}

		consumeRenderer.b(15f);
		frequencyRenderer.b(15f);
		consumeRenderer.setChartTitle("Time");
		frequencyRenderer.setChartTitle("Frequency");
		consumeRenderer.a(20f);
		frequencyRenderer.a(20f);
		consumeRenderer.f(true);
		frequencyRenderer.f(true);
		consumeRenderer.d(false);
		frequencyRenderer.d(false);
		consumeRenderer.b(false);
		frequencyRenderer.b(false);
		consumeRenderer.e(true);
		frequencyRenderer.e(true);
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.chart_view1);
		RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.chart_view2);
		// When the charts already exist, the old views are removed and new ones are added without
		// layout params. Only the first build sets MATCH_PARENT width and WRAP_CONTENT height.
		if (consumeChart != null) {
			layout1.removeAllViews();
			layout2.removeAllViews();
			consumeChart = ChartFactory.getPieChartView(this, consumeSeries,
					consumeRenderer);
			frequencyChart = ChartFactory.getPieChartView(this, frequencySeries,
					frequencyRenderer);
			layout1.addView(consumeChart);
			layout2.addView(frequencyChart);
		} else {
			consumeChart = ChartFactory.getPieChartView(this, consumeSeries,
					consumeRenderer);
			frequencyChart = ChartFactory.getPieChartView(this, frequencySeries,
					frequencyRenderer);
			// Adding the charts to the chart view layouts
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			consumeChart.setLayoutParams(layoutParams);
			frequencyChart.setLayoutParams(layoutParams);

			layout1.addView(consumeChart);
			layout2.addView(frequencyChart);
		}
		// The listeners are set again after each rebuild because the chart views are new objects.
		consumeChart.setOnClickListener(new TimeChartClickListener(this));
		frequencyChart.setOnClickListener(new FrequencyChartClickListener(this));

	}

	private void loadUsage(int timeType) {
		// Every tab gets the unselected background first, then the chosen tab gets common_bg, so
		// exactly one tab looks selected.
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setBackgroundResource(R.drawable.common_btn_select);
		}
		tabButtons[timeType].setBackgroundResource(R.drawable.common_bg);
		// All lists are replaced rather than cleared, so data from the previously selected period
		// is dropped.
		packageNames = new ArrayList();
		usageTimestamps = new ArrayList();
		usagePackages = new ArrayList();
		launchCounts = new ArrayList();
		usageDurations = new ArrayList();
		appLabels = new ArrayList();
		usageStore = new AppLockDatabase(this);
		// Rows for the settings package are deleted from the store before the query, so they never
		// appear in any period afterwards.
		usageStore.deleteActivity("com.android.settings");
		Cursor activityResults = usageStore
				.queryActivity(getPeriodRange(timeType));
		if (activityResults.getCount() > 0) {
			activityResults.moveToFirst();
			do {
				// In activity rows, column 1 holds the package name and column 2 the timestamp.
				String usagePackageName = activityResults.getString(1);
				long usageTimestamp = activityResults.getLong(2);
				packageNames.add(usagePackageName);
				usageTimestamps.add(usageTimestamp);
			} while (activityResults.moveToNext());
		}
		activityResults.close();

		Cursor countResults = usageStore
				.queryAppUsageCounts(getPeriodRange(timeType));
		if (countResults.getCount() > 0) {
			countResults.moveToFirst();
			do {
				// Column 0 holds the package and column 1 its count. Launchers, this app's own
				// packages and the system UI are skipped, so they get no slice and no list entry.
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

		// Uses the same "until the next row" rule as showDailyReport, scanning every activity row
		// once for each counted package.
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

			// A package with no installed info gets an empty label, so appLabels stays aligned
			// with the other lists.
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
	}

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
		Collections.sort(rankedApps, new AppActivityUsageComparator(this));

		long othersTime = 0;
		int othersCount = 0;
		// Records after the first five are summed into othersTime and othersCount. Example: with
		// seven apps, the sixth and seventh are merged into "Others".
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

	/**
	 * The 24L keeps the product in long arithmetic, so offsets of many days do not overflow int.
	 * previousDay = 1 gives yesterday's midnight up to today's midnight. Every day is treated as
	 * exactly 24 hours.
	 */
	static long[] getDayRange(int previousDay) {
		long[] ranges = new long[2];
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		String todayDate = df.format(new Date());
		long startTime = 0;
		try {
			startTime = df.parse(todayDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		ranges[0] = startTime - previousDay * 24L * 3600 * 1000;
		ranges[1] = startTime - previousDay * 24L * 3600 * 1000 + 24 * 3600
				* 1000;
		return ranges;
	}

	@Override
	public void onClick(View v) {

		// Each tab sets timeType and runs load, rank, notify and draw in that order. Clicks from
		// other views do nothing.
		switch (v.getId()) {
		case R.id.todayBtn:
			timeType = 0;
			loadUsage(timeType);
			this.computeTopApps();
			usageAdapter.notifyDataSetChanged();
			showConsumeCharts();
			break;
		case R.id.yesterdayBtn:
			timeType = 1;
			loadUsage(timeType);
			this.computeTopApps();
			usageAdapter.notifyDataSetChanged();
			showConsumeCharts();
			break;

		case R.id.thisweekBtn:
			timeType = 2;
			loadUsage(timeType);
			this.computeTopApps();
			usageAdapter.notifyDataSetChanged();
			showConsumeCharts();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar feature has to be requested before setContentView, otherwise Android
		// rejects the request.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		this.setContentView(R.layout.activity_app_activity);

		ActionBar actionBar = this.getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// tabButtons must be filled before loadUsage, which indexes it to highlight the tab.
		tabButtons = new Button[3];
		tabButtons[0] = (Button) findViewById(R.id.todayBtn);
		tabButtons[1] = (Button) findViewById(R.id.yesterdayBtn);
		tabButtons[2] = (Button) findViewById(R.id.thisweekBtn);

		listView = (ListView) this.findViewById(R.id.lv_app_activity);
		// topApps is computed before the adapter is built from this activity, so it already holds
		// data for today.
		loadUsage(timeType);
		this.computeTopApps();

		usageAdapter = new AppUsageAdapter(this);
		listView.setAdapter(usageAdapter);

		tabButtons[0].setOnClickListener(this);
		tabButtons[1].setOnClickListener(this);
		tabButtons[2].setOnClickListener(this);
		Typeface zeroFont = Typeface.createFromAsset(getAssets(),
				fontPaths[0]);
		tabButtons[0].setTypeface(zeroFont);
		tabButtons[1].setTypeface(zeroFont);
		tabButtons[2].setTypeface(zeroFont);

		// Runs after setContentView, because it looks up the chart containers in the inflated
		// layout.
		showConsumeCharts();

		listView.setOnItemClickListener(new AppItemClickListener(this));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The home button closes the screen. Every other item is also reported as handled.
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return true;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
