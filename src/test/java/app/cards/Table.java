package app.cards;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenvario.base.ResourceCache;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Drives MainActivity's view as Android would: frames drawn 16 ms apart, taps and drags as touch
 * events. Reads the game's private state for the checks.
 */
public final class Table {
    public final View view;
    public final Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);

    public Table(android.app.Activity activity) {
        view = activity.getWindow().getDecorView();
    }

    public void frame() {
        shadowOf(getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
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
        for (int i = 0; i < 500 && !(Boolean) get(ResourceCache.getInstance(), "dirty"); i++)
            frame();
        frame();
    }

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

    public static Object get(Object owner, String name) {
        try {
            for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields())
                    if (f.getName().equals(name)) {
                        f.setAccessible(true);
                        return f.get(owner);
                    }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static TalonGame game(android.app.Activity activity) {
        return (TalonGame) get(get(activity, "game"), "activeGame");
    }

    public static List<List> hands(TalonGame game) {
        return (List<List>) get(game, "hands");
    }
}
