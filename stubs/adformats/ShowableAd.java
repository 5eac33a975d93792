// Stand-in for the ads SDK's full-screen ad format (the ad network is not reached here).
package adformats;

import android.app.Activity;

import adinfo.AdResponse;

public abstract class ShowableAd {
    /**
     * The response the ad was loaded with, or null.
     */
    public abstract AdResponse a();

    /**
     * Shows the ad over the activity.
     */
    public abstract void c(Activity activity);
}
