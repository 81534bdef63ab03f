package com.lorlebex.applock;

import android.view.View;
import android.widget.AdapterView;

import com.lorlebex.android.model.AppEntry;

final class AppItemClickListener implements AdapterView.OnItemClickListener {

    final AppActivity activity;

    AppItemClickListener(AppActivity appActivity) {
        this.activity = appActivity;
    }


    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppActivity.access$200(this.activity, ((AppEntry) this.activity.itemList.get(position)).getName(), ((AppEntry) this.activity.itemList.get(position)).getValue());
    }
}
