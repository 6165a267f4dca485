/*
 * Drives the main screen's list fragments through their adapters and the shared MainActivity.myDB.
 * Each test starts the main screen with the catalogue listed, then taps hearts and stars on
 * laid-out rows, switches tabs and types into the toolbar search box. It checks both the rows
 * shown and what the database holds. Searches finish later, so their results are awaited with
 * waitUntil, while TestSupport.filter checks row counts straight after filtering, without waiting.
 */
package com.ixtaro.animeproject;

import static com.ixtaro.animeproject.TestSupport.filter;
import static com.ixtaro.animeproject.TestSupport.fragment;
import static com.ixtaro.animeproject.TestSupport.list;
import static com.ixtaro.animeproject.TestSupport.nextStartedActivity;
import static com.ixtaro.animeproject.TestSupport.row;
import static com.ixtaro.animeproject.TestSupport.rows;
import static com.ixtaro.animeproject.TestSupport.startMain;
import static com.ixtaro.animeproject.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.google.gson.Gson;
import com.ixtaro.animeproject.Adapters.CardViewAdapter;
import com.ixtaro.animeproject.Data.Anime;
import com.ixtaro.animeproject.Data.Favorite;
import com.ixtaro.animeproject.Data.Saved;
import com.ixtaro.animeproject.Layouts.AllListFragment;
import com.ixtaro.animeproject.Layouts.FavoriteFragment;
import com.ixtaro.animeproject.Layouts.LatestFragment;
import com.ixtaro.animeproject.Layouts.SavedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The latest, favourites and watched tabs, and the star on a title, over the real database.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Started in setUp for each test, with the twelve catalogue titles already listed.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server and the Drive folder are set before the activity starts, because startMain
        // waits for the catalogue rows to load.
        TestSupport.useCatalogue();
        TestSupport.useEmptyDriveFolder();
        activity = startMain();
    }

    @Test
    public void latestListsNewestEpisodesFiltersThemAndTheHeartMarksOneWatched() throws Exception {
        final RecyclerView latest = list(fragment(activity, LatestFragment.class).getView(), R.id.card);
        // The latest list loads asynchronously; 30 is the full count expected.
        waitUntil(() -> rows(latest) == 30);
        assertEquals("Piloto de Aço - Episódio 3", name(row(latest, 0), R.id.name_ep));
        assertEquals("22:55", name(row(latest, 0), R.id.clock));

        // Three taps on the same heart: the first adds the episode with a toast, the second
        // removes it, and the third adds it again so it is watched while the searches below run.
        row(latest, 0).findViewById(R.id.fav).performClick();
        assertNotNull(MainActivity.myDB.getSaved("Piloto de Aço - Episódio 3"));
        assertEquals(activity.getString(R.string.add_watch), ShadowToast.getTextOfLatestToast());
        row(latest, 0).findViewById(R.id.fav).performClick();
        assertNull(MainActivity.myDB.getSaved("Piloto de Aço - Episódio 3"));
        row(latest, 0).findViewById(R.id.fav).performClick();

        // Selecting the latest tab first makes the toolbar search filter this list; three of the
        // thirty episodes match "piloto".
        select(1);
        search("piloto");
        waitUntil(() -> rows(latest) == 3);
        search("neon"); // the first row's holder now shows an episode not watched
        waitUntil(() -> name(row(latest, 0), R.id.name_ep).equals("Cidade Neon - Episódio 3"));
        // The holder that showed the watched episode is recycled for an unwatched one, so its
        // heart must be cleared rather than keep the old state, while the database still keeps the
        // watched episode.
        assertFalse(((MaterialFavoriteButton) row(latest, 0).findViewById(R.id.fav)).isFavorite());
        assertNotNull(MainActivity.myDB.getSaved("Piloto de Aço - Episódio 3"));
        // Clearing the query through the adapter's filter brings back all 30 rows at once.
        filter(latest, "", 30);
    }

    @Test
    public void starStoresAFavouriteThatTheFavouritesTabListsAndUnstarringRemovesIt() throws Exception {
        RecyclerView titles = list(fragment(activity, AllListFragment.class).getView(), R.id.card);
        // Rows 5, 1 and 0 are starred, so three titles become favourites; the toast checked is
        // from the last tap, on Lâmina do Vento.
        row(titles, 5).findViewById(R.id.favs).performClick();
        row(titles, 1).findViewById(R.id.favs).performClick();
        row(titles, 0).findViewById(R.id.favs).performClick();
        assertEquals(activity.getString(R.string.add_favorite), ShadowToast.getTextOfLatestToast());
        // The favourite keeps the catalogue id and an image path ending in the path served for
        // that title's cover.
        Favorite stored = MainActivity.myDB.getFavorites("Lâmina do Vento");
        assertEquals("1", stored.getCid());
        assertTrue(stored.getImage().endsWith("/img/capa1.jpg"));

        select(2);
        final RecyclerView favourites = list(fragment(activity, FavoriteFragment.class).getView(), R.id.card);
        // All three starred titles are listed, with Clube de Astronomia first.
        assertEquals(3, rows(favourites));
        assertEquals("Clube de Astronomia", name(row(favourites, 0), R.id.name));

        search("vento");
        waitUntil(() -> rows(favourites) == 1);
        // Tapping a favourite's row opens the info screen, passing the title's name and catalogue
        // id as extras.
        row(favourites, 0).performClick();
        Intent info = nextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Lâmina do Vento", info.getStringExtra("name"));
        assertEquals("1", info.getStringExtra("cid"));
        search("");
        waitUntil(() -> rows(favourites) == 3);
        filter(favourites, "rede", 1); // unstarred while filtered, it stays gone once cleared
        // This unstars the only filtered row; clearing the filter then lists two, so the removal
        // reached the unfiltered list as well as the database.
        row(favourites, 0).findViewById(R.id.favs).performClick();
        filter(favourites, "", 2);
        assertNull(MainActivity.myDB.getFavorites("Rede Final"));

        // Row 0 is now Clube de Astronomia; unstarring it with no filter removes its row
        // immediately, with no re-query.
        MaterialFavoriteButton star = row(favourites, 0).findViewById(R.id.favs);
        star.performClick();
        assertEquals(1, rows(favourites));
        assertNull(MainActivity.myDB.getFavorites("Clube de Astronomia"));
        assertEquals(activity.getString(R.string.remove_favorite), ShadowToast.getTextOfLatestToast());

        // Back on the all-titles tab, the star of row 0 is tapped once more, which unstars Lâmina
        // do Vento.
        select(0);
        row(titles, 0).findViewById(R.id.favs).performClick();
        assertNull(MainActivity.myDB.getFavorites("Lâmina do Vento"));

        // A title with an apostrophe is stored without it, and unstarring it removes it.
        titles.setAdapter(new CardViewAdapter(Collections.singletonList(new Gson().fromJson(
                "{\"cid\": \"13\", \"category_name\": \"Kiki's\"}", Anime.class)), activity));
        row(titles, 0).findViewById(R.id.favs).performClick();
        assertEquals("Kikis", MainActivity.myDB.getFavorites("Kiki's").getTitle());
        row(titles, 0).findViewById(R.id.favs).performClick();
        assertNull(MainActivity.myDB.getFavorites("Kiki's"));
    }

    @Test
    public void watchedTabListsNewestFirstFiltersAndUnheartingRemovesOne() throws Exception {
        // Saved in this order, so the watched tab lists the last one saved, Rede Final - Episódio
        // 2, at the top.
        MainActivity.myDB.addSaved(new Saved("Rede Final - Episódio 1", "https://videos.example/6/1.mp4"));
        MainActivity.myDB.addSaved(new Saved("Cidade Neon - Episódio 2", "https://videos.example/3/2.mp4"));
        MainActivity.myDB.addSaved(new Saved("Rede Final - Episódio 2", "https://videos.example/6/2.mp4"));
        // Tab index 3 is the watched tab.
        select(3);
        final RecyclerView watched = list(fragment(activity, SavedFragment.class).getView(), R.id.card);
        assertEquals(3, rows(watched));
        assertEquals("Rede Final - Episódio 2", name(row(watched, 0), R.id.name_ep));
        assertEquals("Rede Final - Episódio 1", name(row(watched, 2), R.id.name_ep));

        search("rede");
        waitUntil(() -> rows(watched) == 2);
        search("");
        waitUntil(() -> rows(watched) == 3);

        // Row 1 is Cidade Neon - Episódio 2 in the newest-first order; its row leaves the list at
        // once and two stay stored.
        row(watched, 1).findViewById(R.id.fav).performClick();
        assertEquals(2, rows(watched));
        assertNull(MainActivity.myDB.getSaved("Cidade Neon - Episódio 2"));
        assertEquals(2, MainActivity.myDB.getAllSaved().size());

        filter(watched, "episódio 2", 1); // unhearted while filtered, it stays gone once cleared
        // Only Rede Final - Episódio 2 matches; after unhearting it, clearing the filter leaves
        // one row, Rede Final - Episódio 1.
        row(watched, 0).findViewById(R.id.fav).performClick();
        filter(watched, "", 1);
    }

    /**
     * Runs the pending main-looper work after selecting, so the tab change is handled before the
     * next step reads the views.
     */
    private void select(int tab) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Sets the query without submitting it; the filtering completes later, so callers wait with
     * waitUntil.
     */
    private void search(String text) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String name(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
