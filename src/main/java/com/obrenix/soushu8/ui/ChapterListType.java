package com.obrenix.soushu8.ui;

import com.google.gson.reflect.TypeToken;
import com.obrenix.soushu8.model.ChapterItem;

import java.util.List;

class ChapterListType extends TypeToken<List<ChapterItem>> {
    ChapterListType(ChapterActivity activity) {
    }
}
