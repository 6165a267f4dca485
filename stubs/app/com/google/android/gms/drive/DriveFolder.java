/*
 * Stand-in for Google Play services' Drive (a host program on the device, not served here): a
 * folder whose files are the children, titled by their file names. A new file with the title of
 * an existing one replaces it.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DriveFolder {
    private final File folder;

    DriveFolder(File folder) {
        this.folder = folder;
    }

    /**
     * The files by title.
     */
    public List<DriveId> listChildren(GoogleApiClient client) {
        Drive.checkConnected(client);
        List<DriveId> children = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    children.add(new DriveId(file));
                }
            }
        }
        return children;
    }

    public List<DriveId> queryChildren(GoogleApiClient client, Query query) {
        List<DriveId> matches = new ArrayList<>();
        for (DriveId child : listChildren(client)) {
            if (query.matches(child.file.getName())) {
                matches.add(child);
            }
        }
        return matches;
    }

    /**
     * The MIME type is not kept: a local file has none.
     */
    public DriveFile createFile(GoogleApiClient client, String title, String mimeType,
                                InputStream content) throws IOException {
        Drive.checkConnected(client);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        DriveFile file = new DriveId(new File(folder, title)).asDriveFile();
        file.commit(client, content);
        return file;
    }
}
