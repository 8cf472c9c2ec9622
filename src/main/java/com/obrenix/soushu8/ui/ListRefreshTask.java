package com.obrenix.soushu8.ui;

import com.obrenix.soushu8.model.ListItem;

import java.util.List;

class ListRefreshTask extends ListFetchTask {
    ListRefreshTask(ListActivity activity) {
        super(activity);
    }

    @Override
    protected List<ListItem> doInBackground(String... unused) {
        if (activity.selectedLink < 0 || activity.selectedLink >= activity.links.size()) {
            return null;
        }
        return super.doInBackground(activity.links.get(activity.selectedLink));
    }

    @Override
    protected void onPostExecute(List<ListItem> result) {
        if (result != null) {
            activity.selectedLink++;
        }
        super.onPostExecute(result);
        activity.listView.onRefreshComplete();
    }
}
