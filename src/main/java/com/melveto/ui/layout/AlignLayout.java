/*
 * Places a rectangle inside a parent rectangle from alignment flags and a margin, and is the base
 * of every layout class here. The constructor works out rect once; clickableRect and revertRect
 * start as that same Rect object, and revertColor starts as a faint white. The drawing methods
 * only log, and the skin getters return false, 0 or null, so subclasses override just the parts
 * they support.
 */
package com.melveto.ui.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;

public class AlignLayout implements Layout {

	protected int align;
	protected Rect parent;
	protected Rect rect;
	protected Rect margin;
	protected Rect clickableRect; //可点击区域
	protected int revertColor; // 点击后背景颜色改变用
	protected Rect revertRect; // 点击后区域
	
	/**
	 * Copies rect, clickableRect and revertRect into new Rects but shares parent and margin, so
	 * the copy's click area is no longer the same object as its rect.
	 */
	public AlignLayout(AlignLayout orig) {
		this.align = orig.align;
		this.parent = orig.parent;
		this.margin = orig.margin;
		this.rect = new Rect(orig.rect);
		if (orig.clickableRect != null) {
			clickableRect = new Rect(orig.clickableRect);
		}
		revertColor = orig.revertColor;
		if (orig.revertRect != null) {
			revertRect = new Rect(orig.revertRect);
		}
	}
	
	public AlignLayout(Rect parent, int align, Rect margin, Rect rect) {
		initilize(parent, align, margin, rect);
	}

	private void initilize(Rect parent, int align, Rect margin, Rect rect) {
		this.align = align;
		this.parent = parent;
		this.margin = margin;
		
        // With no parent, rect, clickableRect and revertRect stay null and revertColor stays 0.
        if (parent == null) {
        	return;
        }
        
		if (rect == null) { // 为空时以父控件的矩形
			this.rect = new Rect(this.parent);
		} else {
			// Only the given rect's size is used; it starts at the parent's top-left corner, so
			// NONE leaves it there.
			this.rect = new Rect(0, 0, rect.width(), rect.height());
			this.rect.offset(parent.left, parent.top);
		}
		
		// The low two bits pick the horizontal case, and CENTER has both bits set, so it is a case
		// of its own rather than LEFT plus RIGHT. Example: with parent (100,50,500,300), an 80x40
		// rect and margin (10,5,20,15), the rect starts at (100,50,180,90).
		switch (this.align & 0x3) { // 水平对齐方式
		case LEFT: // 靠左对齐
			if (this.margin != null) {
				this.rect.offset(this.margin.left, 0);
			}
			break;
		case RIGHT: // 靠右对齐
			if (this.margin != null) {
				// Puts the right edge at parent.right - margin.right; in the example the shift is
				// 500 - 20 - 180 = 300, giving (400,50,480,90).
				this.rect.offset(this.parent.right - this.margin.right - this.rect.right, 0);
			} else {
				this.rect.offset(this.parent.right - this.rect.right, 0);
			}
			break;
		case CENTER: // 居中对齐
			// The margin is ignored here, and integer division rounds down, so the example moves
			// (400 - 80) / 2 = 160 to left 260.
			this.rect.offset((this.parent.width() - this.rect.width()) / 2, 0);
			break;
		}
		
		// 垂直对齐方式
		switch (this.align & 0xc) { 
		case TOP:// 靠上对齐
			if (this.margin != null) {
				this.rect.offset(0, this.margin.top);
			}
			break;
		case BOTTOM: // 靠底对齐
			if (this.margin != null) {
				// Same rule as RIGHT: the bottom ends at parent.bottom - margin.bottom, so the
				// example moves 300 - 15 - 90 = 195 down, to (…,245,…,285).
				this.rect.offset(0, parent.bottom - margin.bottom - this.rect.bottom);
			} else {
				this.rect.offset(0, this.parent.bottom - this.rect.bottom);
			}
			break;
		case MIDDLE: // 垂直居中对齐
			// Example: (250 - 40) / 2 = 105, which moves the top from 50 to 155.
			this.rect.offset(0, (this.parent.height() - this.rect.height()) / 2);
			break;
		}
		
		// Aliased, not copied: anything that later moves rect also moves the click and pressed
		// areas until a setter replaces them.
		clickableRect = this.rect;
		revertRect = clickableRect;
		// Default pressed tint is white at alpha 32 out of 255.
		revertColor = Color.argb(32, 255, 255, 255);
	}
	
	@Override
	public Rect getParent() {
		return this.parent;
	}

	@Override
	public Rect getRect() {
		return this.rect;
	}

	@Override
	public void setClickableRect(Rect clickableRect) {
		this.clickableRect = clickableRect;
		revertRect = clickableRect;
	}

	@Override
	public void setRevertColor(int revertColor) {
		this.revertColor = revertColor;
	}

	@Override
	public void setRevertRect(Rect revertRect) {
		this.revertRect = revertRect;
	}

	@Override
	public Rect getClickableRect() {
		return clickableRect;
	}

	@Override
	public int getRevertColor() {
		return revertColor;
	}

	@Override
	public Rect getRevertRect() {
		return revertRect;
	}
	
	/**
	 * These overloads only log an error; layouts that really draw override them.
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) throws IOException {
		Log.e("AlignLayout", " draw not implements");
	}

	@Override
	public void draw(Rect rect, Canvas canvas, Paint paint) throws IOException {
		Log.e("AlignLayout", " draw not implements");
	}

	@Override
	public void draw(Offset offset, Canvas canvas, Paint paint) throws IOException {
		Log.e("AlignLayout", " draw not implements");
	}

	@Override
	public void drawText(String text, Canvas canvas, Paint paint) {
		Log.e("AlignLayout", " drawText not implements");
	}

	@Override
	public void drawText(String text, Rect rect, Canvas canvas, Paint paint) {
		Log.e("AlignLayout", " drawText not implements");
	}

	@Override
	public void drawText(String text, Offset offset, Canvas canvas, Paint paint) {
		Log.e("AlignLayout", " drawText not implements");
	}

	@Override
	public String toString() {
		return "parent:" + parent + ",thisRect:" + rect; 
	}

	/**
	 * Skin queries default to nothing; subclasses turn on the matching flag and return their own
	 * values.
	 */
	@Override
	public boolean isBackground() {
		return false;
	}

	@Override
	public int getBackground() {
		return 0;
	}

	@Override
	public boolean isBitmap() {
		return false;
	}

	@Override
	public String getImageName() {
		return null;
	}

	@Override
	public Bitmap getBitmap() {
		return null;
	}

	@Override
	public String getLeftBorderName() {
		return null;
	}

	@Override
	public String getTopBorderName() {
		return null;
	}

	@Override
	public String getRightBorderName() {
		return null;
	}

	@Override
	public String getBottomBorderName() {
		return null;
	}

	@Override
	public boolean hasBorderImage() {
		return false;
	}

	@Override
	public Bitmap getLeftBorder() {
		return null;
	}

	@Override
	public Bitmap getRightBorder() {
		return null;
	}

	@Override
	public Bitmap getTopBorder() {
		return null;
	}

	@Override
	public Bitmap getBottomBorder() {
		return null;
	}

	@Override
	public boolean isBackgroundImage() {
		return false;
	}

	@Override
	public int getBorderSize() {
		return 0;
	}

	@Override
	public int getBorderColor() {
		return 0;
	}

	@Override
	public boolean isCheckBox() {
		return false;
	}

	@Override
	public String getCheckedImageName() {
		return null;
	}

	@Override
	public Bitmap getCheckedImage() {
		return null;
	}

	@Override
	public boolean isProgressBar() {
		return false;
	}

	@Override
	public String getProgressBarName() {
		return null;
	}

	@Override
	public Bitmap getProgressBar() {
		return null;
	}

	@Override
	public int getTextSize() {
		return 0;
	}

	@Override
	public int getTextColor() {
		return 0;
	}

	@Override
	public Rect getPadding() {
		return null;
	}

	@Override
	public Rect getTextRect(int lines) {
		return null;
	}
}
