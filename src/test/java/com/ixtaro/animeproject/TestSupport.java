package com.ixtaro.animeproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import com.ixtaro.animeproject.Layouts.AllListFragment;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import catalogue.CatalogueServer;

/**
 * What the tests share: the stand-in catalogue server, a Drive app folder of their own, and a
 * main looper run until the network or background work it waits for has come back.
 */
final class TestSupport {

    private static CatalogueServer server;

    private TestSupport() {
    }

    /**
     * Starts the catalogue server once for the whole run; Data.Api reads api.url once. It serves
     * the titles' images too.
     */
    static synchronized void useCatalogue() throws IOException {
        if (System.getProperty("api.url") == null) {
            server = new CatalogueServer(0);
            server.start();
            System.setProperty("api.url", server.url());
            System.setProperty("img.url", server.url() + "img/");
        }
    }

    /**
     * Stops the catalogue server, as for a device that is offline, until online() starts it again
     * on the same port.
     */
    static void offline() {
        server.stop();
    }

    static void online() throws IOException {
        server = new CatalogueServer(URI.create(System.getProperty("api.url")).getPort());
        server.start();
    }

    static File useEmptyDriveFolder() throws IOException {
        File folder = Files.createTempDirectory("drive-appfolder").toFile();
        System.setProperty("drive.appfolder", folder.getPath());
        return folder;
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(10);
        }
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not attached");
    }

    /**
     * Filters the list as its search box does. The filter's step that a device runs on its worker
     * thread leaves the rows shown as they were: only the result published on the main thread
     * changes them.
     */
    static void filter(RecyclerView list, String query, int filtered) {
        int shown = rows(list);
        Filter filter = ((Filterable) list.getAdapter()).getFilter();
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, query));
        assertEquals(shown, rows(list));
        filter.filter(query);
        assertEquals(filtered, rows(list));
    }

    static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    static int rows(final RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * The row's view, laid out first if the list has not drawn it yet.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The main screen, started and with the catalogue listed.
     */
    static MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView titles = list(fragment(activity, AllListFragment.class).getView(), R.id.card);
        waitUntil(() -> rows(titles) == 12);
        return activity;
    }

    /**
     * Taps the title's row on the main screen and starts the info screen it asks for.
     */
    static InfoActivity openInfo(MainActivity main, int title) {
        row(list(fragment(main, AllListFragment.class).getView(), R.id.card), title).performClick();
        return Robolectric.buildActivity(InfoActivity.class, nextStartedActivity()).setup().get();
    }

    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Opens the drawer and taps the row at the position, section headers counted.
     */
    static void clickDrawerRow(Activity activity, int position) {
        DrawerLayout drawer = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        row(activity.<RecyclerView>findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view),
                position).performClick();
    }
}
