/*
 * Enables the search button only while the search field holds text; of the three callbacks only
 * afterTextChanged acts.
 */
package com.obrenix.soushu8.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.obrenix.soushu8.R;

class SearchTextWatcher implements TextWatcher {
    private final MainActivity activity;

    SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field, length 0, disables the button; one character is enough to enable it.
        activity.findViewById(R.id.btnSearch).setEnabled(s.length() > 0);
    }
}
