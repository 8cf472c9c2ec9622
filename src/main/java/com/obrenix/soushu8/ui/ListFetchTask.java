/*
 * Fetches a result page off the main thread, parses its book entries into ListItems and appends
 * them to the list activity's adapter. ListRefreshTask reuses that path for pull-to-refresh: it
 * fetches the page link at the activity's selectedLink, moves that index on only after a
 * successful fetch, and ends the refresh spinner either way.
 */
package com.obrenix.soushu8.ui;

import android.os.AsyncTask;

import com.obrenix.soushu8.model.ListItem;
import com.obrenix.soushu8.util.LinkResolver;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ListFetchTask extends AsyncTask<String, Void, List<ListItem>> {
    final ListActivity activity;

    ListFetchTask(ListActivity activity) {
        this.activity = activity;
    }

    /**
     * Each p.book element becomes one item: the link text as title, i text as author, b text as
     * date, and the link's href; a page with none gives an empty list.
     */
    static List<ListItem> parse(Document page) {
        List<ListItem> items = new ArrayList<ListItem>();
        for (Element book : page.select("p.book")) {
            items.add(new ListItem(book.select("a").text(), book.select("i").text(),
                    book.select("b").text(), book.select("a").attr("href")));
        }
        return items;
    }

    @Override
    protected List<ListItem> doInBackground(String... links) {
        try {
            // Any IOException gives null, so onPostExecute adds nothing.
            return parse(Jsoup.connect(LinkResolver.resolve(links[0])).get());
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<ListItem> result) {
        if (result != null) {
            activity.adapter.addAll(result);
        }
    }
}

class ListRefreshTask extends ListFetchTask {
    ListRefreshTask(ListActivity activity) {
        super(activity);
    }

    @Override
    protected List<ListItem> doInBackground(String... unused) {
        // An index outside the links list gives null without a request, so nothing is added and
        // the index stays put.
        if (activity.selectedLink < 0 || activity.selectedLink >= activity.links.size()) {
            return null;
        }
        return super.doInBackground(activity.links.get(activity.selectedLink));
    }

    @Override
    protected void onPostExecute(List<ListItem> result) {
        if (result != null) {
            activity.selectedLink++;
        }
        super.onPostExecute(result);
        // Runs on success and failure alike, so the spinner never stays on.
        activity.listView.onRefreshComplete();
    }
}
