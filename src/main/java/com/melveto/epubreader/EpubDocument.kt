package com.melveto.epubreader

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.ViewerEnvironment
import com.melveto.epub.NavMap
import com.melveto.epub.PublicationMetaData
import com.melveto.epub.Spine
import com.melveto.mylibrary.FileFormat
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.CalcBookDTO
import com.melveto.mylibrary.dto.CalcContentDTO
import com.melveto.mylibrary.dto.CalcTocDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.melveto.util.CallbackIndicator
import com.melveto.widget.SurfaceRenderer
import com.talsara.XSyncManager
import com.talsara.drm.xsync.DRMFile
import com.talsara.drm.xsync.ErrorCode
import com.talsara.drm.xsync.LicenseData
import com.talsara.drm.xsync.enXSyncVersions
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.LinkedList
import java.util.Locale

/**
 * As a SurfaceRenderer, draw paints the engine's current view through a back buffer and
 * nativeHandle exposes the engine handle; the settings object is shared and is mutated in place by
 * the change* methods.
 */
class EpubDocument(private val mSetting: EpubSetting, assetManager: AssetManager) : SurfaceRenderer {
	/**
	 * Engine handle, where 0 means there is no engine: the guards throughout the class turn calls
	 * into no-ops once close has reset it.
	 */
	private var mHandle: Long = 0
	/**
	 * One SpineItem per spine entry in reading order, rebuilt by onFinishedReadingContainer; a
	 * position in this list is the atindex key of the stored calc-content rows.
	 */
	private val contentList: ArrayList<SpineItem>
	var navMap: NavMap? = null
	/**
	 * Appended to by parsingNavTocItem and never cleared in this class; settingPageCache adds
	 * stored page and height offsets to its items.
	 */
	val toc: ArrayList<EpubTocItem>
	var publicationMetaData: PublicationMetaData? = null
	var rootFile: String? = null
	var spine: Spine? = null
	private var listener: EpubChangedListener? = null
	/**
	 * Loaded contents with the most recently used one at the head; closeUnusedContent rewrites the
	 * weights, and weight 0 marks a content that onClosedContent reported as closed.
	 */
	private val loadedContentsList: LinkedList<LoadedContent>
	/**
	 * Hrefs of the contents on the left and right side of the view; every navigation call resets
	 * both to null, and onChangedPage sets them again from the engine's reports.
	 */
	private var leftContent: String? = null
	private var rightContent: String? = null
	/**
	 * Two back buffers that draw alternates between; mDrawBuffer0 points at the one painted last,
	 * so the next draw picks the other.
	 */
	private var mBufferedBitmap0: Bitmap? = null
	private var mBufferedBitmap1: Bitmap? = null
	private var mDrawBuffer0: Bitmap? = null
	/**
	 * Held by draw and setViewRect, so bitmaps are never recycled or replaced while a frame is
	 * being painted into them.
	 */
	private val mBufferLock: Any
	/**
	 * Stored calc-content rows for the current calcBook in atindex order, or null when the stored
	 * layout was reset or has not been read yet.
	 */
	private var pageCache: ArrayList<CalcContentDTO>? = null
	private var highlighterPenList: ArrayList<ReadInfoDTO>? = null
	private var memoBtn: Drawable? = null
	/**
	 * Last content named by a measuring or lookup call; closeUnusedContent gives it weight 5,
	 * which keeps it from being closed while it is still being queried.
	 */
	private var temporaryLoadContent: String? = null
	var isLoadFinished = false
	/**
	 * Target of the pending navigation: calcScrollPoint uses it to compute the absolute scroll
	 * position and clears it once that position has been applied.
	 */
	private var loadHref: String? = null
	private var loadIndex: Long = 0
	/**
	 * Selection rectangles reported by onDrawSelectionStop during the most recent native draw;
	 * draw clears the list before each native draw, and drawMemoBtn reads it.
	 */
	private val drawMemoList: ArrayList<DrawMemo>
	private val mScrollLock: Any
	/**
	 * Volatile because it is read by getScrollY and isFirst while calcScrollPoint and setScrollY
	 * write it.
	 */
	@Volatile private var scrollY = 0
	/**
	 * Offset inside the pending content, set by onChangedPage together with isPointChanged;
	 * calcScrollPoint consumes both and then resets them.
	 */
	private var point = 0
	private var isPointChanged = false
	var isFirstOpen = false

	// 뷰어책정보 관련 client 셋팅값
	var bookNum: String? = null
	/**
	 * When bookNum is null or empty, library lookups use expireCode, fileCode and fileType instead
	 * of bookNum, splitNum and fileType.
	 */
	var splitNum: String? = null
	var fileType: String? = null
	var seriesNum: String? = null
	var expireCode: String? = null

	// 파일식별자
	var fileCode: String? = null
	/**
	 * Stored layout record for the current signature; once isComplete_yn is true, the total page
	 * and height getters read it instead of asking the engine.
	 */
	private var calcBook: CalcBookDTO? = null
	private var calcCallBack: CallbackIndicator? = null
	private var scrapInfoCallback: ScrapInfoCallback? = null
	private val mylibraryManager: MyLibraryManager
	private var navtiveThrowable: Throwable? = null

	var dataPath: String? = null
	private var certPath: String? = null
	/**
	 * Filled from the engine or the DRM manager when an open fails, and used in the exception
	 * messages that openBpubFile and openKpubFile throw.
	 */
	var errorCode: Long = 0
	var errorMessage: String? = null

	// 기본정보
	var title: String? = null
		get() {
			if (field != null) {
				return field
			}
			return if (publicationMetaData != null) publicationMetaData!!.getTitle() else null
		}
	val author: String?
		get() = if (publicationMetaData != null) publicationMetaData!!.getCreator() else null
	var isbn: String? = null
	val publisher: String?
		get() = if (publicationMetaData != null) publicationMetaData!!.getPublisher() else null
	var price = 0

	/**
	 * The handle is created first, from the same settings object that later methods mutate; the
	 * trailing !! throws if BookPlayer has no library manager.
	 */
	init {
		mHandle = newHandle(mSetting, assetManager)
		contentList = ArrayList()
		toc = ArrayList()
		loadedContentsList = LinkedList()
		drawMemoList = ArrayList()
		mBufferLock = Any()
		mScrollLock = Any()
		mylibraryManager = BookPlayer.Companion.getInstance().myLibraryManager!!
	}

	fun getScrollY(): Int {
		return scrollY
	}

	/**
	 * Recycles both back buffers and releases the engine; a second call does nothing, because
	 * every field is nulled or set to 0 after release.
	 */
	fun close() {
		if (mBufferedBitmap0 != null) {
			mBufferedBitmap0!!.recycle()
			mBufferedBitmap0 = null
		}
		if (mBufferedBitmap1 != null) {
			mBufferedBitmap1!!.recycle()
			mBufferedBitmap1 = null
		}
		if (mHandle != 0L) {
			closeHandle(mHandle)
			mHandle = 0L
		}
	}

	fun setBookNumInfo(bookNum: String?, splitNum: String?, fileType: String?, seriesNum: String?, expireCode: String?, fileCode: String?) {
		this.bookNum = bookNum
		this.splitNum = splitNum
		this.fileType = fileType
		this.seriesNum = seriesNum
		this.expireCode = expireCode
		this.fileCode = fileCode
	}

	/**
	 * Pushes the current total height and scroll position to a newly attached listener at once, so
	 * it starts in step with the document; null just detaches.
	 */
	@Synchronized
	fun setEpubChangedListener(listener: EpubChangedListener?) {
		this.listener = listener
		if (listener != null) {
			listener.changeTotalHeight(totalContentHeight)
			this.listener!!.setScrollPoint(scrollY)
		}
	}

	val fontFamily: String?
		get() = mSetting.familyName

	val fontSize: String?
		get() = mSetting.fontSize

	val lineHeight: String?
		get() = mSetting.lineHeight

	fun useCssFontFamily(): Boolean {
		return mSetting.useCssFontFamily
	}

	fun useCssFontStyle(): Boolean {
		return mSetting.useCssFontStyle
	}

	fun getPageView(): Int {
		return mSetting.pageView
	}

	val isOnePageView: Boolean
		get() = mSetting.isOnePageView

	val isTwoPageView: Boolean
		get() = mSetting.isTwoPageView

	val isScrollView: Boolean
		get() = mSetting.isScrollView

	val density: Float
		get() = mSetting.density

	/**
	 * Passes the font key and path to the engine; does nothing until a handle exists.
	 */
	@Throws(IOException::class)
	fun loadFont(key: String, path: String) {
		if (mHandle == 0L) return
		loadFont(mHandle, key, path)
	}

	/**
	 * Derives the certificate path by replacing the book's extension: "book.epb" loses 4
	 * characters and becomes "book.hsc", and any other name loses 5. The .hsc file is tried first,
	 * then .hul, and certPath ends up null when neither exists.
	 */
	private fun findCertFile() {
		val len = if (dataPath!!.endsWith(".epb")) 4 else 5
		certPath = dataPath!!.substring(0, dataPath!!.length - len) + ".hsc"
		if (File(certPath).exists()) return
		certPath = dataPath!!.substring(0, dataPath!!.length - len) + ".hul"
		if (File(certPath).exists()) return
		certPath = null
	}

	/**
	 * Formats 3, 4 and 6 open without a certificate, formats 5 and 7 need certPath, and every
	 * other format is rejected.
	 */
	private val isFullSet: Boolean
		get() {
			var ret = true
			when (FileFormat.getFileFormatByFileName(dataPath)) {
				3, 4, 6 -> {
				}
				5, 7 -> if (certPath == null) {
					ret = false
				}
				else -> ret = false
			}
			return ret
		}
	private val isOpened: Boolean
		get() = rootFile != null

	/**
	 * Returns true at once when a container has already been read, because rootFile is set;
	 * otherwise formats 3 to 6 take openBpubFile, 7 takes openKpubFile and 14 takes openEpubFile,
	 * and anything else returns false.
	 */
	@Throws(IOException::class, DrmException::class)
	fun openBook(ctx: AppCompatActivity?, path: String?, deviceKey: String, href: String?, index: Long, isFirstOpen: Boolean): Boolean {
		if (isOpened) return true
		when (FileFormat.getFileFormatByFileName(path)) {
			3, 4, 5, 6 -> return openBpubFile(path, deviceKey, href, index, isFirstOpen)
			7 -> return openKpubFile(path, deviceKey, href, index, isFirstOpen)
			14 -> return openEpubFile(path, href, index)
			else -> return false
		}
	}

	/**
	 * Opens without a certificate or stored highlights and only records where the first load
	 * should go.
	 */
	private fun openEpubFile(path: String?, href: String?, index: Long): Boolean {
		if (mHandle == 0L) return false
		dataPath = path
		if (openEpubFile(mHandle, dataPath)) {
			loadHref = href
			leftContent = null
			rightContent = null
			loadIndex = index
			return true
		}
		return false
	}

	/**
	 * Both checks require certPath to be non-null, meaning findCertFile found a certificate; the
	 * extension decides which license parameters readKpcDrm25 uses.
	 */
	private fun isB2C(): Boolean {
		return certPath!!.endsWith(".hsc")
	}

	private fun isB2B(): Boolean {
		return certPath!!.endsWith(".hul")
	}

	/**
	 * The device key is passed to the engine with its dashes removed. It returns false only when
	 * the format and certificate check fails; an engine failure always throws, with the engine's
	 * error code.
	 */
	private fun openBpubFile(path: String?, deviceKey: String?, href: String?, index: Long, isFirstOpen: Boolean): Boolean {
		if (mHandle == 0L) return false
		dataPath = path
		findCertFile()
		if (isFullSet) {
			if (openBpubFile(mHandle, dataPath, certPath, deviceKey!!.replace("-".toRegex(), ""))) {
				this.isFirstOpen = isFirstOpen
				loadHref = href
				leftContent = null
				rightContent = null
				loadIndex = index
				loadScrapInfo()
				return true
			}
			errorCode = errorCode(mHandle).toLong()
			errorMessage = errorMessage(mHandle)
			// Code 21 becomes an ExpireException, code 37 a DrmException asking the user to check
			// the device date, and any other code a generic DrmException that includes the number.
			if (errorCode == 21L) {
				throw ExpireException("이용기간이 만료된 도서입니다.(오류코드:21)")
			} else if (errorCode == 37L) {
				throw DrmException("단말기의 시간(날짜)정보가 현재시간과 맞지 않습니다.\n단말기의 시간(날짜)정보 확인 부탁드립니다.")
			} else {
				throw DrmException("책읽기가 실패하였습니다. 책파일 삭제 후 다시 다운로드 받아주세요.(오류코드:" + errorCode + ")\n계속 책읽기 실패 시 오류코드를 1:1게시판 또는 고객센터로 알려주세요.")
			}
		}
		return false
	}

	/**
	 * Reads the certificate, runs the DRM step that matches its SP_ID field, and then lets the
	 * engine open the book from the certificate path. It returns false when the certificate cannot
	 * be read or the engine open fails, while a failed DRM step throws.
	 */
	private fun openKpubFile(path: String?, deviceKey: String?, href: String?, index: Long, isFirstOpen: Boolean): Boolean {
		if (mHandle == 0L) return false
		dataPath = path
		findCertFile()
		if (isFullSet) {
			if (readCertFile(mHandle, certPath)) {
				// An SP_ID equal to the fixed provider string selects readKpcDrm25I, which takes
				// its user, content and product ids from SP_ fields; every other value goes
				// through readKpcDrm25.
				if ("interpark" == getCertMeta(mHandle, "SP_ID")) {
					if (!readKpcDrm25I(deviceKey)) {
						throw DrmException(
								"책읽기가 실패하였습니다. 책파일 삭제 후 다시 다운로드 받아주세요.(KPC오류코드:" + errorCode + (if (errorMessage != null) "," + errorMessage else "") + ")\n계속 책읽기 실패 시 오류코드를 1:1게시판 또는 고객센터로 알려 주세요.")
					}
				} else {
					if (!readKpcDrm25(deviceKey)) {
						throw DrmException(
								"책읽기가 실패하였습니다. 책파일 삭제 후 다시 다운로드 받아주세요.(KPC오류코드:" + errorCode + (if (errorMessage != null) "," + errorMessage else "") + ")\n계속 책읽기 실패 시 오류코드를 1:1게시판 또는 고객센터로 알려 주세요.")
					}
				}
				if (openKpubFile(mHandle, certPath)) {
					this.isFirstOpen = isFirstOpen
					loadHref = href
					leftContent = null
					rightContent = null
					loadIndex = index
					loadScrapInfo()
					return true
				}
			}
		}
		return false
	}

	/**
	 * For a v2.5 file that needs a new header, a LicenseData is created so the license domain can
	 * be checked and the file re-headered before a license is requested; a v2.0 file gets its
	 * license directly, and any other version returns false. On success the decrypted contents are
	 * copied into engine memory, and every exit runs the finally block, which frees the license
	 * object, closes the file and closes the manager's server.
	 */
	private fun readKpcDrm25(deviceKey: String?): Boolean {
		var result = false
		val m = XSyncManager.getInstance()
		var df: DRMFile? = null
		var ld: LicenseData? = null
		var error: Throwable? = null
		try {
			// Returning here still runs the finally block, so the server is closed on every early
			// false as well.
			if (!m!!.isDBOpened()) return false
			m.setUserId(getCertMeta(mHandle, "user_id"))
			m.setDeviceKey(deviceKey!!.replace("-".toRegex(), ""))
			df = m.openFile(dataPath)
			if (df == null) {
				return false
			}
			if (!df.IsDRMFile()) {
				return false
			}
			val drmType: enXSyncVersions = df.getDrmType()
			val needReHeader: Boolean = df.NeedReHeader()
			// ld stays null on the v2.0 path, which is what skips the re-header block below.
			if (drmType == enXSyncVersions.E_XSYNCV25_0 && needReHeader) {
				ld = LicenseData()
			} else if (drmType == enXSyncVersions.E_XSYNCV20_0) {
				errorCode = m.getLicense(df, true, null, "melveto").toLong()
				if (errorCode != ErrorCode.E_DRM_OK.swigValue().toLong()) {
					return false
				}
			} else {
				return false
			}
			if (ld != null) {
				df.GetLicense(ld)
				val domain: String? = ld.getDomain()
				// The file is re-headered only when its license domain is missing or lacks the
				// expected marker; a .hsc certificate uses a fixed owner, while a .hul certificate
				// prefixes the library id read from the certificate.
				if (domain == null || !domain.contains("melveto@KPC")) {
					if (isB2C()) {
						df.ReHeader("melveto", bookNum)
					} else {
						df.ReHeader(getCertMeta(mHandle, "libraryid_b2c") + "@melveto", bookNum)
					}
				}
				// Nulled after delete so the finally block does not delete the same license object
				// a second time.
				ld.delete()
				ld = null
				// The license request's sp_pid comes from the certificate's splid field for .hul
				// certificates and from order_num for all others.
				errorCode = if (isB2B()) {
					m.getLicense(df, "sp_pid=" + getCertMeta(mHandle, "splid"), "melveto").toLong()
				} else {
					m.getLicense(df, "sp_pid=" + getCertMeta(mHandle, "order_num"), "melveto").toLong()
				}
				if (errorCode != ErrorCode.E_DRM_OK.swigValue().toLong()) {
					errorMessage = m.getErrorString()
					return false
				}
			}
			// Sizes the engine buffer first and then streams the file in 4096-byte reads until
			// Read returns 0 or less; a 10000-byte file arrives as 4096, 4096 and 1808.
			val fsize: Long = df.GetContentsLength()
			if (!setKpcMemorySize(mHandle, fsize)) return false
			val buffer = ByteArray(4096)
			var readed: Int
			while (df.Read(buffer).toInt().also { readed = it } > 0) {
				writeKpcData(mHandle, buffer, 0, readed)
			}
			result = true
		} catch (e: DrmException) {
			throw DrmException("책읽기가 실패하였습니다. 책파일 삭제 후 다시 다운로드 받아주세요.(KPC오류코드:" + e.message + ")\n계속 책읽기 실패 시 오류코드를 1:1게시판 또는 고객센터로 알려 주세요.")
		} catch (e: Throwable) {
			error = e
		} finally {
			try {
				ld?.delete()
				df?.let {
					try {
						it.Close()
						it.delete()
					} catch (e: Throwable) {
					}
				}
				m?.closeServer()
			} catch (e: Throwable) {
			}
		}
		if (error != null) {
			error!!.printStackTrace()
			throw DrmException("책읽기가 실패하였습니다. 책파일 삭제 후 다시 다운로드 받아주세요.(" + error!!.message + ")\n계속 책읽기 실패 시 오류코드를 1:1게시판 또는 고객센터로 알려 주세요.")
		}
		return result
	}

	/**
	 * Follows the same steps as readKpcDrm25, but the user id, content id and license product id
	 * come from the certificate's SP_USER_ID, SP_CID and SP_PID fields. A single fixed owner is
	 * used for the re-header, whatever the certificate type.
	 */
	private fun readKpcDrm25I(deviceKey: String?): Boolean {
		var result = false
		val m = XSyncManager.getInstance()
		var df: DRMFile? = null
		var ld: LicenseData? = null
		var error: Throwable? = null
		try {
			if (!m!!.isDBOpened()) return false
			val userKey = getCertMeta(mHandle, "SP_USER_ID")
			val cid = getCertMeta(mHandle, "SP_CID")
			val pid = getCertMeta(mHandle, "SP_PID")
			m.setUserId(userKey)
			m.setDeviceKey(deviceKey!!.replace("-".toRegex(), ""))
			df = m.openFile(dataPath)
			if (df == null) {
				return false
			}
			if (!df.IsDRMFile()) {
				return false
			}
			val drmType: enXSyncVersions = df.getDrmType()
			val needReHeader: Boolean = df.NeedReHeader()
			if (drmType == enXSyncVersions.E_XSYNCV25_0 && needReHeader) {
				ld = LicenseData()
			} else if (drmType == enXSyncVersions.E_XSYNCV20_0) {
				errorCode = m.getLicense(df, true, null, "interpark").toLong()
				if (errorCode != ErrorCode.E_DRM_OK.swigValue().toLong()) {
					return false
				}
			} else {
				return false
			}
			if (ld != null) {
				df.GetLicense(ld)
				val domain: String? = ld.getDomain()
				// The re-header is skipped when the license domain already contains the provider's
				// marker.
				if (domain == null || !domain.contains("interpark@KPC")) {
					df.ReHeader("interpark", cid)
				}
				ld.delete()
				ld = null
				errorCode = m.getLicense(df, "sp_pid=$pid", "interpark").toLong()
				if (errorCode != ErrorCode.E_DRM_OK.swigValue().toLong()) {
					errorMessage = m.getErrorString()
					return false
				}
			}
			// The same chunked copy into engine memory as in readKpcDrm25.
			val fsize: Long = df.GetContentsLength()
			if (!setKpcMemorySize(mHandle, fsize)) return false
			val buffer = ByteArray(4096)
			var readed: Int
			while (df.Read(buffer).toInt().also { readed = it } > 0) {
				writeKpcData(mHandle, buffer, 0, readed)
			}
			result = true
		} catch (e: DrmException) {
			throw DrmException("책읽기가 실패하였습니다. 책파일 삭제 후 다시 다운로드 받아주세요.(KPC오류코드:" + e.message + ")\n계속 책읽기 실패 시 오류코드를 1:1게시판 또는 고객센터로 알려 주세요.")
		} catch (e: Throwable) {
			error = e
		} finally {
			try {
				ld?.delete()
				df?.let {
					try {
						it.Close()
						it.delete()
					} catch (e: Throwable) {
					}
				}
				m?.closeServer()
			} catch (e: Throwable) {
			}
		}
		if (error != null) {
			error!!.printStackTrace()
			throw DrmException("책읽기가 실패하였습니다. 책파일 삭제 후 다시 다운로드 받아주세요.(" + error!!.message + ")\n계속 책읽기 실패 시 오류코드를 1:1게시판 또는 고객센터로 알려 주세요.")
		}
		return result
	}

	/**
	 * Opens a single XHTML file; unlike the book paths, this sets no load target and registers no
	 * highlights.
	 */
	@Throws(IOException::class)
	fun openXHtmlFile(path: String?): Boolean {
		if (mHandle == 0L) return false
		dataPath = path
		return openXHtmlFile(mHandle, dataPath)
	}

	/**
	 * Re-reads the stored highlights and registers each one with the engine; entries whose color
	 * equals the underline constant are passed as type 1, all others as type 0.
	 */
	private fun loadScrapInfo() {
		highlighterPenList = highLighterPenList
		if (highlighterPenList == null || highlighterPenList!!.isEmpty()) return
		for (i in highlighterPenList!!.indices) {
			val penList: ReadInfoDTO = highlighterPenList!![i]
			addScrap(mHandle, penList.content, penList.mark_position, penList.mark_position_end, penList.info_type, if (penList.color == ViewerEnvironment.HIGHLIGHT_COLOR_UNDERLINE) 1 else 0, penList.color)
		}
	}

	/**
	 * Only a successful load is measured; onFinishedLoading then stores the page count and height,
	 * refreshes totals and closes surplus contents.
	 */
	fun loadConent(content: String?): Boolean {
		if (!loadContent(mHandle, content)) return false
		onFinishedLoading(content, getPageCount(content), getContentHeight(content))
		return true
	}

	val contentName: String?
		get() = content(mHandle)

	val pageCount: Int
		get() = pageCount(mHandle)

	val contentHeight: Int
		get() = contentHeight(mHandle)

	/**
	 * Each per-content query records its content in temporaryLoadContent, which keeps that content
	 * loaded during the next closeUnusedContent pass.
	 */
	fun getPageCount(content: String?): Int {
		temporaryLoadContent = content
		return pageCount(mHandle, content)
	}

	fun getContentHeight(content: String?): Int {
		temporaryLoadContent = content
		return contentHeight(mHandle, content)
	}

	fun getPage(content: String?, objectIndex: Long): Int {
		temporaryLoadContent = content
		return getPage(mHandle, content, objectIndex)
	}

	fun getPage(content: String?, id: String): Int {
		temporaryLoadContent = content
		return getPage(mHandle, content, id)
	}

	/**
	 * A complete stored layout wins. Otherwise the engine total is used, and -1 from the engine
	 * falls back to the sum of SpineItem page counts, where unmeasured items count as 0.
	 */
	val totalPageCount: Int
		get() {
			if (calcBook != null) {
				if (calcBook!!.isComplete_yn()) {
					return calcBook!!.page
				}
			}
			var pages: Int = totalPageCount(mHandle)
			if (pages == -1) {
				pages = 0
				for (i in contentList.indices) {
					val item: SpineItem = contentList[i]
					pages += item.getPageCount()
				}
			}
			return pages
		}

	/**
	 * Adds page counts up to, but not including, the matching content: with counts 3, 5 and 4 and
	 * the third href, the result is 8. An href that is not found gives the sum of all items.
	 */
	fun sumPageCountBefore(content: String): Int {
		var pageCount = 0
		for (i in 0 until contentList.size) {
			val item: SpineItem = contentList[i]
			if (item.getHref() == content) break
			pageCount += item.getPageCount()
		}
		return pageCount
	}

	/**
	 * With a complete record, one scrollMargin is added per spine item. Otherwise only measured
	 * items count: heights 1000, 0 and 800 with a margin of 20 give 1020 + 820 = 1840.
	 */
	val totalContentHeight: Int
		get() {
			if (calcBook != null) {
				if (calcBook!!.isComplete_yn()) {
					return calcBook!!.height + contentList.size * mSetting.scrollMargin
				}
			}
			var height = 0
			for (i in contentList.indices) {
				val item: SpineItem = contentList[i]
				if (item.getHeight() > 0) {
					height += item.getHeight() + mSetting.scrollMargin
				}
			}
			return height
		}

	fun getPage(): Int {
		return page(mHandle)
	}

	fun getOffset(): Int {
		return offset(mHandle)
	}

	/**
	 * With a complete record, the pages of earlier contents are added to the position inside the
	 * current one. In scroll view that position is the ceiling of point / viewHeight, so point
	 * 2500 with viewHeight 1000 gives 2 + 1 = 3; in paged views it is the engine's page index.
	 */
	val totalPageNum: Int
		get() {
			if (calcBook != null) {
				if (calcBook!!.isComplete_yn()) {
					var pageNum = 0
					val currentContent = content(mHandle)
					for (i in 0 until contentList.size) {
						val item: SpineItem = contentList[i]
						if (item.getHref() == currentContent) break
						pageNum += item.getPageCount()
					}
					if (isScrollView) {
						val currentPoint = point(mHandle)
						pageNum += currentPoint / mSetting.viewHeight() + if (currentPoint % mSetting.viewHeight() > 0) 1 else 0
					} else {
						pageNum += page(mHandle)
					}
					return pageNum
				}
			}
			return totalPage(mHandle)
		}

	/**
	 * Rounds half up, so the spread number is ceil(pageNum / 2): 5 gives 3 and 4 gives 2.
	 */
	fun calcPageNumToTwoPageView(pageNum: Int): Int {
		val a = pageNum % 2
		val b = pageNum / 2
		return if (a != 0) b + 1 else b
	}

	val leftContentName: String?
		get() = leftContent(mHandle)

	val rightContentName: String?
		get() = rightContent(mHandle)

	val leftPage: Int
		get() = leftPage(mHandle)

	val rightPage: Int
		get() = rightPage(mHandle)

	/**
	 * Same accumulation as totalPageNum, for the left content and page; without a complete record
	 * the engine's own value is used.
	 */
	val totalLeftPageNum: Int
		get() {
			if (calcBook != null) {
				if (calcBook!!.isComplete_yn()) {
					var pageNum = 0
					val content = leftContent(mHandle)
					for (i in 0 until contentList.size) {
						val item: SpineItem = contentList[i]
						if (item.getHref() == content) break
						pageNum += item.getPageCount()
					}
					pageNum += leftPage(mHandle)
					return pageNum
				}
			}
			return totalLeftPage(mHandle)
		}

	/**
	 * Mirror of totalLeftPageNum for the right side.
	 */
	val totalRightPageNum: Int
		get() {
			if (calcBook != null) {
				if (calcBook!!.isComplete_yn()) {
					var pageNum = 0
					val content = rightContent(mHandle)
					for (i in 0 until contentList.size) {
						val item: SpineItem = contentList[i]
						if (item.getHref() == content) break
						pageNum += item.getPageCount()
					}
					pageNum += rightPage(mHandle)
					return pageNum
				}
			}
			return totalRightPage(mHandle)
		}

	/**
	 * The negated point, matching the sign of offset(), which hasMorePageInContent turns positive
	 * with -offset.
	 */
	fun getOffset(content: String?, objectIndex: Long): Int {
		temporaryLoadContent = content
		return -point(mHandle, content, objectIndex)
	}

	fun getPoint(content: String?, objectIndex: Long): Int {
		temporaryLoadContent = content
		return point(mHandle, content, objectIndex)
	}

	fun getPoint(content: String?, id: String): Int {
		temporaryLoadContent = content
		return point(mHandle, content, id)
	}

	/**
	 * Lists only the items whose loaded flag is set; that flag is set in settingCalcContent and
	 * cleared by onClosedContent and clearPageDatas.
	 */
	fun getLoadedContentsName(): ArrayList<String?> {
		val names = ArrayList<String?>()
		for (i in contentList.indices) {
			val item: SpineItem = contentList[i]
			if (item.isLoaded()) {
				names.add(item.getHref())
			}
		}
		return names
	}

	val objectIndex: Long
		get() = if (mHandle != 0L) getObjectIndex(mHandle) else 0

	fun getObjectIndex(content: String?, page: Int): Long {
		if (mHandle == 0L) return 0
		temporaryLoadContent = content
		return getObjectIndex(mHandle, content, page)
	}

	fun getObjectIndex(content: String?, point: Point): Long {
		if (mHandle == 0L) return 0
		temporaryLoadContent = content
		return getObjectIndex(mHandle, content, point)
	}

	val objectCount: Long
		get() = if (mHandle != 0L) getObjectCount(mHandle) else 0

	fun getObjectCount(content: String?, page: Int): Long {
		if (mHandle == 0L) return 0
		temporaryLoadContent = content
		return getObjectCount(mHandle, content, page)
	}

	fun getObjectInfo(cursor: Point, isFindNearest: Boolean): ObjectInfo? {
		return if (mHandle == 0L) null else getObjectInfo(mHandle, cursor, isFindNearest)
	}

	fun getObjectInfo2(cursor: Point, isFindNearest: Boolean): ObjectInfo? {
		return if (mHandle == 0L) null else getObjectInfo2(mHandle, cursor, isFindNearest)
	}

	fun getImage(imageName: String): InputStream? {
		return if (mHandle == 0L) null else ByteArrayInputStream(getImage(mHandle, imageName))
	}

	/**
	 * Returns the text of at most 60 objects, starting at the current object index of the current
	 * content.
	 */
	fun getMarkString(): String? {
		if (mHandle == 0L) return null
		val objectIndex = getObjectIndex(mHandle)
		return objectText(mHandle, content(mHandle), objectIndex, objectIndex + 60)
	}

	/**
	 * Same 60-object window, starting at start inside the given content.
	 */
	fun getMarkString(content: String, start: Long): String? {
		if (mHandle == 0L) return null
		temporaryLoadContent = content
		return objectText(mHandle, content, start, start + 60)
	}

	fun readContent(content: String?) {
		if (mHandle == 0L) return
		temporaryLoadContent = content
		readContent(mHandle, content)
	}

	fun drawSelection(content: String, start: Long, end: Long, type: Int, color: Int, callInvalidte: Boolean) {
		if (mHandle == 0L) return
		Log.d("EpubReader", "drawSelection:$content,start:$start,end:$end")
		drawSelection(mHandle, content, start, end, type, color, callInvalidte)
	}

	fun clearSelection() {
		if (mHandle == 0L) return
		clearSelection(mHandle)
	}

	fun selectionText(content: String, start: Long, end: Long): String? {
		return if (mHandle == 0L) null else selectionText(mHandle, content, start, end)
	}

	fun selectionTextWithTag(content: String, start: Long, end: Long): String? {
		return if (mHandle == 0L) null else selectionTextWithTag(mHandle, content, start, end)
	}

	/**
	 * After adding, the highlight list is read again so drawMemoBtn sees the new entry;
	 * removeScrap does the same.
	 */
	fun addScrap(content: String?, start: Long, end: Long, info_type: Int, type: Int, color: Int) {
		if (mHandle == 0L) return
		addScrap(mHandle, content, start, end, info_type, type, color)
		highlighterPenList = highLighterPenList
	}

	fun removeScrap(content: String, start: Long, end: Long) {
		if (mHandle == 0L) return
		removeScrap(mHandle, content, start, end)
		highlighterPenList = highLighterPenList
	}

	fun modifyScrap(content: String, start: Long, end: Long, type: Int, color: Int) {
		if (mHandle == 0L) return
		modifyScrap(mHandle, content, start, end, type, color)
	}

	fun migrationMemo(content: String, start: Long, end: Long, info_type: Int) {
		if (mHandle == 0L) return
		migrationMemo(mHandle, content, start, end, info_type)
	}

	/**
	 * Page-based sentence lookup in the current content; the overload that takes content queries
	 * another content.
	 */
	fun getSentence(page: Int, start: Long, stripPage: Boolean): SentenceText? {
		return if (mHandle == 0L) null else getContentSentencePage(mHandle, content(mHandle), page, start, stripPage)
	}

	fun getSentence(content: String?, page: Int, start: Long, stripPage: Boolean): SentenceText? {
		return if (mHandle == 0L) null else getContentSentencePage(mHandle, content, page, start, stripPage)
	}

	/**
	 * Scroll-based variant that takes a pixel offset instead of a page.
	 */
	fun getSentence(offset: Int, start: Long): SentenceText? {
		return if (mHandle == 0L) null else getContentSentenceScroll(mHandle, content(mHandle), offset, start)
	}

	fun getSentence(content: String?, offset: Int, start: Long): SentenceText? {
		return if (mHandle == 0L) null else getContentSentenceScroll(mHandle, content, offset, start)
	}

	fun search(query: String, ctx: SearchContext, callback: SearchResultCallback) {
		if (mHandle == 0L) return
		search(mHandle, query, ctx, callback)
	}

	fun stopSearch() {
		if (mHandle == 0L) return
		stopSearch(mHandle)
	}

	fun clearSearchDatas() {
		if (mHandle == 0L) return
		clearSearchData(mHandle)
	}

	/**
	 * Returns false only at the very start of the first spine item: page 0 on the left side in
	 * two-page view, page 0 in one-page view, or an offset of 0 or more in scroll view.
	 */
	val isMorePrev: Boolean
		get() {
			if (isTwoPageView) {
				if (leftPage(mHandle) <= 0) {
					if (contentList[0].getHref().equals(leftContent)) return false
				}
			} else if (isOnePageView) {
				if (page(mHandle) <= 0) {
					val currentContent = content(mHandle)
					if (contentList[0].getHref().equals(currentContent)) return false
				}
			} else {
				if (offset(mHandle) >= 0) {
					val currentContent = content(mHandle)
					if (contentList[0].getHref().equals(currentContent)) return false
				}
			}
			return true
		}

	/**
	 * In two-page view it is false when no right content exists, true while the right page is
	 * before the last page of its content, and false once the right content is the last spine
	 * item. Scroll view also stops at isLast or at the end of the last content.
	 */
	val isMoreNext: Boolean
		get() {
			if (mSetting.isTwoPageView) {
				if (rightContent(mHandle) == null) return false
				if (rightPage(mHandle) < pageCount(mHandle, rightContent) - 1) {
					return true
				}
				if (contentList[contentList.size - 1].getHref().equals(rightContent)) return false
			} else if (mSetting.isOnePageView) {
				if (page(mHandle) >= pageCount(mHandle) - 1) {
					if (contentList[contentList.size - 1].getHref().equals(leftContent)) return false
				}
			} else {
				if (isLast) return false
				if (-offset(mHandle) + mSetting.scrollMargin >= contentHeight(mHandle)) {
					if (contentList[contentList.size - 1].getHref().equals(leftContent)) return false
				}
			}
			return true
		}

	/**
	 * Reports whether moving back must wait for the previous spine item to load. Two-page view
	 * checks from left page 1 so the whole previous spread is covered, while other views check
	 * only at page 0.
	 */
	fun isPrevLoadingWait(): Boolean {
		if (mSetting.isTwoPageView) {
			if (leftPage(mHandle) <= 1) {
				val item: SpineItem? = findPrevSpine(leftContent)
				if (item != null) {
					return !item.isLoaded()
				}
			}
		} else {
			if (page(mHandle) <= 0) {
				val item: SpineItem? = findPrevSpine(leftContent)
				if (item != null) {
					return !item.isLoaded()
				}
			}
		}
		return false
	}

	/**
	 * Returns null both when the content is the first item and when it is not found.
	 */
	private fun findPrevSpine(content: String?): SpineItem? {
		var pevSpine: SpineItem? = null
		for (i in contentList.indices) {
			val spine: SpineItem = contentList[i]
			if (spine.getHref().equals(content)) {
				return pevSpine
			}
			pevSpine = spine
		}
		return null
	}

	/**
	 * Returns null both when the content is the last item and when it is not found.
	 */
	private fun findNextSpine(content: String?): SpineItem? {
		var bFound = false
		for (i in contentList.indices) {
			val spine: SpineItem = contentList[i]
			if (bFound) {
				return spine
			}
			if (spine.getHref().equals(content)) {
				bFound = true
			}
		}
		return null
	}

	/**
	 * Mirror of isPrevLoadingWait: two-page view starts checking two pages before the end of the
	 * right content, and the other views check on the last page.
	 */
	fun isNextLoadingWait(): Boolean {
		if (mSetting.isTwoPageView) {
			if (rightContent(mHandle) == null) return false
			if (rightPage(mHandle) < pageCount(mHandle, rightContent) - 2) {
				return false
			}
			val item: SpineItem? = findNextSpine(rightContent)
			if (item != null) {
				return !item.isLoaded()
			}
		} else {
			if (page(mHandle) < pageCount(mHandle) - 1) {
				return false
			}
			val item: SpineItem? = findNextSpine(leftContent)
			if (item != null) {
				return !item.isLoaded()
			}
		}
		return false
	}

	/**
	 * Scroll view compares the scrolled distance plus margin with the content height, one-page
	 * view compares page indexes, and two-page view checks the right page against the right
	 * content's page count.
	 */
	fun hasMorePageInContent(): Boolean {
		if (isScrollView) {
			return if (-offset(mHandle) + mSetting.scrollMargin < contentHeight(mHandle)) {
				true
			} else false
		} else if (isOnePageView) {
			return if (page(mHandle) < pageCount(mHandle) - 1) {
				true
			} else false
		}
		if (rightContent(mHandle) == null) return false
		return if (rightPage(mHandle) < pageCount(mHandle, rightContent) - 1) {
			true
		} else false
	}

	/**
	 * Clears isLoadFinished; onChangedPage sets it again when the engine reports the new page.
	 */
	fun nextPage() {
		if (mHandle == 0L) return
		isLoadFinished = false
		nextPage(mHandle)
	}

	fun prevPage() {
		if (mHandle == 0L) return
		isLoadFinished = false
		prevPage(mHandle)
	}

	/**
	 * Passes the engine the difference old minus new, so moving from 100 to 300 sends -200. A
	 * refused scroll leaves scrollY unchanged and returns false, while with no handle the value is
	 * just stored.
	 */
	fun setScrollY(_scrollY: Int): Boolean {
		if (mHandle != 0L && scrollY != _scrollY) {
			isLoadFinished = false
			if (!scroll(mHandle, scrollY - _scrollY)) return false
		}
		scrollY = _scrollY
		return true
	}

	val isFirst: Boolean
		get() {
			return if (isScrollView) {
				scrollY == 0
			} else getPage() == 0
		}
	/**
	 * In scroll view this needs exact equality of scrollY plus margin with the total height; the
	 * paged views compare total page numbers with the last index.
	 */
	val isLast: Boolean
		get() {
			return if (isScrollView) {
				scrollY + mSetting.scrollMargin == totalContentHeight
			} else if (isOnePageView) {
				totalPageNum == totalPageCount - 1
			} else {
				rightContentName == null || totalRightPageNum == totalPageCount - 1
			}
		}

	/**
	 * Finds the content holding the global page index. With counts 3, 5 and 4, index 6 lands in
	 * the second content at page 6 - 3 = 3. An index past the end loads page 0 of the first
	 * content.
	 */
	fun loadTotalPage(index: Int) {
		var _href: String? = null
		var _content: String
		var totalPageNum = 0
		val iterator: Iterator<SpineItem> = contentList.iterator()
		while (iterator.hasNext()) {
			val item: SpineItem = iterator.next()
			if (totalPageNum <= index && index < totalPageNum + item.getPageCount()) {
				_href = item.getHref()
				break
			}
			totalPageNum += item.getPageCount()
		}
		if (_href == null) {
			_href = contentList[0].getHref()
			isLoadFinished = false
			loadHref = _href
			leftContent = null
			rightContent = null
			loadPage(mHandle, _href, 0)
		} else {
			_content = _href
			loadHref = _href
			leftContent = null
			rightContent = null
			// The flag stays true only when the target is the content already current in the
			// engine.
			isLoadFinished = _content.equals(content(mHandle))
			val pageIndex = index - totalPageNum
			if (isScrollView) {
				// Scroll view converts the page to pixels: page 3 with viewHeight 1000 loads point
				// 3000.
				loadPoint(mHandle, _content, pageIndex * mSetting.viewHeight())
			} else {
				loadPage(mHandle, _content, pageIndex)
			}
		}
	}

	/**
	 * Like loadId and loadSearch, this clears both side contents and records the target so
	 * onChangedPage can recognise it and calcScrollPoint can place it.
	 */
	fun loadObject(location: String?, objectIndex: Long) {
		if (mHandle == 0L) return
		loadHref = location
		leftContent = null
		rightContent = null
		isLoadFinished = location.equals(content(mHandle))
		loadObject(mHandle, location, objectIndex)
	}

	fun loadId(location: String?, id: String?) {
		if (mHandle == 0L) return
		loadHref = location
		leftContent = null
		rightContent = null
		isLoadFinished = location.equals(content(mHandle))
		loadId(mHandle, location, id)
	}

	fun loadSearch(location: String?, objectIndex: Long, searchQuery: String) {
		if (mHandle == 0L) return
		loadHref = location
		leftContent = null
		rightContent = null
		isLoadFinished = location.equals(content(mHandle))
		loadSearch(mHandle, location, objectIndex, searchQuery)
	}

	/**
	 * Strips the fragment and the root folder before comparing with spine hrefs. With rootFile
	 * "OEBPS/content.opf", "OEBPS/Text/ch1.xhtml#p3" becomes "Text/ch1.xhtml". A null href is
	 * false.
	 */
	fun validateHref(_href: String?): Boolean {
		var bFound = false
		if (_href != null) {
			val contentName = findContentName(_href)
			val find = findHrefToContentName(contentName)
			for (i in contentList.indices) {
				val item: SpineItem = contentList[i]
				if (find.equals(item.getHref())) {
					bFound = true
					break
				}
			}
		}
		return bFound
	}

	/**
	 * The prefix is removed only when the href starts with the root folder, and a following slash
	 * is dropped as well.
	 */
	private fun findHrefToContentName(_href: String): String {
		var result = _href
		val root = getContentRootPath()
		if (root != null) {
			if (result.startsWith(root)) {
				result = result.substring(root.length)
				if (result.startsWith("/")) {
					result = result.substring(1)
				}
			}
		}
		return result
	}

	/**
	 * The text before the first slash of rootFile, or null when rootFile is unset or has no slash.
	 */
	private fun getContentRootPath(): String? {
		if (rootFile != null) {
			val idx = rootFile!!.indexOf("/")
			if (idx != -1) {
				return rootFile!!.substring(0, idx)
			}
		}
		return null
	}

	/**
	 * Stores the new font values in the shared settings, makes the current content the load target
	 * so re-layout returns to it, and clears per-item measurements before asking the engine to
	 * re-layout.
	 */
	fun changeFont(familyName: String, fontSize: String, lineHeight: String, useCssFontFamily: Boolean, useCssFontStyle: Boolean) {
		if (mHandle == 0L) return
		mSetting.familyName = familyName
		mSetting.fontSize = fontSize
		mSetting.lineHeight = lineHeight
		mSetting.useCssFontFamily = useCssFontFamily
		mSetting.useCssFontStyle = useCssFontStyle
		loadHref = content(mHandle)
		clearPageDatas()
		changeFont(mHandle, familyName, fontSize, lineHeight, useCssFontFamily, useCssFontStyle)
	}

	/**
	 * setViewRect runs before the engine call so mSetting.width and height already hold the new
	 * view size; the scroll position and cached measurements are reset, because the layout
	 * changes.
	 */
	@Synchronized
	fun changeSize(pageView: Int, canvasRect: Rect, viewRect: Rect, centerMargin: Int, scrollMargin: Int) {
		if (mHandle == 0L) return
		isLoadFinished = false
		mSetting.pageView = pageView
		mSetting.centerMargin = centerMargin
		mSetting.scrollMargin = scrollMargin
		loadHref = content(mHandle)
		scrollY = 0
		setViewRect(canvasRect, viewRect)
		clearPageDatas()
		changeSize(mHandle, mSetting.pageView, mSetting.width, mSetting.height, centerMargin, scrollMargin)
	}

	fun changeSize(canvasRect: Rect, viewRect: Rect, centerMargin: Int, scrollMargin: Int) {
		changeSize(mSetting.pageView, canvasRect, viewRect, centerMargin, scrollMargin)
	}

	fun changeTextColor(color: Int, use: Boolean) {
		if (mHandle == 0L) return
		changeTextColor(mHandle, color, use)
	}

	/**
	 * Any value other than 0 is sent as 1.
	 */
	fun changeTextAlign(_align: Int) {
		if (mHandle == 0L) return
		changeTextAlign(mHandle, if (_align == 0) 0 else 1)
	}

	/**
	 * Same order as changeSize: view rect first, then the settings update, the reset of scroll and
	 * measurements, and the engine call with the new size.
	 */
	@Synchronized
	fun changeDensity(canvasRect: Rect, viewRect: Rect, density: Float) {
		if (mHandle == 0L) return
		isLoadFinished = false
		setViewRect(canvasRect, viewRect)
		mSetting.density = density
		loadHref = content(mHandle)
		scrollY = 0
		clearPageDatas()
		changeDensity(mHandle, mSetting.width, mSetting.height, density)
	}

	/**
	 * Requires a listener; with none attached, the !! throws.
	 */
	fun changeBookmark() {
		listener!!.reDrawBookmark()
	}

	@Synchronized
	fun setCalcPageCallback(callback: CallbackIndicator?) {
		calcCallBack = callback
	}

	@Synchronized
	fun setScrapInfoCallback(callback: ScrapInfoCallback?) {
		scrapInfoCallback = callback
	}

	val isCalcAllPage: Boolean
		get() {
			return if (calcBook != null) {
				calcBook!!.isComplete_yn()
			} else false
		}

	/**
	 * Builds a signature from view size, page view, margin, font settings and density, looks up a
	 * stored record by book number or by the expire and file codes, and then creates, resets or
	 * reuses it. Only a complete, consistent record is loaded into pageCache and pushed to the
	 * engine.
	 */
	@Synchronized
	private fun settingCalcBook() {
		// For a 1080x1920 view with margin 0 the signature starts "1080x1920/<pageView>m0/",
		// followed by family, size, line height, the two Y/N flags and the density; two-page view
		// uses centerMargin and scroll view uses scrollMargin as the margin.
		val calcType = String.format(Locale.US, "%dx%d/%dm%d/%s/%s/%s/%s/%s/%f",
				mSetting.width, mSetting.height, mSetting.pageView,
				if (isTwoPageView) mSetting.centerMargin else if (isScrollView) mSetting.scrollMargin else 0, mSetting.familyName, mSetting.fontSize, mSetting.lineHeight, if (mSetting.useCssFontFamily) "Y" else "N", if (mSetting.useCssFontStyle) "Y" else "N", mSetting.density)
		Log.d("EpubReader", "settingCalcBook:$calcType")
		calcBook = if (bookNum == null || bookNum == "") {
			mylibraryManager.selectCalcBookI(expireCode, fileCode, fileType, calcType)
		} else {
			mylibraryManager.selectCalcBook(bookNum, splitNum, fileType, calcType)
		}
		if (calcBook == null) { // 없으면 새로운 목록 생성
			calcBook = CalcBookDTO()
			calcBook!!.book_num = bookNum
			calcBook!!.split_num = splitNum
			calcBook!!.file_type = fileType
			calcBook!!.calc_type = calcType
			calcBook!!.content_count = contentList.size
			calcBook!!.complete_yn = 0
			calcBook!!.page = 0
			calcBook!!.height = 0
			calcBook!!.expire_code = expireCode
			calcBook!!.file_code = fileCode
			mylibraryManager.insertCalcBook(calcBook)
			pageCache = null
		} else {
			// A changed spine size invalidates the stored totals, so the record is zeroed and its
			// content rows are deleted through deleteCalcContent.
			if (calcBook!!.content_count != contentList.size) {
				calcBook!!.content_count = contentList.size
				calcBook!!.complete_yn = 0
				calcBook!!.page = 0
				calcBook!!.height = 0
				mylibraryManager.updateCalcBook(calcBook!!)
				mylibraryManager.deleteCalcContent(calcBook!!.id, contentList.size - 1)
				pageCache = null
			} else {
				// A table-of-contents row with height 0 marks the record incomplete so it is
				// measured again.
				if (!isFinishedCalcTocHeight(calcBook!!)) {
					// 에러로 toc height 계산이 안된 파일이 있으면 새로계산..
					calcBook!!.complete_yn = 0
					mylibraryManager.updateCalcBook(calcBook!!)
					pageCache = null
				} else {
					if (calcBook!!.isComplete_yn()) { // 분석완료된것이면
						settingPageCache()
						setNativeCalcData()
						listener?.changeTotalHeight(totalContentHeight)
					}
				}
			}
		}
	}

	/**
	 * False when no content rows exist or when any stored toc row has height 0; a content with no
	 * toc rows counts as finished.
	 */
	private fun isFinishedCalcTocHeight(calcBook: CalcBookDTO): Boolean {
		val contents = mylibraryManager.selectCalcContentList(calcBook.id)
				?: return false
		val count = contents.size
		for (i in 0 until count) {
			val (contentId) = contents[i]
			val list = mylibraryManager.selectCalcTocList(contentId)
			if (list != null) {
				for (item in list) {
					if (item.height == 0) {
						return false
					}
				}
			}
		}
		return true
	}

	/**
	 * Row i of pageCache is written to contentList[i], so the stored rows must not outnumber the
	 * spine items. Toc entries receive the running totals from the contents before theirs: with
	 * pages 3 and 5, an entry in the second content gets addTotal(3).
	 */
	private fun settingPageCache(): Int {
		var calcPage = 0
		var calcHeight = 0
		pageCache = mylibraryManager.selectCalcContentList(calcBook!!.id)
		if (pageCache == null) return 0
		val count = pageCache!!.size
		for (i in 0 until count) {
			val cache: CalcContentDTO = pageCache!![i]
			val item: SpineItem = contentList[i]
			item.setPageCount(cache.page)
			item.setHeight(cache.height)
			val cacheTocItems = mylibraryManager.selectCalcTocList(cache.id)
			if (cache.atindex >= 0 && cache.atindex < contentList.size) {
				cache.href = contentList[cache.atindex].getHref()
			}
			for (tocItem: EpubTocItem in toc) {
				val contentName = findContentName(tocItem.content)
				val link = findLink(tocItem.content)
				// Entries match by href without the fragment; a fragment found among the stored
				// toc rows also sets the entry's page and height inside its content.
				if (cache.href != null && cache.href == contentName) {
					if (link != null) {
						if (link != "" && cacheTocItems != null) {
							for (cti in cacheTocItems) {
								if (link == cti.link) {
									tocItem.pageIndex = cti.page
									tocItem.heightIndex = cti.height
									break
								}
							}
						}
					}
					tocItem.addTotal(calcPage)
					tocItem.addTotalHeight(calcHeight)
				}
			}
			calcPage += cache.page
			// As in totalContentHeight, unmeasured contents add neither height nor margin.
			if (cache.height > 0) {
				calcHeight += cache.height + mSetting.scrollMargin
			}
		}
		return calcPage
	}

	/**
	 * atIndex is the item's position, or contentList.size when the href is not in the spine. A row
	 * is inserted when missing and updated only when the page count differs; any change recomputes
	 * the book's page and height sums.
	 */
	@Synchronized
	private fun settingCalcContent(content: String?, pageCount: Int, height: Int): CalcContentDTO {
		var atIndex = 0
		for (i in contentList.indices) {
			val item: SpineItem = contentList[i]
			if (content == item.getHref()) {
				item.setPageCount(pageCount)
				item.setHeight(height)
				item.setLoaded(true)
				break
			}
			atIndex++
		}
		var calcUpdateFlag = false
		var calcContent = mylibraryManager.selectCalcContent(calcBook!!.id, atIndex)
		if (calcContent == null) {
			calcContent = CalcContentDTO()
			calcContent.calc_id = calcBook!!.id
			calcContent.atindex = atIndex
			calcContent.page = pageCount
			calcContent.height = height
			mylibraryManager.insertCalcContent(calcContent)
			calcUpdateFlag = true
		} else {
			if (calcContent.page != pageCount) {
				calcContent.page = pageCount
				calcContent.height = height
				mylibraryManager.updateCalcContent(calcContent)
				calcUpdateFlag = true
			}
		}
		// Set on the returned object so findTocPageInfo can match toc entries against it.
		calcContent.href = content
		if (calcUpdateFlag) {
			calcBook!!.page = mylibraryManager.sumCalcPage(calcBook!!.id)
			calcBook!!.height = mylibraryManager.sumCalcHeight(calcBook!!.id)
			mylibraryManager.updateCalcBook(calcBook!!)
		}
		return calcContent
	}

	private fun settingCalcContent(calcContent: CalcContentDTO) {
		mylibraryManager.updateCalcContent(calcContent)
	}

	/**
	 * Marks the record complete only when the number of stored rows equals content_count, then
	 * stores the page total from settingPageCache and the summed height.
	 */
	@Synchronized
	private fun settingAllCalc() {
		val allPageCount = settingPageCache()
		if (pageCache != null) {
			if (pageCache!!.size == calcBook!!.content_count) {
				calcBook!!.complete_yn = 1
			} else {
				calcBook!!.complete_yn = 0
			}
		} else {
			calcBook!!.complete_yn = 0
		}
		calcBook!!.page = allPageCount
		calcBook!!.height = mylibraryManager.sumCalcHeight(calcBook!!.id)
		mylibraryManager.updateCalcBook(calcBook!!)
	}

	/**
	 * For every toc entry with a non-empty fragment in this content, the engine's page and point
	 * are stored; an exception on one entry is ignored, and the loop goes on to the next.
	 */
	private fun findTocPageInfo(calcContent: CalcContentDTO) {
		for (tocItem: EpubTocItem in toc) {
			val contentName = findContentName(tocItem.content)
			val link = findLink(tocItem.content)
			if (calcContent.href != null && calcContent.href == contentName) {
				if (link != null) {
					if (link != "") {
						try {
							val page = getPage(contentName, link)
							val point = getPoint(contentName, link)
							settingCalcToc(calcContent.id, link, page, point)
						} catch (e: Exception) {
						}
					}
				}
			}
		}
	}

	/**
	 * Inserts a row for the content and link, or updates it only when the page or height differs.
	 */
	private fun settingCalcToc(content_id: Long, link: String?, page: Int, height: Int) {
		var calcToc = mylibraryManager.selectCalcToc(content_id, link)
		if (calcToc == null) {
			calcToc = CalcTocDTO()
			calcToc.content_id = content_id
			calcToc.link = link
			calcToc.page = page
			calcToc.height = height
			mylibraryManager.insertCalcToc(calcToc)
		} else {
			if (calcToc.page != page || calcToc.height != height) {
				calcToc.page = page
				calcToc.height = height
				mylibraryManager.updateCalcToc(calcToc)
			}
		}
	}

	/**
	 * Receives contentList as an array in setNativeCalcData, after settingPageCache has filled in
	 * the stored page counts and heights.
	 */
	private external fun setCalcData(mHandle: Long, listArray: Array<SpineItem>)

	private external fun setKpcMemorySize(mHandle: Long, size: Long): Boolean

	private external fun writeKpcData(mHandle: Long, buffer: ByteArray?, offset: Int, size: Int)

	private external fun closeContent(mHandle: Long, _name: String?)
	private fun setNativeCalcData() {
		Log.d("EpubReader", "setNativeCalcData")
		setCalcData(mHandle, contentList.toTypedArray())
	}

	/**
	 * Forwards the throwable to the listener, if any; nothing happens without a listener.
	 */
	private fun catchedNativeThrowale(throwable: Throwable) {
		listener?.occurredException(throwable)
	}

	/**
	 * Replaces the container data and rebuilds contentList; an empty spine throws IOException. The
	 * first load goes to loadHref when it is set, to the first item on a first open, and otherwise
	 * follows the measuring path below.
	 */
	private fun onFinishedReadingContainer(rootFile: String?, publicationMetaData: PublicationMetaData?, spine: Spine, navMap: NavMap?) {
		var currentItem: SpineItem? = null
		this.rootFile = rootFile
		this.publicationMetaData = publicationMetaData
		this.spine = spine
		this.navMap = navMap
		contentList.clear()
		for (item in spine.datas) {
			contentList.add(SpineItem(item))
		}
		if (contentList.isEmpty()) {
			throw IOException("목차 정보가 없습니다.")
		}
		parsingNavTocItem()
		// An unknown loadHref falls back to the first item, and isFirstOpen is cleared either way.
		if (loadHref != null) {
			for (item: SpineItem in contentList) {
				if (item.getHref().equals(loadHref)) {
					currentItem = item
					break
				}
			}
			isFirstOpen = false
			if (currentItem == null) {
				currentItem = contentList[0]
			}
		} else if (isFirstOpen) {
			currentItem = contentList[0]
		} else {
			// Starts the stored-layout calculation and loads the first content; when it has at
			// most one page or fails to load, reading starts at the second item when one exists.
			currentItem = contentList[0]
			onStartCalculation()
			if (loadConent(currentItem.getHref())) {
				if (getPageCount(currentItem.getHref()) <= 1) {
					currentItem = if (contentList.size > 1) contentList[1] else contentList[0]
				}
			} else {
				currentItem = if (contentList.size > 1) contentList[1] else contentList[0]
			}
		}
		if (currentItem != null) {
			isLoadFinished = false
			loadHref = currentItem.getHref()
			// The object index comes from openBook, so the reader lands on the saved position
			// inside the chosen content.
			loadObject(mHandle, currentItem.getHref(), loadIndex)
		}
	}

	/**
	 * Each nav point becomes an EpubTocItem with its depth; a null navPoint makes !! throw.
	 */
	private fun parsingNavTocItem() {
		if (navMap == null) return
		val navPoints = navMap!!.getDatas()
		for (i in navPoints.indices) {
			val depth: Int = navPoints[i].depth
			val navPoint = navPoints[i].navPoint!!
			toc.add(EpubTocItem(depth, navPoint))
		}
	}

	private fun onStartLayout(content: String?) {
	}

	/**
	 * settingCalcBook runs first; the result is false only when the stored layout is already
	 * complete.
	 */
	private fun onStartCalculation(): Boolean {
		settingCalcBook()
		if (calcBook != null) {
			if (calcBook!!.isComplete_yn()) {
				Log.d("EpubReader", "onStartCalculation:false")
				return false
			}
		}
		Log.d("EpubReader", "onStartCalculation true")
		return true
	}

	/**
	 * Order matters: the content is marked used, scroll view replaces the page count with screens
	 * of viewHeight (2500 with 1000 gives 3), the row and toc pages are stored, totals go to the
	 * indicator and listener, then the scroll point is placed, surplus contents are closed and
	 * highlight pages are recomputed.
	 */
	private fun onFinishedLoading(location: String?, _pageCount: Int, height: Int) {
		var pageCount = _pageCount
		addUsedContent(location)
		if (isScrollView) {
			pageCount = height / mSetting.viewHeight() + if (height % mSetting.viewHeight() > 0) 1 else 0
		}
		Log.d("EpubReader", "onFinishedLoading location:$location,pageCount:$pageCount,height:$height")
		findTocPageInfo(settingCalcContent(location, pageCount, height)) // 목차페이지정보 갱신
		pageCountChanged(totalPageCount)
		if (listener != null) {
			listener!!.changeTotalHeight(totalContentHeight)
			listener!!.changeAddInfoView(false)
		}
		calcScrollPoint()
		closeUnusedContent(-1)
		calcScrapPage(location)
	}

	/**
	 * Runs only when the stored layout is complete. Each stored highlight in the content gets a
	 * page number: in scroll view the ceiling of its point over viewRect's height, otherwise the
	 * engine page of its object. viewRect must already be set.
	 */
	fun calcScrapPage(location: String?) {
		if (isCalcAllPage) {
			val scrapList = if (bookNum == null || bookNum == "") {
				BookPlayer.Companion.getInstance().myLibraryManager!!.selectScrapListI(expireCode, fileCode, fileType, location)
			} else {
				BookPlayer.Companion.getInstance().myLibraryManager!!.selectScrapList(bookNum, splitNum, fileType, location)
			}
			if (scrapList != null) {
				var i = 0
				while (i < scrapList.size) {
					val scrap: ReadInfoDTO = scrapList[i]
					var pageNum = 0
					pageNum = if (isScrollView) {
						val point = getPoint(location, scrap.mark_position)
						val viewHeight: Int = viewRect!!.height()
						point / viewHeight + if (point % viewHeight > 0) 1 else 0
					} else {
						getPage(location, scrap.mark_position)
					}
					scrap.page_num = pageNum
					i++
				}
				calcScrapPageFinished(location, scrapList)
			}
		}
	}

	/**
	 * Adds the heights plus margins of the measured contents before loadHref, then, when a pending
	 * point exists, places scrollY there: heights 1000 and 800, margin 20 and point 150 give 1990.
	 * The pending target is then cleared.
	 */
	@Synchronized
	private fun calcScrollPoint() {
		if (loadHref == null) return
		var height = 0
		for (i in contentList.indices) {
			val item: SpineItem = contentList[i]
			if (item.getHref().equals(loadHref)) {
				break
			}
			if (item.getHeight() > 0) {
				height += item.getHeight() + mSetting.scrollMargin
			}
		}
		if (isPointChanged) {
			scrollY = height + point
			listener?.setScrollPoint(scrollY)
			isPointChanged = false
			loadHref = null
			point = 0
		}
	}

	/**
	 * Reports the total through the indicator as a range from 0, when a callback is set.
	 */
	private fun pageCountChanged(totalPageCount: Int) {
		calcCallBack?.setIndicator(0, totalPageCount.toLong())
	}

	private fun calcTotalPageFinished() {
		scrapInfoCallback?.onFinishedCalcTotalPage()
	}

	private fun calcScrapPageFinished(content: String?, scrapList: ArrayList<ReadInfoDTO>) {
		scrapInfoCallback?.onFinishedCalcScrapPage(content!!, scrapList)
	}

	/**
	 * Called once all contents are measured: it finalises the stored record, then updates the
	 * indicator, the listener and the highlight callback.
	 */
	private fun onFinishedCalculation(pageCount: Int, height: Int) {
		Log.d("EpubReader", "onFinishedCalculation:$pageCount,$height")
		settingAllCalc()
		pageCountChanged(totalPageCount)
		if (listener != null) {
			listener!!.changeTotalHeight(totalContentHeight)
			listener!!.changeAddInfoView(false)
		}
		calcTotalPageFinished()
	}

	/**
	 * Marks loading as finished. When the reported content is the pending target, its point is
	 * recorded for calcScrollPoint. The left or right content is then updated, the listener is
	 * notified, and surplus contents are closed.
	 */
	private fun onChangedPage(content: String?, page: Int, point: Int, leftOrRightFlag: Int) {
		isLoadFinished = true
		synchronized(this@EpubDocument) {
			if (content == loadHref) { // 화면변경
				this@EpubDocument.point = point
				isPointChanged = true
			}
			calcScrollPoint()
		}
		// Outside two-page view, leftContent always follows the current content.
		if (!mSetting.isTwoPageView) {
			if (leftContent == null) {
				leftContent = content
			} else if (content != leftContent) {
				leftContent = content
			}
		} else {
			// In two-page view the flag chooses the side: 0 updates the left content and any other
			// value the right one.
			if (leftOrRightFlag == 0) {
				if (content != leftContent) {
					leftContent = content
				}
			} else {
				if (content != rightContent) {
					rightContent = content
				}
			}
		}
		listener?.changedPage(content, page, point, leftOrRightFlag)
		closeUnusedContent(leftOrRightFlag)
	}

	/**
	 * Clears the item's loaded flag and sets its list weight to 0, which makes the weighting pass
	 * in closeUnusedContent skip it.
	 */
	private fun onClosedContent(content: String?) {
		for (i in contentList.indices) {
			val item: SpineItem = contentList[i]
			if (item.getHref().equals(content)) {
				item.setLoaded(false)
				break
			}
		}
		var i = 0
		val length = loadedContentsList.size
		while (i < length) {
			val lc: LoadedContent = loadedContentsList[i]
			if (lc.name == content) {
				lc.weight = 0
				break
			}
			i++
		}
	}

	/**
	 * An existing entry moves to the head with weight 1, and a new one is added at the head, so
	 * the list stays ordered by recency.
	 */
	@Synchronized
	private fun addUsedContent(content: String?) {
		for (i in 0 until loadedContentsList.size) {
			val lc: LoadedContent = loadedContentsList[i]
			if (lc.name == content) {
				lc.weight = 1
				if (i != 0) {
					loadedContentsList.removeAt(i)
					loadedContentsList.addFirst(lc)
				}
				return
			}
		}
		loadedContentsList.addFirst(LoadedContent(content, 1))
	}

	// Weights the loaded contents by closeness to the visible ones and closes the surplus low-weight ones.
	@Synchronized
	private fun closeUnusedContent(leftOrRightFlag: Int) {
		// nextSpineOfLeft holds the item before leftContent; in two-page view, a left-side change
		// also takes the item after leftContent as nextSpineOfRight.
		var nextSpineOfLeft: SpineItem? = null
		var nextSpineOfRight: SpineItem? = null
		if (leftContent != null) {
			nextSpineOfLeft = findPrevSpine(leftContent)
			if (isTwoPageView && leftOrRightFlag == 0) {
				nextSpineOfRight = findNextSpine(leftContent)
			}
		}
		if (rightContent != null) {
			nextSpineOfRight = findNextSpine(rightContent)
		}
		// With no visible content yet, the neighbours of the pending load target are protected
		// instead.
		if (leftContent == null && nextSpineOfLeft == null) {
			if (loadHref != null) {
				// 모든 컨텐츠가 로드되지 않아 앞에 컨텐츠가 없는 경우는 로드된 컨텐츠를 해제시키지 않기 위해
				nextSpineOfLeft = findPrevSpine(loadHref)
			}
		}
		if (isTwoPageView && rightContent == null && nextSpineOfRight == null) {
			if (loadHref != null) {
				// 모든 컨텐츠가 로드되지 않아 뒤에 컨텐츠가 없는 경우는 로드된 컨텐츠를 해제시키지 않기 위해
				nextSpineOfRight = findNextSpine(loadHref)
			}
		}
		// Weights: load target 12, left 11, right 10, the item before the left content 9, the
		// neighbour on the right 8, the last queried content 5, everything else 1.
		var i = 0
		while (i < loadedContentsList.size) {
			val lc: LoadedContent = loadedContentsList[i]
			if (lc.weight > 0) {
				if (lc.name == loadHref) { // 로드시도된 Contents는 제일 먼저
					lc.weight = 12
				} else if (lc.name == leftContent) {
					lc.weight = 11
				} else if (lc.name == rightContent) {
					lc.weight = 10
				} else if (nextSpineOfLeft != null && lc.name == nextSpineOfLeft.getHref()) {
					lc.weight = 9
				} else if (nextSpineOfRight != null && lc.name == nextSpineOfRight.getHref()) {
					lc.weight = 8
				} else if (lc.name == temporaryLoadContent) {
					lc.weight = 5
				} else {
					lc.weight = 1
				}
			}
			i++
		}
		// Weights of 5 or more are kept, and so is the first weight-1 entry, which is the most
		// recent; every later weight-1 entry is closed. Weights 12, 1, 9, 1, 1 keep the first 1
		// and close the last two.
		var found = false
		var index = 0
		while (index < loadedContentsList.size) {
			val lc: LoadedContent = loadedContentsList[index]
			if (lc.weight < 5) {
				if (!found && lc.weight == 1) {
					found = true
				} else if (found && lc.weight == 1) {
					closeContent(mHandle, lc.name)
				}
			}
			index++
		}
	}

	private fun onInvalidate() {
		listener?.needsInvalidate()
	}

	private fun onDrawSelectionStart(rect: Rect, content: String, start: Long, end: Long) {
	}

	/**
	 * Records where the engine drew a selection, so drawMemoBtn can place a memo button at its
	 * corner.
	 */
	private fun onDrawSelectionStop(rect: Rect, content: String, start: Long, end: Long) {
		val drawMemo = DrawMemo(content, start, end, rect)
		drawMemoList.add(drawMemo)
	}

	/**
	 * 폰트설정 변겨알때 캐시처리되었던 값들 초기화
	 */
	@Synchronized
	private fun clearPageDatas() {
		// Zeroed counts and heights make totalContentHeight and sumPageCountBefore skip items
		// until they are measured again; changeSize and changeDensity also call this.
		for (i in contentList.indices) {
			val item: SpineItem = contentList[i]
			item.setPageCount(0)
			item.setHeight(0)
			item.setLoaded(false)
		}
	}

	/**
	 * Picks the buffer that was not painted last, fills it with the preference background, lets
	 * the engine paint the view rect into it and copies it to the canvas. Without buffers, as in
	 * scroll view or before setViewRect, draw returns before the memo buttons as well.
	 */
	override fun draw(canvas: Canvas) {
		synchronized(mBufferLock) {
			val drawBuffer: Bitmap? = if (mDrawBuffer0 == mBufferedBitmap0) mBufferedBitmap1 else mBufferedBitmap0
			mDrawBuffer0 = drawBuffer
			if (drawBuffer == null) return
			Canvas(mDrawBuffer0!!).drawColor(BookPlayer.Companion.getInstance().preference!!.backgroundColor)
			drawMemoList.clear()
			draw(mHandle, mDrawBuffer0, viewRect!!.left.toFloat(), viewRect!!.top.toFloat(), viewRect!!.width().toFloat(), viewRect!!.height().toFloat())
			canvas.drawBitmap(mDrawBuffer0!!, 0f, 0f, null)
		}
		drawMemoBtn(canvas)
	}

	fun setMemoBtn(memoBtn: Drawable?) {
		this.memoBtn = memoBtn
	}

	/**
	 * Queries the library on every read, by book number, or by expire and file codes when bookNum
	 * is empty.
	 */
	private val highLighterPenList: ArrayList<ReadInfoDTO>?
		get() = if (bookNum == null || bookNum!!.length == 0) {
			mylibraryManager.selectHighlighterPenListI(expireCode, fileCode, fileType)
		} else {
			mylibraryManager.selectHighlighterPenList(bookNum, splitNum, fileType)
		}

	fun updateHighlighterPenList() {
		highlighterPenList = highLighterPenList
	}

	/**
	 * For each selection drawn in the last frame that matches an info_type 3 entry by start and
	 * end, the icon is centred on the selection's bottom-right corner: right 500, bottom 300 and a
	 * 40x40 icon give bounds 480,280 to 520,320.
	 */
	private fun drawMemoBtn(canvas: Canvas) {
		if (memoBtn == null) return
		if (highlighterPenList == null || highlighterPenList!!.isEmpty()) return
		if (drawMemoList.isEmpty()) return
		val rect = Rect(0, 0, memoBtn!!.getMinimumWidth(), memoBtn!!.getMinimumHeight())
		for (drawMemo: DrawMemo in drawMemoList) {
			for (penList: ReadInfoDTO in highlighterPenList!!) {
				if (penList.info_type == 3) {
					if (drawMemo.start.toInt() == penList.mark_position.toInt()
							&& drawMemo.end.toInt() == penList.mark_position_end.toInt()) {
						val btn = Rect(rect)
						btn.offset(drawMemo.rect.right - rect.width() / 2, drawMemo.rect.bottom - rect.height() / 2)
						memoBtn!!.setBounds(btn)
						memoBtn!!.draw(canvas)
					}
				}
			}
		}
	}

	fun setSurfaceResources(startCurosr: Bitmap, endCursor: Bitmap, memoIcon: Bitmap) {
		if (mHandle == 0L) return
		setSurfaceResources(mHandle, startCurosr, endCursor, memoIcon)
	}

	/**
	 * Rects are passed to the engine as left, top, width and height, as are the cursor and bar
	 * rects below.
	 */
	fun setSelectionRect(selectionRect: Rect, color: Int) {
		if (mHandle == 0L) return
		setSelectionRect(mHandle, selectionRect.left, selectionRect.top, selectionRect.width(), selectionRect.height(), color)
	}

	fun setSelectionCursorRect(startOrEndFlag: Int, cursorRect: Rect) {
		if (mHandle == 0L) return
		setSelectionCursorRect(mHandle, startOrEndFlag, cursorRect.left, cursorRect.top, cursorRect.width(), cursorRect.height())
	}

	fun setSelectionBarRect(startOrEndFlag: Int, cursorRect: Rect, color: Int) {
		if (mHandle == 0L) return
		setSelectionBarRect(mHandle, startOrEndFlag, cursorRect.left, cursorRect.top, cursorRect.width(), cursorRect.height(), color)
	}

	override fun nativeHandle(): Long {
		return mHandle
	}

	/**
	 * Name and weight of one loaded content; the weight is set by addUsedContent,
	 * closeUnusedContent and onClosedContent.
	 */
	private class LoadedContent(var name: String?, var weight: Int)

	/**
	 * A new canvas rect recycles both buffers. Scroll view keeps no buffers, and paged views
	 * create two ARGB_8888 buffers of canvas size when they are missing. mDrawBuffer0 is reset so
	 * the next draw starts with the first buffer, and a changed view rect updates the width and
	 * height in the settings.
	 */
	@Synchronized
	fun setViewRect(canvasRect: Rect, viewRect: Rect) {
		synchronized(mBufferLock) {
			if (canvasRect != this.canvasRect) {
				this.canvasRect = canvasRect
				if (mBufferedBitmap0 != null) {
					mBufferedBitmap0!!.recycle()
					mBufferedBitmap0 = null
				}
				if (mBufferedBitmap1 != null) {
					mBufferedBitmap1!!.recycle()
					mBufferedBitmap1 = null
				}
			}
			if (isScrollView) {
				if (mBufferedBitmap0 != null) {
					mBufferedBitmap0!!.recycle()
					mBufferedBitmap0 = null
				}
				if (mBufferedBitmap1 != null) {
					mBufferedBitmap1!!.recycle()
					mBufferedBitmap1 = null
				}
			} else {
				if (mBufferedBitmap0 == null) {
					mBufferedBitmap0 = Bitmap.createBitmap(canvasRect.width(), canvasRect.height(), Bitmap.Config.ARGB_8888)
					mBufferedBitmap1 = Bitmap.createBitmap(canvasRect.width(), canvasRect.height(), Bitmap.Config.ARGB_8888)
				}
			}
			mDrawBuffer0 = null
		}
		if (viewRect != this.viewRect) {
			this.viewRect = viewRect
			mSetting.width = viewRect.width()
			mSetting.height = viewRect.height()
		}
	}

	var viewRect: Rect? = null
	private var canvasRect: Rect? = null
	/**
	 * Paints the current view straight into the caller's bitmap, without the back buffers;
	 * viewRect must already be set.
	 */
	fun captureView(bitmap: Bitmap?) {
		draw(mHandle, bitmap, viewRect!!.left.toFloat(), viewRect!!.top.toFloat(), viewRect!!.width().toFloat(), viewRect!!.height().toFloat())
	}

	fun getLineObjectCount(point: Point): Long {
		return if (mHandle != 0L) getLineObjectCount(mHandle, point) else 0
	}

	fun getObjectRect(content: String, objectIndex: Long): Rect? {
		return if (mHandle == 0L) null else getObjectRect(mHandle, content, objectIndex)
	}

	fun getObjectRectInPage(content: String, page: Int, objectIndex: Long): Rect? {
		return if (mHandle == 0L) null else getObjectRectInPage(mHandle, content, page, objectIndex)
	}

	fun hasNextObjectOnView(point: Point): Boolean {
		return if (mHandle == 0L) false else hasNextObjectOnView(mHandle, point)
	}

	fun isLastLineInContent(point: Point): Boolean {
		return if (mHandle == 0L) false else isLastLineInContent(mHandle, point)
	}

	fun hasNextObjectInContent(point: Point): Boolean {
		return if (mHandle == 0L) false else hasNextObjectInContent(mHandle, point)
	}

	fun isFirstLineInContent(point: Point): Boolean {
		return if (mHandle == 0L) false else isFirstLineInContent(mHandle, point)
	}

	fun hasPreviousObjectInContent(point: Point): Boolean {
		return if (mHandle == 0L) false else hasPreviousObjectInContent(mHandle, point)
	}

	private var isMediaTouched = false
	/**
	 * The engine's answer is kept until touchUp or touchCancelled resets it.
	 */
	fun touchDown(pos: Point): Boolean {
		if (mHandle != 0L) isMediaTouched = touchDown(mHandle, pos)
		return isMediaTouched
	}

	fun touchMove(pos: Point) {
		if (mHandle != 0L) touchMove(mHandle, pos)
	}

	fun touchUp(pos: Point) {
		if (mHandle != 0L) touchUp(mHandle, pos)
		isMediaTouched = false
	}

	fun touchCancelled(pos: Point) {
		isMediaTouched = false
		if (mHandle != 0L) touchCancelled(mHandle, pos)
	}

	fun openFootnote() {
		if (mHandle != 0L) openFootnote(mHandle)
	}

	fun closeFootnote() {
		if (mHandle != 0L) closeFootnote(mHandle)
	}

	val isOpendFootnote: Boolean
		get() = if (mHandle != 0L) isOpendFootnote(mHandle) else false

	companion object {
		/**
		 * Returns the href without its last fragment: "ch1.xhtml#sec2" gives "ch1.xhtml". The href
		 * must not be null.
		 */
		fun findContentName(href: String?): String {
			val idx = href!!.lastIndexOf('#')
			var _content: String = href
			if (idx != -1) {
				_content = href.substring(0, idx)
			}
			return _content
		}

		/**
		 * Returns the text after the last '#': "ch1.xhtml#sec2" gives "sec2", "ch1.xhtml#" gives
		 * an empty string, and no '#' gives null.
		 */
		fun findLink(href: String?): String? {
			var _link: String? = null
			val idx = href!!.lastIndexOf('#')
			if (idx != -1) {
				_link = href.substring(idx + 1)
			}
			return _link
		}

		/**
		 * Loads the listed shared libraries once, in this order, when the companion is
		 * initialised, ending with EpubDocument; a library that cannot be found makes
		 * System.loadLibrary throw UnsatisfiedLinkError.
		 */
		init {
			System.loadLibrary("c++_shared")
			System.loadLibrary("avutil-52")
			System.loadLibrary("swresample-0")
			System.loadLibrary("avcodec-55")
			System.loadLibrary("avformat-55")
			System.loadLibrary("swscale-2")
			System.loadLibrary("avfilter-4")
			System.loadLibrary("FrameWork2")
			System.loadLibrary("ffmpeg_wrap")
			System.loadLibrary("Drm2")
			System.loadLibrary("skia_hskim")
			System.loadLibrary("Sooyoung-30")
			System.loadLibrary("EpubDocument")
		}
	}

	private external fun changeUseCssFontStyle(mHandle: Long, useCssFontStyle: Boolean)
	private external fun changeOnePageView(mHandle: Long)
	private external fun changeTwoPageView(mHandle: Long)
	private external fun changeScrollView(mHandle: Long)
	/**
	 * Creates the engine from the settings and asset manager; the constructor stores the result as
	 * mHandle.
	 */
	private external fun newHandle(setting: EpubSetting, assetManger: AssetManager): Long
	private external fun closeHandle(mHandle: Long)
	private external fun openKpubFile(mHandle: Long, _certPath: String?): Boolean
	private external fun readCertFile(mHandle: Long, _certPath: String?): Boolean
	private external fun openXHtmlFile(mHandle: Long, _dataPath: String?): Boolean
	private external fun loadContent(mHandle: Long, _name: String?): Boolean
	private external fun content(mHandle: Long): String?
	private external fun pageCount(mHandle: Long): Int
	private external fun contentHeight(mHandle: Long): Int
	private external fun pageCount(mHandle: Long, _name: String?): Int
	private external fun contentHeight(mHandle: Long, _name: String?): Int
	private external fun pointToPage(mHandle: Long, point: Int): Int
	private external fun getPage(mHandle: Long, _name: String?, objectIndex: Long): Int
	private external fun getPage(mHandle: Long, _name: String?, id: String?): Int
	private external fun totalContentHeight(mHandle: Long): Long
	private external fun page(mHandle: Long): Int
	private external fun isCalcAll(mHandle: Long): Boolean
	private external fun offset(mHandle: Long): Int
	private external fun totalPage(mHandle: Long): Int
	private external fun leftContent(mHandle: Long): String?
	private external fun rightContent(mHandle: Long): String?
	private external fun leftPage(mHandle: Long): Int
	private external fun rightPage(mHandle: Long): Int
	private external fun totalLeftPage(mHandle: Long): Int
	private external fun totalRightPage(mHandle: Long): Int
	/**
	 * Returns -1 when the engine cannot give a total, which makes totalPageCount sum the spine
	 * items instead.
	 */
	private external fun totalPageCount(mHandle: Long): Int
	private external fun point(mHandle: Long): Int
	private external fun point(mHandle: Long, _name: String?, objectIndex: Long): Int
	private external fun point(mHandle: Long, _name: String?, id: String?): Int
	private external fun getObjectIndex(mHandle: Long): Long
	private external fun getObjectIndex(mHandle: Long, _name: String?, page: Int): Long
	private external fun getObjectIndex(mHandle: Long, _name: String?, point: Point?): Long
	private external fun getObjectCount(mHandle: Long): Long
	private external fun getObjectCount(mHandle: Long, _name: String?, page: Int): Long
	private external fun getLineObjectCount(mHandle: Long, point: Point?): Long
	private external fun getObjectRect(mHandle: Long, _name: String?, objectIndex: Long): Rect?
	private external fun getObjectRectInPage(mHandle: Long, _name: String?, page: Int, objectIndex: Long): Rect?
	private external fun getObjectInfo(mHandle: Long, cursor: Point?, findNearest: Boolean): ObjectInfo?
	private external fun getObjectInfo2(mHandle: Long, cursor: Point?, findNearest: Boolean): ObjectInfo?
	private external fun getImage(mHandle: Long, imageName: String?): ByteArray?
	private external fun objectText(mHandle: Long, content: String?, objectIndex: Long, maxIndex: Long): String?
	private external fun readContent(mHandle: Long, _name: String?)
	private external fun nextPage(mHandle: Long)
	private external fun prevPage(mHandle: Long)
	/**
	 * Moves the view by the given pixel difference; false means the move was refused, and
	 * setScrollY then keeps the old position.
	 */
	private external fun scroll(mHandle: Long, diffHeight: Int): Boolean
	private external fun pageToPoint(mHandle: Long, page: Int): Int
	private external fun changeFontFamily(mHandle: Long, familyName: String?)
	private external fun changeFontSize(mHandle: Long, fontSize: String?)
	private external fun changeLineHeight(mHandle: Long, lineHeight: String?)
	private external fun changeUseCssFontFamily(mHandle: Long, useCssFontFamily: Boolean)
	private external fun changeFont(mHandle: Long, familyName: String?, fontSize: String?, lineHeight: String?, useCssFontFamily: Boolean, useCssFontStyle: Boolean)
	private external fun changeSize(mHandle: Long, pageView: Int, width: Int, height: Int, centerMargin: Int, scrollMargin: Int)
	private external fun changeDensity(mHandle: Long, width: Int, height: Int, density: Float)
	private external fun changeTextColor(mHandle: Long, color: Int, use: Boolean)
	private external fun changeTextAlign(mHandle: Long, align: Int)
	private external fun draw(mHandle: Long, bitmap: Bitmap?, left: Float, top: Float, width: Float, height: Float)
	private external fun drawOffest(mHandle: Long, location: String?, offset: Int, bitmap: Bitmap?, left: Float, top: Float, width: Float, height: Float)
	private external fun drawPage(mHandle: Long, location: String?, page: Int, bitmap: Bitmap?, left: Float, top: Float, width: Float, height: Float)
	private external fun drawSelection(mHandle: Long, _content: String?, start: Long, end: Long, type: Int, color: Int, callInvalidte: Boolean)
	private external fun selectionText(mHandle: Long, _content: String?, start: Long, end: Long): String?
	private external fun selectionTextWithTag(mHandle: Long, _content: String?, start: Long, end: Long): String?
	private external fun clearSelection(mHandle: Long)
	private external fun addScrap(mHandle: Long, _content: String?, start: Long, end: Long, info_type: Int, type: Int, color: Int)
	private external fun removeScrap(mHandle: Long, _content: String?, start: Long, end: Long)
	private external fun modifyScrap(mHandle: Long, _content: String?, start: Long, end: Long, type: Int, color: Int)
	private external fun getContentSentenceScroll(mHandle: Long, _name: String?, offset: Int, start: Long): SentenceText?
	private external fun getContentSentencePage(mHandle: Long, _name: String?, page: Int, start: Long, insertPageNumber: Boolean): SentenceText?
	private external fun search(mHandle: Long, query: String?, context: SearchContext?, callback: SearchResultCallback?)
	private external fun stopSearch(mHandle: Long)
	private external fun clearSearchData(mHandle: Long)
	private external fun loadPage(mHandle: Long, location: String?, page: Int)
	private external fun loadObject(mHandle: Long, location: String?, index: Long)
	private external fun loadPoint(mHandle: Long, location: String?, point: Int)
	private external fun loadSearch(mHandle: Long, location: String?, index: Long, str: String?)
	private external fun loadFont(mHandle: Long, fontType: String?, fontPath: String?)
	private external fun loadId(mHandle: Long, location: String?, id: String?)
	/**
	 * Read by openBpubFile after a failed open to build its exception.
	 */
	private external fun errorCode(mHandle: Long): Int
	private external fun errorMessage(mHandle: Long): String?
	private external fun openEpubFile(mHandle: Long, path: String?): Boolean
	private external fun openBpubFile(mHandle: Long, path: String?, certPath: String?, deviceKey: String?): Boolean

	/**
	 * 모바일 드래그에 필요한 메소드들
	 */
	private external fun setSelectionRect(mHandle: Long, left: Int, top: Int, width: Int, height: Int, color: Int)
	private external fun setSelectionCursorRect(mHandle: Long, startOrEndFlag: Int, left: Int, top: Int, width: Int, height: Int)
	private external fun setSurfaceResources(mHandle: Long, startCursorLeft: Bitmap?, endCursorRight: Bitmap?, memoBtn: Bitmap?)
	private external fun setSelectionBarRect(mHandle: Long, startOrEndFlag: Int, left: Int, top: Int, width: Int, height: Int, color: Int)
	private external fun migrationMemo(mHandle: Long, _content: String?, start: Long, end: Long, info_type: Int)
	private external fun getCertUserNum(mHandle: Long): String?
	private external fun getCertBookNum(mHandle: Long): String?
	private external fun getCertMeta(mHandle: Long, key: String?): String?

	private external fun hasNextObjectOnView(mHandle: Long, point: Point?): Boolean
	private external fun isLastLineInContent(mHandle: Long, point: Point?): Boolean
	private external fun hasNextObjectInContent(mHandle: Long, point: Point?): Boolean
	private external fun isFirstLineInContent(mHandle: Long, point: Point?): Boolean
	private external fun hasPreviousObjectInContent(mHandle: Long, point: Point?): Boolean

	// Media callbacks from native code; media playback is not handled here.
	private fun onStartMedia(content: String?, mediauri: String?, viewrect: Rect?): Boolean {
		return true
	}

	private fun onStopMedia(content: String?, mediauri: String?, viewrect: Rect?) {
	}

	private fun onPauseMedia(content: String?, mediauri: String?, viewrect: Rect?) {
	}

	private fun onFinishedReadingContainer4Xhtml() {
	}

	private fun onChangeMediaProgress(content: String?, mediauri: String?, progress: Float) {
	}

	private fun onChangeMediaVolume(content: String?, mediauri: String?, volume: Float) {
	}

	private external fun stoppedMedia(mHandle: Long, content: String?, mediauri: String?)
	fun stoppedMedia(content: String?, mediauri: String?) {
	}

	private external fun changedMediaProgress(mHandle: Long, content: String?, mediauri: String?, progress: Float)
	fun changedMediaProgress(content: String?, mediauri: String?, progress: Float) {
	}

	private external fun changedMediaVolume(mHandle: Long, content: String?, mediauri: String?, volume: Float)
	fun changedMediaVolume(content: String?, mediauri: String?, volume: Float) {
	}

	private external fun touchDown(mHandle: Long, pos: Point?): Boolean
	private external fun touchMove(mHandle: Long, pos: Point?)
	private external fun touchUp(mHandle: Long, pos: Point?)
	private external fun touchCancelled(mHandle: Long, pos: Point?)

	private external fun openFootnote(mHandle: Long)
	private external fun closeFootnote(mHandle: Long)
	private external fun isOpendFootnote(mHandle: Long): Boolean
}
