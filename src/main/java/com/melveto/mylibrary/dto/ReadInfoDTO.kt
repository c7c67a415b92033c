/*
 * ReadInfoDTO holds one saved reading record for a book, such as a last-read position, bookmark,
 * highlight or memo, chosen by info_type, and serves it as a checkable, parcelable list item.
 * writeToParcel writes every field in declaration order and CREATOR reads them back in that same
 * order, so the two must change together. Equality and hashing use file_type, content and
 * mark_position, plus either book_num and split_num or expire_code and file_code. isDeleted and
 * isUploaded wrap the Y/N string flags.
 */
package com.melveto.mylibrary.dto

import android.os.Parcel
import android.os.Parcelable
import com.melveto.bookplayer.BookPlayer
import com.melveto.ui.control.ListItemParcelable

/**
 * The id and isChecked accessors get other JVM names so they don't clash with the getId, isChecked
 * and setChecked methods the interface declares.
 */
data class ReadInfoDTO (
     @get:JvmName("idValue") var id: Long = 0,
     var book_num : String?=null,
     var split_num : String?=null,
     var file_type : String?=null,
     var info_type : Int=0,
     var mark_time: String?=null,                           //mark_time: 저장시간
     var content: String?=null,                             //소제목
     var mark_position: Long=0,                   //현재읽은 위치(percent)
     var mark_progress: String?=null,                       //현재읽은 위치(String 문자열)
     var mark_string: String?=null,                         //저장한 문자열
     var mark_position_end: Long=0,

     var color: Int = 0,
     var deleted_yn: String?=null,
     var uploaded_yn: String?=null,
     var upload_id: Long = 0,
     var old_type: Int = 0,
     var memo: String?=null,
     @get:JvmName("isCheckedValue") @set:JvmName("setCheckedValue") var isChecked:Boolean = false,

     var content_order: Int = 0,
     var page_num: Int = 0,

     var expire_code: String?=null,
     var file_code: String?=null
 ) : ListItemParcelable {
    override fun getId(): Long = id
    override fun isChecked(): Boolean = isChecked
    override fun setChecked(checked: Boolean) { isChecked = checked }
    override fun getName(): String = name

    companion object {
        //0 : 최근읽음(마지막읽은위치), 1: 북마크(개별위치정보 갱신), 2: 하이라이트, 3: 메모)
        const val LAST_READ = 0              //최근읽음
        const val BOOKMARK = 1               //북마크
        const val HIGHLIGHTER_PEN = 2       //하이라이트
        const val MEMO = 3               //메모

        @JvmField
        val CREATOR: Parcelable.Creator<ReadInfoDTO> = object : Parcelable.Creator<ReadInfoDTO> {
            override fun createFromParcel(source: Parcel): ReadInfoDTO {
                return with(source) {
                    // Each argument is read in the order writeToParcel wrote it, and the
                    // constructor takes the values positionally, so a single swapped read shifts
                    // every later field.
                    ReadInfoDTO(

                        (readLong()),
                        (readString()),
                        (readString()),
                        (readString()),
                        (readInt()),
                        (readString()),
                        (readString()),
                        (readLong()),
                        (readString()),
                        (readString()),
                        (readLong()),
                        (readInt()),
                        (readString()),
                        (readString()),
                        (readLong()),
                        (readInt()),
                        (readString()),
                        (readInt() != 0),
                        (readInt()),
                        (readInt()),
                        (readString()),
                        (readString()),
                    )
                }
            }

            // Parcelable arrays start empty, with one null slot for each of the size elements.
            override fun newArray(size: Int): Array<ReadInfoDTO?> {
                return arrayOfNulls(size)
            }
        }
    }

     /**
      * Null parts are joined as the text null, so book_num "B1" with a null split_num gives
      * "B1null".
      */
     @get:JvmName("nameValue") val name: String get() {
         return book_num+split_num
    }

    /**
     * Only the exact string "Y" counts as true, so null or any other value reads as false, and
     * setting writes back "Y" or "N".
     */
    var isDeleted: Boolean
        get() = "Y" == deleted_yn
        set(b) {deleted_yn = if(b) "Y" else "N"
    }
    var isUploaded: Boolean
        get() = "Y" == uploaded_yn
        set(b) {uploaded_yn = if(b) "Y" else "N"
    }

    override fun getObject(): Any {
        return this
    }
    override fun describeContents(): Int {
        return 0
    }

     override fun equals(other: Any?): Boolean {
         return if (other is ReadInfoDTO) {
             // The choice of key fields depends on the other record: for an iBook the expire_code
             // and file_code are compared, and otherwise book_num and split_num are.
             if(BookPlayer.isIBook(other)) {
                 (expire_code == other.expire_code
                         && file_code == other.file_code
                         && file_type == other.file_type
                         && content == other.content
                         && mark_position == other.mark_position)
             } else {
             book_num == other.book_num
                     && split_num == other.split_num
                     && file_type == other.file_type
                     && content == other.content
                     && mark_position == other.mark_position
             }
         } else {
             false
         }
     }

    override fun hashCode(): Int {
        // The key is picked from this record's book_num: if it is null or blank, for example "",
        // expire_code and file_code form the hashed string, and otherwise book_num and split_num
        // do.
        return if(book_num.isNullOrBlank()) "$expire_code$file_code$file_type$content$mark_position".hashCode() else "$book_num$split_num$file_type$content$mark_position".hashCode()
    }

     override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
         writeLong(id)
         writeString(book_num)
         writeString(split_num)
         writeString(file_type)
         writeInt(info_type)
         writeString(mark_time)
         writeString(content)
         writeLong(mark_position)
         writeString(mark_progress)
         writeString(mark_string)
         writeLong(mark_position_end)

         writeInt(color)
         writeString(deleted_yn)
         writeString(uploaded_yn)
         writeLong(upload_id)
         writeInt(old_type)
         writeString(memo)
         // Parcel has no boolean write here, so isChecked goes out as 1 or 0, and CREATOR reads
         // any nonzero value as true.
         writeInt((if(isChecked) 1 else 0))

         writeInt(content_order)
         writeInt(page_num)

         writeString(expire_code)
         writeString(file_code)

    }
}
