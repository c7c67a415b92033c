/*
 * Image layout that also holds a progress-bar bitmap and that bitmap's name. isProgressBar becomes
 * true only once setProgressBarName is called, even with null. The bitmap is set separately, and
 * the inherited drawing paints only the base image.
 */
package com.melveto.ui.layout;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ProgressLayout extends ImageLayout {

    private boolean isProgressBar;
    private String  progressBarName; // 进度条
    private Bitmap  progressBar;     // 进度条
	
	public ProgressLayout(Rect parent, int align, Rect margin, Rect rect, String imageName) {
		super(parent, align, margin, rect, imageName);
	}

	public void setProgressBar(Bitmap progressBar) {
		this.progressBar = progressBar;
	}
	
	public void setProgressBarName(String name) {
		isProgressBar = true;
		this.progressBarName = name;
	}
	
	@Override
	public boolean isProgressBar() {
		return isProgressBar;
	}
	
	@Override
	public String getProgressBarName() {
		return progressBarName;
	}
	
	@Override
	public Bitmap getProgressBar() {
		return progressBar;
	}
}
