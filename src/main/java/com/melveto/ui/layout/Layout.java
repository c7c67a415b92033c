/*
 * Contract that every layout class here implements. It covers where a layout sits (parent and
 * rect) and how it reacts to touch (clickable area, pressed colour and pressed area). It also
 * covers which skin resources the layout uses and how it draws itself or text at its own rect, at
 * a given rect or at an offset.
 */
package com.melveto.ui.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;

public interface Layout {

	/**
	 * Alignment flags: bits 0-1 choose the horizontal rule and bits 2-3 the vertical rule,
	 * combined with |, so RIGHT | BOTTOM = 0xa. NONE on either axis keeps that axis at the
	 * parent's left or top edge.
	 */
	public final static int NONE 	 	= 0x0;
	public final static int LEFT 	 	= 0x1;
	public final static int RIGHT 	 	= 0x2;
	/**
	 * Both horizontal bits are set; AlignLayout masks with 0x3 and treats 0x3 as its own case, not
	 * as LEFT followed by RIGHT.
	 */
	public final static int CENTER 	 	= 0x3; // LEFT | RIGHT
	public final static int TOP 	 	= 0x4;
	public final static int BOTTOM 	 	= 0x8;
	/**
	 * Both vertical bits are set, and the value is read the same way through the 0xc mask.
	 */
	public final static int MIDDLE 		= 0xc; // TOP | BOTTOM
	public final static int LEFT_TOP 	= LEFT | TOP;
	public final static int RIGHT_TOP 	= RIGHT | TOP;
	public final static int CENTER_TOP 	= CENTER | TOP;
	
	/*
	 * parent: 父布局区域
	 * rect: 数据区域
	 * revertRect: 用户体验上的数据区域
	 * clickableRect: 点击区域，一般为数据区域{@link #rect}
	 * revertColor: 点击后背景，一般为半透明颜色，用Color.argb()方法组装
	 */
	public Rect getParent();		// 父布局对象
	public Rect getRect();			// 数据对象
	public int getTextSize();
	public int getTextColor();
	public void setClickableRect(Rect clickableRect);	// 可点击区域
	public void setRevertColor(int color);				// 点击后所在区域的颜色
	public void setRevertRect(Rect revertRect);			// 点击后区域
	public Rect getClickableRect();						// 可点击区域
	public int getRevertColor();						// 点击后所在区域的颜色
	public Rect getRevertRect();						// 点击后区域
	public Rect getPadding();							// 左，上，右，下四个边距
	public Rect getTextRect(int rows);					// 计算区域
	
	// 皮肤设置用
	public boolean isBackground();
	public int getBackground();							// 背景颜色
	public boolean isBitmap();							// 背景图片
	public String getImageName();				
	public Bitmap getBitmap();			
	public String getLeftBorderName();					// 左边铆接图片名
	public String getTopBorderName();					// 上边铆接图片名
	public String getRightBorderName();					// 右边铆接图片名
	public String getBottomBorderName();				// 下边铆接图片名
	public boolean hasBorderImage();					// 是否有边框图
	public Bitmap getLeftBorder();						// 左边铆接图片
	public Bitmap getRightBorder();						// 右边铆接图片
	public Bitmap getTopBorder();						// 上边铆接图片
	public Bitmap getBottomBorder();					// 下边铆接图片
	public boolean isBackgroundImage();					// 是否为带边框背景图片
	public int getBorderSize();							// 边框大小
	public int getBorderColor();						// 边框颜色
	public boolean isCheckBox();
	public String getCheckedImageName();				// 选中状态图片名
	public Bitmap getCheckedImage();					// 获取选中状态图片
	public boolean isProgressBar();
	public String getProgressBarName();
	public Bitmap getProgressBar();
	
	public void draw(Canvas canvas, Paint paint) throws IOException; // 直接在父布局中显示
	public void draw(Rect rect, Canvas canvas, Paint paint) throws IOException; // 指定显示位置
	public void draw(Offset offset, Canvas canvas, Paint paint) throws IOException; // 偏移显示
	public void drawText(String text, Canvas canvas, Paint paint);
	public void drawText(String text, Rect rect, Canvas canvas, Paint paint);
	public void drawText(String text, Offset offset, Canvas canvas, Paint paint);
	
}
