package com.lorlebex.applock;

final class SearchQueryListener implements android.widget.SearchView.OnQueryTextListener {

    final MainActivity activity;

    SearchQueryListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onQueryTextChange(String s) {
        this.activity.checkBox.setChecked(false);
        this.activity.searchQuery = s;
        this.activity.adapter.getAppFilter().filter(this.activity.searchQuery);
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String s) {
        return true;
    }
}
