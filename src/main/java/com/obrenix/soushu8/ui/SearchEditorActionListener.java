/*
 * Starts a search when the keyboard's search action fires; it returns true only for that action,
 * so any other action keeps its default handling.
 */
package com.obrenix.soushu8.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final MainActivity activity;

    SearchEditorActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.onSearch(v);
        }
        return actionId == EditorInfo.IME_ACTION_SEARCH;
    }
}
