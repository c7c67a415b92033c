/*
 * Draws one line of button text with its own size, color and optional padding, aligned
 * horizontally by the low two bits of the inherited align. getTextRect predicts where text of a
 * given width sits in the parent, while drawInternal measures and draws it; the drawText overloads
 * only pick the destination rectangle.
 */
package com.melveto.ui.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class TextButtonLayout extends ImageButtonLayout {
	private int textSize;
	private int textColor;
	private Rect padding;

	public TextButtonLayout(Rect rect, int align, Rect parent, Rect margin,
			int textSize, int textColor) {
		super(parent, align, margin, rect, null);
		this.textSize = textSize;
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setPadding(Rect padding) {
		this.padding = padding;
	}
	
	@Override
	public Rect getPadding() {
		return padding;
	}
	
	@Override
	public Rect getTextRect(int width) {
		// Padding widens the box by its left and right parts; vertically the box keeps the layout
		// rect's span.
		Rect textRect = new Rect(0, rect.top, width, rect.bottom);
		if(padding != null)
			textRect.right += padding.left + padding.right;
		// 1 aligns left at parent.left plus margin.left, 2 aligns right against the margin, and 3
		// centers in the parent; with a null margin, or with 0, x stays 0. Example for 2: parent
		// 0..200, margin.right 8 and width 50 give 142..192.
		int alignv = align & 3;
		switch(alignv) {
		case 1:
			if(margin != null)
				textRect.offset(parent.left + margin.left, 0);
			break;
		case 2:
			if(margin != null)
				textRect.offset(parent.left + parent.width() - margin.right - textRect.width(), 0);
			break;
		case 3:
			textRect.offset(parent.left + (parent.width() - textRect.width()) / 2, 0);
			break;
		}
		return textRect;
	}
	
	@Override
	public int getTextColor() {
		return textColor;
	}

	@Override
	public int getTextSize() {
		return textSize;
	}

	private void drawInternal(String text, Rect destRect, Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		
		float textWidth = paint.measureText(text);
		// The box is textSize tall from destRect.top; the baseline sits one descent above its
		// bottom, and the text is shifted right by padding.left.
		Rect textRect = new Rect(0, destRect.top, (int)textWidth, destRect.top + textSize);
		int dx = 0;
		if(padding != null) {
			textRect.right += padding.left + padding.right;
			dx = padding.left;
		}
		// Aligns within destRect only, ignoring parent and margin; values 0 and 3 both center.
		int alignv = align & 3;
		switch(alignv) {
		case 1:
			textRect.offset(destRect.left, 0);
			break;
		case 2:
			textRect.offset(destRect.right - textRect.width(), 0);
			break;
		default:
			textRect.offset(destRect.left + (destRect.width() - textRect.width()) / 2, 0);
			break;
		}
		canvas.drawText(text, textRect.left + dx, textRect.bottom - paint.descent(), paint);
	}
	
	@Override
	public void drawText(String text, Canvas canvas, Paint paint)
	{
		drawInternal(text, new Rect(this.rect), canvas, paint);
	}

	@Override
	public void drawText(String text, Rect destRect, Canvas canvas, Paint paint)
	{
		if(destRect == null)
			destRect = new Rect(this.rect);
		drawInternal(text, destRect, canvas, paint);
	}

	@Override
	public void drawText(String text, Offset offset, Canvas canvas, Paint paint)
	{
		Rect destRect = Offset.offset(this.rect, offset);
		drawInternal(text, destRect, canvas, paint);
	}
}
