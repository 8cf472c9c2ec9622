/*
 * Binds search results to the platform's one-line row layout; each row shows ListItem.toString,
 * the title above author and date.
 */
package com.obrenix.soushu8.ui;

import android.widget.ArrayAdapter;

import com.obrenix.soushu8.model.ListItem;

import java.util.List;

class ListAdapter extends ArrayAdapter<ListItem> {
    ListAdapter(ListActivity activity, List<ListItem> items) {
        super(activity, android.R.layout.simple_list_item_1, items);
    }
}
