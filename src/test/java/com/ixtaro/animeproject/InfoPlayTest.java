/*
 * Robolectric tests that open a title's info screen from the all-titles list and check its
 * details, episode search, watched toggle and back button. They also check how an episode row is
 * played: which installed player or cast app gets the video intent, which store page is offered
 * when none is installed, and which tracker label is logged. Player presence is faked by
 * registering package names with Robolectric's package manager. Results are read from started
 * intents, the latest dialogs and the database.
 */
package com.ixtaro.animeproject;

import static com.ixtaro.animeproject.TestSupport.fragment;
import static com.ixtaro.animeproject.TestSupport.list;
import static com.ixtaro.animeproject.TestSupport.nextStartedActivity;
import static com.ixtaro.animeproject.TestSupport.openInfo;
import static com.ixtaro.animeproject.TestSupport.row;
import static com.ixtaro.animeproject.TestSupport.rows;
import static com.ixtaro.animeproject.TestSupport.startMain;
import static com.ixtaro.animeproject.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.animeproject.Data.Saved;
import com.ixtaro.animeproject.Layouts.LatestFragment;
import com.ixtaro.animeproject.Layouts.SavedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * A title's info screen, and playing or casting an episode from the info, latest and watched lists.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPlayTest {

    /**
     * Package names of the players and the cast app; a test installs only the ones its case needs.
     */
    private static final String MX = "com.mxtech.videoplayer.ad";
    private static final String MX_PRO = "com.mxtech.videoplayer.pro";
    private static final String VLC = "org.videolan.vlc";
    private static final String CAST = "com.instantbits.cast.webvideo";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.useCatalogue();
        TestSupport.useEmptyDriveFolder();
        main = startMain();
    }

    @Test
    public void titleRowOpensItsInfoWithSynopsisYearAndSearchableEpisodes() throws Exception {
        // Row 2 of the all-titles list is Cidade Neon, whose cid is 3.
        InfoActivity info = openInfo(main, 2);
        assertEquals("Cidade Neon", text(info, R.id.title));
        assertEquals("3", info.getIntent().getStringExtra("cid"));
        assertTrue(info.getIntent().getStringExtra("image").endsWith("/img/capa3.jpg"));
        // The synopsis and year load after the screen opens, so the checks wait for the year text
        // first.
        waitUntil(() -> text(info, R.id.date).length() > 0);
        assertTrue(text(info, R.id.sinopse).startsWith("Numa metrópole governada por algoritmos"));
        assertEquals("Ano: 2021", text(info, R.id.date));
        assertEquals(View.GONE, info.findViewById(R.id.progressBar).getVisibility());
        waitUntil(() -> info.<ImageView>findViewById(R.id.image_logo).getDrawable() != null);

        final RecyclerView episodes = info.findViewById(R.id.listcard);
        Toolbar toolbar = info.findViewById(R.id.toolbarInfo);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("episódio 2", false);
        waitUntil(() -> rows(episodes) == 1);
        assertEquals("Cidade Neon - Episódio 2", ((TextView) row(episodes, 0).findViewById(R.id.name_ep)).getText());

        // The same button toggles: a first click saves the episode, a second removes it.
        row(episodes, 0).findViewById(R.id.fav).performClick();
        assertNotNull(MainActivity.myDB.getSaved("Cidade Neon - Episódio 2"));
        row(episodes, 0).findViewById(R.id.fav).performClick();
        assertNull(MainActivity.myDB.getSaved("Cidade Neon - Episódio 2"));

        // Clicks every ImageButton in the toolbar, which includes its up button; the screen must
        // then be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(info.isFinishing());
    }

    @Test
    public void playFromTheInfoListSendsTheEpisodeToTheFirstInstalledPlayerAndMarksItWatched() throws Exception {
        // With VLC and MX Pro both present, MX Pro is expected to be chosen.
        install(VLC);
        install(MX_PRO);
        RecyclerView episodes = episodesOf(openInfo(main, 0));

        // Row 1 is the second episode, named in the chooser dialog before play.
        row(episodes, 1).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals("Lâmina do Vento - Episódio 2", ((TextView) chooser.findViewById(R.id.name_eps)).getText());
        chooser.findViewById(R.id.playButton).performClick();

        assertPlayed(MX_PRO, "https://videos.example/1/2.mp4", "Assistir via Lista");
        assertNotNull(MainActivity.myDB.getSaved("Lâmina do Vento - Episódio 2"));
        // Exactly one saved row: playing marks only the chosen episode.
        assertEquals(1, MainActivity.myDB.getAllSaved().size());
    }

    @Test
    public void castGoesToTheCastAppOrOffersItsInstall() throws Exception {
        install(MX);
        RecyclerView episodes = episodesOf(openInfo(main, 0));

        row(episodes, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.castButton).performClick();
        // Only MX is installed, so the cast button offers the cast app's store page instead of
        // casting.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.player_cast), shadowOf(offer).getTitle());
        press(offer, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + CAST, nextStartedActivity().getDataString());

        // Once the cast app exists, the same button sends the episode to it.
        install(CAST);
        row(episodes, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.castButton).performClick();
        assertPlayed(CAST, "https://videos.example/1/1.mp4", "Assistir via Lista por Cast");
    }

    @Test
    public void withoutAPlayerTheInstallDialogOpensTheStoreOrExplainsWhy() throws Exception {
        // No player installed: tapping a row opens the install dialog instead of the chooser.
        RecyclerView episodes = episodesOf(openInfo(main, 0));

        row(episodes, 0).performClick();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.player_title), shadowOf(install).getTitle());
        press(install, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + MX, nextStartedActivity().getDataString());

        row(episodes, 0).performClick();
        // The negative button leads to a second dialog explaining why a player is needed.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.why_player), shadowOf(why).getTitle());
        assertEquals(main.getString(R.string.why_content), shadowOf(why).getMessage());
        // Declining the install does not mark the episode watched.
        assertNull(MainActivity.myDB.getSaved("Lâmina do Vento - Episódio 1"));
    }

    @Test
    public void playFromTheLatestAndWatchedTabs() throws Exception {
        install(MX);
        final RecyclerView latest = list(fragment(main, LatestFragment.class).getView(), R.id.card);
        // The latest tab holds thirty episodes; row 0 is Piloto de Aço episode 3.
        waitUntil(() -> rows(latest) == 30);
        row(latest, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.playButton).performClick();
        assertPlayed(MX, "https://videos.example/8/3.mp4", "Assistir via Latest");
        assertNotNull(MainActivity.myDB.getSaved("Piloto de Aço - Episódio 3"));

        // Added after the latest-tab play, so the watched list, newest first, puts it at row 0
        // ahead of Piloto de Aço.
        MainActivity.myDB.addSaved(new Saved("Rede Final - Episódio 1", "https://videos.example/6/1.mp4"));
        // Page 3 is the watched tab; idling the main looper lets it resume and reload from the
        // database.
        main.<android.support.v4.view.ViewPager>findViewById(R.id.pager).setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView watched = list(fragment(main, SavedFragment.class).getView(), R.id.card);
        row(watched, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.playButton).performClick();
        assertPlayed(MX, "https://videos.example/6/1.mp4", "Assistir via Salvos");
    }

    private static RecyclerView episodesOf(InfoActivity info) throws Exception {
        final RecyclerView episodes = info.findViewById(R.id.listcard);
        // Waits for the info screen's asynchronous load; the tests that use this open row 0, whose
        // title has three episodes.
        waitUntil(() -> rows(episodes) == 3);
        return episodes;
    }

    /**
     * An alert dialog tells its button's listener through the main looper.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Registers a bare package with Robolectric's package manager, so it is reported as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Checks that the next started intent is a VIEW of the link with type video/h264 aimed at that
     * package, and that the tracker's latest hit carries the label under its &el key.
     */
    private static void assertPlayed(String packageName, String url, String label) {
        Intent play = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(packageName, play.getPackage());
        assertEquals(url, play.getDataString());
        assertEquals("video/h264", play.getType());
        List<Map<String, String>> hits = MainActivity.tracker.getHits();
        assertEquals(label, hits.get(hits.size() - 1).get("&el"));
    }

    private static String text(InfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }
}
