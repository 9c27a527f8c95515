/*
 * Holds a rectangle in pixels as left, top, width and height, and works out right and bottom by
 * adding the size to the corner.
 */
package com.cydemex.march.util;

/**
 * A rectangle of the world in pixels.
 */
public class ViewPort {
	protected float left;
	protected float top;
	protected float width;
	protected float height;

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getRight() {
		return left + width;
	}

	public float getBottom() {
		return top + height;
	}
}
