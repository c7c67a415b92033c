/*
 * Keeps an ordered list of touchable layouts and turns down, move and up events into the layout
 * being touched. actionDown hit-tests the list and remembers the result in touchLayout. actionMove
 * keeps that layout only while the point stays inside it, and actionUp reports whichever layout is
 * still held.
 */
package com.melveto.ui.layout;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFrame implements Frame {

	protected List<Layout> touchArea = null;
	protected Layout touchLayout = null;

	protected AbstractFrame() {
		touchArea = new ArrayList<Layout>();
	}

	@Override
	public void clearTouchArea() {
		touchArea.clear();
	}

	@Override
	public void addTouchArea(Layout layout) {
		touchArea.add(layout);
	}

	@Override
	public void removeTouchArea(Layout layout) {
		// Matches by equal rect rather than by identity, and removes only the first match.
		for (int i = 0 ; i < touchArea.size() ; i++) {
			if (touchArea.get(i).getRect().equals(layout.getRect())) {
				touchArea.remove(i);
				break;
			}
		}
	}
	
	@Override
	public Layout actionDown(int x, int y) {
		Layout layout = contains(x, y);
		touchLayout = layout;
		
		return layout != null ? layout : null;
	}

	@Override
	public Layout actionMove(int x, int y) {
		if (touchLayout != null) {
			// Checked against getRect, while contains hit-tests getClickableRect; once the point
			// leaves, touchLayout stays null until the next actionDown sets it again.
			if (!touchLayout.getRect().contains(x, y)) {
				touchLayout = null;
			}
			
			return touchLayout;
		}
		return null;
	}

	@Override
	public Layout actionUp(int x, int y) {
		return (touchLayout != null) ? touchLayout : null;
	}

	@Override
	public Layout contains(int x, int y) {
		for (int i = 0 ; i < touchArea.size() ; i++) {
			if (touchArea.get(i).getClickableRect().contains(x, y)) {
				return touchArea.get(i);
			}
		}
		return null;
	}
	
}
