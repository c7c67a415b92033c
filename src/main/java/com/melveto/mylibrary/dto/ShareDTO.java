/*
 * Carries the four text fields of a quotation card between Android components as a Parcelable.
 * writeToParcel writes title, author, quotation and message in that order, and CREATOR reads them
 * back in the same order into a new instance, so the two lists must change together. Any field may
 * be null, since Parcel writes and reads null strings.
 */
package com.melveto.mylibrary.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 이미지로 공유할 인용문: 도서 제목, 저자, 인용문, 메시지.
 */
public class ShareDTO implements Parcelable {
	private String title;
	private String author;
	private String quotation;
	private String message;

	public ShareDTO() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getQuotation() {
		return quotation;
	}

	public void setQuotation(String quotation) {
		this.quotation = quotation;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// This order is the parcel format: createFromParcel reads the same four strings in this
		// order, and swapping two lines on one side only would, say, put the author into title.
		parcel.writeString(title);
		parcel.writeString(author);
		parcel.writeString(quotation);
		parcel.writeString(message);
	}

	public static final Parcelable.Creator<ShareDTO> CREATOR = new Parcelable.Creator<ShareDTO>() {
		@Override
		public ShareDTO createFromParcel(Parcel parcel) {
			ShareDTO dto = new ShareDTO();
			dto.title = parcel.readString();
			dto.author = parcel.readString();
			dto.quotation = parcel.readString();
			dto.message = parcel.readString();
			return dto;
		}

		@Override
		public ShareDTO[] newArray(int size) {
			return new ShareDTO[size];
		}
	};
}
