/*
 * Lets the user style a quotation card built from a ShareDTO passed in the intent, then save it to
 * the gallery or send it through the system share sheet. Each style control (ratio, font, size,
 * colour, alignment, background) changes the live views under shareImagePreviewSource and persists
 * the choice in Preference. Those views are then snapshotted by setShareImage into
 * shareImageBitmap after a short delay, and the snapshot cross-fades into one of two alternating
 * preview ImageViews. The isPending flag is set by changeBackground and changeRatio and cleared
 * when the cross-fade ends; while it is set, the change methods and the save and share buttons do
 * nothing. Saved styles are applied once, after the preview container has been made square, with
 * changeRatio last. Saving and sharing run on AsyncTasks that write shareImageBitmap as PNG to
 * MediaStore, the public Pictures folder or the cache directory.
 */
package com.melveto.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityShareImageBinding
import com.melveto.mylibrary.dto.ShareDTO
import com.melveto.widget.SafeAlertDialog
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ShareImageActivity : AppCompatActivity() {
    /**
     * Shared Preference instance holding every persisted style choice; each change method writes
     * its field and calls save().
     */
    private lateinit var pref: Preference
    private lateinit var binding: ActivityShareImageBinding
    /**
     * Typefaces loaded once in onCreate and reused by changeFont for the quotation, title and
     * author views.
     */
    private lateinit var nanumGothic: Typeface
    private lateinit var nanumMyungjo: Typeface
    private lateinit var kopubDotum: Typeface
    /**
     * Read from the "shareDTO" intent extra and dereferenced with !! for title, author, quotation
     * and message, so the screen requires that extra.
     */
    private var shareDto: ShareDTO? = null
    private lateinit var backgroundAdapter: ShareImageBackgroundAdapter
    /**
     * Latest snapshot of the preview source view. It stays null until the first delayed capture
     * runs; saving before then reports failure, and sharing shows the failure toast.
     */
    private var shareImageBitmap: Bitmap? = null
    /**
     * Index 0 is the custom-background tile, index 1 the user's cropped image when one is
     * readable, then the bundled backgrounds; Preference.shareImagePosition indexes into this
     * list.
     */
    private lateinit var backgroundList: ArrayList<Drawable?>
    /**
     * Stored custom background URI string, handed to the adapter; an empty string means no custom
     * image.
     */
    private lateinit var backgroundUri: String
    /**
     * Created in onCreate on the main thread, so posted captures run on the main thread, where
     * views can be drawn.
     */
    private lateinit var postHandler: Handler
    /**
     * True from the start of a background or ratio change until the cross-fade ends. While true,
     * style changes and the save and share buttons are ignored.
     */
    var isPending = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones are held in portrait while tablets keep rotating; any failure to set the
        // orientation is swallowed.
        if (!BookPlayer.isTablet()) {
            try {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (ignored: Exception) {
            }
        }
        binding = ActivityShareImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Assumes the application already holds a Preference; the !! throws otherwise.
        pref = BookPlayer.getInstance().preference!!
        shareDto = intent.getParcelableExtra("shareDTO")
        postHandler = Handler()
        binding.shareImageMenu.shareImageBack.setOnClickListener { finish() }
        // These edge views are nullable bindings, so they exist only in some layout variants;
        // tapping any of them closes the screen like the back button.
        binding.top?.setOnClickListener { finish() }
        binding.bottom?.setOnClickListener { finish() }
        binding.left?.setOnClickListener { finish() }
        binding.right?.setOnClickListener { finish() }
        binding.shareImageMenu.shareImageSave.setOnClickListener {
            // Ignored while a capture or fade is in progress, so the file is not written from a
            // bitmap that is about to be replaced.
            if (!isPending) {
                SaveImageProcess().execute()
            }
        }
        binding.shareImageMenu.shareImageDone.setOnClickListener {
            if (!isPending) {
                ShareImageProcess().execute()
            }
        }
        // Hidden at start so the first setShareImage call fills this view and fades it in; later
        // calls alternate between it and shareImagePreviewNext.
        binding.shareImagePreview.visibility = View.GONE
        binding.shareImagePreviewTitle.text = shareDto!!.title
        binding.shareImagePreviewAuthor.text = shareDto!!.author
        binding.shareImageRatio.shareImageRatioSquare.setOnClickListener {
            // Each option handler skips re-selecting the current value, so no redundant save or
            // capture happens.
            if (pref.shareImageRatio != 1) {
                changeRatio(1)
            }
        }
        binding.shareImageRatio.shareImageRatioRectangle.setOnClickListener {
            if (pref.shareImageRatio != 2) {
                changeRatio(2)
            }
        }
        binding.shareImageFont.shareImageFontBasic.setOnClickListener {
            if (pref.shareImageFont != 1) {
                changeFont(1, true)
            }
        }
        // Typeface built from an asset file and applied in bold to this option's own label, so the
        // button shows its font.
        nanumGothic = Typeface.createFromAsset(assets, "NanumGothic.png")
        binding.shareImageFont.shareImageFontNanumGothic.setTypeface(nanumGothic, Typeface.BOLD)
        binding.shareImageFont.shareImageFontNanumGothic.setOnClickListener {
            if (pref.shareImageFont != 2) {
                changeFont(2, true)
            }
        }
        nanumMyungjo = Typeface.createFromAsset(assets, "NanumMyeongjo.png")
        binding.shareImageFont.shareImageFontNanumMyungjo.setTypeface(nanumMyungjo, Typeface.BOLD)
        binding.shareImageFont.shareImageFontNanumMyungjo.setOnClickListener {
            if (pref.shareImageFont != 3) {
                changeFont(3, true)
            }
        }
        kopubDotum = Typeface.createFromAsset(assets, "KoPubDotumMedium.png")
        binding.shareImageFont.shareImageFontKopubDotum.setTypeface(kopubDotum, Typeface.BOLD)
        binding.shareImageFont.shareImageFontKopubDotum.setOnClickListener {
            if (pref.shareImageFont != 4) {
                changeFont(4, true)
            }
        }
        binding.shareImageFontSize.shareImageFontSizeSmall.setOnClickListener {
            if (pref.shareImageFontSize != 1) {
                changeFontSize(
                    1,
                    true
                )
            }
        }
        binding.shareImageFontSize.shareImageFontSizeMedium.setOnClickListener {
            if (pref.shareImageFontSize != 2) {
                changeFontSize(
                    2,
                    true
                )
            }
        }
        binding.shareImageFontSize.shareImageFontSizeBig.setOnClickListener {
            if (pref.shareImageFontSize != 3) {
                changeFontSize(
                    3,
                    true
                )
            }
        }
        binding.shareImageFontColor.shareImageFontColorWhite.setOnClickListener {
            if (pref.shareImageFontColor != 1) {
                changeFontColor(
                    1,
                    true
                )
            }
        }
        binding.shareImageFontColor.shareImageFontColorBlack.setOnClickListener {
            if (pref.shareImageFontColor != 2) {
                changeFontColor(
                    2,
                    true
                )
            }
        }
        binding.shareImageAlign.shareImageFontAlignBoth.setOnClickListener {
            if (pref.shareImageFontAlign != 1) {
                changeFontAlign(
                    1,
                    true
                )
            }
        }
        binding.shareImageAlign.shareImageFontAlignLeft.setOnClickListener {
            if (pref.shareImageFontAlign != 2) {
                changeFontAlign(
                    2,
                    true
                )
            }
        }
        binding.shareImageAlign.shareImageFontAlignCenter.setOnClickListener {
            if (pref.shareImageFontAlign != 3) {
                changeFontAlign(
                    3,
                    true
                )
            }
        }
        binding.shareImageAlign.shareImageFontAlignRight.setOnClickListener {
            if (pref.shareImageFontAlign != 4) {
                changeFontAlign(
                    4,
                    true
                )
            }
        }
        // The horizontal manager assigned next replaces this one, so the background strip scrolls
        // sideways.
        var layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        binding.shareImageBackground.shareImageBackgroundRecyclerView.layoutManager = layoutManager
        layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.shareImageBackground.shareImageBackgroundRecyclerView.layoutManager = layoutManager
        setBackgroundAdapter()
        // Makes the preview container square before any style is applied. When the height differs
        // from the width, the height is set to the width and layout is requested, which fires this
        // listener again. Example: width 1080, height 900 → height set to 1080 → the next pass
        // sees 1080 == 1080, removes the listener and loads preferences. changeRatio relies on
        // this square height.
        binding.shareImagePreviewSourceLayout.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (binding.shareImagePreviewSourceLayout.height == binding.shareImagePreviewSourceLayout.width) {
                        binding.shareImagePreviewSourceLayout.viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                        loadPreference()
                    } else {
                        val layoutParams = binding.shareImagePreviewSourceLayout.layoutParams
                        layoutParams.height = binding.shareImagePreviewSourceLayout.width
                        binding.shareImagePreviewSourceLayout.requestLayout()
                    }
                }
            })
    }

    /**
     * Applies the saved styles with save=false, which neither saves nor captures, then calls
     * changeRatio, which resizes, saves and takes the single capture. changeRatio must stay last:
     * it sets isPending, which would make the other change calls return early.
     */
    private fun loadPreference() {
        changeFont(pref.shareImageFont, false)
        changeFontSize(pref.shareImageFontSize, false)
        changeFontColor(pref.shareImageFontColor, false)
        changeFontAlign(pref.shareImageFontAlign, false)
        changeRatio(pref.shareImageRatio)
    }

    /**
     * Runs on the SaveImageProcess worker thread. Returns a MediaStore content URI string on
     * Android 10 and later, an absolute file path before that, or null on any failure. The name
     * carries a yyyyMMddHHmmss timestamp, so two saves in the same second get the same name.
     */
    @Synchronized
    private fun saveImage(bitmap: Bitmap?): String? {
        val fileName: String =
            "shareImage_" + SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(
                Date()
            ) +
                ".png"
        var fileLocation: String? = null
        // Android 10 and later write through MediaStore instead of a direct file path.
        if (BookPlayer.hasAndroid10()) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, as MediaStore defines them.
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            val resolver = contentResolver
            val uri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            try {
                // A null insert result or a null bitmap throws inside this try, so both end in the
                // catch and return null. PNG is lossless, so the quality value 100 has no effect.
                resolver.openOutputStream(uri!!)!!.use { stream ->
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    stream.flush()
                }
                fileLocation = uri.toString()
            } catch (ignored: Exception) {
                // Removes the half-written row so no empty entry is left in the gallery; when the
                // insert itself returned null there is nothing to delete.
                if (uri != null) {
                    resolver.delete(uri, null, null)
                }
            }
        } else {
            // Before Android 10 the PNG goes straight into the public Pictures folder, which is
            // created if missing; SaveImageProcess then has the media scanner index it.
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
            val folder = File(dir)
            if (!folder.exists()) {
                folder.mkdir()
            }
            val file = File(folder, fileName)
            try {
                FileOutputStream(file).use { stream ->
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    stream.flush()
                }
                fileLocation = file.absolutePath
            } catch (ignored: Exception) {
            }
        }
        return fileLocation
    }

    /**
     * Writes the bitmap to cache/shared_image.png, overwriting the previous share, and returns a
     * URI another app can read. Returns null when the bitmap is null or writing fails.
     */
    private fun saveCacheImage(bitmap: Bitmap?): Uri? {
        val uri: Uri
        try {
            val file = File(cacheDir, "shared_image.png")
            if (bitmap == null) {
                return null
            }
            // The finally closes the stream even when compress or flush throws; an IOException
            // then becomes a null result below.
            val fileOutputStream = FileOutputStream(file)
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
            } finally {
                fileOutputStream.close()
            }
            uri = if (BookPlayer.hasNougat()) {
                FileProvider.getUriForFile(
                    this,
                    "com.melveto.bookplayer",
                    file
                )
            } else {
                // Older versions accept a plain file URI.
                Uri.fromFile(file)
            }
        } catch (e: IOException) {
            return null
        }
        return uri
    }

    /**
     * Opens a chooser for the cached image. The subject is the header string followed by the book
     * title, the text is the DTO message, and the image is attached as EXTRA_STREAM.
     */
    private fun shareImage(uri: Uri) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "image/*"
        shareIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            getString(R.string.share_text_header) + shareDto!!.title
        )
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareDto!!.message)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // The read grant lets the receiving app open the content URI. Putting the URI in clipData
        // as well makes the grant cover it, since grant flags apply to the intent's data and clip
        // data.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.clipData = ClipData.newUri(contentResolver, "thumbnail", uri)
        startActivity(
            Intent.createChooser(
                shareIntent,
                getString(R.string.melveto_share)
            )
        )
    }

    /**
     * Rebuilds backgroundList from scratch. It runs through setBackgroundAdapter on start and
     * whenever a background change asks for a refresh.
     */
    private fun addItemsToRecyclerViewArrayList() {
        backgroundList = ArrayList()
        backgroundList.add(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_share_image_custom_background
            )
        )
        backgroundUri = pref.shareImageBackgroundUri!!
        // Only FileNotFoundException is caught, and a null stream is skipped. An unreadable custom
        // image therefore leaves no entry at index 1, and the bundled backgrounds shift down by
        // one.
        if (backgroundUri != "") {
            try {
                val path = backgroundUri
                val resolver = contentResolver
                val stream = resolver.openInputStream(Uri.parse(path))
                if (stream != null) {
                    stream.use { backgroundList.add(Drawable.createFromStream(it, path)) }
                }
            } catch (ignored: FileNotFoundException) {
            }
        }
        val imageArray = resources.obtainTypedArray(R.array.share_image_background_array)
        for (i in 0 until imageArray.length()) {
            backgroundList.add(imageArray.getDrawable(i))
        }
        // Clamps a stale saved index. Example: with no custom image and 5 bundled backgrounds the
        // list has 6 entries, so a saved position of 6 (valid while the custom entry existed) is
        // reset to 1 and saved.
        if (pref.shareImagePosition > backgroundList.size - 1) {
            pref.shareImagePosition = 1
            pref.save()
        }
    }

    /**
     * The adapter gets the fresh list, the same Preference and the current URI; replacing the
     * adapter is how the strip reflects a rebuilt list.
     */
    private fun setBackgroundAdapter() {
        addItemsToRecyclerViewArrayList()
        backgroundAdapter = ShareImageBackgroundAdapter(
            pref,
            this,
            backgroundList,
            backgroundUri
        )
        binding.shareImageBackground.shareImageBackgroundRecyclerView.adapter = backgroundAdapter
    }

    /**
     * Only the newest request survives, because pending captures are dropped first. The capture
     * runs 50 ms later so that layout and text changes made just before are in effect. The source
     * view must have nonzero width and height, as Bitmap.createBitmap rejects zero sizes.
     */
    @Synchronized
    private fun setShareImage(fadeInOutDuration: Long) {
        postHandler.removeCallbacksAndMessages(null)
        postHandler.postDelayed({
            val width = binding.shareImagePreviewSource.width
            val shareImage =
                Bitmap.createBitmap(
                    width,
                    binding.shareImagePreviewSource.height,
                    Bitmap.Config.ARGB_8888
                )
            val canvas = Canvas(shareImage)
            binding.shareImagePreviewSource.draw(canvas)
            shareImageBitmap = shareImage
            // The snapshot goes into whichever preview ImageView is hidden and fades in over the
            // visible one, so the two views swap roles on each capture.
            if (binding.shareImagePreview.visibility == View.GONE) {
                binding.shareImagePreview.setImageBitmap(shareImageBitmap)
                crossFadeAnimation(
                    binding.shareImagePreview,
                    binding.shareImagePreviewNext,
                    fadeInOutDuration
                )
            } else {
                binding.shareImagePreviewNext.setImageBitmap(shareImageBitmap)
                crossFadeAnimation(
                    binding.shareImagePreviewNext,
                    binding.shareImagePreview,
                    fadeInOutDuration
                )
            }
        }, 50)
    }

    /**
     * Runs both animators together for the given duration; when they end, the outgoing view
     * becomes GONE and isPending is cleared. A zero duration, used by the font, size, colour and
     * alignment changes, swaps the views on the next frame.
     */
    private fun crossFadeAnimation(
        fadeInTarget: View,
        fadeOutTarget: View,
        fadeInOutDuration: Long
    ) {
        // fadeInTarget의 위치가 fadeOutTarget의 위로 오도록 변경
        fadeInTarget.bringToFront()
        val animatorSet = AnimatorSet()
        // The outgoing view keeps alpha 1 throughout. The incoming view, brought to the front,
        // covers it as it fades in, and the outgoing view is hidden only at the end.
        val fadeOutAnimator =
            ObjectAnimator.ofFloat(fadeOutTarget, View.ALPHA, 1f, 1f)
        // hide the previous preview and release the pending lock once the fade is over
        fadeOutAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                fadeOutTarget.visibility = View.GONE
                isPending = false
            }
        })
        fadeOutAnimator.interpolator = LinearInterpolator()
        val fadeInAnimator =
            ObjectAnimator.ofFloat(fadeInTarget, View.ALPHA, 0f, 1f)
        fadeInAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Made visible when the animation starts, since a GONE view would not draw while
                // its alpha rises.
                fadeInTarget.visibility = View.VISIBLE
            }
        })
        fadeInAnimator.interpolator = LinearInterpolator()
        // The duration set on the AnimatorSet overrides each child animator's own duration.
        animatorSet.setDuration(fadeInOutDuration)
        animatorSet.playTogether(fadeOutAnimator, fadeInAnimator)
        animatorSet.start()
    }

    /**
     * Fits the quotation into the space the title and author leave. Example: frame 900 px, bottom
     * padding 20, title 60, author 40, line height 52 → (900 − 20 − 60 − 40) / 52 = 780 / 52 = 15
     * lines; integer division drops any partial line. Must run after layout has sized the frame
     * and after any font or size change to the line height.
     */
    private fun setQuotationMaxLines() {
        val maxLines: Int = (
            (
                binding.shareImagePreviewTextFrame.height
                    - binding.shareImagePreviewQuotation.paddingBottom
                    - binding.shareImagePreviewTitle.height
                    - binding.shareImagePreviewAuthor.height
                )
                / binding.shareImagePreviewQuotation.lineHeight
        )
        binding.shareImagePreviewQuotation.maxLines = maxLines
    }

    /**
     * Starts the cropper with its window fixed to the current ratio: 1:1 for ratio 1 and 3:4 for
     * ratio 2. Any other value falls back to 1:1. The result arrives in onActivityResult.
     */
    fun openCustomBackground() {
        val ratio = pref.shareImageRatio
        var width = 1
        var height = 1
        if (ratio == 2) {
            width = 3
            height = 4
        }
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
            .setInitialCropWindowPaddingRatio(0f)
            .setOutputCompressQuality(100)
            .setAspectRatio(width, height)
            .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
            .start(this, ShareImageCropperActivity::class.java)
    }

    /**
     * On confirm, clears the stored custom image URI, then rebuilds the list and selects index 1,
     * which without a custom image is the first bundled background. Cancel does nothing.
     */
    fun popupCustomBackgroundDelete() {
        SafeAlertDialog(this)
            .setTitle(getString(R.string.delete_crop_image_title))
            .setMessage(getString(R.string.delete_crop_image_message))
            .setPositiveButton(
                getString(
                    com.radaee.viewlib.R.string.confirm
                )
            ) { dialogInterface: DialogInterface?, i: Int ->
                pref.shareImageBackgroundUri = ""
                pref.save()
                changeBackground(1, true)
            }
            .setNegativeButton(
                getString(
                    R.string.cancel
                )
            ) { dialogInterface: DialogInterface?, i: Int -> }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK rebuilds the background list and selects index 1, the slot that holds a custom
        // image when the preference names a readable one. A crop error shows a toast with the
        // library's error. Other results, such as a cancel, do nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                changeBackground(1, true)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) BookPlayer.showToast(
                this@ShareImageActivity,
                getString(R.string.failed_import_image) + ":" + result.error, Toast.LENGTH_LONG
            )
        }
    }

    /**
     * Selects backgroundList[position], saves it, and recaptures with a 100 ms fade.
     * refreshList=true rebuilds the list and adapter so a changed custom image is picked up; false
     * only redraws the strip's selection. Sets isPending, which the cross-fade clears; calls made
     * while it is set are dropped.
     */
    @Synchronized
    fun changeBackground(position: Int, refreshList: Boolean) {
        if (isPending) {
            return
        }
        isPending = true
        pref.shareImagePosition = position
        pref.save()
        if (refreshList) {
            setBackgroundAdapter()
        } else {
            backgroundAdapter.notifyDataSetChanged()
        }
        binding.shareImagePreviewBackground.setImageDrawable(backgroundList[position])
        setShareImage(100)
    }

    /**
     * Sets the output ratio by resizing the capture view inside the square container, highlights
     * the chosen option and saves it. After layout it shows the background, recomputes max lines
     * and recaptures with a 100 ms fade. Sets isPending, which the cross-fade clears.
     */
    @Synchronized
    private fun changeRatio(ratio: Int) {
        if (isPending) {
            return
        }
        isPending = true
        binding.shareImageRatio.shareImageRatioSquareImage.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_share_image_ratio_1)
        )
        binding.shareImageRatio.shareImageRatioSquareText.setTextColor(
            ContextCompat.getColor(this, R.color.share_image_text)
        )
        binding.shareImageRatio.shareImageRatioRectangleImage.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_share_image_ratio_2)
        )
        binding.shareImageRatio.shareImageRatioRectangleText.setTextColor(
            ContextCompat.getColor(this, R.color.share_image_text)
        )
        // Any value other than 1 or 2 leaves every option unhighlighted and the height unchanged,
        // but the value is still saved.
        when (ratio) {
            1 -> {
                val layoutParams = binding.shareImagePreviewSource.layoutParams
                // The container is square, so this gives a 1:1 image.
                layoutParams.height = binding.shareImagePreviewSourceLayout.height
                binding.shareImageRatio.shareImageRatioSquareImage.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_share_image_ratio_1_on)
                )
                binding.shareImageRatio.shareImageRatioSquareText.setTextColor(
                    ContextCompat.getColor(this, R.color.share_image_text_selected)
                )
            }
            2 -> {
                val layoutParams = binding.shareImagePreviewSource.layoutParams
                // Gives a 3:4 width-to-height image; the division runs first and truncates.
                // Example: container 1000 px → 1000 / 3 = 333 → 333 × 4 = 1332 px, not 1333.
                layoutParams.height = binding.shareImagePreviewSourceLayout.height / 3 * 4
                binding.shareImageRatio.shareImageRatioRectangleImage.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_share_image_ratio_2_on)
                )
                binding.shareImageRatio.shareImageRatioRectangleText.setTextColor(
                    ContextCompat.getColor(this, R.color.share_image_text_selected)
                )
            }
        }
        binding.shareImagePreviewSource.requestLayout()
        pref.shareImageRatio = ratio
        pref.save()
        // Posted so this work runs after the requested layout, when the new height, frame size and
        // bitmap size apply.
        binding.shareImagePreviewSource.post {
            // At startup this is where the saved background is first shown, since loadPreference
            // sets it nowhere else.
            binding.shareImagePreviewBackground.setImageDrawable(
                backgroundList[pref.shareImagePosition]
            )
            setQuotationMaxLines()
            setShareImage(100)
        }
    }

    /**
     * Resets all four font labels, highlights the chosen one and applies the typeface to the
     * quotation, title and author; font 1 is the default typeface. It only checks isPending and
     * never sets it. With save=true it persists the choice, recomputes max lines because line
     * height depends on the font, and swaps the preview at once.
     */
    @Synchronized
    private fun changeFont(font: Int, save: Boolean) {
        if (isPending) {
            return
        }
        binding.shareImageFont.shareImageFontBasic.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.share_image_text
            )
        )
        binding.shareImageFont.shareImageFontNanumGothic.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.share_image_text
            )
        )
        binding.shareImageFont.shareImageFontNanumMyungjo.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.share_image_text
            )
        )
        binding.shareImageFont.shareImageFontKopubDotum.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.share_image_text
            )
        )
        // Unknown values leave all labels unhighlighted and the typefaces unchanged.
        when (font) {
            1 -> {
                binding.shareImageFont.shareImageFontBasic.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.share_image_text_selected
                    )
                )
                binding.shareImagePreviewQuotation.setTypeface(null, Typeface.NORMAL)
                binding.shareImagePreviewTitle.setTypeface(null, Typeface.NORMAL)
                binding.shareImagePreviewAuthor.setTypeface(null, Typeface.NORMAL)
            }
            2 -> {
                binding.shareImageFont.shareImageFontNanumGothic.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.share_image_text_selected
                    )
                )
                binding.shareImagePreviewQuotation.typeface = nanumGothic
                binding.shareImagePreviewTitle.typeface = nanumGothic
                binding.shareImagePreviewAuthor.typeface = nanumGothic
            }
            3 -> {
                binding.shareImageFont.shareImageFontNanumMyungjo.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.share_image_text_selected
                    )
                )
                binding.shareImagePreviewQuotation.typeface = nanumMyungjo
                binding.shareImagePreviewTitle.typeface = nanumMyungjo
                binding.shareImagePreviewAuthor.typeface = nanumMyungjo
            }
            4 -> {
                binding.shareImageFont.shareImageFontKopubDotum.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.share_image_text_selected
                    )
                )
                binding.shareImagePreviewQuotation.typeface = kopubDotum
                binding.shareImagePreviewTitle.typeface = kopubDotum
                binding.shareImagePreviewAuthor.typeface = kopubDotum
            }
        }
        if (save) {
            pref.shareImageFont = font
            pref.save()
            setQuotationMaxLines()
            setShareImage(0)
        }
    }

    /**
     * Follows the same pattern as changeFont but for the quotation's text size only: 1, 2 and 3
     * map to 18, 22 and 24 dp, and the title and author keep their size.
     */
    @Synchronized
    private fun changeFontSize(fontSize: Int, save: Boolean) {
        if (isPending) {
            return
        }
        binding.shareImageFontSize.shareImageFontSizeSmall.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.share_image_text
            )
        )
        binding.shareImageFontSize.shareImageFontSizeMedium.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.share_image_text
            )
        )
        binding.shareImageFontSize.shareImageFontSizeBig.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.share_image_text
            )
        )
        when (fontSize) {
            1 -> {
                binding.shareImageFontSize.shareImageFontSizeSmall.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.share_image_text_selected
                    )
                )
                binding.shareImagePreviewQuotation.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    18f
                )
            }
            2 -> {
                binding.shareImageFontSize.shareImageFontSizeMedium.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.share_image_text_selected
                    )
                )
                binding.shareImagePreviewQuotation.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    22f
                )
            }
            3 -> {
                binding.shareImageFontSize.shareImageFontSizeBig.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.share_image_text_selected
                    )
                )
                binding.shareImagePreviewQuotation.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f
                )
            }
        }
        // Max lines must be recomputed here, since a larger size raises the line height and fewer
        // lines fit.
        if (save) {
            pref.shareImageFontSize = fontSize
            pref.save()
            setQuotationMaxLines()
            setShareImage(0)
        }
    }

    /**
     * Switches between white (1) and black (2) text, with a separate author colour and a matching
     * logo, and swaps the option icons to their _on variants. There is no max-lines update because
     * colour does not change text metrics.
     */
    @Synchronized
    private fun changeFontColor(fontColor: Int, save: Boolean) {
        if (isPending) {
            return
        }
        binding.shareImageFontColor.shareImageFontColorWhite.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_share_image_font_color_1
            )
        )
        binding.shareImageFontColor.shareImageFontColorBlack.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_share_image_font_color_2
            )
        )
        when (fontColor) {
            1 -> {
                binding.shareImageFontColor.shareImageFontColorWhite.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_share_image_font_color_1_on
                    )
                )
                binding.shareImagePreviewQuotation.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.share_image_content_white
                    )
                )
                binding.shareImagePreviewTitle.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.share_image_content_white
                    )
                )
                binding.shareImagePreviewAuthor.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.share_image_author_white
                    )
                )
                binding.shareImagePreviewLogo.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_share_image_logo_white
                    )
                )
            }
            2 -> {
                binding.shareImageFontColor.shareImageFontColorBlack.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_share_image_font_color_2_on
                    )
                )
                binding.shareImagePreviewQuotation.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.share_image_content_black
                    )
                )
                binding.shareImagePreviewTitle.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.share_image_content_black
                    )
                )
                binding.shareImagePreviewAuthor.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.share_image_author_black
                    )
                )
                binding.shareImagePreviewLogo.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_share_image_logo_black
                    )
                )
            }
        }
        if (save) {
            pref.shareImageFontColor = fontColor
            pref.save()
            setShareImage(0)
        }
    }

    /**
     * Modes 1 to 4 highlight the both, left, center and right icons. Modes 1, 2 and 4 set the
     * quotation from replaceText(true); mode 3 uses the unmodified quotation. The quotation view's
     * two-argument setText receives true only in mode 1. Title and author get left, left, center
     * or right horizontal gravity and are always vertically centred.
     */
    @Synchronized
    private fun changeFontAlign(fontAlign: Int, save: Boolean) {
        if (isPending) {
            return
        }
        binding.shareImageAlign.shareImageFontAlignBoth.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_share_image_align_1
            )
        )
        binding.shareImageAlign.shareImageFontAlignLeft.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_share_image_align_2
            )
        )
        binding.shareImageAlign.shareImageFontAlignCenter.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_share_image_align_3
            )
        )
        binding.shareImageAlign.shareImageFontAlignRight.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_share_image_align_4
            )
        )
        when (fontAlign) {
            1 -> {
                binding.shareImageAlign.shareImageFontAlignBoth.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_share_image_align_1_on)
                )
                binding.shareImagePreviewQuotation.setText(replaceText(true), true)
                binding.shareImagePreviewTitle.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                binding.shareImagePreviewAuthor.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }
            2 -> {
                binding.shareImageAlign.shareImageFontAlignLeft.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_share_image_align_2_on)
                )
                binding.shareImagePreviewQuotation.setText(replaceText(true), false)
                binding.shareImagePreviewQuotation.gravity = Gravity.LEFT
                binding.shareImagePreviewTitle.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                binding.shareImagePreviewAuthor.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }
            3 -> {
                binding.shareImageAlign.shareImageFontAlignCenter.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_share_image_align_3_on)
                )
                binding.shareImagePreviewQuotation.setText(replaceText(false), false)
                binding.shareImagePreviewQuotation.gravity = Gravity.CENTER
                binding.shareImagePreviewTitle.gravity = Gravity.CENTER
                binding.shareImagePreviewAuthor.gravity = Gravity.CENTER
            }
            4 -> {
                binding.shareImageAlign.shareImageFontAlignRight.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_share_image_align_4_on)
                )
                binding.shareImagePreviewQuotation.setText(replaceText(true), false)
                binding.shareImagePreviewQuotation.gravity = Gravity.RIGHT
                binding.shareImagePreviewTitle.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                binding.shareImagePreviewAuthor.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }
        if (save) {
            pref.shareImageFontAlign = fontAlign
            pref.save()
            setShareImage(0)
        }
    }

    private fun replaceText(noBreakSpace: Boolean): String? {
        return if (noBreakSpace) {
            val nonBreakQuotation = shareDto!!.quotation!!.replace(" ", "\u00A0")
            nonBreakQuotation
        } else {
            shareDto!!.quotation
        }
    }

    /**
     * Saves the current snapshot off the main thread, and onPostExecute reports back on the main
     * thread. The field is read once when doInBackground starts, so a later capture does not
     * change a save already running.
     */
    private inner class SaveImageProcess : AsyncTask<Void?, Void?, String?>() {
        override fun doInBackground(vararg voids: Void?): String? {
            return saveImage(shareImageBitmap)
        }

        override fun onPostExecute(s: String?) {
            // A null or empty result both count as failure.
            if (s == null || s == "") {
                BookPlayer.showToast(
                    this@ShareImageActivity,
                    getString(R.string.failed_share_image_save),
                    Toast.LENGTH_LONG
                )
            } else {
                // On older versions the file was written directly, so the media scanner is asked
                // to index it; on Android 10 and later the file was already inserted through
                // MediaStore.
                if (!BookPlayer.hasAndroid10()) {
                    MediaScannerConnection.scanFile(
                        this@ShareImageActivity,
                        arrayOf(s),
                        arrayOf("image/*"),
                        null
                    )
                }
                BookPlayer.showToast(
                    this@ShareImageActivity,
                    getString(R.string.complete_share_image_save),
                    Toast.LENGTH_SHORT
                )
            }
        }
    }

    /**
     * Writes the snapshot to the cache and opens the share chooser with its URI. A null URI,
     * caused by no snapshot yet or a write error, shows the failure toast instead.
     */
    private inner class ShareImageProcess : AsyncTask<Void?, Void?, Uri?>() {
        override fun doInBackground(vararg voids: Void?): Uri? {
            return saveCacheImage(shareImageBitmap)
        }

        override fun onPostExecute(s: Uri?) {
            if (s != null) {
                shareImage(s)
            } else {
                BookPlayer.showToast(
                    this@ShareImageActivity,
                    getString(R.string.failed_import_image),
                    Toast.LENGTH_LONG
                )
            }
        }
    }
}
