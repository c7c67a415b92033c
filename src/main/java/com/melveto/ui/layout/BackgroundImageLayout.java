/*
 * Draws a background bitmap with optional border bitmaps along each side. setBorderName records
 * the names and the setters supply the bitmaps separately. Drawing uses only the bitmaps, and it
 * skips any side whose bitmap is null.
 */
package com.melveto.ui.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.melveto.util.DrawUtil;

import java.io.IOException;

public class BackgroundImageLayout extends ImageLayout {

    private String  leftName;   //左边铆接图片名
    private String  topName;    //上边铆接图片名
    private String  rightName;  //右边铆接图片名
    private String  bottomName; //下边铆接图片名

    private Bitmap leftBorder;  //左边铆接图片
    private Bitmap rightBorder; //右边铆接图片
    private Bitmap topBorder;	//上边铆接图片
    private Bitmap bottomBorder;//下边铆接图片
    /**
     * Set true by setBorderName, even when the names are null, and never reset.
     */
    private boolean hasBorderImage; //是否有边框

	public BackgroundImageLayout(Rect parent, int align, Rect margin, Rect rect, String imageName) {
		super(parent, align, margin, rect, imageName);
	}

	public void setBorderName(String leftName, String topName, String rightName, String bottomName) {
		hasBorderImage = true;
		this.leftName = leftName;
		this.topName = topName;
		this.rightName = rightName;
		this.bottomName = bottomName;
	}
	
	public void setBorderImage(Bitmap left, Bitmap top, Bitmap right, Bitmap bottom) {
		leftBorder = left;
		topBorder = top;
		rightBorder = right;
		bottomBorder = bottom;
	}
	
	public void setLeftBorder(Bitmap left) {
		leftBorder = left;
	}
	
	public void setRightBorder(Bitmap right) {
		rightBorder = right;
	}
	
	public void setTopBorder(Bitmap top) {
		topBorder = top;
	}
	
	public void setBottomBorder(Bitmap bottom) {
		bottomBorder = bottom;
	}
	
	@Override
	public String getLeftBorderName() {
		return leftName;
	}

	@Override
	public String getTopBorderName() {
		return topName;
	}

	@Override
	public String getRightBorderName() {
		return rightName;
	}

	@Override
	public String getBottomBorderName() {
		return bottomName;
	}

	@Override
	public boolean hasBorderImage() {
		return hasBorderImage;
	}

	@Override
	public Bitmap getLeftBorder() {
		return leftBorder;
	}

	@Override
	public Bitmap getRightBorder() {
		return rightBorder;
	}

	@Override
	public Bitmap getTopBorder() {
		return topBorder;
	}

	@Override
	public Bitmap getBottomBorder() {
		return bottomBorder;
	}

	/**
	 * Shrinks myRect as each border is drawn, so callers must pass a copy, as all the draw
	 * overloads do. The left and right strips take the full height, and the top and bottom strips
	 * then fit between them. Example: rect (0,0,200,100) with side borders 10 wide and top and
	 * bottom borders 8 high gives left (0,0,10,100), right (190,0,200,100), top (10,0,190,8),
	 * bottom (10,92,190,100) and centre (10,8,190,92).
	 */
	private void drawInternal(Rect myRect, Canvas canvas, Paint paint) throws IOException {
		if (leftBorder != null) {
			Rect ir = new Rect(myRect.left, myRect.top, myRect.left + leftBorder.getWidth(), myRect.bottom);
			DrawUtil.fillVertical(leftBorder, canvas, paint, ir);
			myRect.left += leftBorder.getWidth();
		}
		if (rightBorder != null) {
			Rect ir = new Rect(myRect.right - rightBorder.getWidth(), myRect.top, myRect.right, myRect.bottom);
			DrawUtil.fillVertical(rightBorder, canvas, paint, ir);
			myRect.right -= rightBorder.getWidth();
		}
		if (topBorder != null) {
			Rect ir = new Rect(myRect.left, myRect.top, myRect.right, myRect.top + topBorder.getHeight());
			DrawUtil.fillHorizon(topBorder, canvas, paint, ir);
			myRect.top += topBorder.getHeight();
		}
		if (bottomBorder != null) {
			Rect ir = new Rect(myRect.left, myRect.bottom - bottomBorder.getHeight(), myRect.right, myRect.bottom);
			DrawUtil.fillHorizon(bottomBorder, canvas, paint, ir);
			myRect.bottom -= bottomBorder.getHeight();
		}
		
		// The centre image is ImageLayout's bitmap, drawn into whatever area the borders leave.
		Bitmap bi = super.getBitmap();
		if (bi != null) {
			DrawUtil.fillRect(bi, canvas, paint, myRect);
		}
	}
	
    @Override
	public void draw(Canvas canvas, Paint paint) throws IOException {
		drawInternal(new Rect(rect), canvas, paint);
	}

	@Override
	public void draw(Rect rect, Canvas canvas, Paint paint) throws IOException {
		// A null rect falls back to this layout's own rect; either way a copy is passed on.
		drawInternal((rect == null) ? new Rect(this.rect) : new Rect(rect), canvas, paint);
	}

	@Override
	public void draw(Offset offset, Canvas canvas, Paint paint) throws IOException {
		// Offset.offset returns a new Rect, so this.rect is not shrunk.
		drawInternal(Offset.offset(this.rect, offset), canvas, paint);
	}

	@Override
	public boolean isBackgroundImage() {
		return true;
	}
}
