/*
 * Forwards each pull-to-refresh gesture on the results list to the list activity's refreshList.
 */
package com.obrenix.soushu8.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final ListActivity activity;

    ListRefreshListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshList();
    }
}
