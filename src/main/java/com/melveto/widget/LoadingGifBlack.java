/*
 * Plays a GIF from the app assets inside an image view. A background thread decodes it, posts each
 * frame to the view through a Handler, then sleeps for that frame's delay. Visibility drives the
 * thread: VISIBLE starts or resumes it, INVISIBLE pauses it, and GONE asks it to finish. The
 * volatile flags are the only link between the caller and the worker, and each change is followed
 * by notifyAll on the view's monitor so a paused worker rechecks them.
 */
package com.melveto.widget;

import eu.andlabs.tutorial.animatedgifs.decoder.GifDecoder;

public class LoadingGifBlack extends androidx.appcompat.widget.AppCompatImageView implements Runnable {

	/** ログ出力識別タグ */
	private String threadName = "LoadingGifBlack";

	/** スレッド停止要求フラグ */
	protected volatile boolean callShutdown = false;

	/** スレッド動作フラグ */
	private volatile boolean isRunning = false;

	/** アニメーション継続フラグ */
	private volatile boolean isContinue = false;

	/** アニメーション用GIFfileを指定して、使用するアセットマネージャを確定する*/
	private android.content.res.AssetManager assetManager;

	/** ビューへのHandle用（非同期実行） */
	final android.os.Handler mHandler =  new android.os.Handler();

	/** スレッド実体 */
	private Thread thread;

	/** 読み込んだGIFデータ */
	private GifDecoder mGifDecoder;

	/** GIFアニメから取り出したイメージ用 */
	private android.graphics.Bitmap mTmpBitmap;

	/**
	 * コンストラクタ
	 */
	public LoadingGifBlack(android.content.Context context) {
		this(context, null, 0);
	}

	/**
	 * コンストラクタ
	 */
	public LoadingGifBlack(android.content.Context context, android.util.AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * コンストラクタ
	 */
	public LoadingGifBlack(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		assetManager = context.getAssets();

		// Applies the same mapping as setVisibility to the starting visibility, so a view that
		// starts visible animates at once.
		switch (super.getVisibility()) {
		case android.view.View.VISIBLE:
			start();
			break;

		case android.view.View.INVISIBLE:
			stop();
			break;

		case android.view.View.GONE:
			shutdown();
			break;

		default:
			break;
		}

	}

	/**
	 * GIFデータ読み込みと評価
	 */
	private void init() throws Exception {
		final java.io.InputStream s = assetManager.open("loading_black_200.gif");
		mGifDecoder = new GifDecoder();

		mGifDecoder.read(s);
		s.close();
	}

	@Override
	public void run() {
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing both flags on a failed read or decode lets a later start() create a new
			// thread.
			isRunning = false;
			isContinue = false;
			return;
		}

		final GifDecoder decoder = mGifDecoder;
		final int frameCount = decoder.getFrameCount();
		final int loopCount = decoder.getLoopCount();
		int loop = 0;

		int n;

		// The inner loop always runs to its last frame, even after a shutdown request, taking the
		// shutdown branch for each remaining frame.
		while (isRunning) {
			for (n = 0; n < frameCount; n++) {

				// 処理再開要求時処理
				if (isContinue) {
					mTmpBitmap = decoder.getFrame(n);
					final int delay = decoder.getDelay(n);
					mHandler.post(mUpdateResults);

					try {
						Thread.sleep(delay);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}

				// 処理停止要求時処理
				} else if (callShutdown) {
					isRunning = false;

				// 処理一時停止要求時処理
				} else {
					synchronized (this) {
						try {
							if (!isContinue && !callShutdown) {
								// The flags are rechecked under the lock that start, stop and
								// shutdown hold while changing them, so a notifyAll sent before
								// this wait is not lost.
								wait();
							}
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			// A loop count of zero never advances loop, so the GIF repeats until stopped; with a
			// loop count of 2, loop reaches 3 after the third pass and the animation ends.
			if (loopCount != 0) {
				loop++;
			}
			if (loop > loopCount) {
				isRunning = false;
				isContinue = false;
			}
		}

		isRunning = false;
		decoder.shutdown();

	}

	/**
	 * 表示状態が変わる処理を捕捉する
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		switch (visibility) {
		case android.view.View.VISIBLE:
			start();
			break;

		case android.view.View.INVISIBLE:
			stop();
			break;

		case android.view.View.GONE:
			shutdown();
			break;

		default:
			break;
		}
	}

	/**
	 * アニメーションを再開する
	 */
	private void start() {
		// A thread still finishing after a shutdown request gets up to two seconds and is then
		// interrupted before the flags are reset.
		if (callShutdown) {
			if (isRunning) {
				try {
					System.out.println(Thread.currentThread().getName() + " join " + threadName);
					thread.join(2000);
					thread.interrupt();
				} catch (InterruptedException ex) {
					return;
				}
			}
		}
		synchronized (this) {
			callShutdown = false;
			if (!isRunning) {
				isContinue = true;
				isRunning = true;
				thread = new Thread(this, threadName);
				thread.start();
				System.out.println(Thread.currentThread().getName() + " start thread " + threadName);
			} else if (!isContinue) {
				isContinue = true;
			}

			notifyAll();
		}
	}

	/**
	 * アニメーションを一時停止する
	 */
	private synchronized void stop() {
		isContinue = false;
		notifyAll();
		System.out.println(Thread.currentThread().getName() + " stop thread " + threadName);
	}

	/**
	 * アニメーション処理を実行しているか確認
	 * @return true（実行中）/false（停止中）
	 */
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * アニメーションを終了する。
	 * View.setVisibility(GONE)でも同じ
	 */
	public synchronized void shutdown() {
		if (this.isRunning) {
			this.callShutdown = true;
			this.isContinue = false;
			this.notifyAll();
			System.out.println(Thread.currentThread().getName() + " shutdown thread " + threadName);
		}
	}

	/** GIFアニメーションで次のイメージを表示するために必要なビューオブジェクトへの処理 */
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			// A null or recycled bitmap is skipped, leaving the previous frame on screen.
			if (mTmpBitmap != null && !mTmpBitmap.isRecycled()) {
				LoadingGifBlack.this.setImageBitmap(mTmpBitmap);
			}
		}
	};
}
