package com.obrenix.soushu8.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenix.soushu8.R;
import com.obrenix.soushu8.util.*;

import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import me.gujun.android.taggroup.TagGroup;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static Process site;

    @Before
    public void startSite() throws Exception {
        if (site == null) {
            site = new ProcessBuilder("python3", "stubs/book_site.py").inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(site::destroy));
        }
        await(() -> {
            try {
                return new URL(LinkResolver.resolve("/search?q=")).openStream();
            } catch (java.io.IOException e) {
                return null;
            }
        });
    }

    private static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T result = check.call();
            if (result != null && result != Boolean.FALSE) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent results(String json) {
        return new Intent().putExtra("results", json);
    }

    private static Intent search(MainActivity main, String key, boolean byKeyboard) throws Exception {
        EditText input = main.findViewById(R.id.etSearch);
        input.setText(key);
        if (byKeyboard) {
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            main.findViewById(R.id.btnSearch).performClick();
        }
        return await(shadowOf(main)::getNextStartedActivity);
    }

    private static String[] tags(MainActivity main) {
        return main.<TagGroup>findViewById(R.id.tag_group).getTags();
    }

    private static Intent tap(Activity screen, int position) {
        screen.<PullToRefreshListView>findViewById(R.id.lvResult).getRefreshableView().performItemClick(null, position, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void startShowsStoredHistory() {
        assertNotNull(HttpResponseCache.getInstalled());
        new PreferenceStore(RuntimeEnvironment.getApplication(), "SearchHistory").put("history", "a;b");
        assertArrayEquals(new String[] {"a", "b"}, tags(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void tagSearchesAndHistoryKeepsTenDistinctKeys() throws Exception {
        new PreferenceStore(RuntimeEnvironment.getApplication(), "SearchHistory").put("history", "Tom Hart;1;2;3;4;5;6;7;8;9");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.<TagGroup>findViewById(R.id.tag_group).getChildAt(0).performClick();
        assertTrue(await(shadowOf(main)::getNextStartedActivity).getStringExtra("results").contains("Salt and Iron"));
        search(main, "Ann Lee", false);
        String[] kept = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "Ann Lee"};
        assertArrayEquals(kept, tags(main));
        assertArrayEquals(kept, tags(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void searchListsMatchesOrNoResult() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertFalse(main.findViewById(R.id.btnSearch).isEnabled());
        View row = open(ListActivity.class, search(main, "ann lee", false)).adapter.getView(1, null, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Glass Road", row.<TextView>findViewById(android.R.id.text1).getText().toString());
        assertEquals("Ann Lee  2020-07-15", row.<TextView>findViewById(android.R.id.text2).getText().toString());
        ListActivity none = open(ListActivity.class, search(main, "nothing", true));
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvNoResult).getVisibility());
    }

    @Test
    public void pullAppendsNextPageUntilNoneLeft() throws Exception {
        ListActivity list = open(ListActivity.class, search(Robolectric.setupActivity(MainActivity.class), "ann lee", false));
        for (int pull = 0; pull < 2; pull++) {
            shadowOf(Looper.getMainLooper()).idle();
            // down at the list's top, a drag past the header's height, released: ACTION_DOWN, MOVEs, UP
            int[][] events = {{0, 1}, {2, 300}, {2, 20}, {2, 300}, {1, 300}};
            for (int[] event : events) {
                list.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 10, event[1], 0));
            }
            await(() -> !list.listView.isRefreshing());
            assertEquals(3, list.items.size());
        }
    }

    @Test
    public void resultOpensChaptersOrReaderOrSaysFetchFailed() throws Exception {
        ListActivity list = open(ListActivity.class, results("[{link:'/book/0'},{link:'/book/9'}]"));
        tap(list, 1);
        Intent chapters = await(shadowOf(list)::getNextStartedActivity);
        assertEquals(ChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertTrue(chapters.getStringExtra("results").contains("\"Spring\",\"url\":\"" + LinkResolver.resolve("/book/0/1")));
        tap(list, 2);
        assertEquals(list.getString(R.string.fetch_failed), await(ShadowToast::getTextOfLatestToast));
        list = open(ListActivity.class, results("[{link:'/book/0'}]").putExtra("type", 1));
        assertEquals("/book/0", tap(list, 1).getStringExtra("url"));
    }

    @Test
    public void chapterOpensReaderOrNoResult() {
        assertEquals("u1", tap(open(ChapterActivity.class, results("[{url:'u1'}]")), 1).getStringExtra("url"));
        assertEquals(View.VISIBLE, open(ChapterActivity.class, results("[]")).findViewById(R.id.tvNoResult).getVisibility());
    }

    @Test
    public void readerFollowsProgressKeepsLinksAndHandsOnDownloads() {
        DetailActivity detail = open(DetailActivity.class, new Intent().putExtra("url", "u1"));
        ProgressWebView view = detail.findViewById(R.id.wvDetailContent);
        ShadowWebView web = shadowOf(view);
        web.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, view.progressBar.getProgress());
        web.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, view.progressBar.getVisibility());
        web.pushEntryToHistory("u1");
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "u2"));
        assertEquals("u2", web.getLastLoadedUrl());
        web.pushEntryToHistory("u2");
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        web.getDownloadListener().onDownloadStart("u3", "", "", "text/plain", 0);
        assertEquals("u3", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void goBackClosesEachScreen() {
        for (Class<? extends Activity> screen : new Class[] {ListActivity.class, ChapterActivity.class, DetailActivity.class}) {
            Activity activity = open(screen, results("[]"));
            activity.findViewById(R.id.go_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
