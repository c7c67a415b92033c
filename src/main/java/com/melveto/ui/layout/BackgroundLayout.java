/*
 * Fills its rect with a solid colour, optionally framed by a stroked border with its own colour
 * and width.
 */
package com.melveto.ui.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;

public class BackgroundLayout extends AlignLayout {

	private int color;

	/**
	 * Defaults to 0, which draws no border.
	 */
	private int borderSize;
	private int borderColor;

	public BackgroundLayout(Rect parent, int align, Rect margin, Rect rect, int color) {
		super(parent, align, margin, rect);
		this.color = color;
	}

	@Override
	public int getBackground() {
		return color;
	}

	@Override
	public int getBorderSize() {
		return borderSize;
	}

	@Override
	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderSize(int size) {
		borderSize = size;
	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	/**
	 * Changes the caller's Paint style and colour and leaves it in FILL mode. Android strokes
	 * straddle the rectangle edge, and the fill is then inset by borderSize on each side, so a
	 * 100x50 rect with a border of 4 is filled as 92x42. myRect is modified, so the draw overloads
	 * pass copies.
	 */
	private void drawInternal(Rect myRect, Canvas canvas, Paint paint) throws IOException {
		if (borderSize > 0) {// 需要画边框
			paint.setStrokeWidth(borderSize);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(borderColor);
			canvas.drawRect(myRect, paint);
			myRect.inset(borderSize, borderSize);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawRect(myRect, paint);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) throws IOException {
		drawInternal(new Rect(rect), canvas, paint);
	}

	@Override
	public void draw(Rect rect, Canvas canvas, Paint paint) throws IOException {
		drawInternal((rect == null) ? new Rect(this.rect) : new Rect(rect), canvas, paint);
	}

	@Override
	public void draw(Offset offset, Canvas canvas, Paint paint) throws IOException {
		drawInternal(Offset.offset(this.rect, offset), canvas, paint);
	}

	@Override
	public String toString() {
		return super.toString() + ",color:" + this.color;
	}

	@Override
	public boolean isBackground() {
		return true;
	}
}
