// Stands in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo:android-image-cropper,
// not served by any registry): the request codes and extras of the crop screen, the builder that
// starts it, and the helpers the callers use around it.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.InputStream;

public final class CropImage {

  /** Key of the source image uri inside the extras bundle. */
  public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";

  /** Key of the CropImageOptions inside the extras bundle. */
  public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";

  /** Key of the bundle extra that holds the source uri and the options. */
  public static final String CROP_IMAGE_EXTRA_BUNDLE = "CROP_IMAGE_EXTRA_BUNDLE";

  /** Key of the ActivityResult extra in the crop screen's result intent. */
  public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

  public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;

  public static final int PICK_IMAGE_PERMISSIONS_REQUEST_CODE = 201;

  public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

  public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

  private CropImage() {
  }

  /** A builder for the crop screen with no source image: the screen lets the user pick one. */
  public static ActivityBuilder activity() {
    return new ActivityBuilder(null);
  }

  /** The image uri a picker returned in its result intent, or null. */
  public static Uri getPickImageResultUri(Context context, Intent data) {
    return data != null ? data.getData() : null;
  }

  /**
   * True when the uri cannot be read now and the storage permission, not yet granted, may allow
   * it.
   */
  public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
    if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
      return false;
    }
    try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
      return stream == null;
    } catch (Exception e) {
      return true;
    }
  }

  /** The crop result in the crop screen's result intent, or null. */
  public static ActivityResult getActivityResult(Intent data) {
    return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
  }

  /** Collects the options and starts the crop screen for a result. */
  public static final class ActivityBuilder {

    private final Uri mSource;

    private final CropImageOptions mOptions;

    private ActivityBuilder(Uri source) {
      mSource = source;
      mOptions = new CropImageOptions();
    }

    public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
      mOptions.guidelines = guidelines;
      return this;
    }

    public ActivityBuilder setInitialCropWindowPaddingRatio(float initialCropWindowPaddingRatio) {
      mOptions.initialCropWindowPaddingRatio = initialCropWindowPaddingRatio;
      return this;
    }

    public ActivityBuilder setOutputCompressQuality(int outputCompressQuality) {
      mOptions.outputCompressQuality = outputCompressQuality;
      return this;
    }

    /** Fixes the crop window to aspectRatioX:aspectRatioY. */
    public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
      mOptions.aspectRatioX = aspectRatioX;
      mOptions.aspectRatioY = aspectRatioY;
      mOptions.fixAspectRatio = true;
      return this;
    }

    public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat outputCompressFormat) {
      mOptions.outputCompressFormat = outputCompressFormat;
      return this;
    }

    /**
     * Starts the given crop activity class for CROP_IMAGE_ACTIVITY_REQUEST_CODE, with the source
     * uri and the options in the CROP_IMAGE_EXTRA_BUNDLE extra.
     */
    public void start(Activity activity, Class<?> cls) {
      Bundle bundle = new Bundle();
      bundle.putParcelable(CROP_IMAGE_EXTRA_SOURCE, mSource);
      bundle.putParcelable(CROP_IMAGE_EXTRA_OPTIONS, mOptions);
      Intent intent = new Intent(activity, cls);
      intent.putExtra(CROP_IMAGE_EXTRA_BUNDLE, bundle);
      activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }
  }

  /** The crop screen's result, passed back as a Parcelable in the result intent. */
  public static final class ActivityResult extends CropImageView.CropResult implements Parcelable {

    public ActivityResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints,
        Rect cropRect, int rotation, Rect wholeImageRect, int sampleSize) {
      super(originalUri, uri, error, cropPoints, cropRect, rotation, wholeImageRect, sampleSize);
    }

    private ActivityResult(Parcel in) {
      this(in.readParcelable(Uri.class.getClassLoader()),
          in.readParcelable(Uri.class.getClassLoader()),
          (Exception) in.readSerializable(),
          in.createFloatArray(),
          in.readParcelable(Rect.class.getClassLoader()),
          in.readInt(),
          in.readParcelable(Rect.class.getClassLoader()),
          in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeParcelable(originalUri, flags);
      dest.writeParcelable(getUri(), flags);
      dest.writeSerializable(getError());
      dest.writeFloatArray(cropPoints);
      dest.writeParcelable(cropRect, flags);
      dest.writeInt(rotation);
      dest.writeParcelable(wholeImageRect, flags);
      dest.writeInt(getSampleSize());
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
      @Override
      public ActivityResult createFromParcel(Parcel in) {
        return new ActivityResult(in);
      }

      @Override
      public ActivityResult[] newArray(int size) {
        return new ActivityResult[size];
      }
    };
  }
}
