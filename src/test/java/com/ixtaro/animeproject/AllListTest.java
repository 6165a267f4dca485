package com.ixtaro.animeproject;

import static com.ixtaro.animeproject.TestSupport.fragment;
import static com.ixtaro.animeproject.TestSupport.list;
import static com.ixtaro.animeproject.TestSupport.row;
import static com.ixtaro.animeproject.TestSupport.rows;
import static com.ixtaro.animeproject.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.ixtaro.animeproject.Data.Database;
import com.ixtaro.animeproject.Data.Favorite;
import com.ixtaro.animeproject.Layouts.AllListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AllListTest {

    private MainActivity activity;
    private RecyclerView titles;

    @Before
    public void setUp() throws Exception {
        TestSupport.useCatalogue();
        TestSupport.useEmptyDriveFolder();
        new Database(RuntimeEnvironment.getApplication()).addFavorite(new Favorite("Cidade Neon", "3", "capa3.jpg"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        titles = list(fragment(activity, AllListFragment.class).getView(), R.id.card);
        waitUntil(() -> rows(titles) == 12);
    }

    @Test
    public void listsTheCatalogueWithStarsAndFiltersItByName() throws Exception {
        assertEquals("Cidade Neon", ((TextView) row(titles, 2).findViewById(R.id.name)).getText());
        assertTrue(((MaterialFavoriteButton) row(titles, 2).findViewById(R.id.favs)).isFavorite());
        assertFalse(((MaterialFavoriteButton) row(titles, 0).findViewById(R.id.favs)).isFavorite());
        waitUntil(() -> ((ImageView) row(titles, 2).findViewById(R.id.image)).getDrawable() != null);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("NEON", false);
        waitUntil(() -> rows(titles) == 1);
        assertEquals("Cidade Neon", ((TextView) row(titles, 0).findViewById(R.id.name)).getText());
        search.setQuery("", false);
        waitUntil(() -> rows(titles) == 12);
    }

    @Test
    public void categoryStripListsOneCategoryAndTodosListsAllAndHidesIt() throws Exception {
        RecyclerView strip = AllListFragment.categoryRecyclerView;
        strip.setVisibility(View.VISIBLE);

        tap(strip, 4); // Romance
        waitUntil(() -> rows(titles) == 1);
        assertEquals("Coração de Papel", ((TextView) row(titles, 0).findViewById(R.id.name)).getText());

        tap(strip, 0); // Todos
        waitUntil(() -> rows(titles) == 12);
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void categoryWithoutTitlesGetsANon200AnswerAndToastsNetworkFail() throws Exception {
        tap(AllListFragment.categoryRecyclerView, 1); // Dublado: the server has none
        waitUntil(() -> activity.getString(R.string.network_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarMain).getVisibility());
    }

    private static void tap(RecyclerView strip, int position) {
        View label = row(strip, position);
        float x = (label.getLeft() + label.getRight()) / 2f;
        float y = (label.getTop() + label.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
