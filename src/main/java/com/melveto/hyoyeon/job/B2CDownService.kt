/*
 * Fetches a response with the inherited get, parses it as XML and turns each row element directly
 * under root into a JSONObject of its known attributes. readXmlToJson walks the rows, collects
 * attribute text into per-row locals, and fills the object through makeObject, which applies a
 * per-key default when an attribute is missing. Each object is then appended to serialJSONArray
 * when it has a non-empty serial_num, otherwise to bookJSONArray when it has a non-empty book_num
 * or expire_code, and is otherwise dropped. Callers run process first and then read the two
 * arrays; user_num lives on the instance and is shared across rows.
 */
package com.melveto.hyoyeon.job

import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.telvetro.openoz.xml.XPathReader

import java.io.IOException
import java.net.URLDecoder

import javax.xml.xpath.XPathConstants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Node

/**
 * 응답 XML의 row 노드를 읽어 도서 / 시리얼 JSON 배열로 나눈다.
 */
class B2CDownService (private val cb: String) : UrlGet(){

    /**
     * Set whenever a row has a user_num attribute and never reset, so a row without one gets the
     * value of the last earlier row that had it, or the empty-string default if none did.
     */
    var user_num: String? = null
    /**
     * Both arrays only grow and nothing clears them, so calling process twice appends the second
     * response's rows after the first's.
     */
    val bookJSONArray = JSONArray()
    val serialJSONArray = JSONArray()

    /**
     * Inner class, so each instance also holds a reference to its enclosing B2CDownService.
     */
    inner class Pair(val book: DownloadDTO, val serial: SerialSplitDTO)

    /**
     * Fetch and parse exceptions propagate to the caller; any rows added before a mid-parse
     * failure stay in the arrays.
     */
    @Throws(IOException::class, JSONException::class)
    fun process() {
        val response = get(cb)
        readXmlToJson(response = response)
    }

    /**
     * IOException covers UnsupportedEncodingException, which URLDecoder.decode with a charset name
     * declares; JSONException comes from the JSONObject put and getString calls.
     */
    @Throws(JSONException::class, IOException::class)
    private fun readXmlToJson(response: String) {
        val xmlReader = XPathReader(response)
        // When read returns null, the whole body is skipped and both arrays stay unchanged.
        val rootNode = xmlReader.read("/root", XPathConstants.NODE) as Node?
        if (rootNode != null) { // root 엘리먼트가 존재할때
            // root 엘리먼트의 하위 노드 존재
            val nodeList = rootNode.childNodes

            // 하위 노드의 개수 파악
            val nodeListLength = nodeList.length

            // Only direct children of root are examined: rows nested deeper are ignored, and text
            // or other non-row children are skipped by the name check.
            for (index in 0 until nodeListLength) {
                val node = nodeList.item(index)

                // row 노드만 JSON처리
                if (node != null && "row" == node.nodeName) {
                    // Attributes are read by position, so their order in the element does not
                    // matter; every per-row local below starts as null for each row, so values
                    // never leak between rows, unlike user_num.
                    val attrs = node.attributes
                    // A row with no attributes builds an object made only of defaults, which the
                    // routing below drops.
                    val attrsLength = attrs.length

                    //========================================================
                    // 속성 데이터 초기화
                    //========================================================
                    var order_num: String? = null
                    var book_num: String? = null
                    var serial_num: String? = null
                    var split_num: String? = null
                    var file_type: String? = null
                    var serialcount: String? = null
                    var title: String? = null
                    var author: String? = null
                    var publisher: String? = null
                    var subtitle: String? = null
                    var service_type: String? = null
                    var expire_date: String? = null
                    var isbn: String? = null
                    var fixed_price: String? = null
                    var series_num: String? = null
                    var name: String? = null
                    var view_yn: String? = null
                    var download_yn: String? = null
                    var order_time: String? = null
                    var before_series_num: String? = null
                    var series_title: String? = null

                    var complete_yn: String? = null
                    var cover_book_num: String? = null
                    var reader_type: String? = null
                    var target_page_url: String? = null
                    var series_count: String? = null
                    var order_rental_term: String? = null
                    var set_yn: String? = null

                    var expire_code: String? = null
                    var file_code: String? = null
                    var image_url: String? = null
                    var expire_time: String? = null
                    var file_title: String? = null

                    //========================================================
                    // 속성 데이터 추출
                    //========================================================
                    for (j in 0 until attrsLength) {
                        val attr = attrs.item(j)
                        // Local extension that is true only when the node type is 2, the DOM
                        // attribute node type, and attr's name equals the given name; it is
                        // redefined for each attribute, so it captures the current attr.
                        fun Short.isAttribute(nodeName: String):Boolean = this == 2.toShort() && nodeName == attr.nodeName
                        // The first matching branch wins and each name appears once; names not
                        // listed fall to the empty else and are dropped.
                        when {
                            attr.nodeType.isAttribute("user_num") -> user_num = attr.textContent
                            attr.nodeType.isAttribute("order_num") -> order_num = attr.textContent
                            attr.nodeType.isAttribute("book_num") -> book_num = attr.textContent
                            attr.nodeType.isAttribute("serial_num") -> serial_num = attr.textContent
                            attr.nodeType.isAttribute("split_num") -> split_num = attr.textContent
                            attr.nodeType.isAttribute("file_type") -> file_type = attr.textContent
                            attr.nodeType.isAttribute("serialcount") -> serialcount = attr.textContent
                            attr.nodeType.isAttribute("title") -> title = attr.textContent
                            attr.nodeType.isAttribute("author") -> author = attr.textContent
                            attr.nodeType.isAttribute("publisher") -> publisher = attr.textContent
                            attr.nodeType.isAttribute("subtitle") -> subtitle = attr.textContent
                            attr.nodeType.isAttribute("service_type") -> service_type = attr.textContent
                            attr.nodeType.isAttribute("expire_date") -> expire_date = attr.textContent
                            attr.nodeType.isAttribute("isbn") -> isbn = attr.textContent
                            attr.nodeType.isAttribute("fixed_price") -> fixed_price = attr.textContent
                            attr.nodeType.isAttribute("series_num") -> series_num = attr.textContent
                            attr.nodeType.isAttribute("name") -> name = attr.textContent
                            attr.nodeType.isAttribute("view_yn") -> view_yn = attr.textContent
                            attr.nodeType.isAttribute("download_yn") -> download_yn = attr.textContent
                            attr.nodeType.isAttribute("order_time") -> order_time = attr.textContent
                            attr.nodeType.isAttribute("before_series_num") -> before_series_num = attr.textContent
                            attr.nodeType.isAttribute("series_title") -> series_title = attr.textContent

                            attr.nodeType.isAttribute("complete_yn") -> complete_yn = attr.textContent
                            attr.nodeType.isAttribute("cover_book_num") -> cover_book_num = attr.textContent
                            attr.nodeType.isAttribute("reader_type") -> reader_type = attr.textContent
                            // Only this value is URL-decoded as UTF-8, so %XX escapes become
                            // characters and '+' becomes a space; for example, a%2Fb+c becomes a/b
                            // c. A malformed escape throws IllegalArgumentException, and null or
                            // empty text is stored unchanged.
                            attr.nodeType.isAttribute("target_page_url") -> {
                                val target_page = attr.textContent
                                target_page_url = if (!target_page.isNullOrEmpty()) {
                                    URLDecoder.decode(target_page, "utf-8")
                                } else {
                                    target_page
                                }
                            }
                            attr.nodeType.isAttribute("series_count") -> series_count = attr.textContent
                            attr.nodeType.isAttribute("order_rental_term") -> order_rental_term = attr.textContent
                            attr.nodeType.isAttribute("set_yn") -> set_yn = attr.textContent

                            attr.nodeType.isAttribute("expire_code") -> expire_code = attr.textContent
                            attr.nodeType.isAttribute("file_code") -> file_code = attr.textContent
                            attr.nodeType.isAttribute("image_url") -> image_url = attr.textContent
                            attr.nodeType.isAttribute("expire_time") -> expire_time = attr.textContent
                            attr.nodeType.isAttribute("file_title") -> file_title = attr.textContent
                            else -> {
                            }
                        }//end when
                    }//end for

                    // One fresh object per row; it is stored by reference in at most one array.
                    val jsonObject = JSONObject()

                    // Keys with an empty-string default are always present; keys given a null
                    // default are left out of the object when the attribute is missing.
                    makeObject(jsonObject, JSON_KEY_USER_NUM, user_num, "")
                    makeObject(jsonObject, JSON_KEY_ORDER_NUM, order_num, "")
                    // book_num and serial_num have no default, so their absence can be told apart
                    // from an empty value when routing below.
                    makeObject(jsonObject, JSON_KEY_BOOK_NUM, book_num, null)
                    makeObject(jsonObject, JSON_KEY_SERIAL_NUM, serial_num, null)
                    // When neither number arrived, book_num is written as empty; the key is then
                    // present but still fails the non-empty book check below, so such a row
                    // reaches bookJSONArray only through a non-empty expire_code.
                    if(book_num == null && serial_num == null) jsonObject.put(JSON_KEY_BOOK_NUM, "")
                    makeObject(jsonObject, JSON_KEY_TITLE, title, "")
                    makeObject(jsonObject, JSON_KEY_SUBTITLE, subtitle, "")
                    makeObject(jsonObject, JSON_KEY_SPLIT_NUM, split_num, "")
                    makeObject(jsonObject, JSON_KEY_FILE_TYPE, file_type, "")
                    makeObject(jsonObject, JSON_KEY_SERIALCOUNT, serialcount, "")
                    makeObject(jsonObject, JSON_KEY_NAME, name, "")
                    makeObject(jsonObject, JSON_KEY_AUTHOR, author, "")
                    makeObject(jsonObject, JSON_KEY_PUBLISHER, publisher, "")
                    makeObject(jsonObject, JSON_KEY_SERVICE_TYPE, service_type, "")
                    makeObject(jsonObject, JSON_KEY_EXPIRE_DATE, expire_date, "")
                    makeObject(jsonObject, JSON_KEY_ISBN, isbn, "")
                    makeObject(jsonObject, JSON_KEY_FIXED_PRICE, fixed_price, "")
                    makeObject(jsonObject, JSON_KEY_SERIES_NUM, series_num, "")
                    makeObject(jsonObject, JSON_KEY_VIEW_YN, view_yn, "")
                    makeObject(jsonObject, JSON_KEY_DOWNLOAD_YN, download_yn, "")
                    makeObject(jsonObject, JSON_KEY_ORDER_TIME, order_time, "")
                    makeObject(jsonObject, JSON_KEY_BEFORE_SERIES_NUM, before_series_num, "")
                    makeObject(jsonObject, JSON_KEY_SERIES_TITLE, series_title, "")

                    makeObject(jsonObject, JSON_KEY_COMPLETE_YN, complete_yn, "")
                    makeObject(jsonObject, JSON_KEY_COVER_BOOK_NUM, cover_book_num, "")
                    makeObject(jsonObject, JSON_KEY_READER_TYPE, reader_type, "")
                    // Stores the decoded text from the extraction loop, not the raw attribute.
                    makeObject(jsonObject, JSON_KEY_TARGET_PAGE_URL, target_page_url, "")
                    // These two keys and the five below are omitted, not blanked, when the
                    // attribute is absent.
                    makeObject(jsonObject, JSON_KEY_SERIES_COUNT, series_count, null)
                    makeObject(jsonObject, JSON_KEY_RENTAL_TERM, order_rental_term, null)
                    makeObject(jsonObject, JSON_KEY_SET_YN, set_yn, "")

                    makeObject(jsonObject, JSON_KEY_EXPIRE_CODE, expire_code, null)
                    makeObject(jsonObject, JSON_KEY_FILE_CODE, file_code, null)
                    makeObject(jsonObject, JSON_KEY_IMAGE_URL, image_url, null)
                    makeObject(jsonObject, JSON_KEY_EXPIRE_TIME, expire_time, null)
                    makeObject(jsonObject, JSON_KEY_FILE_TITLE, file_title, null)

                    // Serial takes precedence over book. isNull is true for a missing key, so each
                    // check reads as present and non-empty, and in the else-if && binds tighter
                    // than ||, so either a non-empty book_num or a non-empty expire_code is
                    // enough. Example: serial_num '' with book_num '12' goes to bookJSONArray;
                    // serial_num '7' goes to serialJSONArray whatever book_num holds; a row with
                    // none of the three non-empty is dropped.
                    if (!jsonObject.isNull(JSON_KEY_SERIAL_NUM) && "" != jsonObject.getString(JSON_KEY_SERIAL_NUM)) serialJSONArray.put(jsonObject)
                    else if(!jsonObject.isNull(JSON_KEY_BOOK_NUM) && "" != jsonObject.getString(JSON_KEY_BOOK_NUM) || !jsonObject.isNull(JSON_KEY_EXPIRE_CODE) && "" != jsonObject.getString(JSON_KEY_EXPIRE_CODE)) bookJSONArray.put(jsonObject)
                }
            }//end for
        }//end if
    }//end func

    /**
     * Writes objectVal if it is non-null, else defaultVal if that is non-null, else leaves the key
     * absent; an empty string counts as a value and is written as is.
     */
    @Throws(JSONException::class)
    private fun makeObject(obj: JSONObject, objectName: String, objectVal: String?, defaultVal: String?) {
        if (objectVal != null) {
            obj.put(objectName, objectVal)
        } else if (defaultVal != null) {
            obj.put(objectName, defaultVal)
        }
    }

    /**
     * Each key equals its XML attribute name, so every value keeps the name it had in the
     * response.
     */
    companion object {
        private const val JSON_KEY_USER_NUM = "user_num"                    // 사용자번호
        private const val JSON_KEY_ORDER_NUM = "order_num"                  // 주문번호
        private const val JSON_KEY_BOOK_NUM = "book_num"                    // 도서번호
        private const val JSON_KEY_SERIAL_NUM = "serial_num"                // 시리얼번호
        private const val JSON_KEY_SPLIT_NUM = "split_num"                  // 분할번호
        private const val JSON_KEY_FILE_TYPE = "file_type"                  // 파일타입
        private const val JSON_KEY_SERIALCOUNT = "serialcount"              // 시리얼카운트
        private const val JSON_KEY_TITLE = "title"                          // 타이틀
        private const val JSON_KEY_AUTHOR = "author"                        // 작자
        private const val JSON_KEY_PUBLISHER = "publisher"                  // 출판사
        private const val JSON_KEY_SUBTITLE = "subtitle"                    // 부제목
        private const val JSON_KEY_SERVICE_TYPE = "service_type"            // 서비스타입
        private const val JSON_KEY_EXPIRE_DATE = "expire_date"              // 만료날짜
        private const val JSON_KEY_ISBN = "isbn"                            // isbn바코드
        private const val JSON_KEY_FIXED_PRICE = "fixed_price"              // 가격
        private const val JSON_KEY_SERIES_NUM = "series_num"                // 시리즈번호
        private const val JSON_KEY_NAME = "name"
        private const val JSON_KEY_VIEW_YN = "view_yn"                      // 보기 가능 여부
        private const val JSON_KEY_DOWNLOAD_YN = "download_yn"              // 다운로드 가능 여부
        private const val JSON_KEY_ORDER_TIME = "order_time"                // 오더시간
        private const val JSON_KEY_BEFORE_SERIES_NUM = "before_series_num"
        private const val JSON_KEY_SERIES_TITLE = "series_title"            // 시리즈타이틀

        private const val JSON_KEY_COMPLETE_YN = "complete_yn"
        private const val JSON_KEY_COVER_BOOK_NUM = "cover_book_num"
        private const val JSON_KEY_READER_TYPE = "reader_type"
        private const val JSON_KEY_TARGET_PAGE_URL = "target_page_url"
        private const val JSON_KEY_SERIES_COUNT = "series_count"            // 시리즈 도서 갯수
        private const val JSON_KEY_RENTAL_TERM = "order_rental_term"        // 대출기간
        private const val JSON_KEY_SET_YN = "set_yn"

        private const val JSON_KEY_EXPIRE_CODE = "expire_code"
        private const val JSON_KEY_FILE_CODE = "file_code"
        private const val JSON_KEY_IMAGE_URL = "image_url"
        private const val JSON_KEY_EXPIRE_TIME = "expire_time"
        private const val JSON_KEY_FILE_TITLE = "file_title"
    }
}
