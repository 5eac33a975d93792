/*
 * Hosts one card game at a time, chosen from an array of game options, and passes frame drawing,
 * input, focus and back navigation on to it. The starting choice is the constructor index, clamped
 * to the array, unless an option's name matches the stored "game" preference. While the active
 * game reports a win, a tab bar of the option icons is drawn over it and gets the first chance at
 * actions, activation, pointer-down and focus. Picking another tab replaces the game with a fresh
 * one and stores that option's name. The static factories draw the two, three and four player
 * icons, either as a wide row or as a stacked layout.
 */
package app.cards;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.zenvario.base.FocusNavigationView;
import com.zenvario.base.TabBar;
import com.zenvario.base.TouchTarget;
import com.zenvario.base.VelocityTracker;

import java.util.List;

public class GameSelector implements AnimatedBackgroundView.FrameAnimator {

	/**
	 * Null until the first frame in which the active game has won; advanceFrame drops it when the
	 * packed screen size changes and rebuilds it in the same frame.
	 */
	private TabBar overlay;
	private final Resources resources;
	private final BaseGameScreen.Host host;
	private final SharedPreferences prefs;
	private final GameOption[] options;
	private BaseGameScreen activeGame;
	/**
	 * Packed size the overlay was built for. Because overlay also starts null, the first winning
	 * frame builds the bar whatever this holds.
	 */
	int sizeKey = 0;
	/**
	 * Index into options of the active game; the constructor keeps it within the array.
	 */
	private int selected;
	/**
	 * Tracker whose pointer-down the overlay accepted; its later moves and its up go to the
	 * overlay instead of the game.
	 */
	VelocityTracker dragTarget;
	/**
	 * Kept so that each game created later by a tab change gets the same listener.
	 */
	FocusNavigationView.ElementListener listener = null;

	/**
	 * Wraps the three options in this order, so index 0 means twoPlayers, 1 threePlayers and 2
	 * fourPlayers.
	 */
	public GameSelector(Resources resources, BaseGameScreen.Host host, SharedPreferences prefs, GameOption twoPlayers, GameOption threePlayers, GameOption fourPlayers, int index) {
		this(resources, host, prefs, new GameOption[]{twoPlayers, threePlayers, fourPlayers}, index);
	}

	public GameSelector(Resources resources, BaseGameScreen.Host host, SharedPreferences prefs, GameOption[] options, int index) {
		this.resources = resources;
		this.host = host;
		this.prefs = prefs;
		this.options = options;
		// The stored name is checked after the index has been clamped, so a matching option
		// overrides the index argument.
		String lastGame = prefs.getString("game", "");
		// An out-of-range index falls back to 0, e.g. index 3 or -1 with three options selects
		// option 0.
		selected = index < options.length && index >= 0 ? index : 0;
		// The loop has no break, so if several options share the stored name the last of them is
		// chosen.
		for (int i = 0; i < options.length; i++) {
			final GameOption selectGame = options[i];
			if (lastGame.equals(selectGame.getName())) {
				selected = i;
			}
		}
		// Passes restore as true here, while a tab change passes false.
		activeGame = options[selected].createGame(resources, host, prefs, true);
		if (listener != null) {
			activeGame.setListener(listener);
		}
	}

	public static TouchTarget.CanvasCallback createThreeIcon(Resources resources) {
		final String three = resources.getString(R.string.players_format, 3);
		return new TouchTarget.CanvasCallback() {
			@Override
			public void draw(Canvas c, RectF area, float stroke) {
				RectF circle = new RectF(area);
				float lineStep = stroke * 0.75f;
				// Insets each side by three quarters of the stroke so the drawing stays inside the
				// outline.
				circle.inset(lineStep, lineStep);
				float w = circle.width(), h = circle.height();
				float center = circle.centerX();
				Path path = new Path();
				// Wide areas get a row with the figures to the left of the label; e.g. 300x40 is
				// wide because 300 > 200, and 100x100 takes the stacked branch.
				if (w > h * 5f) {
					float cardHeight = h * 0.73f;
					float cardTop = circle.top + (h - cardHeight) * 0.5f;
					Paint textPaint = BaseGameScreen.makeTextPaint(h * 0.75f, 0xFFFFFFFF, 6f, Paint.Align.LEFT);
					float textLeft = center - textPaint.measureText(three) * 0.5f;
					// Half of 3.05 card heights: the label moves right and the figures start left
					// of the label's centred position by this amount, so figures and label share
					// the space around the centre.
					float cardOffset = cardHeight * 3.05f * 0.5f;
					c.drawText(three, textLeft + cardOffset, cardTop + cardHeight * 0.88f, textPaint);
					float cardLeft = textLeft - cardOffset;
					// Maps the 512-unit figure box onto cardHeight, e.g. a 40-high area gives
					// cardHeight 29.2 and scale about 0.057.
					float scale = cardHeight / 512f;
					drawSymbolOne(path, cardLeft + cardHeight * 0.5f, cardTop, scale, scale);
					// The first figure is half-transparent black and the rest half-transparent
					// white; the path is reset after each draw so shapes do not pile up in later
					// fills.
					c.drawPath(path, BaseGameScreen.colorPaint(0x80000000));
					path.reset();
					drawSymbolOne(path, cardLeft + cardHeight * 1.25f, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80FFFFFF));
					path.reset();
					drawSymbolTwo(path, cardLeft + cardHeight * 1.75f, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80FFFFFF));
					path.reset();
				} else {
					// Limited by 73% of the height and half the width, e.g. a 100x100 area gives
					// min(73, 50) = 50.
					float cardHeight = Math.min(circle.height() * 0.73f, circle.width() * 0.5f);
					// Centres the figures in the top 73% of the area, leaving the lower band for
					// the label.
					float cardTop = circle.top + circle.height() * 0.73f * 0.5f - cardHeight * 0.5f;
					// Boxes start at center − 1.125·cardHeight; after steps of 0.75 and 0.5 the
					// last box ends at center + 1.125·cardHeight, so the group is centred.
					float cardLeft = center - cardHeight * 1.125f;
					float scale = cardHeight / 512f;
					drawSymbolOne(path, cardLeft, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80000000));
					path.reset();
					cardLeft += cardHeight * 0.75f;
					drawSymbolOne(path, cardLeft, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80FFFFFF));
					path.reset();
					cardLeft += cardHeight * 0.5f;
					drawSymbolTwo(path, cardLeft, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80FFFFFF));
					path.reset();
					// Label is a quarter of the area height, centred, with its baseline 2% of the
					// height above the bottom.
					c.drawText(three, circle.centerX(), circle.bottom - circle.height() * 0.02f, BaseGameScreen.makeTextPaint(circle.height() * 0.25f, 0xFFFFFFFF, 6f, Paint.Align.CENTER));
				}
			}
		};
	}

	public static TouchTarget.CanvasCallback createTwoIcon(Resources resources) {
		final String two = resources.getString(R.string.players_format, 2);
		return new TouchTarget.CanvasCallback() {
			@Override
			public void draw(Canvas c, RectF area, float stroke) {
				RectF circle = new RectF(area);
				float lineStep = stroke * 0.75f;
				circle.inset(lineStep, lineStep);
				float w = circle.width(), h = circle.height();
				float center = circle.centerX();
				Path path = new Path();
				if (w > h * 5f) {
					float cardHeight = h * 0.73f;
					float cardTop = circle.top + (h - cardHeight) * 0.5f;
					Paint textPaint = BaseGameScreen.makeTextPaint(h * 0.75f, 0xFFFFFFFF, 6f, Paint.Align.LEFT);
					float textLeft = center - textPaint.measureText(two) * 0.5f;
					// Half of 2.8 card heights, the same centring shift as the three-player row
					// but for two figures.
					float cardOffset = cardHeight * 2.8f * 0.5f;
					c.drawText(two, textLeft + cardOffset, cardTop + cardHeight * 0.88f, textPaint);
					float cardLeft = textLeft - cardOffset;
					float scale = cardHeight / 512f;
					drawSymbolOne(path, cardLeft + cardHeight * 0.5f, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80000000));
					path.reset();
					drawSymbolOne(path, cardLeft + cardHeight * 1.5f, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80FFFFFF));
					path.reset();
				} else {
					float cardHeight = Math.min(circle.height() * 0.73f, circle.width() * 0.5f);
					float cardTop = circle.top + circle.height() * 0.73f * 0.5f - cardHeight * 0.5f;
					// The two boxes run from center − cardHeight to center + cardHeight.
					float cardLeft = center - cardHeight;
					float scale = cardHeight / 512f;
					drawSymbolOne(path, cardLeft, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80000000));
					path.reset();
					cardLeft = center;
					drawSymbolOne(path, cardLeft, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80FFFFFF));
					path.reset();
					c.drawText(two, circle.centerX(), circle.bottom - circle.height() * 0.02f, BaseGameScreen.makeTextPaint(circle.height() * 0.25f, 0xFFFFFFFF, 6f, Paint.Align.CENTER));
				}
			}
		};
	}

	public static TouchTarget.CanvasCallback createFourIcon(Resources resources) {
		final String four = resources.getString(R.string.players_format, 4);
		return new TouchTarget.CanvasCallback() {
			@Override
			public void draw(Canvas c, RectF area, float stroke) {
				RectF circle = new RectF(area);
				float lineStep = stroke * 0.75f;
				circle.inset(lineStep, lineStep);
				float w = circle.width(), h = circle.height();
				float center = circle.centerX();
				Path path = new Path();
				if (w > h * 5f) {
					float cardHeight = h * 0.73f;
					float cardTop = circle.top + (h - cardHeight) * 0.5f;
					Paint textPaint = BaseGameScreen.makeTextPaint(h * 0.75f, 0xFFFFFFFF, 6f, Paint.Align.LEFT);
					float textLeft = center - textPaint.measureText(four) * 0.5f;
					float cardOffset = cardHeight * 3.3f * 0.5f;
					c.drawText(four, textLeft + cardOffset, cardTop + cardHeight * 0.88f, textPaint);
					float cardLeft = textLeft - cardOffset;
					float scale = cardHeight / 512f;
					drawSymbolOne(path, cardLeft + cardHeight * 0.5f, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80000000));
					path.reset();
					// Later figures use the cut-away shape so each sits half a card behind the one
					// before.
					drawSymbolTwo(path, cardLeft + cardHeight * 1.0f, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80FFFFFF));
					path.reset();
					drawSymbolTwo(path, cardLeft + cardHeight * 1.5f, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80FFFFFF));
					path.reset();
					drawSymbolTwo(path, cardLeft + cardHeight * 2.0f, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80FFFFFF));
					path.reset();
				} else {
					float cardHeight = Math.min(circle.height() * 0.73f, circle.width() * 0.5f);
					float cardTop = circle.top + circle.height() * 0.73f * 0.5f - cardHeight * 0.5f;
					// Start at center − 1.25·cardHeight; three steps of 0.5 put the last box's end
					// at center + 1.25·cardHeight.
					float cardLeft = center - cardHeight * 1.25f;
					float scale = cardHeight / 512f;
					drawSymbolOne(path, cardLeft, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80000000));
					path.reset();
					cardLeft += cardHeight * 0.5f;
					drawSymbolTwo(path, cardLeft, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80FFFFFF));
					path.reset();
					cardLeft += cardHeight * 0.5f;
					drawSymbolTwo(path, cardLeft, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80FFFFFF));
					path.reset();
					cardLeft += cardHeight * 0.5f;
					drawSymbolTwo(path, cardLeft, cardTop, scale, scale);
					c.drawPath(path, BaseGameScreen.colorPaint(0x80FFFFFF));
					path.reset();
					c.drawText(four, circle.centerX(), circle.bottom - circle.height() * 0.02f, BaseGameScreen.makeTextPaint(circle.height() * 0.25f, 0xFFFFFFFF, 6f, Paint.Align.CENTER));
				}
			}
		};
	}

	/**
	 * Only the game active now receives the name; a game created later by a tab change does not.
	 */
	public void setStatus(String status) {
		activeGame.setUsername(status);
	}

	// Full figure (body and head) in a 512x512 box, scaled by w and h.
	private static void drawSymbolOne(Path path, float left, float top, float w, float h) {
		// Coordinates are in 512 units: first the body outline as one closed subpath, then the
		// head.
		path.moveTo(left + 394f * w, top + 332f * h);
		path.cubicTo(left + 411f * w, top + 354f * h, left + 419f * w, top + 400f * h, left + 416f * w, top + 424f * h);
		path.cubicTo(left + 414.512f * w, top + 435.907f * h, left + 411f * w, top + 442f * h, left + 396f * w, top + 454f * h);
		path.cubicTo(left + 366.163f * w, top + 477.87f * h, left + 286f * w, top + 479f * h, left + 256f * w, top + 479f * h);
		path.cubicTo(left + 226f * w, top + 479f * h, left + 145.837f * w, top + 477.87f * h, left + 116f * w, top + 454f * h);
		path.cubicTo(left + 101f * w, top + 442f * h, left + 97.4884f * w, top + 435.907f * h, left + 96f * w, top + 424f * h);
		path.cubicTo(left + 93f * w, top + 400f * h, left + 101f * w, top + 354f * h, left + 118f * w, top + 332f * h);
		path.cubicTo(left + 126.219f * w, top + 321.364f * h, left + 148.599f * w, top + 300.97f * h, left + 180f * w, top + 282f * h);
		path.cubicTo(left + 202.075f * w, top + 295.947f * h, left + 227.958f * w, top + 304f * h, left + 256f * w, top + 304f * h);
		path.cubicTo(left + 284.042f * w, top + 304f * h, left + 309.925f * w, top + 295.947f * h, left + 332f * w, top + 282f * h);
		path.cubicTo(left + 363.401f * w, top + 300.97f * h, left + 385.781f * w, top + 321.364f * h, left + 394f * w, top + 332f * h);
		path.close();

		// Head is a circle centred at (256, 161) with radius 128, built from four cubic arcs.
		path.moveTo(left + 384f * w, top + 161f * h);
		path.cubicTo(left + 384f * w, top + 231.693f * h, left + 326.693f * w, top + 289f * h, left + 256f * w, top + 289f * h);
		path.cubicTo(left + 185.307f * w, top + 289f * h, left + 128f * w, top + 231.693f * h, left + 128f * w, top + 161f * h);
		path.cubicTo(left + 128f * w, top + 90.3075f * h, left + 185.307f * w, top + 33f * h, left + 256f * w, top + 33f * h);
		path.cubicTo(left + 326.693f * w, top + 33f * h, left + 384f * w, top + 90.3075f * h, left + 384f * w, top + 161f * h);
		path.close();
	}

	// Same figure with its left side cut away, for drawing partly behind a previous one.
	private static void drawSymbolTwo(Path path, float left, float top, float w, float h) {
		path.moveTo(left + 146f * w, top + 305f * h);
		path.cubicTo(left + 151.378f * w, top + 310.052f * h, left + 155.71f * w, top + 314.051f * h, left + 158f * w, top + 317f * h);
		path.cubicTo(left + 182.189f * w, top + 348.143f * h, left + 185.633f * w, top + 402.739f * h, left + 184f * w, top + 429f * h);
		path.cubicTo(left + 183.285f * w, top + 440.495f * h, left + 180.539f * w, top + 449.014f * h, left + 156f * w, top + 470f * h);
		path.cubicTo(left + 191.273f * w, top + 477.939f * h, left + 235.51f * w, top + 479f * h, left + 256f * w, top + 479f * h);
		path.cubicTo(left + 286f * w, top + 479f * h, left + 366.163f * w, top + 477.87f * h, left + 396f * w, top + 454f * h);
		path.cubicTo(left + 411f * w, top + 442f * h, left + 414.512f * w, top + 435.907f * h, left + 416f * w, top + 424f * h);
		path.cubicTo(left + 419f * w, top + 400f * h, left + 411f * w, top + 354f * h, left + 394f * w, top + 332f * h);
		path.cubicTo(left + 385.781f * w, top + 321.364f * h, left + 363.401f * w, top + 300.97f * h, left + 332f * w, top + 282f * h);
		path.cubicTo(left + 309.925f * w, top + 295.947f * h, left + 284.042f * w, top + 304f * h, left + 256f * w, top + 304f * h);
		path.cubicTo(left + 227.958f * w, top + 304f * h, left + 202.075f * w, top + 295.947f * h, left + 180f * w, top + 282f * h);
		path.cubicTo(left + 167.138f * w, top + 289.77f * h, left + 155.482f * w, top + 297.52f * h, left + 146f * w, top + 305f * h);
		path.close();

		// With the half-box step the icons use, the previous figure's head ends at x 128 in this
		// box, so this cut edge near x 142 to 153 leaves a thin gap between the heads.
		path.moveTo(left + 142f * w, top + 103f * h);
		path.cubicTo(left + 149.23f * w, top + 120.779f * h, left + 153f * w, top + 140.624f * h, left + 153f * w, top + 161f * h);
		path.cubicTo(left + 153f * w, top + 181.376f * h, left + 149.23f * w, top + 201.221f * h, left + 142f * w, top + 219f * h);
		path.cubicTo(left + 163.075f * w, top + 260.772f * h, left + 206.017f * w, top + 289f * h, left + 256f * w, top + 289f * h);
		path.cubicTo(left + 326.693f * w, top + 289f * h, left + 384f * w, top + 231.693f * h, left + 384f * w, top + 161f * h);
		path.cubicTo(left + 384f * w, top + 90.3075f * h, left + 326.693f * w, top + 33f * h, left + 256f * w, top + 33f * h);
		path.cubicTo(left + 206.017f * w, top + 33f * h, left + 163.075f * w, top + 61.2276f * h, left + 142f * w, top + 103f * h);
		path.close();
	}

	/**
	 * getName doubles as the key saved under "game"; createGame gets restore true at start-up and
	 * false on a tab change.
	 */
	public interface GameOption {
		TouchTarget.CanvasCallback getIcon();

		BaseGameScreen createGame(Resources resources, BaseGameScreen.Host host, SharedPreferences prefs, boolean restore);

		String getName();
	}

	/**
	 * Holds a fixed name and icon, so subclasses only have to supply createGame.
	 */
	public abstract static class BaseGameOption implements GameOption {
		private String name;
		private TouchTarget.CanvasCallback icon;

		public BaseGameOption(String name, TouchTarget.CanvasCallback icon) {
			this.name = name;
			this.icon = icon;
		}

		@Override
		public TouchTarget.CanvasCallback getIcon() {
			return icon;
		}

		@Override
		public String getName() {
			return name;
		}
	}

	@Override
	public void dispatch(final Object action) {
		// While the game is won the overlay sees the action first, but the game is always given it
		// too.
		if (activeGame.isWin() && overlay != null) {
			overlay.dispatch(action);
		}
		activeGame.dispatch(action);
	}

	@Override
	public boolean activate() {
		// The game is only asked when the overlay is absent, the game has not won, or the overlay
		// did not take the activation.
		if (activeGame.isWin() && overlay != null) {
			if (overlay.activate()) {
				return true;
			}
		}
		return activeGame.activate();
	}

	@Override
	public void onPointerUp(VelocityTracker tracker) {
		// Clearing the drag target lets the next touch be routed afresh; with no overlay the drag
		// just ends.
		if (tracker == dragTarget) {
			if (overlay != null) {
				overlay.onUp(tracker.pointerId, tracker.getX(), tracker.getY());
			}
			dragTarget = null;
			return;
		}
		activeGame.onPointerUp(tracker);
	}

	@Override
	public void onPointerDown(VelocityTracker tracker) {
		// If the overlay accepts the down, the game never sees this pointer until it lifts.
		if (activeGame.isWin() && overlay != null) {
			if (overlay.onDown(tracker.pointerId, tracker.getX(), tracker.getY())) {
				dragTarget = tracker;
				return;
			}
		}
		activeGame.onPointerDown(tracker);
	}

	@Override
	public boolean handleKey(int keyCode) {
		// Keys are never consumed here, nor passed on to the game.
		return false;
	}

	@Override
	public void goBack() {
		activeGame.goBack();
	}

	@Override
	public void setListener(FocusNavigationView.ElementListener listener) {
		this.listener = listener;
		// Applied at once to the current game as well as stored for later ones.
		activeGame.setListener(listener);
	}

	@Override
	public boolean collectFocusables(List list) {
		// Overlay focusables take precedence; the game's are collected only if the overlay added
		// none.
		if (activeGame.isWin() && overlay != null) {
			if (overlay.collectFocusables(list)) {
				return true;
			}
		}
		return activeGame.collectFocusables(list);
	}

	@Override
	public FocusNavigationView.FocusElement getFocused() {
		// Returns the overlay's focused element when it has one, otherwise the game's.
		if (activeGame.isWin() && overlay != null) {
			FocusNavigationView.FocusElement fromDialog = overlay.getFocused();
			if (fromDialog != null) {
				return fromDialog;
			}
		}
		return activeGame.getFocused();
	}

	@Override
	public void onPointerMove(VelocityTracker tracker) {
		if (tracker == dragTarget) {
			if (overlay != null) {
				overlay.onMove(tracker.pointerId, tracker.getX(), tracker.getY());
			} else {
				// With no overlay the drag is dropped, and this move is not passed to the game
				// either.
				dragTarget = null;
			}
			return;
		}
		activeGame.onPointerMove(tracker);
	}

	@Override
	public float advanceFrame(Canvas canvas, float animIndex, int width, int height, boolean handleEvents) {
		// The game is drawn first so the overlay paints over it.
		float newIndex = activeGame.advanceFrame(canvas, animIndex, width, height, handleEvents);
		if (activeGame.isWin()) {
			// The overlay is rebuilt whenever the packed screen size changes.
			int key = (height << 16) + width;
			// E.g. width 1080, height 1920 gives 1920·65536 + 1080 = 125830200.
			if (sizeKey != key) {
				overlay = null;
			}
			if (overlay == null) {
				sizeKey = key;
				// Icons are collected in option order, so a tab index is the same as an option
				// index.
				TouchTarget.CanvasCallback[] symbols = new TouchTarget.CanvasCallback[options.length];
				for (int i = 0; i < options.length; i++) {
					symbols[i] = options[i].getIcon();
				}
				// The bar spans the full width; its height is 8% of the height in landscape, else
				// min(15% of width, 11% of height), e.g. 1080x1920 gives min(162, 211.2) = 162.
				// The third argument is a quarter of the width.
				overlay = new TabBar(new TouchTarget.DragCallback() {
					@Override
					public void onDrag(TouchTarget target, RectF bar, float x, float diameter, int index) {
						// Staying on the current tab does nothing; another index creates a new
						// game, reattaches the listener and saves the option name with an
						// asynchronous apply.
						if (index != selected) {
							selected = index;
							activeGame = options[selected].createGame(resources, host, prefs, false);
							if (listener != null) {
								activeGame.setListener(listener);
							}
							prefs.edit().putString("game", options[selected].getName()).apply();
						}
					}
				}, new RectF(0f, 0f, width, width > height ? height * 0.08f : Math.min(width * 0.15f, height * 0.11f)), width * 0.25f, symbols, selected);
			}
			// When the overlay's draw returns true, the frame index handed back to the caller
			// restarts at 0.
			if (overlay.draw(canvas, animIndex, handleEvents, false)) {
				newIndex = 0;
			}
		}
		return newIndex;
	}

	public void stop() {
		// Only the active game's menu popups are cleared.
		activeGame.clearMenuPopups();
	}
}
