/*
 * Runs a search off the main thread: fetches the site's search page for a key, stores its parsed
 * results and its a.page links as JSON extras in an intent for the list activity, then dismisses
 * the dialog and starts that activity or shows a failure toast. ListLoadTask keeps the same
 * completion step but fetches a book's chapter links and opens the chapter activity instead.
 */
package com.obrenix.soushu8.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.obrenix.soushu8.R;
import com.obrenix.soushu8.model.ChapterItem;
import com.obrenix.soushu8.util.LinkResolver;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class SearchTask extends AsyncTask<String, Void, Intent> {
    final Activity activity;
    private final SweetAlertDialog dialog;

    SearchTask(Activity activity, SweetAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected Intent doInBackground(String... keys) {
        try {
            Document page = Jsoup.connect(LinkResolver.resolve("/search?q=" + keys[0])).get();
            Gson gson = new Gson();
            // The result list is parsed by ListFetchTask.parse, the same rule used for later
            // pages.
            return new Intent(activity, ListActivity.class)
                    .putExtra("results", gson.toJson(ListFetchTask.parse(page)))
                    .putExtra("links", gson.toJson(page.select("a.page").eachAttr("href")));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Intent intent) {
        // Dismissed first in both cases, before the toast or the next screen.
        dialog.dismiss();
        if (intent == null) {
            Toast.makeText(activity, R.string.fetch_failed, Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(intent);
        }
    }
}

class ListLoadTask extends SearchTask {
    ListLoadTask(ListActivity activity, SweetAlertDialog dialog) {
        super(activity, dialog);
    }

    @Override
    protected Intent doInBackground(String... links) {
        try {
            List<ChapterItem> chapters = new ArrayList<ChapterItem>();
            // Unlike a search, the link is fetched as given, without the site prefix; absUrl turns
            // each chapter href into a full address against the fetched page.
            for (Element a : Jsoup.connect(links[0]).get().select("a.chapter")) {
                chapters.add(new ChapterItem(a.text(), a.absUrl("href")));
            }
            // Built only after every chapter is read, so a failed fetch opens no screen.
            return new Intent(activity, ChapterActivity.class).putExtra("results", new Gson().toJson(chapters));
        } catch (IOException e) {
            return null;
        }
    }
}
