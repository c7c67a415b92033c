/*
 * Bordered background image layout whose only addition is printing its clickable area, pressed
 * colour and pressed area in toString.
 */
package com.melveto.ui.layout;

import android.graphics.Rect;

public class ImageButtonLayout extends BackgroundImageLayout {

	public ImageButtonLayout(Rect parent, int align, Rect margin, Rect rect, String imageName) {
		super(parent, align, margin, rect, imageName);
	}

	@Override
	public String toString() {
		return super.toString() + ",clickableRect" + clickableRect + ",revertColor:" + revertColor + ",revertRect:" + revertRect;
	}
	
}
