package com.obrenix.soushu8.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenix.soushu8.model.ListItem;

import java.util.List;

class ListAdapter extends ArrayAdapter<ListItem> {
    ListAdapter(ListActivity activity, List<ListItem> items) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ListItem item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getAuthor() + "  " + item.getDate());
        return view;
    }
}
