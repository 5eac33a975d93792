package app.icons;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Draws into rect on canvas g; getType returns the implementer's kind code.
 */
public interface Renderable {    
    public void draw(Canvas g, RectF rect);
    public int getType();
}
