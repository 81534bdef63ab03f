package com.lorlebex.applock;

final class SearchCloseListener implements android.widget.SearchView.OnCloseListener {

    final MainActivity activity;

    SearchCloseListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }


    @Override
    public final boolean onClose() {
        this.activity.searchQuery = "";
        this.activity.adapter.getAppFilter().filter(this.activity.searchQuery);
        return false;
    }
}
