package com.obrenix.soushu8.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ListLinksType extends TypeToken<List<String>> {
    ListLinksType(ListActivity activity) {
    }
}
