/*
 * Finishes the activity it was built with when the bound view is clicked; the two subclasses only
 * narrow the constructor to the chapter or reader activity.
 */
package com.obrenix.soushu8.ui;

import android.app.Activity;
import android.view.View;

class ListBackListener implements View.OnClickListener {
    private final Activity activity;

    ListBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

class ChapterBackListener extends ListBackListener {
    ChapterBackListener(ChapterActivity activity) {
        super(activity);
    }
}

class DetailBackListener extends ListBackListener {
    DetailBackListener(DetailActivity activity) {
        super(activity);
    }
}
