/*
 * Holds the process-wide state of the reading app: one Application instance, reached through the
 * companion, owns the environment, library database manager, preference and management server,
 * plus whichever EPUB, PDF, audio or TTS player is open. onCreate must run first, because it
 * assigns the private app reference that every companion helper and getInstance read. When the
 * current book's position is saved, the code picks the open player, writes a read-info row to the
 * library, queues an upload job and stamps time and progress on the book, serial or series. The
 * remaining helpers share static screen state (size, rotation, cutout insets, margin limits), one
 * date formatter, a single toast, and background threads that send simple GET reports.
 */
package com.melveto.bookplayer

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import android.view.Display
import android.view.Surface
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.melveto.audio.AudioPlayer
import com.melveto.epubreader.EpubDocument
import com.melveto.hyoyeon.job.SSLCertificateUtil
import com.melveto.hyoyeon.job.UrlGet
import com.melveto.hyoyeon.manage.ManagementDTO
import com.melveto.hyoyeon.manage.ManagementServer
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.ReadInfoDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import com.melveto.pdfreader.PdfPlayer
import com.melveto.sunny.Content
import com.melveto.tts.TTSPlayer
import com.melveto.ui.Epub30ViewerActivity
import com.kakao.sdk.common.KakaoSdk

import java.io.File
import java.net.URLEncoder
import java.sql.SQLException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.JvmStatic
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * One instance exists per process, and the companion's private app field points to it once
 * onCreate has run, so any static helper used earlier fails on that lateinit field.
 */
class BookPlayer : Application() {

    companion object {
        const val LOAD_CONTENT = "LOAD_CONTENT"

        /** UI 모드 : B2B */
        const val IS_B2B = false

        /** UI 모드 : B2C */
        const val IS_B2C = true

        /**
         * Lazily rebuilds any member cleared by closeApplication. It relies on app having been
         * assigned in onCreate; before that, the lateinit access throws. Preference must be
         * created before ManagementServer, which takes it. The lock makes the new server's
         * worker, which may call this at once, wait until the server is assigned.
         */
        @get:JvmName("instanceProperty") val instance: BookPlayer get() = getInstance()
        @JvmStatic
        @Synchronized
        fun getInstance(): BookPlayer {
            if (app.appEnvironment == null) {
                app.appEnvironment = AppEnvironment(app)
            }
            if (app.myLibraryManager == null) {
                app.myLibraryManager = MyLibraryManager(app)
            }
            if(app.preference == null) {
                app.preference = Preference(app)
            }
            if(app.management == null) {
                // The !! follows the preference step just above, which assigned preference if it
                // was null.
                app.management = ManagementServer(app, app.preference!!)
            }
            return app
        }

        fun closeApplication() {
            app.appEnvironment = null
            app.myLibraryManager = null
            app.preference = null
            // The running server is stopped before its reference is dropped. Otherwise its worker
            // would keep running with no field pointing to it.
            app.management!!.stopManagement()
            app.management = null
        }

        const val TAG = "BookPlayer" // for log

        const val VERSION = "3.0.17"
        const val VERSION_INT = 30017

        /** 개발자 표기 */
        const val DEVELOPER = "papyrus"

        /** 스토어 표시 */
        const val HAS_STORE = true

        /** 구글 플레이 인앱 결제 기능 사용 */
        const val HAS_PURCHASE = true

        /** Radaee PDF 라이버리 사용 */
        const val HAS_RADAEE_PDF = true

        /** 앱 권한 요청 : 저장소 */
        const val PERMISSION_REQUEST_STORAGE = 0

        /** 앱 권한 요청 : 전화 상태 */
        const val PERMISSION_REQUEST_PHONE_STATE = 1

        /** 앱 권한 요청 : 알림 */
        const val PERMISSION_REQUEST_NOTIFICATIONS = 2

        /** ActivityResult Request Code : 뷰어를 실행한 기본 액티비티 */
        const val ACTIVITY_REQUEST = 1

        /** ActivityResult Request Code : 잠금해제 암호 설정 액티비티 */
        const val ACTIVITY_REQUEST_INIT_PASS_ACTION = 2

        /** ActivityResult Request Code : 잠금해제 암호 변경 액티비티 */
        const val ACTIVITY_REQUEST_UPDATE_PASS_ACTION = 3

        /** ActivityResult Request Code : 잠금해제 암호 해제 액티비티 */
        const val ACTIVITY_REQUEST_RELEASE_PASS_ACTION = 4

        /** ActivityResult Request Code : 이미지 업로드 액티비티 */
        const val ACTIVITY_REQUEST_IMAGE_UPLOAD_ACTION = 5

        /** ActivityResult Request Code : 알림 설정 액티비티 */
        const val ACTIVITY_REQUEST_NOTIFICATION_SETTING = 6

        /** ActivityResult Request Code : 앱 설정 액티비티 */
        const val ACTIVITY_REQUEST_APP_SETTING = 7

        /** ActivityResult Code : 도서 뷰어 종료 */
        const val RESULT_CLOSE_APP = 1

        /** ActivityResult Code : 정액제 도서 안내 페이지 */
        const val RESULT_MELVETO_HELP = 2

        /** ActivityResult Code : 구매형 샘플 도서 다운로드 페이지 */
        const val RESULT_FREE_SAMPLE_DOWNLOAD = 3

        /** ActivityResult Code : 라이브러리 잠금 상태 */
        const val RESULT_LOCK_BOOKSHELF = 4

        /** ActivityResult Code : 라이브러리 잠금 **초기화** 성공*/
        const val RESULT_LOCK_PASS_SUCCESS = 5

        /** ActivityResult Code : 라이브러리 잠금 **초기화** 실패 */
        const val RESULT_LOCK_PASS_FAIL = 6

        /** ActivityResult Code : 라이브러리 잠금 **해제** 성공 */
        const val RESULT_LOCK_PASS_RELEASE_SUCCESS = 7

        /** ActivityResult Code : 웰컴 페이지에서 계정 로그인을 완료하고 메인 액티비티 호출 */
        const val RESULT_WELCOME_PAGE = 8

        /** ActivityResult Code : 이미 구매형 샘플 도서가 존재함 */
        const val RESULT_FREE_SAMPLE_ALREADY_DOWNLOAD = 9

        /** ActivityResult Code : 카카오톡 계정 로그인 요청 */
        const val RESULT_KAKAOLOGIN = 10

        /** ActivityResult Code : 앱 설정 페이지 */
        const val RESULT_APP_SETTING = 11

        /** ActivityResult Code : 뷰어 테마 변경 */
        const val RESULT_THEME_CHANGED = 12

        /** ActivityResult Code : 뷰어 추가정보 세팅 변경 */
        const val RESULT_ADD_INFO_CHANGED = 13

        /** 탭 바 */
        const val TAB_BAR_NONE = 1
        const val TAB_BAR_BOOKSHELF = 2
        const val TAB_BAR_LIBRARY = 3
        const val TAB_BAR_FREE_GIFT = 4

        /** Notification Intent Action : 재생 */
        const val AUDIO_NOTIFICATION_PLAY = "AUDIO_NOTIFICATION_PLAY"

        /** Notification Intent Action : 되감기 */
        const val AUDIO_NOTIFICATION_BACKWARD ="AUDIO_NOTIFICATION_BACKWARD"

        /** Notification Intent Action : 빨리감기 */
        const val AUDIO_NOTIFICATION_FORWARD = "AUDIO_NOTIFICATION_FORWARD"

        /** Notification Intent Action : TTS 재생 */
        const val TTS_NOTIFICATION_PLAY = "TTS_NOTIFICATION_PLAY"

        /** TTS 재생상태 변경 */
        const val TTS_STATE_CHANGED = "TTS_STATE_CHANGED"

        /** 공유 이미지 설정 */
        const val SHARE_IMAGE_RATIO_SQUARE = 1
        const val SHARE_IMAGE_RATIO_RECTANGLE = 2

        const val SHARE_IMAGE_FONT_SIZE_SMALL = 1
        const val SHARE_IMAGE_FONT_SIZE_MEDIUM = 2
        const val SHARE_IMAGE_FONT_SIZE_BIG = 3

        const val SHARE_IMAGE_ALIGN_JUSTIFY = 1
        const val SHARE_IMAGE_ALIGN_LEFT = 2
        const val SHARE_IMAGE_ALIGN_CENTER = 3
        const val SHARE_IMAGE_ALIGN_RIGHT = 4

        const val SHARE_IMAGE_FONT_BASIC = 1
        const val SHARE_IMAGE_FONT_NANUMGOTHIC = 2
        const val SHARE_IMAGE_FONT_NANUMMYUNGJO = 3
        const val SHARE_IMAGE_FONT_KOPUBDOTUM = 4

        // 폰트 파일명
        /** 나눔고딕 */
        const val NUNUM_GOTHIC = "NanumGothic"

        /** 나눔명조 */
        const val NANUM_MYEONGJO = "NanumMyeongjo"

        /** KoPub돋움체 Medium */
        const val KOPUB_DOTUM_MEDIUM = "KoPubDotumMedium"

        const val SHARE_IMAGE_FONT_COLOR_WHITE = 1
        const val SHARE_IMAGE_FONT_COLOR_BLACK = 2

        const val ADD_INFO_CHAPTER = 1
        const val ADD_INFO_PAGE = 2
        const val ADD_INFO_TIME = 3
        const val ADD_INFO_NONE = 4

        const val LONG_CLICK_BOOK = 1
        const val LONG_CLICK_SERIAL = 2
        const val LONG_CLICK_SERIES = 3
        const val LONG_CLICK_SERIES_ONE = 4
        const val LONG_CLICK_SERIAL_LIST = 5
        const val LONG_CLICK_SERIES_LIST = 6

        const val BOOK_UNLOCK_CANCEL = 1
        const val BOOK_UNLOCK_TO_BOOK = 2
        const val BOOK_UNLOCK_TO_SERIES = 3
        const val BOOK_UNLOCK_TO_SERIAL = 4
        const val BOOK_UNLOCK_TO_INFO = 5


        /** 뷰어 진입시 권한 확인 여부 판별 */
        var askReadPhoneStatePermission: Boolean = false

        /** 권장 최대 여백 너비 */
        @JvmField var MAX_MARGIN_WIDTH = 0f
        /**
         * This is set only in onCreate, as 16% of the screen width rather than the height.
         * makeViewRect refreshes MAX_MARGIN_WIDTH but not this value.
         */
        @JvmField var MAX_MARGIN_HEIGHT = 0f


        /** 단말기 화면 정보 */
        lateinit var SCREEN_SIZE: Point


        /** 단말기 화면 방향 */
        @JvmField var SCREEN_ORIENTATION = Surface.ROTATION_0


        /**
         * Holds the wall-clock millis at which TTS playback began, with 0 meaning none.
         * sendTTSPlayTime reads it and resets it to 0 after a successful send.
         */
        @JvmField var ttsStartTime = 0L

        /** app 접근을 위한 객체 */
        private lateinit var app: BookPlayer

        /**
         * Each hasX check compares the running API level with the named release, so it is true on
         * that release and every later one.
         */
        fun hasNougat(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        }
        fun hasOreo(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        }
        fun hasPie(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        }
        fun hasAndroid10(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        }
        /**
         * Used only by getPendingIntentFlag.
         */
        private fun hasAndroid12(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        }
        fun hasAndroid13(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        }

        /**
         * The masked screenLayout value is a size bucket, so both the large and the xlarge buckets
         * count as tablets.
         */
        fun isTablet() = (app.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        /**
         * This is set to true by calcDisplayCutoutBound even when it returns early, so the cutout
         * check runs at most once per process.
         */
        @JvmField var CHECK_DISPLAY_CUTOUT = false
        @JvmField var HAS_DISPLAY_CUTOUT = false
        @JvmField var SAFE_INSET_LEFT = 0
        @JvmField var SAFE_INSET_TOP = 0
        @JvmField var SAFE_INSET_RIGHT = 0
        @JvmField var SAFE_INSET_BOTTOM = 0
        /**
         * On Android 9 and later this stays true until calcDisplayCutoutBound has run once. Below
         * Android 9 it is always false, since display cutouts are not reported there.
         */
        fun requireCheckDisplayCutout(): Boolean {
            return hasPie() && !CHECK_DISPLAY_CUTOUT
        }
        fun hasDisplayCutout(): Boolean {
            return hasPie() && HAS_DISPLAY_CUTOUT
        }
        fun getDensity() = app.resources.displayMetrics.density
        /**
         * The flag is set before the early return, so an activity whose decor view is not yet
         * attached (null rootWindowInsets) still marks the check as done. In that case the insets
         * stay 0. When a cutout is found, HAS_DISPLAY_CUTOUT is set and is never reset to false.
         */
        fun calcDisplayCutoutBound(ctx: AppCompatActivity) {
            CHECK_DISPLAY_CUTOUT = true
            val decorView = ctx.window.decorView
            // rootWindowInsets is null until the decor view is attached to a window.
            val insets = decorView.rootWindowInsets ?: return
            val cutout = insets.displayCutout
            if (cutout != null) {
                HAS_DISPLAY_CUTOUT = true
                SAFE_INSET_LEFT = cutout.safeInsetLeft
                SAFE_INSET_TOP = cutout.safeInsetTop
                SAFE_INSET_RIGHT = cutout.safeInsetRight
                SAFE_INSET_BOTTOM = cutout.safeInsetBottom
            }
        }
        /**
         * This is true when either the left or the right info slot is set to anything other than
         * ADD_INFO_NONE. It goes through getInstance, so it may rebuild cleared services.
         */
        fun hasAddInfo() = with(BookPlayer.getInstance().preference!!) { (viewerAddInfoLeft != ADD_INFO_NONE) || (viewerAddInfoRight != ADD_INFO_NONE) }
        /**
         * Reads the system auto-rotate switch, where 1 means on. A missing setting falls back to
         * 0, which gives false.
         */
        fun getSystemRotate(ctx: Context): Boolean {
            return Settings.System.getInt(ctx.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
        }
        /**
         * Compares the current display width with its height, so a square display counts as
         * portrait.
         */
        fun getOrientation(ctx: AppCompatActivity): Int {
            val display: Display = ctx.windowManager.defaultDisplay
            val point = Point()
            display.getSize(point)
            return (if (point.x > point.y) Configuration.ORIENTATION_LANDSCAPE else Configuration.ORIENTATION_PORTRAIT)
        }
        /**
         * When the caller does not allow rotation but system auto-rotate is on, the activity is
         * locked to fixedOrientation, and the reverse variant is picked from the current rotation.
         * For example, a phone held upside down (ROTATION_180) with fixedOrientation portrait gets
         * REVERSE_PORTRAIT. A fixedOrientation that is neither portrait nor landscape changes
         * nothing. Every other combination releases the lock with UNSPECIFIED.
         */
        fun initOrientation(ctx: AppCompatActivity, isRotate: Boolean, fixedOrientation: Int) {
            try {
                if(!isRotate && getSystemRotate(ctx)) {
                    val rotation = ctx.windowManager.defaultDisplay.rotation
                    when(fixedOrientation) {
                        Configuration.ORIENTATION_PORTRAIT -> {
                            if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
                                ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                            } else {
                                ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            }
                        }
                        Configuration.ORIENTATION_LANDSCAPE -> {
                            // For landscape, 180 and 270 map to the reverse variant, while 0 and
                            // 90 keep normal landscape.
                            if(rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) {
                                ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            } else {
                                ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            }
                        }
                    }
                }
                else {
                    // This covers the case where rotation is allowed, or auto-rotate is off.
                    // Either way, the system or the user's setting decides the orientation.
                    ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
            } catch (e: IllegalStateException) { }
        }
        /**
         * Returns the API level as a decimal string, for example "33".
         */
        fun getOsVersion(): String {
            return "" + Build.VERSION.SDK_INT + ""
        }
        /**
         * Looks up the read-info row by book, split and file type and inserts or updates it with
         * the current chapter href and object index. It marks the row not uploaded and not
         * deleted, then queues its id for upload. One timestamp from a single dateString call goes
         * both into the row and into the book, serial or series, so they agree. If lib is null, !!
         * throws a NullPointerException, which the public saveLastRead does not catch.
         */
        @Throws(SQLException::class)
        private fun saveLastRead(
            lib: MyLibraryManager?,
            doc: EpubDocument,
            href: String?,
            selectBook: DownloadDTO?,
            selectSerial: SerialSplitDTO?,
            selectSeries: SeriesDTO?
        ) {
            val bookNum = doc.bookNum
            val splitNum = doc.splitNum
            val fileType = doc.fileType
            var last = lib!!.getLastReadInfo(bookNum, splitNum, fileType)
            val time = dateString(Date())
            if (last == null) {
                last = ReadInfoDTO()
                last.book_num = bookNum
                last.split_num = splitNum
                last.file_type = fileType
                last.content = href
                last.mark_position = doc.objectIndex
                last.mark_time = time
                last.isUploaded = false
                last.isDeleted = false
                lib.insertLastReadInfo(last)
            } else {
                last.content = href
                last.mark_position = doc.objectIndex
                last.mark_time = time
                last.isUploaded = false
                last.isDeleted = false
                lib.updateLastRead(last)
            }
            uploadReadInfo(selectBook, last.getId())

            val readProgress = findBookmarkProgress(doc)

            saveCurrentBookLastReadTime(lib, selectBook, selectSerial, selectSeries, time, readProgress)
        }

        /**
         * Same flow as the EPUB variant, but the content is an empty string and the position is
         * the PDF page number. findBookmarkProgress adds 1 to that same number, which treats it as
         * zero-based.
         */
        @Throws(SQLException::class)
        private fun saveLastRead(
            lib: MyLibraryManager?,
            pdfPlayer: PdfPlayer,
            selectBook: DownloadDTO?,
            selectSerial: SerialSplitDTO?,
            selectSeries: SeriesDTO?
        ) {
            val bookNum = pdfPlayer.book_num
            val splitNum = pdfPlayer.split_num
            val fileType = pdfPlayer.file_type
            var last = lib!!.getLastReadInfo(bookNum, splitNum, fileType)
            val time = dateString(Date())

            if (last == null) {
                last = ReadInfoDTO()
                last.book_num = bookNum
                last.split_num = splitNum
                last.file_type = fileType
                last.content = ""
                last.mark_position = pdfPlayer.getPageNum().toLong()
                last.mark_time = time
                last.isUploaded = false
                last.isDeleted = false
                lib.insertLastReadInfo(last)
            } else {
                last.content = ""
                last.mark_position = pdfPlayer.getPageNum().toLong()
                last.mark_time = time
                last.isUploaded = false
                last.isDeleted = false
                lib.updateLastRead(last)
            }
            uploadReadInfo(selectBook, last.getId())

            val readProgress = findBookmarkProgress(pdfPlayer)

            saveCurrentBookLastReadTime(lib, selectBook, selectSerial, selectSeries, time, readProgress)
        }

        /**
         * Unlike the EPUB and PDF variants, this one leaves isUploaded and isDeleted untouched and
         * queues no upload job. It stores the current track name as the content and the player's
         * current position as mark_position.
         */
        @Throws(SQLException::class)
        private fun saveLastRead(
            lib: MyLibraryManager?,
            plr: AudioPlayer,
            href: Content,
            selectBook: DownloadDTO?,
            selectSerial: SerialSplitDTO?,
            selectSeries: SeriesDTO?
        ) {
            val bookNum = plr.bookNum
            val splitNum: String = plr.splitNum
            val fileType: String = plr.fileType
            val last = lib!!.getLastReadInfo(bookNum, splitNum, fileType)
            val time = dateString(Date())
            if (last == null) {
                val read = ReadInfoDTO()
                read.book_num = bookNum
                read.split_num = splitNum
                read.file_type = fileType
                read.content = href.getName()
                read.mark_position = plr.getCurrPos()
                read.mark_time = time
                lib.insertLastReadInfo(read)
            } else {
                last.content = href.getName()
                last.mark_position = plr.getCurrPos()
                last.mark_time = time
                lib.updateLastRead(last)
            }

            val readProgress = findBookmarkProgress(plr)

            saveCurrentBookLastReadTime(lib, selectBook, selectSerial, selectSeries, time, readProgress)
        }

        /**
         * Nothing happens for a null book, a book with no book_num, or service types 3, 4 or 5.
         * Otherwise one job is queued on the management server, with the read-info row id as
         * job_id and the book row id as sub_id. Its insert and scheduled times are both now, and
         * it is marked to run in the foreground and wait for completion.
         */
        fun uploadReadInfo(book: DownloadDTO?, readInfo_id: Long) {
            book?.let {
                if(!isIBook(it) && it.getService_type() != 3
                    && it.getService_type() != 4 && it.getService_type() != 5
                ) {
                    val upload = ManagementDTO()
                    val time = dateString(Date())
                    upload.insert_time = time
                    upload.will_be_time = time
                    upload.schedule_mode = 0
                    upload.system = 1
                    upload.job_id = readInfo_id
                    upload.sub_id = it.getId()
                    upload.setBackground(false)
                    upload.setCancel_all_job(false)
                    upload.setWait_finished(true)
                    // This goes through getInstance, so a server cleared by closeApplication is
                    // recreated before the job is added.
                    BookPlayer.getInstance().management!!.addManageJob(upload)
                }
            }
        }

        /**
         * The result is a whole-number percentage as text. For example, page index 49 of 200 gives
         * 50 / 200 = 25%, which becomes "25.0". A totalPageCount of 0 gives Infinity, which
         * roundToInt turns into Int.MAX_VALUE.
         */
        private fun findBookmarkProgress(doc: EpubDocument): String {
            val totalPageCount = doc.totalPageCount
            val currentPageCount = doc.totalPageNum + 1
            val current_percentage = ((currentPageCount / totalPageCount.toFloat()) * 100f).roundToInt()

            // The Int is turned back into a Float before concatenation, so the text always ends in
            // ".0".
            return "" + current_percentage.toFloat()
        }

        /**
         * Uses the same arithmetic as the EPUB variant, over the PDF's page count. For example,
         * page index 9 of 40 gives 10 / 40, which becomes "25.0".
         */
        private fun findBookmarkProgress(pdfPlayer: PdfPlayer): String {
            val totalPageCount = pdfPlayer.getPageCount()
            val currentPageCount = pdfPlayer.getPageNum() + 1
            val current_percentage = ((currentPageCount / totalPageCount.toFloat()) * 100f).roundToInt()

            return "" + current_percentage.toFloat()
        }

        /**
         * For example, 90 000 out of 360 000 gives "25.0". A duration of 0 with position 0 gives
         * NaN, and roundToInt then throws IllegalArgumentException, which the SQLException handler
         * in saveLastRead does not catch.
         */
        private fun findBookmarkProgress(audioPlayer: AudioPlayer): String {
            val totalDuration = audioPlayer.getDuration()
            val currentDuration = audioPlayer.getCurrPos()
            val current_percentage = ((currentDuration / totalDuration.toFloat()) * 100f).roundToInt()

            return "" + current_percentage.toFloat()
        }

        /**
         * 사용자가 마지막으로 책을 열어본 시간 정보를 업데이트 한다.
         *
         * @param lib - DATABASE
         * @param selectBook - 선택된 도서
         * @param selectSerial - 선택된 도서가 속해있는 시리즈
         * @param selectSeries - 선택된 도서가 속해있는 묶음
         * @param time - 이 호출시간 (직전에 저장한 마지막으로 읽은 시간)
         */
        private fun saveCurrentBookLastReadTime(lib: MyLibraryManager, selectBook: DownloadDTO?,
                                                selectSerial: SerialSplitDTO?, selectSeries: SeriesDTO?, time: String, read_progress: String) {
            // The book's last_read_time is set in every path. Each ?: moves on when the expression
            // before it is null: a null serial skips to the series branch, and a null series skips
            // to the trailing lambda. That lambda is invoked by the final (). The progress text
            // lands on the serial or series row when one is taken, and on the book itself only in
            // the last branch.
            selectBook?.let { book ->
                book.setLast_read_time(time)

                selectSerial?.let { serial ->
                    serial.last_read_time = time
                    serial.read_progress = "" + read_progress
                    lib.updateSerialLastReadTimeAndReadProgress(serial)
                    lib.updateDownloadLastReadTimeAndReadProgress(book)
                } ?:
                selectSeries?.let { series ->
                    series.setLast_read_time(time)
                    series.setRead_progress("" + read_progress)
                    lib.updateSeriesLastReadTimeAndReadProgress(series)
                    lib.updateDownloadLastReadTimeAndReadProgress(book)
                } ?:
                {
                    // This lambda is created and called at once, so its body only runs when the
                    // chain reaches it.
                    book.setLast_read_time(time)
                    book.setRead_progress("" + read_progress)
                    lib.updateDownloadLastReadTimeAndReadProgress(book)
                }()
            }
        }
        /**
         * A book with a null or empty book_num counts as an iBook. The three overloads apply the
         * same test to their own DTO.
         */
        fun isIBook(dto: DownloadDTO): Boolean {
            return dto.getBook_num().isNullOrEmpty()
        }
        fun isIBook(series: SeriesDTO): Boolean {
            return series.getBook_num().isNullOrEmpty()
        }
        fun isIBook(readInfoDTO: ReadInfoDTO): Boolean {
            return readInfoDTO.book_num.isNullOrEmpty()
        }

        /**
         * For example, FLAG_UPDATE_CURRENT with mutable=false becomes FLAG_UPDATE_CURRENT |
         * FLAG_IMMUTABLE on Android 12 and later, and stays FLAG_UPDATE_CURRENT below that.
         */
        fun getPendingIntentFlag(flag: Int, mutable: Boolean): Int {
            return if (hasAndroid12()) {
                // Apps targeting Android 12 and higher are required to specify an explicit value for FLAG_MUTABLE or FLAG_IMMUTABLE when creating a PendingIntent.
                flag.or(if (mutable) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_IMMUTABLE)
            } else {
                flag
            }
        }

        /**
         * 대표이미지 파일을 리턴한다.
         *
         * @param expire_code 기간만료코드
         * @param file_code 파일코드
         */
        fun getCoverImageFileI(expire_code: String, file_code: String): File {
            // The .jpg is preferred. When it is missing, the .gif path is returned without
            // checking it, so callers may get a File that does not exist.
            var publicFile: File = File("""${BookPlayer.getInstance().appEnvironment!!.defaultBookImgPathI}/$expire_code/$file_code.jpg""")
            if(!publicFile.exists()) {
                publicFile = File("""${BookPlayer.getInstance().appEnvironment!!.defaultBookImgPathI}/$expire_code/$file_code.gif""")
            }
            return publicFile
        }

        /**
         * Uses 24-hour "yyyy-MM-dd HH:mm:ss" in the device's default time zone. Because every
         * field is fixed-width and zero-padded, these strings also sort in time order.
         * SimpleDateFormat keeps mutable state, and this single instance serves every caller of
         * dateString, parseDate and compareDateTime.
         */
        @JvmField var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREAN)
        fun dateString(date: Date): String { return dateFormat.format(date) }

        @Throws(ParseException::class)
        fun parseDate(date: String?): Date { return dateFormat.parse(date!!)!! }

        /**
         * Returns t1.compareTo(t0), so the result is positive when arg1 is later than arg0, and a
         * sort with it puts newer times first. Both empty gives 0. A single null or empty value is
         * replaced by the same fixed Date before comparing.
         */
        @Throws(ParseException::class)
        fun compareDateTime(arg0: String?, arg1: String?): Int {
            if(arg0.isNullOrEmpty() && arg1.isNullOrEmpty()) return 0
            var t0 = if(arg0.isNullOrEmpty()) { Date(99999999999999) } else { dateFormat.parse(arg0) }
            val t1 = if(arg1.isNullOrEmpty()) { Date(99999999999999) } else { dateFormat.parse(arg1) }
            return t1.compareTo(t0)
        }

        /**
         * 회원 정보 - 기기정보
         */
        fun registerMelvetoMemberDeviceInfo() {
            class MelvetoMemberService : UrlGet() {
                fun register() {
                    Thread {
                        try {
                            val preference = BookPlayer.getInstance().preference!!
                            // Hyphens are stripped from the device key, and the model name is
                            // URL-encoded as UTF-8 before being appended.
                            var input = MelvetoURLUtil.appendParameter("https://www.papyrus.example/xml/device_member_input.asp", "device_key", preference.device_key!!.replace("-".toRegex(), ""))
                            input = MelvetoURLUtil.appendParameter(input, "device_name", URLEncoder.encode(Build.MODEL, "utf-8"))
                            input = MelvetoURLUtil.appendParameter(input, "member_num", preference.memberNum)
                            get(input)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }.start()
                }
            }
            MelvetoMemberService().register()
        }

        /**
         * 음성 읽기 - 재생 시간 전송
         */
        fun sendTTSPlayTime(book_num: String?, split_num: String?, file_type: String?) {
            // Sends nothing unless a start time is recorded and more than one second has passed.
            // The elapsed value is in milliseconds, and integer division truncates it to whole
            // seconds, so 65 400 ms is sent as 65. The reset to 0 comes after get, so a failed
            // send keeps the start time and the next call measures from it again.
            class TimeCollector : UrlGet() {
                fun sendInfo() {
                    Thread {
                        try {
                            val startTime = ttsStartTime
                            val sec = System.currentTimeMillis() - startTime
                            if (startTime > 0 && sec > 1000) {
                                val play_time = ((sec / 1000).toDouble()).roundToLong()
                                val preference = getInstance().preference!!
                                var input = MelvetoURLUtil.appendParameter("https://www.papyrus.example/xml/app_tts_input.asp", "book_num", book_num)
                                input = MelvetoURLUtil.appendParameter(input, "split_num", split_num)
                                input = MelvetoURLUtil.appendParameter(input, "file_type", file_type)
                                input = MelvetoURLUtil.appendParameter(input, "device_key", preference.device_key)
                                input = MelvetoURLUtil.appendParameter(input, "play_time", "" + play_time)
                                input = MelvetoURLUtil.appendParameter(input, "speaker", "" + preference.ttsSpk)
                                get(input)
                                ttsStartTime = 0
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }.start()
                }
            }
            TimeCollector().sendInfo()
        }

        /**
         * 정액제 도서 열람 기록
         */
        fun sendViewHistory(book: DownloadDTO?, serial: SerialSplitDTO?) {
            // With a serial, the report carries the book's book_num as serial_num plus the split
            // number. Without one, it carries series_num and book_num. A null book throws at !!
            // inside the try and is only printed.
            class ViewCollector : UrlGet() {
                fun sendInfo() {
                    Thread {
                        try {
                            var input = ""
                            if (serial != null) {
                                input = MelvetoURLUtil.appendParameter("https://www.papyrus.example/xml/view_history_input.asp", "member_num", book!!.getUser_num())
                                input = MelvetoURLUtil.appendParameter(input, "serial_num", book.getBook_num())
                                input = MelvetoURLUtil.appendParameter(input, "split_num", serial.split_num)
                            } else {
                                input = MelvetoURLUtil.appendParameter("https://www.papyrus.example/xml/view_history_input.asp", "member_num", book!!.getUser_num())
                                input = MelvetoURLUtil.appendParameter(input, "series_num", book.getSeries_num())
                                input = MelvetoURLUtil.appendParameter(input, "book_num", book.getBook_num())
                            }
                            get(input)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }.start()
                }
            }
            ViewCollector().sendInfo()
        }

        /**
         * One eighth of the maximum margin, truncated. For example, a 1080 px wide screen gives
         * MAX_MARGIN_WIDTH 86.4 and a step of 10. Before onCreate has set the maximum, the step is
         * 10 on tablets and 5 otherwise.
         */
        fun getLeftRightMarginIncrease(): Int {
            return if(MAX_MARGIN_WIDTH != 0f) (MAX_MARGIN_WIDTH / 8).toInt() else if(isTablet()) 10 else 5
        }

        /**
         * With the same 1080 px width, MAX_MARGIN_HEIGHT is 172.8 and the step is 21.
         */
        fun getTopBottomMarginIncrease(): Int {
            return if(MAX_MARGIN_HEIGHT != 0f) (MAX_MARGIN_HEIGHT / 8).toInt() else if(isTablet()) 10 else 5
        }

        /**
         * One shared toast, so that a new message cancels the previous one instead of queuing
         * behind it.
         */
        private var toast: Toast? = null
        fun showToast(context: Context?, message: String?, term: Int) {
            cancelToast()
            toast = Toast.makeText(context, message, term)
            toast?.let {
                it.show()
            }
        }

        fun cancelToast() {
            toast?.let {
                it.cancel()
            }
        }

        /**
         * Pads the image to a square centred on a new ARGB_8888 bitmap, whose added area is
         * transparent. For example, 300×400 becomes 400×400 drawn at x = 50. For an odd difference
         * such as 301×400, dw is 99 and the left offset is 49, so the extra pixel goes to the
         * right. A new bitmap is returned even for square input.
         */
        fun resizeCoverImg(bitmap: Bitmap): Bitmap {
            val w = bitmap.width
            val h = bitmap.height
            var dw = 0
            var dh = 0
            if(w != h) {
                if (bitmap.width > bitmap.height) { // landscape
                    dh = bitmap.width - bitmap.height
                } else { // portrait
                    dw = bitmap.height - bitmap.width
                }
            }
            val out = Bitmap.createBitmap(bitmap.width + dw, bitmap.height + dh, Bitmap.Config.ARGB_8888)
            Canvas(out).drawBitmap(bitmap, (dw / 2).toFloat(), (dh / 2).toFloat(), Paint(Paint.FILTER_BITMAP_FLAG))
            return out
        }

        /**
         * Position 1 always reads 0%. Values strictly between 0 and 1 become 1, values strictly
         * between 99 and 100 become 99, and anything else is rounded and capped at 100. For
         * example, 3/400 = 0.75 gives 1, 397/400 = 99.25 gives 99, and 150/400 = 37.5 gives 38.
         * With total 0 and curr 0, the result is NaN and roundToInt throws.
         */
        fun amendBookPercentage(curr: Int, total: Int): Float {
            val percentage = (curr.toFloat() / total.toFloat()) * 100f
            return if(curr == 1) 0f
            else if(percentage > 0f && percentage < 1f) 1f
            else if(percentage > 99f && percentage < 100f) 99f
            else min(percentage, 100f).roundToInt().toFloat()
        }

        /**
         * Minute-precision variant in the default time zone.
         */
        @JvmField var newDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREAN)

        /**
         * The English locale keeps day and month names English on any device, and the zone is
         * fixed to GMT. The pattern has no zone suffix.
         */
        @JvmField var GMT_DF = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }

        /**
         * percentage is a transparency level: 0 gives alpha 255 (opaque) and 100 gives alpha 0.
         * For example, 50 with "#FF0000" gives alpha 127.5, truncated to 127, hex "7f", producing
         * "#7fFF0000". colorCode must be six hex digits for parseColor to accept the eight-digit
         * result. A percentage above 100 makes alpha negative, and its hex form is too long for
         * parseColor, which then throws.
         */
        fun setColorAlpha(percentage: Int, colorCode: String): Int {
            val alpha: Double = 255.0 - (percentage.toDouble() / 100) * 255.0
            var newColor = StringBuilder(colorCode.replace("#".toRegex(), ""))
            // A single-digit hex alpha is zero-padded. For example, 97% gives alpha 7.65,
            // truncated to 7, written as "07".
            if (Integer.toHexString(alpha.toInt()).length == 1)
                newColor.insert(0, "#0" + Integer.toHexString(alpha.toInt()))
            else
                newColor.insert(0, "#" + Integer.toHexString(alpha.toInt()))
            return Color.parseColor(newColor.toString())
        }

        /**
         * A leading digit parses the whole string, so "07" gives 7. A leading letter, in either
         * case, gives (letter code − 87) × 10 plus the second character's value, so "a3" gives 10
         * × 10 + 3 = 103 and "z9" gives 359. Any other first character gives -1, and an empty
         * string throws.
         */
        fun stringToIntegerSetSplit(splitNum: String): Int {
            var setSplit = -1
            val code = Character.toLowerCase(splitNum[0]).code

            if(code in 48..57) { // 0 ~ 9
                setSplit = Integer.parseInt(splitNum)
            } else if(code in 97..122) { // a ~ z
                val first = code - 87
                setSplit = first * 10
                setSplit += Character.getNumericValue(splitNum[1])
            }
            return setSplit
        }

        /**
         * This is the reverse mapping. Values below 100 are zero-padded to two digits, so 7 gives
         * "07". Values from 100 up become a letter and a digit, so 103 gives (10 + 87) = 'a' and
         * 3, which is "a3". Values 0 to 359 round-trip through stringToIntegerSetSplit.
         */
        fun integerToStringSetSplit(splitNum: Int): String {
            return if(splitNum < 100) String.format("%02d", splitNum)
                   else String.format("%s%s", (splitNum / 10 + 87).toChar(), splitNum % 10)
        }

        /**
         * True when the service type is neither 3 nor 11 and the file type is "9" or "F". The
         * SeriesDTO overload applies the same test.
         */
        fun isB2CKpcBook(dto: DownloadDTO): Boolean {
            return (dto.getService_type() != 3 && dto.getService_type() != 11)
                    && (dto.getFile_type() == 9.toString() || dto.getFile_type() == "F")
        }

        fun isB2CKpcBook(seriesDTO: SeriesDTO): Boolean {
            return (seriesDTO.getService_type() != 3 && seriesDTO.getService_type() != 11)
                    && (seriesDTO.getFile_type() == 9.toString() || seriesDTO.getFile_type() == "F")
        }

    }

    var appEnvironment: AppEnvironment? = null

    var epubDocument: EpubDocument? = null

    var epub30ViewerActivity: Epub30ViewerActivity? = null

    var pdfPlayer: PdfPlayer? = null

    /** 재생 오디오 */
    @get:Synchronized @set:Synchronized
    var audioPlayer: AudioPlayer? = null

    var ttsPlayer: TTSPlayer? = null

    @Synchronized
    fun closeOpenedAudio() {
        audioPlayer?.let {
            it.close()
            audioPlayer = null
        }
    }

    /**
     * Closes the PDF and the EPUB but leaves audio and TTS running.
     */
    @Synchronized
    fun closeOpenedBook() {
        pdfPlayer?.let {
            it.close()
            pdfPlayer = null
        }

        epubDocument?.let {
            it.close()
            epubDocument = null
        }
    }

    /**
     * Not synchronized, unlike the other close methods. The TTS player is destroyed rather than
     * closed.
     */
    fun closeOpenedTTS() {
        ttsPlayer?.let {
            it.destroy()
            ttsPlayer = null
        }
    }

    /**
     * Only the open EPUB's path is compared with the book's file name. On a match, closeOpenedBook
     * also closes any open PDF, and it runs before the library manager deletes the record. Each of
     * the three delete methods follows this pattern for its own DTO.
     */
    @Synchronized fun deleteBook(book: DownloadDTO) {
        epubDocument?.let {
            if(it.dataPath.equals(book.getFile_name())) closeOpenedBook()
        }
        myLibraryManager!!.deleteBook(book.getId())
    }
    @Synchronized fun deleteSerial(serial: SerialSplitDTO) {
        epubDocument?.let {
            if(it.dataPath.equals(serial.file_name)) closeOpenedBook()
        }
        myLibraryManager!!.deleteSerial(serial.getId())
    }
    @Synchronized fun deleteSeries(series: SeriesDTO) {
        epubDocument?.let {
            if(it.dataPath.equals(series.getFile_name())) closeOpenedBook()
        }
        myLibraryManager!!.deleteSeries(series.getId())
    }
    /**
     * Deletes the file behind the open EPUB without closing the document. Nothing happens when no
     * EPUB is open.
     */
    @Synchronized fun deleteFreeBookFile() {
        epubDocument?.let {
            myLibraryManager!!.deleteBookFileNoLogin(it.dataPath)
        }
    }

    /**
     * 현재 열린 도서 또는 오디오의 마지막 읽은 위치를 저장한다.
     */
    @Synchronized
    fun saveLastRead(book: DownloadDTO?, serial: SerialSplitDTO?, series: SeriesDTO?) {
        // An open EPUB is always saved. Then the PDF is saved if one is open, and otherwise the
        // audio if it has a current track, so one call can save both an EPUB and a PDF or audio.
        // Only SQLException is caught, so a NullPointerException or IllegalArgumentException from
        // the helpers reaches the caller.
        try {
            epubDocument?.let {
                val contentName = it.contentName
                saveLastRead(myLibraryManager, it, contentName, book, serial, series)
            }
            val pdf = pdfPlayer
            if (pdf != null) {
                saveLastRead(myLibraryManager, pdf, book, serial, series)
            } else {
                audioPlayer?.let { player ->
                    val currentContent = player.currentContent
                    if (currentContent != null) {
                        saveLastRead(myLibraryManager, player, currentContent, book, serial, series)
                    }
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * 네트워크 연결 여부를 리턴한다.
     */
    fun isConnectedNetwork(): Boolean {
        // activeNetworkInfo is null when there is no default network, which gives false. A network
        // that is still connecting counts as connected.
        val connMgr = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connMgr.activeNetworkInfo
        return activeNetwork?.isConnectedOrConnecting == true
    }

    /** 도서 라이브러리 매니저 */
    var myLibraryManager: MyLibraryManager? = null
    /** 시스템 환경설정 */
    var preference: Preference? = null
    /** 관리 서버 쓰레드 */
    var management: ManagementServer? = null
    /** Google Play 서비스 가능 여부 */
    var isGooglePlayServiceAvailable = false

    /**
     * Returns the path of the first listed font whose file name equals fontName. When none
     * matches, it returns the path of NanumMyeongjo.ttf in filesDir without checking that the file
     * exists.
     */
    fun getFontFilePath(fontName: String): String {
        val fontList = appEnvironment!!.getFontList(this, 2)
        for (f in fontList) {
            if (f.getFileName() == fontName) {
                return f.getPath()
            }
        }
        return File(filesDir, NANUM_MYEONGJO + ".ttf").absolutePath
    }
    /**
     * The file's existence is not checked here either.
     */
    fun getEpubDefaultFont(): Font {
        val preset = File(filesDir, KOPUB_DOTUM_MEDIUM + ".ttf")
        return Font("KoPub돋움체 Medium", preset.absolutePath)
    }

    /**
     * app is assigned first, so companion helpers and getInstance can be used by anything started
     * later in this method.
     */
    override fun onCreate() {
        super.onCreate()
        app = this
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        SCREEN_SIZE = Point()
        wm.defaultDisplay.getRealSize(SCREEN_SIZE)
        // For a 1080 px wide screen, these give 86.4 and 172.8. Both values come from the width.
        MAX_MARGIN_WIDTH = (SCREEN_SIZE.x * 0.08).toFloat()
        MAX_MARGIN_HEIGHT = (SCREEN_SIZE.x * 0.16).toFloat()
        appEnvironment = AppEnvironment(this)
        myLibraryManager = MyLibraryManager(this)
        preference = Preference(this)
        // BookPlayer here names the companion object, whose monitor getInstance's @Synchronized
        // holds. A worker calling getInstance therefore waits until management is set, instead of
        // building a second server.
        synchronized(BookPlayer) { management = ManagementServer(this, preference!!) }
        //kakao init
        val kakao_app_key = getString(R.string.kakao_app_key)
        // The SDK key is read from string resources.
        KakaoSdk.init(this, kakao_app_key)
        //인증서 등록
        SSLCertificateUtil.registerSSLCertificate(this)
    }

    /**
     * Re-reads the real display size and rotation on each call, so that a rotation since onCreate
     * is reflected. It builds a rect from the cutout insets stored by the last
     * calcDisplayCutoutBound call, reserves the info bar when both the caller and the preference
     * want it, and then applies the user's margins. For example, a 1080×2400 screen with a top
     * inset of 80, no info bar and margins of 40 and 60 gives Rect(0,80,1080,2400), then
     * (40,140,1040,2340).
     */
    fun makeViewRect(ctx: AppCompatActivity, hasAddInfoLayout: Boolean): Rect {
        SCREEN_SIZE = Point()
        ctx.windowManager.defaultDisplay.getRealSize(SCREEN_SIZE)
        MAX_MARGIN_WIDTH = (SCREEN_SIZE.x * 0.08).toFloat()

        // Any rotation value outside the four constants leaves SCREEN_ORIENTATION unchanged.
        when(ctx.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_0 -> {
                SCREEN_ORIENTATION = Surface.ROTATION_0 // Portrait
            }
            Surface.ROTATION_90 -> {
                SCREEN_ORIENTATION = Surface.ROTATION_90 // Landscape
            }
            Surface.ROTATION_180 -> {
                SCREEN_ORIENTATION = Surface.ROTATION_180 // 역방향 Portrait
            }
            Surface.ROTATION_270 -> {
                SCREEN_ORIENTATION = Surface.ROTATION_270 // 역방향 Landscape
            }
        }

        val left = SAFE_INSET_LEFT
        val top = SAFE_INSET_TOP
        var right = SCREEN_SIZE.x - (SAFE_INSET_RIGHT)
        var bottom = SCREEN_SIZE.y - (SAFE_INSET_BOTTOM)
        // The info bar height is given in dp and converted to pixels before being taken off the
        // bottom edge.
        val viewRect = if (hasAddInfoLayout && hasAddInfo()) Rect(left, top, right, bottom - dpToPx(ViewerEnvironment.VIEWER_ADD_INFO_HEIGHT)) else Rect(left, top, right, bottom)

        val leftRightMargin = preference!!.leftRightMargin
        // Rect.inset moves left and right in by the horizontal margin, and top and bottom in by
        // the vertical one. A margin larger than half the size can make the rect inverted.
        viewRect.inset(leftRightMargin, preference!!.topBottomMargin)
        return viewRect
    }

    /**
     * Scales by the display density and truncates. For example, 30 dp at density 2.625 is 78.75,
     * which gives 78 px.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
    }

}
