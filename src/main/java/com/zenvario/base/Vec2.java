/*
 * Holds a mutable pair of float coordinates. set, setFrom, add, subtract and scale change this
 * instance, while plus, minus, scaled and negated copy it first and leave the receiver untouched.
 */
package com.zenvario.base;

public class Vec2 {
	public float x = 0, y = 0;

	public Vec2(float a, float b) {
		this.x = a;
		this.y = b;
	}

	public Vec2() {
	}

	public Vec2(Vec2 v) {
		this.x = v.x;
		this.y = v.y;
	}

	public void set(float a, float b) {
		x = a;
		y = b;
	}

	public void setFrom(Vec2 src) {
		this.x = src.x;
		this.y = src.y;
	}

	public void add(Vec2 v) {
		x += v.x;
		y += v.y;
	}

	public Vec2 plus(Vec2 v) {
		Vec2 ret = new Vec2(this);
		ret.add(v);
		return ret;
	}

	public void subtract(Vec2 v) {
		x -= v.x;
		y -= v.y;
	}

	public Vec2 minus(Vec2 v) {
		Vec2 ret = new Vec2(this);
		ret.subtract(v);
		return ret;
	}

	public float distanceTo(Vec2 v) {
		return (float) Math.sqrt((v.x - x) * (v.x - x) + (v.y - y) * (v.y - y));
	}

	/**
	 * Uses exact float equality, so values that differ only by rounding are not equal.
	 */
	public boolean isEqualTo(Vec2 v) {
		return (x == v.x) && (y == v.y);
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public Vec2 scaled(float a) {
		Vec2 ret = new Vec2(this);
		ret.scale(a);
		return ret;
	}

	public void scale(float s) {
		x = x * s;
		y = y * s;
	}

	public Vec2 negated() {
		Vec2 ret = new Vec2(this);
		ret.scale(-1);
		return ret;
	}

	/**
	 * A zero vector stays unchanged. Otherwise both parts are scaled by a over the length, e.g.
	 * (3,4) with a=10 gives k=2 and becomes (6,8).
	 */
	public void setLength(float a) {
		if (x * x + y * y != 0) {
			float k = a / (float) Math.sqrt(x * x + y * y);
			x = x * k;
			y = y * k;
		}
	}

}
