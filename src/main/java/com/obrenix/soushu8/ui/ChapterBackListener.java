package com.obrenix.soushu8.ui;

class ChapterBackListener extends ListBackListener {
    ChapterBackListener(ChapterActivity activity) {
        super(activity);
    }
}
