/*
 * Lists the library's sort options, each pairing an SQL ORDER BY expression, a display label and
 * an integer code. value() and toString() both return the expression, so a Sort can go straight
 * into a query string. intOf and stringOf rebuild a Sort from a stored code or expression and fall
 * back to DOWNLOAD for anything unmatched.
 */
package com.melveto.mylibrary

/**
 * enum search conditions
 */
enum class Sort(private val alias: String, private val hangul: String, private val code: Int) {
    ORDER_TIME("order_time", "구매순", 0), DOWNLOAD("download_time", "다운로드순", 1), LAST_READ(
        "last_read_time",
        "읽은날짜순",
        2
    ),
    TITLE("title", "제목순", 3), AUTHOR("author", "저자순", 4), PUBLISHER("publisher", "출판사순", 5), SERIAL_ASC(
        "serialcount",
        "오름차순",
        6
    ),
    /**
     * RENTAL orders service types 6 and 7 by expire_date and gives all other rows a fixed string
     * that compares above real 'YYYY-MM-DD hh:mm:ss' dates, so those rows land last in ascending
     * order.
     */
    SERIAL_DESC("serialcount", "내림차순", 7), RENTAL(
        "case service_type when 6 then expire_date when 7 then expire_date else '9999-12-32 23:59:59' end",
        "대여/정액순",
        8
    ),
    SERIES_ASC("series_count", "오름차순", 9), SERIES_DESC("series_count", "내림차순", 10), EPUB(
        "file_type",
        "epub순",
        11
    ),
    /**
     * Under AUDIO, file_type values 'A', 'B' and 'C' become 'E', 'F' and 'G', so they sort after
     * 'D' instead of before it.
     */
    PDF("case file_type when 'A' then 'E' else file_type end", "pdf순", 12), AUDIO(
        "case file_type when 'A' then 'E' when 'B' then 'F' when 'C' then 'G' else file_type end",
        "audio순",
        13
    ),
    RENTAL_10(
        "case service_type when 10 then expire_date else '9999-12-32 23:59:59' end",
        "10년소장순",
        14
    ),
    EXPIRE_DATE(
        "case when expire_date is null then '9999-12-32 23:59:59' when expire_date = '' then '9999-12-32 23:59:59' else expire_date end",
        "대여만료일",
        15
    );

    override fun toString(): String {
        return value()
    }

    fun value(): String {
        return alias
    }

    fun code(): Int {
        return code
    }

    fun hangul(): String {
        return hangul
    }

    companion object {
        /**
         * Each code equals the entry's declaration position, so a code outside 0..15, such as -1
         * or 16, yields DOWNLOAD.
         */
        fun intOf(s: Int): Sort {
            return when (s) {
                0 -> ORDER_TIME
                1 -> DOWNLOAD
                2 -> LAST_READ
                3 -> TITLE
                4 -> AUTHOR
                5 -> PUBLISHER
                6 -> SERIAL_ASC
                7 -> SERIAL_DESC
                8 -> RENTAL
                9 -> SERIES_ASC
                10 -> SERIES_DESC
                11 -> EPUB
                12 -> PDF
                13 -> AUDIO
                14 -> RENTAL_10
                15 -> EXPIRE_DATE
                else -> DOWNLOAD
            }
        }

        /**
         * The ASC and DESC entries of SERIAL and of SERIES share one expression each, and the when
         * takes the first match, so stringOf always returns the ASC entry.
         */
        fun stringOf(s: String): Sort {
            return when (s) {
                ORDER_TIME.value() -> ORDER_TIME
                DOWNLOAD.value() -> DOWNLOAD
                LAST_READ.value() -> LAST_READ
                AUTHOR.value() -> AUTHOR
                TITLE.value() -> TITLE
                PUBLISHER.value() -> PUBLISHER
                SERIAL_ASC.value() -> SERIAL_ASC
                SERIAL_DESC.value() -> SERIAL_DESC
                RENTAL.value() -> RENTAL
                SERIES_ASC.value() -> SERIES_ASC
                SERIES_DESC.value() -> SERIES_DESC
                EPUB.value() -> EPUB
                PDF.value() -> PDF
                AUDIO.value() -> AUDIO
                RENTAL_10.value() -> RENTAL_10
                EXPIRE_DATE.value() -> EXPIRE_DATE
                else -> DOWNLOAD
            }
        }
    }
}
