/*
 * Carries a checkable list item's id and title, exposes them through the ListItemParcelable
 * accessors, and round-trips them through an Android Parcel. writeToParcel and Creator must keep
 * one field order: id as long, flag as int, then title.
 */
package com.melveto.mylibrary.dto

import android.os.Parcel
import android.os.Parcelable
import com.melveto.ui.control.ListItemParcelable

data class PendingDTO(
	@get:JvmName("idValue") var id: Long = 0,
	@get:JvmName("isCheckedValue") @set:JvmName("setCheckedValue") var isChecked: Boolean = false,
	var title: String? = null,
) : ListItemParcelable {
	constructor(id: Int, title: String?) : this(
		id.toLong(), false, title
	)

	override fun getName(): String? {
		return this.title
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		var result = other is PendingDTO
		if (result) {
			val dto = other as PendingDTO
			// Distinct objects are equal only when ids match and titles are equal and non-null; isChecked is ignored.
			result = dto.id == id && dto.title != null && dto.title == title
		}
		return result
	}

	override fun hashCode(): Int {
		// Only title is hashed, so objects that equals accepts always share a hash, and toggling
		// isChecked never changes it.
		return title?.hashCode() ?: 0
	}

	override fun getObject(): Any = this
	override fun getId(): Long = id
	override fun isChecked(): Boolean = isChecked
	override fun setChecked(checked: Boolean) { isChecked = checked }

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(id)
		parcel.writeInt(if (isChecked) 1 else 0)
		parcel.writeString(title)
	}

	class Creator : Parcelable.Creator<PendingDTO> {
		override fun createFromParcel(parcel: Parcel): PendingDTO {
			// Any nonzero int reads back as checked.
			return PendingDTO(parcel.readLong(), parcel.readInt() != 0, parcel.readString())
		}

		override fun newArray(size: Int): Array<PendingDTO?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		/**
		 * JvmField makes CREATOR a static field, which Android looks up by name when unparcelling.
		 */
		@JvmField
		val CREATOR: Parcelable.Creator<PendingDTO> = Creator()
	}
}
