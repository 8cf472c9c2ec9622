/*
 * Shows a list of chapters that the caller passes in as JSON, and opens the page of the chapter
 * that is tapped. onCreate builds the toolbar with its back button, then loadResults decodes the
 * "results" extra with Gson into the chapter list. The adapter and onItemClick both read that
 * list. A tap hands the chapter's URL to DetailActivity as the "url" extra.
 */
package com.obrenix.soushu8.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenix.soushu8.R;
import com.obrenix.soushu8.model.ChapterItem;

import java.util.List;

public class ChapterActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;

    private List<ChapterItem> chapters = null;

    private ChapterAdapter adapter = null;

    private void loadResults() {
        listView = findViewById(R.id.lvResult);

        // The caller must put a JSON array under "results". ChapterListType's getType gives Gson
        // the generic list type, so the elements are built as ChapterItem objects.
        String json = getIntent().getStringExtra("results");
        Gson gson = new Gson();
        chapters = gson.fromJson(json, new ChapterListType().getType());

        // With no chapters, the list is hidden and the no-result text is shown instead; the
        // adapter is still attached, holding the empty list.
        if (chapters.size() == 0) {
            listView.setVisibility(View.GONE);
            findViewById(R.id.tvNoResult).setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(this);

        adapter = new ChapterAdapter(this, chapters);
        listView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);

        Toolbar toolbar = findViewById(R.id.common_second_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getText(R.string.app_name));
        toolbar.findViewById(R.id.go_back).setOnClickListener(new ChapterBackListener(this));

        loadResults();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        // position 0 is the pull-to-refresh header
        ChapterItem it = chapters.get(i - 1);
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("url", it.getUrl());
        startActivity(intent);
    }
}
