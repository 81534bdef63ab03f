/*
 * Robolectric tests of the app lists in MainActivity and AppsLockActivity. setUp installs four
 * fake packages. Each test compares the list's items, lock icons, count label and
 * AppLockDatabase's locked rows after clicks and searches. The list fills asynchronously, so
 * assertRows idles the main looper and retries until the rows appear.
 */
package com.lorlebex.applock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lorlebex.android.database.AppLockDatabase;
import com.lorlebex.devicelock.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    private Application app;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        app = RuntimeEnvironment.getApplication();
        install("com.example.beta", "Beta", 0);
        install("com.example.alpha", "Alpha", 0);
        install("com.android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM); // recommended
        install("com.android.systemui", "System UI", ApplicationInfo.FLAG_SYSTEM); // excluded
    }

    private void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // The shadow package manager then reports this package to the activity's queries like an
        // installed app.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_app_lock);
    }

    /** Runs the main looper until the list shows the given rows (up to 5 s), then compares. */
    private void assertRows(Activity a, String... expected) throws InterruptedException {
        List<String> rows = null;
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter adapter = list(a).getAdapter();
            rows = new ArrayList<>();
            for (int k = 0; adapter != null && k < adapter.getCount(); k++) {
                // Rows are compared through each item's toString, which yields the section titles
                // and app labels in the expectations.
                rows.add(adapter.getItem(k).toString());
            }
            // The loop stops early on a match. After 250 tries the assertion below fails and shows
            // the last rows seen.
            if (rows.equals(Arrays.asList(expected))) break;
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(expected), rows);
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String label(MainActivity a) {
        return ((TextView) a.findViewById(R.id.totalAppsLabel)).getText().toString();
    }

    private List<String> locked() {
        List<String> out = new ArrayList<>();
        Cursor c = new AppLockDatabase(app).queryLockedApps();
        while (c.moveToNext()) out.add(c.getString(1));
        c.close();
        return out;
    }

    private View row(Activity a, int position) {
        ListView lv = list(a);
        // A null convertView asks the adapter for a freshly built row, so the icon read from it
        // reflects the current lock state.
        return lv.getAdapter().getView(position, null, lv);
    }

    private int lockIcon(Activity a, int position) {
        // getCreatedFromResId gives the drawable resource the background was loaded from, for
        // comparison with the R.drawable ids.
        return shadowOf(row(a, position).findViewById(R.id.lock_icon_btn).getBackground()).getCreatedFromResId();
    }

    private SearchView search(MainActivity a, String text) {
        // RoboMenu lets onCreateOptionsMenu inflate the menu without an action bar. Expanding the
        // search view and setting the query without submitting is enough to filter.
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setIconified(false);
        search.setQuery(text, false);
        return search;
    }

    @Test
    public void mainListsUserAndSystemAppsWithoutExcluded() throws Exception {
        // Beta is locked before the activity starts, so it appears under "Protected" ahead of the
        // other sections, and the label counts 1.
        new AppLockDatabase(app).insertLockedApp("Beta", "com.example.beta");
        MainActivity a = main();
        assertRows(a, "Protected", "Beta", "User Apps", "Alpha", "System Apps", "Settings");
        assertEquals("1 apps protected", label(a));
    }

    @Test
    public void lockButtonLocksAndRowClickUnlocks() throws Exception {
        MainActivity a = main();
        assertRows(a, "User Apps", "Alpha", "Beta", "System Apps", "Settings");
        // Position 2 is Beta: "User Apps" is 0 and Alpha is 1.
        row(a, 2).findViewById(R.id.lock_icon_btn).performClick();
        assertRows(a, "Protected", "Beta", "User Apps", "Alpha", "System Apps", "Settings");
        assertEquals("1 apps protected", label(a));
        assertEquals(true, locked().contains("com.example.beta"));
        // After the move, Beta at position 1 under "Protected" shows the locked icon and Settings
        // at 5 the unlocked one.
        assertEquals(R.drawable.ic_action_secure2, lockIcon(a, 1));
        assertEquals(R.drawable.ic_action_not_secure, lockIcon(a, 5));

        // Clicking a protected row unlocks it, and the list returns to its first order.
        list(a).performItemClick(row(a, 1), 1, 1);
        assertRows(a, "User Apps", "Alpha", "Beta", "System Apps", "Settings");
        assertEquals("0 apps protected", label(a));
        assertEquals(false, locked().contains("com.example.beta"));
    }

    @Test
    public void searchAndRecommendedFilter() throws Exception {
        MainActivity a = main();
        assertRows(a, "User Apps", "Alpha", "Beta", "System Apps", "Settings");
        // "AL" matches Alpha regardless of case. Both section titles stay even when a section has
        // no rows left.
        SearchView search = search(a, "AL");
        assertRows(a, "User Apps", "Alpha", "System Apps");
        CheckBox box = (CheckBox) a.findViewById(R.id.riskLabel);
        // Checking the box lists only the recommended Settings even though it does not match "AL";
        // unchecking brings the search result back.
        box.performClick();
        assertRows(a, "User Apps", "System Apps", "Settings");
        box.performClick();
        assertRows(a, "User Apps", "Alpha", "System Apps");
        // Collapsing the search view restores the full list.
        search.setIconified(true);
        assertRows(a, "User Apps", "Alpha", "Beta", "System Apps", "Settings");
    }

    @Test
    public void appsLockActivityMarksLockedApps() throws Exception {
        new AppLockDatabase(app).insertLockedApp("Beta", "com.example.beta");
        AppsLockActivity a = Robolectric.buildActivity(AppsLockActivity.class).setup().get();
        // This screen also lists "Device Lock" and "System UI", which the main list leaves out. It
        // has no "Protected" section, so locked Beta keeps its place and is marked only by its
        // icon.
        assertRows(a, "User Apps", "Alpha", "Beta", "Device Lock", "System Apps", "Settings", "System UI");
        assertEquals(R.drawable.ic_action_not_secure, lockIcon(a, 1));
        assertEquals(R.drawable.ic_action_secure2, lockIcon(a, 2));
    }

    @Test
    public void rowClickInSearchResultsLocksTheClickedApp() throws Exception {
        MainActivity a = main();
        assertRows(a, "User Apps", "Alpha", "Beta", "System Apps", "Settings");
        search(a, "be");
        assertRows(a, "User Apps", "Beta", "System Apps");
        // Position 1 of the filtered list is Beta. The click must lock Beta, not Alpha, which sits
        // at position 1 of the unfiltered list.
        list(a).performItemClick(row(a, 1), 1, 1);
        assertRows(a, "Protected", "Beta", "User Apps", "System Apps");
        assertEquals(true, locked().contains("com.example.beta"));
        assertEquals(false, locked().contains("com.example.alpha"));
        // The lock button on a protected row unlocks it, and the "be" filter stays in place.
        row(a, 1).findViewById(R.id.lock_icon_btn).performClick();
        assertRows(a, "User Apps", "Beta", "System Apps");
        assertEquals(false, locked().contains("com.example.beta"));
    }
}
