package com.obrenix.soushu8.ui;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.setupActivity;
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

import java.util.Arrays;

import me.gujun.android.taggroup.TagGroup;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static Process site;

    /** Starts the site stand-in once and waits for its first line; tasks then work at once. */
    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (site == null) {
            site = new ProcessBuilder("python3", "stubs/book_site.py").redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(site::destroy));
            site.getInputStream().read();
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent results(String json) {
        return new Intent().putExtra("results", json);
    }

    private static Intent started(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent tap(Activity screen, int position) {
        screen.<PullToRefreshListView>findViewById(R.id.lvResult).getRefreshableView().performItemClick(null, position, 0);
        return started(screen);
    }

    @Test
    public void startShowsStoredHistory() {
        new PreferenceStore(RuntimeEnvironment.getApplication(), "SearchHistory").put("history", "a;b");
        assertNotNull(HttpResponseCache.getInstalled());
        assertEquals("[a, b]", Arrays.toString(setupActivity(MainActivity.class).<TagGroup>findViewById(R.id.tag_group).getTags()));
    }

    @Test
    public void tagSearchesAndHistoryKeepsTenDistinctKeys() {
        new PreferenceStore(RuntimeEnvironment.getApplication(), "SearchHistory").put("history", "Tom;1;2;3;4;5;6;7;8;9");
        MainActivity main = setupActivity(MainActivity.class);
        main.<TagGroup>findViewById(R.id.tag_group).getChildAt(0).performClick();
        assertTrue(started(main).getStringExtra("results").contains("Salt and Iron"));
        main.<EditText>findViewById(R.id.etSearch).setText("Ann");
        main.onSearch(null);
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, Ann]", Arrays.toString(setupActivity(MainActivity.class).<TagGroup>findViewById(R.id.tag_group).getTags()));
    }

    @Test
    public void searchListsMatchesOrNoResult() {
        MainActivity main = setupActivity(MainActivity.class);
        EditText input = main.findViewById(R.id.etSearch);
        input.setText("ann lee");
        assertTrue(main.findViewById(R.id.btnSearch).isEnabled());
        main.findViewById(R.id.btnSearch).performClick();
        ListActivity list = open(ListActivity.class, started(main));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Glass Road\nAnn Lee  2020-07-15", ((TextView) list.adapter.getView(1, null, null)).getText().toString());
        input.setText("nothing");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, open(ListActivity.class, started(main)).findViewById(R.id.tvNoResult).getVisibility());
    }

    @Test
    public void pullAppendsNextPageUntilNoneLeft() {
        ListActivity list = open(ListActivity.class, results("[{}]").putExtra("links", "['/search?q=ann&p=2']"));
        for (int pull = 0; pull < 2; pull++) {
            // down at the list's top, a drag past the header's height, released: ACTION_DOWN, MOVEs, UP
            for (int[] event : new int[][] {{0, 1}, {2, 300}, {2, 20}, {2, 300}, {1, 300}}) {
                list.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 10, event[1], 0));
            }
            started(list);
            assertFalse(list.listView.isRefreshing());
            assertEquals(2, list.items.size());
        }
        assertEquals("Night Garden", list.items.get(1).getTitle());
    }

    @Test
    public void resultOpensChaptersOrReaderOrSaysFetchFailed() {
        ListActivity list = open(ListActivity.class, results("[{link:'/book/0'},{link:'/book/9'}]"));
        assertTrue(tap(list, 1).getStringExtra("results").contains("\"Spring\",\"url\":\"" + LinkResolver.resolve("/book/0/1")));
        tap(list, 2);
        assertEquals(list.getString(R.string.fetch_failed), ShadowToast.getTextOfLatestToast());
        list = open(ListActivity.class, results("[{link:'/book/0'}]").putExtra("type", 1));
        assertEquals(DetailActivity.class.getName(), tap(list, 1).getComponent().getClassName());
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
        assertEquals("u1", web.getLastLoadedUrl());
        web.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, view.progressBar.getProgress());
        web.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, view.progressBar.getVisibility());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "u2"));
        assertEquals("u2", web.getLastLoadedUrl());
        web.setCanGoBack(true);
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        web.getDownloadListener().onDownloadStart("u3", "", "", "text/plain", 0);
        assertEquals("u3", started(detail).getDataString());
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
