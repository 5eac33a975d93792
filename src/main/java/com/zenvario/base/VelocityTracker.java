/*
 * Records timestamped positions for one pointer and derives a velocity from the recent samples and
 * a stillness verdict from the gesture's length and travel.
 */
package com.zenvario.base;

import java.util.ArrayList;
import java.util.List;

public class VelocityTracker {
    public static float stillnessThreshold = 50;
    public int pointerId;
    public List<Vec2> points = new ArrayList<>();
    public List<Long> times = new ArrayList<Long>();

    VelocityTracker(int pointerId, long time, float x, float y) {
        this.pointerId = pointerId;
        times.add(time);
        points.add(new Vec2(x, y));
    }

    public void addSample(long time, float x, float y) {
        times.add(time);
        points.add(new Vec2(x, y));
    }

    /**
     * Adds up the moves of segments starting within 200 ms of the newest sample and divides by
     * their time, floored at 50 ms, then scales to per second. Example: two 10-pixel moves over 16
     * ms give 20 px per 50 ms, which is 400 px/s.
     */
    public Vec2 computeVelocity() {
        Vec2 velocity = new Vec2();
        long totalTime = 0;
        for (int i = points.size() - 2; i >= 0; i--) {
            if (times.get(i) >= times.get(times.size() - 1) - 200) {
                velocity.add(points.get(i + 1).minus(points.get(i)));
                totalTime += times.get(i + 1) - times.get(i);
            }
        }
        velocity.scale(1000f / Math.max(50, totalTime));
        return velocity;
    }

    public long duration() {
        return times.size() > 1 ?
                times.get(times.size() - 1) - times.get(0)
                : 0;
    }

    /**
     * Up to 100 ms counts as stationary and 250 ms or more as moving; in between, the gesture is
     * stationary only if the net distance from first to last point is under the threshold.
     */
    public boolean isStationary() {
        if (points.size() < 2) return true;
        long duration = duration();
        if (duration <= 100) return true;
        if (duration >= 250) return false;
        return points.get(points.size() - 1).distanceTo(points.get(0)) < stillnessThreshold;
    }

    public float getX() {
        return points.size() == 0 ? 0 : points.get(points.size() - 1).x;
    }

    public float getY() {
        return points.size() == 0 ? 0 : points.get(points.size() - 1).y;
    }
}
