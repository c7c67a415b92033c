/*
 * Async task that decodes a URL, runs B2CDownService on it off the main thread, and then chooses
 * what to open from the service's book and serial JSON arrays. When a paid item's array converts
 * to a non-empty list, that list goes to DownloadActivity. Otherwise the first viewable item opens
 * in a viewer, and books are preferred over serials. After a non-null result, every path clears
 * the MelvetoApp scripting flag.
 */
package com.melveto.ui

import android.content.Intent
import android.os.AsyncTask
import android.widget.Toast
import com.melveto.bookplayer.BookPlayer
import com.melveto.hyoyeon.job.B2CDownService
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

internal class BookShelfActivityMelvetoAppDownCb1(
    var activity: BookShelfActivity,
    var bc_app: BookShelfActivity.MelvetoApp
) : AsyncTask<String?, Void?, B2CDownService>() {
    /**
     * Any failure, such as a bad encoding or an exception from process(), is reported through
     * errorAndContinue on the worker thread and returns null, so onPostExecute does nothing.
     */
    override fun doInBackground(vararg params: String?): B2CDownService? {
        var b2CDownService: B2CDownService? = null
        try {
            val urlEncode = params[0]
            val url = URLDecoder.decode(urlEncode, "utf-8")
            b2CDownService = B2CDownService(url)
            b2CDownService.process()
            return b2CDownService
        } catch (error: Throwable) {
            error.printStackTrace()
            activity.errorAndContinue(error)
        }
        return null
    }

    override fun onPostExecute(downService: B2CDownService?) {
        if (downService != null) {
            try {
                //본다북을 확인
                var book: JSONObject? = null
                val bookList = downService.bookJSONArray

                var availableBook: JSONObject? = null
                // Only the first element's user_num picks the free or paid path; a missing
                // user_num makes get throw JSONException, which the catch below handles.
                if (bookList != null && bookList.length() != 0) {
                    book = bookList.getJSONObject(0)
                    if ("free" != book["user_num"]) {
                        val books = activity.pubMyLibraryBook2Array(bookList)
                        // A non-empty converted list sends all books to DownloadActivity and
                        // returns early, skipping the serial and viewer steps.
                        if (!books.isEmpty()) {
                            val intent = Intent(activity, DownloadActivity::class.java)
                            intent.putParcelableArrayListExtra("list", books)
                            activity.startActivity(intent)
                            bc_app.scripting=false;
                            return;
                        }
                        // Otherwise the first entry whose view_yn is Y becomes the candidate; for
                        // example, entries with view_yn N, Y, Y pick the second.
                        for (i in 0 until bookList.length()) {
                            val dto = bookList.optJSONObject(i)
                            if (dto.has("view_yn") && "Y" == dto.getString("view_yn")) {
                                availableBook = dto
                                break
                            }
                        }
                    } else {
                        availableBook = book
                    }
                }

                //시리얼 번들을 확인
                val serialJSONArray = downService.serialJSONArray
                var availableSerial: JSONObject? = null
                if (serialJSONArray != null && serialJSONArray.length() != 0) {
                    val serial = serialJSONArray.getJSONObject(0)
                    if ("free" != serial["user_num"]) {
                        val serials = activity.putMyLibrarySerial2Array(serialJSONArray)
                        // Same rule as for books, but the DownloadActivity intent also carries
                        // is_serial set to true.
                        if (serials != null && !serials.isEmpty()) {
                            //다운로드
                            val intent = Intent(activity, DownloadActivity::class.java)
                            intent.putExtra("is_serial", true)
                            intent.putParcelableArrayListExtra("list", serials)
                            activity.startActivity(intent)
                            bc_app.scripting=false;
                            return
                        } else {
                            for (i in 0 until serialJSONArray.length()) {
                                val dto = serialJSONArray.optJSONObject(i)
                                if (dto.has("view_yn") && "Y" == dto.getString("view_yn")) {
                                    availableSerial = dto
                                    break
                                }
                            }

                        }
                    } else {
                        availableSerial = serial
                    }
                }
                // A book candidate always wins; the serial is used only when no book qualified.
                if (availableBook != null) {
                    book = availableBook
                } else {
                    book = availableSerial
                }

                if (null != book) {
                    // The chosen item's own user_num picks the viewer, and free items go to
                    // downloadOpenViewerNologin.
                    if ("free" == book["user_num"]) {
                        activity.downloadOpenViewerNologin(book)
                    } else {
                        activity.downloadOpenViewer(book)
                    }
                } else {
                    // Reached when both arrays were null or empty, or neither had a view_yn Y
                    // entry; the toast says the book is already downloaded.
                    BookPlayer.showToast(
                        activity.applicationContext,
                        "이미 다운로드가 완료된 도서입니다. 내서재 또는 바로보기를 통해 이용 해 주세요.",
                        Toast.LENGTH_SHORT
                    )
                }
            } catch (error: Throwable) {
                // Errors are reported here, and the scripting flag is still reset below.
                error.printStackTrace()
                activity.errorAndContinue(error)
            }
            bc_app.scripting = false
        }
    }
}
