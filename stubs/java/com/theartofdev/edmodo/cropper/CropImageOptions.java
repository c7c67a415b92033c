// Stands in for Android-Image-Cropper's CropImageOptions (com.theartofdev.edmodo:android-image-cropper,
// not served by any registry): the options the builder sets and the crop screen reads, carried as a
// Parcelable in the crop intent's extras bundle.
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {

  /** When to show the guidelines over the crop window. */
  public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

  /** The initial crop window's inset from each image edge, as a ratio of the image's width/height. */
  public float initialCropWindowPaddingRatio = 0.1f;

  /** Whether the crop window keeps the aspectRatioX:aspectRatioY ratio. */
  public boolean fixAspectRatio = false;

  public int aspectRatioX = 1;

  public int aspectRatioY = 1;

  /** Where the cropped image is written; Uri.EMPTY lets the crop screen choose. */
  public Uri outputUri = Uri.EMPTY;

  public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;

  public int outputCompressQuality = 90;

  public int outputRequestWidth = 0;

  public int outputRequestHeight = 0;

  public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;

  /** If true, no cropped image is written: only the crop rectangle and rotation are returned. */
  public boolean noOutputImage = false;

  /** The crop window to set once the image has loaded, in image pixels; null for the default. */
  public Rect initialCropWindowRectangle = null;

  /** The rotation to set once the image has loaded; -1 leaves the loaded rotation. */
  public int initialRotation = -1;

  /** The degrees a rotate action turns the image by. */
  public int rotationDegrees = 90;

  public CropImageOptions() {
  }

  protected CropImageOptions(Parcel in) {
    guidelines = CropImageView.Guidelines.values()[in.readInt()];
    initialCropWindowPaddingRatio = in.readFloat();
    fixAspectRatio = in.readByte() != 0;
    aspectRatioX = in.readInt();
    aspectRatioY = in.readInt();
    outputUri = in.readParcelable(Uri.class.getClassLoader());
    outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
    outputCompressQuality = in.readInt();
    outputRequestWidth = in.readInt();
    outputRequestHeight = in.readInt();
    outputRequestSizeOptions = CropImageView.RequestSizeOptions.values()[in.readInt()];
    noOutputImage = in.readByte() != 0;
    initialCropWindowRectangle = in.readParcelable(Rect.class.getClassLoader());
    initialRotation = in.readInt();
    rotationDegrees = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(guidelines.ordinal());
    dest.writeFloat(initialCropWindowPaddingRatio);
    dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
    dest.writeInt(aspectRatioX);
    dest.writeInt(aspectRatioY);
    dest.writeParcelable(outputUri, flags);
    dest.writeString(outputCompressFormat.name());
    dest.writeInt(outputCompressQuality);
    dest.writeInt(outputRequestWidth);
    dest.writeInt(outputRequestHeight);
    dest.writeInt(outputRequestSizeOptions.ordinal());
    dest.writeByte((byte) (noOutputImage ? 1 : 0));
    dest.writeParcelable(initialCropWindowRectangle, flags);
    dest.writeInt(initialRotation);
    dest.writeInt(rotationDegrees);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
    @Override
    public CropImageOptions createFromParcel(Parcel in) {
      return new CropImageOptions(in);
    }

    @Override
    public CropImageOptions[] newArray(int size) {
      return new CropImageOptions[size];
    }
  };
}
