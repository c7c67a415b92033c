/*
 * Draws single-line text left-justified in a destination rectangle with its own size and color,
 * cutting it short with an ellipsis when it is wider than the rectangle; the drawText overloads
 * only pick that rectangle.
 */
package com.melveto.ui.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class TextLayout extends AlignLayout {
	private int textSize;
	private int textColor;
	
	public TextLayout(Rect rect, int align, Rect parent, Rect margin, 
			int textSize, int textColor)
	{
		super(parent, align, margin, rect);
		this.textSize = textSize;
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	@Override
	public int getTextColor() {
		return textColor;
	}

	@Override
	public int getTextSize() {
		return textSize;
	}

	private void drawInternal(String text, Rect dst, Canvas canvas, Paint paint)
	{
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		
		float textWidth = paint.measureText(text);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The baseline sits one descent above the bottom so descenders end at the bottom edge;
		// align is not applied, and text always starts at dst.left.
		float baseLine = dst.bottom - fm.descent;
		if(textWidth > dst.width()){
			// Truncate and append an ellipsis when the text does not fit
			float thossWidth = paint.measureText("...");
			int len = text.length();
			float[] widths = new float[len];
			paint.getTextWidths(text, widths);
			float width = 0;
			for (int index = 0; index < len; index++) {
				float subwidth = widths[index];
				// Stops at the first character whose width plus the ellipsis would reach the box
				// width. Example: width 100, ellipsis 12, characters 10 each; at index 8, 80+10+12
				// is at least 100, so 8 characters are drawn, then the ellipsis at left+80.
				if(width + subwidth + thossWidth >= dst.width()){
					canvas.drawText(text, 0, index, dst.left, baseLine, paint);
					canvas.drawText("...", dst.left + width, baseLine, paint);
					break;
				}else{
					width += subwidth;
				}
			}
		}else{
			canvas.drawText(text, dst.left, baseLine, paint);
		}
	}
	
	@Override
	public void drawText(String text, Canvas canvas, Paint paint)
	{
		drawInternal(text, new Rect(this.rect), canvas, paint);
	}

	@Override
	public void drawText(String text, Rect destRect, Canvas canvas, Paint paint)
	{
		// Unlike the one-argument overload, a null destRect uses rect itself, not a copy.
		if(destRect == null)
			destRect = rect;
		drawInternal(text, destRect, canvas, paint);
	}

	@Override
	public void drawText(String text, Offset offset, Canvas canvas, Paint paint)
	{
		Rect destRect = Offset.offset(rect, offset);
		drawInternal(text, destRect, canvas, paint);
	}
}
