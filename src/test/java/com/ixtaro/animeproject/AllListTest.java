/*
 * Robolectric tests of the all-titles tab. setUp seeds one favorite, starts MainActivity and waits
 * for the twelve catalogue rows. Each test then drives the list through search, the category
 * strip, a failing category request, or an offline start. Fake catalogue and Drive sources come
 * from TestSupport, and every check that depends on network or image loading polls with waitUntil
 * instead of asserting at once.
 */
package com.ixtaro.animeproject;

import static com.ixtaro.animeproject.TestSupport.filter;
import static com.ixtaro.animeproject.TestSupport.fragment;
import static com.ixtaro.animeproject.TestSupport.list;
import static com.ixtaro.animeproject.TestSupport.row;
import static com.ixtaro.animeproject.TestSupport.rows;
import static com.ixtaro.animeproject.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.ixtaro.animeproject.Data.Api;
import com.ixtaro.animeproject.Data.Database;
import com.ixtaro.animeproject.Data.Favorite;
import com.ixtaro.animeproject.Layouts.AllListFragment;
import com.ixtaro.animeproject.Layouts.LatestFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class AllListTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView titles;

    @Before
    public void setUp() throws Exception {
        TestSupport.useCatalogue();
        TestSupport.useEmptyDriveFolder();
        // Added before the activity starts, so the list's first load already shows this title
        // starred.
        new Database(RuntimeEnvironment.getApplication()).addFavorite(new Favorite("Cidade Neon", "3", "capa3.jpg"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        titles = list(fragment(activity, AllListFragment.class).getView(), R.id.card);
        // The catalogue holds twelve titles; the tests below count from this full list.
        waitUntil(() -> rows(titles) == 12);
    }

    @Test
    public void listsTheCatalogueWithStarsAndFiltersItByName() throws Exception {
        // Row 2 is the seeded favorite's title, so its star is on while row 0's stays off.
        assertEquals("Cidade Neon", ((TextView) row(titles, 2).findViewById(R.id.name)).getText());
        assertTrue(((MaterialFavoriteButton) row(titles, 2).findViewById(R.id.favs)).isFavorite());
        assertFalse(((MaterialFavoriteButton) row(titles, 0).findViewById(R.id.favs)).isFavorite());
        waitUntil(() -> ((ImageView) row(titles, 2).findViewById(R.id.image)).getDrawable() != null);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // An upper-case query against a mixed-case title still leaves one row, so the match
        // ignores case.
        search.setQuery("NEON", false);
        waitUntil(() -> rows(titles) == 1);
        assertEquals("Cidade Neon", ((TextView) row(titles, 0).findViewById(R.id.name)).getText());
        search.setQuery("", false);
        waitUntil(() -> rows(titles) == 12);
        // Repeats the match in lower case through the helper, expecting one row.
        filter(titles, "neon", 1);
    }

    @Test
    public void categoryStripListsOneCategoryAndTodosListsAllAndHidesIt() throws Exception {
        RecyclerView strip = AllListFragment.categoryRecyclerView;
        strip.setVisibility(View.VISIBLE);

        // Romance holds a single title, so the list shrinks to one row.
        tap(strip, 4); // Romance
        waitUntil(() -> rows(titles) == 1);
        assertEquals("Coração de Papel", ((TextView) row(titles, 0).findViewById(R.id.name)).getText());

        tap(strip, 0); // Todos
        waitUntil(() -> rows(titles) == 12);
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void categoryWithoutTitlesGetsANon200AnswerAndToastsNetworkFail() throws Exception {
        // The server answers this category with a non-200 status, which the list treats as a
        // network failure and ends by hiding its progress bar.
        tap(AllListFragment.categoryRecyclerView, 1); // Dublado: the server has none
        waitUntil(() -> activity.getString(R.string.network_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarMain).getVisibility());

        // The screen is left before the answer comes: it is dropped, with no context to toast in.
        List<Runnable> requests = new ArrayList<>();
        // Queues the AsyncTask work instead of running it, so the request only starts after the
        // activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        tap(AllListFragment.categoryRecyclerView, 1);
        controller.pause().stop().destroy();
        requests.forEach(Runnable::run);
        OkHttpClient client = (OkHttpClient) Api.retrofit.callFactory();
        // Waits for OkHttp to finish the late call, then idles the main looper so its callback
        // runs; the test passes if that callback throws nothing.
        waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineBothListsToastNetworkFailHideTheirProgressAndIgnoreTheSearch() throws Exception {
        // Switched back in finally, so later tests run online.
        TestSupport.offline();
        try {
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            AllListFragment all = fragment(offline, AllListFragment.class);
            LatestFragment latest = fragment(offline, LatestFragment.class);
            waitUntil(() -> all.getView().findViewById(R.id.progressBarMain).getVisibility() == View.GONE
                    && latest.getView().findViewById(R.id.progressBarMain).getVisibility() == View.GONE);
            assertEquals(offline.getString(R.string.network_fail), ShadowToast.getTextOfLatestToast());
            // Search on lists that never loaded must not throw; there is nothing to assert beyond
            // that.
            all.onQueryTextChange("neon");
            latest.onQueryTextChange("neon");
        } finally {
            TestSupport.online();
        }
    }

    /**
     * Sends a down and up pair at the label's centre 50 ms apart, so the strip's touch listener
     * sees a tap on that position.
     */
    private static void tap(RecyclerView strip, int position) {
        View label = row(strip, position);
        float x = (label.getLeft() + label.getRight()) / 2f;
        float y = (label.getTop() + label.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
