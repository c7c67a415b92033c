/*
 * Runs a crop screen for the share-image background. It reads a source URI and crop options from
 * the launching intent's extras bundle, or opens an image picker when no source is given. Picker
 * results and storage-permission answers arrive in onActivityResult and onRequestPermissionsResult
 * before the image loads into the CropImageView. Once loading finishes, onSetImageUriComplete
 * applies the initial crop rectangle and rotation. Done saves the crop asynchronously, and
 * onCropImageComplete then finishes with a result intent; every exit goes through setResult or
 * setResultCancel, and both call finish.
 */
package com.melveto.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityShareImageCropperBinding
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageOptions
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.File

class ShareImageCropperActivity : AppCompatActivity(), CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    private lateinit var binding: ActivityShareImageCropperBinding
    /**
     * Source image, taken from extras in onCreate or from the picker result; null or Uri.EMPTY
     * means no source was passed.
     */
    private var cropImageUri: Uri? = null
    /**
     * Rotate, Done and load completion all dereference this with !!, so the launching intent must
     * supply options in its extras bundle.
     */
    private var options: CropImageOptions? = null;
    private lateinit var pref: Preference


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones are locked to portrait, while tablets keep any orientation; a failure to set the
        // orientation is ignored.
        if (!BookPlayer.isTablet()) {
            try {
                this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (ignore: Exception) {
            }
        }
        binding = ActivityShareImageCropperBinding.inflate(layoutInflater)
        setContentView(binding.root)
        pref = BookPlayer.instance.preference!!

        // Initialize members from arguments
        val intent = intent
        // Source and options both come from one nested bundle, so a missing bundle leaves both
        // null.
        val extras = intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)
        cropImageUri = extras?.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE)
        options = extras?.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS)

        binding.shareImageCropperMenu.shareImageCropperBack.setOnClickListener { view: View? ->
            setResultCancel()
        }

        // Each tap rotates the view by the step configured in options.
        binding.shareImageCropperMenu.shareImageCropperRotate.setOnClickListener { view: View? ->
            rotateImage(options!!.rotationDegrees)
        }

        binding.shareImageCropperMenu.shareImageCropperDone.setOnClickListener { view: View? ->
            cropImage()
        }

        // Avoid restoring state if started with a new source image URI to avoid undoing the intent
        if (savedInstanceState == null) {
            // Only a fresh start branches here; after recreation the view restores its own state.
            // Picking continues in onActivityResult, and a permission request continues in
            // onRequestPermissionsResult.
            if (cropImageUri == null || cropImageUri == Uri.EMPTY) {
                // No URI passed, let the user pick an image to crop
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                startActivityForResult(intent, CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE)
            } else if (CropImage.isReadExternalStoragePermissionsRequired(this, cropImageUri!!)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                requestPermissions(arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE), CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE)
            } else {
                // no permissions required or already granted, load the image into the cropper
                binding.cropImage.setImageUriAsync(cropImageUri)
                BookPlayer.showToast(this, getString(R.string.crop_image_toast_message), Toast.LENGTH_SHORT)

            }
        }
    }

    public override fun onStart() {
        super.onStart()
        // Listeners are attached only between onStart and onStop, so while stopped the view has no
        // listener to notify of load or crop completion.
        binding.cropImage.setOnSetImageUriCompleteListener(this)
        binding.cropImage.setOnCropImageCompleteListener(this)
    }

    public override fun onStop() {
        super.onStop()
        binding.cropImage.setOnSetImageUriCompleteListener(null)
        binding.cropImage.setOnCropImageCompleteListener(null)
    }

    public override fun onBackPressed() {
        // Back is reported to the caller as a cancel, the same way as the menu's back button.
        super.onBackPressed()
        setResultCancel()
    }


    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker request is handled. A cancelled pick cancels the whole activity, and a
        // successful pick takes the same permission-or-load path as onCreate.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                setResultCancel();
            }

            if (resultCode == Activity.RESULT_OK) {
                cropImageUri = CropImage.getPickImageResultUri(this, data)

                if (CropImage.isReadExternalStoragePermissionsRequired(this, cropImageUri!!)) {
                    // request permissions and handle the result in onRequestPermissionsResult()
                    requestPermissions(arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE), CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE)
                } else {
                    // no permissions required or already granted, load the image into the cropper
                    binding.cropImage.setImageUriAsync(cropImageUri)
                    BookPlayer.showToast(this, getString(R.string.crop_image_toast_message), Toast.LENGTH_SHORT)

                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            // An empty grant array counts as a denial. In that case, and when the URI is unset, a
            // toast is shown and the activity cancels.
            if (cropImageUri != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                binding.cropImage.setImageUriAsync(cropImageUri)
                BookPlayer.showToast(this, getString(R.string.crop_image_toast_message), Toast.LENGTH_SHORT)

            } else {
                BookPlayer.showToast(this, getString(R.string.crop_image_activity_no_permissions), Toast.LENGTH_SHORT)
                setResultCancel()
            }
        }
    }

    /**
     * On load image complete apply the requested initial crop window and rotation, or finish with the error.
     */
    override
    fun onSetImageUriComplete(view: CropImageView, uri: Uri, error: Exception?) {
        if (error == null) {
            if (options!!.initialCropWindowRectangle != null) {
                binding.cropImage.setCropRect(options!!.initialCropWindowRectangle)
            }
            // A value of -1 or below keeps the rotation the image loaded with; 0 and above is
            // applied as given.
            if (options!!.initialRotation > -1) {
                binding.cropImage.setRotatedDegrees(options!!.initialRotation)
            }
        } else {
            // A load failure finishes at once with the error result code, a null output URI and
            // sample size 1.
            setResult(null, error, 1)

        }
    }

    /**
     * On crop image complete, finish with the result uri or error.
     */
    override
    fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        // The crop result supplies its own URI, error and sample size, and the result code depends
        // only on whether the error is null.
        setResult(result.uri, result.error, result.sampleSize)
    }

    /**
     * Crop the image and save it to the output uri.
     */
    private fun cropImage() {
        // With noOutputImage set, the activity finishes with RESULT_OK and no output URI, but the
        // crop rectangle and points still go back through getResultIntent.
        if (options!!.noOutputImage) {
            setResult(null, null, 1)
        } else {
            val outputUri = getOutputUri()
            outputUri?.let {
                // The output URI is saved as the share-image background before the asynchronous
                // save starts, so the preference is already written when the save later completes
                // or fails.
                if (outputUri!= null && outputUri?.toString() != "") {
                    pref.shareImageBackgroundUri = outputUri.toString()
                    pref.save()
                }
                // Completion arrives in onCropImageComplete, which finishes the activity.
                binding.cropImage.saveCroppedImageAsync(
                        it,
                        options!!.outputCompressFormat,
                        options!!.outputCompressQuality,
                        options!!.outputRequestWidth,
                        options!!.outputRequestHeight,
                        options!!.outputRequestSizeOptions)
            }
        }
    }

    /**
     * Rotate the image in the crop image view.
     */
    private fun rotateImage(degrees: Int) {
        binding.cropImage.rotateImage(degrees)
    }

    /**
     * Get Android uri to save the cropped image into.<br></br>
     * Use the given in options or a file in the cache directory.
     */
    private fun getOutputUri(): Uri? {
        var outputUri = options!!.outputUri
        // Without a URI in options, a fixed cache file name is used per format, for example PNG
        // gives cacheDir/cropped.png. Each crop in the same format overwrites the last file, and
        // any format other than JPEG or PNG gets .webp.
        if ((outputUri == null || outputUri == Uri.EMPTY)) {
            val ext = when (options!!.outputCompressFormat) {
                Bitmap.CompressFormat.JPEG -> ".jpg"
                Bitmap.CompressFormat.PNG -> ".png"
                else -> ".webp"
            }
            outputUri = Uri.fromFile(File(cacheDir, "cropped" + ext))
        }
        return outputUri
    }

    /**
     * Result with cropped image data or error if failed.
     */
    private fun setResult(uri: Uri?, error: Exception?, sampleSize: Int) {
        // Any non-null error selects the error code, even when a URI is also present.
        val resultCode = if (error == null) Activity.RESULT_OK else CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE
        setResult(resultCode, getResultIntent(uri, error, sampleSize))
        finish()
    }

    /**
     * Cancel of cropping activity.
     */
    private fun setResultCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Get intent instance to be used for the result of this activity.
     */
    private fun getResultIntent(uri: Uri?, error: Exception?, sampleSize: Int): Intent {
        // The result pairs the output with the view's current state: source URI, crop points, crop
        // rectangle, rotation and whole-image rectangle.
        val result = CropImage.ActivityResult(
                binding.cropImage.imageUri,
                uri,
                error,
                binding.cropImage.cropPoints,
                binding.cropImage.cropRect,
                binding.cropImage.rotatedDegrees,
                binding.cropImage.wholeImageRect,
                sampleSize)
        val intent = Intent()
        // Every extra from the launching intent is copied, including the crop bundle, so the
        // caller gets its own extras back alongside the result.
        intent.putExtras(getIntent())
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result)
        return intent
    }
}
