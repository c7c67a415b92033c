/*
 * Opens a book file through a native reader handle, checks its DRM certificate, and renders its
 * pages and thumbnails as bitmaps. Construction allocates the handle and looks for a cert file
 * next to the data file. openBook certifies once, counts the pages and builds the table of
 * contents, then loads the requested page. loadPdfPage fits the page to viewRect and sets
 * patchRect, and drawPage renders that region into one of two alternating bitmaps that getBitmap
 * returns. Thumbnails come from a separately supplied Radaee Document and get a blurred shadow
 * frame, while navigation, bookmark and search requests go to a PdfChangedListener.
 */
package com.melveto.pdfreader

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Bundle

import com.melveto.epubreader.DrmException
import com.melveto.epubreader.ExpireException
import com.melveto.epubreader.SearchResultCallback
import com.melveto.mylibrary.FileFormat
import com.melveto.pdf.OutLine
import com.talsara.XSyncManager
import com.talsara.drm.xsync.DRMFile
import com.talsara.drm.xsync.ErrorCode
import com.talsara.drm.xsync.LicenseData
import com.talsara.drm.xsync.enXSyncVersions
import com.radaee.pdf.Document
import com.radaee.pdf.Page
import com.radaee.util.RDMemStream
import com.radaee.util.RadaeePluginCallback

import java.io.File
import java.io.IOException
import java.util.ArrayList
import kotlin.math.max
import kotlin.math.min

/**
 * dataPath must be non-null and at least five characters long, because init calls findCertFile,
 * which strips the last five characters to build the cert paths. book_num is passed to ReHeader on
 * the non-SP license path.
 */
class PdfPlayer(
    val dataPath: String?,
    val book_num: String?,
    val split_num: String?,
    val file_type: String?,
    val series_num: String?,
    val expire_code: String?,
    val file_code: String?,
) {

    /**
     * Allocated when the object is built and reset to 0 by close. Every native call takes it as
     * its first argument, the readFile variants check it for zero first, and equals compares it.
     */
    private var nativeHandle: Long = newHandle()
    /**
     * Null when neither sibling cert file exists; otherwise it ends in .hsc or .hul. isFullSet
     * tests it, and isB2C/isB2B dereference it with !!, so they are only valid once a cert was
     * found.
     */
    private var certPath: String? = null

    var tocList: ArrayList<PdfTocItem>? = null

    /**
     * Thumbnail caches that are reused between calls while their size still matches the request.
     * recycleBitmap releases them.
     */
    private var thumbBitmap: Bitmap? = null
    private var secondThumbBitmap: Bitmap? = null
    private var pairThumbBitmap: Bitmap? = null
    private var highLightBitmap: Bitmap? = null
    /**
     * Double buffer for full-page renders; index picks which one drawPage fills and getBitmap
     * returns.
     */
    private var mBitmap0: Bitmap? = null
    private var mBitmap1: Bitmap? = null
    private var pageNum = 0
    /**
     * Flips between 0 and 1 on each prevPage/nextPage, so the bitmap of the page just left stays
     * intact while the new one is drawn. For example, ++index % 2 turns 0 into 1 and 1 into 0.
     */
    private var index = 0

    /**
     * Holds the current page size from the native side, then that size scaled by the zoom chosen
     * in loadPdfPage; drawPage passes it as the full render size.
     */
    private val pdfSize = PointF()
    /**
     * The page size scaled to fit entirely inside viewRect.
     */
    val defaultPdfSize = PointF()
    private var zoomScale = 1f
    /**
     * Region of the scaled page that drawPage renders; loadPdfPage always sets it to the whole
     * scaled page starting at 0,0.
     */
    private val patchRect = Rect()
    /**
     * Must be set before openBook or any page load, since loadPdfPage dereferences it with !!.
     */
    var viewRect: Rect? = null

    private var document: Document? = null
    private var pdfChangedListener: PdfChangedListener? = null


    /**
     * 0 means nothing recorded yet; getErrorCode then substitutes 1 or 2.
     */
    private var errorCode: Long = 0
    var readFile: ByteArray? = null
        private set
    /**
     * Filled by the XSync certification paths with the decrypted book content, block by block.
     */
    var rdMemStream: RDMemStream? = null
    private var errorMessage: String? = null
    var isViewingTwoPage = false
    var isbn: String? = null
    var isEqualPrevFile = false
    var isSearching = false
    var searchableText = false
    var price = 0

    var title: String? = null

    /**
     * Derived from the file name once, at construction; isFullSet and certify switch on it.
     */
    val fileFormat: Int = FileFormat.getFileFormatByFileName(dataPath)

    /**
     * Each native entry point takes the handle from newHandle as its first argument, and needs the
     * libraries loaded in the companion object.
     */
    private external fun newHandle(): Long

    private external fun freeHandle(mHandle: Long)

    private external fun getCertMeta(mHandle: Long, key: String?): String?

    @Throws(IOException::class)
    private external fun readCertFile(mHandle: Long, certPath: String?): Boolean

    @Throws(IOException::class)
    private external fun openKpdfFile(mHandle: Long): Boolean

    @Throws(OutOfMemoryError::class)
    private external fun setKpcMemorySize(mHandle: Long, filesize: Long): Boolean

    private external fun writeKpcData(mHandle: Long, buffer: ByteArray?, offset: Int, size: Int)

    @Throws(IOException::class)
    private external fun openFile(mHandle: Long, pdfFile: String?): Boolean

    private external fun fileFormatInternal(mHandle: Long): String?

    @Throws(IOException::class)
    private external fun openFile(mHandle: Long, certFile: String?, pdfFile: String?, deviceKey: String): Boolean

    @Throws(IOException::class)
    private external fun readFile(mHandle: Long, certFile: String?, pdfFile: String?, deviceKey: String): ByteArray?

    @Throws(IOException::class)
    private external fun readFileToStream(mHandle: Long, certFile: String?, pdfFile: String?, deviceKey: String): Long

    private external fun countPagesInternal(mHandle: Long): Int

    private external fun hasOutlineInternal(mHandle: Long): Boolean

    private external fun getOutlineInternal(mHandle: Long): OutLine?

    /**
     * 해당 페이지에 그려지는 사이즈(px) 반환
     */
    private external fun getPageWidth(mHandle: Long): Float

    private external fun getPageHeight(mHandle: Long): Float

    private external fun drawPage(handle: Long, bitmap: Bitmap?, width: Int, height: Int, sx: Int, sy: Int, sWidth: Int, sHeight: Int): Boolean

    private external fun updatePageInternal(handle: Long, bitmap: Bitmap?, page: Int, width: Int, height: Int, sx: Int, sy: Int, sWidth: Int, sHeight: Int): Boolean

    private external fun gotoPageInternal(mHandle: Long, localActionPageNum: Int)

    private external fun getErrorCodeInternal(mHandle: Long): Int

    /**
     * Registers a listener on the shared RadaeePluginCallback instance. Only didChangePage acts:
     * it copies the reported page into pageNumGL, so getPageNum and the isMore checks follow the
     * Radaee viewer too.
     */
    init {
        findCertFile()
        RadaeePluginCallback.getInstance().setListener(object : RadaeePluginCallback.PDFReaderListener {
            override fun didShowReader() {}
            override fun didCloseReader() {}
            override fun willShowReader() {}
            override fun willCloseReader() {}
            override fun didChangePage(pageno: Int) {
                pageNumGL = pageno
            }

            override fun didSearchTerm(query: String, found: Boolean) {}
            override fun onAnnotTapped(annot: Page.Annotation) {}
            override fun onDoubleTapped(pageno: Int, x: Float, y: Float) {}
            override fun onBlankTapped(pageno: Int) {}
            override fun onLongPressed(pageno: Int, x: Float, y: Float) {}
        })
    }

    /**
     * Example: "/d/b.abcd" yields "/d/b.hsc" first, then "/d/b.hul". A path shorter than five
     * characters makes substring throw, and a null dataPath fails on !!.
     */
    private fun findCertFile() {
        // .hsc, .hul 순서로 인증 파일을 찾는다
        certPath = dataPath!!.substring(0, dataPath.length - 5) + ".hsc"
        if (File(certPath!!).exists()) {
            return
        }
        certPath = dataPath.substring(0, dataPath.length - 5) + ".hul"
        if (File(certPath!!).exists()) {
            return
        }
        certPath = null
    }

    /**
     * DRM 정책에 맞는 cert 파일이 있는가?
     */
    val isFullSet: Boolean
        get() = when (fileFormat) {
            8, 15 -> if (certPath != null) {
                true
            } else {
                false
            }

            9 -> true
            else -> false
        }

    /**
     * True only for the same non-null dataPath and the same native handle. Two players opened on
     * one file are therefore unequal, because each allocates its own handle.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is PdfPlayer) {
            (other.dataPath != null) && (other.dataPath == dataPath) && (other.nativeHandle == nativeHandle)
        } else {
            false
        }
    }

    /**
     * Once true, openBook skips certify, page counting and TOC parsing, so those run at most once
     * per successful open.
     */
    var isCertified = false
    var lastReadPage = 0

    private var pageCount = 0

    /**
     * Read by getPageCount, isMoreNext and getTwoThumbnailBitmap. prevPage and nextPage bound
     * against pageCount instead.
     */
    var pageCountGL = 0

    @Throws(IOException::class, DrmException::class)
    fun openBook(deviceKey: String, page: Long, isFirstOpen: Boolean) {
        if (!isCertified) {
            isCertified = certify(deviceKey)
            if (!isCertified) {
                // 37 throws a DrmException about the device clock and 21 throws ExpireException.
                // Any other value, including the fallback 1 or 2, goes into the generic message.
                when (getErrorCode()) {
                    37L -> throw DrmException("단말기의 시간(날짜)정보가 현재시간과 맞지 않습니다.\n단말기의 시간(날짜)정보 확인 부탁 드립니다.")
                    21L -> throw ExpireException("이용기간이 만료된 도서입니다.(오류코드:21)")
                    else -> throw DrmException("책읽기가 실패하였습니다. 책파일 삭제 후 다시 다운로드 받아주세요.(오류코드:" + getErrorCode() + ")\n계속 책읽기 실패 시 오류코드를 1:1게시판 또는 고객센터로 알려 주세요.")
                }
            }
            pageCount = countPagesInternal(nativeHandle)
            pageCountGL = pageCount
            parsingOutlineToc()
        }
        this.isFirstOpen = isFirstOpen
        if (page != 0L) {
            this.isFirstOpen = false
            lastReadPage = page.toInt()
        } else {
            lastReadPage = 0
        }
        // The bitmap viewer draws the loaded page, so the player opens at the last read page.
        loadPage(lastReadPage)
    }

    @Throws(IOException::class, DrmException::class)
    private fun certify(deviceKey: String): Boolean {
        if (isCertified) return true
        if (!isFullSet) return false
        when (fileFormat) {
            8 -> {
                // Hyphens are stripped from the device key, so "AB-CD-12" is passed as "ABCD12";
                // the same normalisation is used in every native and XSync call.
                isCertified = openFile(nativeHandle, certPath, dataPath, deviceKey.replace("-".toRegex(), ""))
                if (!isCertified) {
                    errorCode = getErrorCodeInternal(nativeHandle).toLong()
                }
                return isCertified
            }

            15 -> {
                // If readCertFile fails, errorCode is left as it was, so openBook usually reports
                // the fallback 1 because the cert file exists.
                if (!readCertFile(nativeHandle, certPath)) {
                    return false
                }
                // The cert's SP_ID metadata selects between the two license routines; only an
                // exact match takes the SP variant.
                if ("interpark" == getCertMeta(nativeHandle, "SP_ID")) {
                    if (!readKpcDrm25I(deviceKey)) {
                        return false
                    }
                } else {
                    if (!readKpcDrm25(deviceKey)) {
                        return false
                    }
                }
                isCertified = openKpdfFile(nativeHandle)
                return isCertified
            }

            9 -> {
                isCertified = openFile(nativeHandle, dataPath)
                if (!isCertified) {
                    errorCode = getErrorCodeInternal(nativeHandle).toLong()
                }
                return isCertified
            }
        }
        return false
    }

    /**
     * Decided purely by which cert suffix findCertFile found.
     */
    private val isB2C: Boolean
        get() = certPath!!.endsWith(".hsc")

    private val isB2B: Boolean
        get() = certPath!!.endsWith(".hul")


    /**
     * 4PIZZA DRM Ver 2.5 인증 로직
     */
    @Throws(DrmException::class)
    private fun readKpcDrm25(deviceKey: String): Boolean {
        val drmServer = XSyncManager.getInstance()
        var fd: DRMFile? = null
        var license: LicenseData? = null
        try {
            if (!drmServer!!.isDBOpened) {
                return false
            }
            drmServer.setUserId(getCertMeta(nativeHandle, "user_id"))
            drmServer.setDeviceKey(deviceKey.replace("-".toRegex(), ""))

            fd = drmServer.openFile(dataPath)
            if (fd == null) {
                return false
            }
            if (!fd.IsDRMFile()) {
                return false
            }
            val drmType: enXSyncVersions =fd.getDrmType()
            val bReheaderCheck = fd.NeedReHeader()
            if (drmType == enXSyncVersions.E_XSYNCV25_0 && bReheaderCheck) {
                license = LicenseData()
                fd.GetLicense(license)
                val szDomain = license.getDomain()
                if (szDomain == null || !szDomain.contains("melveto@KPC")) {
                    if (isB2C) {
                        fd.ReHeader("melveto", book_num)
                    } else {
                        fd.ReHeader(getCertMeta(nativeHandle, "libraryid_b2c") + "@melveto", book_num)
                    }
                }
                license.delete()
                license = null
                // A .hul cert sends its splid, anything else its order_num; for example, splid
                // "123" gives "sp_pid=123".
                val puzData: String = if (isB2B) {
                    "sp_pid=" + getCertMeta(nativeHandle, "splid")
                } else {
                    "sp_pid=" + getCertMeta(nativeHandle, "order_num")
                }
                // A non-OK result is kept in errorCode, along with the library's error text, so
                // openBook can report it.
                errorCode = drmServer.getLicense(fd, puzData, "melveto").toLong()
                if (errorCode != ErrorCode.E_DRM_OK.swigValue().toLong()) {
                    errorMessage = drmServer.getErrorString()
                    return false
                }
            } else if (drmType == enXSyncVersions.E_XSYNCV20_0) {
                errorCode = drmServer.getLicense(fd, true, null, "melveto").toLong()
                if (errorCode != ErrorCode.E_DRM_OK.swigValue().toLong()) {
                    return false
                }
            } else {
                return false
            }
            // The Long length is cast to Int for the backing array of rdMemStream.
            val fullBookSize = fd.GetContentsLength()
            if (!setKpcMemorySize(nativeHandle, fullBookSize)) {
                return false
            }
            val buffer = ByteArray(4096)
            rdMemStream = RDMemStream(ByteArray(fullBookSize.toInt()))
            while (true) {
                val ret = fd.Read(buffer).toInt()
                if (ret <= 0) break
                // Only the bytes actually read are written. A 10000-byte book reads 4096, 4096 and
                // then 1808, and that last block is copied into a 1808-byte array before writing.
                if (ret != 4096) {
                    val realBuffer = ByteArray(ret)
                    System.arraycopy(buffer, 0, realBuffer, 0, ret)
                    rdMemStream!!.write(realBuffer)
                } else {
                    rdMemStream!!.write(buffer)
                }
            }
            return true
        } catch (e: DrmException) {
            throw DrmException("책읽기가 실패하였습니다. 책파일 삭제 후 다시 다운로드 받아주세요.(KPC오류코드:" + e.message + ")\n계속 책읽기 실패 시 오류코드를 1:1게시판 또는 고객센터로 알려 주세요.")
        } catch (e: Throwable) {
            e.printStackTrace()
            throw DrmException("책읽기가 실패하였습니다. 책파일 삭제 후 다시 다운로드 받아주세요.(" + e.message + ")\n계속 책읽기 실패 시 오류코드를 1:1게시판 또는 고객센터로 알려 주세요.")
        } finally {
            if (license != null) {
                try {
                    license.delete()
                } catch (e: Throwable) {
                }
            }
            if (fd != null) {
                try {
                    fd.Close()
                    fd.delete()
                } catch (e: Throwable) {
                }
            }
            try {
                drmServer?.closeServer()
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * 4PIZZA DRM Ver 2.5 인증 로직(interpark)
     */
    @Throws(DrmException::class)
    private fun readKpcDrm25I(deviceKey: String): Boolean {
        val drmServer = XSyncManager.getInstance()
        var fd: DRMFile? = null
        var license: LicenseData? = null
        try {
            if (!drmServer!!.isDBOpened) {
                return false
            }
            val userId = getCertMeta(nativeHandle, "SP_USER_ID")
            val bookNum = getCertMeta(nativeHandle, "SP_CID")
            val puzData = getCertMeta(nativeHandle, "SP_PID")
            drmServer.setUserId(userId)
            drmServer.setDeviceKey(deviceKey.replace("-".toRegex(), ""))

            fd = drmServer.openFile(dataPath)
            if (fd == null) {
                return false
            }
            if (!fd.IsDRMFile()) {
                return false
            }
            val drmType: enXSyncVersions =fd.getDrmType()
            val bReheaderCheck = fd.NeedReHeader()
            if (drmType == enXSyncVersions.E_XSYNCV25_0 && bReheaderCheck) {
                license = LicenseData()
                fd.GetLicense(license)
                val szDomain = license.getDomain()
                if (szDomain == null || !szDomain.contains("interpark@KPC")) {
                    fd.ReHeader("interpark", bookNum)
                }
                license.delete()
                license = null
                // For example, SP_PID "P1" is sent as "sp_pid=P1".
                errorCode = drmServer.getLicense(fd, "sp_pid=$puzData", "interpark").toLong()
                if (errorCode != ErrorCode.E_DRM_OK.swigValue().toLong()) {
                    errorMessage = drmServer.getErrorString()
                    return false
                }
            } else if (drmType == enXSyncVersions.E_XSYNCV20_0) {
                errorCode = drmServer.getLicense(fd, true, null, "interpark").toLong()
                if (errorCode != ErrorCode.E_DRM_OK.swigValue().toLong()) {
                    return false
                }
            } else {
                return false
            }
            val fullBookSize = fd.GetContentsLength()
            if (!setKpcMemorySize(nativeHandle, fullBookSize)) {
                return false
            }
            // DRM 파일을 DRM 서버 라이브러리 함수를 사용하여 블럭 단위로 반복 복호화합니다.
            val buffer = ByteArray(4096)
            rdMemStream = RDMemStream(ByteArray(fullBookSize.toInt()))
            while (true) {
                val ret = fd.Read(buffer).toInt()
                if (ret <= 0) break
                if (ret != 4096) {
                    val realBuffer = ByteArray(ret)
                    System.arraycopy(buffer, 0, realBuffer, 0, ret)
                    rdMemStream!!.write(realBuffer)
                } else {
                    rdMemStream!!.write(buffer)
                }
            }
            return true
        } catch (e: DrmException) {
            throw DrmException("책읽기가 실패하였습니다. 책파일 삭제 후 다시 다운로드 받아주세요.(KPC오류코드:" + e.message + ")\n계속 책읽기 실패 시 오류코드를 1:1게시판 또는 고객센터로 알려 주세요.")
        } catch (e: Throwable) {
            e.printStackTrace()
            throw DrmException("책읽기가 실패하였습니다. 책파일 삭제 후 다시 다운로드 받아주세요.(" + e.message + ")\n계속 책읽기 실패 시 오류코드를 1:1게시판 또는 고객센터로 알려 주세요.")
        } finally {
            if (license != null) {
                try {
                    license.delete()
                } catch (e: Throwable) {
                }
            }
            if (fd != null) {
                try {
                    fd.Close()
                    fd.delete()
                } catch (e: Throwable) {
                }
            }
            try {
                drmServer?.closeServer()
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * 에러코드
     *
     * 기록된 오류코드가 없으면
     * 1 : 인증 파일이 있음
     * 2 : 인증 파일이 없음
     */
    fun getErrorCode(): Long {
        var err = errorCode
        if (err == 0L) {
            err = if (!isFullSet) {
                2
            } else {
                1
            }
        }
        return err
    }


    /**
     * Always leaves tocList non-null, empty when the document has no outline, and adds one
     * PdfTocItem per entry in outline.datas.
     */
    private fun parsingOutlineToc() {
        tocList = ArrayList()
        val outline = getOutlineInternal(nativeHandle) ?: return
        val olList = outline.datas
        for (ol in olList) {
            tocList!!.add(PdfTocItem(ol))
        }
    }

    /**
     * 선택된 페이지의 북마크 상태로 변경하라고 Activity에 지시
     */
    fun changeBookmark() {
        // The listener must already be set, or this throws.
        pdfChangedListener!!.reDrawBookmark()
    }

    fun getPageCount(): Int {
        return pageCountGL
    }

    fun getPageNum(): Int {
        return pageNumGL
    }

    private var pageNumGL = 0

    /**
     * In two-page mode pages are grouped into spreads by pageNumGL / 2. With 7 pages, page 6 is
     * spread 3, which equals (7 - 1) / 2, so isMoreNext is false, while page 5 is spread 2 and
     * still has a next.
     */
    fun isMorePrev(): Boolean {
        return (if (isViewingTwoPage) pageNumGL / 2 > 0
        else pageNumGL > 0)
    }

    fun isMoreNext(): Boolean {
        return (if (isViewingTwoPage) pageNumGL / 2 < (pageCountGL - 1) / 2
        else pageNumGL < pageCountGL - 1)
    }

    /**
     * Moves one page within 0..pageCount-1, flips the buffer index and recomputes the layout. The
     * caller must still call drawPage to get a new bitmap.
     */
    fun prevPage() {
        if (pageNum > 0) {
            pageNum--
            index = ++index % 2
            loadPdfPage()
        }
    }

    fun nextPage() {
        if (pageNum < pageCount - 1) {
            pageNum++
            index = ++index % 2
            loadPdfPage()
        }
    }

    /**
     * Does not flip index, so the next drawPage replaces the bitmap in the current slot.
     */
    fun loadPage(pageNum: Int) {
        this.pageNum = pageNum
        loadPdfPage()
    }

    fun load() {
        loadPdfPage()
    }

    /**
     * Sets pageNumGL, moves the native side to pageNum, then derives the scaled size. Example: a
     * 1080x1920 view and a 600x800 page give minScale min(1.8, 2.4) = 1.8, so defaultPdfSize is
     * 1080x1440. maxScale is 2.4 and fitWidth is max(3.2, 1.35) = 3.2, so zoom is 2.4 and the
     * patch is 1440x1920.
     */
    private fun loadPdfPage() {
        // getPageNum(), isMorePrev() and isMoreNext() read pageNumGL, which only the Radaee
        // listener sets; the bitmap viewer's pages come through here.
        pageNumGL = pageNum
        gotoPageInternal(nativeHandle, pageNum)
        // Read after gotoPageInternal so the size belongs to the new page.
        pdfSize.x = getPageWidth(nativeHandle)
        pdfSize.y = getPageHeight(nativeHandle)
        val minScale: Float = min(viewRect!!.width() / pdfSize.x,
                viewRect!!.height() / pdfSize.y)
        defaultPdfSize.x = pdfSize.x * minScale
        defaultPdfSize.y = pdfSize.y * minScale
        val maxScale: Float = max(viewRect!!.width() / pdfSize.x,
                viewRect!!.height() / pdfSize.y)
        val fitWidth = max(viewRect!!.height() / pdfSize.x, viewRect!!.width() / pdfSize.y)
        val zoomScale = min(maxScale, fitWidth)
        pdfSize.x *= zoomScale
        pdfSize.y *= zoomScale
        // The local zoomScale above holds the fit factor; the field is reset to 1 for each newly
        // loaded page.
        this.zoomScale = 1f
        patchRect.left = 0
        patchRect.top = 0
        patchRect.right = pdfSize.x.toInt()
        patchRect.bottom = pdfSize.y.toInt()
    }


    /**
     * Recycles and reallocates only the bitmap in the current slot at patchRect's size. A bitmap
     * from getBitmap for that slot becomes recycled, while the other slot is left untouched.
     */
    fun drawPage() {
        if(index == 0){
            mBitmap0?.recycle()
            mBitmap0 = Bitmap.createBitmap(patchRect.width(), patchRect.height(), Bitmap.Config.ARGB_8888)
            drawPage(nativeHandle, mBitmap0, pdfSize.x.toInt(), pdfSize.y.toInt(), patchRect.left, patchRect.top, patchRect.width(), patchRect.height())
        }
        else{
            mBitmap1?.recycle()
            mBitmap1 = Bitmap.createBitmap(patchRect.width(), patchRect.height(), Bitmap.Config.ARGB_8888)
            drawPage(nativeHandle, mBitmap1, pdfSize.x.toInt(), pdfSize.y.toInt(), patchRect.left, patchRect.top, patchRect.width(), patchRect.height())
        }
    }


    /**
     * Null until drawPage has filled the current slot.
     */
    fun getBitmap(): Bitmap? {
        return if(index == 0) mBitmap0 else mBitmap1
    }

    /**
     * Safe to call twice, since the handle is checked for zero. Afterwards the readFile variants
     * return null; thumbnail bitmaps are released separately by recycleBitmap.
     */
    fun close() {
        if (nativeHandle != 0L) {
            freeHandle(nativeHandle)
            nativeHandle = 0
        }
        tocList = null
    }

    /**
     * All thumbnail methods render from this Document; while it is null they skip rendering.
     */
    fun setDocument(document: Document?) {
        this.document = document
    }

    @Synchronized
    fun setPdfChangedListener(pdfChangedListener: PdfChangedListener?) {
        this.pdfChangedListener = pdfChangedListener
    }

    fun changeViewerMode() {
        pdfChangedListener?.changeViewerMode()
    }

    fun changePageDirection(pageDirection: Int) {
        pdfChangedListener?.changePageDirection(pageDirection)

    }

    fun movePage(page: Int) {
        pdfChangedListener?.movePage(page)

    }

    /**
     * 검색 완료 후 ResultList 중 선택한 Data 를 반환받아 수행할 작업들
     * @param page
     * @param rectList
     * @param bundle
     */
    fun moveSearchResult(page: Int, rectList: ArrayList<FloatArray?>?, bundle: Bundle?) {
        // The list is cast unchecked to a non-null element type before being handed to the
        // listener.
        pdfChangedListener?.moveSearchResult(page, rectList as ArrayList<FloatArray>?, bundle)
    }

    var isFirstOpen: Boolean = false

    /**
     * Returns the native read result without storing it; setReadFile below stores the same result
     * in the readFile property.
     */
    @Throws(IOException::class)
    fun readFile(deviceKey: String): ByteArray? {
        return if (nativeHandle != 0L) {
            readFile(nativeHandle, certPath, dataPath, deviceKey.replace("-".toRegex(), ""))
        } else {
            null
        }
    }

    @Throws(IOException::class)
    fun setReadFile(deviceKey: String) {
        readFile = if (nativeHandle != 0L) {
            readFile(nativeHandle, certPath, dataPath, deviceKey.replace("-".toRegex(), ""))
        } else {
            null
        }
    }

    /**
     * A zero native stream handle yields null; otherwise the handle is wrapped in a PDFStream.
     */
    @Throws(IOException::class)
    fun readFileToStream(deviceKey: String): PDFStream? {
        var stream: PDFStream? = null
        if (nativeHandle != 0L) {
            val pdfStreamHandle = readFileToStream(nativeHandle, certPath, dataPath, deviceKey.replace("-".toRegex(), ""))
            if (pdfStreamHandle != 0L) {
                stream = PDFStream(pdfStreamHandle)
            }
        }
        return stream
    }

    /**
     *
     * @param thumbHeight px 단위로 들어온다.
     */
    fun getScrapThumbnailBitmap(pageNo: Int, thumbHeight: Int): Bitmap? {
        var bmp: Bitmap? = null
        var bmpThumb: Bitmap? = null
        if (document != null) {
            val page: Page = document!!.GetPage(pageNo)
            val bmpWidth = (document!!.GetPageWidth(pageNo)
                    / document!!.GetPageHeight(pageNo) * thumbHeight).toInt()
            try {
                bmp = Bitmap.createBitmap(bmpWidth, thumbHeight, Bitmap.Config.ARGB_8888)
                bmp.eraseColor(0)
                page.RenderThumb(bmp)
            } catch (e: Exception) {
                page.Close()
                return null
            }
            page.Close()
        }
        bmpThumb = highlightBitmap(bmp, false)
        return bmpThumb
    }

    /**
     *
     * @param thumbHeight px 단위로 들어온다.
     */
    fun getThumbnailBitmap(pageNo: Int, thumbHeight: Int): Bitmap? {
        if (document != null) {
            val page: Page = document!!.GetPage(pageNo)
            val pageWidth = document!!.GetPageWidth(pageNo)
            val pageHeight = document!!.GetPageHeight(pageNo)
            try {
                if (thumbBitmap != null) {
                    if (thumbBitmap!!.height != thumbHeight || thumbBitmap!!.width != (pageWidth / pageHeight * thumbHeight).toInt()) {
                        // The width follows the page aspect ratio, so a 600x800 page at
                        // thumbHeight 200 gives 150. thumbBitmap is reused while its size still
                        // matches.
                        thumbBitmap = Bitmap.createBitmap((pageWidth / pageHeight * thumbHeight).toInt(), thumbHeight, Bitmap.Config.ARGB_8888)
                    }
                } else {
                    thumbBitmap = Bitmap.createBitmap((pageWidth / pageHeight * thumbHeight).toInt(), thumbHeight, Bitmap.Config.ARGB_8888)
                }
                thumbBitmap!!.eraseColor(0)
                page.RenderThumb(thumbBitmap)
            } catch (e: Exception) {
                page.Close()
                return null
            }
            page.Close()
        }
        return highlightBitmap(thumbBitmap, true)
    }

    /**
     * Pairs pages as (even, odd). With 5 pages, pageNo 3 or 2 draws pages 2 and 3, and pageNo 4
     * draws page 4 alone. If pageNo is not below pageCountGL nothing is rendered, and the existing
     * pairThumbBitmap is framed instead.
     */
    fun getTwoThumbnailBitmap(_pageNo: Int, thumbHeight: Int, rtol: Boolean): Bitmap? {
        var pageNo = _pageNo
        var isOne = false
        if (document != null) {
            if (pageCountGL > pageNo) {
                // 홀수 페이지면 앞 페이지부터 두 장을 묶고, 마지막 한 장만 남으면 한 장만 그린다
                if (pageNo % 2 == 1) {
                    pageNo -= 1
                    isOne = false
                } else if (pageCountGL == pageNo + 1) {
                    isOne = true
                } else {
                    isOne = false
                }
                var page: Page? = document!!.GetPage(pageNo)
                var page2: Page? = null
                try {
                    val pageWidth = document!!.GetPageWidth(pageNo)
                    val pageHeight = document!!.GetPageHeight(pageNo)
                    if (thumbBitmap != null) {
                        if (thumbBitmap!!.height != thumbHeight || thumbBitmap!!.width != (pageWidth / pageHeight * thumbHeight).toInt()) {
                            thumbBitmap = Bitmap.createBitmap((pageWidth / pageHeight * thumbHeight).toInt(), thumbHeight, Bitmap.Config.ARGB_8888)
                        }
                    } else {
                        thumbBitmap = Bitmap.createBitmap((pageWidth / pageHeight * thumbHeight).toInt(), thumbHeight, Bitmap.Config.ARGB_8888)
                    }
                    thumbBitmap!!.eraseColor(0)
                    page!!.RenderThumb(thumbBitmap)
                    if (isOne) {
                        val canvas = Canvas(thumbBitmap!!)
                        canvas.drawBitmap(thumbBitmap!!, 0f, 0f, null)
                    } else {
                        page2 = document!!.GetPage(pageNo + 1)
                        val pageWidth2 = document!!.GetPageWidth(pageNo + 1)
                        val pageHeight2 = document!!.GetPageHeight(pageNo + 1)
                        if (secondThumbBitmap != null) {
                            if (secondThumbBitmap!!.height != thumbHeight || secondThumbBitmap!!.width != (pageWidth2 / pageHeight2 * thumbHeight).toInt()) {
                                secondThumbBitmap = Bitmap.createBitmap((pageWidth2 / pageHeight2 * thumbHeight).toInt(), thumbHeight, Bitmap.Config.ARGB_8888)
                            }
                        } else {
                            secondThumbBitmap = Bitmap.createBitmap((pageWidth2 / pageHeight2 * thumbHeight).toInt(), thumbHeight, Bitmap.Config.ARGB_8888)
                        }
                        secondThumbBitmap!!.eraseColor(0)
                        page2.RenderThumb(secondThumbBitmap)
                        // pairThumbBitmap is sized from the pair drawn and reused while that size
                        // still matches.
                        if (pairThumbBitmap == null || pairThumbBitmap!!.width != thumbBitmap!!.width + secondThumbBitmap!!.width || pairThumbBitmap!!.height != thumbBitmap!!.height) {
                            pairThumbBitmap = Bitmap.createBitmap(thumbBitmap!!.width + secondThumbBitmap!!.width, thumbBitmap!!.height, Bitmap.Config.ARGB_8888)
                        }
                        val canvas = Canvas(pairThumbBitmap!!)
                        if (rtol) {
                            // Right-to-left puts the second page on the left. With two 150-wide
                            // thumbs, the first is drawn at x=150 and the second at x=0.
                            canvas.drawBitmap(thumbBitmap!!, secondThumbBitmap!!.width.toFloat(), 0f, null)
                            canvas.drawBitmap(secondThumbBitmap!!, 0f, 0f, null)
                        } else {
                            canvas.drawBitmap(thumbBitmap!!, 0f, 0f, null)
                            canvas.drawBitmap(secondThumbBitmap!!, thumbBitmap!!.width.toFloat(), 0f, null)
                        }
                    }
                } catch (e: Exception) {
                    page?.Close()
                    page2?.Close()
                    return null
                }
                page!!.Close()
                page2?.Close()
            }
        }
        return if (isOne) {
            highlightBitmap(thumbBitmap, true)
        } else {
            highlightBitmap(pairThumbBitmap, true)
        }
    }


    /**
     * Draws the bitmap with a 10px margin on every side over a black outer blur shadow; a 150x200
     * input becomes 170x220. Thumb mode reuses highLightBitmap while its size matches, and
     * otherwise a new bitmap is made.
     */
    private fun highlightBitmap(bitmap: Bitmap?, isThumb: Boolean): Bitmap? {
        return if (bitmap == null) {
            null
        } else {
            var b: Bitmap?
            val canvas: Canvas
            if (isThumb) {
                if (highLightBitmap != null) {
                    if (highLightBitmap!!.width == bitmap.width) {
                        if (highLightBitmap!!.height != bitmap.height) {
                            highLightBitmap = Bitmap.createBitmap(bitmap.width + 20, bitmap.height + 20, Bitmap.Config.ARGB_8888)
                        }
                    } else {
                        highLightBitmap = Bitmap.createBitmap(bitmap.width + 20, bitmap.height + 20, Bitmap.Config.ARGB_8888)
                    }
                } else {
                    highLightBitmap = Bitmap.createBitmap(bitmap.width + 20, bitmap.height + 20, Bitmap.Config.ARGB_8888)
                }
                b = null
                canvas = Canvas(highLightBitmap!!)
            } else {
                b = Bitmap.createBitmap(bitmap.width + 20, bitmap.height + 20, Bitmap.Config.ARGB_8888)
                canvas = Canvas(b)
            }
            val ptBlur = Paint()
            // Clearing is needed because a reused highLightBitmap still holds the previous frame.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            val radius = 10f
            ptBlur.setMaskFilter(BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER))
            val offsetXY = IntArray(2)
            // extractAlpha returns the blurred mask plus an offset, usually negative because the
            // blur grows the mask. Adding the radius to that offset lines the shadow up with the
            // bitmap drawn at (radius, radius).
            val bmAlpha = bitmap.extractAlpha(ptBlur, offsetXY)
            val ptAlphaColor = Paint()
            ptAlphaColor.setColor(Color.BLACK)
            canvas.drawBitmap(bmAlpha, radius + offsetXY[0], radius + offsetXY[1], ptAlphaColor)
            bmAlpha.recycle()
            canvas.drawBitmap(bitmap, radius, radius, null)
            if (isThumb) highLightBitmap else b
        }
    }

    /**
     * Releases only the four thumbnail caches, not mBitmap0/mBitmap1, and nulls each one it
     * recycles so the next thumbnail call allocates anew.
     */
    fun recycleBitmap() {
        if (thumbBitmap != null) {
            if (!thumbBitmap!!.isRecycled) {
                thumbBitmap!!.recycle()
                thumbBitmap = null
            }
        }
        if (secondThumbBitmap != null) {
            if (!secondThumbBitmap!!.isRecycled) {
                secondThumbBitmap!!.recycle()
                secondThumbBitmap = null
            }
        }
        if (pairThumbBitmap != null) {
            if (!pairThumbBitmap!!.isRecycled) {
                pairThumbBitmap!!.recycle()
                pairThumbBitmap = null
            }
        }
        if (highLightBitmap != null) {
            if (!highLightBitmap!!.isRecycled) {
                highLightBitmap!!.recycle()
                highLightBitmap = null
            }
        }
    }

    /**
     * query, callback and the listener must all be non-null. The search itself runs in the
     * listener; stopSearch only clears the flag.
     */
    fun search(query: String?, callback: SearchResultCallback?) {
        isSearching = true
        pdfChangedListener!!.onSearchStart(query!!, callback!!)
    }

    fun stopSearch() {
        isSearching = false
    }

    /**
     * Loads the native libraries in this order when the class is first initialised, before any
     * instance calls newHandle.
     */
    companion object {
        init {
            System.loadLibrary("c++_shared")
            System.loadLibrary("FrameWork2")
            System.loadLibrary("Drm2")
            System.loadLibrary("PdfReaderWrap")
        }
    }

}
