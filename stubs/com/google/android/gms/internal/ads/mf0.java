// Stand-in for the ads SDK's logger (the ad network is not reached here).
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class mf0 {
    public static void i(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
