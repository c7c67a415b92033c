/*
 * Opens a downloaded book, serial part, series volume or zip image pack in the background, then
 * hands off to the matching epub, pdf or audio screen. onCreate reads the DTOs and load state from
 * the intent. onAttachedToWindow starts the Load task, which checks serial first, then series,
 * then book, and calls the companion open helper for that file's format. onPostExecute checks the
 * same format again to start a viewer, or shows an error dialog whose button finishes this
 * activity. Each open helper reuses the document or player already open on the same path;
 * otherwise it closes the old one, builds and registers a new one on BookPlayer.instance, and
 * opens it at the saved read position.
 */
package com.melveto.ui

import android.content.Intent
import android.content.res.Configuration
import android.database.sqlite.SQLiteException
import android.graphics.Rect
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.melveto.audio.AudioPlayer
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityLoadBinding
import com.melveto.epubreader.ContentNotLoadingException
import com.melveto.epubreader.DrmException
import com.melveto.epubreader.EpubDocument
import com.melveto.epubreader.EpubSetting
import com.melveto.epubreader.ExpireException
import com.melveto.mylibrary.FileFormat
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.pdfreader.PdfPlayer
import com.melveto.sunny.Content
import com.melveto.widget.SafeAlertDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintStream
import java.io.UnsupportedEncodingException
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class LoadActivity : AppCompatActivity() {
	/**
	 * Filled from BookPlayer.instance at the start of Load and replaced by the open helpers'
	 * results; these are only passed back in as the current object for the reuse check.
	 */
	private var pdfPlayer: PdfPlayer? = null
	private var audioPlayer: AudioPlayer? = null
	private var epubDocument: EpubDocument? = null
	private lateinit var binding: ActivityLoadBinding
	/**
	 * Stays -1 when the intent has no extra. It is forwarded to the book viewers, and the value 10
	 * makes serial and series opens start at position 0 without reading saved progress.
	 */
	private var loadContentState = -1
	private lateinit var pref: Preference
	/**
	 * Which of book, serial and series is non-null picks the load path. Serial takes priority over
	 * series, and series over book.
	 */
	private var book: DownloadDTO? = null
	private var serial: SerialSplitDTO? = null
	private var series: SeriesDTO? = null
	/**
	 * Created in onCreate on the main thread, so dialogs posted from the Load worker or the
	 * scanner callback are built on the UI thread.
	 */
	private lateinit var postHandler: Handler

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		this.window.decorView.systemUiVisibility =
			View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
				View.SYSTEM_UI_FLAG_FULLSCREEN
		binding = ActivityLoadBinding.inflate(layoutInflater)
		setContentView(binding.root)
		// Handler() binds to the calling thread's looper, which here is the main looper; it must
		// exist before Load starts, because errorAndContinue and the zip helpers post through it.
		postHandler = Handler()
		intent?.let {
			book = it.getParcelableExtra("book")
			serial = it.getParcelableExtra("serial")
			series = it.getParcelableExtra("series")
			loadContentState = it.getIntExtra("loadContentState", -1)
		}
		// The preference must already be set on the shared instance; the !! throws at startup
		// otherwise.
		pref = BookPlayer.instance.preference!!
		binding.loadLayout.setBackgroundColor(pref.backgroundColor)
		BookPlayer.initOrientation(this, pref.isEnableRotate, pref.fixedOrientation)
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// Only book is checked here, so a serial or series without a book never loads and the
		// screen just finishes.
		if (book != null) {
			// The cutout bound is computed from this attached activity before any view rect is
			// built in the open helpers.
			if (BookPlayer.requireCheckDisplayCutout()) {
				BookPlayer.calcDisplayCutoutBound(this)
			}
			Load().execute()
		} else finish()
	}

	/**
	 * Prints the full stack trace into a buffer and shows it as the dialog text. The dialog cannot
	 * be cancelled, so its confirm button, which finishes the activity, is the only way out.
	 */
	private fun errorAndContinue(t: Throwable) {
		val outputStream = ByteArrayOutputStream(200)
		t.printStackTrace(PrintStream(outputStream))
		postHandler.post {
			val alert = SafeAlertDialog(this)
			alert.setTitle(getString(R.string.app_error_raise))
			try {
				alert.setMessage(outputStream.toString("utf-8"))
			} catch (e: UnsupportedEncodingException) {
				// the dialog is shown without a message
			}
			alert.setCancelable(false)
			alert.setPositiveButton(getString(com.radaee.viewlib.R.string.confirm)) { _, _ -> finish() }
			alert.show()
		}
	}

	/**
	 * Same dialog as the Throwable overload, but shows only the given message; a null message
	 * leaves the body empty.
	 */
	private fun errorAndContinue(msg: String?) {
		postHandler.post {
			val alert = SafeAlertDialog(this)
			alert.setTitle(getString(R.string.app_error_raise))
			alert.setMessage(msg)
			alert.setCancelable(false)
			alert.setPositiveButton(getString(com.radaee.viewlib.R.string.confirm)) { _, _ -> finish() }
			alert.show()
		}
	}

	/**
	 * The format picks the viewer: the epub set opens Epub30ViewerActivity and the pdf set opens
	 * PdfViewerActivity. Any other value leaves intent null, and the !! below throws;
	 * onPostExecute only passes 5 or 8.
	 */
	private fun runBookViewActivity(format: Int) {
		var intent: Intent? = null
		when (format) {
			// epub formats
			14, 3, 4, 5, 6, 7 -> {
				intent = Intent(this, Epub30ViewerActivity::class.java)
			}
			// pdf formats
			15, 8, 9 -> {
				intent = Intent(this, PdfViewerActivity::class.java)
			}
		}
		// Book, serial, series and loadContentState are all forwarded so the viewer can find the
		// document the helpers registered on BookPlayer.instance.
		intent!!.putExtra("book", book)
		intent.putExtra("serial", serial)
		intent.putExtra("series", series)
		intent.putExtra("loadContentState", loadContentState)
		startActivity(intent)
		// Finishing removes the loading screen from the back stack, so returning from the viewer
		// does not come back here.
		finish()
	}

	private fun runAudioPlayerActivity() {
		// Unlike runBookViewActivity, loadContentState is not forwarded to the audio screen.
		val intent = Intent(this, AudioActivity::class.java)
		intent.putExtra("book", book)
		intent.putExtra("serial", serial)
		intent.putExtra("series", series)
		startActivity(intent)
		finish()
	}

	/**
	 * Back presses do nothing, so the screen leaves only by launching a viewer, through an error
	 * dialog's confirm button, or when the media scan ends.
	 */
	override fun onBackPressed() {
	}

	/**
	 * Returns the failure as a value instead of throwing, so every error reaches onPostExecute on
	 * the main thread. A null result means the open succeeded.
	 */
	private inner class Load : AsyncTask<Void, Void, Throwable?>() {
		override fun doInBackground(vararg params: Void?): Throwable? {
			try {
				// Starting from the shared instances lets each open helper return the same object
				// when the file is already open.
				pdfPlayer = BookPlayer.instance.pdfPlayer
				audioPlayer = BookPlayer.instance.audioPlayer
				epubDocument = BookPlayer.instance.epubDocument
				if (serial != null) {
					val fileFormat = FileFormat.getFileFormatByFileName(serial!!.file_name)
					// Unlike the book path, format 14 is not in the epub set here, so it falls
					// through to the error result.
					when (fileFormat) {
						// epub
						3, 4, 5, 6, 7 -> {
							epubDocument = openSerial(this@LoadActivity, epubDocument, loadContentState, book, serial!!)
						}
						// pdf
						8, 9, 15 -> {
							pdfPlayer = openSerial(this@LoadActivity, pdfPlayer, loadContentState, book, serial!!)
						}
						// audio
						10, 11 -> {
							audioPlayer = openAudioSerial(audioPlayer, book, serial!!)
						}
						// zip image pack
						12 -> {
							// The zip branch registers no player; extraction and the media scan
							// report back through postHandler.
							openSerialZip(this@LoadActivity, book, serial!!, postHandler)
						}
						else -> return IOException("\uc62c\ubc14\ub974\uc9c0 \uc54a\uc740 \ud30c\uc77c \ud0c0\uc785 \uc785\ub2c8\ub2e4.")
					}
				} else if (series != null) {
					val fileFormat = FileFormat.getFileFormatByFileName(series!!.file_name)
					when (fileFormat) {
						// epub
						3, 4, 5, 6, 7 -> {
							epubDocument = openSeries(this@LoadActivity, epubDocument, loadContentState, series!!, book)
						}
						// pdf
						8, 9, 15 -> {
							pdfPlayer = openSeries(this@LoadActivity, pdfPlayer, loadContentState, series!!, book)
						}
						// audio
						10, 11 -> {
							audioPlayer = openAudioSeries(audioPlayer, book, series!!)
						}
						// zip image pack
						12 -> {
							openSeriesZip(this@LoadActivity, series!!, postHandler)
						}
						else -> return IOException("\uc62c\ubc14\ub974\uc9c0 \uc54a\uc740 \ud30c\uc77c \ud0c0\uc785 \uc785\ub2c8\ub2e4.")
					}
				} else {
					if (book == null) {
						return NullPointerException("Book")
					}
					val fileFormat = FileFormat.getFileFormatByFileName(book!!.file_name)
					when (fileFormat) {
						// epub
						14, 3, 4, 5, 6, 7 -> {
							epubDocument = openBook(this@LoadActivity, epubDocument, book!!)
						}
						// pdf
						15, 8, 9 -> {
							pdfPlayer = openBook(this@LoadActivity, pdfPlayer, book!!)
						}
						// audio
						10, 11 -> {
							audioPlayer = openAudio(audioPlayer, book!!)
						}
						// zip image pack
						12 -> {
							openZip(this@LoadActivity, book!!, postHandler)
						}
						else -> return IOException("\uc62c\ubc14\ub974\uc9c0 \uc54a\uc740 \ud30c\uc77c \ud0c0\uc785 \uc785\ub2c8\ub2e4.")
					}
				}
			} catch (e: SQLiteException) {
				e.printStackTrace()
				return e
			} catch (e: Throwable) {
				return e
			}
			return null
		}

		override fun onPostExecute(result: Throwable?) {
			// The format is read again from the same file name, so the viewer chosen matches the
			// helper that ran in doInBackground.
			if (result == null) {
				if (serial != null) {
					val fileFormat = FileFormat.getFileFormatByFileName(serial!!.file_name)
					when (fileFormat) {
						// epub
						3, 4, 5, 6, 7 -> {
							// 5 and 8 are passed as one member of the epub set and one of the pdf
							// set, which runBookViewActivity accepts.
							runBookViewActivity(5)
						}
						// pdf
						8, 9, 15 -> {
							runBookViewActivity(8)
						}
						// audio
						10, 11 -> {
							runAudioPlayerActivity()
						}
					}
				} else if (series != null) {
					val fileFormat = FileFormat.getFileFormatByFileName(series!!.file_name)
					when (fileFormat) {
						// epub
						3, 4, 5, 6, 7 -> {
							runBookViewActivity(5)
						}
						// pdf
						8, 9, 15 -> {
							runBookViewActivity(8)
						}
						// audio
						10, 11 -> {
							runAudioPlayerActivity()
						}
					}
				} else {
					val fileFormat = FileFormat.getFileFormatByFileName(book!!.file_name)
					when (fileFormat) {
						// epub
						14, 3, 4, 5, 6, 7 -> {
							runBookViewActivity(5)
						}
						// pdf
						15, 8, 9 -> {
							runBookViewActivity(8)
						}
						// audio
						10, 11 -> {
							runAudioPlayerActivity()
						}
					}
				}
			} else {
				// Both the book and the audio are closed, because a helper registers its new
				// object before opening it and a failed open would otherwise stay registered.
				BookPlayer.instance.closeOpenedBook()
				BookPlayer.instance.closeOpenedAudio()
				// Expire, DRM, content-loading and SQLite failures show only their message.
				// Anything else, including the wrong-type IOException from doInBackground, shows
				// the full stack trace.
				when (result) {
					is ExpireException -> {
						errorAndContinue(result.message)
					}
					is DrmException, is ContentNotLoadingException -> {
						errorAndContinue(result.message)
					}
					is SQLiteException -> {
						errorAndContinue(result.message)
					}
					else -> {
						errorAndContinue(result)
					}
				}
			}
		}
	}

	/**
	 * Starts connecting as soon as it is built and scans the extracted paths one at a time.
	 * scanList is used up from the front, and the activity ends when it is empty.
	 */
	private class MediaScan(
		private val ctx: AppCompatActivity,
		private val scanList: ArrayList<String>,
		private val extractFolder: File,
		private val postHandler: Handler
	) :
		MediaScannerConnection.MediaScannerConnectionClient {
		private val mMs = MediaScannerConnection(ctx, this)

		init {
			mMs.connect()
		}

		override fun onMediaScannerConnected() {
			// An empty list means nothing was extracted, for example when the first entry is
			// rejected. The connection is closed and the activity finishes without a dialog.
			if (scanList.isNotEmpty()) {
				scanFile(scanList.removeAt(0))
			} else {
				disconnect()
				ctx.finish()
			}
		}

		fun scanFile(t: String) {
			mMs.scanFile(t, null)
		}

		fun disconnect() {
			mMs.disconnect()
		}

		override fun onScanCompleted(path: String, uri: Uri?) {
			// Each completed scan starts the next one, so only one scan is in flight at a time.
			if (scanList.isNotEmpty()) {
				scanFile(scanList.removeAt(0))
			} else {
				disconnect()
				// The final dialog is posted through postHandler so it is built on the main looper
				// rather than on the scanner callback's thread.
				postHandler.post {
					val alert = SafeAlertDialog(ctx)
					alert.setCancelable(false)
					alert.setTitle("\uc774\ubbf8\uc9c0\ud329 \uc800\uc7a5")
					alert.setMessage("\uc774\ubbf8\uc9c0 \ud329\uc774 \uac24\ub7ec\ub9ac\uc5d0 \uc800\uc7a5 \ub418\uc5c8\uc2b5\ub2c8\ub2e4.")
					// The bucketId is the hash code of the lowercased folder path, the MediaStore
					// bucket id form, so the gallery opens on the extracted folder. The activity
					// finishes after the gallery starts.
					alert.setPositiveButton(ctx.getString(com.radaee.viewlib.R.string.confirm)) { _, _ ->
						val intentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
							.appendQueryParameter("bucketId", extractFolder.absolutePath.lowercase(Locale.getDefault()).hashCode().toString()).build()
						val intent = Intent(Intent.ACTION_VIEW, intentUri)
						ctx.startActivity(intent)
						ctx.finish()
					}
					alert.show()
				}
			}
		}

	}

	companion object {
		@Throws(SQLiteException::class, DrmException::class, IOException::class)
		fun openBook(ctx: AppCompatActivity, currentDocument: EpubDocument?, book: DownloadDTO): EpubDocument {
			currentDocument?.let {
				if (book.download_time != null && book.file_name == it.dataPath) {
					return it
				}
			}
			BookPlayer.instance.closeOpenedBook()
			val epubDocument = makeEpubDocument(ctx)
			val bookNum = book.book_num
			val splitNum = book.split_num
			val fileType = book.file_type
			val seriesNum = book.series_num
			val expireCode = book.expire_code
			val fileCode = book.file_code
			epubDocument?.setBookNumInfo(
				bookNum, splitNum, fileType,
				seriesNum, expireCode, fileCode
			)
			epubDocument?.title = book.title
			epubDocument?.isbn = book.isbn
			epubDocument?.price = book.fixed_price
			// The document is registered before openBook, so a failure inside openBook leaves it
			// registered until onPostExecute closes it.
			BookPlayer.instance.epubDocument = epubDocument
			val lastInfo: ReadInfoDTO?
			lastInfo = if (BookPlayer.isIBook(book)) {
				BookPlayer.instance.myLibraryManager!!.getLastReadInfoI(expireCode, fileCode, fileType)
			} else {
				BookPlayer.instance.myLibraryManager!!.getLastReadInfo(bookNum, splitNum, fileType)
			}
			// With no saved record the book opens with null content, position 0 and true. With a
			// record it opens at the saved content and mark position with false.
			if (lastInfo == null) {
				epubDocument?.openBook(
					ctx, book.file_name,
					BookPlayer.instance.preference!!.device_key!!,
					null, 0, true
				)
			} else {
				epubDocument?.openBook(
					ctx, book.file_name,
					BookPlayer.instance.preference!!.device_key!!,
					lastInfo.content, lastInfo.mark_position, false
				)
			}
			return epubDocument
		}

		@Throws(SQLiteException::class, DrmException::class, IOException::class)
		fun openSerial(ctx: AppCompatActivity, currentDocument: EpubDocument?, loadContentState: Int, book: DownloadDTO?,
					   serial: SerialSplitDTO): EpubDocument {
			currentDocument?.let {
				if (serial.download_time != null && serial.file_name == it.dataPath) {
					return it
				}
			}
			BookPlayer.instance.closeOpenedBook()
			val epubDocument = makeEpubDocument(ctx)
			val bookNum = book!!.book_num
			val splitNum = serial.split_num
			val fileType = serial.file_type
			val title = book.title + " " + serial.name
			epubDocument?.setBookNumInfo(
				bookNum, splitNum, fileType,
				null, null, null
			)
			epubDocument?.title = title
			epubDocument?.isbn = serial.isbn
			epubDocument?.price = serial.fixed_price
			BookPlayer.instance.epubDocument = epubDocument
			// State 10 skips saved progress and opens at position 0 with false. Other states look
			// up progress by book and split number only, without the isIBook check.
			if (loadContentState == 10) {
				epubDocument?.openBook(
					ctx, serial.file_name,
					BookPlayer.instance.preference!!.device_key!!,
					null, 0, false
				)
			} else {
				val lastInfo = BookPlayer.instance.myLibraryManager!!.getLastReadInfo(bookNum, splitNum, fileType)
				if (lastInfo == null) {
					epubDocument?.openBook(
						ctx, serial.file_name,
						BookPlayer.instance.preference!!.device_key!!,
						null, 0, true
					)
				} else {
					epubDocument?.openBook(
						ctx, serial.file_name,
						BookPlayer.instance.preference!!.device_key!!,
						lastInfo.content, lastInfo.mark_position, false
					)
				}
			}
			return epubDocument!!
		}

		@Throws(SQLiteException::class, DrmException::class, IOException::class)
		fun openSeries(ctx: AppCompatActivity, currentDocument: EpubDocument?, loadContentState: Int, series: SeriesDTO,
					   book: DownloadDTO?): EpubDocument {
			currentDocument?.let {
				if (series.download_time != null && series.file_name == it.dataPath) {
					return it
				}
			}
			BookPlayer.instance.closeOpenedBook()
			val epubDocument = makeEpubDocument(ctx)
			val bookNum = series.book_num
			val splitNum = series.split_num
			val fileType = series.file_type
			val seriesNum = book!!.series_num
			val expireCode = series.expire_code
			val fileCode = series.file_code
			epubDocument?.setBookNumInfo(
				bookNum, splitNum, fileType,
				seriesNum, expireCode, fileCode
			)
			if (book.isSet_yn == 1) {
				if (series.split_name != null && series.split_name!!.isNotEmpty()) {
					epubDocument?.title = series.split_name
				} else {
					epubDocument?.title = series.title
				}
			} else {
				epubDocument?.title = series.title
			}
			epubDocument?.isbn = series.isbn
			epubDocument?.price = series.fixed_price
			BookPlayer.instance.epubDocument = epubDocument
			if (loadContentState == 10) {
				epubDocument?.openBook(
					ctx, series.file_name,
					BookPlayer.instance.preference!!.device_key!!,
					null, 0, false
				)
			} else {
				val lastInfo: ReadInfoDTO?
				lastInfo = if (BookPlayer.isIBook(book)) {
					BookPlayer.instance.myLibraryManager!!.getLastReadInfoI(expireCode, fileCode, fileType)
				} else {
					BookPlayer.instance.myLibraryManager!!.getLastReadInfo(bookNum, splitNum, fileType)
				}
				if (lastInfo == null) {
					epubDocument?.openBook(
						ctx, series.file_name,
						BookPlayer.instance.preference!!.device_key!!,
						null, 0, true
					)
				} else {
					epubDocument?.openBook(
						ctx, series.file_name,
						BookPlayer.instance.preference!!.device_key!!,
						lastInfo.content, lastInfo.mark_position, false
					)
				}
			}
			return epubDocument!!
		}

		@Throws(SQLiteException::class, DrmException::class, IOException::class)
		fun openBook(ctx: AppCompatActivity, currentPdf: PdfPlayer?, book: DownloadDTO): PdfPlayer {
			currentPdf?.let {
				if (book.download_time != null && it.dataPath == book.file_name) {
					// isEqualPrevFile marks that the returned player is the already-open file rather
					// than a new one.
					it.isEqualPrevFile = true
					return it
				}
			}
			BookPlayer.instance.closeOpenedBook()
			val bookNum = book.book_num
			val splitNum = book.split_num
			val fileType = book.file_type
			val seriesNum = book.series_num
			val expireCode = book.expire_code
			val fileCode = book.file_code
			val pdfPlayer = PdfPlayer(
				book.file_name,
				bookNum,
				splitNum,
				fileType,
				seriesNum,
				expireCode,
				fileCode
			)
			pdfPlayer!!.title = book.title
			pdfPlayer.isbn = book.isbn
			pdfPlayer.price = book.fixed_price
			// The view rect must be set before openBook is called below.
			makeSunny(pdfPlayer, ctx)
			BookPlayer.instance.pdfPlayer = pdfPlayer
			val lastInfo: ReadInfoDTO?
			lastInfo = if (BookPlayer.isIBook(book)) {
				BookPlayer.instance.myLibraryManager!!.getLastReadInfoI(expireCode, fileCode, fileType)
			} else {
				BookPlayer.instance.myLibraryManager!!.getLastReadInfo(bookNum, splitNum, fileType)
			}
			if (lastInfo == null) {
				pdfPlayer.openBook(BookPlayer.instance.preference!!.device_key!!, 0, true)
			} else {
				pdfPlayer.openBook(
					BookPlayer.instance.preference!!.device_key!!, lastInfo.mark_position, false
				)
			}
			return pdfPlayer
		}

		@Throws(SQLiteException::class, DrmException::class, IOException::class)
		fun openSerial(ctx: AppCompatActivity, currentPdf: PdfPlayer?, loadContentState: Int, book: DownloadDTO?,
					   serial: SerialSplitDTO): PdfPlayer {
			currentPdf?.let {
				if (serial.download_time != null && it.dataPath == serial.file_name) {
					it.isEqualPrevFile = true
					return it
				}
			}
			BookPlayer.instance.closeOpenedBook()
			val bookNum = book!!.book_num
			val splitNum = serial.split_num
			val fileType = serial.file_type
			val title = book.title + " " + serial.name
			val pdfPlayer = PdfPlayer(
				serial.file_name,
				bookNum,
				splitNum,
				fileType,
				null,
				null,
				null
			)
			pdfPlayer!!.title = title
			pdfPlayer.isbn = serial.isbn
			pdfPlayer.price = serial.fixed_price
			makeSunny(pdfPlayer, ctx)
			BookPlayer.instance.pdfPlayer = pdfPlayer
			if (loadContentState == 10) {
				pdfPlayer.openBook(
					BookPlayer.instance.preference!!.device_key!!,
					0,
					false
				)
			} else {
				val lastInfo = BookPlayer.instance.myLibraryManager!!.getLastReadInfo(bookNum, splitNum, fileType)
				if (lastInfo == null) {
					pdfPlayer.openBook(BookPlayer.instance.preference!!.device_key!!, 0, true)
				} else {
					pdfPlayer.openBook(
						BookPlayer.instance.preference!!.device_key!!, lastInfo.mark_position, false
					)
				}
			}
			return pdfPlayer
		}

		@Throws(SQLiteException::class, DrmException::class, IOException::class)
		fun openSeries(ctx: AppCompatActivity, currentPdf: PdfPlayer?, loadContentState: Int, series: SeriesDTO,
					   book: DownloadDTO?): PdfPlayer {
			currentPdf?.let {
				if (series.download_time != null && it.dataPath == series.file_name) {
					it.isEqualPrevFile = true
					return it
				}
			}
			BookPlayer.instance.closeOpenedBook()
			val bookNum = series.book_num
			val splitNum = series.split_num
			val fileType = series.file_type
			val seriesNum = book!!.series_num
			val expireCode = series.expire_code
			val fileCode = series.file_code
			val pdfPlayer = PdfPlayer(
				series.file_name,
				bookNum,
				splitNum,
				fileType,
				seriesNum,
				expireCode,
				fileCode
			)
			if (book.isSet_yn == 1) {
				if (series.split_name != null && series.split_name!!.isNotEmpty()) {
					pdfPlayer!!.title = series.split_name
				} else {
					pdfPlayer!!.title = series.title
				}
			} else {
				pdfPlayer!!.title = series.title
			}
			pdfPlayer.isbn = series.isbn
			pdfPlayer.price = series.fixed_price
			makeSunny(pdfPlayer, ctx)
			BookPlayer.instance.pdfPlayer = pdfPlayer
			if (loadContentState == 10) {
				pdfPlayer.openBook(
					BookPlayer.instance.preference!!.device_key!!,
					0,
					false
				)
			} else {
				val lastInfo: ReadInfoDTO?
				lastInfo = if (BookPlayer.isIBook(book)) {
					BookPlayer.instance.myLibraryManager!!.getLastReadInfoI(expireCode, fileCode, fileType)
				} else {
					BookPlayer.instance.myLibraryManager!!.getLastReadInfo(bookNum, splitNum, fileType)
				}
				if (lastInfo == null) {
					pdfPlayer.openBook(BookPlayer.instance.preference!!.device_key!!, 0, true)
				} else {
					pdfPlayer.openBook(
						BookPlayer.instance.preference!!.device_key!!, lastInfo.mark_position, false
					)
				}
			}
			return pdfPlayer
		}

		/**
		 * makeViewRect is called only for its effect, and its return is unused. The PDF rect is
		 * then the full SCREEN_SIZE, read after that call.
		 */
		private fun makeSunny(pdfPlayer: PdfPlayer, ctx: AppCompatActivity) {
			BookPlayer.instance.makeViewRect(ctx, false)
			pdfPlayer.viewRect = Rect(0, 0, BookPlayer.SCREEN_SIZE.x, BookPlayer.SCREEN_SIZE.y)
		}

		/**
		 * Fills metrics from the window manager's default display; EpubSetting is built from
		 * these.
		 */
		fun makeDisplayMetrics(ctx: AppCompatActivity): DisplayMetrics {
			val dm = DisplayMetrics()
			val wm = ctx.windowManager
			val display = wm.defaultDisplay
			display.getMetrics(dm)
			return dm
		}

		@Throws(IOException::class)
		private fun makeEpubDocument(ctx: AppCompatActivity): EpubDocument {
			val pref = BookPlayer.instance.preference
			val dm = makeDisplayMetrics(ctx)
			val setting = EpubSetting(dm)
			setting.familyName = pref!!.fontName!!
			// The original-font entry is not a real family, so it is mapped to the bundled
			// KOPUB_DOTUM_MEDIUM family.
			if (setting.familyName == ctx.getString(R.string.original_font)) {
				setting.familyName = BookPlayer.KOPUB_DOTUM_MEDIUM
			}
			setting.fontSize = pref.fontSize!!
			setting.lineHeight = pref.minLineHeight!!
			setting.useCssFontFamily = pref.isUseCssFontFamily
			setting.useCssFontStyle = !pref.isMustUseOnlyThisFont
			// Themes 1 to 8 set a text color, and only 2 and 8 also set useOnlyThisColor. Any
			// other value keeps EpubSetting's default color.
			when(pref.viewerTheme) {
				1 -> {
					setting.textColor = ContextCompat.getColor(ctx, R.color.viewerTextColor1)
				}
				2 -> {
					setting.textColor = ContextCompat.getColor(ctx, R.color.viewerTextColor2)
					setting.useOnlyThisColor = true
				}
				3 -> {
					setting.textColor = ContextCompat.getColor(ctx, R.color.viewerTextColor3)
				}
				4 -> {
					setting.textColor = ContextCompat.getColor(ctx, R.color.viewerTextColor4)
				}
				5 -> {
					setting.textColor = ContextCompat.getColor(ctx, R.color.viewerTextColor5)
				}
				6 -> {
					setting.textColor = ContextCompat.getColor(ctx, R.color.viewerTextColor6)
				}
				7 -> {
					setting.textColor = ContextCompat.getColor(ctx, R.color.viewerTextColor7)
				}
				8 -> {
					setting.textColor = ContextCompat.getColor(ctx, R.color.viewerTextColor8)
					setting.useOnlyThisColor = true
				}
			}
			setting.pageView = pref.epubPageView
			var viewRect = BookPlayer.instance.makeViewRect(ctx, true)
			val fullScreen = Rect(0, 0, BookPlayer.SCREEN_SIZE.x, BookPlayer.SCREEN_SIZE.y)
			// A two-page preference is reset to pageView 0 unless the device is a tablet, the
			// tablet option is on and the orientation is landscape.
			if (setting.isTwoPageView) {
				// two pages only on a tablet in landscape with the option enabled
				if (!BookPlayer.isTablet() || !pref.isTwoPageViewOnTabletMode || BookPlayer.getOrientation(ctx) != Configuration.ORIENTATION_LANDSCAPE) {
					setting.pageView = 0
				}
			} else if (setting.isScrollView) {
				// Scroll view keeps the horizontal bounds but spans the full screen height. For
				// example, (20,60,1060,1800) on a 1920-high screen becomes (20,0,1060,1920).
				viewRect = Rect(viewRect.left, 0, viewRect.right, BookPlayer.SCREEN_SIZE.y)
			}
			// Any nonzero alignment preference becomes 1; for example, 2 gives 1.
			setting.textAlign = if (pref.textAlign == 0) 0 else 1
			setting.width = viewRect.width()
			setting.height = viewRect.height()
			setting.centerMargin = pref.centerMargin
			setting.scrollMargin = BookPlayer.SCREEN_SIZE.y
			val epubDocument = EpubDocument(setting, ctx.resources.assets)
			// The full screen and the adjusted text rect are both passed, so the page size comes
			// from viewRect while the document also knows the whole screen.
			epubDocument?.setViewRect(fullScreen, viewRect)
			epubDocument?.loadFont(setting.familyName, BookPlayer.instance.getFontFilePath(setting.familyName)!!)
			return epubDocument
		}

		@Throws(SQLiteException::class, DrmException::class, IOException::class, ContentNotLoadingException::class)
		fun openAudio(currentAudio: AudioPlayer?, book: DownloadDTO): AudioPlayer {
			currentAudio?.let {
				if (book.download_time != null && it.dataPath == book.file_name) return it
			}
			BookPlayer.instance.closeOpenedAudio()
			val bookNum = book.book_num
			val splitNum = book.split_num
			val fileType = book.file_type
			val seriesNum = book.series_num
			val dataPath = book.file_name
			bookNum!!
			splitNum!!
			fileType!!
			val audioPlayer = AudioPlayer(dataPath, bookNum, splitNum, fileType, seriesNum)
			audioPlayer.enableVibration(BookPlayer.instance.preference!!.isEnableVibration)
			audioPlayer.title = book.title
			audioPlayer.author = book.author
			BookPlayer.instance.audioPlayer = audioPlayer
			val lastInfo = BookPlayer.instance.myLibraryManager!!
				.getLastReadInfo(bookNum, splitNum, fileType)
			// Audio resumes at the saved mark position, or at 0 when there is no record; no
			// content name is used.
			if (lastInfo == null) {
				audioPlayer.open(
					BookPlayer.instance.preference!!.device_key!!, 0
				)
			} else {
				audioPlayer.open(
					BookPlayer.instance.preference!!.device_key!!, lastInfo.mark_position
				)
			}
			return audioPlayer
		}

		@Throws(SQLiteException::class, DrmException::class, IOException::class, ContentNotLoadingException::class)
		fun openAudioSeries(currentAudio: AudioPlayer?, book: DownloadDTO?, series: SeriesDTO): AudioPlayer {
			currentAudio?.let {
				if (series.download_time != null && it.dataPath == series.file_name) return it
			}
			BookPlayer.instance.closeOpenedAudio()
			val bookNum = series.book_num
			val splitNum = series.split_num
			val fileType = series.file_type
			val seriesNum = book!!.series_num
			val dataPath = series.file_name
			bookNum!!
			splitNum!!
			fileType!!
			val audioPlayer = AudioPlayer(dataPath, bookNum, splitNum, fileType, seriesNum)
			audioPlayer.enableVibration(BookPlayer.instance.preference!!.isEnableVibration)
			audioPlayer.title = series.split_name
			audioPlayer.author = book.author
			BookPlayer.instance.audioPlayer = audioPlayer
			val lastInfo = BookPlayer.instance.myLibraryManager!!.getLastReadInfo(bookNum, splitNum, fileType)
			if (lastInfo == null) {
				audioPlayer.open(
					BookPlayer.instance.preference!!.device_key!!, 0
				)
			} else {
				val content = Content()
				content.name = lastInfo.content
				content.position = lastInfo.mark_position
				audioPlayer.open(BookPlayer.instance.preference!!.device_key!!, lastInfo.mark_position)
			}
			return audioPlayer
		}

		@Throws(SQLiteException::class, DrmException::class, IOException::class, ContentNotLoadingException::class)
		fun openAudioSerial(currentAudio: AudioPlayer?, book: DownloadDTO?, serial: SerialSplitDTO): AudioPlayer {
			currentAudio?.let {
				if (serial.download_time != null && it.dataPath == serial.file_name) return it
			}
			BookPlayer.instance.closeOpenedAudio()
			val bookNum = book!!.book_num
			val splitNum = serial.split_num
			val fileType = serial.file_type
			val dataPath = serial.file_name
			bookNum!!
			splitNum!!
			fileType!!
			val audioPlayer = AudioPlayer(dataPath, bookNum, splitNum, fileType, null)
			audioPlayer.enableVibration(BookPlayer.instance.preference!!.isEnableVibration)
			audioPlayer.title = serial.name
			audioPlayer.author = book.author
			BookPlayer.instance.audioPlayer = audioPlayer
			val lastInfo = BookPlayer.instance.myLibraryManager!!.getLastReadInfo(bookNum, splitNum, fileType)
			if (lastInfo == null) {
				audioPlayer.open(BookPlayer.instance.preference!!.device_key!!, 0)
			} else {
				audioPlayer.open(BookPlayer.instance.preference!!.device_key!!, lastInfo.mark_position)
			}
			return audioPlayer
		}

		@Throws(IOException::class)
		fun openZip(ctx: AppCompatActivity, book: DownloadDTO, postHandler: Handler) {
			BookPlayer.instance.myLibraryManager!!.let {
				book.last_read_time = BookPlayer.dateString(Date())
				book.read_progress = "100"
				it.updateDownloadLastReadTimeAndReadProgress(book)
				extractZip(ctx, book.book_num, book.file_name, postHandler)
			}
		}

		@Throws(IOException::class)
		fun openSeriesZip(ctx: AppCompatActivity, series: SeriesDTO, postHandler: Handler) {
			BookPlayer.instance.myLibraryManager!!.let {
				series.last_read_time = BookPlayer.dateString(Date())
				series.read_progress = "100"
				it.updateSeriesLastReadTimeAndReadProgress(series)
				extractZip(ctx, series.book_num, series.file_name, postHandler)
			}
		}

		@Throws(IOException::class)
		fun openSerialZip(ctx: AppCompatActivity, book: DownloadDTO?, serial: SerialSplitDTO, postHandler: Handler) {
			BookPlayer.instance.myLibraryManager!!.let {
				serial.last_read_time = BookPlayer.dateString(Date())
				serial.read_progress = "100"
				it.updateSerialLastReadTimeAndReadProgress(serial)
				extractZip(ctx, book!!.book_num, serial.file_name, postHandler)
			}
		}

		@Throws(IOException::class)
		private fun extractZip(ctx: AppCompatActivity, book_num: String?, file: String?, postHandler: Handler) {
			// writeZipEntry fills scanList with the path of each extracted file, and MediaScan
			// then uses it up.
			val scanList: ArrayList<String> = ArrayList()
			// The target folder is Downloads/melveto/<book_num>. The parent is created first
			// because mkdir makes only one level; a null book_num throws here.
			val Download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
			val melveto = File(Download, "melveto")
			if (!melveto.exists()) melveto.mkdir()
			val extractFolder = File(melveto, book_num!!)
			if (!extractFolder.exists()) extractFolder.mkdir()
			// A null file name throws here, inside Load, and is reported as a failure.
			writeZipEntry(extractFolder, File(file!!), scanList)
			// Only constructed; its init connects, and the scanner callbacks finish the activity.
			MediaScan(ctx, scanList, extractFolder, postHandler)
		}

		@Throws(IOException::class)
		private fun writeZipEntry(destFolder: File, zipFile: File, scanList: ArrayList<String>) {
			val fi = FileInputStream(zipFile)
			val zi = ZipInputStream(fi)
			try {
				var ze: ZipEntry? = null
				while (zi.nextEntry.also({ ze = it }) != null) {
					if (!ze!!.isDirectory) {
						val destFile = File(destFolder, ze!!.name)
						val destinationPath = destFile.canonicalPath
						// reject entries that would be written outside the target folder
						if (!destinationPath.startsWith(destFolder.canonicalPath + File.separator)) {
							// The toast is posted to the main looper because this runs on the Load
							// worker. The break stops extraction, and files already written are
							// still scanned; for example, "../x.jpg" resolves outside the folder
							// and stops it here.
							Handler(Looper.getMainLooper()).postDelayed({
								BookPlayer.showToast(
									BookPlayer.instance,
									BookPlayer.instance.getString(R.string.error_zip_security),
									Toast.LENGTH_SHORT
								)
							}, 0)
							break
						}
						// Makes parent folders for nested names like "a/b/c.jpg" whose directory
						// entries may be missing from the zip or may come later.
						destFile.parentFile?.mkdirs()
						val fo = FileOutputStream(destFile)
						try {
							val buff = ByteArray(1024)
							var count = 0
							while (zi.read(buff).also { count = it } != -1) {
								fo.write(buff, 0, count)
							}
							fo.flush()
						} finally {
							fo.close()
						}
						scanList.add(destFile.absolutePath)
					} else {
						val destFile = File(destFolder, ze!!.name)
						val destinationPath = destFile.canonicalPath
						// A directory entry may resolve to the target folder itself, which has no
						// trailing separator, so that exact path is allowed as well.
						if (destinationPath != destFolder.canonicalPath && !destinationPath.startsWith(destFolder.canonicalPath + File.separator)) {
							Handler(Looper.getMainLooper()).postDelayed({
								BookPlayer.showToast(
									BookPlayer.instance,
									BookPlayer.instance.getString(R.string.error_zip_security),
									Toast.LENGTH_SHORT
								)
							}, 0)
							break
						}
						if (!destFile.exists()) destFile.mkdir()
					}
				}
			} catch (e: IOException) {
				throw e
			} finally {
				// Closing the ZipInputStream also closes the FileInputStream it wraps, on success
				// and on failure.
				zi.close()
			}
		}

	}
}
