package com.obrenix.soushu8.ui;

class DetailBackListener extends ListBackListener {
    DetailBackListener(DetailActivity activity) {
        super(activity);
    }
}
