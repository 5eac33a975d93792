/*
 * Keeps one shared registry of bitmap and sound resources keyed by resource id. preload only
 * registers a bitmap, while loadSound starts an asynchronous SoundPool load that the load-complete
 * listener later marks as done. drawProgress is meant to be called once per frame: each call
 * decodes at most one pending bitmap and draws a progress bar. Once everything is loaded it
 * returns true, and getBitmap and getSoundId can then be used. setContext must come before
 * loadSound or getString.
 */
package com.zenvario.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

public class ResourceCache {
    /**
     * Maps resource id to CacheEntry, and drawProgress walks it in key order.
     */
    private SparseArray entries = new SparseArray();
    Context context;
    /**
     * Static, yet it is reassigned each time the constructor runs, including when the singleton
     * below is created.
     */
    public static SoundPool soundPool;
    private static ResourceCache instance = new ResourceCache();
    /**
     * All three densities are equal, so BitmapFactory does no density scaling while decoding.
     */
    BitmapFactory.Options decodeOptions =new BitmapFactory.Options(){{
        inScreenDensity = 100;
        inDensity = 100;
        inTargetDensity = 100;

    }};
    static final class CacheEntry {
        enum EntryKind {
            bitmap,
            sound
        }

        public boolean loaded = false;
        EntryKind kind;
        public int soundId;
        public int resId = -1;
        public Bitmap bitmap;

        /**
         * A soundId of -1 makes a bitmap entry; any other value is the SoundPool id of a sound
         * entry.
         */
        public CacheEntry(int resId, int soundId) {
            kind = EntryKind.bitmap;
            this.soundId = soundId;
            if (soundId != -1) {
                this.kind = EntryKind.sound;
            }
            this.resId = resId;
        }

    }
    public static ResourceCache getInstance() {
        return instance;
    }

    public ResourceCache() {
        // Up to 5 streams may play at once on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                onSoundLoaded(soundId);
            }
        });
    }

    private Paint overlayPaint = new Paint() {{
        setShadowLayer(5, 0, 0, 0x55000000);
        setAntiAlias(true);
        setColor(0xFFFFFFFF);
    }};

    /**
     * Matches on the SoundPool id, not the resource id, so every sound entry with that id is
     * flagged.
     */
    private void onSoundLoaded(int soundId) {
        for (int i = 0; i < entries.size(); i++) {
            CacheEntry entry = (CacheEntry) entries.get(entries.keyAt(i));
            if (entry.kind == CacheEntry.EntryKind.sound && entry.soundId == soundId) {
                entry.loaded = true;
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A repeated id is ignored. Clearing dirty makes drawProgress count and draw again with the
     * new entry.
     */
    public void preload(int id) {
        if (entries.get(id) != null) return;
        entries.put(id, new CacheEntry(id, -1));
        dirty = false;
    }

    public void loadSound(int id) {
        if (context == null) return;
        if (entries.get(id) != null) return;
        // SoundPool.load returns an id at once; the entry counts as loaded only when onSoundLoaded
        // runs.
        entries.put(id, new CacheEntry(id, soundPool.load(context, id, 1)));
        dirty = false;
    }

    /**
     * Set when a drawProgress call has seen every entry loaded; later calls then return true
     * without drawing.
     */
    boolean dirty = false;
    /**
     * Example: three unloaded bitmaps and one sound already reported loaded. The first call
     * decodes one bitmap and draws 2 of 4, then 3 of 4, then 4 of 4 and sets dirty. The fourth
     * call returns true.
     */
    public boolean drawProgress(Canvas c, Resources resources) {
        if (dirty) return true;
        int loaded = 0;
        boolean decodeOneBitmap = false;
        for (int i = 0; i < entries.size(); i++) {
            CacheEntry entry = (CacheEntry) entries.get(entries.keyAt(i));
            // Loaded entries count, and so does the first unloaded bitmap, which is decoded in
            // this call. A sound counts once SoundPool reports it loaded.
            if (entry.loaded || (!decodeOneBitmap && entry.kind == CacheEntry.EntryKind.bitmap)) {
                loaded++;
                if (!entry.loaded && entry.kind == CacheEntry.EntryKind.bitmap) {
                    entry.bitmap = BitmapFactory.decodeResource(resources, entry.resId, decodeOptions);
                    entry.bitmap.setDensity(Bitmap.DENSITY_NONE);
                    entry.loaded = true;
                    decodeOneBitmap = true;
                }
            }
        }

        // A centred square whose side is the smaller canvas dimension; the bar is laid out in
        // fractions of that side.
        float size = Math.min(c.getWidth(), c.getHeight());
        RectF bounds = new RectF(
                (c.getWidth() - size) * 0.5f,
                (c.getHeight() - size) * 0.5f,
                (c.getWidth() + size) * 0.5f,
                (c.getHeight() + size) * 0.5f
                );
        overlayPaint.setStrokeWidth(1);
        overlayPaint.setStyle(Paint.Style.STROKE);
        // Outline from 9% to 91% across and 45% to 55% down the square; the fill sits one
        // hundredth inside it.
        c.drawRect(bounds.left + 0.09f * size, bounds.top + 0.45f * size, bounds.left + 0.91f * size, bounds.bottom - 0.45f * size, overlayPaint);
        overlayPaint.setStyle(Paint.Style.FILL);
        // The fill width is 80% of the side times loaded over total entries, so 2 of 4 fills 40%
        // of the side.
        c.drawRect(bounds.left + 0.10f * size, bounds.top + 0.46f * size, bounds.left + 0.10f * size + 0.80f * size * (float) loaded / (float) entries.size(), bounds.bottom - 0.46f * size, overlayPaint);
        // Set after drawing, so the frame that completes loading still shows a full bar.
        dirty = entries.size() <= loaded;
        return false;
    }

    public Bitmap getBitmap(int id) {
        // The id must be registered first, and the bitmap stays null until drawProgress has
        // decoded it.
        return ((CacheEntry) entries.get(id)).bitmap;
    }

    /**
     * Gives the SoundPool id for a sound, or -1 for a bitmap entry.
     */
    public int getSoundId(int id) {
        return ((CacheEntry) entries.get(id)).soundId;
    }

    public String getString(int stringId) {
        // Needs setContext to have been called.
        return context.getResources().getString(stringId);
    }
}
