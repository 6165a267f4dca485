/*
 * Stand-in for Google Play services' Drive (a host program on the device, not served here): names
 * one file of the app folder.
 */
package com.google.android.gms.drive;

import java.io.File;

public final class DriveId {
    final File file;

    DriveId(File file) {
        this.file = file;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    @Override
    public String toString() {
        return "DriveId:" + file.getName();
    }
}
