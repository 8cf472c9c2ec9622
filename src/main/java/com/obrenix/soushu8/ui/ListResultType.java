/*
 * Gson type tokens that keep the element type when JSON lists of results, page links or chapters
 * are read back.
 */
package com.obrenix.soushu8.ui;

import com.google.gson.reflect.TypeToken;
import com.obrenix.soushu8.model.ChapterItem;
import com.obrenix.soushu8.model.ListItem;

import java.util.List;

class ListResultType extends TypeToken<List<ListItem>> {
}

class ListLinksType extends TypeToken<List<String>> {
}

class ChapterListType extends TypeToken<List<ChapterItem>> {
}
