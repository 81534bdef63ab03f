/*
 * Handles a tap on an app row by reading the AppItem at that position from the adapter view and
 * passing it, the position and the row's lock_icon_btn to MainActivity.toggleAppLock.
 */
package com.lorlebex.applock;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.lorlebex.android.apps.AppItem;
import com.lorlebex.devicelock.R;

/**
 * Listener for clicks on the app list items of MainActivity
 */
final class MainItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    MainItemClickListener(final MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View item, int position,
                                  long viewId) {
        AppItem application = (AppItem) adapterView.getItemAtPosition(position);
        // Found inside the clicked row, so it is that row's own button.
        ImageButton imageBtn = ((ImageButton) item.findViewById(R.id.lock_icon_btn));
        MainActivity.toggleAppLock(this.activity, application, position, imageBtn);
    }
}
