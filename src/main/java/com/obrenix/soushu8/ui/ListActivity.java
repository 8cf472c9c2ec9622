/*
 * Shows a list of entries passed in as JSON, and acts on a tap according to the "type" extra.
 * loadResults decodes the "results" extra and the optional "links" extra, attaches the adapter and
 * the pull-to-refresh listener, and styles the loading layouts. With type 0, a tap resolves the
 * entry's link and fetches it through ListLoadTask behind a blocking progress dialog. With type 1,
 * a tap opens the link in DetailActivity. The list fields are package-visible, so other classes in
 * this package can read them.
 */
package com.obrenix.soushu8.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenix.soushu8.R;
import com.obrenix.soushu8.model.ListItem;
import com.obrenix.soushu8.util.LinkResolver;
import com.obrenix.soushu8.util.LoadingHelper;

import java.util.List;

public class ListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    PullToRefreshListView listView;
    /**
     * Index into links of the chosen link. It stays -1 when no "links" extra arrives or when that
     * extra is an empty array; otherwise it starts at 0.
     */
    int selectedLink = -1;
    List<String> links = null;
    List<ListItem> items = null;
    ListAdapter adapter = null;

    /**
     * Is 0 when the caller leaves out the "type" extra; any value other than 0 or 1 makes taps do
     * nothing.
     */
    private int type = 0;

    private void startFetch(String link) {
        ListFetchTask task = new ListFetchTask(this);
        task.execute(link);
    }

    private void showLoadingAndFetch(String link) {
        // The user can't dismiss the dialog, and it is passed to ListLoadTask together with the
        // link.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.loading));
        pDialog.setCancelable(false);
        pDialog.show();

        ListLoadTask task = new ListLoadTask(this, pDialog);
        task.execute(link);
    }

    private void loadResults() {
        listView = findViewById(R.id.lvResult);

        type = getIntent().getIntExtra("type", 0);
        String json = getIntent().getStringExtra("results");
        String linksJson = getIntent().getStringExtra("links");

        Gson gson = new Gson();
        items = gson.fromJson(json, new ListResultType().getType());

        if (items.size() == 0) {
            listView.setVisibility(View.GONE);
            findViewById(R.id.tvNoResult).setVisibility(View.VISIBLE);
        }

        // The "links" extra is optional, so links stays null when it is missing.
        if (linksJson != null) {
            links = gson.fromJson(linksJson, new ListLinksType().getType());
            if (links.size() > 0) {
                selectedLink = 0;
            }
        }

        for (int i = 0; i < items.size(); i++) {
            Log.d("SOUSHU8", String.format("%s-%s-%s",
                    items.get(i).getTitle(),
                    items.get(i).getAuthor(),
                    items.get(i).getDate()));
        }

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new ListRefreshListener(this));

        adapter = new ListAdapter(this, items);
        listView.getRefreshableView().setAdapter(adapter);

        // The first call styles the loading layouts at the pull-from-start end of the list and the
        // second those at the other end; only the last argument differs between them.
        LoadingHelper.setup(this, listView.getLoadingLayoutProxy(true, false), false);
        LoadingHelper.setup(this, listView.getLoadingLayoutProxy(false, true), true);
    }

    /**
     * Starts a ListRefreshTask with no arguments; it is package-visible, so other classes in this
     * package can call it.
     */
    final void refreshList() {
        ListRefreshTask task = new ListRefreshTask(this);
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar toolbar = findViewById(R.id.common_second_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getText(R.string.app_name));
        toolbar.findViewById(R.id.go_back).setOnClickListener(new ListBackListener(this));

        loadResults();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        // position 0 is the pull-to-refresh header
        ListItem it = items.get(i - 1);

        // The header offset is already removed above, so the first visible entry maps to items
        // index 0.
        if (type == 0) {
            showLoadingAndFetch(LinkResolver.resolve(it.getLink()));
        } else if (type == 1) {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("url", it.getLink());
            startActivity(intent);
        }

    }
}
