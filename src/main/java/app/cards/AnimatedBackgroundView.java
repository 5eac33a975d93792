/*
 * Draws a striped background bitmap under frames from a pluggable FrameAnimator, and decides after
 * each frame how soon to redraw. onDraw rebuilds the stripes only when the width changes or
 * setTheme clears cachedWidth, then asks ResourceCache to draw progress and the animator to
 * advance by elapsed seconds. Short delays invalidate at once; longer ones go to a lazily started
 * RedrawScheduler thread that wakes at the earliest queued uptime and calls postInvalidate.
 * stopScheduler ends that thread.
 */
package app.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

import com.zenvario.base.FocusNavigationView;
import com.zenvario.base.ResourceCache;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Striped background view that drives a frame animator.
 */
public class AnimatedBackgroundView extends FocusNavigationView {

    private RedrawScheduler scheduler;
    private final long idleTimeout;

    private int backgroundColor;
    private int stripeColor;
    private int stripeShadowColor;
    private FrameAnimator animator;
    /**
     * Width the stripe bitmap was last built for; 0 forces a rebuild on the next onDraw.
     */
    int cachedWidth;
    private long lastTickTime;
    private long lastInvalidateTime;
    private int frameCount;

    private int[] historyBuffer;
    private final int historyCapacity;


    public AnimatedBackgroundView(Context context) {
        super(context);
        this.animator = null;
        this.backgroundColor = 0xFF404040;
        this.stripeColor = 0x55686660;
        this.stripeShadowColor = 0x55686660;
        cachedWidth = 0;
        lastTickTime = 0;
        lastInvalidateTime = 0;
        frameCount = 0;
        historyCapacity = 16;
        historyBuffer = new int[historyCapacity];
        scheduler = null;
        idleTimeout = -1;
        ResourceCache.getInstance().setContext(context);
    }

    /**
     * Takes an absolute uptime in milliseconds; the thread starts on the first request, and offer
     * drops the time without blocking when 128 are already queued.
     */
    void scheduleRedraw(long time) {
        if (scheduler == null) {
            scheduler = new RedrawScheduler();
            scheduler.start();
        }
        scheduler.pending.offer(time);
    }

    public void goBack() {
        if (this.animator != null) {
            this.animator.goBack();
        }
        this.invalidate();
    }

    public void stopScheduler() {
        if (scheduler != null) {
            try {
                // -1 sorts below every uptime, so the scheduler adopts it as its earliest time and
                // exits; join waits for that before the field is cleared.
                scheduler.pending.put(-1L); // last message
                scheduler.join();
            }
            catch (final InterruptedException interruptedException) {
            }
            scheduler = null;
        }
    }

    /**
     * Keeps only the earliest pending uptime, sleeps until then and posts one invalidate. Example:
     * with 4200 and 5000 queued at uptime 4000 it waits 200 ms, invalidates, and drops 5000 since
     * the drain kept only the minimum.
     */
    class RedrawScheduler extends Thread {
        BlockingQueue pending = new ArrayBlockingQueue<Long>(128);
        @Override
        public void run() {
            Long next = null;
            try {
                Long time;
                while (true) {
                    final long now = SystemClock.uptimeMillis();
                    // postInvalidate is the variant usable from a non-UI thread.
                    if (next != null && next <= now) {
                        lastInvalidateTime = now;
                        AnimatedBackgroundView.this.postInvalidate();
                        next = null;
                    }

                    // With nothing scheduled the thread blocks indefinitely; otherwise it waits
                    // only until the due time, and a timeout yields null so the loop returns to
                    // the due check.
                    time = (next == null
                            ? (Long) pending.take()
                            : (Long) pending.poll(next - now, TimeUnit.MILLISECONDS));

                    if (time == null) continue;
                    // keep the earliest requested time
                    if (next == null || next > time) next = time;
                    while ((time = (Long) pending.poll()) != null) {
                        if (next > time) next = time;
                    }
                    if (next == -1L) return;
                }
            }
            catch (final InterruptedException interruptedException) {
            }
        }
    }

    /**
     * Both timestamps are set to now so the next onDraw sees a near-zero dt rather than the whole
     * pause.
     */
    public void resetTimer() {
        lastTickTime = lastInvalidateTime = SystemClock.uptimeMillis();
    }

    public void setTheme(int backgroundColor, int stripeColor, int stripeShadowColor, FrameAnimator anim) {
        if (anim != this.animator) {
            if (this.animator != null) {
                unregister(this.animator);
            }
            this.animator = anim;
            register(this.animator);
        }
        // A color change zeroes cachedWidth so the stripes are rebuilt with the new colors.
        if (this.backgroundColor != backgroundColor
            || this.stripeColor != stripeColor
            || this.stripeShadowColor != stripeShadowColor) {
            this.backgroundColor = backgroundColor;
            this.stripeColor = stripeColor;
            this.stripeShadowColor = stripeShadowColor;
            this.cachedWidth = 0;
        }
        this.setBackgroundColor(this.backgroundColor);
    }

    @Override
    protected void onDraw(Canvas c2) {
        try {
            super.onDraw(c2);
            int w = this.getWidth();
            int h = this.getHeight();
            // Only a width change triggers a rebuild; the bitmap is installed as the view
            // background and also drawn directly for this frame.
            if (w != this.cachedWidth) {
                final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                final Canvas c = new Canvas(bitmap);
                c.drawRGB(this.backgroundColor >> 16 & 0xFF, this.backgroundColor >> 8 & 0xFF, this.backgroundColor & 0xFF);
                Paint paint = new Paint(){
                    {
                        setAntiAlias(true);
                        setColor(stripeColor);
                        setStyle(Style.FILL);
                    }
                };
                c.save();
                // Stripes are drawn rotated 10 degrees; d is 15% of the smaller side, e.g. 150 for
                // 1000x2000, with stripes every 2d from -1.5d (-225, 75, 375, ...).
                c.rotate(10);
                float d = Math.min(w * 0.15f, 0.15f * h);
                final double theta2Rad = 10 * Math.PI / 180;
                // Holds the sine of 10 degrees; the second set shifts each stripe up by i times it
                // to offset the rotation across the width.
                float tan = (float) Math.sin(theta2Rad);
                for (float i = -3*d/2; i < h; i += 2 * d) {
                    c.drawRect(0, i, 2 * w, i + d, paint);
                }
                paint.setColor(stripeShadowColor);
                for (float i = 0; i < w + d + h* tan; i += 2 * d) {
                    c.drawRect(i, -d /2 - i*tan, i + d, h + d /2 - i*tan, paint);
                }
                c.restore();
                this.setBackground(new BitmapDrawable(this.getResources(), bitmap));
                c2.drawBitmap(bitmap, 0, 0, null);
                this.cachedWidth = w;
            }

            // Until progress drawing reports done, and while no animator is set, the view
            // invalidates every frame.
            if (!ResourceCache.getInstance().drawProgress(c2, this.getResources())) {
                invalidate(); //show initial screen in endless loop
                return;
            }

            if (animator == null) {
                invalidate();
                return;
            }

            final long ms = SystemClock.uptimeMillis();
            // Elapsed seconds since the previous tick, e.g. 16 ms gives 0.016.
            final float dt = (ms - lastTickTime) / 1000.0f;
            lastTickTime = ms;

            final float delay = animator.advanceFrame(c2, dt, w, h, focusVisible);

            final long ms2 = SystemClock.uptimeMillis();
            // A negative delay asks for no further frame; below 1/30 s the view invalidates
            // immediately, otherwise e.g. 0.5 schedules a redraw 500 ms after ms2.
            if (delay >= 0) {
                if (delay < 0.03333333333f) {
                    this.invalidate();
                } else {
                    scheduleRedraw(ms2 + (int) (delay * 1000));
                }
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public interface FrameAnimator extends PointerListener, FocusableElement {
        void goBack();

        /**
         * Draws one frame advanced by dt seconds and returns the seconds until the next wanted
         * frame, negative for none.
         */
        float advanceFrame(Canvas c, float dt, int width, int height, boolean isFocused);
    }
}
