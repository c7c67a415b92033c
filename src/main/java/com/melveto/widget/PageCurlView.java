/*
 * Draws a page-curl transition between the current image and a second bitmap. setFlipBitmap
 * chooses the lower and upper bitmaps by direction and resets the geometry. flip() then runs a
 * background runnable that moves the fold one step per tick, recomputes the points under the
 * view's lock and posts a redraw. onDraw paints the lower bitmap, then the upper one clipped to
 * the uncovered region, then the flap, and a listener hears when a flip starts and ends.
 */
package com.melveto.widget;

import android.graphics.PointF;

public class PageCurlView extends androidx.appcompat.widget.AppCompatImageView {

	/**
	 * FLIP_START means the worker is moving the fold; FLIP_END keeps onDraw drawing the last fold
	 * until setImageBitmap or detachment resets it to FLIP_NO.
	 */
	private static final int FLIP_NO = 0;
	private static final int FLIP_START = 1;
	private static final int FLIP_END = 2;

	/** アニメーション有効時間(ms) */
	private long duration = 500;

	/** アニメーション１秒あたり描画回数 */
	private int fps = 30;

	/** アニメーションのフレーム数 */
	private float frame = 1;

	/**
	 * A lies on the bottom edge at width minus distance, B and C are the right-hand corners, D is
	 * where the fold leaves through the right or top edge, and A, D, E and F bound the curled
	 * flap.
	 */
	private PointF A, B, C, D, E, F;
	private float distance;

	private int width;
	private int height;

	private OnFlipEventListener fe;
	private android.graphics.Paint mCurlPaint;
	private android.graphics.Paint paint;
	private FlippingThread flippingThread = null;
	private int flipStep = FLIP_NO;
	private boolean isForward;
	private int sleep;
	private float incX;
	private android.graphics.Bitmap lowerBitmap;
	private android.graphics.Bitmap upperBitmap;

	/** アニメーションスレッドが終了している場合true */
	private boolean isDestroyed;

	private android.graphics.Bitmap src;

	public PageCurlView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PageCurlView(android.content.Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new android.graphics.Paint();
		mCurlPaint = new android.graphics.Paint();
		mCurlPaint.setColor(android.graphics.Color.WHITE);
		mCurlPaint.setAntiAlias(true);
		mCurlPaint.setStyle(android.graphics.Paint.Style.FILL);
		mCurlPaint.setShadowLayer(10, -5, 5, 0x99000000);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		width = w;
		height = h;
	}

	@Override
	public void setImageBitmap(android.graphics.Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		src = bitmap;
		flipStep = FLIP_NO;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		flipStep = FLIP_NO;
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		if (upperBitmap == null || flipStep == FLIP_NO) {
			super.onDraw(canvas);
		} else {
			android.graphics.Path page2Path;
			android.graphics.Path curlPath;
			// nextPath writes the points under the same lock, so a frame never mixes points from
			// two steps.
			synchronized (this) {
				page2Path = makePage2Path();
				curlPath = makeCurlPath();
			}
			canvas.drawBitmap(lowerBitmap, 0, 0, paint);
			canvas.save();
			canvas.clipPath(page2Path);
			canvas.drawBitmap(upperBitmap, 0, 0, paint);
			canvas.restore();

			canvas.drawPath(curlPath, mCurlPaint);
		}
	}

	public int getFps() {
		return fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setCurlPageColor(int color) {
		mCurlPaint.setColor(color);
	}

	public void setShadowColor(int color) {
		mCurlPaint.setShadowLayer(10, -5, 5, color);
	}

	public void setFlipBitmap(android.graphics.Bitmap btm, boolean isForward) {
		// Ignored while a flip runs. Going forward, the given bitmap fills the region that grows
		// as the fold moves left; going backward, the current image fills that region as it
		// shrinks.
		if (flipStep != FLIP_START) {
			this.isForward = isForward;
			if (isForward) {
				lowerBitmap = src;
				upperBitmap = btm;
			} else {
				lowerBitmap = btm;
				upperBitmap = src;
			}
			initPoint();
		}
	}

	private void initPoint() {
		// Duration 500 ms and fps 30 give 15 frames and a 33 ms sleep, and on a 300-pixel-wide
		// view a step of 20 pixels; fps must not be zero, since sleep divides by it as an int.
		frame = duration / 1000f * fps;
		sleep = 1000 / fps;
		incX = width / frame;
		distance = isForward ? 0 : width;
		A = new PointF(incX, 0);
		B = new PointF(width, height);
		C = new PointF(width, 0);
		D = new PointF(0, 0);
		E = new PointF(0, 0);
		F = new PointF(0, 0);
	}

	private android.graphics.Path makePage2Path() {
		android.graphics.Path path = new android.graphics.Path();
		path.moveTo(A.x, A.y);
		path.lineTo(B.x, B.y);
		path.lineTo(C.x, C.y);
		path.lineTo(D.x, D.y);
		path.lineTo(A.x, A.y);
		return path;
	}

	private android.graphics.Path makeCurlPath() {
		android.graphics.Path path = new android.graphics.Path();

		path.moveTo(A.x, A.y);
		path.lineTo(D.x, D.y);
		path.lineTo(E.x, E.y);
		path.lineTo(F.x, F.y);
		path.lineTo(A.x, A.y);
		return path;
	}

	private void nextPath() {
		float ax = width - distance;
		float ay = height;
		float dx, dy;
		// With width 300, height 400 and distance 60, ax is 240, above 150, so D stays on the
		// right edge at dy = 400 - 60*400/240 = 300, and E is moved onto D, making the flap the
		// triangle A, D, F.
		if (ax > width / 2) {
			dx = width;
			dy = (height - (width - ax) * height / ax);
		} else {
			dx = 2 * ax;
			dy = 0;
		}
		double angle = 2 * Math.atan((height - dy) / (dx + distance - width));
		float ex, ey, fx, fy;
		double ax2 = Math.cos(angle);
		double ay2 = Math.sin(angle);
		ex = (float) (dx + (width - dx) * ax2);
		ey = (float) -((width - dx) * ay2);
		fx = (float) (width - distance + distance * ax2);
		fy = (float) (height - distance * ay2);

		if (ax > width / 2) {
			ex = dx;
			ey = dy;
		}
		synchronized (this) {
			A.x = ax;
			A.y = ay;
			D.x = dx;
			D.y = dy;
			E.x = ex;
			E.y = ey;
			F.x = fx;
			F.y = fy;
		}
	}

	static String toStringF(PointF p) {
		return "(" + p.x + "," + p.y + ")";
	}

	public synchronized void flip() {
		// A finished thread is replaced by one with a new runnable, and a waiting one is
		// woken through this view's monitor.
		if (flippingThread == null) {
			flippingThread = new FlippingThread();
			flipStep = FLIP_START;
			isDestroyed = false;
			if (fe != null) {
				fe.onFlipStart();
			}
			new Thread(flippingThread, "Flipping").start();
		} else if (flipStep != FLIP_START) {
			flipStep = FLIP_START;
			if (fe != null) {
				fe.onFlipStart();
			}
			if (isDestroyed) {
				flippingThread = new FlippingThread();
				isDestroyed = false;
				new Thread(flippingThread, "Flipping").start();
			} else {
				synchronized (this) {
					notifyAll();
				}
			}
		}
	}

	/**
	 * スレッド内で実行させる処理。
	 */
	private void flipping() {
		// The end is reported only when distance has left 0..width, so the last drawn step may lie
		// one increment past the edge.
		if (distance > width || distance < 0) {
			flipStep = FLIP_END;
			if (fe != null) {
				fe.onFLipEnd();
			}
		} else {
			if (isForward) {
				distance += incX;
			} else {
				distance -= incX;
			}
			nextPath();
			postInvalidate();
		}
	}

	private class FlippingThread implements Runnable {

		@Override
		public void run() {
			// Loops only while it is still the current runnable and not marked destroyed; outside
			// FLIP_START it waits on the view's monitor until flip() or shutdown() notifies.
			while (!isDestroyed && flippingThread == this) {
				if (flipStep == FLIP_START) {
					flipping();
					try {
						Thread.sleep(sleep);
					} catch (InterruptedException ex) {
						isDestroyed = true;
					}
				} else {
					synchronized (PageCurlView.this) {
						if (!isDestroyed && flippingThread == this) {
							try {
								PageCurlView.this.wait();
							} catch (InterruptedException ex) {
								isDestroyed = true;
							}
						}
					}
				}
			}
			// Cleared on exit unless already replaced, so the next flip builds a new runnable. Checked
			// under the view's lock, as flip() replaces it, so a new runnable is never cleared.
			synchronized (PageCurlView.this) {
				if (flippingThread == this) {
					flippingThread = null;
					isDestroyed = true;
				}
			}
		}
	}

	public void setOnFlipEvent(OnFlipEventListener listener) {
		fe = listener;
	}

	public interface OnFlipEventListener {
		public void onFlipStart();
		public void onFLipEnd();
	}

	/** 強制的にアニメーションスレッドを終了する */
	public synchronized void shutdown() {
		// A waiting worker wakes and leaves its loop; one that is sleeping leaves after its sleep
		// ends.
		isDestroyed = true;
		notifyAll();
	}

}
