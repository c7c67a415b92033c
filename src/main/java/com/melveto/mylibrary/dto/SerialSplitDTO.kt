/*
 * Holds one record, keyed by download id, split number and file type, as a checkable list item
 * that Android components can pass to each other as a Parcel. Derived flags are computed on each
 * read from the Y/N fields, the download time and the expiry date. writeToParcel and the nested
 * Creator must keep the same field order, because the parcel stores no field names.
 */
package com.melveto.mylibrary.dto

import android.os.Parcel
import android.os.Parcelable
import com.melveto.bookplayer.BookPlayer
import com.melveto.mylibrary.FileFormat
import com.melveto.ui.control.ListItemParcelable
import java.util.Date

data class SerialSplitDTO(
	@get:JvmName("idValue") var id: Long = 0,
	var download_id: Long = 0,
	var split_num: String? = null,
	var file_type: String? = null,
	var serialcount: Int = 0,
	@get:JvmName("nameValue") var name: String? = null,
	var download_time: String? = null,
	var last_read_time: String? = null,
	var read_progress: String? = null,
	var file_name: String? = null,
	var isbn: String? = null,
	var fixed_price: Int = 0,
	var service_type: Int = 0,
	var expire_date: String? = null,
	var order_time: String? = null,
	var order_rental_term: Int = 0,
	@get:JvmName("isCheckedValue") @set:JvmName("setCheckedValue") var isChecked: Boolean = false,
	var isLastRead: Boolean? = false,
	var view_yn: String? = null,
	var download_yn: String? = null,
	var isChangedExpireDate: Boolean? = false // 대여기간 변경 여부
): ListItemParcelable {

	override fun getId(): Long = id
	override fun getName(): String? = name
	/**
	 * The JvmName annotations on id, name and isChecked rename the generated accessors, so these
	 * explicit interface overrides do not clash with them on the JVM.
	 */
	override fun isChecked(): Boolean = isChecked
	override fun setChecked(checked: Boolean) { isChecked = checked }

	val playType: Int
		get() = FileFormat.getPlayType(this.file_type)

	val isView: Boolean
		get() = "Y".equals(this.view_yn, true)

	val isDownload: Boolean
		get() = "Y".equals(this.download_yn, true)

	val isDownloaded: Boolean
		get() = !this.download_time.isNullOrBlank()

	val isExpire: Boolean
		get() {
			// A null, unparsable or failing expiry date leaves date null, so the item counts as
			// not expired. It expires only once the date is strictly before now.
			var date: Date? = null
			try {
				date = BookPlayer.parseDate(this.expire_date)
			} catch (e: Exception) {}
			return date != null && date.compareTo(Date()) < 0
		}

	/**
	 * Equality uses only download_id, split_num and file_type. Copies that differ in id, name,
	 * checked state or progress still match.
	 */
	override fun equals(other: Any?): Boolean {
		if (other is SerialSplitDTO) {
			val dto = other as SerialSplitDTO
			if (dto.download_id == this.download_id
				&& dto.split_num == this.split_num
				&& dto.file_type == this.file_type
			) return true
		}
		return false
	}

	override fun hashCode(): Int {
		// Hashes the same three fields, which keeps it consistent with equals. For example,
		// download_id 12, split_num "3" and file_type null hash the string "123null".
		return (this.download_id.toString() + this.split_num + this.file_type).hashCode()
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(this.id)
		parcel.writeLong(this.download_id)
		parcel.writeString(this.split_num)
		parcel.writeString(this.file_type)
		parcel.writeInt(this.serialcount)
		parcel.writeString(this.name)
		parcel.writeString(this.download_time)
		parcel.writeString(this.last_read_time)
		parcel.writeString(this.read_progress)
		parcel.writeString(this.file_name)
		parcel.writeString(this.isbn)
		parcel.writeInt(this.fixed_price)
		parcel.writeInt(this.service_type)
		parcel.writeString(this.expire_date)
		parcel.writeString(this.order_time)
		parcel.writeInt(this.order_rental_term)
		parcel.writeInt(if (this.isChecked) 1 else 0)
		// A nullable Boolean is written as a presence flag, 0 for null. Only when the value is
		// present does a second int follow, 1 or 0.
		if (this.isLastRead == null) parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			parcel.writeInt(if (this.isLastRead == true) 1 else 0)
		}
		parcel.writeString(this.view_yn)
		parcel.writeString(this.download_yn)
		if (this.isChangedExpireDate == null) parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			parcel.writeInt(if (this.isChangedExpireDate == true) 1 else 0)
		}
	}

	class Creator : Parcelable.Creator<SerialSplitDTO> {
		/**
		 * Arguments are positional in constructor order and are read in exactly the write order.
		 * Each nullable Boolean reads its flag first and reads a second int only when that flag is
		 * nonzero.
		 */
		override fun createFromParcel(parcel: Parcel): SerialSplitDTO {
			return SerialSplitDTO(
				parcel.readLong(),
				parcel.readLong(),
				parcel.readString(),
				parcel.readString(),
				parcel.readInt(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readString(),
				parcel.readString(),
				parcel.readInt(),
				parcel.readInt() != 0,
				if (parcel.readInt() == 0) null else parcel.readInt() != 0,
				parcel.readString(),
				parcel.readString(),
				if (parcel.readInt() == 0) null else parcel.readInt() != 0
			)
		}

		override fun newArray(size: Int): Array<SerialSplitDTO?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SerialSplitDTO> = Creator()
	}

	override fun getObject(): Any {
		return this
	}

}
