/*
 * Table, built around the set-up MainActivity, is the only path into the app here: it loads, then
 * each tap is followed by 90 frames, then the bitmap in its screen field goes to disk. The 360 by
 * 640 dp xxhdpi qualifiers give a 1080 by 1920 pixel display.
 */
package com.zenvario.maumau;

import android.graphics.Bitmap;

import app.cards.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: MainActivity created as Android would, frames drawn until loading ends, the taps of
 * -Dtaps=x,y;x,y given, and the screen written as a PNG to -Dshot. Surefire's default filters
 * skip this class; run it with mvn -B -q test -Dtest=AppLauncher -Dshot=target/screen.png
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Table table = new Table(Robolectric.buildActivity(MainActivity.class).setup().get());
        table.load();
        // With no taps property the text is empty, and split yields one empty piece that the blank
        // check skips. "100,200; 50, 60" gives two taps, and the spaces are trimmed.
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(";")) {
            if (tap.trim().isEmpty())
                continue;
            // A piece without a comma leaves no xy[1] and ends the test with an exception, as does
            // a number that Float cannot parse.
            String[] xy = tap.split(",");
            table.tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
            // Lets the cards move to their places.
            table.frames(90);
        }
        // FileOutputStream creates no missing folders, so the folder of the path must already
        // exist.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "target/screen.png"))) {
            // PNG is lossless, so the quality of 100 is ignored.
            table.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
