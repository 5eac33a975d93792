/*
 * Builds the vector outlines for card rank glyphs and the four suit symbols on a 100x100 grid,
 * picks their colours, and renders suits into cached bitmaps. Every path builder resets and
 * refills the one static pathA, so each path getter returns that same object and the next call
 * overwrites what an earlier one returned; callers must draw or copy it first. getSuitBitmap runs
 * getSuitPath, getSuitColor and renderBitmap once per cache slot and serves the stored bitmap
 * after that.
 */
package app.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.SparseArray;

public abstract class CardSymbols extends CardSkin {
    private static SparseArray glyphCache = new SparseArray();
    /**
     * Shared scratch path for every builder. Even-odd fill leaves regions covered by an even
     * number of subpaths unfilled, so a closed subpath lying inside another shows as a hole.
     */
    private static Path pathA = new Path() {
        {
            setFillType(FillType.EVEN_ODD);
        }
    };
    
    static Path rankPath(int type)
    {
        // Returns pathA itself, which stays valid only until the next path getter runs.
        return buildRankPath(pathA, type);
    }
    
    // Strokes of the rank glyph on a 100x100 grid (1 = ace ... 13 = king); ranks wrap every 13.
    private static Path buildRankPath(Path p, int type)
    {
        // Reset drops whatever glyph or suit the shared path held from the previous call.
        p.reset();
        // Java's remainder keeps the sign. Type 14 gives 13%13+1 = 1 and type 13 gives 12%13+1 =
        // 13, while type 0 gives -1+1 = 0 and falls to default; type -12 gives 0+1 = 1.
        switch ((type - 1) % 13 + 1) {
        // Each moveTo starts a separate open stroke, and none of them is closed.
        case 1:
            p.moveTo(32, 85);
            p.lineTo(47, 12);
            p.lineTo(53, 12);
            p.lineTo(68, 85);
            p.moveTo(25, 87);
            p.lineTo(40, 87);
            p.moveTo(60, 87);
            p.lineTo(75, 87);
            p.moveTo(40, 64);
            p.lineTo(60, 64);
            return p;
        case 2:
            p.moveTo(69, 77);
            p.lineTo(69, 87);
            p.lineTo(31, 87);
            p.cubicTo(31, 75, 35, 66, 47, 59);
            p.cubicTo(57.9941f, 52.5868f, 69, 46, 69, 34);
            p.cubicTo(69, 22.402f, 60.4934f, 13, 50, 13);
            p.cubicTo(42.8203f, 13, 34.7614f, 19.7157f, 32, 28);
            return p;
        case 3:
            p.moveTo(34, 24);
            p.lineTo(34, 13);
            p.lineTo(66, 13);
            p.lineTo(66, 16);
            p.lineTo(39, 42);
            p.moveTo(43, 41);
            p.cubicTo(45, 40, 49, 40, 53, 40);
            p.cubicTo(61.2843f, 40, 68, 50.7452f, 68, 64);
            p.cubicTo(68, 76.7025f, 59.9411f, 87, 50, 87);
            p.cubicTo(42.5442f, 87, 34.0376f, 82.0751f, 31, 76);
            return p;
        case 4:
            p.moveTo(66, 66);
            p.lineTo(27, 66);
            p.lineTo(27, 62);
            p.lineTo(54, 15);
            p.moveTo(56, 13);
            p.lineTo(56, 86);
            p.moveTo(64, 87);
            p.lineTo(48, 87);
            return p;
        case 5:
            p.moveTo(66, 13);
            p.lineTo(37, 13);
            p.lineTo(36, 41);
            p.moveTo(30, 69);
            p.cubicTo(32, 79, 41.2178f, 87, 49, 87);
            p.cubicTo(60.598f, 87, 70, 74.9117f, 70, 60);
            p.cubicTo(70, 46.7452f, 61.0457f, 36, 50, 36);
            p.cubicTo(42.9289f, 36, 42, 37, 40, 39);
            return p;
        case 6:
            p.moveTo(33, 52);
            p.cubicTo(35, 47, 41, 41, 51, 41);
            p.cubicTo(64, 41, 71, 55, 71, 64);
            p.cubicTo(71, 73, 64, 87, 51, 87);
            p.cubicTo(38, 87, 30, 72, 30, 50);
            p.cubicTo(30, 27, 38, 13, 51, 13);
            p.cubicTo(61, 13, 66, 19, 69, 23);
            return p;
        case 7:
            p.moveTo(34, 25);
            p.lineTo(34, 13);
            p.lineTo(68, 13);
            p.lineTo(68, 18);
            p.lineTo(44, 87);
            return p;
        case 8:
            p.moveTo(50, 46);
            p.cubicTo(62.1503f, 46, 72, 55.1782f, 72, 66.5f);
            p.cubicTo(72, 77.8218f, 62.1503f, 87, 50, 87);
            p.cubicTo(37.8497f, 87, 28, 77.8218f, 28, 66.5f);
            p.cubicTo(28, 55.1782f, 37.8497f, 46, 50, 46);
            p.cubicTo(59.3888f, 46, 67, 38.6127f, 67, 29.5f);
            p.cubicTo(67, 20.3873f, 59.3888f, 13, 50, 13);
            p.cubicTo(40.6112f, 13, 33, 20.3873f, 33, 29.5f);
            p.cubicTo(33, 38.6127f, 40.6112f, 46, 50, 46);
            return p;
        case 9:
            p.moveTo(67, 48);
            p.cubicTo(65, 53, 59, 59, 49, 59);
            p.cubicTo(36, 59, 29, 45, 29, 36);
            p.cubicTo(29, 27, 36, 13, 49, 13);
            p.cubicTo(62, 13, 70, 28, 70, 50);
            p.cubicTo(70, 73, 62, 87, 49, 87);
            p.cubicTo(39, 87, 34, 81, 31, 77);
            return p;
        // A vertical bar, then a closed oval of four curves that starts and ends at (59,13).
        case 10:
            p.moveTo(27, 13);
            p.lineTo(27, 87);
            p.moveTo(59, 13);
            p.cubicTo(72, 13, 77, 26, 77, 50);
            p.cubicTo(77, 74, 72, 87, 59, 87);
            p.cubicTo(46, 87, 41, 74, 41, 50);
            p.cubicTo(41, 26, 46, 13, 59, 13);
            p.close();
            return p;
        case 11:
            p.moveTo(64, 14);
            p.lineTo(64, 73);
            p.cubicTo(64, 80.732f, 56.8366f, 87, 48, 87);
            p.cubicTo(39.1634f, 87, 32, 81.1797f, 32, 74);
            p.lineTo(32, 61);
            p.moveTo(56, 13);
            p.lineTo(72, 13);
            p.moveTo(25, 60);
            p.lineTo(39, 60);
            return p;
        // Closed outline of curves and lines, then a separate open tail stroke starting at
        // (54,55).
        case 12:
            p.moveTo(50, 13);
            p.cubicTo(39.5066f, 13, 31, 20.268f, 31, 28);
            p.lineTo(31, 72);
            p.cubicTo(31, 79.732f, 39.5066f, 87, 50, 87);
            p.cubicTo(59.9411f, 87, 68, 79.732f, 68, 72);
            p.lineTo(69, 28);
            p.cubicTo(69, 20.268f, 60.4934f, 13, 50, 13);
            p.close();
            p.moveTo(54, 55);
            p.cubicTo(59, 56, 62, 63, 63, 69);
            p.cubicTo(63.9864f, 74.9184f, 69, 84, 73, 85);
            return p;
        case 13:
            p.moveTo(34, 14);
            p.lineTo(33, 86);
            p.moveTo(26, 87);
            p.lineTo(40, 87);
            p.moveTo(26, 13);
            p.lineTo(42, 13);
            p.moveTo(60, 87);
            p.lineTo(76, 87);
            p.moveTo(56, 13);
            p.lineTo(72, 13);
            p.moveTo(67.f, 16.f);
            p.lineTo(36.f, 53.f);
            p.moveTo(68.f, 82.f);
            p.lineTo(46.f, 45.f);
            return p;
            
        // Reached for computed values -11..0, meaning type 0 and negative types not of the form
        // 1-13k; the path is returned empty after the reset.
        default:
            return p;
        }
    }

    static Path clubPath()
    {
        // Like the other getters, this returns the shared pathA.
        return buildClubPath(pathA);
    }
    
    private static Path buildClubPath(Path p)
    {
        p.reset();
        // One closed outline symmetric about x = 51.1985. The stem foot runs from 41.8232 to
        // 60.5738 at y 98.9362, and each later point has a mirror; for example, 94.4358 and
        // 7.96127 sit 43.2373 to either side.
        p.moveTo(51.1985f,98.9362f);
        p.lineTo(60.5738f,98.9362f);
        p.cubicTo(60.5738f,98.9362f,56.6789f,88.1829f,55.3972f,80.7357f);
        p.cubicTo(54.1240f,73.3377f,53.6268f,67.2540f,53.6268f,67.2540f);
        p.lineTo(55.7896f,67.3481f);
        p.cubicTo(56.8837f,74.9298f,64.8402f,81.0760f,73.5611f,81.0760f);
        p.cubicTo(85.0899f,81.0760f,94.4358f,72.1093f,94.4358f,61.0483f);
        p.cubicTo(94.4358f,50.3128f,85.2582f,41.3040f,73.9372f,40.9266f);
        p.cubicTo(69.1126f,40.7658f,63.4757f,42.5046f,60.2428f,44.8138f);
        p.cubicTo(58.8465f,45.8111f,57.6497f,43.6170f,59.3119f,42.5532f);
        p.cubicTo(66.0925f,38.2136f,71.5866f,28.5196f,71.5866f,20.0528f);
        p.cubicTo(71.5866f,9.4921f,62.4585f,0.930851f,51.1985f,0.930851f);
        p.cubicTo(39.9385f,0.930851f,30.8104f,9.4921f,30.8104f,20.0528f);
        p.cubicTo(30.8104f,28.5196f,36.3045f,38.2136f,43.0851f,42.5532f);
        p.cubicTo(44.7473f,43.617f,43.5506f,45.8111f,42.1543f,44.8138f);
        p.cubicTo(38.9214f,42.5046f,33.2844f,40.7658f,28.4598f,40.9266f);
        p.cubicTo(17.1388f,41.304f,7.96127f,50.3128f,7.96127f,61.0483f);
        p.cubicTo(7.96127f,72.1093f,17.3072f,81.076f,28.836f,81.076f);
        p.cubicTo(37.5569f,81.076f,45.5133f,74.9298f,46.6074f,67.3481f);
        p.lineTo(48.7702f,67.254f);
        p.cubicTo(48.7702f,67.254f,48.273f,73.3377f,46.9998f,80.7357f);
        p.cubicTo(45.7181f,88.1829f,41.8232f,98.9362f,41.8232f,98.9362f);
        p.cubicTo(41.8232f,98.9362f,51.1985f,98.9362f,51.1985f,98.9362f);
        p.close();
        return p;
    }
    
    // Bitmaps are cached per suit; slots 4 and 5 hold the alternate-colour spade and diamond.
    static Bitmap getSuitBitmap(int type, boolean altColor)
    {
        // The array is created on first use. Heart and club ignore altColor, so both schemes share
        // slots 0 and 3.
        if (bitmaps == null)
            bitmaps = new Bitmap[6];
            
        // -1 marks a type outside 0..3, which returns null before any path is built or cached.
        int index = -1;
        Path p = null;
        int color = 0;
        switch (type)
        {
        case 0: // Heart
            index = 0;
            break;
        case 1: // Spade
            index = altColor ? 4 : 1;
            break;
        case 2: // Diamond
            index = altColor ? 5 : 2;
            break;
        case 3: // Club
            index = 3;
            break;
        }
        if (index == -1)
            return null;
        
        // Rendering happens only once per slot. getSuitPath hands back the shared pathA and
        // renderBitmap draws it at once, so a later path call cannot change a cached bitmap.
        if (bitmaps[index] == null)
        {
            p = getSuitPath(type);
            color = getSuitColor(type, altColor);
            bitmaps[index] = renderBitmap(p, color);
        }
        
        return bitmaps[index];
    }
    
    /**
     * Six cache slots, null until getSuitBitmap first runs; nothing in this class clears them
     * afterwards.
     */
    private static Bitmap[] bitmaps = null;
    
    static Bitmap renderBitmap(Path p, int color)
    {
        // 100x100 matches the builders' grid at one unit per pixel with no scaling, so any part of
        // a path outside 0..100 falls off the bitmap.
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p2 = new Paint();
        // The default fill style paints the path's area using its even-odd rule, with smoothed
        // edges.
        p2.setAntiAlias(true);
        p2.setColor(color);
        c.drawPath(p, p2);
        return b;
    }
    
    static Path diamondPath()
    {
        return buildDiamondPath(pathA);
    }
    
    private static Path buildDiamondPath(Path p)
    {
        p.reset();
        // Four curves form a closed outline symmetric about x = 50 and y = 50. Its tips at y
        // -6.22643 and 106.226 lie beyond the 0..100 grid, so renderBitmap's 100x100 bitmap cuts
        // them off.
        p.moveTo(50, 106.226f);
        p.cubicTo(61.3429f, 85.9972f, 78.0846f, 65.3702f, 94.8265f, 50);
        p.cubicTo(78.0846f, 34.6298f, 61.3429f, 14.0024f, 50, -6.22643f);
        p.cubicTo(38.6571f, 14.0024f, 21.9154f, 34.6298f, 5.17346f, 50);
        p.cubicTo(21.9154f, 65.3702f, 38.6571f, 85.9972f, 50, 106.226f);
        p.close();
        return p;
    }
    
    static int getSuitColor(int type, boolean altColorScheme)
    {
        // Only spade and diamond depend on altColorScheme. In the default scheme, diamond returns
        // the heart value and spade returns the club value. Types outside 0..3 fall through to
        // opaque black 0xff000000.
        switch (type)
        {
        case 0: // Heart
            return 0xffbb121a;
        case 1: // Spade
            return altColorScheme ? 0xff3e7625 : 0xff0b0000;
        case 2: // Diamond
            return altColorScheme ? 0xffc37617 : 0xffbb121a;
        case 3: // Club
            return 0xff0b0000;
        }
        return 0xff000000;
    }
    
    static int getSuitAltColor(int type, boolean altColorScheme)
    {
        // Companion values for each suit, following the same scheme rule and fallback as
        // getSuitColor.
        switch (type)
        {
        case 0: // Heart
            return 0xff8c0d13;
        case 1: // Spade
            return altColorScheme ? 0xff2d561b : 0xff080000;
        case 2: // Diamond
            return altColorScheme ? 0xff925912 : 0xff8c0d13;
        case 3: // Club
            return 0xff080000;
        }
        return 0xff000000;
    }
    
    static Path getSuitPath(int type)
    {
        Path p = null;
        // 0 is heart, 1 spade, 2 diamond and 3 club; any other type yields null, which
        // getSuitBitmap avoids by rejecting unknown types first.
        switch (type) {
        case 0:
            p = heartPath();
            break;
        case 1:
            p = spadePath();
            break;
        case 2:
            p = diamondPath();
            break;
        case 3:
            p = clubPath();
            break;
        default:
            p = null;
            break;
        }
        
        return p;
    }
    
    static Path heartPath()
    {
        return buildHeartPath(pathA);
    }
    
    private static Path buildHeartPath(Path p)
    {
        p.reset();
        // Closed outline symmetric about x = 50.515. The notch at (50.515, 20.542) and the point
        // at (50.515, 96.35) lie on that axis, with mirrored curves on either side.
        p.moveTo(50.5150f,96.3500f);
        p.cubicTo(62.9383f,88.1810f,76.4530f,71.9982f,81.6371f,62.3448f);
        p.cubicTo(86.3273f,53.6110f,92.7875f,39.6549f,92.6986f,25.3861f);
        p.cubicTo(92.6249f,13.5644f,83.4538f,4.41383f,71.8366f,4.11597f);
        p.cubicTo(61.2010f,3.84328f,52.8835f,11.2060f,50.5150f,20.5420f);
        p.cubicTo(48.1465f,11.2060f,39.8290f,3.84328f,29.1934f,4.11597f);
        p.cubicTo(17.5762f,4.41383f,8.40501f,13.5644f,8.33135f,25.3861f);
        p.cubicTo(8.24244f,39.6549f,14.7028f,53.6110f,19.3930f,62.3448f);
        p.cubicTo(24.5770f,71.9982f,38.0917f,88.1810f,50.5150f,96.3500f);
        p.close();
        return p;
    }
    
    static Path spadePath()
    {
        return buildSpadePath(pathA);
    }

    private static Path buildSpadePath(Path p)
    {
        p.reset();
        // Closed outline symmetric about x = 50, starting at the stem foot. The top point is (50,
        // 0.930851), and the foot spans 40.6247..59.3753 at y 98.9362.
        p.moveTo(50.0f,98.9362f);
        p.lineTo(59.3753f,98.9362f);
        p.cubicTo(59.3753f,98.9362f,55.4804f,88.1829f,54.1987f,80.7357f);
        p.cubicTo(52.9255f,73.3377f,52.4600f,65.9574f,52.4600f,65.9574f);
        p.lineTo(56.7819f,65.9574f);
        p.cubicTo(58.2580f,76.1865f,63.9000f,84.2694f,74.2432f,84.4609f);
        p.cubicTo(84.3984f,84.6490f,92.6730f,75.5284f,92.8245f,65.2028f);
        p.cubicTo(92.9943f,53.6265f,83.5522f, 38.6700f,75.3036f,26.9679f);
        p.cubicTo(67.3045f,15.6198f,59.3864f,8.20536f,50,0.930851f);
        p.cubicTo(40.6136f,8.20536f,32.6955f,15.6198f, 24.6964f,26.9679f);
        p.cubicTo(16.4478f,38.6700f,7.00569f,53.6265f,7.17553f,65.2028f);
        p.cubicTo(7.32701f,75.5284f,15.6016f,84.6490f,25.7568f,84.4609f);
        p.cubicTo(36.1000f,84.2694f,41.7420f,76.1865f,43.2181f,65.9574f);
        p.lineTo(47.5400f,65.9574f);
        p.cubicTo(47.5400f,65.9574f,47.0745f,73.3377f,45.8013f,80.7357f);
        p.cubicTo(44.5196f,88.1829f,40.6247f,98.9362f,40.6247f,98.9362f);
        p.cubicTo(40.6247f,98.9362f,50.0f,98.9362f,50.0f,98.9362f);
        p.close();
        return p;
    }
}
