/*
 * Checks the usage reports of AppActivity and the screens it opens against a fixed log of app
 * launches. setUp installs nine packages whose labels are their upper-cased names, writes launch
 * entries for today, yesterday and ten days ago, and closes the database; each test then builds
 * AppActivity, which reads those entries. Each expected duration is the gap between an app's entry
 * and the next entry, and spans of the launcher, system UI and com.lorlebex.devicelock go to no
 * row, so every number asserted below can be traced from the timestamps.
 */
package com.lorlebex.applock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlebex.android.database.AppLockDatabase;
import com.lorlebex.devicelock.R;

import java.util.Arrays;
import java.util.Calendar;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Entries for this package end the preceding app's span, but the report lists no row for it.
     */
    private static final String LAUNCHER = "com.android.launcher3";
    private Application app;
    private AppLockDatabase db;

    // Midnight daysBack days ago plus the given seconds
    private static long at(int daysBack, int sec) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        // The seconds are multiplied as a long and added to the epoch milliseconds, so at(1,
        // 43200) is noon yesterday.
        return c.getTimeInMillis() + sec * 1000L;
    }

    private void use(String pkg, int daysBack, int sec) {
        // Each entry marks when pkg came to the front; the expected figures count its use up to
        // the next entry's time.
        db.insertActivity("", pkg, at(daysBack, sec));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only p.a to p.i are installed, with labels such as P.A, which is the text the report
        // rows and pie categories show.
        for (String p : "p.a p.b p.c p.d p.e p.f p.g p.h p.i".split(" ")) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = p;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = p;
            pi.applicationInfo.nonLocalizedLabel = p.toUpperCase();
            shadowOf(app.getPackageManager()).installPackage(pi);
        }
        db = new AppLockDatabase(app);
        // Today (from 1 am): a 70+5 s in two launches, b..g 60..10 s; launcher, system UI, own app in between
        use("p.a", 0, 3600);
        // The launcher entry at 3670 ends p.a's first span at 70 s; the system UI entry at 3740
        // ends p.b's at 60 s, and its own 500 s count for no row.
        use(LAUNCHER, 0, 3670);
        use("p.b", 0, 3680);
        use("com.android.systemui", 0, 3740);
        use("p.c", 0, 4240);
        use("p.d", 0, 4290);
        use("p.e", 0, 4330);
        use("p.f", 0, 4360);
        use("p.g", 0, 4380);
        // The own app's 1000 s up to 5390 are left out; p.a's second launch then adds 5 s, making
        // 75 s over two launches.
        use("com.lorlebex.devicelock", 0, 4390);
        use("p.a", 0, 5390);
        use("com.lorlebex.devicelock", 0, 5395);
        // Yesterday (from noon): h 60+40 s in two launches, i 10 s
        use("p.h", 1, 43200);
        use("p.i", 1, 43260);
        use("p.h", 1, 43270);
        use(LAUNCHER, 1, 43310);
        // Ten days ago: a 25 s
        use("p.a", 10, 43200);
        use(LAUNCHER, 10, 43225);
        db.close();
    }

    private static String[] row(ListView list, int i) {
        // A fresh row view is inflated with null as the recycled view, so its texts come only from
        // the adapter's item i.
        View v = list.getAdapter().getView(i, null, list);
        String[] s = new String[4];
        // The four texts, in order, are the rank, the label, the launch count and the formatted
        // duration.
        int[] ids = { R.id.app_position_tv, R.id.app_name_tv, R.id.app_starttime_tv, R.id.app_consumetime_tv };
        for (int k = 0; k < 4; k++) s[k] = ((TextView) v.findViewById(ids[k])).getText().toString();
        return s;
    }

    private static CategorySeries pie(android.app.Activity a, int container) {
        View chart = ((ViewGroup) a.findViewById(container)).getChildAt(0);
        // The chart keeps its series in the private pieSeries field with no getter, so it is read
        // by reflection; the container's first child must be that GraphicalView.
        return ReflectionHelpers.getField(chart, "pieSeries");
    }

    @Test
    public void reportByPeriodListsTopFivePlusOthersAndTabsReload() {
        // setupActivity takes the activity through create, start and resume, and the report opens
        // on today's period.
        AppActivity a = Robolectric.setupActivity(AppActivity.class);
        ListView list = a.findViewById(R.id.lv_app_activity);
        // Seven apps were used today, so the top five by time get rows and the remaining two are
        // merged into a sixth.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(Arrays.asList("1.", "P.A", "Opened 2", "1min 15sec "), Arrays.asList(row(list, 0)));
        assertEquals(Arrays.asList("5.", "P.E", "Opened 1", "30sec "), Arrays.asList(row(list, 4)));
        // f and g only: launcher, system UI and own packages are left out
        assertEquals(Arrays.asList("6.", "Others", "Opened 2", "30sec "), Arrays.asList(row(list, 5)));

        a.findViewById(R.id.yesterdayBtn).performClick();
        // Yesterday has only p.h (100 s) and p.i (10 s), so no Others row is added.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("1.", "P.H", "Opened 2", "1min 40sec "), Arrays.asList(row(list, 0)));
        // The first chart orders apps by time; the second holds launch counts, p.h opened twice
        // and p.i once.
        assertEquals(Arrays.asList("P.H", "P.I"), pie(a, R.id.chart_view1).categories);
        assertEquals(Arrays.asList(2.0, 1.0), pie(a, R.id.chart_view2).values);

        a.findViewById(R.id.thisweekBtn).performClick();
        // The week is taken to start on Sunday: on a Sunday yesterday falls in the previous week
        // and p.a's 75 s lead, on other days p.h's 100 s lead; ten days ago is never inside this
        // week.
        boolean yesterdayInWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
        assertEquals(yesterdayInWeek ? "P.H" : "P.A", row(list, 0)[1]);
        assertEquals(yesterdayInWeek ? "P.H" : "P.A", pie(a, R.id.chart_view1).categories.get(0));
    }

    @Test
    public void eitherChartOpensOnePieOfItsTypeForThePeriod() {
        AppActivity a = Robolectric.setupActivity(AppActivity.class);
        ((ViewGroup) a.findViewById(R.id.chart_view1)).getChildAt(0).performClick();
        Intent time = shadowOf(a).getNextStartedActivity();
        assertEquals(AppTimePieActivity.class.getName(), time.getComponent().getClassName());
        // Both extras 0 mean today's period and the time pie.
        assertEquals(0, time.getIntExtra("time_type", -1));
        assertEquals(0, time.getIntExtra("pie_type", -1));
        CategorySeries shares = pie(Robolectric.buildActivity(AppTimePieActivity.class, time).setup().get(), R.id.chart_view);
        // 75, 60, 50, 40, 30 and Others 30 of 285 s
        assertEquals(Arrays.asList("P.A", "P.B", "P.C", "P.D", "P.E", "Others"), shares.categories);
        // Shares are rounded to two places, e.g. 75/285 = 0.263 gives 0.26 and 50/285 = 0.175
        // gives 0.18.
        assertEquals(Arrays.asList(0.26, 0.21, 0.18, 0.14, 0.11, 0.11), shares.values);

        a.findViewById(R.id.yesterdayBtn).performClick();
        ((ViewGroup) a.findViewById(R.id.chart_view2)).getChildAt(0).performClick();
        Intent count = shadowOf(a).getNextStartedActivity();
        // After the Yesterday tab the period extra becomes 1, and the second chart asks for pie
        // type 1, the launch counts.
        assertEquals(1, count.getIntExtra("time_type", -1));
        assertEquals(1, count.getIntExtra("pie_type", -1));
        CategorySeries counts = pie(Robolectric.buildActivity(AppTimePieActivity.class, count).setup().get(), R.id.chart_view);
        assertEquals(Arrays.asList("P.H", "P.I"), counts.categories);
        assertEquals(Arrays.asList(2.0, 1.0), counts.values);
    }

    @Test
    public void rowClickStartsDailyBarChartInSeconds() {
        AppActivity a = Robolectric.setupActivity(AppActivity.class);
        ListView list = a.findViewById(R.id.lv_app_activity);
        // Position 0 is p.a, the top row of today's list.
        list.performItemClick(null, 0, 0);
        Intent chart = shadowOf(a).getNextStartedActivity();
        assertEquals("org.achartengine.GraphicalActivity", chart.getComponent().getClassName());
        // The first series of the Serializable dataset extra holds one y value per day with use,
        // in seconds.
        XYSeries s = (XYSeries) ((XYMultipleSeriesDataset) chart.getSerializableExtra("dataset")).series.get(0);
        // Today 75 s, then ten days ago 25 s; days without use are left out
        assertEquals(Arrays.asList(75.0, 25.0), s.yValues);
    }

    @Test
    public void formatDurationLeavesOutZeroParts() {
        assertEquals("1h 2min 5sec ", AppActivity.formatDuration(null, 3725000));
        // 3605999 ms is 3605 s once the milliseconds are dropped: 1 h, 0 min, 5 s, and the zero
        // minutes are left out.
        assertEquals("1h 5sec ", AppActivity.formatDuration(null, 3605999));
        // Under one second every part is zero and left out, giving an empty string.
        assertEquals("", AppActivity.formatDuration(null, 999));
    }
}
