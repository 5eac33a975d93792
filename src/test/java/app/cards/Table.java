/*
 * Helpers that let the tests run the game's view without a device. Each frame idles the main
 * looper 16 ms, marks requested sounds as loaded, then measures, lays out and draws the whole
 * window into an off-screen bitmap. Because of that, bounds read from views and pixels read from
 * screen reflect the last frame drawn. Touches go to the decor view and keys to the game view.
 * Private state is read by reflection through get. The static helpers parse card text, seed a
 * saved game and look up the game's children, piles and bubbles.
 */
package app.cards;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.icons.Card;

import com.zenvario.base.ResourceCache;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Drives MainActivity's view as Android would: frames drawn 16 ms apart, taps and drags as touch
 * events. Reads the game's private state for the checks.
 */
public final class Table {
    /**
     * The window's decor view receives every touch, as the system would send them.
     */
    public final View view;
    /**
     * The first child of the content frame, which receives keys and is checked for invalidation.
     */
    public final View gameView;
    /**
     * Sized to the display in pixels; every frame draws into it and tests read its pixels.
     */
    public final Bitmap screen;

    public Table(android.app.Activity activity) {
        screen = Bitmap.createBitmap(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        view = activity.getWindow().getDecorView();
        gameView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public void frame() {
        // Idling runs the callbacks and animation steps posted within the next 16 ms.
        shadowOf(getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        // Android's SoundPool reports each load it was asked for; Robolectric's waits to be told.
        SparseArray entries = (SparseArray) get(ResourceCache.getInstance(), "entries");
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.valueAt(i);
            // Only entries with a sound id other than -1 that are not yet loaded are reported, and
            // each frame repeats this, so sounds requested during the idle are loaded by the next
            // frame.
            if ((Integer) get(entry, "soundId") != -1 && !(Boolean) get(entry, "loaded"))
                shadowOf(ResourceCache.soundPool).notifyResourceLoaded((Integer) get(entry, "resId"), true);
        }
        // Measuring and laying out at the exact screen size on every frame keeps bounds current
        // for the draw and for later taps.
        view.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, screen.getWidth(), screen.getHeight());
        view.draw(new Canvas(screen));
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++)
            frame();
    }

    /**
     * Draws until the loading bar is done, then one frame of the game.
     */
    public void load() {
        // The cap of 500 frames ends the wait even if the cache never reports dirty; the extra
        // frame then draws the game once.
        for (int i = 0; i < 500 && !(Boolean) get(ResourceCache.getInstance(), "dirty"); i++)
            frame();
        frame();
    }

    /**
     * Takes x, y pairs: the first is a down, the last an up and the rest moves, all sharing one
     * down time with 16 ms idled after each. A single pair sends only a down, since the first
     * index is checked first.
     */
    public void drag(float... xy) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xy[i], xy[i + 1], 0));
            shadowOf(getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
    }

    public void tap(float x, float y) {
        drag(x, y, x, y);
    }

    /**
     * Taps the middle of a button, switch or bar as it was last drawn.
     */
    public void tapOn(Object target) {
        // Uses the bounds from the last drawn frame, so a frame must follow any layout change.
        RectF bounds = (RectF) get(target, "bounds");
        tap(bounds.centerX(), bounds.centerY());
    }

    public void tapTab(Object tabBar, int index) {
        RectF bounds = (RectF) get(tabBar, "bounds");
        float gap = (Float) get(tabBar, "gap"), tabWidth = (Float) get(tabBar, "tabWidth");
        // Tab centres sit half a gap plus (index + 0.5) tab steps from the left; with a gap of 10
        // and tabWidth 100, index 2 is at left + 5 + 275 = left + 280.
        tap(bounds.left + 0.5f * gap + (tabWidth + gap) * (index + 0.5f), bounds.centerY());
    }

    /**
     * The n-th child of the given type that the game screen lays out.
     */
    public static <T> T child(BaseGameScreen game, Class<T> type, int n) {
        // n counts down only on children of the type, so n = 0 returns the first match; too few
        // matches end in an AssertionError.
        for (Object child : game.children)
            if (type.isInstance(child) && n-- == 0)
                return type.cast(child);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The button whose label starts with the given text.
     */
    public static com.zenvario.base.RoundedButton button(BaseGameScreen game, String label) {
        for (Object child : game.children)
            if (child instanceof com.zenvario.base.RoundedButton) {
                // Only buttons whose icon is an AutoSizeText are matched, by label prefix, and the
                // first in child order wins.
                Object icon = get(child, "icon");
                if (icon instanceof com.zenvario.base.RoundedButton.AutoSizeText
                        && String.valueOf(((com.zenvario.base.RoundedButton.AutoSizeText) icon).getText()).startsWith(label))
                    return (com.zenvario.base.RoundedButton) child;
            }
        throw new AssertionError("no button " + label);
    }

    public void key(int keyCode) {
        // Only the key-down is sent, followed by one frame so its effect is drawn.
        gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        frame();
    }

    /**
     * Cards as "H7 SJ DQ CK HA S10": suit letters in the order hearts, spades, diamonds, clubs.
     */
    public static List<Card> cards(String text) {
        List<Card> cards = new ArrayList<>();
        // Runs of spaces split the text; blank text yields one empty token, which is skipped,
        // giving an empty list.
        for (String c : text.trim().split(" +")) {
            if (c.isEmpty())
                continue;
            String rank = c.substring(1);
            // The rank is everything after the first character, so "10" parses as 10 and letters
            // map to 1, 11, 12 and 13.
            int r = rank.equals("A") ? 1 : rank.equals("J") ? 11 : rank.equals("Q") ? 12 : rank.equals("K") ? 13 : Integer.parseInt(rank);
            cards.add(new Card("HSDC".indexOf(c.charAt(0)), r));
        }
        return cards;
    }

    /**
     * Saves a game in progress for the next MainActivity to restore: the human's turn, the top
     * `unlocked` discards still in force.
     */
    public static void saveGame(int players, String talon, String discard, int unlocked, String... hands) {
        // Each pile is stored as a "name=encoded cards" string in one set under "game" plus the
        // player count; the "game" key also selects that variant.
        Set<String> set = new HashSet<>();
        set.add("talon=" + Card.encodeCards(cards(talon)));
        set.add("odhoz=" + Card.encodeCards(cards(discard)));
        for (int i = 0; i < hands.length; i++)
            set.add("ruka" + i + "=" + Card.encodeCards(cards(hands[i])));
        set.add("unused=" + unlocked);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("game" + players, set).putString("game", "mau" + players).commit();
    }

    public static Card top(List pile) {
        // The top of a pile is its last element; an empty pile throws.
        return (Card) pile.get(pile.size() - 1);
    }

    public static Object get(Object owner, String name) {
        try {
            // The field declared nearest the runtime class wins. The loop has no end test, so a
            // name found nowhere runs past Object and fails with a NullPointerException.
            for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields())
                    if (f.getName().equals(name)) {
                        // Private fields need this before they can be read.
                        f.setAccessible(true);
                        return f.get(owner);
                    }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static TalonGame game(android.app.Activity activity) {
        // The activity's "game" field holds the game in play in its "activeGame" field.
        return (TalonGame) get(get(activity, "game"), "activeGame");
    }

    public static List<List> hands(TalonGame game) {
        return (List<List>) get(game, "hands");
    }

    public static List<Card> list(TalonGame game, String name) {
        return (List<Card>) get(game, name);
    }

    /**
     * The texts of the speech bubbles showing.
     */
    public static String bubbles(BaseGameScreen game) {
        StringBuilder text = new StringBuilder();
        // Each bubble's lines are joined with spaces and ended with '|'; no bubbles give an empty
        // string.
        for (Object bubble : (List) get(game, "popups"))
            text.append(String.join(" ", (String[]) get(bubble, "lines"))).append('|');
        return text.toString();
    }
}
