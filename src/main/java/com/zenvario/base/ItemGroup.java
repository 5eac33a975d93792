/*
 * Groups touch targets into one focusable unit that routes focus, key activation, touches and
 * drawing to its children. Focus arrives through dispatch, which passes it on to nested focusable
 * children and keeps it locally only when it names a plain child. collectFocusables and getFocused
 * report children along the same split. Touch events go first to children that report isSelectable
 * and then to the rest, stopping at the first child that consumes the event. drawChildren paints
 * in the reverse order, so those same children end up on top.
 */
package com.zenvario.base;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemGroup implements FocusNavigationView.FocusableElement, FocusNavigationView.PointerListener {

    /**
     * Raw list whose entries every method casts to TouchTarget, so it must hold only TouchTarget
     * instances. Within each pass, list order is the order used for touch dispatch, focus
     * collection and drawing.
     */
    public List children = new ArrayList<TouchTarget>();

    /**
     * The plain, non-focusable child that currently has focus, or null. It is set only by dispatch
     * and read by activate, getFocused and drawChildren.
     */
    TouchTarget focusedItem = null;

    public ItemGroup() {
    }

    @Override
    public void dispatch(Object focusedObject) {
        for(Object o : children)
            if(o instanceof FocusNavigationView.FocusableElement)
                ((FocusNavigationView.FocusableElement) o).dispatch(focusedObject);

        // Focusable children keep their own focus state, so only a plain TouchTarget is remembered
        // here. Any other object, including null, clears it.
        focusedItem = focusedObject instanceof TouchTarget && !(focusedObject instanceof FocusNavigationView.FocusableElement) ? (TouchTarget) focusedObject : null;
    }

    @Override
    public boolean activate() {
        // Returns true only when a plain child had focus, which tells the caller the activation
        // was consumed.
        if(focusedItem != null) {
            focusedItem.onPress();
            return true;
        }
        return false;
    }

    @Override
    public void setListener(FocusNavigationView.ElementListener listener) {
    }

    @Override
    public boolean collectFocusables(List<FocusNavigationView.FocusElement> result) {
        for(int i = 0; i < children.size(); ++i) {
            TouchTarget child = (TouchTarget) children.get(i);
            if(child instanceof FocusNavigationView.FocusableElement) {
                // A nested element that returns true ends the whole collection early, and the true
                // is passed up.
                if (((FocusNavigationView.FocusableElement) child).collectFocusables(result))
                    return true;
            } else {
                // Plain children are recorded with this group as owner, so focus on them comes
                // back through this group's dispatch.
                result.add(new FocusNavigationView.FocusElement(this, child, child.bounds));
            }
        }
        return false;
    }

    @Override
    public FocusNavigationView.FocusElement getFocused() {
        // A focused nested element takes precedence over this group's own focused item.
        for(Object child : children) {
            if(child instanceof FocusNavigationView.FocusableElement) {
                FocusNavigationView.FocusElement f = ((FocusNavigationView.FocusableElement)child).getFocused();
                if(f != null)
                    return f;
            }
        }
        if(focusedItem == null)
            return null;

        return new FocusNavigationView.FocusElement(this, focusedItem, focusedItem.bounds);
    }

    public boolean dispatchTouchUp(int pointerId, float x, float y) {

        // Selectable children are tried first. An expanded OptionSelector reports itself
        // selectable, so its open list gets the touch before any buttons it overlaps.
        for(int i = 0; i < children.size(); ++i)
            if(((TouchTarget)children.get(i)).isSelectable() && ((TouchTarget)children.get(i)).onUp(pointerId, x, y))
                return true;

        for(int i = 0; i < children.size(); ++i)
            if(!((TouchTarget)children.get(i)).isSelectable() && ((TouchTarget)children.get(i)).onUp(pointerId, x, y))
                return true;

        return false;
    }

    public boolean dispatchTouchMove(int pointerId, float x, float y) {

        // Same two-pass order as dispatchTouchUp.
        for(int i = 0; i < children.size(); ++i)
            if(((TouchTarget)children.get(i)).isSelectable() && ((TouchTarget)children.get(i)).onMove(pointerId, x, y))
                return true;

        for(int i = 0; i < children.size(); ++i)
            if(!((TouchTarget)children.get(i)).isSelectable() && ((TouchTarget)children.get(i)).onMove(pointerId, x, y))
                return true;

        return false;
    }

    public boolean dispatchTouchDown(int pointerId, float x, float y) {

        // Same two-pass order as dispatchTouchUp.
        for(int i = 0; i < children.size(); ++i)
            if(((TouchTarget)children.get(i)).isSelectable() && ((TouchTarget)children.get(i)).onDown(pointerId, x, y))
                return true;

        for(int i = 0; i < children.size(); ++i)
            if(!((TouchTarget)children.get(i)).isSelectable() && ((TouchTarget)children.get(i)).onDown(pointerId, x, y))
                return true;

        return false;
    }

    public boolean drawChildren(Canvas c, float pass, boolean touchMode) {
        // first pass draws ordinary children, second pass draws expanded ones on top
        for(int h = 0; h < 2; ++h)
            for(int i = 0; i < children.size(); ++i)
                if(((TouchTarget)children.get(i)).isSelectable() != (h == 0)){
                    // Focusable children get false because they show focus from their own state. A
                    // plain child is highlighted when it is focusedItem.
                    if(children.get(i) instanceof FocusNavigationView.FocusableElement)
                        ((TouchTarget)children.get(i)).draw(c, pass, touchMode, false);
                    else
                        ((TouchTarget)children.get(i)).draw(c, pass, touchMode, children.get(i) == focusedItem);
                }

        return false;
    }
}
