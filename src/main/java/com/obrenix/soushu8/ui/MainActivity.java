/*
 * Search screen: takes a keyword from the input field or from a history tag, records it in a
 * capped search history, and starts a SearchTask behind a blocking progress dialog. loadHistory
 * reads the history from the "SearchHistory" preference store and fills the tag group. It must run
 * before any search, because addToHistory writes through the store and the list that loadHistory
 * creates.
 */
package com.obrenix.soushu8.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obrenix.soushu8.R;
import com.obrenix.soushu8.util.PreferenceStore;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

public class MainActivity extends AppCompatActivity {

    private PreferenceStore preferences;
    private List<String> history;

    /**
     * Keeps at most 10 distinct keys and drops the oldest first; a key already present is neither
     * moved nor saved again.
     */
    private void addToHistory(String key) {
        if (!history.contains(key)) {

            if (history.size() >= 10) {
                history.remove(0);
            }
            history.add(key);
            // Stored as one ';'-joined string, which loadHistory splits on the same separator.
            // A ';' in a key is kept as '\n', which the one-line search field can't take.
            String historyString = TextUtils.join("\r", history).replace(';', '\n').replace('\r', ';');
            preferences.put("history", historyString);

            TagGroup tagGroup = findViewById(R.id.tag_group);
            tagGroup.setTags(history.toArray(new String[history.size()]));
        }
    }

    private void search(String k) {
        // The encoded key goes to the task, while the history keeps the text as typed, so the tags
        // show readable words.
        String key = URLEncoder.encode(k);

        addToHistory(k);

        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.loading));
        pDialog.setCancelable(false);
        pDialog.show();

        SearchTask task = new SearchTask(this, pDialog);
        task.execute(key);
    }

    private void loadHistory() {
        preferences = new PreferenceStore(this, "SearchHistory");

        String historyString = preferences.get("history", String.class);
        if (historyString == null) {
            history = new ArrayList<String>();
        } else {
            // Undoes the encoding in addToHistory: each ';' separates two entries, then each '\n'
            // turns back into the ';' it stood for.
            String[] historyList = historyString.replace(';', '\r').replace('\n', ';').split("\r");
            history = new ArrayList<String>(Arrays.asList(historyList));
        }

        TagGroup tagGroup = findViewById(R.id.tag_group);
        tagGroup.setTags(history.toArray(new String[history.size()]));

        tagGroup.setOnTagClickListener(new TagClickListener(this));
    }

    private void setupSearchInput() {
        EditText input = findViewById(R.id.etSearch);
        input.addTextChangedListener(new SearchTextWatcher(this));
        input.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        loadHistory();
        setupSearchInput();
    }

    public void onSearch(View v) {
        EditText input = findViewById(R.id.etSearch);
        search(input.getText().toString());
    }
}
