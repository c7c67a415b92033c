/*
 * Keeps the app's user and device settings in memory. Each setting is loaded from the private
 * SharedPreferences file named MainActivity when an instance is built, and written back to that
 * file only when asked. The init block reads every key with its own default; some defaults depend
 * on whether BookPlayer reports a tablet, and a legacy top-bottom flag is folded into
 * pageDirection. Callers change the properties directly and must then call save, or ttsSave for
 * the timer and text-to-speech values, because no setter writes to storage. Four setters react to
 * changes by calling RegisterPmsDevice or RegisterGcmDevice with this instance, and this can
 * happen during init itself.
 */
package com.melveto.bookplayer

import android.content.Context
import com.melveto.hyoyeon.job.RegisterGcmDevice
import com.melveto.hyoyeon.job.RegisterPmsDevice
import com.melveto.mylibrary.Sort

/**
 * The Context is kept for the life of the object, and save and ttsSave each reopen the same
 * preference file from it, so an instance can be saved any number of times. Two instances hold
 * separate copies in memory, and whichever saves last overwrites the shared keys.
 */
@Suppress("MemberVisibilityCanBePrivate", "INACCESSIBLE_TYPE")
class Preference(private val ctx: Context) {

    /**
     * This has no initializer, so, like the other non-null properties below that lack one, Kotlin
     * requires init to assign it before the object is usable.
     */
    var isEnableRotate: Boolean
    var isChekcedNotificationDialog: Boolean
    /**
     * Read in init with the same default on tablets and phones. When true it makes epubPageView
     * return 2 whatever the two-page setting is.
     */
    var isScrollView: Boolean = false

    var isTwoPageViewPdf: Boolean
    /**
     * fontSize and minLineHeight hold CSS-style text, 13pt and 1.8em by default, and are stored
     * and returned as raw strings with no parsing here.
     */
    var fontSize: String? = null
    var minLineHeight: String? = null
    var fontName: String? = null
    /**
     * The three sort settings are persisted as the int from Sort.code() and rebuilt with
     * Sort.intOf. Code 2 is used when a key is absent; what each code means is defined by Sort.
     */
    var defaultSort: Sort
    var defaultSerialSort: Sort
    var defaultSeriesSort: Sort
    var bookshelfName: String? = null

    var isInstallTTSVoice: Boolean = false
    var isCheckedMainPageSetting: Boolean = false
    /**
     * The declared 0 never survives construction: init replaces it with the stored value, or 1
     * when the key is absent.
     */
    var initMainPage: Int = 0
    var scrapSort: Int = 0

    var centerMargin: Int = 0

    var scrollMargin: Int = 0

    var isUseCssFontFamily: Boolean = false

    /**
     * Stored as its code and rebuilt with NextPageEffect.intOf, falling back to the code of NONE
     * when nothing is stored.
     */
    var nextPageEffect: NextPageEffect
    var isViewBrightControlOnTouch: Boolean = false
    /**
     * Changing this ID re-registers the device by passing this whole settings object to
     * RegisterPmsDevice.register. Assigning the value it already holds stores it but skips
     * registration.
     */
    var b2bmid: String? = null
    set(value) {
        // The backing field starts as null, so the first assignment in init counts as a change
        // unless the stored value is null. Registration then runs while every field loaded later
        // in init still holds its declared default.
        val isB2BIdChanged: Boolean = value != field
        field =value
        if (isB2BIdChanged) {
            RegisterPmsDevice.register(this)
        }
    }
    /**
     * Follows the same compare-then-register rule as b2bmid. Both are loaded in init before the
     * notification flags, so constructing a Preference can call RegisterPmsDevice.register twice
     * before those flags are read.
     */
    var serial_num: String? = null
    set(value) {
        val isSerialNumberChanged: Boolean = value != field
        field =value
        if (isSerialNumberChanged) {
            RegisterPmsDevice.register(this)
        }
    }
    var isMelvetoAutoLogin: Boolean = false
    var isMultidownloadPopupClose: Boolean = false
    var isDownloadFreeBook: Boolean = false
    var topBottomMargin: Int = 0

    var leftRightMargin: Int = 0

    var fixedOrientation: Int = 0

    var isUseOnlyThisTextAlign: Boolean = false

    var textAlign: Int = 0
    var pageDirection: Int = 0
    var pdfPageScale: Int = 0
    var pdfPageFocus: Int = 0

    /**
     * Loaded in init just before the two notification flags. Any register call their setters make
     * during construction therefore already sees the stored value of this flag.
     */
    var isRegisterPmsDevice: Boolean = false
    /**
     * Only a real flip stores the new value and calls RegisterGcmDevice.register. Because the
     * field starts as true, a stored false is the only case that registers during init; a stored
     * true leaves everything unchanged.
     */
    var isReceiveMelvetoNotification: Boolean = true
        set(receiveNotification) {
            if (field != receiveNotification) {
                field = receiveNotification
                // 여기에 등록..
                RegisterGcmDevice.register(this)
            }
        }
    /**
     * Same flip-only rule as the Melveto flag, but this one registers through RegisterPmsDevice.
     * A stored false therefore calls register from init.
     */
    var isReceiveLibraryNotification: Boolean = true
        set(receiveNotification) {
            if (field != receiveNotification) {
                field = receiveNotification
                // 여기에 등록..
                RegisterPmsDevice.register(this)
            }
        }
    var isFixFileType: Boolean = false
    var playOnce: Int = 0
    var isEnableVibration: Boolean = false
    var isAudioViewCoverImage: Boolean
    var isShowSubtitle: Boolean = false
    var isInstalledKopubFonts: Boolean = false
    var isReadinfoMigrationDone: Boolean = false
    var isUseSyncReadInfo: Boolean = false
    var versionInt: Int = 0
    /**
     * The only Long setting, stored with putLong and read with getLong; it defaults to 0.
     */
    var noticeId: Long = 0

    var isUseEpubEmbeddedFont: Boolean = false
    var isFirstPermissionCheck: Boolean = false
    /**
     * Has no backing field of its own: it reads and writes the inverse of ttsReadBracket. Setting
     * it to true stores false in ttsReadBracket, and only ttsReadBracket is ever persisted.
     */
    var isTtsSkipInTextBracket: Boolean
        get() = ttsReadBracket.not()
        set(isTtsSkipInTextBracket) {
            ttsReadBracket = isTtsSkipInTextBracket.not()
        }

    /**
     * Written by ttsSave but not by save. A change made through isTtsSkipInTextBracket is
     * therefore lost on the next load unless ttsSave runs.
     */
    private var ttsReadBracket: Boolean = false
    /**
     * tHour, tMin, ttsSpk, ttsSpeed, isTtsSerieseAutoPlay, isTtsSpkRichadDownload and ttsLang are
     * likewise written only by ttsSave, never by save.
     */
    var tHour: Int = 0
    var tMin: Int = 0
    var ttsSpk: Int = 0
    var ttsSpeed: Int = 0
    var isTtsSerieseAutoPlay: Boolean = false
    var isTtsSpkRichadDownload: Boolean = false
    var ttsLang: Int = 0
    var isCheckedWelcomePage: Boolean = false
    var tSec: Int = 0
    var backgroundColor: Int = 0
    var screenBrightness: Float = 0.toFloat()

    var isListOrThumnail: Int = 0

    var bookFileDownloadLocation: String? = null
    var bookFileDownloadLocationI: String? = null

    var lockBookshelfApp: Boolean = false
    var lockPassword: String? = null
    var downloadPathCheck: Int = 0
    var isScrollViewPdf: Boolean = false
    /**
     * Unlike most string settings here it defaults to null, so readers must handle a missing
     * token.
     */
    var gcmToken: String? = null
    var isInstalledFont: Boolean = false

    var isUseGooglePlaySerivce: Boolean = false
    var loginId: String? = null
    var memberNum: String? = null
    var isMustUseOnlyThisFont: Boolean = false

    var isWakeMode: Boolean = false
    var viewerTheme: Int = 0

    var isPageMoveOnVolumeKey: Boolean = false

    var isReadBookYn: Boolean = false

    var bookshelfTheme: Int = 0
    var freegiftNewDateClicked: String? = null

    var leftComicsPageDirection: Int = 0

    var rightComicsPageDirection: Int = 0

    /**
     * Loaded in init right after b2bmid and serial_num, so it is still null when their setters
     * call register during construction.
     */
    var device_key: String? = null

    var isBookImgMove: Boolean = false

    /**
     * Defaults to ViewerEnvironment.HIGHLIGHT_COLOR_YELLOW when no colour has been stored.
     */
    var highlighterPenColor: Int = 0

    var isAutoBrithness: Boolean = false

    var dontShowB2BDialog: Boolean = false

    var viewerAddInfoLeft: Int = 0

    var viewerAddInfoRight: Int = 0

    /**
     * The six share-image int settings all default to 1 in init and are saved back unchanged by
     * save.
     */
    var shareImagePosition: Int = 0
    var shareImageRatio: Int = 0
    var shareImageFont: Int = 0
    var shareImageFontSize: Int = 0
    var shareImageFontColor: Int = 0
    var shareImageFontAlign: Int = 0
    var shareImageBackgroundUri: String? = null

    /**
     * Derived, never stored, and scroll mode wins. With isScrollView true the result is 2 even if
     * isTwoPageViewOnTabletMode is true. Only isScrollView false with two-page true gives 1, and
     * both false gives 0.
     */
    val epubPageView: Int
        get() = if (isScrollView) {
            2
        } else if (isTwoPageViewOnTabletMode) {
            1
        } else {
            0
        }

    /**
     * Its default depends on BookPlayer.isTablet(): true on tablets and false otherwise, though a
     * stored value wins on either.
     */
    var isTwoPageViewOnTabletMode: Boolean = false

    /**
     * Order matters in this block. The setters with side effects run as each key is read, so
     * whatever they hand to register reflects only the fields assigned above them.
     */
    init {
        // These four are set before the preference file is opened, and reads further down, which
        // use the same values as defaults, then replace them.
        this.isEnableRotate = true
        this.fixedOrientation = 1
        this.isAudioViewCoverImage = true
        this.isUseSyncReadInfo = true

        // Every read and write in this class uses this one file name and mode. Changing either
        // here without matching save and ttsSave would split the settings across two files.
        val sharedPref = ctx.getSharedPreferences(
                "MainActivity", Context.MODE_PRIVATE)
        this.versionInt = sharedPref.getInt("versionInt", 0)
        this.fontSize = sharedPref.getString("fontSize", "13pt")
        this.minLineHeight = sharedPref.getString("minLineHeight", "1.8em")
        this.fontName = sharedPref.getString("fontName", ctx.getString(R.string.original_font))
        this.isMustUseOnlyThisFont = sharedPref.getBoolean("isMustUseOnlyThisFont", false)
        this.backgroundColor = sharedPref.getInt("backgroundColor", -0x1)
        this.screenBrightness = sharedPref.getFloat("screenBrightness", 0.6f)
        // Both branches read the margins with the same defaults: four times the step BookPlayer
        // reports. For example, a step of 5 gives 20.
        if (BookPlayer.isTablet()) {
            this.topBottomMargin = sharedPref.getInt("topBottomMargin", BookPlayer.getTopBottomMarginIncrease() * 4)
            this.leftRightMargin = sharedPref.getInt("leftRightMargin", BookPlayer.getLeftRightMarginIncrease() * 4)
        } else {
            this.topBottomMargin = sharedPref.getInt("topBottomMargin", BookPlayer.getTopBottomMarginIncrease() * 4)
            this.leftRightMargin = sharedPref.getInt("leftRightMargin", BookPlayer.getLeftRightMarginIncrease() * 4)
        }

        //PDF Page Bar
        this.isScrollViewPdf = sharedPref.getBoolean("isScrollViewPdf", false)
        this.isTwoPageViewPdf = sharedPref.getBoolean("isTwoPageViewPdf", true)
        this.nextPageEffect = NextPageEffect.intOf(sharedPref.getInt("nextPageEffect", NextPageEffect.NONE.code))
        this.isViewBrightControlOnTouch = sharedPref.getBoolean("isViewBrightControlOnTouch", true)
        this.isWakeMode = sharedPref.getBoolean("isWakeMode", true)
        this.isPageMoveOnVolumeKey = sharedPref.getBoolean("isPageMoveOnVolumeKey", true)
        this.b2bmid = sharedPref.getString("b2bmid", "")
        this.serial_num = sharedPref.getString("serial_num", "")
        this.device_key = sharedPref.getString("device_key", "")
        this.isMelvetoAutoLogin = sharedPref.getBoolean("isMelvetoAutoLogin", false)
        this.defaultSort = Sort.intOf(sharedPref.getInt("defaultSort", 2))
        this.defaultSerialSort = Sort.intOf(sharedPref.getInt("defaultSerialSort", 2))
        this.defaultSeriesSort = Sort.intOf(sharedPref.getInt("defaultSeriesSort", 2))
        this.bookshelfName = sharedPref.getString("bookshelfName", DEFAULT_BOOKSHELF_NAME)
        this.isMultidownloadPopupClose = sharedPref.getBoolean("isMultidownloadPopupClose", false)
        this.isDownloadFreeBook = sharedPref.getBoolean("isDownloadFreeBook", true)
        this.isBookImgMove = sharedPref.getBoolean("isBookImgMove", false)
        this.isEnableRotate = sharedPref.getBoolean("isEnableRotate", true)
        this.fixedOrientation = sharedPref.getInt("fixedOrientation", 1)
        // Several keys differ from their property names, such as useOnlyThisTextAlign,
        // enableVibration, useSyncReadInfo, readBookYn and useCssFontFamily. save uses the same
        // strings, and renaming a key on only one side makes the stored value unreachable so the
        // default comes back.
        this.isUseOnlyThisTextAlign = sharedPref.getBoolean("useOnlyThisTextAlign", false)
        this.textAlign = sharedPref.getInt("textAlign", 0)
        this.pageDirection = sharedPref.getInt("pageDirection", 0)

        //pdf setting
        this.pdfPageScale = sharedPref.getInt("pdfPageScale", 0)
        this.pdfPageFocus = sharedPref.getInt("pdfPageFocus", 0)

        //notification setting
        this.isRegisterPmsDevice = sharedPref.getBoolean("isRegisterPmsDevice", false)
        this.isReceiveMelvetoNotification = sharedPref.getBoolean("isReceiveMelvetoNotification", true)
        this.isReceiveLibraryNotification = sharedPref.getBoolean("isReceiveLibraryNotification", true)
        this.isChekcedNotificationDialog = sharedPref.getBoolean("isChekcedNotificationDialog", false)

        this.isFixFileType = sharedPref.getBoolean("isFixFileType", false)
        this.playOnce = sharedPref.getInt("playOnce", 0)

        this.isEnableVibration = sharedPref.getBoolean("enableVibration", true)
        this.isAudioViewCoverImage = sharedPref.getBoolean("isAudioViewCoverImage", true)
        this.isShowSubtitle = sharedPref.getBoolean("isShowSubtitle", false)
        this.isInstalledKopubFonts = sharedPref.getBoolean("isInstalledKopubFonts", false)
        //read_info migration
        this.isReadinfoMigrationDone = sharedPref.getBoolean("isReadinfoMigrationDone", false)
        this.isUseSyncReadInfo = sharedPref.getBoolean("useSyncReadInfo", true)
        this.noticeId = sharedPref.getLong("noticeId", 0)
        this.isUseEpubEmbeddedFont = sharedPref.getBoolean("isUseEpubEmbeddedFont", false)

        //tts 세팅
        this.isInstallTTSVoice = sharedPref.getBoolean("isInstallTTSVoice", false)
        this.tHour = sharedPref.getInt("tHour", 0)
        this.tMin = sharedPref.getInt("tMin", 5)
        this.ttsSpk = sharedPref.getInt("ttsSpk", 1)
        // A stored 40 becomes 60, a stored 700 becomes 500, and an absent key gives 100, so
        // ttsSpeed always leaves init within 60..500.
        this.ttsSpeed = Math.max(60, Math.min(500, sharedPref.getInt("ttsSpeed", 100)))
        this.isTtsSerieseAutoPlay = sharedPref.getBoolean("ttsSerieseAutoPlay", true)
        this.isTtsSpkRichadDownload = sharedPref.getBoolean("ttsSpkRichadDownload", false)
        this.ttsLang = sharedPref.getInt("ttsLang", 0)
        this.ttsReadBracket = sharedPref.getBoolean("ttsReadBracket", false)
        this.isCheckedMainPageSetting = sharedPref.getBoolean("isCheckedMainPageSetting", false)
        this.initMainPage = sharedPref.getInt("initMainPage", 1)	//0:전자책보관함, 1:서재선택창
        // legacy top-bottom mode setting is migrated into pageDirection
        val checkedTopBottomMode = sharedPref.getBoolean("isCheckedTopBottomMode", false)
        // Only a stored pageDirection of 0 is overridden: with the old flag true, 0 becomes 2
        // while 1 stays 1. save removes the old key, so this migration applies until the first
        // save, after which pageDirection itself holds the 2.
        if (checkedTopBottomMode== true && pageDirection == 0) {
            pageDirection = 2
        }

        this.gcmToken = sharedPref.getString("gcmToken", null)
        this.isInstalledFont = sharedPref.getBoolean("isInstalledFont", false)
        this.isUseGooglePlaySerivce = sharedPref.getBoolean("useGooglePlaySerivce", true)
        this.isListOrThumnail = sharedPref.getInt("isListOrThumnail", 0)	//0:리스트형, 1:썸네일형


        this.bookFileDownloadLocation = sharedPref.getString("bookFileDownloadLocation", "")
        this.bookFileDownloadLocationI = sharedPref.getString("bookFileDownloadLocationI", "")


        this.lockBookshelfApp = sharedPref.getBoolean("lockBookshelfApp", false)
        this.lockPassword = sharedPref.getString("lockPassword", "0000")

        this.isCheckedWelcomePage = sharedPref.getBoolean("isCheckedWelcomePage", false)

        this.downloadPathCheck = sharedPref.getInt("downloadPathCheck", 0)	//0:내부드라이브, 1:외부드라이브

        this.loginId = sharedPref.getString("loginId", "")
        this.memberNum = sharedPref.getString("memberNum", "")
        this.viewerTheme = sharedPref.getInt("viewerTheme", 1)	//0:옵션없음, 1:흰색배경테마, 2:노란색배경테마, 3:녹색테마, 4:검은색 테마
        isReadBookYn = sharedPref.getBoolean("readBookYn", true)
        this.bookshelfTheme = sharedPref.getInt("bookshelfTheme", 1)
        this.freegiftNewDateClicked = sharedPref.getString("freegiftNewDateClicked", "")
        this.leftComicsPageDirection = sharedPref.getInt("leftComicsPageDirection", 0)
        this.rightComicsPageDirection = sharedPref.getInt("rightComicsPageDirection", 1)
        this.highlighterPenColor = sharedPref.getInt("highlighterPenColor", ViewerEnvironment.HIGHLIGHT_COLOR_YELLOW)
        this.isAutoBrithness = sharedPref.getBoolean("isAutoBrithness", true)
        this.dontShowB2BDialog = sharedPref.getBoolean("dontShowB2BDialog", false)
        this.scrapSort = sharedPref.getInt("scrapSort", 0)
        this.viewerAddInfoLeft = sharedPref.getInt("viewerAddInfoLeft", 1)
        this.viewerAddInfoRight = sharedPref.getInt("viewerAddInfoRight", 2)
        this.shareImagePosition = sharedPref.getInt("shareImagePosition", 1)
        this.shareImageRatio = sharedPref.getInt("shareImageRatio", 1)
        this.shareImageFont = sharedPref.getInt("shareImageFont", 1)
        this.shareImageFontSize = sharedPref.getInt("shareImageFontSize", 1)
        this.shareImageFontColor = sharedPref.getInt("shareImageFontColor", 1)
        this.shareImageFontAlign = sharedPref.getInt("shareImageFontAlign", 1)
        this.shareImageBackgroundUri = sharedPref.getString("shareImageBackgroundUri", "")

        // Only the defaults differ by device type. Tablets start with two-page mode on and a
        // centre margin of eight left-right steps (a step of 5 gives 40); phones start with
        // two-page off and a centre margin of 0.
        if (BookPlayer.isTablet()) {
            this.isScrollView = sharedPref.getBoolean("isScrollView", false)
            this.isTwoPageViewOnTabletMode = sharedPref.getBoolean("isTwoPageViewOnTabletMode", true)
            this.centerMargin = sharedPref.getInt("centerMargin", BookPlayer.getLeftRightMarginIncrease() * 8)
        } else {
            this.isScrollView = sharedPref.getBoolean("isScrollView", false)
            this.isTwoPageViewOnTabletMode = sharedPref.getBoolean("isTwoPageViewOnTabletMode", false)
            this.centerMargin = sharedPref.getInt("centerMargin", 0)
        }
        this.scrollMargin = sharedPref.getInt("scrollMargin", 0)

        this.isUseCssFontFamily = sharedPref.getBoolean("useCssFontFamily", true)

        this.isFirstPermissionCheck = sharedPref.getBoolean("isFirstPermissionCheck", true)
    }

    /**
     * Writes only the timer and TTS keys, including ttsReadBracket, so changes to any other
     * property stay unsaved. apply updates the in-memory preferences at once and writes to disk in
     * the background.
     */
    fun ttsSave() {

        val sharedPref = ctx.getSharedPreferences(
                "MainActivity", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()

        editor.putInt("tHour", this.tHour)
        editor.putInt("tMin", this.tMin)
        editor.putInt("ttsSpk", this.ttsSpk)
        editor.putInt("ttsSpeed", this.ttsSpeed)
        editor.putBoolean("ttsSerieseAutoPlay", this.isTtsSerieseAutoPlay)
        editor.putBoolean("ttsSpkRichadDownload", this.isTtsSpkRichadDownload)
        editor.putInt("ttsLang", this.ttsLang)
        editor.putBoolean("ttsReadBracket", this.ttsReadBracket)

        editor.apply()
    }

    /**
     * Writes back every setting init loads, under the same key, except the timer and TTS values
     * that ttsSave handles. It also drops two obsolete keys in the same edit, and nothing is
     * committed until apply runs at the end.
     */
    fun save() {

        val sharedPref = ctx.getSharedPreferences(
                "MainActivity", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putInt("versionInt", this.versionInt)
        editor.putString("fontSize", this.fontSize)
        editor.putString("minLineHeight", this.minLineHeight)
        editor.putString("fontName", this.fontName)
        editor.putBoolean("isMustUseOnlyThisFont", this.isMustUseOnlyThisFont)
        editor.putInt("backgroundColor", this.backgroundColor)
        editor.putFloat("screenBrightness", this.screenBrightness)
        editor.putInt("topBottomMargin", this.topBottomMargin)
        editor.putInt("leftRightMargin", this.leftRightMargin)

        //PDF Page Bar
        editor.putBoolean("isScrollViewPdf", this.isScrollViewPdf)
        editor.putBoolean("isTwoPageViewPdf", this.isTwoPageViewPdf)
        editor.putInt("nextPageEffect", this.nextPageEffect.code)
        editor.putBoolean("isViewBrightControlOnTouch", this.isViewBrightControlOnTouch)
        editor.putBoolean("isWakeMode", this.isWakeMode)
        editor.putBoolean("isPageMoveOnVolumeKey", this.isPageMoveOnVolumeKey)
        // These strings are written straight from the getters without going through the setters,
        // so saving never triggers device registration.
        editor.putString("b2bmid", this.b2bmid)
        editor.putString("serial_num", this.serial_num)
        editor.putString("device_key", this.device_key)
        editor.putBoolean("isMelvetoAutoLogin", this.isMelvetoAutoLogin)
        editor.putInt("defaultSort", this.defaultSort.code())
        editor.putInt("defaultSerialSort", this.defaultSerialSort.code())
        editor.putInt("defaultSeriesSort", this.defaultSeriesSort.code())
        editor.putString("bookshelfName", this.bookshelfName)
        editor.putBoolean("isMultidownloadPopupClose", this.isMultidownloadPopupClose)
        editor.putBoolean("isDownloadFreeBook", this.isDownloadFreeBook)
        editor.putBoolean("isBookImgMove", this.isBookImgMove)
        editor.putBoolean("isEnableRotate", this.isEnableRotate)
        editor.putInt("fixedOrientation", this.fixedOrientation)
        editor.putBoolean("useOnlyThisTextAlign", this.isUseOnlyThisTextAlign)
        editor.putInt("textAlign", this.textAlign)
        editor.putInt("pageDirection", this.pageDirection)

        //pdf setting
        editor.putInt("pdfPageScale", this.pdfPageScale)
        editor.putInt("pdfPageFocus", this.pdfPageFocus)

        //notification setting
        editor.putBoolean("isRegisterPmsDevice", this.isRegisterPmsDevice)
        editor.putBoolean("isReceiveMelvetoNotification", this.isReceiveMelvetoNotification)
        editor.putBoolean("isReceiveLibraryNotification", this.isReceiveLibraryNotification)
        editor.putBoolean("isChekcedNotificationDialog", this.isChekcedNotificationDialog)

        editor.putBoolean("isFixFileType", this.isFixFileType)
        editor.putInt("playOnce", this.playOnce)

        editor.putBoolean("enableVibration", this.isEnableVibration)
        editor.putBoolean("isAudioViewCoverImage", this.isAudioViewCoverImage)
        editor.putBoolean("isShowSubtitle", this.isShowSubtitle)
        editor.putBoolean("isInstalledKopubFonts", this.isInstalledKopubFonts)
        //read_info migration
        editor.putBoolean("isReadinfoMigrationDone", this.isReadinfoMigrationDone)
        editor.putBoolean("useSyncReadInfo", this.isUseSyncReadInfo)
        editor.putLong("noticeId", this.noticeId)
        editor.putBoolean("isUseEpubEmbeddedFont", this.isUseEpubEmbeddedFont)

        editor.putBoolean("isInstallTTSVoice", this.isInstallTTSVoice)
        editor.putBoolean("isCheckedMainPageSetting", this.isCheckedMainPageSetting)
        editor.putInt("initMainPage", this.initMainPage)
        editor.putInt("isListOrThumnail", this.isListOrThumnail)	//0:리스트형, 1:썸네일형
        editor.putString("bookFileDownloadLocation", this.bookFileDownloadLocation)
        editor.putString("bookFileDownloadLocationI", this.bookFileDownloadLocationI)
        editor.putBoolean("lockBookshelfApp", this.lockBookshelfApp)
        editor.putString("lockPassword", this.lockPassword)
        editor.putBoolean("isCheckedWelcomePage", this.isCheckedWelcomePage)
        editor.putInt("downloadPathCheck", this.downloadPathCheck)	//0:내부드라이브, 1:외부드라이브
        editor.putString("loginId", this.loginId)
        editor.putString("memberNum", this.memberNum)
        editor.putString("gcmToken", this.gcmToken)
        editor.putBoolean("isInstalledFont", this.isInstalledFont) //font assets 을 싫행했는지 플래그.
        editor.putBoolean("useGooglePlaySerivce", this.isUseGooglePlaySerivce)
        editor.putInt("viewerTheme", this.viewerTheme)	//0:옵션없음, 1:흰색배경테마, 2:노란색배경테마, 3:녹색테마, 4:검은색 테마
        // obsolete keys
        editor.remove("pdfNextPageMethod")
        editor.remove("isCheckedTopBottomMode")

        editor.putBoolean("readBookYn", this.isReadBookYn)
        editor.putInt("bookshelfTheme", this.bookshelfTheme)
        editor.putString("freegiftNewDateClicked", this.freegiftNewDateClicked)
        editor.putInt("leftComicsPageDirection", this.leftComicsPageDirection)
        editor.putInt("rightComicsPageDirection", this.rightComicsPageDirection)
        editor.putInt("highlighterPenColor", this.highlighterPenColor)
        editor.putBoolean("isAutoBrithness", this.isAutoBrithness)
        editor.putBoolean("dontShowB2BDialog", this.dontShowB2BDialog)
        editor.putInt("scrapSort", this.scrapSort)

        editor.putInt("viewerAddInfoLeft", this.viewerAddInfoLeft)
        editor.putInt("viewerAddInfoRight", this.viewerAddInfoRight)

        editor.putInt("shareImagePosition", this.shareImagePosition)
        editor.putInt("shareImageRatio", this.shareImageRatio)
        editor.putInt("shareImageFont", this.shareImageFont)
        editor.putInt("shareImageFontSize", this.shareImageFontSize)
        editor.putInt("shareImageFontColor", this.shareImageFontColor)
        editor.putInt("shareImageFontAlign", this.shareImageFontAlign)
        editor.putString("shareImageBackgroundUri", this.shareImageBackgroundUri)

        editor.putBoolean("isScrollView", this.isScrollView)
        editor.putInt("centerMargin", this.centerMargin)
        editor.putInt("scrollMargin", this.scrollMargin)

        editor.putBoolean("useCssFontFamily", this.isUseCssFontFamily)
        editor.putBoolean("isTwoPageViewOnTabletMode", this.isTwoPageViewOnTabletMode)

        editor.putBoolean("isFirstPermissionCheck", this.isFirstPermissionCheck)

        // apply returns without waiting for the disk write and reports no result or error to the
        // caller.
        editor.apply()
    }

    companion object {
        /**
         * Used by init as the bookshelf name when none is stored. Changing it affects only
         * installs without a stored name, since save writes back whatever name was loaded.
         */
        const val DEFAULT_BOOKSHELF_NAME = "기본책장"


    }
}
