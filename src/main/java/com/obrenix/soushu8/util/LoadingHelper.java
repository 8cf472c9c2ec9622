/*
 * Sets a pull-to-refresh layout's pull label to the end text when end is true, otherwise to the
 * start text.
 */
package com.obrenix.soushu8.util;

import android.content.Context;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.obrenix.soushu8.R;

public class LoadingHelper {
    public static void setup(Context context, ILoadingLayout layout, boolean end) {
        layout.setPullLabel(context.getString(end ? R.string.pull_end : R.string.pull_start));
    }
}
