/*
 * Stand-in for Google Play services' Drive (a host program on the device, not served here): one
 * condition of a query, on a file's title.
 */
package com.google.android.gms.drive.query;

public final class Filter {
    private final SearchableField field;
    private final String value;

    Filter(SearchableField field, String value) {
        this.field = field;
        this.value = value;
    }

    boolean matches(String title) {
        return field == SearchableField.TITLE && value.equals(title);
    }
}
