/*
 * Fetches an order's file list through the inherited get and turns the XML response into DTOs.
 * process picks the path: with no serial_num, readBook fills list with one DownloadDTO per row
 * element. With a serial_num, readSerial fills seriallist with one SerialSplitDTO per row, and
 * builds serial, a single series-level DownloadDTO, from the first row. Callers read the results
 * from the public fields after process returns, and which fields get filled depends on the branch
 * taken.
 */
package com.melveto.hyoyeon.job

import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.telvetro.openoz.xml.XPathReader
import org.w3c.dom.Node
import java.io.IOException
import javax.xml.xpath.XPathConstants

class B2CWebService(private val order_num: String, private val serial_num: String?) : UrlGet() {
    /**
     * Filled only by readBook. It stays null until the book path runs, and it becomes an empty
     * list, not null, when the response has no /root node.
     */
    var list: java.util.ArrayList<DownloadDTO>? = null
    /**
     * Built from the first row readSerial sees and never reset afterwards, so a second process
     * call on the same instance keeps the first series values; it stays null if no row element is
     * found.
     */
    var serial: DownloadDTO? = null
    /**
     * Filled only by readSerial, with one entry per row element in document order.
     */
    var seriallist: java.util.ArrayList<SerialSplitDTO>? = null

    @Throws(IOException::class)
    fun process() {
        // Null and empty serial_num both take the book path; any other value, even one made of
        // spaces, adds serial_num to the query and takes the serial path.
        if (serial_num.isNullOrEmpty()) {
            readBook(get("https://www.bookstore.example/xml/b2c_order_book_file_list.asp?os=android&order_num=$order_num"))
        } else {
            readSerial(get("https://www.bookstore.example/xml/b2c_order_book_file_list.asp?os=android&order_num=$order_num&serial_num=$serial_num"))
        }
    }

    /**
     * Rebuilds list on every call. A fixed_price that is present but not an integer throws
     * NumberFormatException out of process. Bad series_count or order_rental_term values are only
     * logged, and the DTO keeps its default.
     */
    private fun readBook(response: String) {
        val xpreader = XPathReader(response)
        val toNode: (String) -> Node? = { xpreader.read(it, XPathConstants.NODE) as Node? }
        list = java.util.ArrayList<DownloadDTO>()
        // Without a /root node the method returns here with list already set to an empty list.
        val root = toNode("/root") ?: return
        val rows = root.childNodes
        for (i in 0 until rows.length) {
            val row = rows.item(i)
            // childNodes also yields text and comment nodes, such as the whitespace between
            // elements, so only elements named row become DTOs.
            if (row == null || row.nodeName != "row") {
                continue
            }
            // Every field starts as null, or 0 for the two flags, on each row, so an attribute
            // missing from a row stays unset rather than carrying over from the previous row.
            var book_num: String? = null
            var expire_date: String? = null
            var file_type: String? = null
            var isbn: String? = null
            var publisher: String? = null
            var title: String? = null
            var author: String? = null
            var name: String? = null
            var subtitle: String? = null
            // This local shadows the constructor's order_num, so the DTO gets the row's own
            // order_num attribute, which can differ from the requested one or be null.
            var order_num: String? = null
            var split_num: String? = null
            var user_num: String? = null
            var service_type: String? = null
            var fixed_price: String? = null
            var reader_type: String? = null
            var series_num: String? = null
            var order_time: String? = null
            var before_series_num: String? = null
            var series_title: String? = null
            var complete_yn = 0
            var series_count: String? = null
            var cover_book_num: String? = null
            var order_rental_term: String? = null
            var set_yn = 0
            var expire_code: String? = null
            var file_code: String? = null
            var image_url: String? = null
            var file_title: String? = null
            var expire_time: String? = null
            val attributes = row.attributes
            for (j in 0 until attributes.length) {
                val att = attributes.item(j)
                // Matching is by exact, case-sensitive attribute name, and attributes not listed
                // below are ignored.
                val validNodeName: (String) -> Boolean = { att.nodeType == Node.ATTRIBUTE_NODE && it == att.nodeName }
                when {
                    validNodeName("user_num") -> user_num = att.textContent     //회원 번호
                    validNodeName("order_num") -> order_num = att.textContent    //주문 번호
                    validNodeName("book_num") -> book_num = att.textContent     //도서 번호..
                    validNodeName("split_num") -> split_num = att.textContent    //분권 번호..
                    validNodeName("file_type") -> file_type = att.textContent    //형식
                    validNodeName("title") -> title = att.textContent       //도서 제목
                    validNodeName("author") -> author = att.textContent      //저자
                    validNodeName("publisher") -> publisher = att.textContent   //출판사
                    validNodeName("subtitle") -> subtitle = att.textContent    //부제
                    validNodeName("service_type") -> service_type = att.textContent //서비스 타입
                    validNodeName("expire_date") -> expire_date = att.textContent  //만료일
                    validNodeName("isbn") -> isbn = att.textContent        //ISBN
                    validNodeName("fixed_price") -> fixed_price = att.textContent //정가
                    validNodeName("series_num") -> series_num = att.textContent   //시리즈번호
                    validNodeName("name") -> name = att.textContent        //분권명
                    validNodeName("reader_type") -> reader_type = att.textContent //단말 설정 값
                    validNodeName("order_time") -> order_time = att.textContent   //구매 시간
                    validNodeName("before_series_num") -> before_series_num = att.textContent //시리즈 번호
                    validNodeName("series_title") -> series_title = att.textContent //시리즈 이름
                    // Only the exact string Y gives 1; y, N, empty or absent all give 0. set_yn
                    // below follows the same rule.
                    validNodeName("complete_yn") -> complete_yn = if (att.textContent == "Y") 1 else 0 //시리즈 완결 여부
                    validNodeName("cover_book_num") -> cover_book_num = att.textContent //대표권 여부
                    validNodeName("series_count") -> series_count = att.textContent //분권 개수
                    validNodeName("order_rental_term") -> order_rental_term = att.textContent //기간제 대여 기간
                    validNodeName("set_yn") -> set_yn = if (att.textContent == "Y") 1 else 0  //시리즈 세트 판매 여부
                    validNodeName("expire_code") -> expire_code = att.textContent //유통사 코드
                    validNodeName("file_code") -> file_code = att.textContent   //파일 코드
                    validNodeName("image_url") -> image_url = att.textContent   //이미지 url
                    validNodeName("file_title") -> file_title = att.textContent  //파일 명
                    validNodeName("expire_time") -> expire_time = att.textContent   //구독정보 만료 시간
                }
            }
            val dto = DownloadDTO()
            dto.author = author    //저자..
            dto.book_num = book_num  //도서번호..
            dto.expire_date = expire_date//구입 후 contains time...
            dto.file_type = file_type  //파일 type..
            // There is no try here, unlike series_count: a fixed_price of 1000 sets 1000, but
            // 1,000 throws NumberFormatException and aborts the whole parse.
            if (!fixed_price.isNullOrEmpty()) {
                dto.fixed_price = fixed_price!!.toInt()//정가..
            }
            dto.isbn = isbn       //ISBN...
            dto.name = name       //이름
            dto.order_num = order_num //주문번호..
            dto.publisher = publisher //출판사..
            dto.series_num = series_num //시리즈 번호..
            // Maps the text code to a number: rental gives 6, rental_10 gives 10, freeticket gives
            // 7, and anything else, including a missing attribute, gives 1.
            dto.service_type = when (service_type) {
                "rental" -> 6         //구독권..
                "rental_10" -> 10     //날개 구독
                "freeticket" -> 7     //대여 소장권
                else -> 1
            }                       //1 구입 2 시리즈.. 6 : rental 7 : freeticket 10 : rental wing..
            dto.split_num = split_num  //분권번호..
            dto.subtitle = subtitle   //부제..
            dto.title = title      //이름..
            dto.user_num = user_num   //회원번호..
            dto.reader_type = reader_type //사용자 설정값..(왜?)
            dto.order_time = order_time
            dto.before_series_num = before_series_num
            dto.series_title = series_title
            dto.isComplete_yn = complete_yn         //0 미완 1 완결
            dto.cover_book_num = cover_book_num    //대표권유무..
            if (!series_count.isNullOrEmpty()) {
                // A value like 12a is printed as a stack trace and skipped, so series_count keeps
                // whatever DownloadDTO starts with.
                try {
                    dto.series_count = series_count!!.toInt()
                } catch (ex: NumberFormatException) {
                    ex.printStackTrace()
                }
            }
            if (!order_rental_term.isNullOrEmpty()) {
                try {
                    dto.order_rental_term = order_rental_term!!.toInt()
                } catch (ex: NumberFormatException) {
                    ex.printStackTrace()
                }
            }
            dto.isSet_yn = set_yn
            dto.expire_code = expire_code
            dto.file_code = file_code
            dto.image_url = image_url
            dto.file_title = file_title
            dto.expire_time = expire_time
            list?.add(dto)
        }
    }

    /**
     * Walks the rows the same way readBook does but reads a smaller set of attributes. It rebuilds
     * seriallist on every call but leaves serial untouched once it is set.
     */
    private fun readSerial(response: String) {
        val xpreader = XPathReader(response)
        val toNode: (String) -> Node? = { xpreader.read(it, XPathConstants.NODE) as Node? }
        seriallist = java.util.ArrayList<SerialSplitDTO>()
        // With no /root node this returns with seriallist empty and serial unchanged, so serial
        // can still be null.
        val root = toNode("/root") ?: return
        val rows = root.childNodes
        for (i in 0 until rows.length) {
            val row = rows.item(i)
            if (row == null || row.nodeName != "row") {
                continue
            }
            var file_type: String? = null
            var isbn: String? = null
            var publisher: String? = null
            var title: String? = null
            var author: String? = null
            var name: String? = null
            var order_num: String? = null
            var split_num: String? = null
            var user_num: String? = null
            var fixed_price: String? = null
            var serial_num: String? = null
            var view_yn: String? = null
            var order_time: String? = null
            var order_rental_term: String? = null
            var serialcount: String? = null
            val attributes = row.attributes
            for (j in 0 until attributes.length) {
                val att = attributes.item(j)
                val validNodeName: (String) -> Boolean = { att.nodeType == Node.ATTRIBUTE_NODE && it == att.nodeName }
                when {
                    validNodeName("user_num") -> user_num = att.textContent    //회원 번호
                    validNodeName("order_num") -> order_num = att.textContent   //주문 번호
                    validNodeName("serial_num") -> serial_num = att.textContent  //도서 번호..
                    validNodeName("split_num") -> split_num = att.textContent   //분권 번호..
                    validNodeName("file_type") -> file_type = att.textContent   //형식
                    validNodeName("title") -> title = att.textContent      //도서 제목
                    validNodeName("author") -> author = att.textContent     //저자
                    validNodeName("publisher") -> publisher = att.textContent  //출판사
                    validNodeName("serialcount") -> serialcount = att.textContent
                    validNodeName("isbn") -> isbn = att.textContent           //ISBN
                    validNodeName("fixed_price") -> fixed_price = att.textContent //정가
                    validNodeName("name") -> name = att.textContent   //분권명
                    validNodeName("view_yn") -> view_yn = att.textContent
                    validNodeName("order_time") -> order_time = att.textContent
                    validNodeName("order_rental_term") -> order_rental_term = att.textContent //기간제 대여 기간
                }
            }
            // Only the first row fills serial, so series-level fields such as title, author and
            // isbn come from that row alone; later rows only add split entries.
            if(serial == null) {
                serial = DownloadDTO()
                //구독 메타정보에 대한 추가정보 기입..(각각의 분권들이 아닌 시리즈에 대한 정보..만 보여야 한다..
                serial!!.author = author    //이하 serial_num 부분에 설정된것이라는 가정하에 설정이 된다..
                // book_num takes the row's serial_num attribute, not a book_num attribute as on
                // the book path.
                serial!!.book_num = serial_num //구독 시퀀스는 split_num 이 000 이므로..만약 이게 아닌경우 오류..
                serial!!.file_type = file_type  //파일 type..
                if (!fixed_price.isNullOrEmpty()) {
                    serial!!.fixed_price = fixed_price!!.toInt()//정가..
                }
                serial!!.isbn = isbn       //ISBN...
                serial!!.order_num = order_num  //구독에 관련된 것이니 당연히 order_num 은 같을 것이다..
                serial!!.publisher = publisher //출판사..
                // The fixed value 2 marks the series entry. readBook never produces 2, and
                // BookImgDownload uses 2 to choose downloadSerialImg.
                serial!!.service_type = 2
                // split_num is forced to 000, whatever split_num the first row carries.
                serial!!.split_num = "000"  //serial 로 설정..
                serial!!.title = title      //이름..
                serial!!.user_num = user_num   //회원번호..
            }
            val serialsplitDto = SerialSplitDTO()
            if (!serialcount.isNullOrEmpty()) {
                // Unlike order_rental_term below, a non-integer serialcount is not caught and
                // escapes process as NumberFormatException.
                serialsplitDto.serialcount = serialcount!!.toInt()
            }
            serialsplitDto.split_num = split_num
            serialsplitDto.file_type = file_type
            serialsplitDto.name = name
            if (!fixed_price.isNullOrEmpty()) {
                serialsplitDto.fixed_price = fixed_price!!.toInt()//정가..
            }
            serialsplitDto.isbn = isbn
            serialsplitDto.view_yn = view_yn
            serialsplitDto.order_time = order_time
            if (!order_rental_term.isNullOrEmpty()) {
                try {
                    serialsplitDto.order_rental_term = order_rental_term!!.toInt()
                } catch (ex: NumberFormatException) {
                    ex.printStackTrace()
                }
            }
            seriallist?.add(serialsplitDto)
        }
    }
}
