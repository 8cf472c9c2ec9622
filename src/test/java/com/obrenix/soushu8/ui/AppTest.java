/*
 * Drives the app's screens end to end under Robolectric against a stub book site, a Python process
 * started once for the whole run. AsyncTask work runs directly on the calling thread, and the
 * started helper idles the main looper before reading the next intent an activity launched. The
 * tests cover history tags, searching and paging, opening chapters and the reader, the reader's
 * web view hooks, and each screen's back button.
 */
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

import com.obrenix.soushu8.R;
import com.obrenix.soushu8.util.*;

import me.gujun.android.taggroup.TagGroup;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Static so every test shares one stub server; the shutdown hook ends it when the JVM exits.
     */
    private static Process site;

    @Before
    public void setUp() throws Exception {
        // Background work of each AsyncTask runs at once on the calling thread, so fetches finish
        // in step with the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (site == null) {
            site = new ProcessBuilder("python3", "stubs/book_site.py").redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(site::destroy));
            // Blocks until the stub writes a byte to its output or closes it, before any test
            // sends a request.
            site.getInputStream().read();
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Builds the activity with the given intent and takes it through its lifecycle to resumed
        // and visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Wraps a JSON string as the results extra the list-style screens receive.
     */
    private static Intent results(String json) {
        return new Intent().putExtra("results", json);
    }

    private static Intent started(Activity screen) {
        // Idling first lets posted work such as onPostExecute run before the started intent is
        // read; each call consumes the intent it returns, and gives null when none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * With a non-null argument, saves it as the SearchHistory store's history value; it then opens
     * a fresh main screen and joins its tags with semicolons, so null just reads back what is
     * stored.
     */
    private static String tags(String stored) {
        if (stored != null) {
            new PreferenceStore(RuntimeEnvironment.getApplication(), "SearchHistory").put("history", stored);
        }
        return String.join(";", setupActivity(MainActivity.class).<TagGroup>findViewById(R.id.tag_group).getTags());
    }

    @Test
    public void startShowsStoredHistory() {
        assertEquals("a;b", tags("a;b"));
        // Opening the main screen also leaves an HTTP response cache installed.
        assertNotNull(HttpResponseCache.getInstalled());
    }

    @Test
    public void tagSearchesAndHistoryKeepsTenDistinctKeys() {
        // Seeds a full history of ten keys with Night first.
        tags("Night;1;2;3;4;5;6;7;8;9");
        MainActivity main = setupActivity(MainActivity.class);
        main.<TagGroup>findViewById(R.id.tag_group).getChildAt(0).performClick();
        // The first tag, Night, runs a search whose results include Night Garden.
        assertTrue(started(main).getStringExtra("results").contains("Night Garden"));
        main.<EditText>findViewById(R.id.etSearch).setText("Ann");
        main.onSearch(null);
        // A new key with ten stored drops the oldest, Night, and appends Ann, keeping ten.
        assertEquals("1;2;3;4;5;6;7;8;9;Ann", tags(null));
    }

    @Test
    public void searchListsMatchesAndPullLoadsTheNextPage() {
        MainActivity main = setupActivity(MainActivity.class);
        EditText input = main.findViewById(R.id.etSearch);
        input.setText("ann lee");
        View button = main.findViewById(R.id.btnSearch);
        // Any text in the field enables the button through the text watcher.
        assertTrue(button.isEnabled());
        button.performClick();
        ListActivity list = open(ListActivity.class, started(main));
        // The search dialog is closed once the search finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Row 1 is rendered by ListItem.toString, title above author and date.
        assertEquals("Glass Road\nAnn Lee  2020-07-15", ((TextView) list.adapter.getView(1, null, null)).getText().toString());
        for (int pull = 0; pull < 2; pull++) {
            // a pull: down, past the header, released
            for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_MOVE, 300},
                    {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
                // Each event goes to x 10 with the pair's action and y coordinate.
                list.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 10, event[1], 0));
            }
            // Lets the refresh task's result post; the returned intent is not used.
            started(list);
            assertFalse(list.listView.isRefreshing());
            // The count is still 3 after the second pull, so that pull adds no items.
            assertEquals(3, list.items.size());
        }
        input.setText("nothing");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no matches carries the empty JSON list.
        assertEquals("[]", started(main).getStringExtra("results"));
    }

    @Test
    public void resultOpensChaptersAndChapterOpensReader() {
        // Gson reads this relaxed JSON, with unquoted keys and single quotes, into two results
        // that carry only links.
        ListActivity list = open(ListActivity.class, results("[{link:'/book/0'},{link:'/book/9'}]"));
        list.onItemClick(null, null, 1, 0);
        // Position 1 picks the first result, /book/0, whose chapters open here.
        ChapterActivity chapters = open(ChapterActivity.class, started(list));
        chapters.onItemClick(null, null, 2, 0);
        // The chosen chapter's full address reaches the reader as the url extra.
        assertEquals(LinkResolver.resolve("/book/0/2"), started(chapters).getStringExtra("url"));
        list.onItemClick(null, null, 2, 0);
        started(list);
        // Position 2 picks /book/9; its fetch fails, so a fetch_failed toast appears and no screen
        // opens.
        assertEquals(list.getString(R.string.fetch_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readerFollowsProgressKeepsLinksAndHandsOnDownloads() {
        DetailActivity detail = open(DetailActivity.class, new Intent().putExtra("url", "u1"));
        ProgressWebView view = detail.findViewById(R.id.wvDetailContent);
        ShadowWebView web = shadowOf(view);
        assertEquals("u1", web.getLastLoadedUrl());
        web.getWebChromeClient().onProgressChanged(view, 100);
        // Full progress hides the bar.
        assertEquals(View.GONE, view.progressBar.getVisibility());
        web.getWebViewClient().shouldOverrideUrlLoading(view, "u2");
        // A followed link loads in the same view.
        assertEquals("u2", web.getLastLoadedUrl());
        web.setCanGoBack(true);
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // With history available, the back key makes the web view go back once.
        assertEquals(1, web.getGoBackInvocations());
        web.getDownloadListener().onDownloadStart("u3", "", "", "", 0);
        // A download leaves as a view intent whose data is the download address.
        assertEquals("u3", started(detail).getDataString());
    }

    @Test
    public void goBackClosesEachScreen() {
        // Each of the three screens is opened with an empty results list and must finish once its
        // go_back view is clicked.
        for (Class<? extends Activity> screen : new Class[] {ListActivity.class, ChapterActivity.class, DetailActivity.class}) {
            Activity activity = open(screen, results("[]"));
            activity.findViewById(R.id.go_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
