/*
 * Acts as the game screen's host without any ads. The interstitial call always reports that
 * nothing was shown, the state stays 1, and repaint requests go to the activity's content view.
 */
package app.cards;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stands in for the ad network, which is not reached here: no banner or interstitial ever loads.
 */
public class AdBanner implements BaseGameScreen.Host {
    private final Activity activity;

    public AdBanner(Activity activity, int bannerHeightDp, String bannerUnitId, String interstitialUnitId) {
        this.activity = activity;
    }

    /**
     * Shows an interstitial if one has loaded, and tells whether it did. None loads here.
     */
    @Override
    public boolean showInterstitial() {
        return false;
    }

    /**
     * Invalidates the first child of the activity's content frame, which is the view set by
     * setContentView. It must therefore run after that call, and on the UI thread as invalidate
     * requires.
     */
    @Override
    public void requestRepaint() {
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).invalidate();
    }

    /**
     * 1 plus the interstitials shown, which stay none here.
     */
    @Override
    public int getState() {
        return 1;
    }
}
