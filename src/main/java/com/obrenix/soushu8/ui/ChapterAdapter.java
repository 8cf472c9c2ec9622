/*
 * Binds chapters to the platform's one-line row layout, which shows each ChapterItem.toString, the
 * chapter title.
 */
package com.obrenix.soushu8.ui;

import android.widget.ArrayAdapter;

import com.obrenix.soushu8.model.ChapterItem;

import java.util.List;

class ChapterAdapter extends ArrayAdapter<ChapterItem> {
    ChapterAdapter(ChapterActivity activity, List<ChapterItem> chapters) {
        super(activity, android.R.layout.simple_list_item_1, chapters);
    }
}
