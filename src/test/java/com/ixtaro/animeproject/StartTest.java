/*
 * Walks the start-up chain by building each activity from the intent the previous one recorded,
 * since Robolectric records started activities instead of launching them. The second test reads
 * the login screen's mRxDrive by reflection and calls its connection callbacks directly. It checks
 * the toast each callback shows, and that only a failure carrying a resolution, followed by an OK
 * result, leads to the main screen.
 */
package com.ixtaro.animeproject;

import static com.ixtaro.animeproject.TestSupport.fragment;
import static com.ixtaro.animeproject.TestSupport.list;
import static com.ixtaro.animeproject.TestSupport.row;
import static com.ixtaro.animeproject.TestSupport.rows;
import static com.ixtaro.animeproject.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ixtaro.animeproject.Layouts.AllListFragment;
import com.pelraria.rxdrive.RxDrive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The app as a person starts it: splash, Drive login, then the main screen with the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Both run before any activity is built; useEmptyDriveFolder gives each test its own new
        // temporary folder.
        TestSupport.useCatalogue();
        TestSupport.useEmptyDriveFolder();
    }

    @Test
    public void launcherLogsInToDriveAndOpensTheMainScreenWithTheCatalogue() throws Exception {
        InitActivity splash = Robolectric.buildActivity(InitActivity.class).setup().get();
        // Advances the paused main looper past the splash delay so the splash records the login
        // intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        InitApp login = Robolectric.buildActivity(InitApp.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();

        // One tap on the login button is expected to start the main screen and finish the login
        // screen.
        login.findViewById(R.id.btn_login).performClick();

        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        final RecyclerView titles = list(fragment(activity, AllListFragment.class).getView(), R.id.card);
        // Twelve rows is the full catalogue, the same count startMain waits for.
        waitUntil(() -> rows(titles) == 12);
        assertEquals("Lâmina do Vento", ((TextView) row(titles, 0).findViewById(R.id.name)).getText());
    }

    @Test
    public void loginReportsASuspensionResolvesAFailureAndToastsAnUnresolvableOne() throws Exception {
        InitApp login = Robolectric.buildActivity(InitApp.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // Takes the main-screen intent from this tap, so the checks below see only intents caused
        // by the callbacks.
        shadowOf(login).getNextStartedActivity();
        Field field = InitApp.class.getDeclaredField("mRxDrive");
        field.setAccessible(true);
        RxDrive drive = (RxDrive) field.get(login);
        drive.disconnect();

        // A suspension is shown as a toast naming its cause, NETWORK_LOST for CAUSE_NETWORK_LOST.
        drive.onConnectionSuspended(GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST);
        assertEquals("NETWORK_LOST", ShadowToast.getTextOfLatestToast());

        PendingIntent signIn = PendingIntent.getActivity(login, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // A failure with a resolution toasts its message and starts the PendingIntent for a
        // result; its request code is reused below.
        drive.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn, "Entre na conta"));
        assertEquals("Entre na conta", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentSenderRequest resolution = shadowOf(login).getLastIntentSenderRequest();
        assertEquals(signIn.getIntentSender(), resolution.intentSender);
        shadowOf(login).getNextStartedActivity(); // the sign-in screen
        // An OK result for that request code leads on to the main screen.
        login.onActivityResult(resolution.requestCode, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        ConnectionResult noResolution = new ConnectionResult(ConnectionResult.NETWORK_ERROR, null, "Sem rede");
        // Without a resolution, the whole ConnectionResult string is toasted and nothing is
        // started.
        drive.onConnectionFailed(noResolution);
        assertEquals(noResolution.toString(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The screen recreated while the sign-in screen was open has no client for its result.
        InitApp recreated = Robolectric.buildActivity(InitApp.class).setup().get();
        recreated.onActivityResult(resolution.requestCode, Activity.RESULT_OK, null);
        assertNull(shadowOf(recreated).getNextStartedActivity());
    }
}
