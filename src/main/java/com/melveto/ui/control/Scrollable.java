package com.melveto.ui.control;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.melveto.thread.Taeyeon;
import com.melveto.ui.layout.Size;

import java.util.List;

/**
 * 可以被滚动的控制
 * <br>
 * 添加ListItem至滚动列表中，以实现被选效果
 * 
 *
 */
public interface Scrollable extends Taeyeon, CallerDraw {
	/**
	 * AbstractScrollWindow scrolls and appends only along Y, whatever is set.
	 */
	public enum Direction {
		VERTICAL, HORIZION, BOTH
	}
	
	/**
	 * 指定滚动方向，默认为Y方向
	 */
	public void setDirection(Direction direction);
	
	public Direction getDirection();
	
	/**
	 * 设置读取滚动数据回调
	 */
	public void setCallbackAppend(CallbackScrollAppend callback);
	
	/**
	 * 设置滚动位图
	 */
	public void setScrollBitmap(Bitmap bitmap, int offsersetY);
	
	public Bitmap getScrollBitmap();
	
	/**
	 * Content y at which the scroll bitmap's first row lies.
	 */
	public int getScrollBitmapOffset();
	
	/**
	 * Appending the rect to display
	 * 
	 * @param totalWidth image original width
	 * @param totalHeight image original height
	 * @param rect destination rect
	 */
	public void setScrollRect(int totalWidth, int totalHeight, Rect rect);

	/**
	 * 获取当前显示区域
	 */
	public Rect getScrollRect();
	
	/**
	 * Resetting the Rect to left-top
	 */
	public void resetScrollRect();
	
	/**
	 * 移动scroll rect 窗口位置
	 */
	public void offsetScrollRect(int x, int y);
	
	/**
	 * 设置加速时长与加速距离
	 */
	public void setAcceleration(int accelerTimeMilles, int accelerOffset);
	
	/**
	 * 设置回弹颜色
	 */
	public void setBounceBackColor(int color);
	
	public int getBounceBackColor();
	
	public void setBounceBackBitmap(Bitmap bitmap);	
	
	public Bitmap getBounceBackBitmap();
	
	/**
	 * 设置回调刷新包含整个滚动载体
	 */
	public void setCallbackMe(CallbackDraw callbackMe);

	/**
	 * 设置选择项大小以便找到选项位置
	 */
	public void setItemSize(Size itemSize);
	/**
	 *请空添加选项 
	 */
	public void clearItem();
	
	/**
	 * 添加选择项列表
	 */
	public void addListItem(ListItem item);
	
	/**
	 * Items are matched to rows by list order.
	 */
	public void addListItem(List<ListItem> items);
	
	/**
	 * Starts touch tracking; returns the item under the point, or null outside the window.
	 */
	public ListItem actionDown(int x, int y);
	
	/**
	 * A move outside the window is handled as a release, with refresh passed on.
	 */
	public ListItem actionMove(int x, int y, boolean refresh);
	
	/**
	 * With refresh set, the release may start a fling and a bounce back to the content edges.
	 */
	public ListItem actionUp(int x, int y, boolean refresh);
}
