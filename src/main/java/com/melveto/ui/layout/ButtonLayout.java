/*
 * Clickable area with no drawing of its own; it only raises the pressed tint to white at alpha
 * 128, stronger than the default 32.
 */
package com.melveto.ui.layout;

import android.graphics.Color;
import android.graphics.Rect;

public class ButtonLayout extends AlignLayout {

	public ButtonLayout(Rect parent, int align, Rect margin, Rect rect) {
		super(parent, align, margin, rect);
		revertColor = Color.argb(128, 255, 255, 255);
	}

	@Override
	public String toString() {
		return super.toString() + ",clickableRect" + clickableRect + ",revertColor:" + revertColor + ",revertRect:" + revertRect;
	}
}
