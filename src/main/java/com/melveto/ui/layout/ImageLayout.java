/*
 * Draws one bitmap into a rectangle through DrawUtil.fillRect. The image name and the bitmap are
 * stored separately. The bitmap stays null until setBitmap is called, and it can be replaced at
 * any time.
 */
package com.melveto.ui.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.melveto.util.DrawUtil;

import java.io.IOException;

public class ImageLayout extends AlignLayout {

	private String imageName; // 图片名字
	private Bitmap bitmap; // 位置层对象，某一时候可以改变

	public ImageLayout(Rect parent, int align, Rect margin, Rect rect, String imageName) {
		super(parent, align, margin, rect);
		this.imageName = imageName;
	}

	public void setImageName(String name) {
		imageName = name;
	}

	@Override
	public String getImageName() {
		return imageName;
	}

	public void setBitmap(Bitmap bi) {
		bitmap = bi;
	}
	
	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) throws IOException {
		DrawUtil.fillRect(bitmap, canvas, paint, rect);
	}

	@Override
	public void draw(Rect rect, Canvas canvas, Paint paint) throws IOException {
		// A null rect means drawing at this layout's own position.
		if (rect == null) {
			rect = this.rect;
		}
		
		DrawUtil.fillRect(bitmap, canvas, paint, rect);
	}

	@Override
	public void draw(Offset offset, Canvas canvas, Paint paint) throws IOException {
		// Draws at a shifted copy so this.rect itself does not move; a null offset draws in place.
		Rect offsetRect = Offset.offset(rect, offset);
		DrawUtil.fillRect(bitmap, canvas, paint, offsetRect);
	}

	@Override
	public String toString() {
		return super.toString() + ",imageName:" + imageName;
	}

	@Override
	public boolean isBitmap() {
		return true;
	}
}
