package com.obrenix.soushu8.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenix.soushu8.model.ChapterItem;

import java.util.List;

class ChapterAdapter extends ArrayAdapter<ChapterItem> {
    ChapterAdapter(ChapterActivity activity, List<ChapterItem> chapters) {
        super(activity, android.R.layout.simple_list_item_1, chapters);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
