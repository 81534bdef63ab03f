/*
 * Shows the app-lock list screen. onCreate reads the locked package names from AppLockDatabase
 * into lockedPackages, shows a cancelable "Loading..." dialog and starts an AppsLoadThread given
 * this activity. The handler field is an AppsLoadHandler bound to the same activity. The database
 * opened while loading stays open until onDestroy closes it.
 */
package com.lorlebex.applock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;

import com.lorlebex.android.apps.AppListLoader;
import com.lorlebex.android.database.AppLockDatabase;
import com.lorlebex.devicelock.R;

import java.util.ArrayList;
import java.util.List;

public class AppsLockActivity extends Activity {
    ListView listView;
    List apps;
    /**
     * Must be created before loadLockedApps runs, because that method only appends to it.
     */
    List lockedPackages;
    AppListLoader appListLoader;
    AppsLockAdapter appsLockAdapter;
    ProgressDialog progressDialog;
    Handler handler = new AppsLoadHandler(this);

    AppLockDatabase lockDatabase;

    /**
     * Adds the package name from column 1 of every locked-app row.
     */
    private void loadLockedApps() {

        lockDatabase = new AppLockDatabase(this.getApplicationContext());
        Cursor lockedAppsResult = lockDatabase.queryLockedApps();
        if (lockedAppsResult.getCount() > 0) {
            lockedAppsResult.moveToFirst();
            do {
                String lockedPackage = lockedAppsResult.getString(1);
                lockedPackages.add(lockedPackage);
            } while (lockedAppsResult.moveToNext());
        }
        lockedAppsResult.close();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_app_lock);

        listView = (ListView) findViewById(R.id.lv_app_lock);

        // Created before loadLockedApps, which would otherwise append to a null list.
        lockedPackages = new ArrayList();


        appListLoader = new AppListLoader(this);

        this.loadLockedApps();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        new AppsLoadThread(this).start();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // lockDatabase is assigned in onCreate through loadLockedApps, so the database opened there
        // is closed here.
        lockDatabase.close();
    }


}
