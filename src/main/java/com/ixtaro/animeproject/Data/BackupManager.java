/*
 * Backs up the app's SQLite database to the Google Drive app folder whenever a broadcast arrives.
 * onReceive opens a Database to find the file path, builds an RxDrive client with the Drive file
 * and app-folder scopes, then subscribes to its connection states and connects. On CONNECTED,
 * BackupDb lists the app folder and either overwrites the first file found or hands off to backup
 * to create one. Every success or error path of the upload disconnects the client and cancels the
 * connection subscription.
 */
package com.ixtaro.animeproject.Data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelraria.rxdrive.ConnectionState;
import com.pelraria.rxdrive.RxDrive;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;

import java.io.File;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BackupManager extends BroadcastReceiver{
    Database db;
    File dbFile;
    RxDrive mRxDrive;
    /**
     * Kept so whichever Drive callback finishes last can cancel the connection stream; it is
     * assigned in setupGoogleApiClientObservable before connect() is called.
     */
    Subscription mSubscription;

    @Override
    public void onReceive(Context context, Intent intent) {
        db = new Database(context);
        // getPathDb returns the absolute path of the database file, which is resolved here into
        // the File that gets uploaded.
        dbFile = context.getDatabasePath(db.getPathDb(context));
        mRxDrive = new RxDrive(new GoogleApiClient.Builder(context)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addScope(Drive.SCOPE_APPFOLDER));
        setupGoogleApiClientObservable();
        System.out.println("Receive Backup Manager");
    }

    private void setupGoogleApiClientObservable() {
        mSubscription = mRxDrive.connectionObservable()
                .subscribe(new Action1<ConnectionState>() {
                    @Override public void call(ConnectionState connectionState) {
                        // Only CONNECTED starts a backup; other states pass through unhandled, and
                        // the error handler below ignores connection failures.
                        switch (connectionState.getState()) {
                            case CONNECTED:
                                BackupDb();
                                break;
                            default:
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                    }
                });

        // Connect only after subscribing, so the CONNECTED state reaches the handler above.
        mRxDrive.connect();
    }

    // update the .db backup if it is already in drive, otherwise create it.
    public void BackupDb() {
        // Listing runs on an IO thread and the result comes back on the main thread; the update
        // and create calls use the same split.
        mRxDrive.listChildren(mRxDrive.getAppFolder())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DriveId>>() {
                    @Override public void call(List<DriveId> childResults) {
                        // When the folder already holds files, the first listed one receives the
                        // new contents whatever its name, and any others are left untouched.
                        if (!childResults.isEmpty()) {
                            mRxDrive.updateFileContent(childResults.get(0).asDriveFile(), dbFile)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<DriveFile>() {
                                        @Override
                                        public void call(DriveFile driveFile) {
                                            mRxDrive.disconnect();
                                            mSubscription.unsubscribe();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            mRxDrive.disconnect();
                                            mSubscription.unsubscribe();
                                        }
                                    });
                        } else {
                            // An empty app folder means no backup exists yet, so a new file is
                            // created instead of updated.
                            backup();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        mRxDrive.disconnect();
                        mSubscription.unsubscribe();
                    }
                });
    }

    //create new db backup file in drive
    public void backup() {
        // Creates Backup-AP.db in the app folder with the SQLite MIME type, uploading the contents
        // of the local database file.
        mRxDrive.createFile(mRxDrive.getAppFolder(), dbFile, "Backup-AP.db", "application/x-sqlite3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DriveId>() {
                    @Override public void call(DriveId driveId) {
                        // create operation successfully completed
                        mRxDrive.disconnect();
                        mSubscription.unsubscribe();
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        // .db was not saved
                        mRxDrive.disconnect();
                        mSubscription.unsubscribe();
                    }
                });
    }
}
