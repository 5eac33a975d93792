/*
 * Lays out the touch buttons of two screens, with x values between 0 and 1 and y values reaching
 * down to aspectRatio less a 0.1 margin. layoutMenu places a hint button and, when
 * MenuActions.hasCancel is true, a square cancel button below the rows built by buildMenuOptions.
 * layoutGameButtons places reset, hint and options buttons plus a stack of option rows whose
 * bounds it writes into the caller's array, arranged differently for portrait and landscape.
 * Presses are forwarded to MenuActions, the host or resetGame.
 */
package app.cards;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

import com.zenvario.base.PathIcons;
import com.zenvario.base.RoundedButton;
import com.zenvario.base.TouchTarget;

import java.util.List;

public abstract class MenuPanel extends BaseGameScreen {

    /**
     * Passed through to buildMenuOptions together with orientationButtons.
     */
    private final boolean splitLayout;

    protected final MenuActions actions;
    private final ButtonSource orientationButtons;

    public MenuPanel(Resources resources, Host host, SharedPreferences prefs, MenuActions actions, boolean splitLayout, ButtonSource orientationButtons) {
        super(resources, host, prefs);
        this.actions = actions;
        this.orientationButtons = orientationButtons;
        this.splitLayout = splitLayout;
    }

    @Override
    public void layoutMenu(List menu) {
        // Both ternary branches give 0.12 times aspectRatio, which landscape keeps; portrait uses
        // 0.12*aspectRatio/1.7 below 1.7, e.g. 1.5 gives about 0.106, and a fixed 0.11 otherwise.
        float buttonHeight = this.orientation == Orientation.portrait ? 0.12F * this.aspectRatio : 0.12F * this.aspectRatio;
        if (this.orientation == Orientation.portrait && this.aspectRatio < 1.7F) {
            buttonHeight = 0.12F * this.aspectRatio / 1.7F;
        }
        else if (this.orientation == Orientation.portrait) {
            buttonHeight = 0.11F;
        }
        // Spacing is a quarter of the button height and option rows two thirds of it, e.g. 0.11
        // gives 0.0275 and about 0.073.
        float buttonSpacing = 0.25F * buttonHeight;
        float optionHeight = buttonHeight * 0.6667F;
        float x0 = this.orientation == Orientation.portrait ? 0.15F : 0.1F;
        float x1 = this.orientation == Orientation.portrait ? 0.75F : 0.425F;
        // The result of buildMenuOptions is used as a y coordinate; the hint row begins two
        // spacings below it.
        float yTop = 2.0F * buttonSpacing + this.buildMenuOptions(menu, optionHeight, buttonSpacing, buttonHeight, splitLayout, orientationButtons);
        final boolean showResetButton = actions.hasCancel();
        float yBottom = yTop + buttonHeight;
        // leave room for the cancel button on the right
        float hintRight = showResetButton ? x1 - (buttonSpacing + buttonHeight) : x1;
        // The hint button spans x0 to hintRight. It is shortened by one square button plus a
        // spacing when cancel is shown.
        menu.add(new RoundedButton(new TouchTarget.DragCallback() {
            @Override
            public void onDrag(TouchTarget src, RectF bounds, float x, float y, int pointerID) {
                actions.showHint();
            }
        }, new RectF(x0, yTop, hintRight, yBottom), new RoundedButton.PathIcon(this.getResources().getString(R.string.hintLabel),100) {
            @Override
            public Path createPath() {
                return PathIcons.getRobot();
            }
        }));
        // Cancel is a square of side buttonHeight flush with x1, matching the room taken off the
        // hint button.
        if (showResetButton) {
            menu.add(new RoundedButton(new TouchTarget.DragCallback() {
                @Override
                public void onDrag(TouchTarget src, RectF bounds, float x, float y, int pointerID) {
                    // Clears the user name and all popups around the cancel action.
                    setUsername(null);
                    actions.cancel();
                    clearAllPopups();
                }
            }, new RectF(x1 - buttonHeight, yTop, x1, yBottom), new RoundedButton.PathIcon(null) {
                @Override
                public Path createPath() {
                    return PathIcons.getCross();
                }
            }));
        }

    }

    /**
     * Fills the caller's optionBounds array in place; a null or empty array adds no option rows.
     * Returns the y above which free space remains.
     */
    public float layoutGameButtons(List<TouchTarget> menu, String hintText, RectF optionBounds[]) {
        // Portrait caps the height at 0.11, landscape at 0.07; e.g. portrait aspectRatio 1.8 gives
        // min(0.126, 0.11) = 0.11.
        float buttonHeight = this.orientation == Orientation.portrait ? Math.min(this.aspectRatio * 0.07f, 0.11f) : Math.min(this.aspectRatio * 0.11f, 0.07f);
        float buttonSpacing = 0.3F * buttonHeight;
        float footerHeight = buttonHeight * 2.0F + buttonSpacing * 2.0F;
        // Free height excludes a footer of two buttons and two spacings plus 0.1; e.g. 1.8 with
        // height 0.11 and spacing 0.033 gives footer 0.286, free 1.414 and availableHeight 0.993.
        float freeHeight = this.aspectRatio - footerHeight - 0.1F;
        float availableHeight = footerHeight + freeHeight * 0.5F;
        final RectF resetBounds;
        RectF hintBounds;
        final RectF optionsBounds;
        if (orientation == Orientation.portrait) {
            float couplePadding = 0.17F * freeHeight;
            // Tall screens put hint and options side by side, each 0.17 of the free height tall,
            // with reset spanning the width below; otherwise hint and options stack in a 0.28-wide
            // left column and reset fills the right.
            if (freeHeight > 1.1F) {
                resetBounds = new RectF(0.1F, availableHeight + buttonSpacing + couplePadding, 0.9F, aspectRatio - 0.1F);
                hintBounds = new RectF(0.1F, availableHeight, 0.5F - 0.5F * buttonSpacing, availableHeight + couplePadding);
                optionsBounds = new RectF(0.5F + 0.5F * buttonSpacing, availableHeight, 0.9F, availableHeight + couplePadding);
            }
            else {
                resetBounds = new RectF(0.1F + 0.28F + buttonSpacing, availableHeight, 0.9F, aspectRatio - 0.1F);
                hintBounds = new RectF(0.1F, availableHeight, 0.1F + 0.28F, (availableHeight + freeHeight * 0.25F) - 0.5F * buttonSpacing);
                optionsBounds = new RectF(0.1F, (availableHeight + freeHeight * 0.25F) + 0.5F * buttonSpacing, 0.1F + 0.28F, aspectRatio - 0.1F);
            }
            if (optionBounds != null && optionBounds.length > 0) {
                for (int i = 0; i < optionBounds.length; i++) {
                    // Row i spans from (i+1)(spacing+height) up to (i+1)spacing+i*height above
                    // availableHeight, so rows stack upward with one spacing under each; row 0
                    // ends one spacing above availableHeight.
                    optionBounds[i] = new RectF(0.15F, availableHeight - ((i + 1) * buttonSpacing + (i + 1) * buttonHeight), 0.85F, availableHeight - ((i + 1) * buttonSpacing + i * buttonHeight));
                }
                // availableHeight moves to the top edge of the stack.
                availableHeight -= optionBounds.length * buttonSpacing + optionBounds.length * buttonHeight;
            }
        }
        else {
            // Landscape keeps all three buttons in the right column from x 0.55 to 0.9, starting
            // 0.25 of aspectRatio from the top.
            float couplePadding = 0.17F * aspectRatio;
            float topLineY = 0.08F * aspectRatio + couplePadding;
            resetBounds = new RectF(0.55F, topLineY + buttonSpacing + couplePadding, 0.9F, aspectRatio - 0.1F);
            hintBounds = new RectF(0.55F, topLineY, 0.55F + 0.175F - 0.5F * buttonSpacing, topLineY + couplePadding);
            optionsBounds = new RectF(0.55F + 0.175F + 0.5F * buttonSpacing, topLineY, 0.9F, topLineY + couplePadding);
            availableHeight = aspectRatio - 0.1F;
            if (optionBounds != null && optionBounds.length > 0) {
                for (int i = 0; i < optionBounds.length; i++) {
                    // Landscape rows fill the left column upward from the bottom margin, row 0
                    // touching it and row i ending i spacings plus i heights above it.
                    optionBounds[i] = new RectF(0.1F, availableHeight - (i * buttonSpacing + (i + 1) * buttonHeight), 0.45F, availableHeight - (i * buttonSpacing + i * buttonHeight));
                }
                availableHeight -= optionBounds.length * buttonSpacing + optionBounds.length * buttonHeight;
            }
        }

        RoundedButton resetButton = new RoundedButton(new TouchTarget.DragCallback(){
            @Override
            public void onDrag(TouchTarget src, RectF bounds, float x, float y, int pointerID) {
                resetGame();
            }}, resetBounds, new RoundedButton.AutoSizeText(getResources().getString(R.string.resetLabel), true));
        menu.add(resetButton);
        // The reset button is also handed to the listener when one is set.
        if (listener != null) {
            listener.handle(resetButton);
        }
        menu.add(new RoundedButton(new TouchTarget.DragCallback() {
            @Override
            public void onDrag(TouchTarget src, RectF bounds, float x, float y, int pointerID) {
                actions.showHint();
            }}, hintBounds, new RoundedButton.PathIcon(this.getResources().getString(R.string.hintLabel) + " " + hintText, 100) {
            @Override
            public Path createPath() {
                return PathIcons.getRobot();
            }
        }));
        menu.add(new RoundedButton(new TouchTarget.DragCallback() {
            @Override
            public void onDrag(TouchTarget src, RectF bounds, float x, float y, int pointerID) {
                // Pressing the options button only asks the host to repaint.
                host.requestRepaint();
            }}, optionsBounds, new RoundedButton.LabeledIcon(this.getResources().getString(R.string.logoLabel)) {
            @Override
            public void drawContent(Canvas c2, float cx, float cy, float size, Matrix m, TextPaint textPaint, Paint overlayPaint) {
                PathIcons.drawLogo(c2, cx, cy, size, m, textPaint, overlayPaint);
            }
        }));

        return availableHeight;
    }

    public interface MenuActions {
        void showHint();
        /**
         * Decides whether layoutMenu adds the cancel button.
         */
        boolean hasCancel();
        void cancel();

        void submitScores(int scores[]);

        void requestScores(PageSettings.PageOption option);
    }

}
