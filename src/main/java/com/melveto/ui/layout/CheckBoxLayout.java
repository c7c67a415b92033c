/*
 * Image layout that also carries a checked-state bitmap and that bitmap's name, each set
 * separately. Drawing is inherited from ImageLayout, which paints only the base bitmap, so this
 * class never draws the checked image itself and only exposes it through getCheckedImage.
 */
package com.melveto.ui.layout;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class CheckBoxLayout extends ImageLayout {

    private Bitmap checkedImage;   	 // 选中状态图片
    private String checkedImageName; //选中状态图片名

	public CheckBoxLayout(Rect parent, int align, Rect margin, Rect rect, String imageName) {
		super(parent, align, margin, rect, imageName);
	}

	@Override
	public Bitmap getCheckedImage() {
		return checkedImage;
	}

	public void setCheckedImage(Bitmap checkedImage) {
		this.checkedImage = checkedImage;
	}

	@Override
	public String getCheckedImageName() {
		return checkedImageName;
	}

	public void setCheckedImageName(String checkedImageName) {
		this.checkedImageName = checkedImageName;
	}
	
	@Override
	public boolean isCheckBox() {
		return true;
	}
}
