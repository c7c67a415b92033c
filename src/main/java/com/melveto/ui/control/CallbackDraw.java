package com.melveto.ui.control;

import android.graphics.Rect;

/**
 * 当屏幕显示图片内容变更时回调用以更新界面
 *
 *
 */
public interface CallbackDraw {
	/**
	 * Values for callDraw's type; the scroll window passes DIRECT_DRAW or POST_INVALIDATE.
	 */
	public final static int DIRECT_DRAW = 0;
	public final static int POST_DRAW = 1;
	public final static int POST_INVALIDATE = 2;
	
	/**
	 * The function to recieve updating screen, when screen image changed
	 * 
	 * @param scrollable The scrollable object who calls the callback, could be also an image and need to re-draw with a bitmap
	 * @param rect The screen rect which need to refresh
	 */
	public void callDraw(CallerDraw scrollable, Rect rect, int type);
}
