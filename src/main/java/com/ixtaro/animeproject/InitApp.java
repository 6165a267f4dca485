/*
 * Runs the first-run login. A button click wraps a GoogleApiClient with the Drive API and its file
 * and app-folder scopes in an RxDrive, subscribes to its connection states and connects. A
 * CONNECTED state replaces this screen with the main one. FAILED starts the Play services
 * resolution flow, whose result comes back through onActivityResult. SUSPENDED, UNABLE_TO_RESOLVE
 * and stream errors are only reported to the user.
 */
package com.ixtaro.animeproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelraria.rxdrive.ConnectionState;
import com.pelraria.rxdrive.RxDrive;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.ixtaro.animeproject.Data.Database;

import java.io.File;

import mehdi.sakout.fancybuttons.FancyButton;

import rx.Subscription;
import rx.functions.Action1;

public class InitApp extends AppCompatActivity {

    private static final String TAG = "drive";

    Database db;
    File dbFile;

    FancyButton login;
    private RxDrive mRxDrive;
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_app);

        db = new Database(this);
        dbFile = getDatabasePath(db.getPathDb(this));

        login = findViewById(R.id.btn_login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new client and a new subscription, replacing the previous
                // references held in the fields.
                mRxDrive = new RxDrive(new GoogleApiClient.Builder(getApplicationContext())
                        .addApi(Drive.API)
                        .addScope(Drive.SCOPE_FILE)
                        .addScope(Drive.SCOPE_APPFOLDER));
                setupGoogleApiClientObservable();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Null is ignored; otherwise the value is written to the debug log and toasted, and a
     * Throwable also has its stack trace printed.
     */
    private void log(Object object) {
        if (object != null) {
            Log.d(TAG, "log: " + object);
            Toast.makeText(this, object.toString(), Toast.LENGTH_SHORT).show();
            if (object instanceof Throwable) {
                ((Throwable) object).printStackTrace();
            }
        }
    }


    private void setupGoogleApiClientObservable() {
        // The subscriber is attached first, and connect() is called only at the end.
        mSubscription = mRxDrive.connectionObservable().subscribe(
                new Action1<ConnectionState>() {
                    @Override
                    public void call(ConnectionState connectionState) {
                        switch (connectionState.getState()) {
                            case CONNECTED: {
                                // finish() only marks this activity as finishing, so startActivity
                                // still opens the main screen, and Back does not return here.
                                finish();
                                startActivity(new Intent(InitApp.this,
                                        MainActivity.class));
                            }
                            break;
                            case SUSPENDED: {
                                // Reports the name of the suspension cause.
                                log(connectionState.getCause().name());
                            }
                            break;
                            case FAILED: {
                                log(connectionState.getConnectionResult().getErrorMessage());
                                // Starts the resolution with this activity; its result is
                                // delivered to onActivityResult below.
                                mRxDrive.resolveConnection(InitApp.this, connectionState.getConnectionResult());
                            }
                            break;
                            case UNABLE_TO_RESOLVE: {
                                // Shows the connection result's text when the failure cannot be
                                // resolved.
                                Toast.makeText(InitApp.this, connectionState.getConnectionResult().toString(), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors from the connection stream are logged and toasted.
                    @Override
                    public void call(Throwable throwable) {
                        log(throwable);
                    }
                }
        );
        mRxDrive.connect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to RxDrive, including the one from resolveConnection.
        // mRxDrive is set only after the login button is clicked, so a screen recreated since
        // then drops the result and the user logs in again.
        if (mRxDrive != null) mRxDrive.onActivityResult(requestCode, resultCode, data);
    }
}
