/*
 * Mutable x/y pair for shifting rectangles. offset returns a shifted copy and leaves the source
 * Rect alone, while offset2 moves the given Rect in place. A null Offset means no shift.
 */
package com.melveto.ui.layout;

import android.graphics.Rect;

public class Offset {

	public int x;
	public int y;

	public Offset() {
		x = 0;
		y = 0;
	}
	
	public Offset(Offset orig) {
		this.x = orig.x;
		this.y = orig.y;
	}
	
	public Offset(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public static Rect offset(Rect orig, Offset offset) {
		Rect rect = new Rect(orig);
		if (offset != null) {
			rect.offset(offset.x, offset.y);
		}
		return rect;
	}
	
	public static Rect offset(Rect orig, int x, int y) {
			Rect rect = new Rect(orig);
			rect.offset(x, y);
			return rect;
	}
	
	public static void offset2(Rect rect, Offset offset) {
		if (offset != null) {
			rect.offset(offset.x, offset.y);
		}
	}

	public static void offset2(Rect rect, int x, int y) {
		rect.offset(x, y);
	}

	public static Offset leftTop(Rect rect) {
		return new Offset(rect.left, rect.top);
	}
	
	public static Offset rightBottom(Rect rect) {
		return new Offset(rect.right, rect.bottom);
	}

	@Override
	public String toString() {
		return "Offset [x=" + x + ", y=" + y + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Offset) {
			Offset orig = (Offset) obj;
			if (orig.x == x && orig.y == y) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Equal offsets give equal hashes, for example (2,3) gives 20003, but different pairs can
		// collide, such as (1,0) and (0,10000).
		return x * 10000 + y;
	}
	
}
