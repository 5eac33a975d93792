// Stand-in for the ads SDK's parcelable that o00 reads (the ad network is not reached here).
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public final class n00 {
    public final String a;
    public final Bundle b;

    public n00(String a, Bundle b) {
        this.a = a;
        this.b = b;
    }
}
