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

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (site == null) {
            site = new ProcessBuilder("python3", "stubs/book_site.py").redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(site::destroy));
            site.getInputStream().read();
        }
    }

    private static <T extends Activity> T open(Class<T> screen, String results) {
        Intent intent = new Intent().putExtra("results", results).putExtra("links", "['/search?q=ann&p=2']");
        return Robolectric.buildActivity(screen, intent.putExtra("url", "u1")).setup().get();
    }

    private static Intent started(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent tap(Activity screen, int position) {
        screen.<PullToRefreshListView>findViewById(R.id.lvResult).getRefreshableView().performItemClick(null, position, 0);
        return started(screen);
    }

    private static String tags(String stored) {
        new PreferenceStore(RuntimeEnvironment.getApplication(), "SearchHistory").put("history", stored);
        return Arrays.toString(setupActivity(MainActivity.class).<TagGroup>findViewById(R.id.tag_group).getTags());
    }

    @Test
    public void startShowsStoredHistory() {
        assertEquals("[a, b]", tags("a;b"));
        assertNotNull(HttpResponseCache.getInstalled());
    }

    @Test
    public void tagSearchesAndHistoryKeepsTenDistinctKeys() {
        tags("Tom;1;2;3;4;5;6;7;8;9");
        MainActivity main = setupActivity(MainActivity.class);
        main.<TagGroup>findViewById(R.id.tag_group).getChildAt(0).performClick();
        assertTrue(started(main).getStringExtra("results").contains("Salt and Iron"));
        main.<EditText>findViewById(R.id.etSearch).setText("Ann");
        main.onSearch(null);
        String stored = new PreferenceStore(main, "SearchHistory").get("history", String.class);
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, Ann]", tags(stored));
    }

    @Test
    public void searchListsMatchesOrNoResult() {
        MainActivity main = setupActivity(MainActivity.class);
        EditText input = main.findViewById(R.id.etSearch);
        input.setText("ann lee");
        assertTrue(main.findViewById(R.id.btnSearch).isEnabled());
        main.findViewById(R.id.btnSearch).performClick();
        assertTrue(started(main).getStringExtra("results").contains("\"title\":\"Glass Road\",\"author\":\"Ann Lee\""));
        input.setText("nothing");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("[]", started(main).getStringExtra("results"));
    }

    @Test
    public void pullAppendsNextPageUntilNoneLeft() {
        ListActivity list = open(ListActivity.class, "[{}]");
        for (int pull = 0; pull < 2; pull++) {
            // a drag down past the header's height, released
            for (int[] event : new int[][] {{0, 1}, {2, 300}, {2, 20}, {2, 300}, {1, 300}}) {
                list.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 10, event[1], 0));
            }
            started(list);
            assertFalse(list.listView.isRefreshing());
            assertEquals(2, list.adapter.getCount());
        }
        assertEquals("Night Garden\nAnn Lee  2021-11-30", ((TextView) list.adapter.getView(1, null, null)).getText().toString());
    }

    @Test
    public void resultOpensChaptersOrSaysFetchFailed() {
        ListActivity list = open(ListActivity.class, "[{link:'/book/0'},{link:'/book/9'}]");
        assertTrue(tap(list, 1).getStringExtra("results").contains("\"Spring\",\"url\":\"" + LinkResolver.resolve("/book/0/1")));
        tap(list, 2);
        assertEquals(list.getString(R.string.fetch_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chapterOpensReaderOrNoResult() {
        assertEquals("u2", tap(open(ChapterActivity.class, "[{url:'u2'}]"), 1).getStringExtra("url"));
        assertEquals(View.VISIBLE, open(ChapterActivity.class, "[]").findViewById(R.id.tvNoResult).getVisibility());
    }

    @Test
    public void readerFollowsProgressKeepsLinksAndHandsOnDownloads() {
        DetailActivity detail = open(DetailActivity.class, null);
        ProgressWebView view = detail.findViewById(R.id.wvDetailContent);
        ShadowWebView web = shadowOf(view);
        assertEquals("u1", web.getLastLoadedUrl());
        web.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, view.progressBar.getVisibility());
        web.getWebViewClient().shouldOverrideUrlLoading(view, "u2");
        assertEquals("u2", web.getLastLoadedUrl());
        web.setCanGoBack(true);
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, web.getGoBackInvocations());
        web.getDownloadListener().onDownloadStart("u3", "", "", "", 0);
        assertEquals("u3", started(detail).getDataString());
    }

    @Test
    public void goBackClosesEachScreen() {
        for (Class<? extends Activity> screen : new Class[] {ListActivity.class, ChapterActivity.class, DetailActivity.class}) {
            Activity activity = open(screen, "[]");
            activity.findViewById(R.id.go_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
