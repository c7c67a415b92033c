// Stands in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper,
// not served by any registry): loads an image from a uri, shows it with a crop window, keeps the
// crop window and the rotation, and writes the cropped image to an output uri. The crop window
// starts as the image inset by the options' padding ratio, fitted to their aspect ratio when it is
// fixed (the options come from the hosting activity's intent, as the crop screen is started with
// them); it moves only through setCropRect and the rotation, not by touch.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends View {

  /** When to show the guidelines over the crop window. */
  public enum Guidelines {
    ON_TOUCH
  }

  /** How the output is sized to outputRequestWidth/Height: NONE keeps the cropped size. */
  public enum RequestSizeOptions {
    NONE
  }

  public interface OnSetImageUriCompleteListener {
    void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
  }

  public interface OnCropImageCompleteListener {
    void onCropImageComplete(CropImageView view, CropResult result);
  }

  /** The result of a crop: the written uri or the error, with the crop window and rotation used. */
  public static class CropResult {

    final Uri originalUri;

    private final Uri uri;

    private final Exception error;

    final float[] cropPoints;

    final Rect cropRect;

    final int rotation;

    final Rect wholeImageRect;

    private final int sampleSize;

    CropResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
        int rotation, Rect wholeImageRect, int sampleSize) {
      this.originalUri = originalUri;
      this.uri = uri;
      this.error = error;
      this.cropPoints = cropPoints;
      this.cropRect = cropRect;
      this.rotation = rotation;
      this.wholeImageRect = wholeImageRect;
      this.sampleSize = sampleSize;
    }

    /** The uri the cropped image was written to. */
    public Uri getUri() {
      return uri;
    }

    /** The error that stopped loading or cropping, or null. */
    public Exception getError() {
      return error;
    }

    /** The sample size the source image was decoded with for the crop (1 = full size). */
    public int getSampleSize() {
      return sampleSize;
    }
  }

  /** The longest side of the bitmap kept for showing; larger images are decoded sampled down. */
  private static final int MAX_SHOWN_SIZE = 2048;

  private final Handler mMainHandler = new Handler(Looper.getMainLooper());

  private final CropImageOptions mOptions;

  private Uri mImageUri;

  /** The loaded image, possibly sampled down from mImageWidth x mImageHeight. */
  private Bitmap mBitmap;

  /** The full size of the loaded image in pixels. */
  private int mImageWidth;

  private int mImageHeight;

  private int mDegreesRotated;

  /** Maps full-size image pixels to the rotated image, whose bounds start at (0, 0). */
  private final Matrix mImageMatrix = new Matrix();

  /** The rotated image's bounds. */
  private final RectF mRotatedBounds = new RectF();

  /** The crop window in the rotated image's coordinates. */
  private final RectF mCropWindow = new RectF();

  private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;

  private OnCropImageCompleteListener mOnCropImageCompleteListener;

  private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

  private final Paint mDimPaint = new Paint();

  private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public CropImageView(Context context) {
    this(context, null);
  }

  public CropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mOptions = optionsOf(context);
    mDimPaint.setColor(Color.argb(119, 0, 0, 0));
    mBorderPaint.setColor(Color.WHITE);
    mBorderPaint.setStyle(Paint.Style.STROKE);
    mBorderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
  }

  /** The crop options in the hosting activity's intent, or the defaults. */
  private static CropImageOptions optionsOf(Context context) {
    while (context instanceof ContextWrapper && !(context instanceof Activity)) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    Intent intent = context instanceof Activity ? ((Activity) context).getIntent() : null;
    Bundle bundle = intent != null ? intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE) : null;
    if (bundle != null) {
      bundle.setClassLoader(CropImageOptions.class.getClassLoader());
      CropImageOptions options = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
      if (options != null) {
        return options;
      }
    }
    return new CropImageOptions();
  }

  public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
    mOnSetImageUriCompleteListener = listener;
  }

  public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
    mOnCropImageCompleteListener = listener;
  }

  /**
   * Loads the image from the uri on a background thread, then shows it unrotated with the initial
   * crop window and calls the OnSetImageUriCompleteListener with the uri and the error, if any.
   */
  public void setImageUriAsync(Uri uri) {
    if (uri == null) {
      return;
    }
    final ContentResolver resolver = getContext().getContentResolver();
    new Thread(() -> {
      Bitmap bitmap = null;
      int width = 0;
      int height = 0;
      Exception error = null;
      try {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(resolver, uri, bounds);
        width = bounds.outWidth;
        height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
          throw new IOException("Failed to decode image: " + uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width / options.inSampleSize > MAX_SHOWN_SIZE
            || height / options.inSampleSize > MAX_SHOWN_SIZE) {
          options.inSampleSize *= 2;
        }
        bitmap = decode(resolver, uri, options);
        if (bitmap == null) {
          throw new IOException("Failed to decode image: " + uri);
        }
      } catch (Exception e) {
        error = e;
      }
      final Bitmap loaded = bitmap;
      final int loadedWidth = width;
      final int loadedHeight = height;
      final Exception loadError = error;
      mMainHandler.post(() -> onImageLoaded(uri, loaded, loadedWidth, loadedHeight, loadError));
    }).start();
  }

  private void onImageLoaded(Uri uri, Bitmap bitmap, int width, int height, Exception error) {
    if (error == null) {
      mImageUri = uri;
      mBitmap = bitmap;
      mImageWidth = width;
      mImageHeight = height;
      mDegreesRotated = 0;
      updateImageMatrix();
      mCropWindow.set(mRotatedBounds);
      mCropWindow.inset(mOptions.initialCropWindowPaddingRatio * mRotatedBounds.width(),
          mOptions.initialCropWindowPaddingRatio * mRotatedBounds.height());
      fitAspectRatio();
      invalidate();
    }
    if (mOnSetImageUriCompleteListener != null) {
      mOnSetImageUriCompleteListener.onSetImageUriComplete(this, uri, error);
    }
  }

  /** The uri of the loaded image, or null. */
  public Uri getImageUri() {
    return mImageUri;
  }

  /** The rotation of the image in degrees, 0 to 359. */
  public int getRotatedDegrees() {
    return mDegreesRotated;
  }

  /** Sets the rotation of the image, turning the crop window with it. */
  public void setRotatedDegrees(int degrees) {
    if (mDegreesRotated != degrees) {
      rotateImage(degrees - mDegreesRotated);
    }
  }

  /** Turns the image by the degrees (clockwise when positive); the crop window turns with it. */
  public void rotateImage(int degrees) {
    if (mBitmap == null) {
      return;
    }
    float[] points = getCropPoints();
    mDegreesRotated = ((mDegreesRotated + degrees) % 360 + 360) % 360;
    updateImageMatrix();
    mImageMatrix.mapPoints(points);
    setCropWindowBounds(points);
    invalidate();
  }

  /**
   * The four corners of the crop window (left-top, right-top, right-bottom, left-bottom) in the
   * unrotated full-size image's pixels.
   */
  public float[] getCropPoints() {
    float[] points = {
        mCropWindow.left, mCropWindow.top,
        mCropWindow.right, mCropWindow.top,
        mCropWindow.right, mCropWindow.bottom,
        mCropWindow.left, mCropWindow.bottom
    };
    Matrix inverse = new Matrix();
    mImageMatrix.invert(inverse);
    inverse.mapPoints(points);
    return points;
  }

  /** The bounds of the crop window in the unrotated full-size image's pixels, or null if none. */
  public Rect getCropRect() {
    if (mBitmap == null) {
      return null;
    }
    float[] points = getCropPoints();
    float left = Math.min(Math.min(points[0], points[2]), Math.min(points[4], points[6]));
    float top = Math.min(Math.min(points[1], points[3]), Math.min(points[5], points[7]));
    float right = Math.max(Math.max(points[0], points[2]), Math.max(points[4], points[6]));
    float bottom = Math.max(Math.max(points[1], points[3]), Math.max(points[5], points[7]));
    return new Rect(Math.max(0, Math.round(left)), Math.max(0, Math.round(top)),
        Math.min(mImageWidth, Math.round(right)), Math.min(mImageHeight, Math.round(bottom)));
  }

  /** Sets the crop window to the rect, given in the unrotated full-size image's pixels. */
  public void setCropRect(Rect rect) {
    if (mBitmap == null || rect == null) {
      return;
    }
    float[] points = {
        rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom
    };
    mImageMatrix.mapPoints(points);
    setCropWindowBounds(points);
    invalidate();
  }

  /** The whole image in full-size pixels, or null if none is loaded. */
  public Rect getWholeImageRect() {
    return mBitmap == null ? null : new Rect(0, 0, mImageWidth, mImageHeight);
  }

  /**
   * Crops the loaded image, decoded again from its uri, to the crop window with the rotation, and
   * writes it to saveUri on a background thread; then calls the OnCropImageCompleteListener.
   */
  public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat saveCompressFormat,
      int saveCompressQuality, int reqWidth, int reqHeight, RequestSizeOptions options) {
    if (mBitmap == null) {
      return;
    }
    final ContentResolver resolver = getContext().getContentResolver();
    final Uri source = mImageUri;
    final int degrees = mDegreesRotated;
    final int imageWidth = mImageWidth;
    final RectF window = new RectF(mCropWindow);
    final float[] cropPoints = getCropPoints();
    final Rect cropRect = getCropRect();
    final Rect wholeImageRect = getWholeImageRect();
    new Thread(() -> {
      int sampleSize = 1;
      Exception error = null;
      try {
        Bitmap full = null;
        while (full == null) {
          BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
          decodeOptions.inSampleSize = sampleSize;
          try {
            full = decode(resolver, source, decodeOptions);
            if (full == null) {
              throw new IOException("Failed to decode image: " + source);
            }
          } catch (OutOfMemoryError e) {
            if (sampleSize >= 16) {
              throw new IOException("Out of memory decoding image: " + source);
            }
            sampleSize *= 2;
          }
        }
        Bitmap rotated = full;
        if (degrees != 0) {
          Matrix matrix = new Matrix();
          matrix.setRotate(degrees);
          rotated = Bitmap.createBitmap(full, 0, 0, full.getWidth(), full.getHeight(), matrix, true);
        }
        float scale = (float) full.getWidth() / imageWidth;
        int x = clamp(Math.round(window.left * scale), 0, rotated.getWidth() - 1);
        int y = clamp(Math.round(window.top * scale), 0, rotated.getHeight() - 1);
        int width = clamp(Math.round(window.width() * scale), 1, rotated.getWidth() - x);
        int height = clamp(Math.round(window.height() * scale), 1, rotated.getHeight() - y);
        Bitmap cropped = Bitmap.createBitmap(rotated, x, y, width, height);
        // A file uri is written directly, as ContentResolver reads one (no descriptor to pass).
        try (OutputStream out = ContentResolver.SCHEME_FILE.equals(saveUri.getScheme())
            ? new FileOutputStream(saveUri.getPath()) : resolver.openOutputStream(saveUri)) {
          if (out == null) {
            throw new FileNotFoundException(String.valueOf(saveUri));
          }
          if (!cropped.compress(saveCompressFormat, saveCompressQuality, out)) {
            throw new IOException("Failed to write the cropped image: " + saveUri);
          }
        }
      } catch (Exception e) {
        error = e;
      }
      final CropResult result = new CropResult(source, saveUri, error, cropPoints, cropRect,
          degrees, wholeImageRect, sampleSize);
      mMainHandler.post(() -> {
        if (mOnCropImageCompleteListener != null) {
          mOnCropImageCompleteListener.onCropImageComplete(this, result);
        }
      });
    }).start();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (mBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
      return;
    }
    float viewWidth = getWidth();
    float viewHeight = getHeight();
    float fit = Math.min(viewWidth / mRotatedBounds.width(), viewHeight / mRotatedBounds.height());
    float dx = (viewWidth - mRotatedBounds.width() * fit) / 2;
    float dy = (viewHeight - mRotatedBounds.height() * fit) / 2;
    Matrix draw = new Matrix();
    draw.setScale((float) mImageWidth / mBitmap.getWidth(), (float) mImageHeight / mBitmap.getHeight());
    draw.postConcat(mImageMatrix);
    draw.postScale(fit, fit);
    draw.postTranslate(dx, dy);
    canvas.drawBitmap(mBitmap, draw, mBitmapPaint);
    RectF window = new RectF(mCropWindow.left * fit + dx, mCropWindow.top * fit + dy,
        mCropWindow.right * fit + dx, mCropWindow.bottom * fit + dy);
    canvas.drawRect(0, 0, viewWidth, window.top, mDimPaint);
    canvas.drawRect(0, window.bottom, viewWidth, viewHeight, mDimPaint);
    canvas.drawRect(0, window.top, window.left, window.bottom, mDimPaint);
    canvas.drawRect(window.right, window.top, viewWidth, window.bottom, mDimPaint);
    canvas.drawRect(window, mBorderPaint);
  }

  /** Sets mImageMatrix and mRotatedBounds for the current rotation. */
  private void updateImageMatrix() {
    mImageMatrix.setRotate(mDegreesRotated);
    mRotatedBounds.set(0, 0, mImageWidth, mImageHeight);
    mImageMatrix.mapRect(mRotatedBounds);
    mImageMatrix.postTranslate(-mRotatedBounds.left, -mRotatedBounds.top);
    mRotatedBounds.offsetTo(0, 0);
  }

  /** Sets the crop window to the bounds of the points, kept inside the image and to the ratio. */
  private void setCropWindowBounds(float[] points) {
    mCropWindow.set(
        Math.min(Math.min(points[0], points[2]), Math.min(points[4], points[6])),
        Math.min(Math.min(points[1], points[3]), Math.min(points[5], points[7])),
        Math.max(Math.max(points[0], points[2]), Math.max(points[4], points[6])),
        Math.max(Math.max(points[1], points[3]), Math.max(points[5], points[7])));
    if (!mCropWindow.intersect(mRotatedBounds)) {
      mCropWindow.set(mRotatedBounds);
    }
    fitAspectRatio();
  }

  /** With a fixed aspect ratio, shrinks the crop window about its center to that ratio. */
  private void fitAspectRatio() {
    if (!mOptions.fixAspectRatio || mOptions.aspectRatioX <= 0 || mOptions.aspectRatioY <= 0) {
      return;
    }
    float ratio = (float) mOptions.aspectRatioX / mOptions.aspectRatioY;
    float width = mCropWindow.width();
    float height = mCropWindow.height();
    if (width > height * ratio) {
      width = height * ratio;
    } else {
      height = width / ratio;
    }
    float centerX = mCropWindow.centerX();
    float centerY = mCropWindow.centerY();
    mCropWindow.set(centerX - width / 2, centerY - height / 2, centerX + width / 2,
        centerY + height / 2);
  }

  private static int clamp(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }

  private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options)
      throws IOException {
    try (InputStream in = resolver.openInputStream(uri)) {
      if (in == null) {
        throw new FileNotFoundException(String.valueOf(uri));
      }
      return BitmapFactory.decodeStream(in, null, options);
    }
  }
}
