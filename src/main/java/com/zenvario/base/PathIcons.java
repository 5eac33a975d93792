/*
 * Builds vector icon outlines as android.graphics.Path objects from hard-coded design coordinates,
 * and paints a four-colour logo onto a Canvas. Each getX method rebuilds its shape into the one
 * shared evenOddPath and returns that same object, while the matching buildX method writes into
 * any Path the caller supplies, so a caller that needs several shapes at once, or needs to keep
 * one, passes its own Paths. The icons use even-odd filling, so a contour lying inside another
 * cuts a hole, and a shape inside that hole is filled again. Coordinates stay in design units:
 * most shapes span about 0 to 256, the robot and rounded rectangle about 0 to 100, and the logo 0
 * to 120. Only drawLogo scales them.
 */
package com.zenvario.base;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Holds only static members, and its one piece of mutable state is the shared path below.
 */
public abstract class PathIcons {

    /**
     * Shared scratch path that every getter returns and drawLogo reuses. The anonymous subclass's
     * initializer sets the even-odd rule once, and Path.reset() keeps the fill type, so every
     * rebuild still fills even-odd. A Path returned by one getter is cleared and rewritten by the
     * next getter or drawLogo call, so use or copy it before calling another.
     */
    static Path evenOddPath = new Path() {
        {
            setFillType(FillType.EVEN_ODD);
        }
    };


    /**
     * Returns the shared path, so the result is only valid until the next getter or drawLogo call.
     */
    public static Path getCross() {
        return buildCross(evenOddPath);
    }

    /**
     * Traces one contour shaped like an X centred on (128,128), with the arms meeting at the inner
     * corners (128,100), (156,128), (128,156) and (100,128). Each arm ends in a short flat edge
     * with two rounded corners. For example, the top-left end runs from (50,79) via (50,64) and
     * (64,50) to (79,50). The reset discards earlier contents of the passed path but leaves the
     * caller's fill type in place.
     */
    public static Path buildCross(Path cross) {
        cross.reset();
        cross.moveTo(79f, 50f);
        cross.lineTo(128f, 100f);
        cross.lineTo(177f, 50f);
        cross.cubicTo(180.905f, 46.0948f, 188.095f, 46.0948f, 192f, 50f);
        cross.lineTo(206f, 64f);
        cross.cubicTo(209.905f, 67.9052f, 209.905f, 75.0948f, 206f, 79f);
        cross.lineTo(156f, 128f);
        cross.lineTo(206f, 177f);
        cross.cubicTo(209.905f, 180.905f, 209.905f, 188.095f, 206f, 192f);
        cross.lineTo(192f, 206f);
        cross.cubicTo(188.095f, 209.905f, 180.905f, 209.905f, 177f, 206f);
        cross.lineTo(128f, 156f);
        cross.lineTo(79f, 206f);
        cross.cubicTo(75.0948f, 209.905f, 67.9052f, 209.905f, 64f, 206f);
        cross.lineTo(50f, 192f);
        cross.cubicTo(46.0948f, 188.095f, 46.0948f, 180.905f, 50f, 177f);
        cross.lineTo(100f, 128f);
        cross.lineTo(50f, 79f);
        cross.cubicTo(46.0948f, 75.0948f, 46.0948f, 67.9052f, 50f, 64f);
        cross.lineTo(64f, 50f);
        cross.cubicTo(67.9052f, 46.0948f, 75.0948f, 46.0948f, 79f, 50f);
        cross.close();
        return cross;
    }


    /**
     * Draws the logo as four filled pieces, each built into the shared path, moved by matrix and
     * filled through fillPaint in its own colour. The caller's matrix is overwritten, fillPaint
     * keeps the last colour set, and any Path returned earlier by a getter is wiped.
     */
    public static void drawLogo(Canvas canvas, float x, float y, float size, Matrix matrix, Paint curvePaint, Paint fillPaint) {
        // Maps the 120-unit design box onto size pixels. For example, size 60 gives 0.5, so the
        // meeting point (72,60) becomes (36,30) before the offset.
        float factor = size / 120f;
        // setScale replaces whatever the matrix held, and postTranslate applies after the scale,
        // so x and y are unscaled pixel offsets. With factor 0.5 and x = y = 10, the point (72,60)
        // lands at (46,40).
        matrix.setScale(factor, factor);
        matrix.postTranslate(x, y);
        Path path = evenOddPath;

        // Each piece starts with reset because transform rewrites the path's own points. Without
        // it, the next piece would be appended to already-moved points and those points would be
        // scaled and offset a second time.
        path.reset();
        // Left wedge running from near (17,6) at the top down to near (17,114), then in to the
        // point (72,60).
        path.moveTo(17.0465f, 6.25254f);
        path.cubicTo(15.7051f, 7.45148f, 15f, 9.72697f, 15f, 13f);
        path.lineTo(15f, 107f);
        path.cubicTo(15f, 110.176f, 15.6641f, 112.413f, 16.9293f, 113.638f);
        path.lineTo(72f, 60f);
        path.cubicTo(72f, 60f, 17.0465f, 6.25254f, 17.0465f, 6.25254f);
        path.close();
        // Bakes the scale and offset into the coordinates, so the Canvas itself needs no matrix.
        path.transform(matrix);
        fillPaint.setColor(0xFF00CEFE);  // blue
        canvas.drawPath(path, fillPaint);

        path.reset();
        // Right piece with a rounded tip reaching past x 107, bounded on the left by the short
        // vertical edge at x 69.5 between y 57 and 63.
        path.moveTo(107f, 54f);
        path.cubicTo(107f, 54f, 98.2939f, 49.0099f, 86.5553f, 42.2817f);
        path.lineTo(69.5f, 57f);
        path.lineTo(69.5f, 63f);
        path.lineTo(86.5715f, 77.709f);
        path.cubicTo(98.3019f, 70.9855f, 107f, 66f, 107f, 66f);
        path.cubicTo(113.403f, 62.3034f, 113.403f, 57.6966f, 107f, 54f);
        path.close();
        path.transform(matrix);
        fillPaint.setColor(0xFFFFCC00); // orange
        canvas.drawPath(path, fillPaint);


        path.reset();
        // Lower piece running from the shared point (69.5,60) out to the bottom-left corner.
        path.moveTo(69.5f, 60f);
        path.lineTo(16.2607f, 112.811f);
        path.cubicTo(17.8272f, 115.269f, 20.814f, 115.417f, 25f, 113f);
        path.lineTo(86.7266f, 77.6201f);
        path.cubicTo(86.7266f, 77.6201f, 69.5f, 60f, 69.5f, 60f);
        path.close();
        path.transform(matrix);
        fillPaint.setColor(0xFFF4334A); // red
        canvas.drawPath(path, fillPaint);

        path.reset();
        // Upper piece running from the top-left corner in to the same shared point (69.5,60).
        path.moveTo(86.7295f, 42.3816f);
        path.cubicTo(62.4469f, 28.4635f, 25f, 7f, 25f, 7f);
        path.cubicTo(20.9709f, 4.67381f, 18.0527f, 4.72366f, 16.4428f, 6.92262f);
        path.lineTo(69.5f, 60f);
        path.cubicTo(69.5f, 60f, 86.7295f, 42.3816f, 86.7295f, 42.3816f);
        path.close();
        path.transform(matrix);
        fillPaint.setColor(0xFF00F076);  // green
        canvas.drawPath(path, fillPaint);


        // Leaves the shared path empty rather than holding the transformed last piece.
        path.reset();
    }

    /**
     * Returns the shared path rebuilt as the robot shape. It is valid only until the next getter
     * or drawLogo call.
     */
    public static Path getRobot() {
        return buildRobot(evenOddPath);
    }


    /**
     * Builds two contours in a box roughly 5 to 95 wide. The first is a thin bar across y 75.4 to
     * 81.6. Above it sits a body whose outline runs through round knobs centred near (34.96,16.8),
     * (65.04,16.8), (10.55,36.3) and (89.45,36.3), and dips to (50,48.24) between the upper two.
     * The body ends at y 71.68, above the bar, so the contours do not overlap and the fill rule
     * does not change this shape.
     */
    public static Path buildRobot(Path robot) {
        robot.reset();
        robot.moveTo(79.1016f, 81.6406f);
        robot.lineTo(20.8984f, 81.6406f);
        robot.lineTo(20.8984f, 75.3906f);
        robot.lineTo(79.1016f, 75.3906f);
        robot.cubicTo(79.1016f, 75.3906f, 79.1016f, 81.6406f, 79.1016f, 81.6406f);
        robot.close();
        // Each knob is drawn as three quarter-circle cubics of radius about 5.47, leaving the
        // quarter that faces the body open for the straight edges.
        robot.moveTo(70.5078f, 16.7969f);
        robot.cubicTo(70.5078f, 19.6084f, 68.3866f, 21.9284f, 65.657f, 22.2352f);
        robot.lineTo(68.9453f, 51.1719f);
        robot.lineTo(85.034f, 39.5268f);
        robot.cubicTo(84.3808f, 38.6259f, 83.9844f, 37.526f, 83.9844f, 36.3281f);
        robot.cubicTo(83.9844f, 33.3078f, 86.4328f, 30.8594f, 89.4531f, 30.8594f);
        robot.cubicTo(92.4734f, 30.8594f, 94.9219f, 33.3078f, 94.9219f, 36.3281f);
        robot.cubicTo(94.9219f, 39.3484f, 92.4734f, 41.7969f, 89.4531f, 41.7969f);
        robot.cubicTo(88.9194f, 41.7969f, 88.4035f, 41.7207f, 87.9158f, 41.5781f);
        robot.lineTo(79.1016f, 71.6797f);
        robot.lineTo(20.8984f, 71.6797f);
        robot.lineTo(12.0842f, 41.5781f);
        robot.cubicTo(11.5965f, 41.7207f, 11.0806f, 41.7969f, 10.5469f, 41.7969f);
        robot.cubicTo(7.52659f, 41.7969f, 5.07813f, 39.3484f, 5.07813f, 36.3281f);
        robot.cubicTo(5.07813f, 33.3078f, 7.52659f, 30.8594f, 10.5469f, 30.8594f);
        robot.cubicTo(13.5672f, 30.8594f, 16.0156f, 33.3078f, 16.0156f, 36.3281f);
        robot.cubicTo(16.0156f, 37.526f, 15.6192f, 38.6259f, 14.966f, 39.5268f);
        robot.lineTo(31.0547f, 51.1719f);
        robot.lineTo(34.343f, 22.2352f);
        robot.cubicTo(31.6134f, 21.9284f, 29.4922f, 19.6084f, 29.4922f, 16.7969f);
        robot.cubicTo(29.4922f, 13.7766f, 31.9406f, 11.3281f, 34.9609f, 11.3281f);
        robot.cubicTo(37.9812f, 11.3281f, 40.4297f, 13.7766f, 40.4297f, 16.7969f);
        robot.cubicTo(40.4297f, 18.972f, 39.155f, 20.8403f, 37.3162f, 21.7213f);
        robot.lineTo(50f, 48.2422f);
        robot.lineTo(62.6838f, 21.7213f);
        robot.cubicTo(60.845f, 20.8403f, 59.5703f, 18.972f, 59.5703f, 16.7969f);
        robot.cubicTo(59.5703f, 13.7766f, 62.0188f, 11.3281f, 65.0391f, 11.3281f);
        robot.cubicTo(68.0594f, 11.3281f, 70.5078f, 13.7766f, 70.5078f, 16.7969f);
        robot.close();
        return robot;
    }

    /**
     * Returns the shared path rebuilt as the image-frame shape, valid until the next getter or
     * drawLogo call.
     */
    public static Path getImageFrame() {
        return buildImageFrame(evenOddPath);
    }

    /**
     * Builds seven contours on the 256 grid. The result depends on even-odd filling, so a Path
     * passed in with another fill type may show the hole and dot filled in.
     */
    public static Path buildImageFrame(Path image) {
        image.reset();
        // Open-sided frame on the right, from x 149 to 247, with its inner edge at x 228 and y 97
        // to 237. Its open side faces the left card at x 149.
        image.moveTo(247f, 107f);
        image.lineTo(247f, 227f);
        image.cubicTo(247f, 238.046f, 238.046f, 247f, 227f, 247f);
        image.lineTo(145f, 247f);
        image.cubicTo(147.144f, 244.154f, 148.629f, 240.74f, 149f, 237f);
        image.lineTo(223f, 237f);
        image.cubicTo(225.761f, 237f, 228f, 234.761f, 228f, 232f);
        image.lineTo(228f, 102f);
        image.cubicTo(228f, 99.2386f, 225.761f, 97f, 223f, 97f);
        image.lineTo(149f, 97f);
        image.lineTo(149f, 87f);
        image.lineTo(227f, 87f);
        image.cubicTo(238.046f, 87f, 247f, 95.9543f, 247f, 107f);
        image.close();
        // Outer outline of the left card, spanning x 9 to 141 and y 9 to 247.
        image.moveTo(141f, 29f);
        image.lineTo(141f, 227f);
        image.cubicTo(141f, 238.046f, 132.046f, 247f, 121f, 247f);
        image.lineTo(29f, 247f);
        image.cubicTo(17.9543f, 247f, 9f, 238.046f, 9f, 227f);
        image.lineTo(9f, 29f);
        image.cubicTo(9f, 17.9543f, 17.9543f, 9f, 29f, 9f);
        image.lineTo(121f, 9f);
        image.cubicTo(132.046f, 9f, 141f, 17.9543f, 141f, 29f);
        image.close();
        // Inner outline spanning x 20 to 130 and y 31 to 230. It lies wholly inside the previous
        // contour, so even-odd makes it a hole, leaving 11-unit side borders, a 22-unit top band
        // and a 17-unit bottom band.
        image.moveTo(125f, 31f);
        image.cubicTo(127.761f, 31f, 130f, 33.2386f, 130f, 36f);
        image.lineTo(130f, 225f);
        image.cubicTo(130f, 227.761f, 127.761f, 230f, 125f, 230f);
        image.lineTo(25f, 230f);
        image.cubicTo(22.2386f, 230f, 20f, 227.761f, 20f, 225f);
        image.lineTo(20f, 36f);
        image.cubicTo(20f, 33.2386f, 22.2386f, 31f, 25f, 31f);
        image.close();
        // Four-point filled shape in the right panel, which touches the panel's inner edge at x
        // 149.
        image.moveTo(205f, 208f);
        image.lineTo(149f, 208f);
        image.lineTo(149f, 150f);
        image.lineTo(166f, 131f);
        image.close();
        // Figure with a round head of radius 20 at (75,99). It sits inside the hole, so it crosses
        // two contours and fills again.
        image.moveTo(95f, 99f);
        image.cubicTo(95f, 104.875f, 92.0331f, 110.341f, 88f, 114f);
        image.cubicTo(97.7846f, 120.186f, 105f, 133.654f, 105f, 149f);
        image.cubicTo(105f, 156.122f, 103.54f, 162.278f, 101f, 168f);
        image.lineTo(51f, 168f);
        image.cubicTo(48.4605f, 162.278f, 47f, 156.122f, 47f, 149f);
        image.cubicTo(47f, 134.292f, 52.8691f, 121.483f, 62f, 115f);
        image.cubicTo(57.5207f, 111.332f, 55f, 105.241f, 55f, 99f);
        image.cubicTo(55f, 87.9543f, 63.9543f, 79f, 75f, 79f);
        image.cubicTo(86.0457f, 79f, 95f, 87.9543f, 95f, 99f);
        image.close();
        // Band curving from the top round to the right, with a pointed head at (218,72) and
        // another at (173,32).
        image.moveTo(196f, 27f);
        image.cubicTo(210.912f, 27f, 223f, 39.536f, 223f, 55f);
        image.lineTo(235f, 55f);
        image.lineTo(218f, 72f);
        image.lineTo(201f, 55f);
        image.lineTo(213f, 55f);
        image.cubicTo(212.096f, 45.0589f, 204.037f, 37f, 195f, 37f);
        image.lineTo(195f, 49f);
        image.lineTo(173f, 32f);
        image.lineTo(196f, 15f);
        image.close();
        // Dot of radius 4 at (75,20). It falls in the card's top band between y 9 and 31, so
        // even-odd punches it out of the border.
        image.moveTo(75f, 16f);
        image.cubicTo(77.2091f, 16f, 79f, 17.7909f, 79f, 20f);
        image.cubicTo(79f, 22.2091f, 77.2091f, 24f, 75f, 24f);
        image.cubicTo(72.7909f, 24f, 71f, 22.2091f, 71f, 20f);
        image.cubicTo(71f, 17.7909f, 72.7909f, 16f, 75f, 16f);
        image.close();
        return image;
    }

    /**
     * Returns the shared path rebuilt as the picture shape, valid until the next getter or
     * drawLogo call.
     */
    public static Path getPicture() {
        return buildPicture(evenOddPath);
    }

    public static Path buildPicture(Path desktop) {
        desktop.reset();
        // Outer outline spanning x 9 to 247 and y 48 to 208. The next contour, x 28 to 228 and y
        // 58 to 198, becomes a hole and leaves a border 19 wide at the sides and 10 at top and
        // bottom.
        desktop.moveTo(247f, 68f);
        desktop.lineTo(247f, 188f);
        desktop.cubicTo(247f, 199.046f, 238.046f, 208f, 227f, 208f);
        desktop.lineTo(29f, 208f);
        desktop.cubicTo(17.9543f, 208f, 9f, 199.046f, 9f, 188f);
        desktop.lineTo(9f, 68f);
        desktop.cubicTo(9f, 56.9543f, 17.9543f, 48f, 29f, 48f);
        desktop.lineTo(227f, 48f);
        desktop.cubicTo(238.046f, 48f, 247f, 56.9543f, 247f, 68f);
        desktop.close();
        desktop.moveTo(223f, 58f);
        desktop.cubicTo(225.761f, 58f, 228f, 60.2386f, 228f, 63f);
        desktop.lineTo(228f, 193f);
        desktop.cubicTo(228f, 195.761f, 225.761f, 198f, 223f, 198f);
        desktop.lineTo(33f, 198f);
        desktop.cubicTo(30.2386f, 198f, 28f, 195.761f, 28f, 193f);
        desktop.lineTo(28f, 63f);
        desktop.cubicTo(28f, 60.2386f, 30.2386f, 58f, 33f, 58f);
        desktop.close();
        // Mountain-like polygon lying inside the hole, so it fills again.
        desktop.moveTo(205f, 169f);
        desktop.lineTo(59f, 169f);
        desktop.lineTo(95f, 119f);
        desktop.lineTo(124f, 138f);
        desktop.lineTo(166f, 92f);
        desktop.close();
        // Dot of radius 4 at (18,124), inside the left border between x 9 and 28, so it is punched
        // out.
        desktop.moveTo(18f, 124f);
        desktop.cubicTo(20.2091f, 124f, 22f, 125.791f, 22f, 128f);
        desktop.cubicTo(22f, 130.209f, 20.2091f, 132f, 18f, 132f);
        desktop.cubicTo(15.7909f, 132f, 14f, 130.209f, 14f, 128f);
        desktop.cubicTo(14f, 125.791f, 15.7909f, 124f, 18f, 124f);
        desktop.close();
        return desktop;
    }

    /**
     * Returns the shared path rebuilt as the phone shape, valid until the next getter or drawLogo
     * call.
     */
    public static Path getPhone() {
        return buildPhone(evenOddPath);
    }

    public static Path buildPhone(Path phone) {
        phone.reset();
        // Outer body spanning x 62 to 194 and y 9 to 247. The inner contour, x 73 to 183 and y 31
        // to 230, becomes a hole and leaves a 22-unit top band.
        phone.moveTo(194f, 29f);
        phone.lineTo(194f, 227f);
        phone.cubicTo(194f, 238.046f, 185.046f, 247f, 174f, 247f);
        phone.lineTo(82f, 247f);
        phone.cubicTo(70.9543f, 247f, 62f, 238.046f, 62f, 227f);
        phone.lineTo(62f, 29f);
        phone.cubicTo(62f, 17.9543f, 70.9543f, 9f, 82f, 9f);
        phone.lineTo(174f, 9f);
        phone.cubicTo(185.046f, 9f, 194f, 17.9543f, 194f, 29f);
        phone.close();
        phone.moveTo(178f, 31f);
        phone.cubicTo(180.761f, 31f, 183f, 33.2386f, 183f, 36f);
        phone.lineTo(183f, 225f);
        phone.cubicTo(183f, 227.761f, 180.761f, 230f, 178f, 230f);
        phone.lineTo(78f, 230f);
        phone.cubicTo(75.2386f, 230f, 73f, 227.761f, 73f, 225f);
        phone.lineTo(73f, 36f);
        phone.cubicTo(73f, 33.2386f, 75.2386f, 31f, 78f, 31f);
        phone.close();
        // Same figure as in the image frame, shifted 53 units right, so its head is centred at
        // (128,99). It lies inside the hole and therefore fills.
        phone.moveTo(148f, 99f);
        phone.cubicTo(148f, 104.875f, 145.033f, 110.341f, 141f, 114f);
        phone.cubicTo(150.785f, 120.186f, 158f, 133.654f, 158f, 149f);
        phone.cubicTo(158f, 156.122f, 156.54f, 162.278f, 154f, 168f);
        phone.lineTo(104f, 168f);
        phone.cubicTo(101.46f, 162.278f, 100f, 156.122f, 100f, 149f);
        phone.cubicTo(100f, 134.292f, 105.869f, 121.483f, 115f, 115f);
        phone.cubicTo(110.521f, 111.332f, 108f, 105.241f, 108f, 99f);
        phone.cubicTo(108f, 87.9543f, 116.954f, 79f, 128f, 79f);
        phone.cubicTo(139.046f, 79f, 148f, 87.9543f, 148f, 99f);
        phone.close();
        // Dot of radius 4 at (128,20), inside the top band, so it is cut out.
        phone.moveTo(128f, 16f);
        phone.cubicTo(130.209f, 16f, 132f, 17.7909f, 132f, 20f);
        phone.cubicTo(132f, 22.2091f, 130.209f, 24f, 128f, 24f);
        phone.cubicTo(125.791f, 24f, 124f, 22.2091f, 124f, 20f);
        phone.cubicTo(124f, 17.7909f, 125.791f, 16f, 128f, 16f);
        phone.close();
        return phone;
    }

    /**
     * Passing 0 and 0 gives the base outline, with left 18, top 29, right 82 and bottom 86.
     */
    public static Path getRoundedRect() {
        return buildRoundedRect(evenOddPath, 0, 0);
    }

    /**
     * dim_x and dim_y are total growth. Each is halved, then every point on the left or top side
     * moves out by that half and every point on the right or bottom moves out by it too, so the
     * corner curves are moved rather than reshaped. For example, dim_x 20 becomes 10, giving l = 8
     * and r = 92, which is 20 units wider. Negative values shrink the shape, and below -64 in x
     * the left and right sides pass each other.
     */
    public static Path buildRoundedRect(Path rect, float dim_x, float dim_y) {
        dim_x *= 0.5f;
        dim_y *= 0.5f;
        rect.reset();
        float l = 18f - dim_x, t = 29f - dim_y, r = 82f + dim_x, b = 86f+dim_y;
        rect.moveTo(l, t);
        rect.cubicTo(l, 20.7157f - dim_y, 24.7157f - dim_x, 14f - dim_y, 33f - dim_x, 14f - dim_y);
        rect.lineTo(97f + dim_x, 14f - dim_y);
        rect.cubicTo(88.7157f + dim_x, 14f - dim_y, r, 20.7157f - dim_y, r, t);
        rect.lineTo(r, 71f + dim_y);
        rect.cubicTo(r, 79.2843f + dim_y, 75.2843f + dim_x, b, 67f+dim_x, b);
        rect.lineTo(3f - dim_x, b);
        rect.cubicTo(11.2843f - dim_x, b, l, 79.2843f + dim_y, l, 71f + dim_y);
        rect.lineTo(l, t);
        rect.close();
        return rect;
    }

    /**
     * Returns the shared path rebuilt as the power icon, valid until the next getter or drawLogo
     * call.
     */
    public static Path getPowerIcon() {
        return buildPowerIcon(evenOddPath);
    }

    /**
     * Builds a ring about (128,128) with outer radius 105 and inner radius 79, open at the top
     * between (81,34) and (175,34). The ring is traced as a single contour, with its inner arc
     * running back along the opening's cut edges.
     */
    public static Path buildPowerIcon(Path powerIcon) {
        powerIcon.reset();
        powerIcon.moveTo(233f, 128f);
        powerIcon.cubicTo(233f, 185.99f, 185.99f, 233f, 128f, 233f);
        powerIcon.cubicTo(70.0101f, 233f, 23f, 185.99f, 23f, 128f);
        powerIcon.cubicTo(23f, 86.7627f, 46.4122f, 51.1765f, 81f, 34f);
        powerIcon.lineTo(93f, 57f);
        powerIcon.cubicTo(66.9769f, 69.9233f, 49f, 96.9739f, 49f, 128f);
        powerIcon.cubicTo(49f, 171.63f, 84.3695f, 207f, 128f, 207f);
        powerIcon.cubicTo(171.63f, 207f, 207f, 171.63f, 207f, 128f);
        powerIcon.cubicTo(207f, 96.9739f, 189.023f, 69.9233f, 163f, 57f);
        powerIcon.lineTo(175f, 34f);
        powerIcon.cubicTo(209.588f, 51.1765f, 233f, 86.7627f, 233f, 128f);
        powerIcon.close();
        // Vertical bar from x 115 to 141, running from y 11 down to a rounded end of radius 13
        // centred at (128,135). At y 57 the ring's inner ends sit at x 93 and 163, clear of the
        // bar, so the two contours never cross there.
        powerIcon.moveTo(141f, 11f);
        powerIcon.lineTo(141f, 135f);
        powerIcon.cubicTo(141f, 142.18f, 135.18f, 148f, 128f, 148f);
        powerIcon.cubicTo(120.82f, 148f, 115f, 142.18f, 115f, 135f);
        powerIcon.lineTo(115f, 11f);
        powerIcon.cubicTo(115f, 11f, 141f, 11f, 141f, 11f);
        powerIcon.close();
        return powerIcon;
    }

    /**
     * Returns the shared path rebuilt as the gear, valid until the next getter or drawLogo call.
     */
    public static Path getGear() {
        return buildGear(evenOddPath);
    }

    /**
     * The outer contour has eight teeth about (128,128). Tooth tops lie near radius 121 and the
     * valleys near radius 89, each tooth rising from a valley by a straight flank.
     */
    public static Path buildGear(Path gear) {
        gear.reset();
        gear.moveTo(208.848f, 38.0518f);
        gear.lineTo(193.511f, 67.8412f);
        gear.cubicTo(198.834f, 73.6285f, 203.319f, 80.0347f, 206.937f, 87.0156f);
        gear.lineTo(240.175f, 82.7922f);
        gear.cubicTo(245.362f, 95.5463f, 248.397f, 107.986f, 249.066f, 121.335f);
        gear.lineTo(215.956f, 131.184f);
        gear.cubicTo(215.792f, 135.055f, 215.626f, 139.409f, 214.935f, 143.329f);
        gear.cubicTo(214.244f, 147.249f, 212.91f, 151.397f, 211.74f, 155.091f);
        gear.lineTo(239.485f, 175.67f);
        gear.cubicTo(234.29f, 187.985f, 227.184f, 198.637f, 217.948f, 208.848f);
        gear.lineTo(188.159f, 193.511f);
        gear.cubicTo(182.372f, 198.834f, 175.965f, 203.319f, 168.984f, 206.937f);
        gear.lineTo(173.208f, 240.175f);
        gear.cubicTo(160.454f, 245.362f, 148.014f, 248.397f, 134.665f, 249.066f);
        gear.lineTo(124.816f, 215.956f);
        gear.cubicTo(120.945f, 215.792f, 116.591f, 215.626f, 112.671f, 214.935f);
        gear.cubicTo(108.751f, 214.244f, 104.603f, 212.91f, 100.909f, 211.74f);
        gear.lineTo(80.3304f, 239.485f);
        gear.cubicTo(68.0155f, 234.29f, 57.3634f, 227.184f, 47.1524f, 217.948f);
        gear.lineTo(62.4893f, 188.159f);
        gear.cubicTo(57.1668f, 182.372f, 52.6811f, 175.965f, 49.0632f, 168.984f);
        gear.lineTo(15.8249f, 173.208f);
        gear.cubicTo(10.6381f, 160.454f, 7.60389f, 148.014f, 6.93448f, 134.665f);
        gear.lineTo(40.0442f, 124.816f);
        gear.cubicTo(40.2085f, 120.945f, 40.3742f, 116.591f, 41.0653f, 112.671f);
        gear.cubicTo(41.7564f, 108.751f, 43.0902f, 104.603f, 44.2597f, 100.909f);
        gear.lineTo(16.5151f, 80.3304f);
        gear.cubicTo(21.7097f, 68.0155f, 28.8156f, 57.3634f, 38.0518f, 47.1524f);
        gear.lineTo(67.8412f, 62.4893f);
        gear.cubicTo(73.6285f, 57.1668f, 80.0347f, 52.6811f, 87.0156f, 49.0632f);
        gear.lineTo(82.7922f, 15.8249f);
        gear.cubicTo(95.5463f, 10.6381f, 107.986f, 7.60388f, 121.335f, 6.93448f);
        gear.lineTo(131.184f, 40.0442f);
        gear.cubicTo(135.055f, 40.2085f, 139.409f, 40.3742f, 143.329f, 41.0653f);
        gear.cubicTo(147.249f, 41.7564f, 151.397f, 43.0902f, 155.091f, 44.2597f);
        gear.lineTo(175.67f, 16.5151f);
        gear.cubicTo(187.985f, 21.7097f, 198.637f, 28.8156f, 208.848f, 38.0518f);
        gear.close();
        // Centre circle of radius about 22 around (128,128). Lying inside the outer contour, it
        // becomes the gear's hole under even-odd filling.
        gear.moveTo(131.832f, 106.266f);
        gear.cubicTo(143.835f, 108.382f, 151.85f, 119.829f, 149.734f, 131.832f);
        gear.cubicTo(147.617f, 143.835f, 136.171f, 151.85f, 124.168f, 149.734f);
        gear.cubicTo(112.165f, 147.617f, 104.15f, 136.171f, 106.266f, 124.168f);
        gear.cubicTo(108.382f, 112.165f, 119.829f, 104.15f, 131.832f, 106.266f);
        gear.close();
        return gear;
    }


}
