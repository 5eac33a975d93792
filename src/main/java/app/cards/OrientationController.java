/*
 * Keeps one of three orientation modes, applies it to the Activity as sensor, sensor-portrait or
 * sensor-landscape orientation, and stores it under the "orientation" preference. The constructor
 * restores the stored mode through select, and getButton supplies an icon for each mode index so a
 * chooser can show them.
 */
package app.cards;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Path;

import com.zenvario.base.PathIcons;
import com.zenvario.base.RoundedButton;
import com.zenvario.base.TouchTarget;

/**
 * Controller for the default orientation: locked landscape, or locked portrait, or free orientation.
 */
public class OrientationController implements BaseGameScreen.ButtonSource {

    private Activity activity;
    private final int modeAuto = 0;
    private final int modePortrait = 1;
    private final int modeLandscape = 2;
    /**
     * Starts at 0, so a stored 0 makes the constructor's select return early with no orientation
     * request and no write.
     */
    private int mode = 0;
    private SharedPreferences prefs;

    public OrientationController(Activity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
        select(prefs.getInt("orientation", 0));
    }

    @Override
    public int getSelected() {
        return mode;
    }

    /**
     * Indexes 0 to 2 match the mode numbers select uses; any other index yields null.
     */
    @Override
    public TouchTarget.CanvasCallback getButton(int index) {
        switch (index) {
            case 0: {
              return createAutoIcon();
            }
            case 1: {
                return createPortraitIcon();
            }
            case 2: {
                return createLandscapeIcon();
            }
        }
        return null;
    }

    @Override
    public boolean select(int optionIndex) {
        // Reselecting the current mode changes nothing and reports false.
        if (optionIndex == mode) {
           return false;
        }
        mode = optionIndex;
        switch (optionIndex) {
            case 0: {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            }
            case 1: {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            }
            case 2: {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            }
        }
        // apply writes the preference asynchronously; true tells the caller the mode changed.
        prefs.edit().putInt("orientation", mode).apply();
        return true;
    }

    TouchTarget.CanvasCallback createAutoIcon() {
        return new RoundedButton.PathIcon(null, 256) {
            @Override
            public Path createPath() {
                return PathIcons.getImageFrame();
            }
        };
    }

    TouchTarget.CanvasCallback createLandscapeIcon() {
        return new RoundedButton.PathIcon(null, 256) {
            @Override
            public Path createPath() {
                return PathIcons.getPicture();
            }
        };
    }

    TouchTarget.CanvasCallback createPortraitIcon() {
        return new RoundedButton.PathIcon(null, 256) {
            @Override
            public Path createPath() {
                return PathIcons.getPhone();
            }
        };
    }
}
