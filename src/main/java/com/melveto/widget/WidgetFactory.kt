/*
 * Supplies the rows of a home-screen collection widget for one widget instance. On each data
 * refresh it gathers downloaded books, serial splits and series entries from MyLibraryManager,
 * sorts them by last-read time with the newest first, and keeps at most the configured number.
 * getViewAt then builds one row per entry: it picks a black or white layout by theme, decodes and
 * scales a cover bitmap, and attaches a fill-in intent whose extras name the entry type and carry
 * its JSON form. onCreate must run first, since it sets the preferences, library manager, widget
 * id and theme that later calls read. getCount and getViewAt rely on onDataSetChanged having
 * filled the list.
 */
package com.melveto.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.melveto.bookplayer.AppEnvironment
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO
import java.io.File
import java.util.Collections
import org.json.JSONException

@Suppress("DEPRECATION")
class WidgetFactory(private val context: Context, widgetIntent: Intent) : RemoteViewsService.RemoteViewsFactory {

    private lateinit var pref: SharedPreferences
    private lateinit var myLibraryManager: MyLibraryManager
    /**
     * Stays null until the first onDataSetChanged; getCount and getViewAt dereference it with !!,
     * so both assume a refresh has already run.
     */
    private var widgetBookList: MutableList<Any>? = null
    private val widgetIntent: Intent
    private var widgetId = 0
    private var widgetTheme = 0

    /**
     * The same type codes go to both getWidgetBookList and getWidgetLockCoverList, so both queries
     * filter on one set.
     */
    private val coverType = intArrayOf(2, 8, 9, 11)

    init {
        this.widgetIntent = widgetIntent
    }

    override fun onCreate() {
        pref = context.getSharedPreferences(AppEnvironment.WIDGET_PREFERENCE_NAME, Context.MODE_PRIVATE)
        myLibraryManager = BookPlayer.getInstance().myLibraryManager!!
        // Becomes -1 when the intent carries no widget id, and the list-size key is then built
        // from -1.
        widgetId = widgetIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
        // The theme comes from the extra put by WidgetProvider.updateWidgetListView, not from
        // preferences, so it is fixed for the life of this factory.
        widgetTheme = widgetIntent.getIntExtra("widgetTheme", AppEnvironment.DEFAULT_WIDGET_THEME)
    }

    override fun onDestroy() {

    }

    override fun onDataSetChanged() {
        // The key is per widget: widget 7 reads "widgetListSize:7", and the default applies until
        // the config screen stores a value.
        val listSize = pref.getInt("widgetListSize:" + widgetId, AppEnvironment.DEFAULT_WIDGET_LIST_SIZE)
        loadWidgetBookList(listSize) // 리스트 새로고침 및 설정변경
    }

    override fun getCount(): Int {
        return widgetBookList!!.size
    }

    override fun getViewAt(position: Int): RemoteViews? {
        var widgetItem: RemoteViews? = null
        try {
            // Theme 2 gets the white row layout; theme 1 and any other value get the black one.
            when (widgetTheme) {
                1 -> {
                    widgetItem = RemoteViews(context.packageName, R.layout.widget_item_black)
                }

                2 -> {
                    widgetItem = RemoteViews(context.packageName, R.layout.widget_item_white)
                }

                else -> {
                    widgetItem = RemoteViews(context.packageName, R.layout.widget_item_black)
                }
            }
            // Position indexes the trimmed sublist, so it stays below getCount.
            val dto = widgetBookList!![position]
            var bookCover: Bitmap? = null
            var title: String? = null
            var author: String? = null
            var progress: String? = null
            val shortcutIntent = Intent()
            // Downloaded books are tagged shortcutTarget 1 and carry book number, expire code and
            // the JSON built by makeDownloadDTO2JsonShortcut.
            if (dto is DownloadDTO) {
                val book_num = dto.book_num
                val expire_code = dto.expire_code
                val file_code = dto.file_code
                bookCover = createWidgetBookIcon(
                    context,
                    book_num,
                    expire_code,
                    file_code
                )
                title = dto.title
                // 미리보기(service_type 4) 콘텐츠는 제목 앞에 표시를 붙임
                if (title != null && dto.service_type == 4) {
                    title = context.getString(R.string.widget_item_preview) + title
                }
                author = dto.author
                progress = dto.read_progress

                shortcutIntent.putExtra("shortcutTarget", 1)
                shortcutIntent.putExtra("shortcutBookNum", book_num)
                shortcutIntent.putExtra("shortcutExpireCode", dto.expire_code)
                shortcutIntent.putExtra(
                    "shortcutBookObject",
                    myLibraryManager.makeDownloadDTO2JsonShortcut(dto).toString()
                )
                setWidgetItemInfo(widgetItem, bookCover, title, author, progress, shortcutIntent)
            } else if (dto is SerialSplitDTO) {
                // A serial split is looked up by its download_id to get the book number and
                // author; the cover comes from the default image path because no expire code is
                // passed.
                val book = myLibraryManager.getBook(dto.download_id)
                val book_num = book!!.book_num
                bookCover = createWidgetBookIcon(
                    context,
                    book_num,
                    null,
                    null
                )
                title = dto.name
                author = book.author
                progress = dto.read_progress

                shortcutIntent.putExtra("shortcutTarget", 2)
                shortcutIntent.putExtra("shortcutBookNum", book_num)
                shortcutIntent.putExtra(
                    "shortcutBookObject",
                    myLibraryManager.makeSerialSplit2JsonShortcut(dto).toString()
                )
                setWidgetItemInfo(widgetItem, bookCover, title, author, progress, shortcutIntent)
            } else if (dto is SeriesDTO) {
                // Here the parent book is fetched only to read series_num for the shortcut extras.
                val book = myLibraryManager.getBook(dto.download_id)
                val book_num = dto.book_num
                val expire_code = dto.expire_code
                val file_code = dto.file_code
                bookCover = createWidgetBookIcon(
                    context,
                    book_num,
                    expire_code,
                    file_code
                )
                title = dto.split_name
                // The split name is preferred, and the title is used only when it is null or
                // empty, prefixed with the preview label for service_type 4.
                if (title == null || title.isEmpty()) {
                    title = dto.title
                    if (dto.title != null && dto.service_type == 4) {
                        title = context.getString(R.string.widget_item_preview) + dto.title
                    }
                }
                author = dto.author
                progress = dto.read_progress

                shortcutIntent.putExtra("shortcutTarget", 3)
                shortcutIntent.putExtra("shortcutBookNum", book_num)
                shortcutIntent.putExtra("shortcutSeriesNum", book!!.series_num)
                shortcutIntent.putExtra("shortcutExpireCode", dto.expire_code)
                shortcutIntent.putExtra(
                    "shortcutBookObject",
                    myLibraryManager.makeSeriesDTO2JsonShortcut(dto).toString()
                )
                setWidgetItemInfo(widgetItem, bookCover, title, author, progress, shortcutIntent)
            } else {
                title = ""
                author = ""
                progress = ""
                setWidgetItemInfo(widgetItem, bookCover, title, author, progress, shortcutIntent)
            }
        } catch (e: JSONException) {
            // A JSONException from any of the shortcut JSON builders gives back null in place of a
            // row.
            return null
        }
        return widgetItem
    }

    override fun getLoadingView(): RemoteViews? {
        // Null tells the host to show its default loading view.
        return null
    }

    override fun getViewTypeCount(): Int {
        // Every row uses one layout, because the theme never changes after onCreate.
        return 1
    }

    override fun getItemId(position: Int): Long {
        // Row ids are just positions, so an entry's id changes when re-sorting moves it.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    private fun loadWidgetBookList(listSize: Int) {
        var listSize = listSize
        // Empties the previous list before the new sublist replaces it.
        if (widgetBookList != null) widgetBookList!!.clear()

        val bookList: MutableList<Any> = ArrayList()

        // 사용가능한 보관함 전권완독 콘텐츠 리스트 불러오기
        val usableBookList = myLibraryManager.getWidgetBookList(coverType)

        //로킹된 표지 리스트 얻어오기
        val lockCoverList = myLibraryManager.getWidgetLockCoverList(coverType)

        // 시리얼 & 회차 정보 가져오기
        val serialSplitList = myLibraryManager.getWidgetSerialList(lockCoverList)
        val seriesList = myLibraryManager.getWidgetSeriesList(lockCoverList)
        // Collections.sort is stable, so entries with equal read times keep this order: downloads,
        // then serial splits, then series.
        if (usableBookList != null) bookList.addAll(usableBookList)
        if (serialSplitList != null) bookList.addAll(serialSplitList)
        if (seriesList != null) bookList.addAll(seriesList)

        // 최신 순대로 정렬
        val comparator = DescendingLastReadTime()
        // After sorting, listSize is clamped to the list length so subList cannot go out of range.
        // For example, a setting of 10 with 6 entries keeps all 6.
        Collections.sort(bookList, comparator)

        // 설정한 몇개의 리스트 출력할지 값을 체크하고 미만일 경우 그 외 공백 나머지는 출력하지 않음
        if (listSize > bookList.size) listSize = bookList.size

        // 결과 리스트 알맞게 만들어줌.
        widgetBookList = bookList.subList(0, listSize)
    }

    /**
     * Sorts newest first by comparing last_read_time strings in reverse. A null time or an unknown
     * type becomes "", which sorts after every non-empty time. Because the comparison is on
     * strings, it matches time order only while all times share one fixed format.
     */
    private inner class DescendingLastReadTime : Comparator<Any> {
        override fun compare(object1: Any?, object2: Any?): Int {
            var date1: String? = null
            if (object1 is DownloadDTO) date1 = object1.last_read_time
            else if (object1 is SerialSplitDTO) date1 = object1.last_read_time
            else if (object1 is SeriesDTO) date1 = object1.last_read_time
            if (date1 == null) date1 = ""
            var date2: String? = null
            if (object2 is DownloadDTO) date2 = object2.last_read_time
            else if (object2 is SerialSplitDTO) date2 = object2.last_read_time
            else if (object2 is SeriesDTO) date2 = object2.last_read_time
            if (date2 == null) date2 = ""
            return date2.compareTo(date1)
        }
    }

    private fun setWidgetItemInfo(
        remoteView: RemoteViews,
        iconBitmap: Bitmap?,
        title: String?,
        author: String?,
        progress: String?,
        itemIntent: Intent?
    ) {
        // Progress is parsed as a float and truncated. For example, "42.7" becomes 42, which fills
        // the 0–100 bar and shows as "42%".
        val progressVal = progress!!.toFloat().toInt()

        remoteView.setImageViewBitmap(R.id.widget_item_thumbnail, iconBitmap)
        remoteView.setTextViewText(R.id.widget_item_title, title)
        remoteView.setTextViewText(R.id.widget_item_author, author)
        remoteView.setProgressBar(R.id.widget_item_progress, 100, progressVal, false)
        remoteView.setTextViewText(R.id.widget_item_progress_text, "$progressVal%")
        // This fill-in intent is merged into the template that WidgetProvider set on widget_list,
        // so a tap opens ExtraShortcutActivity with these extras.
        remoteView.setOnClickFillInIntent(R.id.widget_item_frame, itemIntent)
    }

    private fun createWidgetBookIcon(
        context: Context,
        book_num: String?,
        expire_code: String?,
        file_code: String?
    ): Bitmap {
        var iconFile: File? = null

        // With no expire code, the cover is read from defaultBookImgPath/<book_num>.jpg. Otherwise
        // BookPlayer.getCoverImageFileI resolves it from the expire and file codes.
        if (expire_code == null || expire_code.isEmpty()) {
            val appEnv = BookPlayer.getInstance().appEnvironment!!
            iconFile = File(appEnv.defaultBookImgPath + "/" + book_num + ".jpg")
        } else {
            iconFile = BookPlayer.getCoverImageFileI(expire_code, file_code!!)
        }

        // 책 이미지 설정. 표지 파일이 없으면 테마별 기본 이미지 사용
        var bookCover: Bitmap
        // decodeFile returns null for an unreadable image, so a missing file and a corrupt file
        // take the same fallback.
        val decodedCover: Bitmap? =
            if (iconFile != null && iconFile.exists()) BitmapFactory.decodeFile(iconFile.absolutePath) else null
        if (decodedCover != null) {
            bookCover = decodedCover
        } else {
            // If no cover file exists or it cannot be decoded, the theme's bundled thumbnail is
            // used, and unknown themes use theme 1's.
            when (widgetTheme) {
                1 -> bookCover = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.widget_preview_thumbnail1
                )

                2 -> bookCover = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.widget_preview_thumbnail2
                )

                else -> bookCover = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.widget_preview_thumbnail1
                )
            }
        }

        // The cover is scaled to a square of the platform app-icon size in pixels, without keeping
        // its aspect ratio.
        val appIconSize = context.resources.getDimension(android.R.dimen.app_icon_size).toInt()
        bookCover = Bitmap.createScaledBitmap(bookCover, appIconSize, appIconSize, true)
        return bookCover
    }
}
