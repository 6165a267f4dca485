/*
 * Stand-in for Google Play services' Drive (a host program on the device, not served here).
 */
package com.google.android.gms.drive.query;

public final class Filters {
    private Filters() {
    }

    public static Filter eq(SearchableField field, String value) {
        return new Filter(field, value);
    }
}
