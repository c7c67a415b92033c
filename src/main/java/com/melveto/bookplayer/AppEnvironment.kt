/*
 * Builds the app's storage folder paths and its list of viewer fonts from the Android context, and
 * holds the fixed web addresses, hosts and sizes the app uses. The constructor reads storage once,
 * in order: internal files folder, the shared external root if mounted, then the app's primary and
 * secondary external folders. Folder fields derived from a base stay null when that base is null.
 * getFontList relies on those fields: it lists fonts in the internal files folder, then scans the
 * two external font folders the constructor set up. Nothing here creates folders; it only builds
 * path strings.
 */
package com.melveto.bookplayer

import android.content.Context
import android.os.Environment
import com.melveto.util.PathUtil
import java.io.File
import java.io.FilenameFilter

/**
 * 설정값 보관
 *
 * 프로그램 시작 시 필요한 설정값 및 폴더명 등을 초기화
 */
class AppEnvironment(ctx: Context) {
    /**
     * Set once from the context and never null, so the cover and bookshelf paths fall back to it
     * when no primary external folder is available.
     */
    val internalDataDir: String //환경설정 파일 저장위치(절대경로)

    var external: String? = null //외부메모리 Root 폴더(절대경로)

    var externalMelvetoPath: String? = null //외부 Root폴더에 생성하는 앱 폴더(절대경로)

    var externalFontPath: String? = null //앱 폴더에 생성하는 Fonts 폴더(절대경로)

    /**
     * Primary app-specific external folder from getExternalFilesDir(null); when non-null, it is
     * the base for the cover, bookshelf and second font paths.
     */
    var externalDataDir: String? = null //외부메모리사용, [대표] 파일 저장위치(절대경로)

    /**
     * Holds a folder from getExternalFilesDirs that differs from externalDataDir; stays null when
     * there is no such entry or externalDataDir is null.
     */
    var extSdCardDataDir: String? = null //외부메모리사용, 보조SD카드 저장위치(절대경로)

    var defaultBookImgPath: String? = null //대표 (대체)커버이미지 파일 저장위치(절대경로)

    var defaultBookImgPathI: String? = null //대표 커버이미지 하위 interpark 폴더(절대경로)

    var defaultBookshelfPath: String? = null //도서파일 저장위치(절대경로)

    var defaultBookshelfPathI: String? = null //도서파일 저장위치 하위 interpark 폴더(절대경로)

    /**
     * Set only when externalDataDir is non-null, so it stays null in the internal-storage case and
     * loadExternalFont2 then adds nothing.
     */
    var externalFontPath2: String? = null //외부메모리사용, 대표 파일저장공간/fonts(절대경로)

    /**
     * Derived from extSdCardDataDir; both it and sdCardBookshelfPathI stay null when no secondary
     * folder was found.
     */
    var sdCardBookshelfPath: String? = null //보조 SD카드사용, 도서파일 저장위치(절대경로)

    var sdCardBookshelfPathI: String? = null //보조 SD카드사용, 도서파일 저장위치 하위 interpark 폴더(절대경로)

    /**
     * AppEnvironment 생성자
     *
     * @param ctx 컨텍스트 객체
     */
    init {
        internalDataDir = ctx.getFilesDir().getAbsolutePath()
        // The root folder is read only when the state string equals MEDIA_MOUNTED; any other
        // state, including read-only, leaves external null.
        val extState: String = Environment.getExternalStorageState()
        if (extState == Environment.MEDIA_MOUNTED) {
            external = Environment.getExternalStorageDirectory().absolutePath
        }
        // external is null unless the state is MEDIA_MOUNTED, so externalMelvetoPath and
        // externalFontPath stay null and loadExternalFont skips its scan.
        if (external != null) {
            externalMelvetoPath = "$external/Melveto"
            externalFontPath = "$externalMelvetoPath/fonts"
        }

        //외부 저장장소 지정
        val extDir: File? = ctx.getExternalFilesDir(null)
        // getExternalFilesDir can return null when shared storage is not available, in which case
        // externalDataDir keeps its null default.
        if (extDir != null) {
            externalDataDir = extDir.absolutePath
        }

        //외부 메모리 저장장소 정보 가져오기
        val externalDirs: Array<File?>? = ctx.getExternalFilesDirs(null)
        // Entries of this array may be null for volumes that are not available, so each one is
        // checked before its path is read.
        if (externalDirs != null) {
            for (f: File? in externalDirs) {
                if (f != null) {
                    val path: String = f.absolutePath
                    // Each non-null entry whose path differs from the primary folder overwrites
                    // extSdCardDataDir, so with several secondary volumes the last one in the
                    // array wins. If externalDataDir is null, no entry is taken.
                    if (externalDataDir != null && externalDataDir != path) {
                        extSdCardDataDir = path
                    }
                }
            }
        }

        // The primary external folder is preferred; for example, with externalDataDir "/x/files",
        // defaultBookshelfPath becomes "/x/files/bookshelf" and its subfolder
        // "/x/files/bookshelf/interpark". Without it, the same names hang off the internal folder.
        if (externalDataDir != null) {
            //대표  커버경로
            defaultBookImgPath = "$externalDataDir/bookimg"
            defaultBookImgPathI = "$defaultBookImgPath/interpark"

            //도서파일경로
            defaultBookshelfPath = "$externalDataDir/bookshelf"
            defaultBookshelfPathI = "$defaultBookshelfPath/interpark"

            //대표  폰트경로
            externalFontPath2 = "$externalDataDir/fonts"
        } else {
            //대표  커버경로
            defaultBookImgPath = "$internalDataDir/bookimg"
            defaultBookImgPathI = "$defaultBookImgPath/interpark"

            //도서파일경로
            defaultBookshelfPath = "$internalDataDir/bookshelf"
            defaultBookshelfPathI = "$defaultBookshelfPath/interpark"
        }


        //보조 SD카드 저장장소 지정
        if (extSdCardDataDir != null) {
            // The secondary volume only gets bookshelf paths; no cover or font path is built for
            // it.
            sdCardBookshelfPath = "$extSdCardDataDir/bookshelf"
            sdCardBookshelfPathI = "$sdCardBookshelfPath/interpark"
        }
    }

    /**
     * 뷰어 폰트 목록
     *
     * @return 폰트 목록
     */
    fun getFontList(ctx: Context, version: Int): ArrayList<Font> {
        // Entries are added only for files that exist, in a fixed order: the version 3 entry,
        // built-in fonts from the internal folder, then fonts from the external root's app folder,
        // then from the primary external fonts folder. The list is new on each call, so nothing is
        // cached between calls.
        val list: ArrayList<Font> = ArrayList()

        // Only version 3 adds this entry, labelled from a string resource. It points at the same
        // file as the Medium Dotum entry added below, so that file can show up twice under two
        // labels.
        if (version == 3) {
            val original: File = File(ctx.getFilesDir(), "KoPubDotumMedium.ttf")
            if (original.exists()) list.add(Font(ctx.getString(R.string.original_font), original.absolutePath))
        }

        //기본 폰트
        var f: File = File(ctx.getFilesDir(), "NanumGothic.ttf")
        // Each display label is fixed here; a missing file just drops its entry, and an empty
        // folder yields only what the external scans find.
        if (f.exists()) list.add(Font("나눔고딕", f.absolutePath))
        f = File(ctx.getFilesDir(), "NanumMyeongjo.ttf")
        if (f.exists()) list.add(Font("나눔명조", f.absolutePath))

        //KoPub 돋움체
        f = File(ctx.getFilesDir(), "KoPubDotumMedium.ttf")
        if (f.exists()) list.add(Font("KoPub돋움체 Medium", f.absolutePath))
        f = File(ctx.getFilesDir(), "KoPubDotumBold.ttf")
        // A file name without spaces is checked first, and the spaced name only when that is
        // missing. This way at most one entry per weight is added even if both files exist.
        if (f.exists()) {
            list.add(Font("KoPub돋움체 Bold", f.absolutePath))
        } else {
            f = File(ctx.getFilesDir(), "KoPub Dotum Bold.ttf")
            if (f.exists()) list.add(Font("KoPub돋움체 Bold", f.absolutePath))
        }
        f = File(ctx.getFilesDir(), "KoPubDotumLight.ttf")
        if (f.exists()) {
            list.add(Font("KoPub돋움체 Light", f.absolutePath))
        } else {
            f = File(ctx.getFilesDir(), "KoPub Dotum Light.ttf")
            if (f.exists()) list.add(Font("KoPub돋움체 Light", f.absolutePath))
        }

        //KoPub 바탕체
        f = File(ctx.getFilesDir(), "KoPubBatangMedium.ttf")
        if (f.exists()) {
            list.add(Font("KoPub바탕체 Medium", f.absolutePath))
        } else {
            f = File(ctx.getFilesDir(), "KoPub Batang Medium.ttf")
            if (f.exists()) list.add(Font("KoPub바탕체 Medium", f.absolutePath))
        }
        f = File(ctx.getFilesDir(), "KoPubBatangBold.ttf")
        if (f.exists()) {
            list.add(Font("KoPub바탕체 Bold", f.absolutePath))
        } else {
            f = File(ctx.getFilesDir(), "KoPub Batang Bold.ttf")
            if (f.exists()) list.add(Font("KoPub바탕체 Bold", f.absolutePath))
        }
        f = File(ctx.getFilesDir(), "KoPubBatangLight.ttf")
        if (f.exists()) {
            list.add(Font("KoPub바탕체 Light", f.absolutePath))
        } else {
            f = File(ctx.getFilesDir(), "KoPub Batang Light.ttf")
            if (f.exists()) list.add(Font("KoPub바탕체 Light", f.absolutePath))
        }

        //외부폰트 : external/Melveto/fonts 폴더에 저장된 정보
        loadExternalFont(list)

        //외부폰트(대표) : 대표 저장공간/fonts 폴더에 저장된 정보
        loadExternalFont2(list)

        // Can be empty when no font file exists in any of the folders checked.
        return list
    }

    /**
     * Does nothing when externalFontPath is null, which happens when storage was not mounted at
     * construction. It appends each .ttf or .otf file found there that the list does not already
     * contain.
     */
    private fun loadExternalFont(list: ArrayList<Font>) {
        if (externalFontPath != null) {
            val f: File = File(externalFontPath)
            // File.list returns null when the path is not a readable folder, and it gives names in
            // no guaranteed order.
            val fontList: Array<String>? = f.list(object : FilenameFilter {
                override fun accept(dir: File, filename: String): Boolean {
                    // A name must be longer than the four-character extension. For example,
                    // "A.TTF" passes because its last four characters ".TTF" match
                    // case-insensitively, while a bare ".ttf" is rejected.
                    if (filename.length > 4) {
                        val ext: String = filename.substring(filename.length - 4)
                        if (ext.equals(".ttf", ignoreCase = true) || ext.equals(".otf", ignoreCase = true)) return true
                    }
                    return false
                }
            })
            if (fontList != null) {
                for (s: String in fontList) {
                    // The label comes from PathUtil.fileTitle on the bare file name. The path
                    // joins the folder and name with the platform separator.
                    val file: Font = Font(PathUtil.fileTitle(s), externalFontPath + File.separator + s)
                    // Skips a font that list.contains reports as present, using Font's own
                    // equality; whether a built-in font with the same file matches depends on that
                    // equality.
                    if (!list.contains(file)) list.add(file)
                }
            }
        }
    }

    /**
     * Same filter and append steps as loadExternalFont, but it scans externalFontPath2 and runs
     * only when externalDataDir was set. Its fonts come after the ones from the external root.
     */
    private fun loadExternalFont2(list: ArrayList<Font>) {
        if (externalDataDir != null) {
            if (externalFontPath2 != null) {
                val f: File = File(externalFontPath2)
                val fontList: Array<String>? = f.list(object : FilenameFilter {
                    override fun accept(dir: File, filename: String): Boolean {
                        if (filename.length > 4) {
                            val ext: String = filename.substring(filename.length - 4)
                            if (ext.equals(".ttf", ignoreCase = true) || ext.equals(".otf", ignoreCase = true)) return true
                        }
                        return false
                    }
                })
                if (fontList != null) {
                    for (s: String in fontList) {
                        val file: Font = Font(PathUtil.fileTitle(s), externalFontPath2 + File.separator + s)
                        if (!list.contains(file)) list.add(file)
                    }
                }
            }
        }
    }

    companion object {
        //ACCESS_TERMS_PAGE : 서비스 약관
        const val ACCESS_TERMS_PAGE: String = "https://www.ebookstore.example/book/app/notice_view.asp?num=24007"

        //CS_PAGE : 고객센터
        const val CS_PAGE: String = "https://www.ebookstore.example/mobile/web/customer/my1vs1.asp"

        //PRIVACY_POLICY_PAGE : 개인정보 취급방침
        const val PRIVACY_POLICY_PAGE: String = "https://www.ebookstore.example/book/app/privacy.asp"

        //HELP_PAGE : 도움말
        const val HELP_PAGE: String = "https://www.ebookstore.example/mobile/web/customer/use.asp"

        //INIT_PAGE : 초기 화면
        const val INIT_PAGE: String = "https://www.ebookstore.example/mRoute.asp?site=ebookstore"

        //LOGIN_TO_MELVETO : 로그인 화면
        @JvmField
        val LOGIN_TO_MELVETO: String = "https://www.ebookstore.example/mRoute.asp?page_type=login"

        //REDOWNLOAD_PAGE : 재다운로드 구매목록
        @JvmField
        val REDOWNLOAD_PAGE: String = "https://www.ebookstore.example/mRoute.asp?page_type=download"

        //MYDEVICE_MNG_URL : 내 기기관리
        const val MYDEVICE_MNG_URL: String = "https://www.ebookstore.example/mRoute.asp?page_type=device"

        //NOTI_MAN : 알림 목록
        @JvmField
        val NOTI_MAN: String = "https://www.ebookstore.example/mRoute.asp?page_type=alarm"

        //VERSION_CHECK_PAGE : 업데이트
        @JvmField
        val VERSION_CHECK_PAGE: String = "https://player.ebookstore.example/app/version.asp?flag=ebookstoreShelf"

        //MELVETO_BOOK_INFO : 도서정보 조회
        const val MELVETO_BOOK_INFO: String = "https://www.ebookstore.example/xml/book_view.asp"

        //도서 이미지를 위한 리사이즈 이미지 사이즈(150, 200, 270)
        const val BOOKIMG_URL: String = "https://bookimg.ebookstore.example/150/"
        /**
         * The three cover prefixes differ only in the size folder (150, 200, 270) and end in a
         * slash, so a caller appends the image name directly.
         */
        const val BOOKIMG_URL200: String = "https://bookimg.ebookstore.example/200/"
        const val BOOKIMG_URL270: String = "https://bookimg.ebookstore.example/270/"

        //SERIAL_DETAIL_PAGE : 연재물 상세화면
        const val SERIAL_DETAIL_PAGE: String = "https://www.ebookstore.example/mRoute.asp?site=storyhub&page_type=detail&login=N"

        //SERIAL_REVIEW_PAGE : 연재물 리뷰화면
        const val SERIAL_REVIEW_PAGE: String = "https://www.ebookstore.example/mRoute.asp?site=storyhub&page_type=review"

        //SERIALIMG_URL : 연재물 이미지경로
        const val SERIALIMG_URL: String = "https://serialimg.ebookstore.example/150/"
        /**
         * Same pattern as the cover prefixes: pick the size folder, then append the image name.
         */
        const val SERIALIMG_URL200: String = "https://serialimg.ebookstore.example/200/"
        const val SERIALIMG_URL270: String = "https://serialimg.ebookstore.example/270/"

        //BOOK_DETAIL_PAGE : 상세페이지 화면(도서)
        const val BOOK_DETAIL_PAGE: String = "https://www.ebookstore.example/mRoute.asp?site=ebookstore&page_type=detail&login=N"

        //BOOK_SHARE_DETAIL_PAGE : 상세페이지 화면(공유도서)
        const val BOOK_SHARE_DETAIL_PAGE: String = "https://www.ebookstore.example/book/m/detail.asp"

        //SERIAL_SHARE_DETAIL_PAGE : 상세페이지 화면(공유웹소설)
        const val SERIAL_SHARE_DETAIL_PAGE: String = "https://www.ebookstore.example/novel/m/detail.asp"
        /**
         * Widget defaults and upper bounds; this class does not enforce them, so callers must keep
         * list size at or below 10 and opacity at or below 90.
         */
        const val DEFAULT_WIDGET_LIST_SIZE: Int = 5 //위젯 목록 리스트 개수
        const val MAX_WIDGET_LIST_SIZE: Int = 10 //위젯 목록 리스트 최대 개수
        const val DEFAULT_WIDGET_OPACITY: Int = 35 //기본 위젯 투명도
        const val MAX_WIDGET_OPACITY: Int = 90 //위젯 최대 투명도
        const val DEFAULT_WIDGET_THEME: Int = 1 //기본 위젯 테마

        /**
         * Key of a category cookie; the three values below are the settings that key can hold.
         */
        const val COOKIE_CATEGORY_NAME: String = "last_s" //cookie key name
        const val COOKIE_CATEGORY_INIT: String = "book" //cookie value
        const val COOKIE_CATEGORY_STORYCUBE: String = "novel" //cookie value
        const val COOKIE_CATEGORY_WEBTOON: String = "toon" //cookie value

        //TTS_INFO_INPUT_URL : TTS 보유 스피커 정보 저장 URL
        const val TTS_INFO_INPUT_URL: String = "https://www.ebookstore.example/xml/app_tts_input.asp"

        /**
         * The three certificate addresses below test whether this host starts with "www". Since it
         * does, each one resolves to its first address. Changing this host to one without that
         * prefix switches all three to the second address.
         */
        const val MELVETO_HOST: String = "www.ebookstore.example"

        //TTS_SPK_ARAM_RICHARD_DOWNLOAD_URL(아람, 리처드)
        const val TTS_SPK_ARAM_RICHARD_DOWNLOAD_URL: String = "https://player.ebookstore.example/TTS/aram_richard.zip"
        /**
         * Bare host names without a scheme, in contrast to the page addresses nearby.
         */
        const val B2B_HOST: String = "library.ebookstore.example" // B2B 도서관 호스트
        const val B2B_HOST_HOPE: String = "lib.ebookstore.example" // HOPE 도서관 호스트

        //B2B 도서관 페이지
        const val B2BLIBRARY_PAGE: String = "https://library.ebookstore.example/mobile/b2b/library.asp"
        const val B2BLIBRARY_LIST_PAGE: String = "https://library.ebookstore.example/mobile/b2b/library_list.asp"

        //B2B 도서관 대출 경로
        const val B2B_RELEND_PATH: String = "/FxLibrary/mw/index"

        //웹뷰 업로드 이미지 최대 사이즈
        const val WEBVIEW_UPLOAD_IMAGE_SIZE_MAX: Int = 2048

        //도서파일 인증경로
        @JvmField
        val BOOKFILE_CERTIFICATE_PAGE: String = if (MELVETO_HOST.startsWith("www")) "https://kpc.ebookstore.example/kpc/certificate.asp" else "https://dev.ebookstore.example/kpc/certificate.asp"

        //도서파일 인증경로 (I)
        @JvmField
        val BOOKFILE_CERTIFICATE_I_PAGE: String = if (MELVETO_HOST.startsWith("www")) "https://kpc.ebookstore.example/kpc/certificate_interpark.asp" else "https://dev.ebookstore.example/kpc/certificate_interpark.asp"

        //연재물 인증경로
        @JvmField
        val SERIAL_CERTIFICATE_PAGE: String = if (MELVETO_HOST.startsWith("www")) "https://kpc.ebookstore.example/kpc/certificate_serial.asp" else "https://dev.ebookstore.example/kpc/certificate_serial.asp"

        const val MELVETO_NOSTORE_MAIN: String = "https://www.ebookstore.example/mRoute.asp"

        // 도서목록(보관) 파일 업로드 및 다운로드
        const val VIEW_HISTORY_UPLOAD_URL: String = "https://www.ebookstore.example/xml/view_history_input.asp" //열람정보 업로드
        const val READINFO_SYNC_QUERY_URL: String = "https://www.ebookstore.example/xml/member_book_file_list.asp" //도서보관 리스트
        const val READINFO_SYNC_DELETE_URL: String = "https://www.ebookstore.example/xml/member_book_file_delete.asp" //도서삭제
        const val READINFO_SYNC_UPLOAD_URL: String = "https://www.ebookstore.example/xml/member_book_file_input.asp" //도서등록

        /**
         * Each download host ends in a slash, so callers append a relative file path without
         * adding another separator.
         */
        const val BPDF_FILE: String = "https://bpdf.ebookstore.example/"
        const val BCB_FILE: String = "https://bcb.ebookstore.example/"
        const val EPB_FILE: String = "https://epb.ebookstore.example/"
        const val BZIP_FILE: String = "https://bzip.ebookstore.example/"
        const val SERIAL_FILE: String = "https://serial.ebookstore.example/"
        const val AUD_FILE: String = "https://aud.ebookstore.example/"
        const val KPUB_FILE: String = "https://kpc.ebookstore.example/"
        const val KPDF_FILE: String = "https://mkpc.ebookstore.example/"

        /**
         * A length limit for book titles; the code here does not apply it.
         */
        const val LOCK_BOOK_TITLE_LENGTH: Int = 3
        /**
         * Name of the preferences store used for widget settings; readers and writers must use the
         * same name to share values.
         */
        const val WIDGET_PREFERENCE_NAME: String = "WidgetConfig"

        @JvmField
        val NOTICE_URL: String = "https://notice.ebookstore.example/notice.xml" //공지사항 URL
        /**
         * Each width and height pair keeps a 9:16 ratio, for example 360 x 640 and 1080 x 1920.
         */
        const val AUDIO_IMG_SIZE_WIDTH: Int = 360 //오디오북 이미지 360 x 640
        const val AUDIO_IMG_SIZE_HEIGHT: Int = 640 //오디오북 이미지 360 x 640
        const val AUDIO_IMG_SIZE_WIDTH_HD: Int = 720 //오디오북 이미지 720 x 1280
        const val AUDIO_IMG_SIZE_HEIGHT_HD: Int = 1280 //오디오북 이미지 720 x 1280
        const val AUDIO_IMG_SIZE_WIDTH_FHD: Int = 1080 //오디오북 이미지 1080 x 1920
        const val AUDIO_IMG_SIZE_HEIGHT_FHD: Int = 1920 //오디오북 이미지 1080 x 1920

        //event url
        @JvmField
        val FREE_GIFT_URL: String = "https://www.ebookstore.example/mRoute.asp?page_type=freegift"
        const val FREEGIFT_NEW_DATE: String = "https://www.ebookstore.example/xml/freegift_new_date.asp"

        //MELVETO_FREE_SAMPLE : 무료샘플 데이터
        @JvmField
        val MELVETO_FREE_SAMPLE: String = "https://www.ebookstore.example/xml/xml_auto_free_list.asp"
        /**
         * Holds the same address as MELVETO_FREE_SAMPLE. The two are separate fields, so changing
         * one leaves the other as is.
         */
        @JvmField
        val MELVETO_INIT_SAMPLE: String = "https://www.ebookstore.example/xml/xml_auto_free_list.asp"

        const val STORYCUBE_PAGE: String = "https://www.ebookstore.example/mRoute.asp?site=storyhub"
        const val WEBTOON_PAGE: String = "https://www.ebookstore.example/mRoute.asp?site=webtoon"
        const val TTS_SPK_ARAM_DOWNLOAD_URL: String = "https://player.ebookstore.example/TTS/aram_ko_kr.zip"
        const val TTS_SPK_RICHARD_DOWNLOAD_URL: String = "https://player.ebookstore.example/TTS/richard_en_usV2.zip" // TTS richard 음성 zip Download URL
        const val GCM_DEVICE_REGISTER_URL: String = "https://www.ebookstore.example/xml/device_input.asp"
        const val MEMBER_DEVICE_INPUT_URL: String = "https://www.ebookstore.example/xml/device_member_input.asp"
        /**
         * The only address here that uses plain http instead of https.
         */
        const val PMS_DEVICE_REGISTER_URL: String = "http://pms.ebookstore.example/device/insert.php"

        /**
         * Two addresses for the same zip name on different hosts.
         */
        const val KOPUB_FONT_DOWNLOAD_URL: String = "https://up.ebookstore.example/ebookstore/file/KOPUB_TTF_FONTS.zip"
        const val KOPUB_FONT_DOWNLOAD_URL2: String = "https://player.ebookstore.example/fonts/KOPUB_TTF_FONTS.zip"

        //PRELISTEN_INFO_URL : 본문듣기 정보
        const val PRELISTEN_INFO_URL: String = "https://www.ebookstore.example/xml/prelisten_url_check.asp"

        //PREVIEW_INFO_URL : 미리보기 정보
        const val PREVIEW_INFO_URL: String = "https://www.ebookstore.example/xml/b2b_preview_check.asp"
        /**
         * Ends with an open "book_num=" parameter, so the book number must be appended directly.
         */
        const val PREVIEW_PAGE: String = "https://pre.ebookstore.example/epub.php?book_num="
        const val REVIEW_PAGE: String = "https://www.ebookstore.example/mRoute.asp?site=ebookstore&page_type=review"

        const val FILE_TYPE_URL: String = "https://kpc.ebookstore.example/kpc/order_book_check.asp" //파일종류 조회
        const val ALAM_CHECK_URL: String = "https://www.ebookstore.example/xml/alarm_new_check.asp" // 읽지않은 알림 체크

        //주문관련
        const val ORDER_INFO_URL: String = "https://www.ebookstore.example/xml/b2c_order_book_file_list.asp?os=android" // 주문 도서 파일 목록
        /**
         * These order addresses already carry "?os=android", so any further parameter must be
         * joined with "&", not "?".
         */
        const val ORDER_COUPON_LIST: String = "https://www.ebookstore.example/xml/member_coupon_list.asp?os=android" //쿠폰 목록
        const val ORDER_CART_URL: String = "https://www.ebookstore.example/xml/b2c_order_cart.asp?os=android" //장바구니 목록
        const val ORDER_COUPON_DISCOUNT_URL: String = "https://www.ebookstore.example/xml/coupon_discount.asp?os=android" //쿠폰 적용
        const val ORDER_FREETICKET_URL: String = "https://www.ebookstore.example/xml/b2c_order_freeticket.asp?os=android" // 무료이용권 사용
        const val ORDER_PROCESS_URL: String = "https://www.ebookstore.example/xml/b2c_order_process.asp?os=android" //주문처리
        const val ORDER_NEXT_URL: String = "https://www.ebookstore.example/xml/b2c_order_next.asp?os=android" //주문처리 - 다음 단계
        /**
         * Unlike the order addresses above, this one has no query string.
         */
        const val ORDER_VALIDATE_PASSWORD_URL: String = "https://www.ebookstore.example/xml/validate_password.asp" //비밀번호 체크

        /**
         * Has no trailing slash, so a sub-path must start with one.
         */
        const val WEBTOON_CONTANTS_URL: String = "https://www.ebookstore.example/mobile/webtoon"
    }
}
