/*
 * Shows the installed apps as a list in which each app can be toggled locked or unlocked, and
 * keeps the locked set in AppLockDatabase. onCreate loads the locked package names, starts a
 * LoadAppsThread behind a progress dialog, schedules a broadcast to StartLockAppAlarmReceiver
 * every 5 seconds, and then sends the user to a PIN or pattern login through startLockFlow. Each
 * toggle writes one change to the database, reloads lockedPackages and rebuilds appInfoList with
 * its header rows before the adapter filter is applied again. onStop sets relockPending when
 * another app's task is on top, and onResume then runs the login flow again.
 */
package com.lorlebex.applock;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lorlebex.android.apps.AppItem;
import com.lorlebex.android.apps.AppListLoader;
import com.lorlebex.android.database.AppLockDatabase;
import com.lorlebex.android.pattern.LoginActivity;
import com.lorlebex.devicelock.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Read from DEVICE_CONTROL_LAST_UNLOCK in startLockFlow; 0 sends PIN users to LoginPinActivity
     * and any other value sends them to SelectUnlockHours.
     */
    private long lastUnlockTime;
    ListView listView;

    String[] excludedPackages;
    /**
     * Packages that sortAndGroupApps and moveLockedAppsToTop mark as recommended and locked.
     */
    String[] recommendedPackages;
    /**
     * Package names read from the database by loadLockedApps, replaced with a new list on each
     * call; membership decides which apps go under the Protected header.
     */
    List lockedPackages;

    /**
     * 0 means PIN and 1 means pattern; startLockFlow maps "PIN" to 0 and every other stored value
     * to 1.
     */
    int lockStyle = 0;
    /**
     * Parsed from PREF_DELAY_SECONDS with Integer.parseInt, so a non-numeric stored value throws
     * NumberFormatException.
     */
    int delaySeconds = 500;
    boolean vibrateEnabled = false;
    /**
     * Set in onDestroy; volatile so the write is visible to threads other than the UI thread.
     */
    volatile boolean destroyed = false;

    AppListAdapter appAdapter;
    private ActionBar actionBar;

    static String[] fontPaths = { "fonts/roboto_thin.ttf",
            "fonts/roboto_regular.ttf", "fonts/roboto_bold.ttf",
            "fonts/roboto_light.ttf" };
    Typeface typeface;

    TextView totalAppsLabel;
    CheckBox riskCheckBox;
    /**
     * Reset to lockedPackages.size() by loadLockedApps and moved by one on each toggle, e.g. 3
     * becomes 4 and the label reads "4 apps protected".
     */
    int protectedCount = 0;

    AppLockDatabase lockDatabase;
    /**
     * AppItem rows, including the header items; sortAndGroupApps clears and refills this same list
     * object rather than replacing it.
     */
    List appInfoList;
    private RelativeLayout bgLayout;
    ProgressDialog progressDialog;

    SoundPlayer soundPlayer;
    public static MainActivity instance;

    AppListLoader appInfoLoader;
    private int maxRunningTasks = 10;


    /**
     * Current adapter filter text; it holds the keyword "RecommendToLock" while riskCheckBox is
     * checked.
     */
    String filterText = "";
    /**
     * Keeps the search text while the recommended filter replaces it, so unchecking the box
     * restores it.
     */
    private String savedFilterText = "";
    /**
     * Set by onStop when another app comes to the front; onResume consumes it and clears it.
     */
    private boolean relockPending = false;

    Handler handler = new MainHandler(this);

    // Toggles the lock state of the given app and refreshes the list.
    static void toggleAppLock(MainActivity activity, AppItem app, int position, ImageButton button) {
        // Looks for the row in appInfoList with the same package name; if no row matches, the loop
        // ends with index set to the clicked position.
        int index = 0;
        while (true) {
            if (index >= activity.appInfoList.size()) {
                index = position;
                break;
            }
            if (app.getPackageName().equals(((AppItem) activity.appInfoList.get(index)).getPackageName())) {
                break;
            }
            index++;
        }
        // isChecked is the state before this click, so an unchecked app gets locked and a checked
        // one gets unlocked.
        if (!app.isChecked()) {
            activity.soundPlayer.play(R.raw.lock);
            activity.protectedCount++;
            button.setBackgroundResource(R.drawable.ic_action_secure2);
            ((AppItem) activity.appInfoList.get(index)).setChecked(true);
            activity.lockDatabase.insertLockedApp(((AppItem) activity.appInfoList.get(index)).getName(),
                    ((AppItem) activity.appInfoList.get(index)).getPackageName());
        } else {
            activity.soundPlayer.play(R.raw.unlock);
            activity.protectedCount--;
            button.setBackgroundResource(R.drawable.ic_action_not_secure);
            ((AppItem) activity.appInfoList.get(index)).setChecked(false);
            activity.lockDatabase.deleteLockedApp(((AppItem) activity.appInfoList.get(index)).getPackageName());
        }
        activity.totalAppsLabel.setText(String.valueOf(activity.protectedCount) + " apps protected");
        // Reloads from the database first so lockedPackages includes this change; otherwise
        // sortAndGroupApps would group the rows by the old set.
        activity.loadLockedApps();
        activity.sortAndGroupApps();
        activity.appAdapter.getFilter().filter(activity.filterText);
    }

    final void loadLockedApps() {
        // The database is opened lazily on first use and closed in onDestroy.
        if (lockDatabase == null) lockDatabase = new AppLockDatabase(getApplicationContext());

        // The package installer row is deleted before the query and inserted again afterwards, so
        // it stays in the database but is left out of lockedPackages and the count; with the
        // installer and 2 other apps stored, protectedCount becomes 2.
        lockDatabase.deleteLockedApp("com.android.packageinstaller");

        lockedPackages = new ArrayList();
        Cursor result = lockDatabase.queryLockedApps();

        // An empty cursor skips the loop, and moveToFirst is needed because a cursor starts before
        // its first row.
        if (result.getCount() > 0) {
            result.moveToFirst();
            do {
                // Column 1 holds the package name, which is later compared with
                // AppItem.getPackageName.
                String res = result.getString(1);
                lockedPackages.add(res);
            } while (result.moveToNext());
        }
        result.close();
        protectedCount = lockedPackages.size();

        // The label is looked up on each call, which needs setContentView to have run first.
        totalAppsLabel = (TextView) findViewById(R.id.totalAppsLabel);
        totalAppsLabel.setText(String.valueOf(protectedCount) + " apps protected");
        lockDatabase.insertLockedApp("Package Installer",
                "com.android.packageinstaller");

    }

    /**
     * Splits the rows into protected, user and system apps, dropping old header rows through the
     * isHeader check so repeated calls don't stack headers. With 2 locked, 5 user and 10 system
     * apps the rebuilt list has 20 rows: the Protected header, 2 apps, the User Apps header, 5
     * apps, the System Apps header and 10 apps.
     */
    final void sortAndGroupApps() {
        List userInfoList = new ArrayList();
        List systemInfoList = new ArrayList();
        List protectedList = new ArrayList();

        Iterator iterator = appInfoList.iterator();
        while (iterator.hasNext()) {
            AppItem app = (AppItem) iterator.next();

            if (Arrays.asList(recommendedPackages).contains(
                    app.getPackageName())) {
                app.setRecommended(true);
                app.setLocked(true);
            }

            // A locked app is marked checked here, but this loop never unchecks an app that is no
            // longer locked.
            if (lockedPackages.contains(app.getPackageName())) {
                app.setChecked(true);
                protectedList.add(app);
            } else if (!app.isHeader()) {
                if (app.isSystemApp()) {
                    systemInfoList.add(app);
                } else {
                    userInfoList.add(app);
                }
            }

        }

        // Only the user and system groups are sorted by name; protected apps keep their earlier
        // relative order.
        Collections.sort(userInfoList, new AppNameComparator());
        Collections.sort(systemInfoList, new AppNameComparator());
        appInfoList.clear();
        // The Protected header appears only when at least one app is locked, while the User Apps
        // and System Apps headers are always added, even with no apps under them.
        if (protectedList.size() > 0) {
            appInfoList.add(new AppItem("Protected", true));
        }

        appInfoList.addAll(protectedList);
        appInfoList.add(new AppItem("User Apps", true));
        appInfoList.addAll(userInfoList);

        appInfoList.add(new AppItem("System Apps", true));
        appInfoList.addAll(systemInfoList);
    }

    private void startLockFlow() {
        // Preferences are read again on each call, so a changed lock style or delay takes effect
        // when onResume calls this after a relock.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String lockStyleStr = sharedPreferences.getString("PREF_LOCK_STYLE", "PIN");
        lockStyle = ("PIN".equals(lockStyleStr)) ? 0 : 1;
        String delaySecondsStr = sharedPreferences.getString("PREF_DELAY_SECONDS", "500");
        delaySeconds = Integer.parseInt(delaySecondsStr);
        vibrateEnabled = sharedPreferences.getBoolean("PREF_VIBRATE", false);
        lastUnlockTime = sharedPreferences.getLong("DEVICE_CONTROL_LAST_UNLOCK", 0L);

        Intent i = null;
        // PIN users who have never unlocked go to LoginPinActivity with request code 100; other
        // PIN users go to SelectUnlockHours with an empty "lockedpackage" extra, started without
        // waiting for a result.
        if (lockStyle == 0) {
            if (lastUnlockTime == 0) {
                i = new Intent(MainActivity.this, LoginPinActivity.class);
                this.startActivityForResult(i, 100);
            } else {
                i = new Intent(MainActivity.this, SelectUnlockHours.class);
                Bundle bundle = new Bundle();
                bundle.putString("lockedpackage", "");
                i.putExtras(bundle);
                this.startActivity(i);
            }
        }
        if (lockStyle == 1) {
            // The pattern login also uses request code 100, so onActivityResult treats both logins
            // alike.
            i = new Intent(MainActivity.this, LoginActivity.class);
            this.startActivityForResult(i, 100);
        }
    }

    // Moves the locked apps to the top of the list under a "Protected" header.
    static void moveLockedAppsToTop(MainActivity activity) {
        // Pulls locked apps out of their place in the list and puts them at the top under a single
        // Protected header.
        List lockedItems = new ArrayList();
        // Sorts lockedPackages in place.
        Collections.sort(activity.lockedPackages);
        // An existing Protected header is removed only when it is at index 0, so adding it again
        // below does not create a duplicate.
        if (activity.appInfoList.size() > 0
                && ((AppItem) activity.appInfoList.get(0)).getName().equals("Protected")
                && ((AppItem) activity.appInfoList.get(0)).isHeader()) {
            activity.appInfoList.remove(0);
        }
        Iterator iterator = activity.appInfoList.iterator();
        while (iterator.hasNext()) {
            AppItem app = (AppItem) iterator.next();
            if (Arrays.asList(activity.recommendedPackages).contains(app.getPackageName())) {
                app.setRecommended(true);
                app.setLocked(true);
            }
            if (activity.lockedPackages.contains(app.getPackageName())) {
                app.setChecked(true);
                lockedItems.add(app);
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the list inside the loop would cause.
                iterator.remove();
            }
        }
        // Locked apps keep the order they had in the list, not the sorted order of lockedPackages,
        // and the header is added only when at least one app moved.
        activity.appInfoList.addAll(0, lockedItems);
        if (lockedItems.size() > 0) {
            activity.appInfoList.add(0, new AppItem("Protected", true));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login with request code 100 finishes this activity; a cancelled or failed
        // login leaves it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // login success
                    this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Checking the box saves the current search text and filters by the recommended keyword;
        // unchecking it brings the saved text back.
        if (v.equals(riskCheckBox)) {
            if (riskCheckBox.isChecked()) {
                savedFilterText = filterText;
                filterText = "RecommendToLock";
            } else {
                filterText = savedFilterText;
            }
            appAdapter.getFilter().filter(filterText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so other classes can reach this activity as soon as it is created.
        instance = this;
        // requestFeature has to run before setContentView or the framework throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        setContentView(R.layout.activity_main);
        bgLayout = (RelativeLayout) findViewById(R.id.bglayout);
        BackgroundManager bgManager = new BackgroundManager(this);
        bgLayout.setBackgroundResource(bgManager.getCurrentBackground());

        ActionBar bar = this.getActionBar();
        Drawable background = getResources().getDrawable(R.drawable.actionbar_bg);
        bar.setBackgroundDrawable(background);

        soundPlayer = new SoundPlayer(this);
        actionBar = getActionBar();
        // Looks up the platform's own action bar title view by resource name so it can be given
        // the Roboto regular font, white colour and size 20.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title",
                "id", "android");

        riskCheckBox = (CheckBox) findViewById(R.id.riskLabel);
        TextView actionTitleView = (TextView) findViewById(titleId);

        typeface = Typeface.createFromAsset(getAssets(), fontPaths[1]);

        actionTitleView.setTypeface(typeface);
        actionTitleView.setTextSize(20);
        actionTitleView.setTextColor(Color.rgb(255, 255, 255));
        actionBar.setHomeButtonEnabled(true);

        // Clears ViewConfiguration's private permanent-menu-key flag through reflection, so the
        // action bar acts as if the device had no hardware menu key; any failure is ignored.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }

        listView = (ListView) findViewById(R.id.lv_app_lock);
        listView.setOnItemClickListener(new MainItemClickListener(this));
        riskCheckBox.setOnClickListener(this);

        appInfoLoader = new AppListLoader(this);

        // Both arrays are loaded before the loading thread starts, and loadLockedApps runs after
        // setContentView because it looks up totalAppsLabel.
        excludedPackages = getResources().getStringArray(
                R.array.packages_exclude);
        recommendedPackages = getResources().getStringArray(
                R.array.packages_recommend);
        loadLockedApps();

        // The progress dialog can be cancelled by the user while the apps load.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        LoadAppsThread appsThread = new LoadAppsThread(this);
        appsThread.start();

        // Cancels any alarm already set for the same broadcast PendingIntent, then schedules one
        // that fires now and every 5000 ms; RTC_WAKEUP wakes the device when it goes off.
        Intent intent = new Intent(this, StartLockAppAlarmReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(
                getApplicationContext(), 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(operation);

        // execute in every 5 seconds
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), 5000, operation);

        // Runs last so the login screen opens on top of the list that is already loading.
        startLockFlow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        if (searchView != null) {
            searchView
                    .setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);

            // The search field and the search icon are found through framework ids looked up by
            // name, so their colour and icon can be changed.
            int autoCompleteTextViewID = searchView.getContext().getResources().getIdentifier(
                    "android:id/search_src_text", null, null);
            EditText searchEditText = (EditText) searchView
                    .findViewById(autoCompleteTextViewID);
            searchEditText.setTextColor(Color.WHITE);
            searchEditText.setBackgroundColor(Color.LTGRAY);
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            int searchBtnId = searchView.getContext().getResources().getIdentifier(
                    "android:id/search_button", null, null);
            ImageView searchButton = (ImageView) searchView
                    .findViewById(searchBtnId);
            searchButton.setImageResource(R.drawable.ic_action_search);
        }

        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnCloseListener(new SearchCloseListener(this));

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the database is closed.
        destroyed = true;
        lockDatabase.close();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        AudioManager audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back shows the rating dialog only while PREF_FIRSTTIME_RATE is false, and the key is
            // still passed to super, so the normal back handling goes ahead.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            boolean rated = sharedPreferences.getBoolean("PREF_FIRSTTIME_RATE", false);

            //will not show if it is already rated for once
            if (!rated) {
                new AlertDialog.Builder(this).setTitle("Please rate...").setIcon(R.drawable.power_lock_48).setMessage("Would you please give it a good rate that will help other users to find it easily? Thank you.")
                        .setPositiveButton("Yes,I'd like to", new RateDialogListener(this, sharedPreferences)).setNegativeButton("No,thanks", new LaterDialogListener(this, sharedPreferences))
                        .setNeutralButton("Next Time", new ExitDialogListener(this)).setCancelable(false).show();
            }
            result = super.onKeyDown(keyCode, event);

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Both volume keys change the music stream with the system volume UI shown and are
            // consumed by returning true.
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, including ids that have no case here.
        switch (item.getItemId()) {
            case R.id.action_settings: {
                Intent i = new Intent(this
                        .getApplicationContext(), FragmentPreferences.class);
                startActivity(i);
                break;
            }

            case R.id.action_share: {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent
                        .putExtra(
                                Intent.EXTRA_SUBJECT,
                                "I would like to share App Lock to you, it is very powerful to protect your apps and personal data - ");
                shareIntent
                        .putExtra(Intent.EXTRA_TEXT,
                                "https://play.google.com/store/apps/details?id=com.example.applock");
                startActivity(Intent.createChooser(shareIntent,
                        "Share App Lock to"));
                break;
            }
            case R.id.action_feedback: {
                Intent intent = AppUtils.createFeedbackIntent(this);
                startActivity(Intent.createChooser(intent, "Feedback ..."));
                break;
            }
            case R.id.action_rate: {
                Uri uri = Uri
                        .parse("market://details?id=com.example.applock");
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goMarket);
                break;
            }
            case R.id.action_license: {
                Intent intent = new Intent(this
                        .getApplicationContext(), EULAActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.action_about: {
                Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.about);
                String fullString = getString(R.string.about_applock);
                String outputString = "<font color='#FFFFFF'>" + fullString
                        + "</font>";
                dialog.setTitle(Html.fromHtml(outputString));

                TextView textView = (TextView) dialog
                        .findViewById(R.id.aboutMainLabel);
                String aboutText = textView.getText().toString();
                // The "[Version]" text in the about layout is replaced with the value from
                // AppUtils.getAppVersion.
                aboutText = aboutText.replace("[Version]",
                        AppUtils.getAppVersion(this));
                textView.setText(aboutText);

                Button okButton = (Button) dialog
                        .findViewById(R.id.feedbackButton);
                okButton.setOnClickListener(new FeedbackClickListener(this));
                dialog.show();

                break;
            }

        }
        return true;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is applied again on each resume so a change made in settings shows up on
        // return.
        BackgroundManager bgManager = new BackgroundManager(this);
        bgLayout.setBackgroundResource(bgManager.getCurrentBackground());
        // Asks for the login again after the user went to another app, then clears the flag.
        if (relockPending) {
            startLockFlow();
            relockPending = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // start Flurry session
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

    }

    @Override
    protected void onStop() {
        super.onStop();

        boolean otherAppOnTop = false;
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        // Checks only the first entry of getRunningTasks, which is the task in front;
        // relockPending is set when that task's top activity belongs to another package.
        List<ActivityManager.RunningTaskInfo> taskInfoList = mActivityManager
                .getRunningTasks(maxRunningTasks);

        if (!taskInfoList.isEmpty()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = taskInfoList.get(0);
            ComponentName componentInfo = runningTaskInfo.topActivity;
            if (!componentInfo.getPackageName().equals(this.getPackageName())) {
                otherAppOnTop = true;
            }
        }
        if (otherAppOnTop) {
            relockPending = true;
        }
        // Ends the analytics session that onStart began.
        FlurryAgent.onEndSession(this);
    }


}
