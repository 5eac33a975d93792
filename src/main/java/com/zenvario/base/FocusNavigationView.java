package com.zenvario.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that passes touch pointers to registered PointerListeners and d-pad or enter keys to
 * registered FocusableElements. focusVisible controls whether a focus highlight is shown.
 */
public abstract class FocusNavigationView extends View {

    public interface PointerListener {
        void onPointerDown(VelocityTracker v);
        void onPointerMove(VelocityTracker v);
        void onPointerUp(VelocityTracker v);
    }

    private List<PointerListener> pointerListeners = new ArrayList<>();

    private List<FocusableElement> focusables = new ArrayList<>();

    /**
     * Keyed by pointer id. An entry exists from pointer down until pointer up.
     */
    protected SparseArray<VelocityTracker> activePointers = new SparseArray<>();

    public static final class FocusElement {
        RectF bounds;
        Object tag;
        FocusableElement owner;
        int priority = 0; // zero is normal priority, positive is important


        public FocusElement(FocusableElement owner, Object tag, RectF bounds) {
            this.owner = owner;
            this.tag = tag;
            this.bounds = bounds;
        }
    }

    /**
     * Interface that represents an element that is focusable. It can either directly accept focus,
     * or it may hold child focusable elements, of which exactly one is active.
     */
    public interface FocusableElement {

        /**
         * Collect all possible child elements that can focus.
         *
         * If this interface is implemented by object with sub-elements,
         * it should add all possible focus targets to the result queue
         * and return false. Otherwise the method should return true.
         * @param result The list to which add the focusables.
         * @return false If sub-elements can focus.
         */
        boolean collectFocusables(List<FocusElement> result);

        /**
         * Get the currently focused element, if any.
         * If no focus exists, should return null.
         */
        FocusElement getFocused();

        /**
         * Try to activate the triggered element.
         * @return True if the key was consumed.
         */
        boolean activate();

        /**
         * Try to handle the key.
         * @param key The key that was pressed.
         * @return True if the key was consumed.
         */
        boolean handleKey(int key);

        /**
         * Distribute a data tag to all underlying elements.
         * @param data The tag.
         */
        void dispatch(Object data);

        /**
         * Sets a listener to this element. This method will get called by the top-level element so
         * that you get the listener reference.
         * @param listener The listener.
         */
        void setListener(ElementListener listener);
    }

    /**
     * Starts true only on TV or leanback devices. Any pointer down clears it, and the next d-pad
     * or enter key only shows it again.
     */
    public boolean focusVisible = false;

    public FocusNavigationView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);

        PackageManager packageManager = context.getPackageManager();
        focusVisible = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION) ||
                packageManager.hasSystemFeature("android.software.leanback");
    }

    /**
     * An object implementing both interfaces goes into both lists. Registering the same object
     * twice adds it twice, so it receives each dispatch twice.
     */
    public void register(Object obj) {
        if (obj instanceof PointerListener) {
            pointerListeners.add((PointerListener)obj);
        }
        if (obj instanceof FocusableElement) {
            FocusableElement element = (FocusableElement)obj;
            focusables.add(element);
            element.setListener(listener);
        }
    }

    /**
     * ArrayList.remove drops only the first occurrence, so a twice-registered object stays in the
     * list once.
     */
    public void unregister(Object obj) {
        pointerListeners.remove(obj);
        focusables.remove(obj);
        if (obj instanceof FocusableElement) {
            ((FocusableElement)obj).setListener(null);
        }
    }

    public interface ElementListener {

        /**
         * Handle the event.
         * @param data The event tag.
         */
        boolean handle(Object data);
    }

    /**
     * Every event an element reports is sent to all registered focusables, including the sender.
     * It always returns false.
     */
    class ForwardingListener implements ElementListener {

        @Override
        public boolean handle(Object data) {
            for (FocusableElement element: focusables) {
                element.dispatch(data);
            }
            postInvalidate();
            return false;
        }
    }

    ElementListener listener = new ForwardingListener();

    /**
     * Touch input hides the focus highlight. A down for an id that is still active replaces its
     * tracker without calling onPointerUp.
     */
    public void pointerDown(int id, float x, float y, long millis) {
        if (focusVisible) {
            focusVisible = false;
            postInvalidate();
        }
        if (activePointers.get(id) != null) {
            activePointers.remove(id);
        }
        activePointers.put(id, new VelocityTracker(id, millis, x, y));
        for (PointerListener pl : pointerListeners) {
            pl.onPointerDown(activePointers.get(id));
        }
    }

    /**
     * Moves for ids with no active down are ignored.
     */
    public void pointerMove(int id, float x, float y, long millis) {
        if (activePointers.get(id) == null)
            return;

        activePointers.get(id).addSample(millis, x, y);
        for (PointerListener pl : pointerListeners) {
            pl.onPointerMove(activePointers.get(id));
        }
    }

    /**
     * Listeners see the tracker with the final sample before it is dropped.
     */
    public void pointerUp(int id, float x, float y, long millis) {
        if (activePointers.get(id) == null)
            return;

        activePointers.get(id).addSample(millis, x, y);
        for (PointerListener pl : pointerListeners) {
            pl.onPointerUp(activePointers.get(id));
        }
        activePointers.remove(id);
    }

    /**
     * Rotates the rectangle so that the direction 'op' points to the right.
     * Right itself needs no rotation.
     */
    void rotateBounds(int op, RectF r) {
        // Turns the rect so the chosen direction becomes +x, keeping left <= right and top <=
        // bottom. RIGHT and any other code leave it as is. For UP, x 0..10, y -20..-10 (above the
        // origin) becomes x 10..20, y 0..10.
        switch (op) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                float z = r.left;
                r.left = -r.right;
                r.right = -z;
                z = r.top;
                r.top = -r.bottom;
                r.bottom = -z;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP: {
                float z = r.left;
                r.left = -r.bottom;
                r.bottom = r.right;
                r.right = -r.top;
                r.top = z;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                float z = r.right;
                r.right = r.bottom;
                r.bottom = -r.left;
                r.left = r.top;
                r.top = -z;
                break;
            }
        }
    }

    /**
     * Finds the nearest rectangle that is in given direction.
     *
     * The operation is performed on the 'op' view. This method essentially searches for rectangle
     * located in the 'op' direction. Thus, if op if KEYCODE_DPAD_UP, it will try to find the
     * closest rectangle that is located above the current rectangle.
     * @param items The list of rectangles to search.
     * @param current The current rectangle.
     * @param op The direction.
     * @return The rectangle that is closest to current and is located in direction op. May be null.
     */
    FocusElement findNearest(List items, FocusElement current, int op) {
        // Works on copies so the elements' own bounds are never rotated.
        RectF currentRect = new RectF(current.bounds);
        rotateBounds(op, currentRect);
        RectF rect = new RectF();
        FocusElement nearest = null;
        float nearestDistance = -1;

        for (FocusElement target: (List<FocusElement>)items) {
            rect.set(target.bounds);
            rotateBounds(op, rect);

            float distance;
            // An overlapping candidate counts only if its centre lies at least 1 further along the
            // direction and within pi/8 (22.5 degrees) of the axis. This also skips current
            // itself. Its distance, the near-edge gap, is negative here, so overlapping candidates
            // always beat separate ones.
            if (RectF.intersects(rect, currentRect)) {
                if (rect.centerX() - currentRect.centerX() < 1) {
                    continue;
                }
                float deltaX = rect.left - currentRect.right;
                float deltaY = rect.centerY() - currentRect.centerY();
                float angle = (float) Math.abs(Math.atan2(deltaY, rect.centerX() - currentRect.centerX()));
                if (angle > Math.PI * 0.125) {
                    continue;
                }
                distance = deltaX;
            } else {
                // A separate candidate must start at or past current's far edge. Sideways offset
                // is weighted double in the square, e.g. dx 3, dy 2 gives sqrt(9 + 8), about 4.12.
                float deltaX = rect.left - currentRect.right;
                if (deltaX < 0) {
                    continue;
                }
                float deltaY = rect.centerY() - currentRect.centerY();
                distance = (float) Math.sqrt(deltaX * deltaX + 2.0f * deltaY * deltaY);
            }

            // On equal distance the earlier candidate stays. The result is null when nothing
            // qualifies.
            if (nearest == null || nearestDistance > distance) {
                nearest = target;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Look for an element that is currently focused.
     * @return Focused element, or null.
     */
    FocusElement getActiveElement() {
        // Returns the first focus found, in registration order.
        for (FocusableElement element: focusables) {
            FocusElement result = element.getFocused();
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Look for an element that is best for focus.
     * This is used when the navigation catches a dpad event, but no element is focused. The element
     * with highest priority is chosen.
     * @return Absolutely best element, or null.
     */
    FocusElement getHighestPriorityElement() {
        List result = new ArrayList();
        // Collection stops at the first element that returns true, so elements registered after it
        // add nothing.
        for (FocusableElement element: focusables) {
            if (element.collectFocusables(result)) {
                break;
            }
        }
        FocusElement best;
        if (result.isEmpty()) {
            best = null;
        } else {
            best = (FocusElement)result.get(0);
        }
        // Strict comparison: among equal priorities the first collected wins. An empty list gives
        // null.
        for (int i = 1; i < result.size(); i++) {
            FocusElement test = (FocusElement)result.get(i);
            if (best.priority < test.priority) {
                best = test;
            }
        }
        return best;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FocusElement current = getActiveElement();
        // The focused owner gets the key first, but only while the focus is visible.
        if (current != null && focusVisible) {
            if (current.owner.handleKey(keyCode)) {
                postInvalidate();
                return true;
            }
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // With no focus, the first d-pad press only selects the best element and does not
                // move. With hidden focus, it only reveals it.
                if (current == null) {
                    current = getHighestPriorityElement();
                    if (current == null) {
                        // Nothing can take focus. The key counts as handled whenever any
                        // focusables are registered.
                        return !focusables.isEmpty();
                    }
                    setActiveElement(current);
                    focusVisible = true;
                    postInvalidate();
                    return true;
                } else if (!focusVisible) {
                    focusVisible = true;
                    postInvalidate();
                    return true;
                }

                List nested = new ArrayList();
                for (FocusableElement element : focusables) {
                    if (element.collectFocusables(nested)) {
                        break;
                    }
                }

                FocusElement fixed = findNearest(nested, current, keyCode);
                // When no element lies in that direction, focus stays and the key is still
                // consumed.
                if (fixed != null && fixed != current) {
                    setActiveElement(fixed);
                    postInvalidate();
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_NUMPAD_5:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_SPACE: {
                if (current != null) {
                    if (!focusVisible) {
                        focusVisible = true;
                        postInvalidate();
                        return true;
                    }
                    // The result of activate() is ignored; the key is always consumed.
                    current.owner.activate();
                    postInvalidate();
                    return true;
                }
                current = getHighestPriorityElement();
                if (current == null) {
                    return !focusables.isEmpty();
                }
                setActiveElement(current);
                focusVisible = true;
                postInvalidate();
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    void setActiveElement(FocusElement element) {
        for (FocusableElement ctl: focusables) {
            // Focus moves only by broadcasting the target's tag to every focusable.
            ctl.dispatch(element.tag);
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // Masking drops the pointer index bits so that POINTER_DOWN and POINTER_UP match for any
        // pointer.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                pointerDown(event.getPointerId(0), event.getX(0), event.getY(0), event.getEventTime());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // One MOVE event carries positions for all pointers down.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    pointerMove(event.getPointerId(i), event.getX(i), event.getY(i), event.getEventTime());
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int pos = event.getActionIndex();
                pointerDown(event.getPointerId(pos), event.getX(pos), event.getY(pos), event.getEventTime());
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int pos = event.getActionIndex();
                pointerUp(event.getPointerId(pos), event.getX(pos), event.getY(pos), event.getEventTime());
                break;
            }
            case MotionEvent.ACTION_UP: {
                pointerUp(event.getPointerId(0), event.getX(0), event.getY(0), event.getEventTime());
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture ends every pointer still down, as if each were lifted.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    pointerUp(event.getPointerId(i), event.getX(i), event.getY(i), event.getEventTime());
                }
                break;
            }
        }
        postInvalidate();
        // Every touch event is consumed and triggers a redraw.
        return true;
    }

}
