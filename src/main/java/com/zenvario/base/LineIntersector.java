/*
 * Stores a segment as an origin plus a direction reaching its end, and finds where another segment
 * crosses it as a parameter that pointAt turns back into a point.
 */
package com.zenvario.base;

public class LineIntersector {
    Vec2 origin = new Vec2();
    Vec2 end = new Vec2();
    Vec2 direction = new Vec2();
    float deltaX = 0, deltaY = 0, cross = 0;

    public LineIntersector(Vec2 from, Vec2 to) {
        origin.setFrom(from);
        end.setFrom(to);
        direction.setFrom(to.plus(from.negated()));
        deltaX = end.x - direction.x;
        deltaY = end.y - direction.y;
        cross = origin.x * direction.y - origin.y * direction.x;
    }

    /**
     * Parameter 0 gives the start point and 1 gives the end point.
     */
    Vec2 pointAt(float param) {
        return new Vec2(origin.plus(direction.scaled(param)));
    }

    float intersectParam(LineIntersector other) {
        float det = other.direction.x * this.direction.y - other.direction.y * this.direction.x;
        // Parallel directions make the determinant zero, and -1 then means no crossing.
        if (det == 0) return -1;
        float u = -(this.direction.y * other.deltaX - this.direction.x * other.deltaY - this.cross) / det;
        if (u < 0 || u > 1) return -1;
        float t = (other.direction.y * this.deltaX - other.direction.x * this.deltaY - other.cross) / det;
        return t;
    }
}
