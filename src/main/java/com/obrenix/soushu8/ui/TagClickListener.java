/*
 * Clicking a history tag copies it into the search field, then runs the search with no source
 * view.
 */
package com.obrenix.soushu8.ui;

import android.widget.EditText;

import com.obrenix.soushu8.R;

import me.gujun.android.taggroup.TagGroup;

class TagClickListener implements TagGroup.OnTagClickListener {
    private final MainActivity activity;

    TagClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagClick(String tag) {
        ((EditText) activity.findViewById(R.id.etSearch)).setText(tag);
        activity.onSearch(null);
    }
}
