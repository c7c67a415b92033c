package com.melveto.ui.control;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 请求画布
 *
 *
 */
public interface CallerDraw {
	/**
	 * 设置回调优化刷新显示
	 */
	public void setCallbackMe(CallbackDraw callbackMe);
	
	/**
	 * 请求更多画布
	 */
	public boolean hasMoreBitmap();
	
	/**
	 * Get another bitmap
	 */
	public void drawNextBitmap(Canvas canvas, Rect rect);
}
