/*
 * Owns one GoogleApiClient and turns its connection callbacks into ConnectionState values pushed
 * to a PublishSubject. Each Drive call is wrapped in Observable.fromCallable, so nothing runs
 * until subscription and a thrown exception reaches the subscriber's onError. A caller subscribes
 * to connectionObservable and calls connect; on FAILED it may pass the result to
 * resolveConnection. The activity must then forward its onActivityResult here, so that a resolved
 * problem leads to a reconnect. All file operations run against the same client.
 */
package com.pelraria.rxdrive;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.query.Query;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;

/**
 * RxJava wrapper of a Google Drive client: connection changes come as a stream of
 * ConnectionState, and every Drive operation is an Observable that runs when subscribed.
 */
public class RxDrive implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code tagged on the resolution screen; onActivityResult reconnects only for results
     * carrying it.
     */
    private static final int RESOLVE_CONNECTION_REQUEST_CODE = 1001;
    /**
     * Bytes read per chunk in open, and so the step between progress updates.
     */
    private static final int BUFFER_SIZE = 8192;

    private final GoogleApiClient mClient;
    private final PublishSubject<ConnectionState> mConnectionState = PublishSubject.create();

    public RxDrive(GoogleApiClient.Builder builder) {
        // This object registers itself for both callbacks before build, so the client reports to
        // it from the first connect.
        mClient = builder.addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * States are not replayed: subscribe before calling connect().
     */
    public Observable<ConnectionState> connectionObservable() {
        return mConnectionState.asObservable();
    }

    public void connect() {
        mClient.connect();
    }

    public void disconnect() {
        mClient.disconnect();
    }

    public boolean isConnected() {
        return mClient.isConnected();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mConnectionState.onNext(ConnectionState.connected());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Maps the client's integer cause to the enum; a value matching neither constant is
        // reported as UNKNOWN.
        ConnectionState.Cause reason = ConnectionState.Cause.UNKNOWN;
        if (cause == CAUSE_SERVICE_DISCONNECTED) {
            reason = ConnectionState.Cause.SERVICE_DISCONNECTED;
        } else if (cause == CAUSE_NETWORK_LOST) {
            reason = ConnectionState.Cause.NETWORK_LOST;
        }
        mConnectionState.onNext(ConnectionState.suspended(reason));
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mConnectionState.onNext(ConnectionState.failed(ConnectionState.State.FAILED, connectionResult));
    }

    /**
     * Starts the result's resolution screen; its answer comes back through onActivityResult. A
     * result that cannot be resolved is emitted as UNABLE_TO_RESOLVE.
     */
    public void resolveConnection(Activity activity, ConnectionResult connectionResult) {
        // Without a resolution, or if its intent cannot be sent, control reaches the
        // UNABLE_TO_RESOLVE emit below.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(activity, RESOLVE_CONNECTION_REQUEST_CODE);
                // Returns so that a started resolution emits no state; the next state comes from
                // the reconnect.
                return;
            } catch (IntentSender.SendIntentException e) {
                // falls through to UNABLE_TO_RESOLVE
            }
        }
        mConnectionState.onNext(ConnectionState.failed(ConnectionState.State.UNABLE_TO_RESOLVE,
                connectionResult));
    }

    /**
     * Connects again once the user has resolved the connection problem.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed resolution does nothing here: the client stays disconnected and no
        // further state is emitted.
        if (requestCode == RESOLVE_CONNECTION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            connect();
        }
    }

    public DriveFolder getAppFolder() {
        return Drive.DriveApi.getAppFolder(mClient);
    }

    /**
     * Each subscription runs a fresh call on the client.
     */
    public Observable<List<DriveId>> listChildren(final DriveFolder folder) {
        return Observable.fromCallable(new Callable<List<DriveId>>() {
            @Override
            public List<DriveId> call() throws Exception {
                return folder.listChildren(mClient);
            }
        });
    }

    public Observable<List<DriveId>> queryChildren(final DriveFolder folder, final Query query) {
        return Observable.fromCallable(new Callable<List<DriveId>>() {
            @Override
            public List<DriveId> call() throws Exception {
                return folder.queryChildren(mClient, query);
            }
        });
    }

    /**
     * Uploads the local file as a new file of the folder.
     */
    public Observable<DriveId> createFile(final DriveFolder folder, final File file,
                                          final String title, final String mimeType) {
        return Observable.fromCallable(new Callable<DriveId>() {
            @Override
            public DriveId call() throws Exception {
                // Try-with-resources closes the local file stream whether or not the upload
                // throws.
                try (InputStream content = new FileInputStream(file)) {
                    return folder.createFile(mClient, title, mimeType, content).getDriveId();
                }
            }
        });
    }

    /**
     * Replaces the Drive file's content with the local file's.
     */
    public Observable<DriveFile> updateFileContent(final DriveFile driveFile, final File file) {
        return Observable.fromCallable(new Callable<DriveFile>() {
            @Override
            public DriveFile call() throws Exception {
                try (InputStream content = new FileInputStream(file)) {
                    driveFile.commit(mClient, content);
                }
                // Emits the same DriveFile it was given, once the commit returns.
                return driveFile;
            }
        });
    }

    /**
     * Downloads the file and emits its content; the download's percentages go to progress.
     */
    public Observable<InputStream> open(final DriveId driveId, final Subscriber<Progress> progress) {
        return Observable.fromCallable(new Callable<InputStream>() {
            @Override
            public InputStream call() throws Exception {
                DriveFile driveFile = driveId.asDriveFile();
                // Read before the try, so a failure here goes only to the Observable's subscriber
                // and not to progress.
                long total = driveFile.getSize(mClient);
                // The whole file is held in memory, so the emitted stream is already complete and
                // needs no open connection.
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                try (InputStream in = driveFile.open(mClient)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        content.write(buffer, 0, read);
                        // One update per chunk: for a 20000-byte file, a first read of 8192 bytes
                        // reports 8192 * 100 / 20000 = 40 percent.
                        progress.onNext(new Progress(content.size(), total));
                    }
                } catch (Exception e) {
                    // Progress is ended with the error, then the exception is rethrown so the
                    // Observable fails too.
                    progress.onError(e);
                    throw e;
                }
                // Completes progress before the content is emitted.
                progress.onCompleted();
                return new ByteArrayInputStream(content.toByteArray());
            }
        });
    }
}
