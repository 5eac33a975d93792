/*
 * Renders card-face bitmaps from hard-coded vector paths and caches them per instance.
 * renderBitmap folds each request into a key. On a miss it creates a width × height bitmap, calls
 * drawTile for the face, and adds a round stamp with a second suit symbol when that suit differs.
 * drawTile builds paths in a 350 × 540 design space. It draws them through a tile matrix, or
 * through a PathPainter that also draws a half-turned copy. Suit symbols go through drawShape in
 * an 88-unit box. The scratch path, matrix and paint are shared, so calls on one instance must not
 * overlap.
 */
package app.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import com.zenvario.base.ResourceCache;
import com.zenvario.maumau.R;

/**
 * Card skin drawn from vector paths.
 */
public class VtlTileRenderer extends CardSkin {
	
	/**
	 * Held by each instance, whose size and colour scale its bitmaps carry, and filled only by
	 * renderBitmap; nothing in this class removes entries.
	 */
	private SparseArray cache = new SparseArray();
	/**
	 * Frame stroke in pixels, fixed by the constructor. drawTile derives both the frame inset and
	 * the border width from it.
	 */
	private final float strokeWidth;
	/**
	 * Pixels per design unit. It multiplies every design-space coordinate in drawTile, the stamp's
	 * centre, radii and text size, and the stamp's symbol factor.
	 */
	private final float scale;
	/**
	 * Per-channel multipliers and offsets, applied in linear space by both packColor methods.
	 * PathPainter holds references to these same arrays.
	 */
	private final float[] colorScale = new float[] { 1,1,1 };
	private final float[] colorOffset = new float[] { 0,0,0 };
	/**
	 * Null until onLayout runs. drawTile then reads labels[0] when drawing value 11 and labels[1]
	 * when drawing value 12.
	 */
	private String [] labels = null;
	/**
	 * Even-odd path used only by drawShape, which leaves it empty. drawTile builds its own local
	 * Path.
	 */
	private Path scratchPath = new Path() {{ setFillType(FillType.EVEN_ODD); }} ;
	/**
	 * Reused by drawSymbol, the pip loop and the stamp, and each use starts with setTranslate,
	 * which discards earlier contents. Because these scratch objects are shared, calls on one
	 * instance must not overlap.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Shared by drawTile, the stamp and drawShape, each of which changes its color and style.
	 * drawShape needs the style last set to be FILL.
	 */
	private Paint paint = new Paint() {{ setAntiAlias(true); }};

	/**
	 * A screenScale below 135 picks scale 0.5, below 180 scale 2/3, below 270 scale 1, and
	 * anything else 1.5. The stroke width is 8 × scale in every branch, and width and height stay
	 * close to 352 × 542 times scale.
	 */
	public VtlTileRenderer(float screenScale, float redScale, float greenScale, float blueScale) {
		// The three channel scales go straight into colorScale, which both packColor methods read
		// for every colour. For example, a red scale of 0.5 turns the dark gray's red field from
		// 62 into about 45: 0.0446 × 0.5 = 0.0223, and 0.0223^(1/2.2) × 255 ≈ 45.
		colorScale[0] = redScale;
		colorScale[1] = greenScale;
		colorScale[2] = blueScale;
		// Select an appropriate card bitmap size based on screen density.
		if (screenScale * 2 < 270)  {
			// width and height are fields this class inherits. renderBitmap sizes every bitmap
			// from them, and drawTile centres its transform on their halves.
			width = 176;
			height = 271;
			strokeWidth = 4;
			scale = 0.5f;
		} else if (screenScale * 2 < 360) {
			width = 235;
			height = 362;
			strokeWidth = 6;
			scale = 0.666666667f;
		} else if (screenScale * 2 < 540) {
			width = 352;
			height = 542;
			strokeWidth = 8;
			scale = 1.0f;
		} else {
			// For example, screenScale 300 lands here because 600 is not below 540, giving a 529 ×
			// 814 bitmap with scale 1.5.
			width = 529;
			height = 814;
			strokeWidth = 12;
			scale = 1.5f;
		}
	}
	
	/**
	 * Packs and clips the final color.
	 * @param red - a red component in [0,1] range.
	 * @param green - a green component in [0,1] range.
	 * @param blue - a blue component in [0,1] range.
	 * @param alpha - an alpha component in [0,1] range.
	 * @return a packed color value in 0xAARRGGBB format.
	 */
	private int packColor(float red, float green, float blue, float alpha) {
		// Channel scale and offset are applied to the linear value, which is then clamped to
		// [0,1]. This keeps each 8-bit field below in 0..255, so the additions cannot carry into
		// the next channel. Alpha skips scale, offset and clamp, so it must already be in [0,1].
		red = Math.min(1, Math.max(0, colorOffset[0] + colorScale[0] * red));
		green = Math.min(1, Math.max(0, colorOffset[1] + colorScale[1] * green));
		blue = Math.min(1, Math.max(0, colorOffset[2] + colorScale[2] * blue));
		// Encode the linear components with gamma 2.2.
		int color = 0x00000000;
		// Alpha 1.0 gives 255, and 255 << 24 sets the int's sign bit. That is harmless: the four
		// fields never overlap, so each += acts as a bitwise OR.
		color += (int)(alpha * 255.0f + 0.5f) << 24;
		// With unit scale and zero offset, linear 0.0445526 encodes as 0.0445526^(1/2.2) × 255 ≈
		// 62 = 0x3E, the dark gray written as 0xFF3E3E3E elsewhere. Likewise 0.835528 encodes as
		// 235.
		color += (int)(Math.pow(red, 1 / 2.2f) * 255.0 + 0.5) << 16;
		color += (int)(Math.pow(green, 1 / 2.2f) * 255.0 + 0.5) << 8;
		color += (int)(Math.pow(blue, 1 / 2.2f) * 255.0 + 0.5) << 0;
		return color;
	}
	
	/**
	 * Remaps a color in 0xAARRGGBB format.
	 * @param color - an old color value in 0xAARRGGBB format.
	 * @return a new color value in 0xAARRGGBB format, with clipped color components.
	 */
	private int remapColor(int color) {
		// Each 8-bit field becomes a fraction in 0..1; for example, 0x3E gives 62 / 255 ≈ 0.243.
		float blue = (color >>  0 & 0xFF) / 255.0f;
		float green = (color >>  8 & 0xFF) / 255.0f;
		float red = (color >> 16 & 0xFF) / 255.0f;
		float alpha = (color >> 24 & 0xFF) / 255.0f;
		// Decode to linear components, packColor() encodes them again.
		red = (float) Math.pow(red, 2.2f);
		green = (float) Math.pow(green, 2.2f);
		blue = (float) Math.pow(blue, 2.2f);
		// With unit scale and zero offset the round trip returns the input: 0.243^2.2 ≈ 0.0446,
		// which encodes back to 62. Alpha only passes through the same ×255 rounding.
		return packColor(red, green, blue, alpha);
	}
	
	/**
	 * Draws card symbol with center in the desired position.
	 * @param canvas - a canvas to draw on.
	 * @param cx - a center of the symbol X coordinate.
	 * @param cy - a center of the symbol Y coordinate.
	 * @param size - desired size (either width or height).
	 * @param suit - card suit [0,3] = { heart, spade, diamond, club }.
	 */
	private void drawSymbol(Canvas canvas, float cx, float cy, float size, int suit) {
		
		// Symbol paths are authored in an 88 × 88 box centered at (44, 44). Scaling by size / 44
		// maps that box to 2 × size pixels; size 20 gives a 40-pixel box centered at (cx, cy).
		matrix.setTranslate(-44, -44);
		// Post-operations apply in call order, while the stamp and pip loop use pre-operations in
		// reverse order. Either way, each point is shifted first, then scaled, then moved.
		matrix.postScale(size / 44.0f, size / 44.0f);
		matrix.postTranslate(cx, cy);
		// drawShape transforms each path in place with this matrix, so the matrix must be complete
		// before the call.
		drawShape(canvas, matrix, suit);
	}
	
	/**
	 * Draws suit 0..3 in the 88-unit box through matrix; any other suit draws nothing. Each shape
	 * is built in design units, transformed in place, drawn and reset, so scratchPath must be
	 * empty on entry and is empty on exit. The paint style is not set here, so the shared paint
	 * must already be in FILL, which is how drawTile leaves it.
	 */
	private void drawShape(Canvas canvas, Matrix matrix, int suit) {
		
		// This is the instance's shared scratch path. drawSymbol, the stamp and drawTile's pip
		// loop all end up here, so none may start while another is mid-shape.
		Path path = scratchPath;
		// Suit numbers follow getSizeFor's order. Suits 0 and 2 get a dark outline under a red
		// fill, suit 1 is a single dark shape, and suit 3 has three layers.
		switch (suit) {
		case 0:
			path.moveTo(44.000f, 78.945f);
			path.cubicTo(44.000f, 78.945f, 68.375f, 59.625f, 73.750f, 53.125f);
			path.cubicTo(80.0228f, 45.5393f, 82.2375f, 31.6165f, 75.333f, 20.725f);
			path.cubicTo(69.0938f, 10.8832f, 50.9609f, 7.5728f, 44.000f, 18.030f);
			path.cubicTo(37.0391f, 7.5728f, 18.9062f, 10.8832f, 12.667f, 20.725f);
			path.cubicTo(5.76246f, 31.6165f, 7.97721f, 45.5393f, 14.250f, 53.125f);
			path.cubicTo(19.625f, 59.625f, 44.000f, 78.945f, 44.000f, 78.945f);
			path.close();
			// Transforming in place turns design units into pixels. The reset that follows each
			// draw is what lets the next shape start from an empty path.
			path.transform(matrix);
			// The dark shape goes down first and the slightly smaller colored shape on top,
			// leaving a dark outline. Swapping the order would hide the color.
			canvas.drawPath(path, colorPaint(0.0445526f, 0.0445526f, 0.0445526f, 1.0f));
			path.reset();
			path.moveTo(44.000f, 76.000f);
			path.cubicTo(44.000f, 76.000f, 68.037f, 56.5837f, 71.000f, 53.000f);
			path.cubicTo(79.2803f, 42.9853f, 79.0104f, 30.6676f, 74.000f, 23.000f);
			path.cubicTo(66.0610f, 10.8506f, 49.3914f, 11.5428f, 44.000f, 21.000f);
			path.cubicTo(38.6086f, 11.5428f, 21.9390f, 10.8506f, 14.000f, 23.000f);
			path.cubicTo(8.98965f, 30.6676f, 8.71970f, 42.9853f, 17.000f, 53.000f);
			path.cubicTo(19.9630f, 56.5837f, 44.000f, 76.000f, 44.000f, 76.000f);
			path.close();
			path.transform(matrix);
			// The point of the outline sits at y 78.945 and the fill's at 76, so about 2.9 units
			// of dark edge show there. At the drawCard size of 33, the factor is 33 / 44 = 0.75,
			// which gives about 2.2 pixels.
			canvas.drawPath(path, colorPaint(0.835528f, 0.0461488f, 0.0445526f, 1.0f));
			path.reset();
			break;
		case 1:
			path.moveTo(56.000f, 79.000f);
			path.cubicTo(54.000f, 72.000f, 50.000f, 62.000f, 50.000f, 55.000f);
			path.lineTo(74.000f, 55.000f);
			path.cubicTo(73.000f, 19.000f, 47.000f, 8.000f, 44.000f, 8.000f);
			path.cubicTo(41.000f, 8.000f, 15.000f, 19.000f, 14.000f, 55.000f);
			path.lineTo(38.000f, 55.000f);
			path.cubicTo(38.000f, 62.000f, 34.000f, 72.000f, 32.000f, 79.000f);
			path.cubicTo(32.000f, 79.000f, 56.000f, 79.000f, 56.000f, 79.000f);
			path.close();
			path.transform(matrix);
			// The spade is one dark shape with no lighter fill, so it needs no layering.
			canvas.drawPath(path, colorPaint(0.0445526f, 0.0445526f, 0.0445526f, 1.0f));
			path.reset();
			break;
		case 2:
			// The outline's points lie 36.77 units from the centre and the fill's lie 33.941 units
			// out, leaving about 2.83 units of dark edge at each point.
			path.moveTo(44.0f, 7.23f);
			path.lineTo(80.77f, 44.0f);
			path.lineTo(44.0f, 80.77f);
			path.lineTo(7.23f, 44.0f);
			path.close();
			path.transform(matrix);
			canvas.drawPath(path, colorPaint(0.0445526f, 0.0445526f, 0.0445526f, 1.0f));
			path.reset();
			path.moveTo(44.0f, 10.059f);
			path.lineTo(77.941f, 44.0f);
			path.lineTo(44.0f, 77.941f);
			path.lineTo(10.059f, 44.0f);
			path.close();
			path.transform(matrix);
			canvas.drawPath(path, colorPaint(0.867136f, 0.0528416f, 0.0638149f, 1.0f));
			path.reset();
			break;
		case 3:
			// A twelve-vertex cross centred on (44, 44). Each later layer is inset inside the one
			// before.
			path.moveTo(53, 35);
			path.lineTo(79, 29);
			path.lineTo(79, 59);
			path.lineTo(53, 53);
			path.lineTo(59, 79);
			path.lineTo(29, 79);
			path.lineTo(35, 53);
			path.lineTo(9, 59);
			path.lineTo(9, 29);
			path.lineTo(35, 35);
			path.lineTo(29, 9);
			path.lineTo(59, 9);
			path.close();
			path.transform(matrix);
			canvas.drawPath(path, colorPaint(0.0445526f, 0.0445526f, 0.0445526f, 1.0f));
			path.reset();
			path.moveTo(50.5f, 37.5f);
			path.lineTo(77.0f, 31.5f);
			path.lineTo(77.0f, 56.5f);
			path.lineTo(50.5f, 50.5f);
			path.lineTo(56.5f, 77.0f);
			path.lineTo(31.5f, 77.0f);
			path.lineTo(37.5f, 50.5f);
			path.lineTo(11.0f, 56.5f);
			path.lineTo(11.0f, 31.5f);
			path.lineTo(37.5f, 37.5f);
			path.lineTo(31.5f, 11.0f);
			path.lineTo(56.5f, 11.0f);
			path.close();
			path.transform(matrix);
			// Three layers (dark outer, light middle, dark inner) leave a light ring between two
			// dark edges.
			canvas.drawPath(path, colorPaint(0.907547f, 0.991393f, 0.819964f, 1.0f));
			path.reset();
			path.moveTo(47.0f, 41.0f);
			path.lineTo(72.0f, 37.0f);
			path.lineTo(72.0f, 51.0f);
			path.lineTo(47.0f, 47.0f);
			path.lineTo(51.0f, 73.0f);
			path.lineTo(37.0f, 73.0f);
			path.lineTo(41.0f, 47.0f);
			path.lineTo(15.0f, 51.0f);
			path.lineTo(15.0f, 37.0f);
			path.lineTo(41.0f, 41.0f);
			path.lineTo(37.0f, 16.0f);
			path.lineTo(51.0f, 16.0f);
			path.close();
			path.transform(matrix);
			canvas.drawPath(path, colorPaint(0.0445526f, 0.0445526f, 0.0445526f, 1.0f));
			path.reset();
			break;
		}
	}

	/**
	 * Returns the shared paint itself, so its colour lasts only until the next colorPaint or
	 * setColor call. Style and anti-aliasing stay as other code left them.
	 */
	private Paint colorPaint(float r, float g, float b, float a) {
		paint.setColor(packColor(r, g, b, a));
		return paint;
	}
	
	/**
	 * Returns the cached bitmap for the folded card, skin and size, or renders a new width ×
	 * height one and caches it. skin is the card's suit and size the stamp suit.
	 */
	@Override
	public Bitmap renderBitmap(int card, int skin, int size) {
		
		// Folds card numbers above 13 onto 1..13, e.g. 27 becomes 1 and 26 becomes 13. Java's %
		// keeps the sign of its left operand, so card must be at least 1, and skin and size
		// non-negative, for the key and the drawing to stay in range.
		card = 1 + (card - 1) % 13;
		skin %= 4;
		size %= 4;
		// Bits 0-3 hold card - 1 (0..12), bits 4-5 hold skin and bits 6-7 hold size, so keys run
		// 0..255 without collisions. For example, card 13, skin 2, size 1 gives 12 + 32 + 64 =
		// 108.
		int key = -1 + card + (skin << 4) + (size << 6);
		// A hit returns the same Bitmap object stored earlier, so every caller asking for this key
		// shares it.
		Bitmap bitmap = (Bitmap) cache.get(key);
		// Later requests for this key get this same object, so callers must not draw into it or
		// recycle it.
		if (bitmap != null) return bitmap;
		// Each miss allocates a fresh bitmap at 4 bytes per pixel. At 176 × 271 that is about 191
		// KB; at 529 × 814 it is about 1.7 MB per cached entry.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		// drawTile leaves the shared paint in FILL style. The stamp circles and drawShape below
		// rely on that.
		drawTile(canvas, card, skin);
		
		// Draw a round stamp with the second suit symbol.
		if (skin != size) {
			// Stamp center and radii are given in scale-1 units. At scale 1.5 the center is
			// (142.5, 135), the dark disc has radius 84 and the light one 81, leaving a 3-pixel
			// ring.
			float cx = 95.0f * scale, cy = 90.0f * scale;
			// Stamp colours are remapped on each draw, so a renderer built with other channel
			// scales tints the stamp the same way as the face.
			paint.setColor(remapColor(0xFF3E3E3E));
			canvas.drawCircle(cx, cy, scale * 56.0f, paint);
			paint.setColor(remapColor(0xFFFCFCE0));
			canvas.drawCircle(cx, cy, scale * 54.0f, paint);
			// Each text baseline is a single cubic curve in scale-1 units. The first arcs above
			// the stamp centre at (95, 90), and the second below it.
			Path path = new Path();
			path.moveTo(55.9351f * scale, 71.25f * scale);
			path.cubicTo(65.7381f * scale, 50.2273f * scale, 90.7273f * scale, 41.1321f * scale, 111.75f * scale, 50.9351f * scale);
			// A separate TextPaint, so the text settings never touch the shared paint.
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(remapColor(0xFF3E3E3E));
			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(18.0f * scale);
			// With CENTER alignment and hOffset 0, the text centres on the curve's midpoint. A
			// positive vOffset moves it 9 × scale pixels to the downward side of the path's
			// direction.
			canvas.drawTextOnPath("+ 1915 +", path, 0.0f, 9.0f * scale, textPaint);
			path.reset();
			path.moveTo(76.25f * scale, 127.065f * scale);
			path.cubicTo(97.2727f * scale, 136.868f * scale, 122.262f * scale, 127.773f * scale, 132.065f * scale, 106.75f * scale);
			// The lower curve also runs left to right, so its text reads the same way round, here
			// with an offset of 8 × scale.
			canvas.drawTextOnPath("+ 1915 +", path, 0.0f, 8.0f * scale, textPaint);
			path.reset();
			// Pre-operations apply to points in reverse order. The symbol is shifted so its
			// 88-unit box is centered on (44, 44), then scaled, turned by -20 degrees and moved to
			// the stamp center.
			matrix.setTranslate(cx, cy);
			matrix.preRotate(-20.f);
			// Suits 0 and 3 get a smaller factor than suits 1 and 2, the same split pipScale uses
			// in drawTile.
			float symbolScale = size == 3 || size == 0 ? 0.75f : 0.8f;
			symbolScale *= scale;
			matrix.preScale(symbolScale, symbolScale);
			matrix.preTranslate(-44, -44);
			// drawShape transforms and then resets scratchPath, so the stamp leaves it empty for
			// the next call.
			drawShape(canvas, matrix, size);
		}

		// The key was absent above, so this adds a new entry. SparseArray.append falls back to put
		// when keys arrive out of order.
		cache.append(key, bitmap);
		return bitmap;
	}

	@Override
	protected Bitmap loadBitmap(int id) {
		// Every bitmap of this skin is built in renderBitmap, so there is nothing to load and
		// callers get null.
		return null;
	}

	@Override
	public int getSizeFor(int index) {
		
		// Index order matches drawShape's suit order 0..3; any other index gives -1.
		switch (index) {
		case 0: return R.string.hearts;
		case 1: return R.string.spades;
		case 2: return R.string.diamonds;
		case 3: return R.string.clubs;
		default: return -1;
		}
	}

	@Override
	public void drawCard(int sId, Canvas canvas, RectF rect, Paint paint) {
		
		// The symbol box comes out at 1.1 × the shorter side of rect: a 100 × 60 rect gives size
		// 33 and a 66-pixel box.
		drawSymbol(canvas, rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) * 0.55f, sId);
	}

	@Override
	public String getName() { return "vtl"; }

	@Override
	public void onLayout(ResourceCache resourceCache, int[] sizes) {
		// Labels are read once per instance and split on '|'. The bar is escaped because split
		// takes a regex, and a bare | would split between every character. Until this runs, labels
		// is null and values 11 and 12 get their default glyphs; bitmaps cached before then keep
		// them. Once set, the string needs at least two parts, because value 12 reads labels[1].
		if (labels == null) {
			String text = ResourceCache.getInstance().getString(R.string.face_labels);
			labels = text.split("\\|");
		}
	}
	
	/**
	 * Draws the card face: frame, value glyph, corner pip, pips and face artwork.
	 */
	void drawTile(Canvas canvas, int value, int suit) {
		
		// Tile center and half-extents of its frame.
		final float w = width * 0.5f;
		final float h = height * 0.5f;
		float bW = strokeWidth;
		float bH = strokeWidth;
		// The frame is inset by half the stroke width on each side. Width 352 and stroke 8 give dx
		// 172, so the frame edges fall at x = 4 and x = 348.
		float dx = (width - bW) * 0.5f;
		// The same inset applies vertically: height 542 and stroke 8 give dy 267, putting the
		// frame edges at y = 4 and y = 538.
		float dy = (height - bH) * 0.5f;
		
		float scale = this.scale;
		// Frame corner radius in pixels, 29 design units scaled; for example, 14.5 at scale 0.5.
		float tileR = 29 * scale;
		
		// Draw the tile shape.
		int color = remapColor(0xFFFCFCE0);
		paint.setAntiAlias(true);
		// Black at alpha 0xAF, that is 175 / 255 ≈ 69 percent, so the border is slightly
		// translucent over whatever lies under the bitmap.
		paint.setColor(0xAF000000);
		paint.setStyle(Paint.Style.STROKE);
		// min(stroke - 1, 0.44 × stroke) gives 1.76, 2.64, 3.52 and 5.28 pixels for the four
		// sizes. The stroke is drawn before the fill of the same rectangle, so the fill covers its
		// inner half and only the outer half shows as a border. The border color is not remapped,
		// so channel scaling leaves it unchanged.
		paint.setStrokeWidth(Math.min(strokeWidth - 1, strokeWidth * 0.44f));
		canvas.drawRoundRect(new RectF(w - dx, h - dy, w + dx, h + dy), tileR, tileR, paint);
		// The same background colour is reused later for the light inner strip of the face-card
		// band.
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(w - dx, h - dy, w + dx, h + dy), tileR, tileR, paint);

		// Tile design space is 350 × 540 units centered at (175, 270). Points are shifted to that
		// center, scaled, then moved to the bitmap center. At scale 0.5 and width 176, design x 24
		// lands at (24 - 175) × 0.5 + 88 = 12.5.
		Matrix tileMatrix = new Matrix();
		tileMatrix.setTranslate(w, h);
		tileMatrix.preScale(scale, scale);
		tileMatrix.preTranslate(-175, -270);
		// The same transform turned half around, for the mirrored copy.
		Matrix mirrorMatrix = new Matrix(tileMatrix);
		// The mirror turns design points half around the tile center (175, 270) before the tile
		// transform, so (24, 74) lands on (326, 466). Anything the painter draws in the top-left
		// corner also appears upside down in the bottom-right.
		mirrorMatrix.preRotate(180.0f, 175, 270);
		// The painter stores these same colorOffset and colorScale arrays, not copies. Its
		// packColor must stay identical to this class's packColor so painter colors match paint
		// colors.
		PathPainter pathPainter = new PathPainter(canvas, tileMatrix, mirrorMatrix, colorOffset, colorScale);
		// Mirroring is on for every painter draw in this method, so the face art, value glyph,
		// corner pip and ornaments all appear twice.
		pathPainter.mirrored = true;
		// Panel fill colour, remapped like every fixed colour here except the border.
		paint.setColor(remapColor(0xFFFEFCAA));
		// One local Path is rebuilt for each shape below and reset after each draw. The painter
		// transforms into its own scratch path, so this path stays in design units until it is
		// reset.
		Path path = new Path();
		// Even-odd fill. Path.reset() keeps the fill type, so every later shape built in this path
		// also fills even-odd, and inner subpaths cut holes, as in the glyphs for 6, 8, 9 and 10.
		path.setFillType(Path.FillType.EVEN_ODD);
		// Panel outline with notched top-left and bottom-right corners. It maps onto itself under
		// a half turn, so it is drawn directly with the tile transform. It is filled first and
		// then stroked with the same path, so the outline sits on top.
		path.moveTo(41, 516);
		// The corners at (24, 516) and (326, 24) are rounded with radius 17. Each notch is a short
		// straight run plus a 17-unit curve: (29, 74) to (46, 57) at top-left, and its half-turned
		// twin (321, 466) to (304, 483) at bottom-right.
		path.cubicTo(31.6112f, 516, 24, 508.389f, 24, 499);
		path.lineTo(24, 74);
		path.lineTo(29, 74);
		path.cubicTo(38.3888f, 74, 46, 66.3888f, 46, 57);
		path.lineTo(46, 24);
		path.lineTo(309, 24);
		path.cubicTo(318.389f, 24, 326, 31.6112f, 326, 41);
		path.lineTo(326, 466);
		path.lineTo(321, 466);
		path.cubicTo(311.611f, 466, 304, 473.611f, 304, 483);
		path.lineTo(304, 516);
		path.cubicTo(304, 516, 41, 516, 41, 516);
		path.close();
		// Transformed in place, because this outline is drawn only through the tile matrix.
		path.transform(tileMatrix);
		// Filled with the shared paint, which is still in FILL style from the background draw.
		canvas.drawPath(path, paint);
		// A stroke of 2 × scale pixels keeps the outline 2 design units thick at every size. Half
		// of it falls outside the fill's edge.
		paint.setStrokeWidth(2 * scale);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(remapColor(0xFF3E3E3E));
		canvas.drawPath(path, paint);
		path.reset();
		// Back to FILL: the band below and drawShape in the pip loop draw with this paint and set
		// no style of their own.
		paint.setStyle(Paint.Style.FILL);
		// Aces, jacks, queens and kings get suit artwork; other values, or a suit outside 0..3,
		// get none.
		boolean faced = value >= 11 || value == 1;
		if (faced) {
			// Ace and face card artwork of the suit.
			switch (suit) {
			case 0:
				switch(value) {
				// SpadeFaces, DiamondFaces and ClubFaces extend HeartFaces with empty bodies, so
				// all four suit cases run the same static methods.
				case 1: HeartFaces.drawAce(pathPainter); break;
				case 11: HeartFaces.drawJack(pathPainter); break;
				case 12: HeartFaces.drawQueen(pathPainter); break;
				case 13: HeartFaces.drawKing(pathPainter); break;
				}
				break;
			case 1:
				switch(value) {
				case 1: SpadeFaces.drawAce(pathPainter); break;
				case 11: SpadeFaces.drawJack(pathPainter); break;
				case 12: SpadeFaces.drawQueen(pathPainter); break;
				case 13: SpadeFaces.drawKing(pathPainter); break;
				}
				break;
			case 2:
				switch(value) {
				case 1: DiamondFaces.drawAce(pathPainter); break;
				case 11: DiamondFaces.drawJack(pathPainter); break;
				case 12: DiamondFaces.drawQueen(pathPainter); break;
				case 13: DiamondFaces.drawKing(pathPainter); break;
				}
				break;
			case 3:
				switch(value) {
				case 1: ClubFaces.drawAce(pathPainter); break;
				case 11: ClubFaces.drawJack(pathPainter); break;
				case 12: ClubFaces.drawQueen(pathPainter); break;
				case 13: ClubFaces.drawKing(pathPainter); break;
				}
				break;
			}
		}
				
		// Diagonal band across face cards.
		if (value == 11 || value == 12 || value == 13) {
			// This band maps onto itself under a half turn about (175, 270): (23, 332) goes to
			// (327, 208) and (327, 192) to (23, 348). That is why it is drawn once, with the tile
			// transform only. It comes after the face artwork and covers it.
			path.moveTo(23, 332);
			path.lineTo(327, 192);
			path.lineTo(327, 208);
			path.lineTo(23, 348);
			path.close();
			// Transformed in place, since the band is drawn only once.
			path.transform(tileMatrix);
			paint.setColor(remapColor(0xFF3E3E3E));
			canvas.drawPath(path, paint);
			path.reset();
			// The inner strip sits 2 units inside the dark strip at both ends, 12 units tall
			// against 16, and takes the card background colour.
			path.moveTo(23, 334);
			path.lineTo(327, 194);
			path.lineTo(327, 206);
			path.lineTo(23, 346);
			path.close();
			path.transform(tileMatrix);
			paint.setColor(color);
			canvas.drawPath(path, paint);
			path.reset();
		}
		
		// Value glyph in the corner.
		pathPainter.mirrored = true;
		// hasGlyph stays true for values 1..13; only the default case clears it.
		boolean hasGlyph = true;
		// The glyph paths sit in the top-left corner of the design space, roughly x 10..48 and y
		// 15..46. The painter's half turn copies each point to (350 − x, 540 − y); for example,
		// (27, 30) lands on (323, 510).
		switch (value) {
		case 1:
			path.moveTo(32.7500f, 20.6250f);
			path.lineTo(32.9775f, 33.6338f);
			path.cubicTo(34.1601f, 34.0042f, 34.2244f, 34.5014f, 33.0029f, 35.0957f);
			path.lineTo(33.0625f, 38.5000f);
			path.cubicTo(33.0625f, 38.5000f, 34.7500f, 39.8125f, 36.8750f, 39.7500f);
			path.cubicTo(36.8750f, 39.7500f, 35.4375f, 42.1250f, 32.9375f, 43.4375f);
			path.cubicTo(32.9375f, 43.4375f, 29.6250f, 43.2500f, 29.3125f, 40.0000f);
			path.lineTo(29.2988f, 35.7432f);
			path.cubicTo(27.4597f, 35.7169f, 25.3718f, 35.3830f, 23.5752f, 34.8311f);
			path.cubicTo(22.5572f, 36.3446f, 21.4706f, 37.9386f, 20.3125f, 39.5625f);
			path.cubicTo(18.7879f, 41.7003f, 16.7500f, 41.8125f, 16.7500f, 41.8125f);
			path.cubicTo(18.3088f, 39.6782f, 20.1394f, 36.9046f, 21.6973f, 34.1270f);
			path.cubicTo(21.0013f, 33.8298f, 20.4009f, 33.5442f, 19.9746f, 33.2363f);
			path.lineTo(21.9192f, 28.8165f);
			path.cubicTo(22.3540f, 29.2514f, 22.9838f, 29.6649f, 23.7021f, 30.0977f);
			path.cubicTo(25.0128f, 27.1757f, 25.7052f, 24.6640f, 25.0000f, 23.4375f);
			path.cubicTo(23.5625f, 20.9375f, 20.1250f, 21.1875f, 19.1250f, 22.3125f);
			path.cubicTo(19.1250f, 22.3125f, 19.0491f, 19.2249f, 20.8750f, 18.1875f);
			path.cubicTo(23.6250f, 16.6250f, 25.8125f, 16.9375f, 28.3125f, 20.8750f);
			path.cubicTo(29.8068f, 23.2285f, 28.5232f, 26.8702f, 25.9092f, 31.2646f);
			path.lineTo(29.2891f, 32.6533f);
			path.lineTo(29.2500f, 20.3750f);
			path.cubicTo(29.2500f, 20.3750f, 28.6875f, 19.1250f, 27.6875f, 18.1250f);
			path.cubicTo(27.6875f, 18.1250f, 31.8750f, 18.8125f, 35.1875f, 16.5625f);
			path.cubicTo(35.1875f, 16.5625f, 32.7500f, 20.6250f, 32.7500f, 20.6250f); 
			break;
		case 2:
			path.moveTo(35.5914f, 39.7882f);
			path.cubicTo(35.5914f, 39.7882f, 34.2244f, 41.8507f, 32.6544f, 43.2882f);
			path.cubicTo(30.9330f, 44.8643f, 26.1720f, 38.6806f, 20.0631f, 42.0280f);
			path.cubicTo(14.2449f, 45.2161f, 17.5882f, 41.1091f, 20.7702f, 38.9786f);
			path.cubicTo(23.2589f, 37.3123f, 29.9956f, 35.1768f, 35.5914f, 39.7882f);
			path.close();
			path.moveTo(32.2601f, 18.7380f);
			path.cubicTo(38.1818f, 23.4244f, 34.1604f, 29.0345f, 24.2614f, 36.3712f);
			path.cubicTo(20.2823f, 39.3203f, 18.2513f, 40.3928f, 18.2513f, 40.3928f);
			path.cubicTo(18.6932f, 36.1944f, 29.1666f, 31.8173f, 30.4040f, 26.5161f);
			path.cubicTo(31.1107f, 23.4886f, 25.9406f, 19.0916f, 22.3611f, 22.3619f);
			path.cubicTo(19.2180f, 25.2335f, 19.0025f, 23.3783f, 19.0025f, 23.3783f);
			path.cubicTo(20.2841f, 16.9702f, 27.8103f, 15.2164f, 32.2601f, 18.7380f);
			break;
		case 3:
			path.moveTo(19.875f, 20.25f);
			path.cubicTo(21.5625f, 15.3125f, 28.0313f, 14.5f, 31.5625f, 17.125f);
			path.cubicTo(34.7556f, 19.4986f, 36.5625f, 25.3125f, 31.1563f, 28.2813f);
			path.cubicTo(31.1563f, 28.2813f, 38.2464f, 33.3354f, 34.8674f, 38.4041f);
			path.cubicTo(30.8901f, 44.3702f, 24.774f, 45.0492f, 20.4167f, 41.5419f);
			path.cubicTo(17.7962f, 39.4326f, 18.649f, 33.9848f, 18.649f, 33.9848f);
			path.cubicTo(24.1559f, 39.9357f, 30.085f, 40.6939f, 31.774f, 38.7577f);
			path.cubicTo(33.5859f, 36.6806f, 31.0228f, 32.7915f, 26.3438f, 29.4375f);
			path.cubicTo(26.3438f, 29.4375f, 28.5758f, 28.61f, 30.6692f, 26.737f);
			path.cubicTo(33.0442f, 24.612f, 31.1295f, 22.2846f, 29.375f, 20.9688f);
			path.cubicTo(26.0f, 18.4375f, 21.1563f, 16.6563f, 23.8125f, 24.2188f);
			path.cubicTo(23.8125f, 24.2188f, 17.7316f, 26.5215f, 19.875f, 20.25f);
			break;
		case 4:
			path.moveTo(21.5f, 17.4375f);
			path.cubicTo(20.4394f, 24.0223f, 18.3018f, 33.8081f, 18.3018f, 33.8081f);
			path.cubicTo(21.793f, 33.1894f, 25.5625f, 33.25f, 25.5625f, 33.25f);
			path.cubicTo(24.75f, 36.125f, 24.0467f, 43.398f, 24.0467f, 43.398f);
			path.lineTo(29.0846f, 43.5748f);
			path.cubicTo(29.0846f, 43.5748f, 28.7715f, 36.4244f, 29.125f, 33.375f);
			path.cubicTo(29.125f, 33.375f, 32.0013f, 34.1617f, 33.4154f, 34.7804f);
			path.cubicTo(34.4681f, 35.241f, 35.2159f, 30.7374f, 34.1667f, 30.582f);
			path.cubicTo(32.9735f, 30.4052f, 28.875f, 29.9375f, 28.875f, 29.9375f);
			path.cubicTo(28.7866f, 28.3907f, 29.0625f, 26.5f, 29.0625f, 26.5f);
			path.cubicTo(27.339f, 27.5606f, 26.5f, 30.0f, 26.5f, 30.0f);
			path.cubicTo(23.8927f, 29.6023f, 21.0f, 30.8125f, 21.0f, 30.8125f);
			path.cubicTo(24.1875f, 27.125f, 25.3886f, 23.4012f, 26.1875f, 17.375f);
			path.cubicTo(26.1875f, 17.375f, 21.5f, 17.4375f, 21.5f, 17.4375f);
			break;
		case 5:
			path.moveTo(20.4609f, 17.1471f);
			path.cubicTo(20.8144f, 22.3177f, 18.8258f, 31.2448f, 18.8258f, 31.2448f);
			path.cubicTo(22.75f, 28.4375f, 25.2188f, 29.6563f, 29.2551f, 33.3246f);
			path.cubicTo(34.6235f, 38.2037f, 31.0227f, 43.9319f, 20.2399f, 35.1338f);
			path.cubicTo(19.1985f, 34.2841f, 17.1863f, 38.4912f, 19.1793f, 40.4845f);
			path.cubicTo(22.7147f, 44.0203f, 29.3435f, 44.3738f, 31.9066f, 41.8104f);
			path.cubicTo(33.9841f, 39.7327f, 36.5065f, 31.7276f, 32.0391f, 28.6816f);
			path.cubicTo(27.3106f, 25.4576f, 22.9798f, 27.4883f, 22.9798f, 27.4883f);
			path.cubicTo(23.3775f, 24.7925f, 23.4659f, 21.1687f, 23.4659f, 21.1687f);
			path.cubicTo(25.8965f, 23.7761f, 30.4047f, 24.8191f, 33.4533f, 23.29f);
			path.cubicTo(34.6907f, 22.6694f, 35.221f, 17.8542f, 35.221f, 17.8542f);
			path.cubicTo(29.1667f, 21.5208f, 20.4609f, 17.1471f, 20.4609f, 17.1471f);
			break;
		case 6:
			path.moveTo(19.3743f, 38.8948f);
			path.cubicTo(16.375f, 30.625f, 19.2192f, 24.4064f, 20.6875f, 21.4375f);
			path.cubicTo(24.8504f, 13.0205f, 31.1048f, 15.0814f, 34.625f, 19.0625f);
			path.cubicTo(36.9256f, 21.6644f, 33.625f, 24.4375f, 33.625f, 24.4375f);
			path.cubicTo(28.625f, 21.0625f, 27.947f, 16.3989f, 24.5f, 19.625f);
			path.cubicTo(22.7144f, 21.2962f, 23.1566f, 25.8974f, 22.5663f, 30.3588f);
			path.cubicTo(22.5663f, 30.3588f, 27.4655f, 23.3073f, 34.0721f, 30.6557f);
			path.cubicTo(36.6466f, 33.5193f, 35.5345f, 38.8919f, 33.1813f, 41.7155f);
			path.cubicTo(31.3255f, 43.9423f, 22.0347f, 46.23f, 19.3743f, 38.8948f);
			path.close();
			path.moveTo(32.5875f, 37.1876f);
			path.cubicTo(32.2125f, 35.1251f, 28.6769f, 30.7739f, 26.2942f, 30.9354f);
			path.cubicTo(23.6869f, 31.1122f, 20.799f, 32.7429f, 24.8359f, 37.7412f);
			path.cubicTo(29.476f, 43.4864f, 32.9998f, 39.4553f, 32.5875f, 37.1876f);
			break;
		case 7:
			path.moveTo(18.5164f, 23.1574f);
			path.cubicTo(20.1414f, 19.3449f, 23.2176f, 15.4597f, 27.2664f, 16.7935f);
			path.cubicTo(31.0227f, 18.0309f, 33.6301f, 18.7823f, 37.1654f, 17.0587f);
			path.cubicTo(37.1654f, 17.0587f, 31.4959f, 21.5106f, 30.5366f, 25.6764f);
			path.cubicTo(27.9804f, 36.7772f, 29.1888f, 41.1228f, 32.5013f, 38.3103f);
			path.cubicTo(32.5013f, 38.3103f, 32.1325f, 42.6364f, 29.3138f, 42.6228f);
			path.cubicTo(25.101f, 42.6025f, 22.0075f, 36.5038f, 27.178f, 27.4441f);
			path.cubicTo(29.2994f, 23.727f, 30.5808f, 21.5222f, 30.5808f, 21.5222f);
			path.cubicTo(28.9192f, 22.4508f, 27.9293f, 21.8316f, 25.4104f, 21.1245f);
			path.cubicTo(22.6751f, 20.3567f, 18.5164f, 23.1574f, 18.5164f, 23.1574f);
			break;
		case 8:
			path.moveTo(20.8586f, 42.164f);
			path.cubicTo(16.2683f, 38.5603f, 17.5442f, 31.7751f, 22.6263f, 28.6816f);
			path.cubicTo(22.6263f, 28.6816f, 18.9589f, 27.0028f, 19.3125f, 22.1875f);
			path.cubicTo(19.7333f, 16.4566f, 28.6629f, 15.244f, 33.4091f, 19.5351f);
			path.cubicTo(37.2476f, 23.0056f, 34.4688f, 27.7456f, 31.1111f, 29.5237f);
			path.cubicTo(31.1111f, 29.5237f, 35.9142f, 32.8986f, 35.2652f, 37.4791f);
			path.cubicTo(34.5581f, 42.4699f, 25.1875f, 45.5625f, 20.8586f, 42.164f);
			path.close();
			path.moveTo(22.0076f, 31.5099f);
			path.cubicTo(24.834f, 29.7291f, 32.3826f, 34.8384f, 31.0669f, 38.7577f);
			path.cubicTo(30.1213f, 41.5746f, 26.6471f, 40.3032f, 23.7753f, 37.918f);
			path.cubicTo(21.2586f, 35.8277f, 19.269f, 33.2354f, 22.0076f, 31.5099f);
			path.close();
			path.moveTo(22.5379f, 22.0101f);
			path.cubicTo(22.8031f, 24.0872f, 28.1136f, 28.9846f, 31.0227f, 27.137f);
			path.cubicTo(32.888f, 25.9523f, 31.5192f, 23.4648f, 29.0783f, 21.3914f);
			path.cubicTo(25.9634f, 18.7455f, 22.2237f, 19.5487f, 22.5379f, 22.0101f);
			break;
		case 9:
			path.moveTo(33.6875f, 19.6875f);
			path.cubicTo(36.4375f, 23.9375f, 34.7809f, 34.8436f, 33.3125f, 37.8125f);
			path.cubicTo(29.1496f, 46.2295f, 23.1414f, 45.1728f, 19.6212f, 41.1917f);
			path.cubicTo(17.3206f, 38.5899f, 19.2386f, 34.1616f, 19.2386f, 34.1616f);
			path.cubicTo(22.8623f, 38.4042f, 27.0182f, 43.0886f, 29.25f, 38.625f);
			path.cubicTo(30.3438f, 36.4375f, 30.7813f, 31.0625f, 30.7813f, 27.9375f);
			path.cubicTo(30.7813f, 27.9375f, 27.75f, 34.375f, 19.625f, 27.6875f);
			path.cubicTo(16.6518f, 25.2404f, 18.8125f, 19.25f, 20.625f, 17.6875f);
			path.cubicTo(22.4375f, 16.125f, 30.1189f, 14.1725f, 33.6875f, 19.6875f);
			path.close();
			path.moveTo(21.25f, 21.9375f);
			path.cubicTo(21.625f, 24.0f, 25.5625f, 27.1875f, 27.9375f, 26.9375f);
			path.cubicTo(30.3003f, 26.6888f, 31.8125f, 23.8125f, 28.0625f, 20.8125f);
			path.cubicTo(23.7486f, 17.3614f, 20.8377f, 19.6698f, 21.25f, 21.9375f);
			break;
		case 10:
			path.moveTo(22.7832f, 38.168f);
			path.cubicTo(23.8886f, 38.4871f, 25.1234f, 39.1786f, 26.4879f, 40.5882f);
			path.cubicTo(26.4879f, 40.5882f, 25.1759f, 42.7132f, 23.5509f, 44.0882f);
			path.cubicTo(21.9259f, 45.4632f, 21.8468f, 39.6158f, 15.7379f, 42.9632f);
			path.cubicTo(9.91972f, 46.1513f, 13.7439f, 41.9687f, 16.9259f, 39.8382f);
			path.cubicTo(17.634f, 39.3641f, 18.386f, 38.9011f, 19.1729f, 38.5303f);
			path.cubicTo(19.29f, 33.9509f, 19.3561f, 23.5551f, 19.3561f, 23.5551f);
			path.cubicTo(19.4161f, 21.2128f, 13.6705f, 23.9723f, 13.6705f, 23.9723f);
			path.cubicTo(15.9685f, 20.0833f, 19.1343f, 17.3161f, 20.7261f, 17.1471f);
			path.cubicTo(21.6365f, 17.0505f, 24.108f, 17.0348f, 24.108f, 17.0348f);
			path.cubicTo(22.4984f, 18.4367f, 22.7143f, 32.6175f, 22.7832f, 38.168f);
			path.close();
			path.moveTo(36.5026f, 19.0047f);
			path.cubicTo(38.441f, 22.1771f, 38.5679f, 39.0395f, 36.6351f, 41.8512f);
			path.cubicTo(34.6907f, 44.6798f, 28.9899f, 44.7683f, 27.1338f, 41.4093f);
			path.cubicTo(25.2777f, 38.0503f, 25.2638f, 22.4215f, 26.9571f, 19.6235f);
			path.cubicTo(28.9899f, 16.2645f, 34.5582f, 15.8225f, 36.5026f, 19.0047f);
			path.close();
			path.moveTo(33.0455f, 22.6598f);
			path.cubicTo(34.9211f, 27.2211f, 34.5581f, 35.5754f, 34.5581f, 39.0228f);
			path.cubicTo(34.5581f, 42.5597f, 31.2746f, 40.1913f, 29.9621f, 36.5038f);
			path.cubicTo(28.5035f, 32.4057f, 28.9016f, 25.3701f, 28.9016f, 21.7449f);
			path.cubicTo(28.9016f, 17.5904f, 31.924f, 19.9324f, 33.0455f, 22.6598f);
			break;
		case 11:
			// labels[0] equal to "B" picks the alternative glyph for 11; otherwise the default one
			// is drawn.
			if (labels != null && labels[0].equals("B")) {
				path.moveTo(12.2813f, 43.9688f);
				path.cubicTo(19.1932f, 38.6128f, 27.1919f, 44.274f, 27.1919f, 44.274f);
				path.cubicTo(28.7386f, 42.767f, 30.6831f, 41.5296f, 30.6831f, 41.5296f);
				path.cubicTo(47.5202f, 36.4069f, 32.6875f, 26.6875f, 32.6875f, 26.6875f);
				path.cubicTo(39.8308f, 22.2639f, 32.3182f, 18.1977f, 24.7172f, 22.7916f);
				path.cubicTo(24.7172f, 22.7916f, 22.1982f, 21.1122f, 20.7399f, 19.0817f);
				path.cubicTo(20.7399f, 19.0817f, 18.87f, 20.8732f, 14.995f, 22.217f);
				path.cubicTo(14.995f, 22.217f, 17.5313f, 22.0313f, 19.8125f, 24.5f);
				path.lineTo(19.875f, 38.7188f);
				path.cubicTo(14.5313f, 40.9063f, 12.2813f, 43.9688f, 12.2813f, 43.9688f);
				path.close();
				path.moveTo(23.625f, 38.25f);
				path.cubicTo(26.75f, 37.9375f, 30.2412f, 40.6899f, 30.2412f, 40.6899f);
				path.cubicTo(39.2122f, 35.917f, 28.4293f, 29.8625f, 28.4293f, 29.8625f);
				path.cubicTo(27.0594f, 30.5696f, 24.452f, 31.807f, 24.452f, 31.807f);
				path.cubicTo(24.6875f, 37.6875f, 23.625f, 38.25f, 23.625f, 38.25f);
				path.close();
				path.moveTo(24.625f, 29.6875f);
				path.cubicTo(28.4375f, 27.75f, 30.8125f, 28.1875f, 30.9375f, 25.25f);
				path.cubicTo(31.0127f, 23.4838f, 28.0f, 22.0625f, 24.8125f, 24.25f);
				path.cubicTo(24.8125f, 24.25f, 24.625f, 29.6875f, 24.625f, 29.6875f);
			} else {
				path.moveTo(33.3207f, 18.2077f);
				path.cubicTo(37.5741f, 15.877f, 36.2036f, 17.8312f, 33.9004f, 19.8662f);
				path.lineTo(34.0313f, 36.6465f);
				path.lineTo(35.0884f, 35.9735f);
				path.cubicTo(39.8602f, 32.7272f, 35.539f, 37.3528f, 33.5859f, 40.1277f);
				path.cubicTo(30.846f, 44.0203f, 18.9141f, 45.0331f, 15.9091f, 37.7443f);
				path.cubicTo(15.9091f, 37.7443f, 17.75f, 36.25f, 19.375f, 34.875f);
				path.cubicTo(20.7385f, 33.7213f, 22.4943f, 40.9299f, 30.0508f, 38.5156f);
				path.lineTo(29.9688f, 22.5928f);
				path.cubicTo(27.1352f, 23.8425f, 22.423f, 24.2601f, 18.7683f, 20.4848f);
				path.cubicTo(18.7683f, 20.4848f, 19.2058f, 18.4848f, 20.8308f, 17.1098f);
				path.cubicTo(22.4558f, 15.7348f, 27.2118f, 21.5551f, 33.3207f, 18.2077f);
			}
			break;
		case 12:
			if (labels != null && labels[1].equals("D")) {
				path.moveTo(16.3156f, 25.013f);
				path.cubicTo(23.9166f, 20.7233f, 28.9444f, 23.3643f, 28.9444f, 23.3643f);
				path.cubicTo(21.9444f, 28.2393f, 18.6006f, 30.2081f, 21.2209f, 30.004f);
				path.lineTo(24.1376f, 28.3246f);
				path.lineTo(24.1944f, 35.6768f);
				path.cubicTo(13.6262f, 42.5656f, 13.4444f, 43.3018f, 15.7569f, 43.2081f);
				path.lineTo(21.2257f, 39.8643f);
				path.cubicTo(26.4709f, 41.9838f, 30.4444f, 43.8018f, 30.4444f, 43.8018f);
				path.cubicTo(37.0492f, 37.6572f, 43.1319f, 29.8018f, 38.1944f, 22.5518f);
				path.cubicTo(33.1224f, 15.1043f, 22.9444f, 18.5518f, 22.9444f, 18.5518f);
				path.cubicTo(15.0382f, 24.708f, 14.9402f, 25.7892f, 16.3156f, 25.013f);
				path.close();
				path.moveTo(32.7108f, 39.594f);
				path.cubicTo(38.1464f, 34.1582f, 36.1944f, 26.0518f, 30.5069f, 23.6768f);
				path.lineTo(28.7777f, 24.9217f);
				path.lineTo(29.0871f, 32.0811f);
				path.lineTo(30.6944f, 32.5518f);
				path.lineTo(25.1319f, 36.7393f);
				path.cubicTo(27.6067f, 37.4906f, 32.7108f, 39.594f, 32.7108f, 39.594f);
			} else {
				path.moveTo(35.9365f, 37.5625f);
				path.lineTo(35.8027f, 37.7305f);
				path.cubicTo(37.0058f, 39.397f, 37.9783f, 41.3678f, 37.375f, 43.375f);
				path.lineTo(32.7904f, 45.523f);
				path.cubicTo(33.5715f, 44.012f, 33.5187f, 42.2711f, 32.9824f, 40.5986f);
				path.cubicTo(31.9336f, 41.3175f, 30.477f, 41.924f, 27.125f, 42.825f);
				path.cubicTo(15.3125f, 46.0f, 13.0f, 29.625f, 18.5625f, 23.0f);
				path.cubicTo(21.2675f, 19.7783f, 20.7452f, 19.4342f, 27.375f, 17.7505f);
				path.cubicTo(39.1875f, 14.7505f, 41.499f, 30.9375f, 35.9365f, 37.5625f);
				path.close();
				path.moveTo(34.9375f, 35.5625f);
				path.lineTo(34.5957f, 36.2217f);
				path.cubicTo(33.6668f, 35.2308f, 32.8251f, 34.4434f, 32.375f, 34.125f);
				path.lineTo(28.4331f, 33.9071f);
				path.cubicTo(29.5117f, 34.8133f, 31.0119f, 36.6637f, 32.0879f, 38.7607f);
				path.cubicTo(31.522f, 38.9744f, 30.7937f, 39.2092f, 29.7854f, 39.4238f);
				path.cubicTo(21.4773f, 41.1917f, 16.2734f, 30.4272f, 19.25f, 24.9375f);
				path.cubicTo(21.2333f, 21.2798f, 22.2437f, 20.9717f, 25.0f, 20.375f);
				path.cubicTo(31.0625f, 19.0625f, 38.813f, 28.7495f, 34.9375f, 35.5625f);
			}
			break;
		case 13:
			path.moveTo(22.8438f, 17.9375f);
			path.lineTo(22.8438f, 24.875f);
			path.cubicTo(22.8438f, 24.875f, 29.7813f, 19.5f, 33.3125f, 17.4063f);
			path.cubicTo(33.3125f, 17.4063f, 35.0625f, 20.4375f, 38.875f, 20.9375f);
			path.cubicTo(38.875f, 20.9375f, 36.8131f, 22.5934f, 34.25f, 23.875f);
			path.lineTo(30.6563f, 21.4375f);
			path.cubicTo(28.3125f, 23.25f, 22.875f, 27.375f, 22.875f, 27.375f);
			path.lineTo(22.875f, 29.625f);
			path.cubicTo(25.4375f, 29.75f, 28.3125f, 29.5f, 28.3125f, 29.5f);
			path.cubicTo(32.1572f, 35.1568f, 35.233f, 39.3813f, 38.8125f, 40.0f);
			path.cubicTo(38.8125f, 40.0f, 36.4817f, 41.6205f, 32.5625f, 43.0f);
			path.cubicTo(32.5625f, 43.0f, 25.257f, 32.686f, 22.9375f, 31.0625f);
			path.lineTo(23.0f, 38.6875f);
			path.cubicTo(25.2778f, 40.4812f, 29.0f, 40.4375f, 29.0f, 40.4375f);
			path.cubicTo(26.5694f, 41.8517f, 23.4375f, 44.75f, 23.4375f, 44.75f);
			path.cubicTo(20.8125f, 42.125f, 15.75f, 40.875f, 15.75f, 40.875f);
			path.cubicTo(17.0f, 39.625f, 19.0657f, 36.8035f, 19.0657f, 36.8035f);
			path.lineTo(18.9688f, 19.6563f);
			path.lineTo(16.2188f, 20.6875f);
			path.lineTo(16.1563f, 19.2188f);
			path.lineTo(24.875f, 15.6875f);
			path.lineTo(24.75f, 17.3125f);
			path.cubicTo(24.75f, 17.3125f, 22.8438f, 17.9375f, 22.8438f, 17.9375f);
			break;
		default:
			hasGlyph = false;
			break;
		}
		// Each glyph leaves its last subpath open, and closing it here covers every case. Values
		// outside 1..13 skip the draw.
		if (hasGlyph) {
			path.close();
			pathPainter.drawPath("", path, 0.0445526f, 0.0445526f, 0.0445526f, 1.0f);
			path.reset();
		}

		// Small suit pip under the value glyph.
		boolean hasPip = true;
		// Pips default to dark. Suits 0 and 2 switch red and green to the red of the heart and
		// diamond symbols, while blue stays dark.
		float pipRed = 0.0445526f;
		float pipGreen = 0.0445526f;
		// The pip paths sit in design units around x 18..37 and y 48..68, just below the glyph,
		// rather than in drawShape's 88-unit box.
		switch (suit) {
		case 0:
			path.moveTo(27.0f, 64.0f);
			path.cubicTo(31.4375f, 60.5938f, 35.9151f, 57.1553f, 36.0938f, 53.1875f);
			path.cubicTo(36.25f, 49.7188f, 31.8125f, 46.8438f, 27.0f, 50.0f);
			path.cubicTo(22.1875f, 46.8438f, 17.75f, 49.7188f, 17.9063f, 53.1875f);
			path.cubicTo(18.085f, 57.1553f, 22.5625f, 60.5938f, 27.0f, 64.0f);
			path.close();
			pipRed = 0.835528f;
			pipGreen = 0.0461488f;
			break;
		case 1:
			path.moveTo(30.2925f, 68.0707f);
			path.cubicTo(29.7325f, 66.1107f, 28.6125f, 63.3107f, 28.6125f, 61.3507f);
			path.lineTo(35.3325f, 61.3507f);
			path.cubicTo(35.0525f, 51.2707f, 27.7725f, 48.1907f, 26.9325f, 48.1907f);
			path.cubicTo(26.0925f, 48.1907f, 18.8125f, 51.2707f, 18.5325f, 61.3507f);
			path.lineTo(25.2525f, 61.3507f);
			path.cubicTo(25.2525f, 63.3107f, 24.1325f, 66.1107f, 23.5725f, 68.0707f);
			path.cubicTo(23.5725f, 68.0707f, 30.2925f, 68.0707f, 30.2925f, 68.0707f);
			path.close();
			break;
		case 2:
			path.moveTo(27.0f, 48.0f);
			path.lineTo(37.0f, 58.0f);
			path.lineTo(27.0f, 68.0f);
			path.lineTo(17.0f, 58.0f);
			path.close();
			pipRed = 0.835528f;
			pipGreen = 0.0461488f;
			break;
		case 3:
			path.moveTo(25.0f, 59.0f);
			path.cubicTo(25.0f, 59.0f, 24.0f, 64.0f, 23.0f, 66.0f);
			path.lineTo(30.0f, 66.0f);
			path.cubicTo(29.0f, 64.0f, 28.0f, 59.0f, 28.0f, 59.0f);
			path.cubicTo(28.0f, 59.0f, 33.0f, 60.0f, 35.0f, 61.0f);
			path.lineTo(35.0f, 54.0f);
			path.cubicTo(33.0f, 55.0f, 28.0f, 56.0f, 28.0f, 56.0f);
			path.cubicTo(28.0f, 56.0f, 29.0f, 51.0f, 30.0f, 49.0f);
			path.lineTo(23.0f, 49.0f);
			path.cubicTo(24.0f, 51.0f, 25.0f, 56.0f, 25.0f, 56.0f);
			path.cubicTo(25.0f, 56.0f, 20.0f, 55.0f, 18.0f, 54.0f);
			path.lineTo(18.0f, 61.0f);
			path.cubicTo(20.0f, 60.0f, 25.0f, 59.0f, 25.0f, 59.0f);
			path.close();
			break;
		default:
			// A suit outside 0..3 draws no pip, and the path stays empty for what follows.
			hasPip = false;
			break;
		}
		if (hasPip) {
			pathPainter.drawPath("", path, pipRed, pipGreen, 0.0445526f, 1.0f);
			path.reset();
		}

		// Pip layout as { x, y, rotation } triples relative to the card size.
		float pipScale = 0.265f;
		float[] pips;
		// x is a fraction of the width and y a fraction of the height, both from the tile centre.
		// A rotation of 180 turns the lower-half pips upside down. For example, value 2 at 352 ×
		// 542 puts its pips at (176, 97.6) and (176, 444.4).
		switch (value) {
		case 2:
			pips = new float[] { 0.0f, -0.32f, 0.0f, 0.0f, 0.32f, 180.0f };
			break;
		case 3:
			pips = new float[] { 0.0f, -0.32f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.32f, 180.0f };
			break;
		case 4:
			// Four-pip and larger layouts use columns at ±0.22 of the width; at width 352 that is
			// x = 176 ± 77.44.
			pips = new float[] { -0.22f, -0.32f, 0.0f, -0.22f, 0.32f, 180.0f, 0.22f, -0.32f, 0.0f, 0.22f, 0.32f, 180.0f };
			break;
		case 5:
			pips = new float[] { -0.22f, -0.32f, 0.0f, -0.22f, 0.32f, 180.0f, 0.0f, 0.0f, 0.0f, 0.22f, -0.32f, 0.0f,
					0.22f, 0.32f, 180.0f };
			break;
		case 6:
			pips = new float[] { -0.22f, -0.32f, 0.0f, -0.22f, 0.32f, 180.0f, -0.22f, 0.0f, 0.0f, 0.22f, 0.0f, 0.0f,
					0.22f, -0.32f, 0.0f, 0.22f, 0.32f, 180.0f };
			break;
		case 7:
			pips = new float[] { -0.22f, -0.32f, 0.0f, -0.22f, 0.32f, 180.0f, -0.22f, 0.0f, 0.0f, 0.22f, 0.0f, 0.0f,
					0.22f, -0.32f, 0.0f, 0.22f, 0.32f, 180.0f, 0.0f, -0.16f, 0.0f };
			break;
		case 8:
			pips = new float[] { -0.22f, -0.32f, 0.0f, -0.22f, 0.32f, 180.0f, -0.22f, 0.0f, 0.0f, 0.22f, 0.0f, 0.0f,
					0.22f, -0.32f, 0.0f, 0.22f, 0.32f, 180.0f, 0.0f, 0.16f, 180.0f, 0.0f, -0.16f, 0.0f };
			break;
		case 9:
			// Values 9 and 10 split each side column into four rows, at ±0.32 and ±0.108 of the
			// height.
			pips = new float[] { -0.22f, -0.32f, 0.0f, -0.22f, 0.32f, 180.0f, -0.22f, -0.108f, 0.0f, -0.22f, 0.108f,
					180.0f, 0.0f, 0.0f, 0.0f, 0.22f, -0.108f, 0.0f, 0.22f, 0.108f, 180.0f, 0.22f, -0.32f, 0.0f,
					0.22f, 0.32f, 180.0f };
			break;
		case 10:
			pips = new float[] { -0.22f, -0.32f, 0.0f, -0.22f, 0.32f, 180.0f, -0.22f, -0.108f, 0.0f, -0.22f, 0.108f,
					180.0f, 0.0f, -0.216f, 0.0f, 0.0f, 0.216f, 180.0f, 0.22f, -0.108f, 0.0f, 0.22f, 0.108f, 180.0f,
					0.22f, -0.32f, 0.0f, 0.22f, 0.32f, 180.0f };
			break;
		case 11:
		case 12:
			// At height 542 these fractions put the corner pips exactly 207 units from center, or
			// 194 for value 13; other sizes scale in proportion.
			pips = new float[] { -0.25f, -0.38191882f, 0.0f, 0.25f, 0.38191882f, 180.0f };
			// Court-card pips are smaller: 0.23 for suits 0 and 3 and 0.24 for suits 1 and 2, the
			// same split the stamp's symbolScale uses.
			pipScale = suit != 0 && suit != 3 ? 0.24f : 0.23f;
			break;
		case 13:
			pips = new float[] { -0.25f, -0.35793358f, 0.0f, 0.25f, 0.35793358f, 180.0f };
			pipScale = suit != 0 && suit != 3 ? 0.24f : 0.23f;
			break;
		default:
			// Aces and values outside 2..13 get no pips. An ace's middle holds the face art drawn
			// above.
			pips = null;
			break;
		}
		if (pips != null) {
			// Three floats per pip, so value 10's 30 floats give ten pips.
			for (int p = 0; p < pips.length; p += 3) {
				// Pre-operations apply to points in reverse order: center the 88-unit box on (44,
				// 44), rotate about that center, scale, then move to the pip position.
				// setTranslate discards whatever the shared matrix held before.
				matrix.setTranslate(pips[p + 0] * width + w, h + pips[p + 1] * height);
				// The 88-unit box spans width × pipScale pixels, e.g. 0.265 × 352 ≈ 93.3 at scale
				// 1.
				matrix.preScale(width * pipScale / 88.0f, width * pipScale / 88.0f);
				matrix.preRotate(pips[p + 2]);
				matrix.preTranslate(-44, -44);
				// The suit's shape and colours come from drawShape, which draws nothing for a suit
				// outside 0..3.
				drawShape(canvas, matrix, suit);
			}
		}

		// Colour of the ornament's top layer, chosen by the branch below and used by the last
		// drawPath.
		float red;
		float green;
		float blue;
		// The king's ornament has two layers. The dark one is drawn right away; the gold one is
		// drawn after the branch.
		if (value == 13) {
			// Gold ornament of the king.
			path.moveTo(86.2222f, 28.9587f);
			path.cubicTo(86.2222f, 28.9587f, 90.4355f, 31.6953f, 92.9102f, 39.3856f);
			path.cubicTo(92.9102f, 39.3856f, 94.5932f, 35.174f, 103.078f, 29.2516f);
			path.cubicTo(103.078f, 29.2516f, 106.41f, 33.8231f, 106.222f, 40.0731f);
			path.cubicTo(106.222f, 40.0731f, 111.917f, 35.174f, 120.932f, 31.6382f);
			path.cubicTo(120.932f, 31.6382f, 120.0f, 41.7623f, 114.785f, 49.0106f);
			path.cubicTo(114.785f, 49.0106f, 111.222f, 50.0106f, 86.2222f, 50.0106f);
			path.cubicTo(61.2222f, 50.0106f, 57.6597f, 49.0106f, 57.6597f, 49.0106f);
			path.cubicTo(52.445f, 41.7623f, 51.5126f, 31.6382f, 51.5126f, 31.6382f);
			path.cubicTo(60.5278f, 35.174f, 66.2222f, 40.0731f, 66.2222f, 40.0731f);
			path.cubicTo(66.0347f, 33.8231f, 69.3661f, 29.2516f, 69.3661f, 29.2516f);
			path.cubicTo(77.8509f, 35.174f, 79.5347f, 39.3856f, 79.5347f, 39.3856f);
			path.cubicTo(82.0094f, 31.6953f, 86.2222f, 28.9587f, 86.2222f, 28.9587f);
			path.close();
			// The painter mirrors this as well, so the crown appears in both corners.
			pathPainter.drawPath("", path, 0.0445526f, 0.0445526f, 0.0445526f, 1.0f);
			path.reset();
			path.moveTo(86.2222f, 31.0106f);
			path.cubicTo(86.2222f, 31.0106f, 90.3472f, 37.0731f, 92.0972f, 42.5106f);
			path.cubicTo(92.0972f, 42.5106f, 96.972f, 36.1981f, 102.371f, 32.0177f);
			path.cubicTo(102.371f, 32.0177f, 104.91f, 35.8856f, 104.722f, 42.9481f);
			path.cubicTo(104.722f, 42.9481f, 112.712f, 37.7633f, 118.722f, 34.4927f);
			path.cubicTo(118.722f, 34.4927f, 117.205f, 41.8643f, 113.535f, 47.2606f);
			path.cubicTo(113.535f, 47.2606f, 103.91f, 48.5106f, 86.2222f, 48.5106f);
			path.cubicTo(68.5347f, 48.5106f, 58.9097f, 47.2606f, 58.9097f, 47.2606f);
			path.cubicTo(55.2399f, 41.8643f, 53.7222f, 34.4927f, 53.7222f, 34.4927f);
			path.cubicTo(59.7323f, 37.7633f, 67.7222f, 42.9481f, 67.7222f, 42.9481f);
			path.cubicTo(67.5347f, 35.8856f, 70.0732f, 32.0177f, 70.0732f, 32.0177f);
			path.cubicTo(75.4722f, 36.1981f, 80.3472f, 42.5106f, 80.3472f, 42.5106f);
			path.cubicTo(82.0972f, 37.0731f, 86.2222f, 31.0106f, 86.2222f, 31.0106f);
			path.close();
			red = 0.899384f;
			green = 0.835528f;
			blue = 0.0657539f;
		} else {
			// Returning here for every value except 12 and 13 skips the ornament. It is also what
			// lets red, green and blue be definitely assigned before the final drawPath, so any
			// new branch must either assign all three or return.
			if (value != 12) return;
			// Red ornament of the queen.
			path.moveTo(86.1515f, 88.8166f);
			path.cubicTo(84.7566f, 88.9277f, 82.2254f, 89.7094f, 82.2254f, 89.7094f);
			path.cubicTo(76.2462f, 89.6731f, 72.6629f, 80.7089f, 59.0379f, 81.5214f);
			path.cubicTo(54.9023f, 81.768f, 55.4129f, 92.5214f, 57.4754f, 93.5214f);
			path.cubicTo(57.4754f, 93.5214f, 59.2254f, 100.896f, 62.7298f, 100.846f);
			path.cubicTo(64.8508f, 100.816f, 73.7254f, 100.146f, 73.7254f, 100.146f);
			path.cubicTo(68.7879f, 106.459f, 66.0697f, 112.113f, 66.8504f, 113.709f);
			path.cubicTo(69.6629f, 119.459f, 77.06f, 122.495f, 77.1629f, 121.209f);
			path.cubicTo(77.9503f, 111.365f, 84.6489f, 102.525f, 84.6489f, 102.525f);
			path.cubicTo(88.1315f, 103.458f, 92.1614f, 102.26f, 92.1614f, 102.26f);
			path.cubicTo(97.3761f, 108.217f, 100.779f, 117.504f, 101.927f, 116.923f);
			path.cubicTo(109.263f, 113.211f, 111.066f, 108.903f, 110.589f, 107.731f);
			path.cubicTo(107.982f, 101.323f, 101.927f, 96.9924f, 101.927f, 96.9924f);
			path.cubicTo(118.724f, 98.834f, 115.162f, 90.5214f, 115.162f, 90.5214f);
			path.cubicTo(118.037f, 80.8964f, 115.331f, 77.1105f, 110.987f, 77.5986f);
			path.cubicTo(102.218f, 78.5839f, 103.816f, 86.6562f, 90.3434f, 88.9589f);
			path.cubicTo(90.3434f, 88.9589f, 87.8898f, 88.6781f, 86.1515f, 88.8166f);
			path.close();
			// Set before the dark layer is drawn so the final draw has all three channels; red and
			// green are set once the red shape is built.
			blue = 0.0445526f;
			pathPainter.drawPath("", path, 0.0445526f, 0.0445526f, 0.0445526f, 1.0f);
			path.reset();
			// The red layer is several closed subpaths in one even-odd path, so wherever two of
			// them overlap the dark layer shows through.
			path.moveTo(82.9717f, 92.4514f);
			path.cubicTo(81.8252f, 95.0322f, 81.0867f, 98.6111f, 82.6429f, 99.9914f);
			path.cubicTo(84.1314f, 101.312f, 91.133f, 101.293f, 92.6474f, 99.5384f);
			path.cubicTo(93.8722f, 98.119f, 92.9686f, 92.9421f, 91.3974f, 91.4714f);
			path.cubicTo(89.4399f, 89.639f, 83.9126f, 90.3333f, 82.9717f, 92.4514f);
			path.close();
			path.moveTo(82.4686f, 90.8054f);
			path.cubicTo(74.0349f, 91.2557f, 72.5611f, 82.0929f, 59.7241f, 83.1857f);
			path.cubicTo(56.727f, 83.4408f, 56.7696f, 92.4495f, 59.0277f, 92.3104f);
			path.cubicTo(67.5823f, 91.7835f, 72.9492f, 98.3079f, 80.6069f, 96.9164f);
			path.cubicTo(80.6069f, 96.9164f, 82.4686f, 90.8054f, 82.4686f, 90.8054f);
			path.close();
			path.moveTo(75.2347f, 97.7764f);
			path.cubicTo(65.7704f, 100.388f, 60.6853f, 100.879f, 59.4892f, 93.6564f);
			path.cubicTo(59.4892f, 93.6564f, 62.4953f, 92.7826f, 67.4377f, 95.2944f);
			path.cubicTo(70.4705f, 96.8357f, 75.2347f, 97.7764f, 75.2347f, 97.7764f);
			path.close();
			path.moveTo(77.1337f, 98.2434f);
			path.cubicTo(74.0581f, 101.239f, 68.3342f, 112.294f, 68.3342f, 112.294f);
			path.cubicTo(69.4458f, 117.032f, 75.7649f, 119.839f, 75.7649f, 119.839f);
			path.cubicTo(77.8109f, 110.07f, 81.4779f, 104.455f, 83.3999f, 101.786f);
			path.cubicTo(83.3999f, 101.786f, 80.6795f, 101.124f, 80.6812f, 97.8954f);
			path.cubicTo(80.6812f, 97.8954f, 77.1337f, 98.2434f, 77.1337f, 98.2434f);
			path.close();
			path.moveTo(86.729f, 91.4864f);
			path.cubicTo(83.1654f, 92.9997f, 85.1794f, 96.5024f, 85.1794f, 96.5024f);
			path.cubicTo(85.6844f, 93.9302f, 86.729f, 91.4864f, 86.729f, 91.4864f);
			path.close();
			path.moveTo(92.1384f, 90.0034f);
			path.cubicTo(104.152f, 87.7733f, 102.084f, 80.3884f, 112.175f, 79.161f);
			path.cubicTo(115.539f, 78.7519f, 115.413f, 89.5417f, 113.39f, 89.8834f);
			path.cubicTo(107.317f, 90.9088f, 105.043f, 95.8397f, 94.7104f, 96.5574f);
			path.cubicTo(94.7104f, 96.5574f, 92.1384f, 90.0034f, 92.1384f, 90.0034f);
			path.close();
			path.moveTo(113.706f, 91.0034f);
			path.cubicTo(114.91f, 94.998f, 111.032f, 95.9735f, 102.698f, 95.7654f);
			path.cubicTo(102.698f, 95.7654f, 106.916f, 94.2557f, 108.845f, 92.7634f);
			path.cubicTo(111.355f, 90.822f, 113.706f, 91.0034f, 113.706f, 91.0034f);
			path.close();
			path.moveTo(94.7334f, 97.9554f);
			path.cubicTo(94.6839f, 99.2919f, 93.0254f, 101.164f, 93.0254f, 101.164f);
			path.cubicTo(95.8615f, 103.065f, 102.014f, 115.253f, 102.014f, 115.253f);
			path.cubicTo(106.866f, 113.046f, 109.27f, 108.441f, 109.27f, 108.441f);
			path.cubicTo(106.198f, 100.909f, 99.3084f, 97.0674f, 99.3084f, 97.0674f);
			path.cubicTo(96.9992f, 98.022f, 94.7334f, 97.9554f, 94.7334f, 97.9554f);
			path.close();
			red = 0.835528f;
			green = 0.0461488f;
		}
		// Draws the gold or red layer the branch left in path, mirrored like the glyphs.
		pathPainter.drawPath("", path, red, green, blue, 1.0f);
		path.reset();
	}
	
	/**
	 * Draws design-space paths through the tile transform and, when mirrored is set and a mirror
	 * transform exists, again through the mirror. Colors go through the same linear scale, clamp
	 * and gamma as VtlTileRenderer.packColor.
	 */
	static class PathPainter {
		
		/**
		 * Canvas of the bitmap being drawn. drawTile makes one painter per call, so a painter
		 * serves a single tile.
		 */
		private Canvas canvas;
		private Matrix matrix;
		/**
		 * The tile transform preceded by a half turn about (175, 270). When it is null, no
		 * mirrored copy is drawn, even if mirrored is true.
		 */
		private Matrix mirrorMatrix;
		private final float[] colorScale;
		private final float[] colorOffset;
		/**
		 * Starts false, so a painter draws single copies until its owner sets this field.
		 */
		boolean mirrored = false;
		/**
		 * Destination of every transform, overwritten on each drawPath call; it holds pixel
		 * coordinates.
		 */
		Path scratchPath = new Path() {{ setFillType(FillType.EVEN_ODD); }};
		Paint fillPaint = new Paint() {{ setAntiAlias(true); }};
		
		/**
		 * Takes the offset before the scale, the reverse of the field order, so drawTile passes
		 * colorOffset and then colorScale.
		 */
		PathPainter(Canvas canvas, Matrix matrix, Matrix mirrorMatrix, float[] offset, float[] scale) {
			this.canvas = canvas;
			this.matrix = matrix;
			this.mirrorMatrix = mirrorMatrix;
			this.colorScale = scale;
			this.colorOffset = offset;
		}
		
		/**
		 * Must match the renderer's packColor step for step. For example, linear 0.835528 gives
		 * 235 and 0.0461488 gives 63 in both.
		 */
		int packColor(float red, float green, float blue, float alpha) {
			red = Math.min(1, Math.max(0, colorOffset[0] + colorScale[0] * red));
			green = Math.min(1, Math.max(0, colorOffset[1] + colorScale[1] * green));
			blue = Math.min(1, Math.max(0, colorOffset[2] + colorScale[2] * blue));
			// Encode the linear components with gamma 2.2.
			int color = 0x00000000;
			color += (int)(alpha * 255.0f + 0.5f) << 24;
			color += (int)(Math.pow(red, 1 / 2.2f) * 255.0 + 0.5) << 16;
			color += (int)(Math.pow(green, 1 / 2.2f) * 255.0 + 0.5) << 8;
			color += (int)(Math.pow(blue, 1 / 2.2f) * 255.0 + 0.5) << 0;
			return color;
		}
		
		/**
		 * Transforms into scratchPath rather than in place, so the caller's path stays in design
		 * units and can be transformed again through the mirror. The caller still has to reset it.
		 * The mirrored copy reuses fillPaint, which still holds the color set for the first copy.
		 */
		void drawPath(String id, Path path, float r, float g, float b, float a) {
			// Apply the transform.
			path.transform(matrix, scratchPath);
			// FILL is set on every call, so fillPaint needs no setup from outside.
			fillPaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(scratchPath, colorPaint(r, g, b, a));
			// Draw the half-turned copy in the same color.
			if (mirrored && mirrorMatrix != null) {
				// Starts again from the caller's design-space path, not from the first result in
				// scratchPath, so the two transforms never compound.
				path.transform(mirrorMatrix, scratchPath);
				canvas.drawPath(scratchPath, fillPaint);
			}
		}
		/**
		 * Used for the first copy in drawPath. It returns fillPaint itself, so the colour stays
		 * set for the mirrored copy.
		 */
		Paint colorPaint(float r, float g, float b, float a) {
			fillPaint.setColor(packColor(r, g, b, a));
			return fillPaint;
		}
	}
	
}
