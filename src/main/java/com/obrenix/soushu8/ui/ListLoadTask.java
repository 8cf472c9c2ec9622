package com.obrenix.soushu8.ui;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.obrenix.soushu8.model.ChapterItem;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ListLoadTask extends SearchTask {
    ListLoadTask(ListActivity activity, SweetAlertDialog dialog) {
        super(activity, null, dialog);
    }

    @Override
    protected Intent doInBackground(String... links) {
        try {
            List<ChapterItem> chapters = new ArrayList<ChapterItem>();
            for (Element a : Jsoup.connect(links[0]).get().select("a.chapter")) {
                chapters.add(new ChapterItem(a.text(), a.absUrl("href")));
            }
            return new Intent(activity, ChapterActivity.class).putExtra("results", new Gson().toJson(chapters));
        } catch (IOException e) {
            return null;
        }
    }
}
