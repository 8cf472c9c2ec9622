package com.obrenix.soushu8.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenix.soushu8.R;
import com.obrenix.soushu8.util.LinkResolver;
import com.obrenix.soushu8.util.PreferenceStore;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import me.gujun.android.taggroup.TagGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static Process site;

    /** Starts stubs/BookSite.java unless it already answers at the app's site_url. */
    @Before
    public void startSite() throws Exception {
        for (int i = 0; i < 200; i++) {
            try {
                new URL(LinkResolver.resolve("/search?q=")).openStream().close();
                return;
            } catch (IOException e) {
                if (site == null) {
                    site = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BookSite.java").start();
                    Runtime.getRuntime().addShutdownHook(new Thread(site::destroy));
                }
                Thread.sleep(50);
            }
        }
    }

    private static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T result = check.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static Intent started(Activity activity) throws Exception {
        return await(shadowOf(activity)::getNextStartedActivity);
    }

    private static <T extends Activity> T open(Class<T> screen, String name, Object value) {
        Intent intent = new Intent();
        intent.putExtra(name, String.valueOf(value));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent search(MainActivity main, String key) throws Exception {
        ((EditText) main.findViewById(R.id.etSearch)).setText(key);
        main.findViewById(R.id.btnSearch).performClick();
        return started(main);
    }

    private static String[] tags(MainActivity main) {
        return ((TagGroup) main.findViewById(R.id.tag_group)).getTags();
    }

    private static void tap(Activity screen, int position) {
        ((PullToRefreshListView) screen.findViewById(R.id.lvResult)).getRefreshableView().performItemClick(null, position, 0);
    }

    @Test
    public void startInstallsCacheAndSettingsAndShowsHistory() {
        assertNotNull(HttpResponseCache.getInstalled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.site_url) + "/x", LinkResolver.resolve("/x"));
        new PreferenceStore(RuntimeEnvironment.getApplication(), "SearchHistory").put("history", "a;b");
        assertArrayEquals(new String[] {"a", "b"}, tags(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void tagSearchesItsKeyAndHistoryKeepsTenDistinctKeys() throws Exception {
        new PreferenceStore(RuntimeEnvironment.getApplication(), "SearchHistory").put("history", "Tom Hart;1;2;3;4;5;6;7;8;9");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((TagGroup) main.findViewById(R.id.tag_group)).getChildAt(0).performClick();
        assertTrue(started(main).getStringExtra("results").contains("Salt and Iron"));
        assertEquals("Tom Hart", tags(main)[0]);
        search(main, "Ann Lee");
        String[] kept = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "Ann Lee"};
        assertArrayEquals(kept, tags(main));
        assertArrayEquals(kept, tags(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void searchListsMatchingBooksOrNoResult() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertFalse(main.findViewById(R.id.btnSearch).isEnabled());
        Intent found = search(main, "ann lee");
        assertTrue(main.findViewById(R.id.btnSearch).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListActivity list = Robolectric.buildActivity(ListActivity.class, found).setup().get();
        assertEquals(2, list.adapter.getCount());
        View row = list.adapter.getView(0, null, list.listView);
        assertEquals("River Town", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Ann Lee  2019-03-01", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        EditText input = (EditText) main.findViewById(R.id.etSearch);
        input.setText("nothing like it");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListActivity none = Robolectric.buildActivity(ListActivity.class, started(main)).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvNoResult).getVisibility());
    }

    @Test
    public void pullAppendsNextPageUntilNoneLeft() throws Exception {
        Intent found = search(Robolectric.setupActivity(MainActivity.class), "ann lee");
        ListActivity list = Robolectric.buildActivity(ListActivity.class, found).setup().get();
        for (int pull = 0; pull < 2; pull++) {
            shadowOf(Looper.getMainLooper()).idle();
            // a drag down from the top of the list: a pull, further than the header's height, released
            int[] ys = {1, 300, 20, 300, 300};
            for (int i = 0; i < ys.length; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                list.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, ys[i], 0));
            }
            assertTrue(list.listView.isRefreshing());
            await(() -> !list.listView.isRefreshing());
            assertEquals(3, list.items.size());
            assertEquals("Night Garden", list.items.get(2).getTitle());
        }
    }

    @Test
    public void resultOpensChaptersByTypeOrSaysFetchFailed() throws Exception {
        String results = "[{title:'River Town',link:'/book/0'},{title:'Gone',link:'/book/9'}]";
        ListActivity list = open(ListActivity.class, "results", results);
        tap(list, 1);
        Intent chapters = started(list);
        assertEquals(ChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertTrue(chapters.getStringExtra("results").contains("{\"title\":\"Spring\",\"url\":\"" + LinkResolver.resolve("/book/0/1")));
        tap(list, 2);
        assertEquals(list.getString(R.string.fetch_failed), await(ShadowToast::getTextOfLatestToast));

        Intent byLink = new Intent().putExtra("results", results).putExtra("type", 1);
        list = Robolectric.buildActivity(ListActivity.class, byLink).setup().get();
        tap(list, 1);
        assertEquals("/book/0", shadowOf(list).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void chapterOpensReaderOrNoResult() {
        ChapterActivity chapters = open(ChapterActivity.class, "results", "[{title:'Spring',url:'u1'}]");
        tap(chapters, 1);
        assertEquals("u1", shadowOf(chapters).getNextStartedActivity().getStringExtra("url"));
        ChapterActivity none = open(ChapterActivity.class, "results", "[]");
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvNoResult).getVisibility());
    }

    @Test
    public void readerFollowsProgressKeepsLinksAndHandsOnDownloads() {
        String first = LinkResolver.resolve("/book/0/1");
        String second = LinkResolver.resolve("/book/0/2");
        DetailActivity detail = open(DetailActivity.class, "url", first);
        ProgressWebView view = (ProgressWebView) detail.findViewById(R.id.wvDetailContent);
        ShadowWebView web = shadowOf(view);
        assertEquals(first, web.getLastLoadedUrl());
        web.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, view.progressBar.getProgress());
        assertEquals(View.VISIBLE, view.progressBar.getVisibility());
        web.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, view.progressBar.getVisibility());

        web.pushEntryToHistory(first);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, second));
        web.pushEntryToHistory(second);
        assertEquals(second, web.getLastLoadedUrl());
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(view.canGoBack());

        web.getDownloadListener().onDownloadStart(LinkResolver.resolve("/download/0"), "", "", "text/plain", 0);
        Intent download = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(LinkResolver.resolve("/download/0"), download.getDataString());
    }

    @Test
    public void goBackClosesEachScreen() {
        Activity[] screens = {open(ListActivity.class, "results", "[]"), open(ChapterActivity.class, "results", "[]"),
            open(DetailActivity.class, "url", LinkResolver.resolve("/book/0/1"))};
        for (Activity screen : screens) {
            screen.findViewById(R.id.go_back).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
