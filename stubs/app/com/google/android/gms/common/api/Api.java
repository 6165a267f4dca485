/*
 * Stand-in for Google Play services (a host program on the device, not served here): an API that a
 * GoogleApiClient is built with, known by its name.
 */
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
