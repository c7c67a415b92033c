/*
 * Holds a width/height pair in cx and cy and converts it to and from android Rect. It can build
 * new rectangles anchored at the origin or at an offset, or resize a rectangle while keeping its
 * top-left corner.
 */
package com.melveto.ui.layout;

import android.graphics.Rect;

public class Size {
	public int cx;
	public int cy;

	public Size() {
		cx = 0;
		cy = 0;
	}

	public Size(Size other) {
		cx = other.cx;
		cy = other.cy;
	}

	public Size(int cx, int cy) {
		this.cx = cx;
		this.cy = cy;
	}

	public Size(Rect rect) {
		cx = rect.width();
		cy = rect.height();
	}


	public static Rect rect(Size size) {
		return new Rect(0, 0, size.cx, size.cy);
	}

	public static Rect rect(Size size, Offset offset) {
		Rect rect = new Rect(0, 0, size.cx, size.cy);
		if(offset != null)
			rect.offset(offset.x, offset.y);
		return rect;
	}

	public static Size size(Rect rect) {
		return new Size(rect.width(), rect.height());
	}

	/**
	 * Returns a new Rect; the resize2 overloads below instead change the right and bottom of the
	 * passed Rect in place.
	 */
	public static Rect resize(Rect rect, Size size) {
		return new Rect(rect.left, rect.top, rect.left + size.cx, rect.top + size.cy);
	}

	public static Rect resize(Rect rect, int width, int height) {
		return new Rect(rect.left, rect.top, rect.left + width, rect.top + height);
	}
	
	public static void resize2(Rect rect, Size size) {
		rect.right = rect.left + size.cx;
		rect.bottom = rect.top + size.cy;
	}

	public static void resize2(Rect rect, int width, int height) {
		rect.right = rect.left + width;
		rect.bottom = rect.top + height;
	}

	@Override
	public String toString() {
		return "Size [cx=" + cx + ", cy=" + cy + "]";
	}

	@Override
	public boolean equals(Object oth) {
		if(oth instanceof Size) {
			Size other = (Size)oth;
			if(other.cx == cx && other.cy == cy)
				return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Equal sizes give equal hashes, as equals requires; for example cx 2, cy 3 gives 20003.
		return cx * 10000 + cy;
	}
}
