/*
 * Contract for a screen that reacts to size changes, draws onto a Canvas and keeps touchable
 * layouts, resolving press, move and release coordinates to the layout hit, or to null.
 */
package com.melveto.ui.layout;

import android.graphics.Canvas;

import java.io.IOException;

public interface Frame {

	public void onSizeChanged(Size size);
	public void doDraw(Canvas canvas) throws IOException;
	
	public void clearTouchArea(); // 清空点击区域
	public void addTouchArea(Layout layout); // 添加一个可点击区域
	public void removeTouchArea(Layout layout); // 移除一个可点击区域

	public Layout actionDown(int x, int y); // 按下
	public Layout actionMove(int x, int y); // 移动
	public Layout actionUp(int x, int y); // 抬起
	public Layout contains(int x, int y); // 是否可点击
	
}
