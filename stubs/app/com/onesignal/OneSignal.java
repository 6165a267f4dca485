/*
 * Stand-in for OneSignal (a push service, not rebuilt here): init() registers nothing, as no push
 * can reach this host.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public void init() {
        }
    }
}
