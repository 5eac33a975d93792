/*
 * Tests the in-game menu, the help screen, sound effects and card skins by driving a started game
 * through Table's simulated taps, drags, keys and frames. Each test deals a fixed three-player
 * game with start. Each check reads the effect in two places: the running game's private fields,
 * read through Table.get, and the default SharedPreferences where the menu saves its choices.
 * Frames must be drawn after a screen change and before bounds or pixels are read, because Table
 * takes both from the last drawn frame.
 */
package app.cards;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.icons.CardRenderer;
import app.icons.CardSkin;
import app.icons.VtlTileRenderer;

import com.zenvario.base.OptionSelector;
import com.zenvario.base.ResourceCache;
import com.zenvario.base.RoundedButton;
import com.zenvario.base.Slider;
import com.zenvario.base.TabBar;
import com.zenvario.base.ToggleSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MenuTest extends GameTestBase {
    /**
     * Cards in Table.cards notation; Table.top takes a pile's last element, so the ace of diamonds
     * is the talon's top card.
     */
    private static final String TALON = "S9 C8 C9 C10 D12 D13 DA";

    /**
     * The default preferences of the test activity, where the menu and the round results save
     * their options.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private void openMenu() {
        // Child index 1 is the menu button, since the info button is laid out first.
        table.tapOn(Table.child(game, RoundedButton.class, 1));
        // One frame lets the menu screen lay out its children, so later lookups find the menu's
        // sliders, selectors and bars rather than the game's.
        table.frame();
        assertEquals("menu", Table.get(game, "screen").toString());
    }

    /**
     * Moves a selector one option down, as focus, enter, down and enter do.
     */
    private static void selectNext(OptionSelector selector) {
        selector.dispatch(selector);
        selector.activate();
        selector.handleKey(KeyEvent.KEYCODE_DPAD_DOWN);
        selector.activate();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuOptionsChangeTheGameAndAreSaved() {
        // The arguments line up with Table.saveGame's: three players, the talon, an H10 discard,
        // no discard in force, then the human's hand and the two computer hands.
        start(3, TALON, "H10", 0, "H12 S13", "D8 D9", "C12 C13");
        openMenu();
        Slider speed = Table.child(game, Slider.class, 0);
        RectF bounds = (RectF) Table.get(speed, "bounds");
        // Taps at 90% of the slider's width; the check ties the saved value to whatever progress
        // the tap produced, so with a progress of 0.9 the stored speed is 0.4 + 2 × 0.9 = 2.2.
        table.tap(bounds.left + 0.9f * bounds.width(), bounds.centerY());
        assertEquals(0.4f + 2 * speed.progress, prefs().getFloat("anispeed", 0), 1e-6);
        // Shows the new speed reaches the running game at once, not only the stored preference.
        assertNotEquals(1f, game.animSpeed, 1e-3);

        // The card-set selector starts on "inta", as the skin test's name order shows, so one step
        // down lands on "int".
        selectNext(Table.child(game, OptionSelector.class, 0));
        assertEquals("int", prefs().getString("cardSet", ""));
        assertEquals("int", game.cardSet.getName());
        selectNext(Table.child(game, OptionSelector.class, 1));
        assertEquals("moire", prefs().getString("cardBack", ""));
        assertEquals("moire", game.cardBack.key);

        // Redraws so the tab bar's bounds and the screen pixels match the current menu before they
        // are read.
        table.frame();
        // A tab pressed and then left without a click shows no highlight once released.
        TabBar orientation = Table.child(game, TabBar.class, 0);
        RectF bar = (RectF) Table.get(orientation, "bounds");
        float gap = (Float) Table.get(orientation, "gap"), tabWidth = (Float) Table.get(orientation, "tabWidth");
        // Tab i starts at left + gap + i × (tabWidth + gap), so this x is 3 px inside tab 1; with
        // a gap of 10 and tabWidth 100 it is left + 223, and tab 1 starts at left + 220.
        float x = bar.left + 2 * gap + tabWidth + 3;
        // The pixel is taken before any press, to compare against after the release.
        int unpressed = table.screen.getPixel((int) x, (int) bar.centerY());
        // Presses inside the tab and drags 300 px below the bar before lifting, so the release
        // falls outside and no click may count.
        table.drag(x, bar.centerY(), x, bar.bottom + 300, x, bar.bottom + 300);
        table.frame();
        assertEquals(unpressed, table.screen.getPixel((int) x, (int) bar.centerY()));
        // Tab index 2 stores orientation 2, which the activity turns into a sensor-landscape
        // request.
        table.tapTab(orientation, 2);
        assertEquals(2, prefs().getInt("orientation", 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // New game ends the round on the results screen.
        table.tapOn(Table.child(game, RoundedButton.class, 3));
        assertTrue(game.isWin());
    }

    /**
     * Builds one multi-pointer event from x, y pairs, giving pointer i the id i. All events of a
     * gesture must share the down time. Unlike Table.drag it does not idle the looper afterwards.
     */
    private void touch(int action, long down, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        table.view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aSecondFingerReleasesTheFirstAndACancelledTouchLetsTheNextOneThrough() {
        start(3, TALON, "H10", 0, "H12 S13", "D8 D9", "C12 C13");
        // A cancelled slow drag on the background must not hold up later touches.
        long down = SystemClock.uptimeMillis();
        // The touch starts on the table's background, away from the buttons and cards.
        touch(MotionEvent.ACTION_DOWN, down, 540, 700);
        // 200 ms pass between down and move, so the gesture is a slow drag and not a tap.
        shadowOf(getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_MOVE, down, 540, 760);
        touch(MotionEvent.ACTION_CANCEL, down, 540, 760);
        openMenu();
        // The menu button toggles back to the game, which can only happen if the cancelled touch
        // no longer holds the input.
        table.tapOn(Table.child(game, RoundedButton.class, 1));
        assertEquals("game", Table.get(game, "screen").toString());

        // A second finger ends the first touch on the menu button as if it were lifted.
        table.frame();
        // Bounds are read after the frame so they match where the menu button was just drawn.
        RectF menu = (RectF) Table.get(Table.child(game, RoundedButton.class, 1), "bounds");
        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, menu.centerX(), menu.centerY());
        // The pointer index 1 goes into the action's index bits, so this is a second finger going
        // down at (540, 700); no up is ever sent for the first finger.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, down, menu.centerX(), menu.centerY(), 540, 700);
        table.frame();
        assertEquals("menu", Table.get(game, "screen").toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h360dp-xxhdpi")
    public void helpScrollsByDragAndKeysAndATapGoesBack() {
        // On a square screen the rules run longer than the screen.
        start(3, TALON, "H10", 0, "H12 S13", "D8 D9", "C12 C13");
        table.tapOn(Table.child(game, RoundedButton.class, 0));
        // Three frames let the help screen come up before its state is read.
        table.frames(3);
        assertEquals("info", Table.get(game, "screen").toString());
        Object scroller = Table.get(game, "scroller");
        // A slow drag, 20 samples 16 ms apart, so it is not taken for a tap.
        float[] path = new float[40];
        for (int i = 0; i < 20; i++) {
            path[2 * i] = 540;
            // y runs 900, 870, … 330 over the 20 samples, an upward drag of 570 px; Table.drag
            // idles 16 ms after each sample.
            path[2 * i + 1] = 900 - 30 * i;
        }
        table.drag(path);
        table.frame();
        float dragged = (Float) Table.get(scroller, "scrollOffset");
        // A negative offset means the text moved up, so the drag scrolled it.
        assertTrue(dragged < 0);
        // The first key shows the focus on the info button, left moves it to the text, and up
        // scrolls the text back.
        table.key(KeyEvent.KEYCODE_DPAD_UP);
        table.key(KeyEvent.KEYCODE_DPAD_LEFT);
        table.key(KeyEvent.KEYCODE_DPAD_UP);
        // A larger offset means the up key moved the text back toward its start.
        assertTrue((Float) Table.get(scroller, "scrollOffset") > dragged);

        // The tap lands on the help text, well inside the screen, and leaves the help.
        table.tap(540, 500);
        assertEquals("game", Table.get(game, "screen").toString());
    }

    @Test
    public void soundLoadsThroughTheCacheAndPlaysOnCardMoves() {
        start(3, TALON, "H10", 0, "H12 S13", "D8 D9", "C12 C13");
        openMenu();
        // The first switch turns the sound on and saves 1 under "sfx".
        table.tapOn(Table.child(game, ToggleSwitch.class, 0));
        assertEquals(1, prefs().getInt("sfx", 0));
        ShadowSoundPool sounds = shadowOf(ResourceCache.soundPool);
        // The first five are the take sounds and the last five the land sounds, so ids[i] and
        // ids[5 + i] form one pair per pass of the loop below.
        int[] ids = {R.raw.take1, R.raw.take2, R.raw.take3, R.raw.take4, R.raw.take5,
                R.raw.land1, R.raw.land2, R.raw.land3, R.raw.land4, R.raw.land5};
        activity.onBackPressed();
        // Leaving the menu with sound on makes the cache load the sounds, which load waits for.
        table.load();

        dragUp(0);
        // 60 frames let the played card's move run from hand to discard.
        table.frames(60);
        boolean taken = false, landed = false;
        // Any one of the five variants of each sound is enough, so the check does not depend on
        // which variant is chosen.
        for (int i = 0; i < 5; i++) {
            taken |= sounds.wasResourcePlayed(ids[i]);
            landed |= sounds.wasResourcePlayed(ids[5 + i]);
        }
        assertTrue(taken);
        assertTrue(landed);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everySkinDrawsCardsAndSuitIcons() {
        start(3, TALON, "H10", 0, "H12 S13", "D8 D9", "C12 C13");
        openMenu();
        // The skins in selector order, the first being the one selected on start.
        String[] names = {"inta", "int", "vtl", "ssn"};
        for (int i = 0; i < names.length; i++) {
            // The first pass checks the skin already selected; every later pass steps the selector
            // once.
            if (i > 0)
                selectNext(Table.child(game, OptionSelector.class, 0));
            // Switching skins starts a new load, which must finish before the new skin can draw.
            table.load();
            CardSkin skin = game.cardSet;
            assertEquals(names[i], skin.getName());
            // A jack whose suit was changed to diamonds, and the same jack unchanged.
            Bitmap changed = skin.renderBitmap(11, 2, 0);
            Bitmap jack = skin.renderBitmap(11, 0, 0);
            // The centre pixel must be fully opaque, so the card face was really drawn.
            assertEquals(0xFF, Color.alpha(changed.getPixel(changed.getWidth() / 2, changed.getHeight() / 2)));
            assertFalse(changed.sameAs(jack));
            Bitmap icon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            skin.drawCard(2, new Canvas(icon), new RectF(0, 0, 100, 100), new Paint());
            // An alpha of 0xFF at the centre means drawCard painted inside the given rectangle.
            assertEquals(0xFF, Color.alpha(icon.getPixel(50, 50)));
        }
        // Renderers for a smaller screen draw cards at their own size, not the cached ones.
        for (CardSkin small : new CardSkin[] {new CardRenderer(50, false), new VtlTileRenderer(50, 1, 1, 1)})
            assertEquals(small.width, small.renderBitmap(11, 2, 0).getWidth());
    }

    @Test
    public void theOptionsButtonRedrawsAfterTheRoundEnds() {
        // Player 1 holds no cards, so the human's queen on the ten of hearts ends the round.
        start(3, TALON, "H10", 0, "H12", "", "C12 C13");
        dragUp(0);
        table.frames(120);
        assertTrue(game.isWin());
        // The flag is cleared first so the check sees only the redraw caused by the click.
        shadowOf(table.gameView).clearWasInvalidated();
        // Calls onClick directly, so the check covers the click itself and not a touch.
        Table.child(game, RoundedButton.class, 2).onClick();
        assertTrue(shadowOf(table.gameView).wasInvalidated());
    }
}
