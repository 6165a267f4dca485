/*
 * Stand-in for Google Play services' Drive (a host program on the device, not served here): the
 * file metadata a query can filter on.
 */
package com.google.android.gms.drive.query;

public final class SearchableField {
    public static final SearchableField TITLE = new SearchableField("title");

    private final String name;

    private SearchableField(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
