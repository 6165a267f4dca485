/*
 * Each test starts from an empty fake Drive folder and runs backup or restore through drawer rows
 * 3 and 4, or through the alarm. It then compares the app's database file with Backup-AP.db in
 * that folder byte for byte, or checks whether a favorite is present. Success and failure are read
 * from the latest toast, so waits key on the expected toast text.
 */
package com.ixtaro.animeproject;

import static com.ixtaro.animeproject.TestSupport.clickDrawerRow;
import static com.ixtaro.animeproject.TestSupport.startMain;
import static com.ixtaro.animeproject.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.ixtaro.animeproject.Data.Database;
import com.ixtaro.animeproject.Data.Favorite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Backup to and restore from the Drive app folder: by hand from the drawer, silently on the first
 * open, and weekly by alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {

    private static final String TITLE = "Cidade Neon";

    private File folder;
    private File backup;
    private File database;

    @Before
    public void setUp() throws Exception {
        TestSupport.useCatalogue();
        folder = TestSupport.useEmptyDriveFolder();
        backup = new File(folder, "Backup-AP.db");
        database = RuntimeEnvironment.getApplication().getDatabasePath("AP_DB");
    }

    @Test
    public void backupCreatesTheBackupFileThenUpdatesIt() throws Exception {
        MainActivity main = startMain();
        MainActivity.myDB.addFavorite(new Favorite(TITLE, "3", "capa3.jpg"));
        backUp(main);
        // The first backup creates the file with the database's exact bytes.
        assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backup.toPath()));

        MainActivity.myDB.addFavorite(new Favorite("Rede Final", "6", "capa6.jpg"));
        // Cleared so the wait below sees the second success toast, not the one left by the first
        // backup.
        ShadowToast.reset();
        backUp(main);
        assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backup.toPath()));
        // Still one file: the second backup updates the existing one instead of adding another.
        assertEquals(1, folder.list().length);
    }

    @Test
    public void restoreCopiesTheBackupOverTheDatabaseOrSaysThereIsNone() throws Exception {
        MainActivity main = startMain();
        clickDrawerRow(main, 4);
        // Restoring with an empty folder only toasts restore_none.
        waitUntil(() -> main.getString(R.string.restore_none).equals(ShadowToast.getTextOfLatestToast()));

        MainActivity.myDB.addFavorite(new Favorite(TITLE, "3", "capa3.jpg"));
        backUp(main);
        // Removed after the backup, so only the backup holds it; seeing it again proves the
        // restore copied the file back.
        MainActivity.myDB.removeFavorite(TITLE);
        clickDrawerRow(main, 4);
        waitUntil(() -> main.getString(R.string.restore_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(MainActivity.myDB.getFavorites(TITLE));
    }

    @Test
    public void backupNeedsTheConnectionThatStartOpensAndStopCloses() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopped before the click, so the Drive connection is already closed.
        controller.pause().stop();
        clickDrawerRow(controller.get(), 3);
        // The sleep and a trivially true waitUntil give any backup that did start time to finish
        // before checking that none was written.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertFalse(backup.exists());

        controller.start().resume();
        backUp(controller.get());
        assertTrue(backup.exists());
    }

    @Test
    public void firstOpenRestoresSilentlyAndLaterOpensDoNot() throws Exception {
        Database earlier = new Database(RuntimeEnvironment.getApplication());
        earlier.addFavorite(new Favorite(TITLE, "3", "capa3.jpg"));
        // The backup is the database with the favorite, copied before the favorite is removed
        // locally.
        Files.copy(database.toPath(), backup.toPath());
        earlier.removeFavorite(TITLE);

        startMain();
        waitUntil(() -> MainActivity.myDB.getFavorites(TITLE) != null);
        // No toast: the first-open restore is silent.
        assertNull(ShadowToast.getLatestToast());

        MainActivity.myDB.removeFavorite(TITLE);
        // Second start: the first-open flag is spent, so no restore puts the favorite back.
        startMain();
        Thread.sleep(300);
        waitUntil(() -> true);
        assertNull(MainActivity.myDB.getFavorites(TITLE));
    }

    @Test
    public void weeklyAlarmBroadcastBacksTheDatabaseUp() throws Exception {
        new Database(RuntimeEnvironment.getApplication()).addFavorite(new Favorite(TITLE, "3", "capa3.jpg"));
        // Starting InitActivity schedules the weekly alarm, which the next line fires by sending
        // its PendingIntent.
        Robolectric.buildActivity(InitActivity.class).setup();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

        shadowOf(alarms).peekNextScheduledAlarm().operation.send();

        // Polls first, so the byte comparison runs only once the backup is as long as the
        // database.
        waitUntil(() -> backup.exists() && backup.length() == database.length());
        assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backup.toPath()));
    }

    private static void backUp(MainActivity main) throws Exception {
        clickDrawerRow(main, 3);
        waitUntil(() -> main.getString(R.string.backup_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
