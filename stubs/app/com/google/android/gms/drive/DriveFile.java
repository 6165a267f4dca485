/*
 * Stand-in for Google Play services' Drive (a host program on the device, not served here): reads
 * and replaces one file's content.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DriveFile {
    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public long getSize(GoogleApiClient client) {
        Drive.checkConnected(client);
        return driveId.file.length();
    }

    public InputStream open(GoogleApiClient client) throws IOException {
        Drive.checkConnected(client);
        return new FileInputStream(driveId.file);
    }

    public void commit(GoogleApiClient client, InputStream content) throws IOException {
        Drive.checkConnected(client);
        try (OutputStream out = new FileOutputStream(driveId.file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = content.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
