package app.icons;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Draws into rect on canvas g; getNameId returns the string id of the implementer's name.
 */
public interface Renderable {    
    public void draw(Canvas g, RectF rect);
    public int getNameId();
}
