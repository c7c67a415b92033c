/*
 * Tiles a bitmap unscaled over a rectangle on a Canvas, either down one column, along one row or
 * across the whole area, and draws a rounded rectangle with a stroked outline and an inset fill.
 * Each tiler trims the source to the rectangle's size, then shrinks the last tile so nothing
 * spills past the far edge.
 */
package com.melveto.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class DrawUtil {

	public static void fillVertical(Bitmap bitmap, Canvas canvas, Paint paint, Rect rect) {
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		if(src.width() > rect.width())
			src.right = rect.width();
		if(src.height() > rect.height())
			src.bottom = rect.height();
		
		Rect dst = new Rect(rect.left, rect.top, rect.left + src.right, rect.top + src.bottom);
		// Only one column is drawn, as wide as the bitmap or the rect if narrower. Example: bitmap
		// 20 high, rect 0..50: tiles go at 0..20 and 20..40, then the third is cut to 10 rows
		// ending at 50 and the loop stops.
		while(dst.top < rect.bottom)
		{
			canvas.drawBitmap(bitmap, src, dst, paint);
			dst.offset(0, src.height());
			if(dst.bottom > rect.bottom)
			{
				src.bottom = rect.bottom - dst.top ;
				dst.bottom = rect.bottom;
			}
		}
	}
	
	public static void fillHorizon(Bitmap bitmap, Canvas canvas, Paint paint, Rect rect) {
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		if(src.width() > rect.width())
			src.right = rect.width();
		if(src.height() > rect.height())
			src.bottom = rect.height();
		
		Rect dst = new Rect(rect.left, rect.top, rect.left + src.right, rect.top + src.bottom);
		// Works like fillVertical, but along one row, trimming the width of the last tile.
		while(dst.left < rect.right)
		{
			canvas.drawBitmap(bitmap, src, dst, paint);
			dst.offset(src.width(), 0);
			if(dst.right > rect.right)
			{
				src.right = rect.right - dst.left;
				dst.right = rect.right;
			}
		}
	}
	
	public static void fillRect(Bitmap bitmap, Canvas canvas, Paint paint, Rect rect) {
		Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		if(src.width() > rect.width())
			src.right = rect.width();
		if(src.height() > rect.height())
			src.bottom = rect.height();
		
		// src2 is the per-tile source: its right edge is trimmed at the end of each row and
		// restored before the next, while a trimmed bottom stays for the final row.
		Rect src2 = new Rect(src);
		Rect dst = new Rect(rect.left, rect.top, rect.left + src.right, rect.top + src.bottom);
		
		while(dst.top < rect.bottom)
		{
			while(dst.left < rect.right)
			{
				canvas.drawBitmap(bitmap, src2, dst, paint);
				dst.offset(src2.width(), 0);
				if(dst.right > rect.right)
				{
					src2.right = rect.right - dst.left;
					dst.right = rect.right;
				}
			}
			src2.right = src.right;
			dst.left = rect.left;
			dst.right = rect.left + src.right;
			
			dst.offset(0, src.height());
			if(dst.bottom > rect.bottom)
			{
				src2.bottom = rect.bottom - dst.top;
				dst.bottom = rect.bottom;
			}
		}
	}

	public static void drawRound(Rect rect, Canvas canvas, Paint paint, int strokeWidth, int strokeColor, int fillColor) {
		Path path = new Path();
		// Corners have a fixed 15 px radius; the fill path is inset by strokeWidth on every side,
		// and paint is left in FILL style with fillColor.
		path.addRoundRect(new RectF(rect), 15F, 15F, Path.Direction.CW);

		paint.setColor(strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawPath(path, paint);
		
		path.reset();
		RectF rect2 = new RectF(rect);
		rect2.left += strokeWidth;
		rect2.top += strokeWidth;
		rect2.right -= strokeWidth;
		rect2.bottom -= strokeWidth;
		path.addRoundRect(rect2, 15F, 15F, Path.Direction.CW);
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}
}
