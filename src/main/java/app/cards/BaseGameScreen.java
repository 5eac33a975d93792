/*
 * Runs one card-game screen that switches among game, win, menu and info views and draws them
 * frame by frame. Every switch (showGame, showInfo, showMenu, showWin, goBack) clears children,
 * and the next advanceFrame rebuilds the side buttons and calls the subclass's layout method for
 * the new view. A touch goes down through onPointerDown, which records the tracker as pendingTouch
 * and picks a TouchOwner; move and up events then go only to that owner. loadPrefs must run before
 * layoutSizes and the menu selectors, because they read cardSet, cardSets and cardBacks. One of
 * setPilesOne, setPilesTwo or setPilesThree must run before layoutSizes, which places the 2, 3 or
 * 4 piles it finds. colorPaint and makeTextPaint return shared static Paint objects that every
 * caller reconfigures.
 */
package app.cards;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.KeyEvent;

import app.icons.Card;
import app.icons.CardSkin;
import app.icons.ParticleSystem;
import app.icons.Renderable;

import com.zenvario.base.FocusNavigationView;
import com.zenvario.base.ItemGroup;
import com.zenvario.base.OptionSelector;
import com.zenvario.base.PathIcons;
import com.zenvario.base.ResourceCache;
import com.zenvario.base.RoundedButton;
import com.zenvario.base.Slider;
import com.zenvario.base.SpeechBubble;
import com.zenvario.base.TabBar;
import com.zenvario.base.ToggleSwitch;
import com.zenvario.base.TouchTarget;
import com.zenvario.base.Vec2;
import com.zenvario.base.VelocityTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the game rules, the per-view layouts and the drawing through the abstract
 * methods. This class owns view switching, touch and key routing, settings, pile geometry and
 * shared drawing helpers.
 */
public abstract class BaseGameScreen extends ItemGroup implements AnimatedBackgroundView.FrameAnimator {
    /**
     * One shared paint for every caller. colorPaint overwrites its color and returns this same
     * object, so a Paint taken from colorPaint changes when anyone calls colorPaint again.
     */
    protected static Paint blackPaint = new Paint() {{
        setColor(Color.BLACK);
        setAntiAlias(true);
    }};

    /**
     * Shared by makeTextPaint and makeBoldTextPaint, which reset size, color, shadow, alignment
     * and bold on each call. drawScoreBreakdown and drawPileLabels configure it that way and then
     * draw with it directly.
     */
    protected static TextPaint textPaint = new TextPaint() {{
        setColor(Color.BLACK);
        setShadowLayer(1f, 0, 0, 0xaa000000);
        setAntiAlias(true);
    }};

    /**
     * Pairs the key saved under the "cardBack" preference with the drawable resource id that
     * ResourceCache loads for that back.
     */
    public static class CardBack {
        public String key;
        public int resource;

        public CardBack(String key, int resource) {
            this.key = key;
            this.resource = resource;
        }
    }

    /**
     * Implemented by the owner of this screen and passed in through the constructor.
     */
    public interface Host {
        boolean showInterstitial();
        void requestRepaint();
        int getState();
    }

    /**
     * Chooses which branch advanceFrame draws and how touches, keys and focus are routed.
     */
    enum Screen {
        game, win, menu, info
    }
    enum Orientation {
        portrait, landscape
    }

    /**
     * Supplies the three tab buttons for buildMenuOptions. getButton is called for indices 0 to 2,
     * and select receives the tab index that the TabBar reports through its pointer argument.
     */
    public interface ButtonSource {
        int getSelected();
        TouchTarget.CanvasCallback getButton(int index);
        boolean select(int index);
    }

    /**
     * Records which part of the screen claimed the pending touch in onPointerDown, so that
     * onPointerMove and onPointerUp send later events for that pointer to the same handler.
     */
    enum TouchOwner {
        controls, info, game, background
    }

    /**
     * One seat at the table. Index 0 is the local player and has only a name. Higher indices carry
     * a Renderable that layoutSizes draws into a square bitmap. offsetX and offsetY are the
     * bitmap's top-left corner in pixels. centerX and centerY anchor the card row. alignment is
     * -1, 0 or 1 for a left-anchored, centered or right-anchored row as read by layoutCardRow.
     * posX, posY and angle place score bubbles.
     */
    protected static class Pile {
        public Bitmap bitmap;
        public int offsetX;
        public int offsetY;
        public int alignment;
        public float centerX;
        public float centerY;
        public float posX;
        public float posY;
        public float angle;
        public String text;
        private Renderable source;

        /**
         * Used for the local player's seat, which has no Renderable and never gets a bitmap.
         */
        private Pile(String text) {
            this.text = text;
        }

        private Pile(Renderable source, String text) {
            this.source = source;
            this.text = text;
        }
    }

    // Injected dependencies
    protected final Host host;
    /**
     * Holds the keys "username", "tooltips", "sfx", "anispeed", "cardSet" and "cardBack". Every
     * write goes through apply, which does not block the drawing thread.
     */
    protected final SharedPreferences prefs;
    private final Resources resources;

    private Screen screen;
    /**
     * Both fields start at game. previousScreen is the view being left, and buildButtons reads it
     * once to return focus to the matching side button.
     */
    Screen previousScreen = screen = Screen.game;
    /**
     * The uptime in milliseconds at which the info view was left. While it is nonzero,
     * advanceFrame draws a 250 ms shrinking panel on the game view, then resets it to 0.
     */
    private long infoStartTime = 0;

    protected Paint cardPaint = new Paint() {{
        setAntiAlias(true);
        setFilterBitmap(true);
        setDither(true);
    }};

    /**
     * Created lazily by getDimPaint.
     */
    private Paint dimPaint = null;

    /**
     * Scratch path shared by iconPath and drawLogo. iconPath returns this very instance, so its
     * result must be used before the next call to either method.
     */
    protected Path path = new Path() { {
        setFillType(FillType.EVEN_ODD);
    }};

    /**
     * Shared by drawLogo and the card-set preview drawers, which each reset it with setTranslate
     * before use.
     */
    protected Matrix matrix = new Matrix();

    /**
     * Surface size in pixels. Only advanceFrame updates it, when the frame size it is given
     * differs.
     */
    protected int width = 0, height = 0;
    protected Orientation orientation = Orientation.portrait;
    /**
     * Height divided by width, recomputed in layoutSizes. Layout code that works in width units
     * uses it as the screen's bottom edge, for example 1.6 for a 1000x1600 surface.
     */
    protected float aspectRatio = 1.6f;

    /**
     * Card width rounded to whole pixels. It is also the side of the square opponent bitmaps and
     * the unit for the label boxes.
     */
    private int cardPixels = 0;

    protected float cardHalfHeight = 0;
    protected float cardHalfWidth = 0;

    /**
     * Replaced by the setPiles methods. layoutSizes handles only lengths 2, 3 and 4, and
     * getPileName indexes it without a range check.
     */
    private Pile[] piles = new Pile[0];
    protected int pileCount = 0;

    /**
     * Set together with pendingTouch in onPointerDown. It is read only while pendingTouch is not
     * null.
     */
    TouchOwner touchTarget;
    /**
     * The one tracker whose moves and release are handled. Events from any other tracker are
     * dropped until this one is released or replaced.
     */
    VelocityTracker pendingTouch;

    /**
     * SpeechBubble objects. advanceFrame updates them each frame and drops those whose update
     * returns true. Any pointer-down empties the list.
     */
    private final List popups = new ArrayList();

    protected CardBack cardBack = null;

    /**
     * Filled by loadPrefs. The back selector offers these in order and saves the chosen key.
     */
    private CardBack[] cardBacks = null;

    protected CardSkin cardSet = null;
    private CardSkin[] cardSets = null;
    /**
     * Optional encoded cards from loadPrefs. Entry 1 and entry 0 become the back and front preview
     * cards of the card-set selector through CardSkin.rankOf and suitOf.
     */
    private int[] cardSetCounts = null;

    protected boolean tooltipsEnabled = true;
    /**
     * Kept between 0.4 and 2.4 by the menu slider, which maps progress p to 0.4 + 2p. The stored
     * 1.0 therefore shows as progress 0.3.
     */
    protected float animSpeed = 1;
    protected boolean sfxEnabled = false;
    /**
     * Sounds are loaded only when effects are switched on, or at loadPrefs when they are already
     * on.
     */
    protected ParticleSystem soundPlayer = new ParticleSystem();

    /**
     * Given to the subclass through setScroller each time the info view opens, and drawn full
     * screen over a dark overlay while that view is active.
     */
    private final ScrollingTextRenderer scroller = new ScrollingTextRenderer();

    /**
     * True while the info view is showing and the scroller was the last dispatched target. It
     * enables D-pad scrolling and lets activate go back.
     */
    boolean scrolling = false;
    /**
     * Kept in addition to the superclass copy so buildButtons can move focus to a side button
     * after a view change.
     */
    FocusNavigationView.ElementListener listener = null;

    public BaseGameScreen(Resources resources, Host host, SharedPreferences prefs) {
        this.resources = resources;
        this.host = host;
        this.prefs = prefs;
    }

    /**
     * Adds the info, menu and optional exit buttons at the right edge. Their rectangles are in
     * units of screen width, so y runs from 0 to aspectRatio. Buttons are 0.15 wide, shrunk in
     * portrait when the screen is less than 1.7 times taller than wide. For 1000x1600 that is 1.6
     * * 0.15 / 1.7 = 0.141. In landscape they are 0.15 * aspectRatio, for example 0.084 for
     * 1920x1080.
     */
    private void buildButtons(boolean menuSelected, boolean infoSelected, boolean showExit) {
        float buttonSize = 0.15f;

        if(orientation == Orientation.portrait) {
            if(width * 1.7f > height)
                buttonSize = aspectRatio * 0.15f / 1.7f;
        }
        else
            buttonSize = 0.15f * aspectRatio;

        // The info button ends one gap above infoY and the menu button starts one gap below it, so
        // the two sit as a pair around that line.
        float infoY = computeInfoY(buttonSize);
        float gap = 0.13f * buttonSize;
        float left = 1f - buttonSize;
        RoundedButton infoButton = new RoundedButton(new TouchTarget.DragCallback() {
            @Override
            public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointer) {
                // Any open bubbles are dropped before the view changes.
                clearPopups();

                if(screen != Screen.info)
                    showInfo();
                else
                    showGame();
            }
        }, new RectF(left, infoY - buttonSize - gap, 1f, infoY - gap), new RoundedButton.PathIcon(null, 100) {
            @Override
            public Path createPath() {
                return PathIcons.getRoundedRect();
            }
        }, infoSelected);
        // The info button must stay the first child. The info-close animation in advanceFrame
        // reads children.get(0) as the bounds it shrinks toward.
        children.add(infoButton);

        float menuTop = infoY + gap;
        RoundedButton menuButton = new RoundedButton(new TouchTarget.DragCallback() {
            @Override
            public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointer) {
                clearPopups();

                if(screen != Screen.menu)
                    showMenu();
                else
                    showGame();
            }
        }, new RectF(left, menuTop, 1f, menuTop + buttonSize), new RoundedButton.PathIcon(null) {
            @Override
            public Path createPath() {
                return PathIcons.getGear();
            }
        }, menuSelected);
        children.add(menuButton);

        // Give focus back to the button of the screen that was just left
        if(listener != null) {
            if(previousScreen == Screen.menu)
                listener.handle(menuButton);
            else if(previousScreen == Screen.info)
                listener.handle(infoButton);

            previousScreen = Screen.game;
        }

        // Only the menu view asks for this button. It sits in the top-right corner and ends the
        // process outright.
        if(showExit) {
            children.add(new RoundedButton(new TouchTarget.DragCallback() {
                @Override
                public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointer) {
                    System.exit(0);
                }
            }, new RectF(left, gap, 1f, buttonSize + gap), new RoundedButton.PathIcon(null, 256) {
                @Override
                public Path createPath() {
                    return PathIcons.getPowerIcon();
                }
            }));
        }
    }

    protected void clearPopups() {
        popups.clear();
    }

    /**
     * Anchors a bubble half a card away from the card's target position, below it when the card is
     * within one card height of the top, above it otherwise. The tail angle picks a quadrant:
     * top-left 50, top-right 130, bottom-left 310, bottom-right 230. A card at (100, 50) with
     * cardHalfHeight 60 on a 1080-wide screen gets a bubble at y 110 with angle 50.
     */
    protected void addCardTooltip(String text, Card card, float delay) {
        float x = card.target.x, y = card.target.y;
        y = y < cardHalfHeight * 2 ? y + cardHalfHeight : y - cardHalfHeight;
        int angle = card.target.y < cardHalfHeight * 2 ? card.target.x < width * 0.5f ? 50 : 130 : card.target.x < width * 0.5f ? 310 : 230;
        popups.add(new SpeechBubble(text, x, y, angle, delay));
    }

    /**
     * Passing null removes the saved name and shows the default player name. Either way only pile
     * 0's label and the preference change.
     */
    public void setUsername(String username) {
        SharedPreferences.Editor prefsEditor;

        if(username == null) {
            if(piles != null)
                piles[0].text = getResources().getString(R.string.defaultPlayerName);

            prefsEditor = prefs.edit().remove("username");
        }
        else {
            if(piles != null)
                piles[0].text = username;

            prefsEditor = prefs.edit().putString("username", username);
        }

        prefsEditor.apply();
    }

    public abstract void layoutWin(List elements);

    /**
     * Clearing children makes the next advanceFrame call layoutWin. Unlike the other show methods,
     * this one leaves previousScreen unchanged.
     */
    protected void showWin() {
        if(screen == Screen.win)
            return;

        screen = Screen.win;
        children.clear();
    }

    public abstract void layoutGame(List elements);

    protected void showGame() {
        // Recorded before the early return, so buildButtons can move focus to the button of the
        // view just left.
        previousScreen = screen;

        if(screen == Screen.game)
            return;

        // Leaving info starts the 250 ms closing animation drawn in advanceFrame.
        if(screen == Screen.info)
            infoStartTime = SystemClock.uptimeMillis();

        screen = Screen.game;
        children.clear();
    }

    public abstract void layoutMenu(List elements);

    /**
     * previousScreen is set before the early return, so reopening info still targets the info
     * button for focus.
     */
    protected void showInfo() {
        previousScreen = Screen.info;

        if(screen == Screen.info)
            return;

        screen = Screen.info;
        children.clear();
        // The subclass gets the scroller each time so it can fill in its content before the first
        // info frame.
        setScroller(scroller);
    }

    /**
     * Uses the bubble anchor and tail angle that layoutSizes stored for the pile. The pile must
     * exist, since getPile returns null for a bad index.
     */
    protected void addScorePopup(String score, int pileIndex, float delay) {
        Pile pile = getPile(pileIndex);
        popups.add(new SpeechBubble(score, pile.posX, pile.posY, pile.angle, delay));
    }

    protected void showMenu() {
        previousScreen = Screen.menu;

        if(screen == Screen.menu)
            return;

        screen = Screen.menu;
        children.clear();
    }

    /**
     * Adds the shared menu controls into elements, with bounds in width units, and returns the y
     * where the left column ends so the caller can continue below it. Portrait stacks everything
     * in one column from 0.15 to 0.75. Landscape keeps New Game and Tooltips on the left (0.1 to
     * 0.425) and puts Sound, the speed slider, the selectors and the tabs on the right (0.475 to
     * 0.8).
     */
    protected float buildMenuOptions(List elements, float offsetY, float padding, float rowHeight, boolean includeTooltipToggle, ButtonSource tabSource) {
        float menuEnd;        RectF tabBounds;

        if(orientation == Orientation.portrait) {
            float spacing = padding * 2f;
            offsetY += spacing;
            elements.add(new RoundedButton(new TouchTarget.DragCallback() {{}
                @Override
                public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointer) {
                    onNewGame();
                }
            }, new RectF(0.15f, offsetY, 0.75f, offsetY += rowHeight), new RoundedButton.TextIconDrawer(getResources().getString(R.string.newGame), 0)));

            if(includeTooltipToggle) {
                offsetY += spacing;
                elements.add(new ToggleSwitch(new TouchTarget.DragCallback() {{}
                    @Override
                    public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointer) {
                        // ToggleSwitch reports its new state through the pointer argument, with
                        // nonzero meaning on. The preference is written only when the state
                        // actually changes.
                        boolean enabled = pointer != 0;
                        if(tooltipsEnabled != enabled) {
                            SharedPreferences.Editor prefsEditor = prefs.edit();
                            tooltipsEnabled = enabled;
                            prefsEditor.putBoolean("tooltips", enabled).apply();
                        }
                    }
                }, new RectF(0.15f, offsetY, 0.75f, offsetY += rowHeight), new RoundedButton.AutoSizeText(getResources().getString(R.string.tooltips)), tooltipsEnabled));
            }

            offsetY += spacing;
            elements.add(new ToggleSwitch(new TouchTarget.DragCallback() {{}
                @Override
                public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointer) {
                    boolean enabled = pointer != 0;
                    if(sfxEnabled != enabled) {
                        sfxEnabled = enabled;
                        if(enabled)
                            soundPlayer.loadSounds(ResourceCache.getInstance());

                        prefs.edit().putInt("sfx", sfxEnabled ? 1 : 0).apply();
                    }
                }
            }, new RectF(0.15f, offsetY, 0.75f, offsetY += rowHeight), new RoundedButton.AutoSizeText(getResources().getString(R.string.soundEffects)), sfxEnabled));

            offsetY += padding;
            elements.add(new Slider(new TouchTarget.DragCallback() {{}
                @Override
                public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointer) {
                    // Events with pointer 0 are ignored, so only drags with a nonzero pointer
                    // change the speed.
                    if(pointer == 0)
                        return;

                    // Inverse of the initial progress below, 0.5 * (animSpeed - 0.4). Progress 0.3
                    // gives 1.0, and progress 1 gives 2.4.
                    animSpeed = 0.4f + 2 * ((Slider)target).progress;
                    prefs.edit().putFloat("anispeed", animSpeed).apply();
                }
            }, new RectF(0.15f, offsetY, 0.75f, offsetY += rowHeight), getResources().getString(R.string.animationSpeed), 0.5f * (animSpeed - 0.4f)));

            offsetY += spacing;
            // Both selectors are two rows tall and sit side by side. menuEnd is their bottom
            // unless a tab row follows.
            menuEnd = offsetY + rowHeight * 2f;
            // The selectors go straight into children rather than elements. They share a list with
            // the rest only when the caller passes children, as advanceFrame does with layoutMenu.
            addCardSetSelector(new RectF(0.15f, offsetY, 0.43f, menuEnd));
            addCardBackSelector(new RectF(0.47f, offsetY, 0.75f, menuEnd));

            if(tabSource != null) {
                offsetY = menuEnd + spacing;
                menuEnd = offsetY + rowHeight;
                tabBounds = new RectF(0.15f, offsetY, 0.75f, menuEnd);
            }
            else {
                tabBounds = null;
            }
        }
        else {
            float spacing = padding * 2f;
            offsetY += spacing;
            float buttonTop = offsetY;
            elements.add(new RoundedButton(new TouchTarget.DragCallback() {{}
                @Override
                public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointer) {
                    onNewGame();
                }
            }, new RectF(0.1f, offsetY, 0.425f, offsetY + rowHeight), new RoundedButton.TextIconDrawer(getResources().getString(R.string.newGame), 0)));
            offsetY += rowHeight;
            float buttonBottom = offsetY;

            if(includeTooltipToggle) {
                offsetY += spacing;
                elements.add(new ToggleSwitch(new TouchTarget.DragCallback() {{}
                    @Override
                    public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointer) {
                        boolean enabled = pointer != 0;
                        if(tooltipsEnabled != enabled) {
                            SharedPreferences.Editor prefsEditor = prefs.edit();
                            tooltipsEnabled = enabled;
                            prefsEditor.putBoolean("tooltips", enabled).apply();
                        }
                    }
                }, new RectF(0.1f, offsetY, 0.425f, offsetY + rowHeight), new RoundedButton.AutoSizeText(getResources().getString(R.string.tooltips)), tooltipsEnabled));
                offsetY += rowHeight;
            }

            // In landscape the returned value is the bottom of the left column only. The right
            // column may extend further.
            menuEnd = offsetY;

            elements.add(new ToggleSwitch(new TouchTarget.DragCallback() {{}
                @Override
                public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointer) {
                    boolean enabled = pointer != 0;
                    if(sfxEnabled != enabled) {
                        sfxEnabled = enabled;
                        if(enabled)
                            soundPlayer.loadSounds(ResourceCache.getInstance());

                        prefs.edit().putInt("sfx", sfxEnabled ? 1 : 0).apply();
                    }
                }
            }, new RectF(0.475f, buttonTop, 0.8f, buttonBottom), new RoundedButton.AutoSizeText(getResources().getString(R.string.soundEffects)), sfxEnabled));
            offsetY = buttonBottom + padding;
            elements.add(new Slider(new TouchTarget.DragCallback() {{}
                @Override
                public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointer) {
                    if(pointer == 0)
                        return;

                    animSpeed = 0.4f + 2 * ((Slider)target).progress;
                    prefs.edit().putFloat("anispeed", animSpeed).apply();
                }
            }, new RectF(0.475f, offsetY, 0.8f, offsetY + rowHeight), getResources().getString(R.string.animationSpeed), 0.5f * (animSpeed - 0.4f)));
            offsetY += rowHeight;
            offsetY += spacing;
            // Each landscape selector is 0.15 wide with a 0.025 gap between them, all within the
            // right column.
            addCardSetSelector(new RectF(0.475f, offsetY, 0.625f, offsetY + rowHeight * 2));
            addCardBackSelector(new RectF(0.65f, offsetY, 0.8f, offsetY + rowHeight * 2));

            if(tabSource != null) {
                offsetY = offsetY + rowHeight * 2 + spacing;
                tabBounds = new RectF(0.475f, offsetY, 0.8f, offsetY + rowHeight);
            }
            else {
                tabBounds = null;
            }
        }

        if(tabSource != null) {
            // Always holds exactly three buttons, taken from indices 0 to 2 of the source.
            // getSelected is passed to the tab bar separately.
            TouchTarget.CanvasCallback[] tabs = new TouchTarget.CanvasCallback[3];

            for(int i = 0; i < tabs.length; i++)
                tabs[i] = tabSource.getButton(i);

            // Unlike every other control here, TabBar gets its bounds in pixels, so the width-unit
            // rectangle is scaled. For 0.15 to 0.75 on a 1080-wide screen that is 162 to 810.
            tabBounds.top *= width;
            tabBounds.bottom *= width;
            tabBounds.left *= width;
            tabBounds.right *= width;
            TabBar tabBar = new TabBar(new TouchTarget.DragCallback() {{}
                @Override
                public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointer) {
                    tabSource.select(pointer);
                }
            }, tabBounds, 0, tabs, tabSource.getSelected());
            // Set after construction, before the bar joins elements.
            tabBar.style = TabBar.TabStyle.oneButton;
            elements.add(tabBar);
        }

        return menuEnd;
    }

    public abstract void resetGame();

    /**
     * Fills the shared path with the icon for index 3, 4, 5 or 6 and returns it. Each icon has
     * exactly as many closed outlines as its index, and coordinates lie in a box of roughly 256
     * units. Any other index returns an empty path. Overlaps render with the even-odd fill set on
     * the field.
     */
    public Path iconPath(int index) {
        path.reset();

        switch(index) {
            case 6:
                path.moveTo(30.8887f, 79.8945f);
                path.lineTo(61.0873f, 192.599f);
                path.cubicTo(63.5766f, 201.889f, 73.1257f, 207.402f, 82.416f, 204.913f);
                path.lineTo(89.1172f, 203.117f);
                path.lineTo(72.8416f, 210.707f);
                path.cubicTo(65.5775f, 214.094f, 56.943f, 210.952f, 53.5557f, 203.688f);
                path.lineTo(4.24438f, 97.9389f);
                path.cubicTo(0.85708f, 90.6748f, 3.99961f, 82.0406f, 11.2637f, 78.6533f);
                path.lineTo(31.4658f, 69.2324f);
                path.cubicTo(30.2127f, 72.5315f, 29.9055f, 76.2253f, 30.8887f, 79.8945f);
                path.close();
                path.moveTo(187.336f, 52.1572f);
                path.lineTo(244.156f, 78.6529f);
                path.cubicTo(251.42f, 82.0402f, 254.563f, 90.6744f, 251.176f, 97.9385f);
                path.lineTo(201.864f, 203.687f);
                path.cubicTo(198.477f, 210.951f, 189.842f, 214.094f, 182.578f, 210.707f);
                path.lineTo(125.758f, 184.211f);
                path.cubicTo(118.494f, 180.824f, 115.351f, 172.189f, 118.738f, 164.925f);
                path.lineTo(168.05f, 59.1769f);
                path.cubicTo(171.437f, 51.9128f, 180.072f, 48.7699f, 187.336f, 52.1572f);
                path.close();
                path.moveTo(62.4072f, 65.999f);
                path.lineTo(72.5763f, 182.235f);
                path.cubicTo(73.4146f, 191.816f, 81.862f, 198.903f, 91.4434f, 198.065f);
                path.lineTo(99.333f, 197.375f);
                path.lineTo(81.6651f, 202.109f);
                path.cubicTo(73.9232f, 204.183f, 65.965f, 199.59f, 63.8906f, 191.848f);
                path.lineTo(33.6919f, 79.1431f);
                path.cubicTo(31.6174f, 71.4012f, 36.2122f, 63.4436f, 43.9541f, 61.3691f);
                path.lineTo(64.7119f, 55.8066f);
                path.cubicTo(62.9853f, 58.795f, 62.0836f, 62.2998f, 62.4072f, 65.999f);
                path.close();
                path.moveTo(95.8604f, 57.2109f);
                path.lineTo(85.691f, 173.447f);
                path.cubicTo(84.8527f, 183.028f, 91.9396f, 191.475f, 101.521f, 192.313f);
                path.lineTo(112.706f, 193.292f);
                path.lineTo(91.1899f, 195.174f);
                path.cubicTo(83.2054f, 195.873f, 76.1664f, 189.967f, 75.4678f, 181.982f);
                path.lineTo(65.2984f, 65.7458f);
                path.cubicTo(64.5998f, 57.7613f, 70.5067f, 50.722f, 78.4912f, 50.0234f);
                path.lineTo(99.3975f, 48.1943f);
                path.cubicTo(97.4603f, 50.7291f, 96.159f, 53.7975f, 95.8604f, 57.2109f);
                path.close();
                path.moveTo(114.474f, 44.2715f);
                path.lineTo(135.977f, 46.1523f);
                path.cubicTo(133.658f, 48.3052f, 131.867f, 51.0834f, 130.988f, 54.3652f);
                path.lineTo(100.789f, 167.07f);
                path.cubicTo(98.2997f, 176.36f, 103.814f, 185.909f, 113.104f, 188.398f);
                path.lineTo(124.269f, 191.39f);
                path.lineTo(101.775f, 189.422f);
                path.cubicTo(93.7905f, 188.723f, 87.8834f, 181.685f, 88.582f, 173.7f);
                path.lineTo(98.7518f, 57.464f);
                path.cubicTo(99.4504f, 49.4795f, 106.489f, 43.5729f, 114.474f, 44.2715f);
                path.close();
                path.moveTo(151.565f, 44.8545f);
                path.lineTo(172.292f, 50.4082f);
                path.cubicTo(169.4f, 52.1338f, 166.949f, 54.6683f, 165.419f, 57.9502f);
                path.lineTo(116.108f, 163.698f);
                path.cubicTo(112.043f, 172.415f, 115.814f, 182.777f, 124.531f, 186.842f);
                path.lineTo(132.668f, 190.636f);
                path.lineTo(113.855f, 185.595f);
                path.cubicTo(106.113f, 183.521f, 101.519f, 175.563f, 103.593f, 167.821f);
                path.lineTo(133.792f, 55.1165f);
                path.cubicTo(135.866f, 47.3746f, 143.823f, 42.78f, 151.565f, 44.8545f);
                path.close();
                break;
            case 5:
                path.moveTo(46, 73);
                path.lineTo(67, 187);
                path.cubicTo(68.6702f, 196.472f, 77.5281f, 203.67f, 87, 202);
                path.lineTo(93, 201);
                path.lineTo(77, 206);
                path.cubicTo(69.4683f, 208.741f, 60.7413f, 205.532f, 58, 198);
                path.lineTo(18, 88);
                path.cubicTo(15.2587f, 80.4683f, 19.4683f, 72.7413f, 27, 70);
                path.lineTo(48, 62);
                path.cubicTo(46.5444f, 65.1248f, 45.356f, 69.3475f, 46, 73);
                path.close();
                path.moveTo(170, 48);
                path.lineTo(228, 70);
                path.cubicTo(235.532f, 72.7413f, 239.741f, 80.4683f, 237, 88);
                path.lineTo(197, 198);
                path.cubicTo(194.259f, 205.532f, 186.532f, 208.741f, 179, 206);
                path.lineTo(120, 185);
                path.cubicTo(112.468f, 182.259f, 108.259f, 173.532f, 111, 166);
                path.lineTo(151, 57);
                path.cubicTo(153.741f, 49.4683f, 162.468f, 45.2587f, 170, 48);
                path.close();
                path.moveTo(79, 62);
                path.lineTo(79, 178);
                path.cubicTo(79, 187.618f, 86.382f, 196, 96, 196);
                path.lineTo(104, 196);
                path.lineTo(86, 199);
                path.cubicTo(78.1067f, 200.392f, 70.3918f, 194.893f, 69, 187);
                path.lineTo(49, 72);
                path.cubicTo(47.6082f, 64.1067f, 53.1067f, 56.3918f, 61, 55);
                path.lineTo(82, 52);
                path.cubicTo(80.0354f, 54.8195f, 79, 58.303f, 79, 62);
                path.close();
                path.moveTo(113, 56);
                path.lineTo(93, 171);
                path.cubicTo(91.3298f, 180.472f, 97.5281f, 189.33f, 107, 191);
                path.lineTo(118, 193);
                path.lineTo(96, 193);
                path.cubicTo(87.985f, 193, 82, 186.015f, 82, 178);
                path.lineTo(82, 62);
                path.cubicTo(82, 53.985f, 87.985f, 47, 96, 47);
                path.lineTo(117, 47);
                path.cubicTo(114.83f, 49.3627f, 113.598f, 52.6062f, 113, 56);
                path.close();
                path.moveTo(133, 44);
                path.lineTo(154, 48);
                path.cubicTo(151.528f, 49.9386f, 149.153f, 52.8308f, 148, 56);
                path.lineTo(108, 166);
                path.cubicTo(104.71f, 175.038f, 109.962f, 184.71f, 119, 188);
                path.lineTo(129, 192);
                path.lineTo(107, 188);
                path.cubicTo(99.1067f, 186.608f, 94.6082f, 178.893f, 96, 171);
                path.lineTo(116, 56);
                path.cubicTo(117.392f, 48.1067f, 125.107f, 42.6082f, 133, 44);
                path.close();
                break;
            case 4:
                path.moveTo(62.1543f, 63.1074f);
                path.lineTo(72.8293f, 185.126f);
                path.cubicTo(73.5279f, 193.111f, 80.5673f, 199.018f, 88.5518f, 198.319f);
                path.lineTo(99.3281f, 197.376f);
                path.lineTo(81.6651f, 202.109f);
                path.cubicTo(73.9232f, 204.183f, 65.965f, 199.59f, 63.8906f, 191.848f);
                path.lineTo(33.6919f, 79.1431f);
                path.cubicTo(31.6174f, 71.4012f, 36.2122f, 63.4436f, 43.9541f, 61.3691f);
                path.lineTo(63.2266f, 56.2051f);
                path.cubicTo(62.3362f, 58.314f, 61.9409f, 60.6682f, 62.1543f, 63.1074f);
                path.close();
                path.moveTo(151.565f, 44.8545f);
                path.lineTo(212.123f, 61.081f);
                path.cubicTo(219.865f, 63.1555f, 224.46f, 71.1136f, 222.386f, 78.8555f);
                path.lineTo(192.186f, 191.56f);
                path.cubicTo(190.112f, 199.302f, 182.154f, 203.895f, 174.412f, 201.821f);
                path.lineTo(113.855f, 185.595f);
                path.cubicTo(106.113f, 183.521f, 101.519f, 175.563f, 103.593f, 167.821f);
                path.lineTo(133.792f, 55.1165f);
                path.cubicTo(135.866f, 47.3746f, 143.823f, 42.78f, 151.565f, 44.8545f);
                path.close();
                path.moveTo(96.1133f, 54.3193f);
                path.lineTo(85.438f, 176.339f);
                path.cubicTo(84.7394f, 184.324f, 90.6464f, 191.362f, 98.6309f, 192.061f);
                path.lineTo(112.706f, 193.292f);
                path.lineTo(91.1899f, 195.174f);
                path.cubicTo(83.2054f, 195.873f, 76.1664f, 189.967f, 75.4678f, 181.982f);
                path.lineTo(65.2984f, 65.7458f);
                path.cubicTo(64.5998f, 57.7613f, 70.5067f, 50.722f, 78.4912f, 50.0234f);
                path.lineTo(98.0479f, 48.3125f);
                path.cubicTo(97.008f, 50.1005f, 96.3055f, 52.1223f, 96.1133f, 54.3193f);
                path.close();
                path.moveTo(114.474f, 44.2715f);
                path.lineTo(134.646f, 46.0361f);
                path.cubicTo(133.333f, 47.6057f, 132.303f, 49.4549f, 131.739f, 51.5615f);
                path.lineTo(100.038f, 169.873f);
                path.cubicTo(97.9636f, 177.615f, 102.558f, 185.573f, 110.3f, 187.647f);
                path.lineTo(124.268f, 191.39f);
                path.lineTo(101.775f, 189.422f);
                path.cubicTo(93.7905f, 188.723f, 87.8834f, 181.685f, 88.582f, 173.7f);
                path.lineTo(98.7518f, 57.464f);
                path.cubicTo(99.4504f, 49.4795f, 106.489f, 43.5729f, 114.474f, 44.2715f);
                path.close();
                break;
            case 3:
                path.moveTo(132, 45);
                path.lineTo(195, 56);
                path.cubicTo(202.893f, 57.3918f, 208.392f, 64.1067f, 207, 72);
                path.lineTo(186, 187);
                path.cubicTo(184.608f, 194.893f, 177.893f, 199.392f, 170, 198);
                path.lineTo(107, 187);
                path.cubicTo(99.1067f, 185.608f, 93.6082f, 178.893f, 95, 171);
                path.lineTo(116, 56);
                path.cubicTo(117.392f, 48.1067f, 124.107f, 43.6082f, 132, 45);
                path.close();
                path.moveTo(79, 59);
                path.lineTo(79, 181);
                path.cubicTo(79, 189.015f, 85.985f, 196, 94, 196);
                path.lineTo(100, 196);
                path.lineTo(86, 198);
                path.cubicTo(78.1067f, 199.392f, 71.3918f, 194.893f, 70, 187);
                path.lineTo(49, 72);
                path.cubicTo(47.6082f, 64.1067f, 53.1067f, 56.3918f, 61, 55);
                path.lineTo(81, 52);
                path.cubicTo(80.0185f, 53.9556f, 79, 56.6628f, 79, 59);
                path.close();
                path.moveTo(114, 53);
                path.lineTo(92, 173);
                path.cubicTo(90.6082f, 180.893f, 96.1067f, 188.608f, 104, 190);
                path.lineTo(120, 193);
                path.lineTo(97, 193);
                path.cubicTo(88.985f, 193, 82, 186.015f, 82, 178);
                path.lineTo(82, 62);
                path.cubicTo(82, 53.985f, 88.985f, 47, 97, 47);
                path.lineTo(116, 47);
                path.cubicTo(114.698f, 48.7532f, 114.405f, 50.7031f, 114, 53);
                path.close();
                break;
        }

        return path;
    }

    /**
     * Returns the first card in list order with a matching rank, or null when none matches or the
     * list is empty.
     */
    protected static Card findCard(List cards, int rank) {
        for(Card card : (List<Card>)cards) {
            if(card.rank == rank)
                return card;
        }

        return null;
    }

    /**
     * Derives card size and every pile position from the current width, height and cardSet, so
     * loadPrefs must already have set cardSet. The static speed and stillness limits scale with
     * sqrt(width * height). For 1080x1920 that is 1440, giving maxSpeed 864 and threshold 21.6.
     * Card width follows the skin's proportions. cardHalfHeight 150 with a 500x726 skin gives
     * cardHalfWidth 103.3 and cardPixels 207.
     */
    public void layoutSizes(float cardHalfHeight) {
        aspectRatio = (float)height / width;
        orientation = height >= width ? Orientation.portrait : Orientation.landscape;
        Card.maxSpeed = (int)(0.6f * Math.sqrt(width * height));
        VelocityTracker.stillnessThreshold = 0.015f * (float)Math.sqrt(width * height);
        this.cardHalfHeight = cardHalfHeight;
        this.cardHalfWidth = cardHalfHeight * cardSet.width / cardSet.height;
        cardPixels = Math.round(2 * cardHalfWidth);

        // One opponent: centered at the top in portrait, top-left in landscape. The hand sits
        // below or beside the bitmap, and the bubble anchor is at the bitmap's right edge.
        if(piles.length == 2) {
            piles[1].bitmap = Bitmap.createBitmap(cardPixels, cardPixels, Bitmap.Config.ARGB_8888);
            piles[1].source.draw(new Canvas(piles[1].bitmap), new RectF(0, 0, cardPixels, cardPixels));
            piles[1].offsetY = 0;
            piles[1].offsetX = orientation == Orientation.portrait ? (width - cardPixels) / 2 : 0;
            piles[1].centerX = orientation != Orientation.portrait ? cardPixels + cardHalfWidth : width * 0.5f;
            piles[1].centerY = orientation == Orientation.portrait ? cardHalfHeight + 0.9f * cardPixels : 1.1f * cardHalfHeight;
            piles[1].alignment = orientation == Orientation.portrait ? 0 : -1;
            piles[1].posX = piles[1].offsetX + cardPixels * 1.025f;
            piles[1].posY = piles[1].offsetY + cardPixels * 0.75f;
            piles[1].angle = 40;
            piles[0].centerX = width * 0.5f;
            // Local hand baseline: one half card height plus 0.78 half widths above the bottom.
            // For height 1920, cardHalfHeight 150 and cardHalfWidth 100, that is 1692.
            piles[0].centerY = height - cardHalfHeight - cardHalfWidth * 0.5f - cardHalfWidth * 0.28f;
            piles[0].posX = width * 0.5f;
            piles[0].posY = height * 0.9f;
            piles[0].angle = 270;
        }
        else if(piles.length == 3) {
            // Two opponents in the top corners. The right seat's Renderable is given bounds with
            // left and right swapped, and its row and labels are right-anchored.
            piles[1].bitmap = Bitmap.createBitmap(cardPixels, cardPixels, Bitmap.Config.ARGB_8888);
            piles[1].source.draw(new Canvas(piles[1].bitmap), new RectF(0, 0, cardPixels, cardPixels));
            piles[2].bitmap = Bitmap.createBitmap(cardPixels, cardPixels, Bitmap.Config.ARGB_8888);
            piles[2].source.draw(new Canvas(piles[2].bitmap), new RectF(cardPixels, 0, 0, cardPixels));
            piles[1].offsetX = 0;
            piles[1].offsetY = 0;
            piles[2].offsetX = width - cardPixels;
            piles[2].offsetY = 0;
            // In landscape both rows are pushed inward by one card width so they clear the corner
            // bitmaps.
            piles[1].centerX = orientation == Orientation.portrait ? cardHalfWidth * 1.25f : cardPixels + cardHalfWidth * 1.25f;
            piles[2].centerX = (orientation == Orientation.portrait ? width : width - cardPixels) - cardHalfWidth * 1.25f;
            piles[1].centerY = orientation == Orientation.portrait ? cardHalfHeight + cardPixels * 0.9f : 1.1f * cardHalfHeight;
            piles[2].centerY = orientation == Orientation.portrait ? cardHalfHeight + cardPixels * 0.9f : 1.1f * cardHalfHeight;
            piles[1].alignment = -1;
            piles[2].alignment = 1;
            piles[1].posX = piles[1].offsetX + cardPixels * 1.05f;
            piles[2].posX = width - cardPixels * 1.05f;
            piles[1].posY = piles[2].posY = piles[2].offsetY + cardPixels * 0.75f;
            piles[1].angle = 40;
            piles[2].angle = 140;
            piles[0].centerX = width * 0.5f;
            piles[0].centerY = height - cardHalfHeight - cardHalfWidth * 0.5f - cardHalfWidth * 0.28f;
            piles[0].posX = width * 0.5f;
            piles[0].posY = height * 0.9f;
            piles[0].angle = 270;
        }
        else if(piles.length == 4) {
            piles[1].bitmap = Bitmap.createBitmap(cardPixels, cardPixels, Bitmap.Config.ARGB_8888);
            piles[1].source.draw(new Canvas(piles[1].bitmap),
                    new RectF(0, 0, cardPixels, cardPixels));
            piles[2].bitmap = Bitmap.createBitmap(cardPixels, cardPixels, Bitmap.Config.ARGB_8888);
            piles[2].source.draw(new Canvas(piles[2].bitmap),
                    new RectF(0, 0, cardPixels, cardPixels));
            piles[3].bitmap = Bitmap.createBitmap(cardPixels, cardPixels, Bitmap.Config.ARGB_8888);
            piles[3].source.draw(new Canvas(piles[3].bitmap),
                    new RectF(cardPixels, 0, 0, cardPixels));
            // Portrait four-seat layout. The middle opponent stays at the top center, and the side
            // seats are pushed down by 20% of the width, 216 px on a 1080-wide screen.
            if(orientation == Orientation.portrait) {
                int adSize = Math.round(0.2f * width);
                piles[2].offsetY = 0;
                piles[1].offsetY = adSize;
                piles[3].offsetY = adSize;
                piles[1].offsetX = 0;
                piles[2].offsetX = (width - cardPixels) / 2;
                piles[3].offsetX = width - cardPixels;
                piles[1].centerY = piles[3].centerY = cardHalfHeight + cardPixels * 0.9f + adSize;
                piles[2].centerY = cardHalfHeight + cardPixels * 0.9f;
                piles[1].centerX = 1.25f * cardHalfWidth;
                piles[2].centerX = 0.5f * width;
                piles[3].centerX = width - 1.25f * cardHalfWidth;
                piles[1].alignment = -1;
                piles[2].alignment = 0;
                piles[3].alignment = 1;
                piles[1].posX = piles[1].offsetX + cardPixels * 1.05f;
                piles[2].posX = (width + cardPixels * 1.05f) * 0.5f;
                piles[3].posX = width - cardPixels * 1.05f;
                piles[2].posY = 0.75f * cardPixels;
                piles[1].posY = piles[3].posY = 0.75f * cardPixels + adSize;
                piles[2].angle = 40;
                piles[1].angle = 40;
                piles[3].angle = 140;
            }
            else {
                // Landscape four-seat layout. Seat 1 drops to 45% of the height on the left, while
                // seats 2 and 3 take the top corners.
                float adSize = Math.round(0.45f * height);
                piles[1].offsetY = (int) adSize;
                piles[2].offsetY = 0;
                piles[3].offsetY = 0;
                piles[2].offsetX = 0;
                piles[1].offsetX = 0;
                piles[3].offsetX = width - cardPixels;
                piles[1].centerY = adSize + cardHalfHeight * 1.1f;
                piles[2].centerY = piles[3].centerY = cardHalfHeight  * 1.1f;
                piles[2].centerX = piles[1].centerX = cardPixels + 1.25f * cardHalfWidth;
                piles[3].centerX = width - cardPixels - 1.25f * cardHalfWidth;
                piles[2].alignment = -1;
                piles[1].alignment = -1;
                piles[3].alignment = 1;
                piles[2].posX = piles[1].posX = piles[2].offsetX + cardPixels * 1.05f;
                piles[3].posX = width - cardPixels * 1.05f;
                piles[1].posY = adSize + 0.75f * cardPixels;
                piles[2].posY = piles[3].posY = 0.75f * cardPixels;
                piles[2].angle = 40;
                piles[3].angle = 140;
                piles[1].angle = 40;
            }

            // In landscape the local hand is shifted right to 61% of the width. posX follows the
            // same x.
            piles[0].centerX = width * (orientation == Orientation.portrait ? 0.5f : 0.61f);
            piles[0].centerY = height - cardHalfHeight - cardHalfWidth * 0.5f - cardHalfWidth * 0.28f;
            piles[0].posX = piles[0].centerX;
            piles[0].posY = height * 0.9f;
            piles[0].angle = 270;
        }
    }

    /**
     * Builds the card-back picker from cardBacks. It preselects the current back by identity and
     * falls back to index 0 when that back is not in the array. The picked index arrives as
     * pointerId and indexes cardBacks directly before its key is saved.
     */
    protected void addCardBackSelector(RectF bounds) {
        TouchTarget.CanvasCallback[] drawers = new TouchTarget.CanvasCallback[cardBacks.length];
        int selectedIndex = 0;

        for(int i = 0; i < cardBacks.length; i++) {
            drawers[i] = createBackDrawer(cardBacks[i].resource);

            if(cardBacks[i] == cardBack)
                selectedIndex = i;
        }

        children.add(new OptionSelector(new TouchTarget.DragCallback() {{}
            @Override
            public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointerId) {
                cardBack = cardBacks[pointerId];
                prefs.edit().putString("cardBack", cardBack.key).apply();
            }
        }, bounds, selectedIndex, drawers));
    }

    /**
     * Draws a back image fitted into the inset cell. The bitmap is halved repeatedly until its
     * long side is at most 1.8 times the cell, so the final filtered scale stays moderate. A 1024
     * bitmap in a 200 cell goes to 512, then 256, which is at most 360, and is then scaled by
     * 200/256. It uses its own Matrix, not the shared field.
     */
    private TouchTarget.CanvasCallback createBackDrawer(final int drawable) {
        return new TouchTarget.CanvasCallback() {{}
            @Override
            public void draw(Canvas canvas, RectF bounds, float padding) {
                RectF clipped = new RectF(bounds);
                clipped.inset(0.75f * padding, 0.75f * padding);
                float clippedDim = Math.min(clipped.width(), clipped.height());
                Bitmap bitmap = ResourceCache.getInstance().getBitmap(drawable);

                while(Math.max(bitmap.getWidth(), bitmap.getHeight()) > 1.8f * clippedDim) {
                    bitmap = Bitmap.createScaledBitmap(bitmap,
                            bitmap.getWidth() >> 1,
                            bitmap.getHeight() >> 1, true);
                }

                Matrix matrix = new Matrix();
                matrix.setTranslate(-0.5f * bitmap.getWidth(), -0.5f * bitmap.getHeight());
                float scale = clippedDim / Math.max(bitmap.getWidth(), bitmap.getHeight());
                matrix.postScale(scale, scale);
                matrix.postTranslate(clipped.centerX(), clipped.centerY());
                canvas.drawBitmap(bitmap, matrix, cardPaint);
            }
        };
    }

    /**
     * Returns and removes the last element of pile. When pile has fewer than two cards, it is
     * first refilled from the front of cards until one card remains there. With random set, each
     * card is inserted below the current top. Pile [A] with cards [B, C, D] becomes [C, B, A], D
     * stays, and A is returned. Returns null for an empty pile or on any thrown error.
     */
    protected static Card takeTopCard(List pile, List cards, boolean random) {
        try {
            if(pile.size() < 2) {
                while(cards.size() > 1) {
                    pile.add(random && pile.size() > 1 ? (int)(Math.random() * (pile.size() - 1)) : 0,
                            cards.get(0));
                    cards.remove(0);
                }
            }

            if(pile.size() == 0)
                return null;

            Card card = (Card)pile.get(pile.size() - 1);
            // The card gets its printed suit back, so a jack's wished suit ends, before it is
            // handed out.
            card.suit = card.index;
            pile.remove(pile.size() - 1);

            // A card that is handed out is always unlocked.
            card.locked = false;
            return card;
        }
        catch(Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the card-set picker. A change applies the new skin's layout with no indices, saves
     * its name and calls onLayoutChanged so the subclass can resize cards. Reselecting the current
     * set does nothing.
     */
    protected void addCardSetSelector(RectF bounds) {
        TouchTarget.CanvasCallback[] drawers = new TouchTarget.CanvasCallback[cardSets.length];
        int initSelection = 0;

        for(int i = 0; i < cardSets.length; i++) {
            drawers[i] = createSetDrawer(cardSets[i]);

            if(cardSets[i] == cardSet)
                initSelection = i;
        }

        children.add(new OptionSelector(new TouchTarget.DragCallback() {{}
            @Override
            public void onDrag(TouchTarget target, RectF bounds, float x, float y, int pointerId) {
                if(cardSet != cardSets[pointerId]) {
                    cardSet = cardSets[pointerId];
                    cardSet.onLayout(ResourceCache.getInstance(), null);
                    prefs.edit().putString("cardSet", cardSet.getName()).apply();
                    onLayoutChanged();
                }
            }
        }, bounds, initSelection, drawers));
    }

    /**
     * Preview of a card set: two cards drawn 10 degrees apart and shifted 0.11 of the cell to each
     * side. The cards come from entries 1 and 0 of cardSetCounts when they exist, otherwise rank 7
     * suit 3 and rank 12 suit 0. It uses the shared matrix field.
     */
    private TouchTarget.CanvasCallback createSetDrawer(final CardSkin asset) {
        return new TouchTarget.CanvasCallback() {{}
            @Override
            public void draw(Canvas canvas, RectF bounds, float padding) {
                RectF clipped = new RectF(bounds);
                clipped.inset(0.75f * padding, 0.75f * padding);
                float clippedDim = Math.min(clipped.width(), clipped.height());
                Bitmap bitmap = asset.getBitmap(cardSetCounts != null && cardSetCounts.length > 1 ? CardSkin.rankOf(cardSetCounts[1]) : 7,
                        cardSetCounts != null && cardSetCounts.length > 1 ? CardSkin.suitOf(cardSetCounts[1]) : 3);

                while(Math.max(bitmap.getWidth(), bitmap.getHeight()) > 1.8f * clippedDim) {
                    bitmap = Bitmap.createScaledBitmap(bitmap,
                            bitmap.getWidth() >> 1,
                            bitmap.getHeight() >> 1,
                            true);
                }

                matrix.setTranslate(-0.5f * bitmap.getWidth(), -0.5f * bitmap.getHeight());
                float scale = clippedDim / Math.max(bitmap.getWidth(), bitmap.getHeight());
                matrix.postScale(scale, scale);
                matrix.postRotate(-10);
                matrix.postTranslate(clipped.centerX() - 0.11f * clippedDim, clipped.centerY());
                canvas.drawBitmap(bitmap, matrix, cardPaint);

                bitmap = asset.getBitmap(cardSetCounts != null && cardSetCounts.length > 0 ? CardSkin.rankOf(cardSetCounts[0]) : 12,
                        cardSetCounts != null && cardSetCounts.length > 0 ? CardSkin.suitOf(cardSetCounts[0]) : 0);

                while(Math.max(bitmap.getWidth(), bitmap.getHeight()) > 1.8f * clippedDim)
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() >> 1, bitmap.getHeight() >> 1, true);

                // The front card reuses the scale computed from the back card's bitmap.
                matrix.setTranslate(-0.5f * bitmap.getWidth(), -0.5f * bitmap.getHeight());
                matrix.postScale(scale, scale);
                matrix.postRotate(10);
                matrix.postTranslate(clipped.centerX() + 0.11f * clippedDim, clipped.centerY());
                canvas.drawBitmap(bitmap, matrix, cardPaint);
            }
        };
    }

    /**
     * Gap between neighbouring entries: a quarter of the free width (the full width in portrait,
     * half in landscape, minus one card width) split over size + 1 slots, capped at a quarter of
     * cardHalfWidth. Portrait width 1080, cardHalfWidth 100 and 3 options gives 55, which is
     * capped to 25.
     */
    protected float computeSpacing(List options) {
        float availWidth = orientation == Orientation.portrait ?
                width :
                width * 0.5f;
        availWidth -= 2f * cardHalfWidth;
        return Math.min(0.25f * availWidth / (options.size() + 1),
                0.25f * 1 * cardHalfWidth);
    }

    public abstract void onLayoutChanged();

    /**
     * With a null bitmap the face is rendered from cardSet using the card's rank, suit and index.
     */
    protected void drawCard(Canvas canvas, Card card, Bitmap bitmap) {
        drawCardWithPaint(canvas, card, bitmap, cardPaint);
    }

    /**
     * Translates to the card position and rotates by its angle in degrees, then fills the card
     * rectangle centered on that point. save and restore keep the transform from leaking to later
     * draws.
     */
    protected void drawCardWithPaint(Canvas canvas, Card card, Bitmap bitmap, Paint paint) {
        canvas.save();
        canvas.translate(card.position.x, card.position.y);
        canvas.rotate(card.angle);
        canvas.drawBitmap(bitmap != null ?
                        bitmap :
                        cardSet.renderBitmap(card.rank, card.suit, card.index),
                null,
                new RectF(-cardHalfWidth, -cardHalfHeight, cardHalfWidth, cardHalfHeight),
                paint);
        canvas.restore();
    }

    /**
     * The dim paint's lighting filter multiplies each color channel by 0xbf/0xff, about 75%.
     */
    protected void drawCardDimmed(Canvas canvas, Card focusedCard) {
        drawCardWithPaint(canvas,
                focusedCard,
                null,
                getDimPaint());
    }

    protected void drawCardStack(Canvas canvas, List fullStack, Card heldCard, float stackCenterX, float stackCenterY, float horizontalSpacing, float verticalSpacing, Bitmap faceUp, List outSettled, List outAnimating, float animSpeed) {
        drawCardStackFull(canvas, fullStack, heldCard, stackCenterX, stackCenterY, horizontalSpacing, verticalSpacing, faceUp, false, outSettled, outAnimating, animSpeed);
    }

    /**
     * Sets each card's target to the stack center plus its drift times horizontalSpacing, and its
     * angle to tilt times verticalSpacing. With isFocused, card 0 uses a factor of 0.2 so it sits
     * near the center. Settled cards are drawn now. Moving ones go to outSettled when they have a
     * delay or faceUp is given, otherwise to outAnimating. The held card is skipped.
     */
    protected void drawCardStackFull(Canvas canvas, List fullStack, Card heldCard, float stackCenterX, float stackCenterY, float horizontalSpacing, float verticalSpacing, Bitmap faceUp, boolean isFocused, List outSettled, List outAnimating, float animSpeed) {
        for(int i = 0; i < fullStack.size(); i++) {
            Card card = (Card)fullStack.get(i);

            if(card == heldCard)
                continue;

            float dimFactor = isFocused && i == 0 ?
                    0.2f :
                    1f;
            card.target.x = stackCenterX + dimFactor * horizontalSpacing * card.drift.x;
            card.target.y = stackCenterY + dimFactor * horizontalSpacing * card.drift.y;
            card.targetAngle = dimFactor * verticalSpacing * card.tilt;

            if(!card.update(animSpeed)) {
                drawCard(canvas, card, faceUp);
                // Once any card is drawn here, the frame is suppressed. The selection frame
                // appears only when no card in the stack was drawn directly, for example an empty
                // stack.
                isFocused = false;
                continue;
            }

            if(card.delay > 0 || faceUp != null)
                outSettled.add(card);
            else
                outAnimating.add(card);
        }

        if(isFocused)
            drawSelectionFrame(canvas, stackCenterX, stackCenterY);
    }

    /**
     * Draws every card and returns the smallest pending delay. This works only while every card
     * has a positive delay and no pendingTarget. One card that fails the test forces the result to
     * 0. Delays 300 and 150 with minDelay 1000 give 150. An empty list returns minDelay unchanged.
     */
    protected float drawCardsMinSpacing(Canvas canvas, List cardList, float minDelay, Bitmap faceUp) {
        for(Card card : (List<Card>)cardList) {
            drawCard(canvas, card, faceUp);
            minDelay = card.delay > 0 && card.pendingTarget == null ?
                    Math.min(minDelay, card.delay) :
                    0;
        }

        return minDelay;
    }

    public abstract float drawWin(Canvas canvas, float removalDelay, float animSpeed);

    public abstract float drawGame(Canvas canvas, float removalDelay, boolean inputEnabled, float animSpeed);

    /**
     * Draws the logo centered at offsetX, offsetY. The outlines are drawn in a 100-unit box around
     * 50, 50 and scaled by size/50, so the logo spans about 2 * size. It fills three layers, each
     * with its own color through the shared paint, and leaves the shared path and matrix changed.
     */
    protected void drawLogo(Canvas canvas, float offsetX, float offsetY, float size) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        matrix.setTranslate(-50, -50);
        matrix.postScale(size / 50, size / 50);
        matrix.postTranslate(offsetX, offsetY);
        path.moveTo(57.1279f, 10.5391f);
        path.cubicTo(61.0317f, 11.3719f, 66.5713f, 13.0486f, 70.6875f, 15.4375f);
        path.cubicTo(80.5839f, 21.1809f, 87.1707f, 37.6462f, 85.2343f, 52.8736f);
        path.cubicTo(82.4843f, 74.4986f, 71.176f, 88.2405f, 56.4987f, 90.4509f);
        path.cubicTo(49.3003f, 91.535f, 44.5131f, 91.1027f, 41.9863f, 90.5303f);
        path.cubicTo(40.6247f, 90.4632f, 39.2622f, 90.3035f, 37.9098f, 89.9907f);
        path.cubicTo(22.9539f, 86.5312f, 13.3732f, 68.1934f, 15.0981f, 49.1419f);
        path.cubicTo(16.8312f, 30.0006f, 29.6731f, 12.141f, 45.3369f, 9.5309f);
        path.cubicTo(49.4541f, 8.84484f, 53.4437f, 9.23082f, 57.1279f, 10.5391f);
        path.close();
        path.transform(matrix);
        canvas.drawPath(path, colorPaint(0xff3e3e3e));
        path.reset();
        path.moveTo(76.2499f, 50.9941f);
        path.cubicTo(73.7946f, 76.0469f, 55.4832f, 92.5412f, 38.2711f, 88.6398f);
        path.cubicTo(23.6221f, 85.3194f, 14.6224f, 67.8939f, 16.3144f, 49.2193f);
        path.cubicTo(18.0142f, 30.4584f, 30.2298f, 13.4286f, 45.5563f, 10.9422f);
        path.cubicTo(63.5925f, 8.01617f, 78.7205f, 25.7858f, 76.2499f, 50.9941f);
        path.close();
        path.moveTo(35.3399f, 52.3283f);
        path.lineTo(44.9689f, 57.7907f);
        path.lineTo(37.1825f, 78.2456f);
        path.cubicTo(35.489f, 77.7212f, 33.8356f, 76.9706f, 32.2755f, 75.8712f);
        path.cubicTo(30.7415f, 74.7901f, 29.4029f, 73.4451f, 28.2097f, 71.973f);
        path.cubicTo(28.2097f, 71.973f, 35.3399f, 52.3283f, 35.3399f, 52.3283f);
        path.close();
        path.moveTo(63.063f, 32.0835f);
        path.cubicTo(67.2824f, 40.2487f, 67.9024f, 51.3939f, 63.6799f, 61.6527f);
        path.cubicTo(59.5862f, 71.5986f, 52.2171f, 77.551f, 44.736f, 78.736f);
        path.cubicTo(44.736f, 78.736f, 63.063f, 32.0835f, 63.063f, 32.0835f);
        path.close();
        path.moveTo(39.1868f, 22.5366f);
        path.lineTo(24.2358f, 64.9062f);
        path.cubicTo(21.5251f, 57.7833f, 21.2567f, 48.8523f, 24.1139f, 40.4457f);
        path.cubicTo(27.0442f, 31.8238f, 32.6957f, 25.396f, 39.1868f, 22.5366f);
        path.close();
        path.moveTo(46.7435f, 20.9083f);
        path.cubicTo(48.6037f, 20.9329f, 50.4874f, 21.2071f, 52.3313f, 21.8911f);
        path.cubicTo(54.2092f, 22.5877f, 55.9073f, 23.6581f, 57.4707f, 24.9469f);
        path.lineTo(48.8987f, 47.4654f);
        path.lineTo(38.9304f, 42.4343f);
        path.cubicTo(38.9304f, 42.4343f, 46.7435f, 20.9083f, 46.7435f, 20.9083f);
        path.close();
        path.transform(matrix);
        canvas.drawPath(path, colorPaint(0xfff3eb4a));
        path.reset();
        path.moveTo(73.4536f, 19.3453f);
        path.cubicTo(82.2069f, 26.5071f, 85.4689f, 42.4172f, 83.2679f, 55.4195f);
        path.cubicTo(79.868f, 75.5043f, 71.9929f, 83.042f, 61.8921f, 87.71f);
        path.cubicTo(58.0142f, 89.5022f, 47.5f, 90.125f, 47.5f, 90.125f);
        path.cubicTo(64.9046f, 87.9629f, 76.5482f, 67.7096f, 78.1397f, 52.5902f);
        path.cubicTo(79.6938f, 37.8263f, 75.0451f, 20.3179f, 62.4014f, 13.1561f);
        path.cubicTo(62.4014f, 13.1561f, 68.3453f, 15.1658f, 73.4536f, 19.3453f);
        path.close();
        path.moveTo(42.5f, 58.5f);
        path.lineTo(36.1415f, 75.1366f);
        path.cubicTo(36.1415f, 75.1366f, 32.6929f, 73.4571f, 31.4551f, 71.1582f);
        path.lineTo(37.25f, 55.625f);
        path.cubicTo(37.25f, 55.625f, 42.5f, 58.5f, 42.5f, 58.5f);
        path.close();
        path.moveTo(49.1387f, 74.96f);
        path.lineTo(63.6678f, 38.3163f);
        path.cubicTo(67.3781f, 53.864f, 60.9866f, 70.2739f, 49.1387f, 74.96f);
        path.close();
        path.moveTo(25.0f, 56.875f);
        path.cubicTo(24.6875f, 47.6875f, 27.0f, 34.1873f, 35.6377f, 27.8184f);
        path.cubicTo(35.6377f, 27.8184f, 25.0f, 56.875f, 25.0f, 56.875f);
        path.close();
        path.moveTo(55.416f, 25.8887f);
        path.lineTo(47.9893f, 44.2793f);
        path.lineTo(42.2422f, 41.0957f);
        path.lineTo(49.0711f, 23.8416f);
        path.cubicTo(52.1201f, 23.8858f, 55.416f, 25.8887f, 55.416f, 25.8887f);
        path.close();
        path.transform(matrix);
        canvas.drawPath(path, colorPaint(0xffc9c249));
        path.reset();
    }

    /**
     * Lays cards out in a row spaced by spacing. Alignment 0 centers the row on startX, 1 ends it
     * there, and any other value starts it there. Tilt steps are 8, 6, 4 and 3 degrees for 2 to 5
     * cards, else 10/n^0.8, about 2.38 for 6 cards. Card i gets step * (i - n/2), so 3 cards tilt
     * -9, -3 and 3. Cards still moving go to outAnimating, and the rest are drawn now.
     */
    protected void layoutCardRow(Canvas canvas, float startX, float startY, int alignment, float spacing, List cards, Bitmap faceUp, List outAnimating, float animSpeed) {
        if(alignment == 0)
            startX -= 0.5f * spacing * (cards.size() - 1);
        else if(alignment == 1)
            startX -= spacing * (cards.size() - 1);

        float tiltStep;

        if(cards.size() == 2)
            tiltStep = 8;
        else if(cards.size() == 3)
            tiltStep = 6;
        else if(cards.size() == 4)
            tiltStep = 4;
        else if(cards.size() == 5)
            tiltStep = 3;
        else
            tiltStep = 10f / (float)Math.pow(cards.size(), 0.8f);

        for(int i = 0; i < cards.size(); i++) {
            Card card = (Card)cards.get(i);
            card.target.x = startX + i * spacing;
            card.target.y = startY;
            card.targetAngle = tiltStep * -0.5f * cards.size() + tiltStep * i;

            if(card.update(animSpeed))
                outAnimating.add(card);
            else
                drawCard(canvas, card, faceUp);
        }
    }

    /**
     * With a faceUp bitmap, moving cards go to outSettled instead of outAnimating.
     */
    protected void layoutPile(Canvas canvas, Pile pile, List cards, Bitmap faceUp, float spacing, List outSettled, List outAnimating, float animSpeed) {
        layoutCardRow(canvas, pile.centerX, pile.centerY, pile.alignment, spacing, cards, faceUp, faceUp != null ? outSettled : outAnimating, animSpeed);
    }

    /**
     * Draws each opponent's label box, bitmap, name and card label, skipping pile 0. In portrait
     * the box sits beside the bitmap, widened by a quarter of the screen. In landscape it sits
     * below the bitmap, 1.5 cards wide. The highlighted pile uses highlightColors[i] with a 1.5
     * shadow, so that array must reach index highlightIndex.
     */
    protected void drawPileLabels(Canvas canvas, int highlightIndex, int[] highlightColors) {
        for(int i = 1; i < pileCount; i++) {
            Pile pile = getPile(i);
            RectF boxBounds = new RectF();

            if(orientation == Orientation.portrait) {
                boxBounds.top = pile.offsetY + cardHalfWidth * 0.25f;
                boxBounds.bottom = pile.offsetY + cardHalfWidth * 1.25f;
                boxBounds.left = pile.alignment <= 0 ? pile.offsetX + cardPixels : pile.offsetX - width * 0.25f;
                boxBounds.right = pile.alignment > 0 ? pile.offsetX : pile.offsetX + cardPixels + width * 0.25f;
            }
            else {
                boxBounds.top = pile.offsetY + cardPixels + cardHalfWidth * 0.25f;
                boxBounds.bottom = pile.offsetY + cardPixels + cardHalfWidth * 1.25f;
                boxBounds.left = pile.alignment <= 0 ? pile.offsetX + cardHalfWidth * 0.25f : pile.offsetX + cardPixels - cardHalfWidth * 0.25f - cardPixels * 1.5f;
                boxBounds.right = pile.alignment > 0 ? pile.offsetX + cardPixels - cardHalfWidth * 0.25f : pile.offsetX + cardHalfWidth * 0.25f + cardPixels * 1.5f;
            }

            canvas.drawRect(boxBounds, colorPaint(0x88ffffff));

            canvas.drawBitmap(pile.bitmap, pile.offsetX, pile.offsetY, null);

            TextPaint paint = makeTextPaint(0.3f * cardHalfWidth, highlightIndex == i ? highlightColors[i] : Color.BLACK, highlightIndex == i ? 1.5f : 0f, pile.alignment <= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(getPileName(i),
                    pile.alignment <= 0 ? boxBounds.left + cardHalfWidth * 0.1f : boxBounds.right - cardHalfWidth * 0.1f,
                    boxBounds.top + cardHalfWidth * 0.35f,
                    paint);

            canvas.drawText(getCardLabel(i),
                    pile.alignment <= 0 ? boxBounds.left + cardHalfWidth * 0.1f : boxBounds.right - cardHalfWidth * 0.1f,
                    boxBounds.top + cardHalfWidth * 0.85f,
                    paint);
        }

        // Restores black on the shared text paint after a highlighted color may have been left on
        // it.
        textPaint.setColor(Color.BLACK);
    }

    /**
     * Draws a translucent rounded card-sized box at the given center, then its outline with the
     * same shared paint.
     */
    protected void drawSelectionFrame(Canvas canvas, float centerX, float centerY) {
        RectF frameRect = new RectF(centerX - cardHalfWidth, centerY - cardHalfHeight, centerX + cardHalfWidth, centerY + cardHalfHeight);
        float roundRadius = 0.15f * cardHalfWidth;
        Paint fillPaint = colorPaint(0x55555555);
        // Fill interior
        canvas.drawRoundRect(frameRect, roundRadius, roundRadius, fillPaint);
        // Stroke outline
        fillPaint.setStrokeWidth(0.025f * cardHalfWidth);
        fillPaint.setColor(0xaaaaaaaa);
        fillPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(frameRect, roundRadius, roundRadius, fillPaint);
        // The shared paint returns to FILL so later colorPaint callers are not left stroking.
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Not a new Paint. It recolors the shared static paint and returns it, so two results held
     * together always share one color.
     */
    public static Paint colorPaint(int color) {
        blackPaint.setColor(color);
        return blackPaint;
    }

    /**
     * The shadow is offset by 0.3 times its radius. A radius of 0 removes the shadow layer.
     */
    public static TextPaint makeTextPaint(float textSize, int textColor, float shadowRadius, Paint.Align alignment) {
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setShadowLayer(shadowRadius, 0.3f * shadowRadius, 0.3f * shadowRadius, 0xaa000000);
        textPaint.setTextAlign(alignment);
        return textPaint;
    }

    protected static Paint makeBoldTextPaint(float textSize, int textColor, float shadowRadius, Paint.Align alignment) {
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setShadowLayer(shadowRadius, 0.3f * shadowRadius, 0.3f * shadowRadius, 0xaa000000);
        textPaint.setTextAlign(alignment);
        return textPaint;
    }

    /**
     * On the game view the subclass sees the target before the group handles it. scrolling is
     * recomputed on every dispatch, so any other target turns scrolling off.
     */
    @Override
    public void dispatch(Object target) {
        if(screen == Screen.game)
            onGameEvent(target);

        scrolling = screen == Screen.info && target == scroller;
        super.dispatch(target);
    }

    protected interface CardFilter {
        boolean accept(Card card);
    }

    /**
     * Spreads cards across the available width, centered on the pile. The gap is capped at 1.5
     * cardHalfWidth. Below 0.8 cardHalfWidth, cards alternate higher and lower to stay readable. A
     * parabola width * d^2 / n * 0.01 lowers the outer cards, where d is the slot's distance from
     * the middle. The anchor card is not placed or drawn, but its slot is kept. Cards the filter
     * rejects are drawn dimmed.
     */
    protected void layoutFan(Canvas canvas, Pile pile, List cards, CardFilter filter, Card anchorCard, List outSettled, List outAnimating, float animSpeed) {
        int cardCount = cards.size();

        if(cardCount > 0) {
            // Landscape loses extra width as the pile moves off center, plus 0.3 of the height.
            // Portrait width 1080 with cardHalfWidth 100 gives 830, which is 207.5 per gap for 5
            // cards and then capped at 150.
            float overlapAmount = orientation == Orientation.portrait ?
                    width - 2.5f * cardHalfWidth :
                    width - 1.5f * Math.abs(width * 0.5f - pile.centerX) - height * 0.3f - 2.5f * cardHalfWidth;
            overlapAmount = cardCount > 1 ?
                    overlapAmount / (cardCount - 1) :
                    overlapAmount;
            float startX = pile.centerX - 0.5f * overlapAmount * (cardCount - 1);
            boolean useDualTarget = false;

            if(overlapAmount >= 1.5f * cardHalfWidth) {
                overlapAmount = 1.5f * cardHalfWidth;
                startX = pile.centerX - 0.5f * overlapAmount * (cardCount - 1);
            }

            if(overlapAmount < 0.8f * cardHalfWidth)
                useDualTarget = true;

            float minY = pile.centerY;
            // Degrees between neighbouring cards: 8, 6 and 4 for 2 to 4 cards, 3 for 5 to 10, then
            // 30/n. A single card gets 0.
            float minYDivisor = cards.size() == 2 ?
                    8 :
                    0;
            minYDivisor = cards.size() == 3 ?
                    6 :
                    minYDivisor;
            minYDivisor = cards.size() == 4 ?
                    4 :
                    minYDivisor;
            minYDivisor = cards.size() > 4 ?
                    Math.min(3, 30f / cards.size()) :
                    minYDivisor;

            for(int i = 0; i < cardCount; i++) {
                Card card = (Card)cards.get(i);
                if(card != anchorCard) {
                    card.target.x = startX;
                    card.target.y = minY;

                    if(useDualTarget) {
                        card.target.x += i % 2 == 0 ? 0.15f * overlapAmount : -0.15f * overlapAmount;
                        card.target.y = i % 2 == 0 ? minY - 0.35f * cardHalfHeight : minY + 0.1f * cardHalfHeight;
                    }
                    card.target.x += 0.5f * card.drift.x;
                    card.target.y += 0.5f * card.drift.y + width * (i + 0.5f - 0.5f * cardCount) * (i + 0.5f - 0.5f * cardCount) / cardCount * 0.01f;
                    card.targetAngle =  (i - 0.5f * (cardCount - 1)) * minYDivisor + 0.5f * card.tilt;
                    boolean needDimming = filter != null && !filter.accept(card);

                    if(card.update(animSpeed))
                        outAnimating.add(card);
                    else if(needDimming)
                        drawCardDimmed(canvas, card);
                    else
                        drawCard(canvas, card, null);
                }

                startX += overlapAmount;
            }
        }
    }
    /**
     * On the game view, activation first drops bubbles and is consumed when the subclass reports
     * available moves. On a scrolling info view it returns to the game.
     */
    @Override
    public boolean activate() {
        if(screen == Screen.game) {
            clearPopups();

            if(hasMoves())
                return true;
        }

        if(screen == Screen.info && scrolling) {
            goBack();
            return true;
        }

        return super.activate();
    }

    /**
     * Draws a dotted score table inside the given pixel box. labelIndices holds rowsPerEntry pile
     * indices per score, and the method returns without drawing when the lengths don't divide
     * evenly or bonuses has a different length. Rows fit 90% of the height and shrink when the box
     * is narrower than 11 row heights, or 13 with the logo.
     */
    protected void drawScoreBreakdown(Canvas canvas, int x1, int y1, int x2, int y2, int[] labelIndices, int[] scores, int[] bonuses, boolean highlight) {
        int width = x2 - x1;
        int height = y2 - y1;

        if(bonuses != null && bonuses.length != scores.length)
            return;

        int rowsPerEntry = labelIndices.length / scores.length;
        if(scores.length * rowsPerEntry != labelIndices.length)
            return;

        float usableHeight = height * 0.9f;
        float rowHeight = usableHeight / labelIndices.length;
        float widthRatio = (float)width / rowHeight;

        if(widthRatio < (highlight ? 13 : 11))
            rowHeight *= widthRatio / (highlight ? 13 : 11);

        boolean joinLabels = false;

        // Grouped names may go on one joined line per score. That is used only if it gives taller
        // rows than one name per line. With height 400, width 800, 4 labels and 2 scores, separate
        // rows are 72.7 and joined rows 50, so the names stay on separate lines.
        if(rowsPerEntry > 1) {
            float labelRowHeight = usableHeight / scores.length;

            if(widthRatio < (highlight ? 18 : 16))
                labelRowHeight *= (float)width / labelRowHeight / (highlight ? 18 : 16);

            if(labelRowHeight > rowHeight) {
                rowHeight = labelRowHeight;
                joinLabels = true;
            }
        }

        float textSize = 0.7f * rowHeight;
        makeTextPaint(textSize, Color.WHITE, 0f, Paint.Align.LEFT);
        // Centers the block vertically in the box. Adding textSize moves the first baseline down
        // into the first row.
        float verticalOffset = (y1 + y2 - (joinLabels ?
                labelIndices.length * rowHeight / rowsPerEntry :
                labelIndices.length * rowHeight)) * 0.5f + textSize;

        for(int i = 0; i < scores.length; i++) {
            String label;
            int scoreValue;

            if(rowsPerEntry > 1) {
                int baseOffset = i * rowsPerEntry;
                if(joinLabels) {
                    // Joined form: "A, B and C", with every name but the last two separated by
                    // commas.
                    label = getPileName(labelIndices[baseOffset]);

                    for(int j = 1; j < rowsPerEntry - 1; j++)
                        label += ", " + getPileName(labelIndices[baseOffset + j]);

                    label += " " + getResources().getString(R.string.and) + " " + getPileName(labelIndices[baseOffset + rowsPerEntry - 1]);
                }
                else {
                    // Separate form: each name but the last gets its own line ending in the "and"
                    // string. The last name shares the line with the score.
                    label = getPileName(labelIndices[baseOffset]) + " " + getResources().getString(R.string.and);
                    canvas.drawText(label, x1, verticalOffset, textPaint);
                    verticalOffset += rowHeight;

                    for(int j = 1; j < rowsPerEntry - 1; j++) {
                        canvas.drawText(getPileName(labelIndices[baseOffset + j]) + " " + getResources().getString(R.string.and), x1, verticalOffset, textPaint);
                        verticalOffset += rowHeight;
                    }

                    label = getPileName(labelIndices[baseOffset + rowsPerEntry - 1]);
                }

                scoreValue = scores[i];
            }
            else {
                label = getPileName(labelIndices[i]);
                scoreValue = scores[i];
            }

            String scoreStr = Integer.toString(scoreValue);

            // A positive bonus is shown before the score, so bonus 5 and score 20 read "(+5) 20".
            if(bonuses != null)
                scoreStr = bonuses[i] > 0 ? "(+" + bonuses[i] + ") " + scoreStr : scoreStr;

            // With highlight, room for the logo is kept at the right edge, and the score is
            // right-aligned just before it.
            float logoSize = highlight ? textSize : 0;
            float labelWidth = textPaint.measureText(label);
            float scoreWidth = logoSize + textPaint.measureText(scoreStr);
            canvas.drawText(label, x1, verticalOffset, textPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(scoreStr, x2 - logoSize, verticalOffset, textPaint);

            if(highlight)
                drawLogo(canvas, x2 - 0.45f * logoSize, verticalOffset - 0.25f * rowHeight, logoSize * 0.5f);

            textPaint.setTextAlign(Paint.Align.CENTER);
            // The dot leader fills the gap between label and score less one row height. It grows
            // past that width and then trims dots from the front until it fits, and is centered in
            // the gap.
            float separatorWidth = width - labelWidth - scoreWidth;

            if(separatorWidth > rowHeight) {
                String separator = "..........";

                while(textPaint.measureText(separator) < separatorWidth - rowHeight)
                    separator += ".";

                while(textPaint.measureText(separator) > separatorWidth - rowHeight)
                    separator = separator.substring(1);

                canvas.drawText(separator, 0.5f * (x2 - scoreWidth + x1 + labelWidth), verticalOffset, textPaint);
            }

            textPaint.setTextAlign(Paint.Align.LEFT);
            verticalOffset += rowHeight;
        }
    }

    /**
     * Finishes the pending touch by the owner chosen on touch-down. Info and background release
     * return to the game only for a stationary tap, so scroll drags don't close info.
     */
    @Override
    public void onPointerUp(VelocityTracker tracker) {
        try {
            if(tracker != pendingTouch)
                return;

            pendingTouch = null;

            switch(touchTarget) {
                case info:
                    if(tracker.isStationary())
                        showGame();
                    break;

                case controls:
                    dispatchTouchUp(tracker.pointerId, tracker.getX(), tracker.getY());
                    break;

                case game:
                    onGameTouch(tracker);
                    break;

                case background:
                    if(screen == Screen.menu && tracker.isStationary())
                        showGame();
                    break;
            }
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
    }

    public abstract void onNewGame();

    @Override
    public void onPointerDown(VelocityTracker tracker) {
        try {
            // A second pointer while one is pending is ignored once the pending one has been held
            // over 100 ms on the background, or 3500 ms elsewhere. Otherwise the pending touch is
            // completed as if released.
            if(pendingTouch != null) {
                int maxLongPressDuration = touchTarget == TouchOwner.background ?
                        100 :
                        3500;

                if(pendingTouch.duration() > maxLongPressDuration)
                    return;

                onPointerUp(pendingTouch);
            }

            // The values from getX and getY are used as the pointer coordinates
            // here and by the handlers below.
            float pointerX = tracker.getX(), pointerY = tracker.getY();
            boolean clickedOnPopup = false;

            for(SpeechBubble bubble : (List<SpeechBubble>)popups) {
                if(bubble.contains(pointerX, pointerY)) {
                    clickedOnPopup = true;
                    break;
                }
            }

            // Every touch-down drops all bubbles. A tap that lands on one is swallowed so it only
            // dismisses them.
            clearPopups();

            if(clickedOnPopup)
                return;

            // Ownership priority: child controls first, then the info view, then the subclass's
            // game hit test, and finally the background.
            if(dispatchTouchDown(tracker.pointerId, pointerX, pointerY)) {
                pendingTouch = tracker;
                touchTarget = TouchOwner.controls;
            }
            else if(screen == Screen.info) {
                pendingTouch = tracker;
                touchTarget = TouchOwner.info;
            }
            else if(screen == Screen.game && hitTestGame(pointerX, pointerY)) {
                pendingTouch = tracker;
                touchTarget = TouchOwner.game;
            }
            else {
                pendingTouch = tracker;
                touchTarget = TouchOwner.background;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * D-pad up and down scroll the info text by 4% of the height. Down passes a negative amount.
     * Other keys there, and all keys on the menu and win views, are not handled.
     */
    @Override
    public boolean handleKey(int keyCode) {
        if(screen == Screen.game) {
            return onKeyGame(keyCode);
        }
        else if(screen == Screen.info && scrolling) {
            if(keyCode ==  KeyEvent.KEYCODE_DPAD_DOWN)
                scroller.scroll(-height * 0.04f);
            else if(keyCode ==     KeyEvent.KEYCODE_DPAD_UP)
                scroller.scroll(height * 0.04f);
            else
                return false;

            return true;
        }
        else
            return false;
    }

    /**
     * From menu or info this returns to the game and clears controls for a rebuild, and leaving
     * info starts the closing animation. From the game or win view the process exits.
     */
    @Override
    public void goBack() {
        if(screen == Screen.menu)
            previousScreen = screen;
        else if(screen == Screen.info)
        {
            previousScreen = screen;
            infoStartTime = SystemClock.uptimeMillis();
        }
        else {
            System.exit(0);
            return;
        }

        children.clear();
        screen = Screen.game;
    }

    @Override
    public void setListener(FocusNavigationView.ElementListener listener) {
        super.setListener(listener);
        this.listener = listener;
    }

    /**
     * On the game view the subclass may supply every focusable itself. On info the scroller is
     * added over the whole surface before the group's own elements.
     */
    @Override
    public boolean collectFocusables(List elements) {
        if(screen == Screen.game && collectGameFocusables(elements))
            return true;

        if(screen == Screen.info)
            elements.add(new FocusNavigationView.FocusElement(this, scroller, scroller.createBounds(width, height)));

        return super.collectFocusables(elements);
    }

    /**
     * The lighting filter keeps about 75% of each channel and adds nothing. The paint is built
     * once and reused.
     */
    protected Paint getDimPaint() {
        if(dimPaint == null) {
            dimPaint = new Paint();
            dimPaint.setFilterBitmap(true);
            dimPaint.setDither(true);
            dimPaint.setAntiAlias(true);
            LightingColorFilter lighting = new LightingColorFilter(0xFFbfbfbf, 0x000000);
            dimPaint.setColorFilter(lighting);
        }

        return dimPaint;
    }

    /**
     * On the game view the subclass's game menu element wins when present. On a scrolling info
     * view the scroller is focused.
     */
    @Override
    public FocusNavigationView.FocusElement getFocused() {
        if(screen == Screen.game) {
            FocusNavigationView.FocusElement element = getGameMenu();

            if(element != null)
                return element;
        }

        if(screen == Screen.info && scrolling)
            return new FocusNavigationView.FocusElement(this, scroller, scroller.createBounds(width, height));
        else
            return super.getFocused();
    }

    /**
     * Returns the line the info and menu buttons gather around, in width units. In portrait it is
     * the top of the local hand area less one button: (1920 - 300 - 150) / 1080 - 0.141 = 1.22. In
     * landscape it is two buttons above the bottom.
     */
    protected float computeInfoY(float buttonSize) {
        return orientation == Orientation.portrait ?
                (height - 2 * cardHalfHeight - 1.5f * cardHalfWidth) / width - buttonSize :
                aspectRatio - 2 * buttonSize;
    }

    @Override
    public void onPointerMove(VelocityTracker tracker) {
        try {
            if(tracker != pendingTouch)
                return;

            // Info drags scroll by the change between the last two sampled points. Background
            // moves are ignored.
            switch(touchTarget) {
                case info:
                    if(tracker.times.size() > 1)
                        scroller.scroll(tracker.getY() - tracker.points.get(tracker.points.size() - 2).y);
                    break;

                case controls:
                    dispatchTouchMove(tracker.pointerId, tracker.getX(), tracker.getY());
                    break;

                case game:
                    onGameDrag(tracker);
                    break;
            }
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Draws one frame and returns the wait in milliseconds before the next. 0 means redraw at
     * once, and -1 means nothing requested a redraw within 1000 ms. A size change calls
     * onLayoutChanged and clears controls so they are rebuilt at the new size. Any exception is
     * logged and returns 0 so drawing retries.
     */
    @Override
    public float advanceFrame(Canvas canvas, float deltaTime, int newWidth, int newHeight, boolean inputReady) {
        float delay = 1000;

        try {
            if(newWidth != width || newHeight != height) {
                width = newWidth;
                height = newHeight;
                onLayoutChanged();
                children.clear();
            }

            // Runs backwards so removing a finished bubble does not skip the next one.
            for(int i = popups.size() - 1; i >= 0; i--) {
                if(((SpeechBubble)popups.get(i)).update(deltaTime))
                    popups.remove(i);
            }

            switch(screen) {

                case game:
                    // Controls are rebuilt only when a view change or resize emptied the list. The
                    // side buttons go in first so the info button stays at index 0.
                    if(children.size() == 0) {
                        buildButtons(false, false, false);
                        layoutGame(children);
                    }

                    delay = drawGame(canvas, deltaTime, inputReady, delay);
                    break;

                case win:
                    if(children.size() == 0)
                        layoutWin(children);

                    delay = drawWin(canvas, deltaTime, delay);
                    break;

                case info:
                    if(children.size() == 0)
                        buildButtons(false, true, false);

                    canvas.drawRect(new RectF(0, 0, width, height), colorPaint(0xcc000000));
                    scroller.drawContent(canvas, deltaTime, scrolling && inputReady);
                    break;

                case menu:
                    if(children.size() == 0) {
                        buildButtons(true, false, true);
                        layoutMenu(children);
                    }

                    canvas.drawRect(new RectF(0, 0, width, height), colorPaint(0xcc000000));
                    break;
            }

            // During the first 250 ms after leaving info, a rounded panel shrinks from the 10%
            // inset frame to the info button. Its radius goes from 5% to 1% of the width, and its
            // color from a translucent dark gray to opaque white. At halfway the gray level is 143
            // and alpha 223.
            if(infoStartTime != 0) {
                long duration = SystemClock.uptimeMillis() - infoStartTime;

                if(duration <= 250 && screen == Screen.game) {
                    float factor = duration / 250f;
                    RectF fromBounds = new RectF(0.1f * width, 0.1f * height, 0.9f * width, 0.05f * width);
                    RoundedButton currentButton = (RoundedButton)children.get(0);

                    if(currentButton != null) {
                        fromBounds.left = width * currentButton.layoutBounds.left;
                        fromBounds.top = width * currentButton.layoutBounds.top;
                        fromBounds.right = width * currentButton.layoutBounds.right;
                        fromBounds.bottom = width * currentButton.layoutBounds.bottom;
                    }

                    RectF bounds = new RectF(fromBounds.left * factor + (1f - factor) * 0.1f * width,
                            fromBounds.top * factor + (1f - factor) * 0.1f * height,
                            fromBounds.right * factor + (1f - factor) * 0.9f * width,
                            fromBounds.bottom * factor + (1f - factor) * 0.9f * height);
                    float radius = 0.01f * width * factor + 0.05f * width * (1 - factor);
                    int value = (int)(32 * (1f - factor) + 255 * factor);
                    int argb = value << 16 | value << 8 | value | ((int)(192 * (1f - factor) + 255 * factor)) << 24;
                    blackPaint.setColor(argb);
                    canvas.drawRoundRect(bounds, radius, radius, blackPaint);
                    delay = 0;
                }
                else
                    infoStartTime = 0;
            }

            // A true result from the children means they are still animating, so the next frame is
            // requested at once.
            if(super.drawChildren(canvas, deltaTime, inputReady))
                delay = 0;

            // Each bubble reports its own wait, and the smallest one wins.
            for(int i = popups.size() - 1; i >= 0; i--) {
                float popupDelay = ((SpeechBubble)popups.get(i)).draw(canvas);

                if(popupDelay < delay)
                    delay = popupDelay;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            return 0;
        }

        return delay < 1000 ? delay : -1;
    }

    /**
     * Returns null for an index outside the current piles.
     */
    protected Pile getPile(int index) {
        return index >= 0 && index < piles.length ?
                piles[index] :
                null;
    }

    public abstract String getCardLabel(int i);

    /**
     * 1 uses countOne, 2 to 4 use countFew, and everything else, including 0 and negatives, uses
     * countMany. For example 3 gives "3 " plus the few form.
     */
    protected String formatCount(int score) {
        return score == 1 ?
                "1 " + getResources().getString(R.string.countOne) :
                score >= 2 && score <= 4 ?
                        score + " " + getResources().getString(R.string.countFew) :
                        score + " " + getResources().getString(R.string.countMany);
    }

    public abstract boolean collectGameFocusables(List elements);

    protected Resources getResources() {
        return resources;
    }

    abstract boolean onKeyGame(int index);

    /**
     * The label resource is chosen by index below or from 5 and formatted with the index. The icon
     * path is rebuilt from iconPath each time the button asks for it.
     */
    TouchTarget.CanvasCallback makeHelpButton(final int index) {
        return new RoundedButton.PathIcon(getResources().getString(index < 5 ? R.string.iconLabelFew : R.string.iconLabelMany, index)) {
            @Override
            public Path createPath() {
                return iconPath(index);
            }
        };
    }

    protected abstract void onGameTouch(VelocityTracker tracker);

    /**
     * Indexes piles directly, so an out-of-range index throws where getPile would return null.
     */
    protected String getPileName(int targetIndex) {
        return piles[targetIndex].text;
    }

    protected abstract void onGameDrag(VelocityTracker tracker);

    /**
     * Stores the skin and back choices and reads saved settings. The saved names are matched to
     * pick cardSet and cardBack, falling back to the first entries. A saved card set stored under
     * another type raises ClassCastException and keeps the default name. All skins are laid out
     * with defaultIndices, then the chosen one again with null, before backs and the card drawable
     * are preloaded.
     */
    protected void loadPrefs(CardSkin[] skins, String defaultSkinName, CardBack[] backs, String defaultBackKey, int[] defaultIndices) {
        cardSets = skins;
        cardBacks = backs;
        cardSetCounts = defaultIndices;
        tooltipsEnabled = prefs.getBoolean("tooltips", true);
        animSpeed = prefs.getFloat("anispeed", 1);
        sfxEnabled = prefs.getInt("sfx", 0) != 0;
        cardSet = skins[0];

        try {
            defaultSkinName = prefs.getString("cardSet", defaultSkinName);
        }
        catch(ClassCastException ignored) {
        }

        for(CardSkin skin : skins) {
            if(skin.getName().equals(defaultSkinName)) {
                cardSet = skin;
                break;
            }
        }

        cardBack = backs[0];
        String savedBackKey = prefs.getString("cardBack", defaultBackKey);

        for(CardBack back : backs) {
            if(back.key.equals(savedBackKey)) {
                cardBack = back;
                break;
            }
        }

        ResourceCache registry = ResourceCache.getInstance();

        for(CardSkin skin : skins)
            skin.onLayout(registry, defaultIndices);

        cardSet.onLayout(registry, null);

        for(CardBack back : backs)
            registry.preload(back.resource);

        registry.preload(R.drawable.card);

        if(sfxEnabled)
            soundPlayer.loadSounds(registry);
    }

    protected abstract boolean hitTestGame(float startX, float startY);

    public abstract void setScroller(ScrollingTextRenderer scroller);

    public abstract FocusNavigationView.FocusElement getGameMenu();

    /**
     * Pile 0 is always the local player, named from the saved username or the default name. Each
     * opponent's label comes from its Renderable's name resource.
     */
    public void setPilesOne(Renderable firstOpponent) {
        piles = new Pile[] {
                new Pile(prefs.getString("username", getResources().getString(R.string.defaultPlayerName))),
                new Pile(firstOpponent, getResources().getString(firstOpponent.getNameId()))
        };

        // Two seats, which selects layoutSizes' two-pile branch.
        pileCount = piles.length;
    }

    public void setPilesTwo(Renderable firstOpponent, Renderable secondOpponent) {
        piles = new Pile[] {
                new Pile(prefs.getString("username", getResources().getString(R.string.defaultPlayerName))),
                new Pile(firstOpponent, getResources().getString(firstOpponent.getNameId())),
                new Pile(secondOpponent, getResources().getString(secondOpponent.getNameId())),
        };

        // Three seats: layoutSizes places the two opponents in the top corners.
        pileCount = piles.length;
    }

    abstract boolean hasMoves();

    abstract void onGameEvent(Object target);

    public void setPilesThree(Renderable firstOpponent, Renderable secondOpponent, Renderable thirdOpponent) {
        piles = new Pile[] {
                new Pile(prefs.getString("username", getResources().getString(R.string.defaultPlayerName))),
                new Pile(firstOpponent, getResources().getString(firstOpponent.getNameId())),
                new Pile(secondOpponent, getResources().getString(secondOpponent.getNameId())),
                new Pile(thirdOpponent, getResources().getString(thirdOpponent.getNameId()))
        };

        // Four seats: layoutSizes puts one opponent at the top and two at the sides.
        pileCount = piles.length;
    }

    public boolean isWin() {
        return screen == Screen.win;
    }

    /**
     * Only on the menu view: clearing children makes the next frame rebuild the menu controls.
     */
    public void clearMenuPopups() {
        if(screen == Screen.menu)
            children.clear();
    }

    /**
     * Clears the controls whatever the view, so the next frame rebuilds them for the current one.
     */
    protected void clearAllPopups() {
        children.clear();
    }
}
