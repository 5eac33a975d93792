// Stand-in for the ads SDK's show listener (the ad network is not reached here).
package com.google.android.gms.internal.ads;

public final class ml {
}
