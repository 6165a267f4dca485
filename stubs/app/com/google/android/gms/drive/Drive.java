/*
 * Stand-in for Google Play services' Drive (a host program on the device, not served here). The
 * app folder is a local folder outside the app's data, so a backup outlives the app as it does on
 * Drive: the system property drive.appfolder names it, by default ~/.drive-appfolder.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {
    public static final Api API = new Api("Drive.API");
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appfolder");
    public static final Drive DriveApi = new Drive();

    private Drive() {
    }

    public DriveFolder getAppFolder(GoogleApiClient client) {
        checkConnected(client);
        File folder = new File(System.getProperty("drive.appfolder",
                new File(System.getProperty("user.home"), ".drive-appfolder").getPath()));
        return new DriveFolder(folder);
    }

    static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
