/*
 * Holds a list screen's query, paging and scroll state and carries it through a Parcel.
 * createFromParcel reads the fields in exactly the order writeToParcel writes them, so any field
 * added or moved must change both methods the same way.
 */
package com.melveto.ui

import android.os.Parcel
import android.os.Parcelable
import com.melveto.mylibrary.dto.DownloadDTO

class ListPageInfo(
	var state: Int = 0,
	var query: String? = null,
	var total: Int = 0,
	var pageNum: Int = 0,
	var start: Int = 0,
	var isPendingNext: Boolean = false,
	var isPendingPrev: Boolean = false,
	var position: Int = 0,
	var scrollY: Int = 0,
	var serialDTO: DownloadDTO? = null
) : Parcelable {
	/**
	 * Sets only state; every other field keeps its default.
	 */
	constructor(state: Int) : this() {
		this.state = state
	}
	
	override fun describeContents(): Int {
		return 0
	}
	
	companion object CREATOR : Parcelable.Creator<ListPageInfo> {
		override fun createFromParcel(parcel: Parcel): ListPageInfo {
			// Booleans come back from ints, so any nonzero value reads as true.
			return ListPageInfo(
				parcel.readInt(),
				parcel.readString(),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt(),
				parcel.readInt(),
				if (parcel.readInt() == 0) null else DownloadDTO.CREATOR.createFromParcel(parcel)
			)
		}
		
		override fun newArray(size: Int): Array<ListPageInfo?> {
			return arrayOfNulls(size)
		}
	}
	
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(state)
		parcel.writeString(query)
		parcel.writeInt(total)
		parcel.writeInt(pageNum)
		parcel.writeInt(start)
		parcel.writeInt(if (isPendingNext) 1 else 0)
		parcel.writeInt(if (isPendingPrev) 1 else 0)
		parcel.writeInt(position)
		parcel.writeInt(scrollY)
		// A leading int marks presence: 0 means null, and 1 is followed by the DTO's own fields,
		// which DownloadDTO.CREATOR reads back.
		if (serialDTO == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			serialDTO!!.writeToParcel(parcel, flags)
		}
	}
}
