/*
 * Holds one library book row as a mutable bean. It offers plain getters and setters for the stored
 * columns and a few derived read-only checks: play type, view and download flags, downloaded state
 * and expiry. It can also be written into and rebuilt from an Android Parcel. Identity is the five
 * fields user_num, book_num, split_num, file_type and expire_code, shared by equals and hashCode,
 * so hash collections and lookups treat two rows for the same member's book file as one, whatever
 * their id, shelf or read state. writeToParcel and CREATOR must keep the same field order, and the
 * derived checks store nothing, reading only the current field values.
 */
package com.melveto.mylibrary.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.melveto.bookplayer.BookPlayer;
import com.melveto.mylibrary.FileFormat;
import com.melveto.ui.control.ListItemParcelable;

import java.util.Date;
import java.util.Objects;

/**
 * 서재의 도서 한 건 (table download). DownloadDAO fills it through ObjectFactory, which calls each
 * public one-argument setter whose name after "set" matches a column label; complete_yn and set_yn
 * therefore keep setComplete_yn/setSet_yn beside the isComplete_yn/isSet_yn accessors the callers use.
 */
public class DownloadDTO implements ListItemParcelable {
	/**
	 * Row id; it takes no part in equals or hashCode, so two rows with different ids but the same
	 * five identity fields compare equal.
	 */
	private long id;
	/** 서비스 구분 (mylibrary.ServiceType 코드) */
	private int service_type;
	/**
	 * user_num, book_num, split_num and file_type below, with expire_code, are the fields equals
	 * and hashCode compare; changing one on an object already held in a HashSet or used as a
	 * HashMap key leaves it filed under its old hash.
	 */
	private String user_num;
	private String book_num;
	private String split_num;
	/**
	 * Besides being an identity field, file_type drives getPlayType, which maps it through
	 * FileFormat each time it is called.
	 */
	private String file_type;
	private String order_num;
	/** 서재 Id */
	private long bookshelf_id;
	/** 파일명 */
	private String file_name;
	/** 다운로드된 시간(YYYY-MM-DD HH:mm:ss) */
	private String download_time;
	/** 마지막으로 읽은 시간(YYYY-MM-DD HH:mm:ss) */
	private String last_read_time;
	/** 읽은 진척도 */
	private String read_progress;
	private String title;
	private String subtitle;
	private String name;
	private String author;
	private String publisher;
	/** 열람만료일 */
	private String expire_date;
	/** 연재 */
	private String series_num;
	/** 완결여부 (0 미완, 1 완결) */
	private int complete_yn;
	/** ISBN */
	private String isbn;
	/** 정가 */
	private int fixed_price;
	/** 뷰어타입 */
	private String reader_type;
	/** 주문시간(YYYY-MM-DD HH:mm:ss) */
	private String order_time;
	/** 잠금 비밀번호 */
	private String lock_password;
	/** 실열람기간 */
	private int order_rental_term;
	/** 세트상품 여부 (0/1) */
	private int set_yn;
	/**
	 * The fifth identity field: two rows that differ only in expire_code are distinct objects for
	 * equals and hash collections.
	 */
	private String expire_code;
	/** 파일 고유 ID */
	private String file_code;
	private String before_series_num;
	private String series_title;
	private String cover_book_num;
	private String image_url;
	private String file_title;
	private String expire_time;
	private String preview_url;
	/**
	 * download_yn and view_yn are text flags; isDownload and isView count only "Y" in either case
	 * as true, so "N", "", null or any other text read as false.
	 */
	private String download_yn;
	private String view_yn;
	/** 시리즈 권 수 */
	private int series_count;
	/** 서재에 있는 연재/시리즈 회차 수 */
	private int totalSerialCount;
	/**
	 * UI selection state; it is not an identity field and travels through the parcel as the int 1
	 * or 0.
	 */
	private boolean checked;
	/** 마지막으로 읽은 항목 여부 */
	private boolean lastRead;
	/** 대여기간 변경 여부 */
	private boolean changedExpireDate;

	public DownloadDTO() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getService_type() {
		return service_type;
	}

	public void setService_type(int service_type) {
		this.service_type = service_type;
	}

	public String getUser_num() {
		return user_num;
	}

	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}

	public String getBook_num() {
		return book_num;
	}

	public void setBook_num(String book_num) {
		this.book_num = book_num;
	}

	public String getSplit_num() {
		return split_num;
	}

	public void setSplit_num(String split_num) {
		this.split_num = split_num;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public long getBookshelf_id() {
		return bookshelf_id;
	}

	public void setBookshelf_id(long bookshelf_id) {
		this.bookshelf_id = bookshelf_id;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getDownload_time() {
		return download_time;
	}

	public void setDownload_time(String download_time) {
		this.download_time = download_time;
	}

	public String getLast_read_time() {
		return last_read_time;
	}

	public void setLast_read_time(String last_read_time) {
		this.last_read_time = last_read_time;
	}

	public String getRead_progress() {
		return read_progress;
	}

	public void setRead_progress(String read_progress) {
		this.read_progress = read_progress;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getExpire_date() {
		return expire_date;
	}

	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}

	public String getSeries_num() {
		return series_num;
	}

	public void setSeries_num(String series_num) {
		this.series_num = series_num;
	}

	/**
	 * Returns the raw complete_yn int (0 or 1 per the field comment), not a boolean, despite the
	 * Is in its name.
	 */
	public int getIsComplete_yn() {
		return complete_yn;
	}

	/**
	 * Writes the same complete_yn field that setComplete_yn writes, so the two setters are
	 * interchangeable.
	 */
	public void setIsComplete_yn(int complete_yn) {
		this.complete_yn = complete_yn;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public int getFixed_price() {
		return fixed_price;
	}

	public void setFixed_price(int fixed_price) {
		this.fixed_price = fixed_price;
	}

	public String getReader_type() {
		return reader_type;
	}

	public void setReader_type(String reader_type) {
		this.reader_type = reader_type;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getLock_password() {
		return lock_password;
	}

	public void setLock_password(String lock_password) {
		this.lock_password = lock_password;
	}

	public int getOrder_rental_term() {
		return order_rental_term;
	}

	public void setOrder_rental_term(int order_rental_term) {
		this.order_rental_term = order_rental_term;
	}

	/**
	 * Returns the raw set_yn int, not a boolean.
	 */
	public int getIsSet_yn() {
		return set_yn;
	}

	/**
	 * Writes the same set_yn field as setSet_yn; whichever setter runs last wins.
	 */
	public void setIsSet_yn(int set_yn) {
		this.set_yn = set_yn;
	}

	public String getExpire_code() {
		return expire_code;
	}

	public void setExpire_code(String expire_code) {
		this.expire_code = expire_code;
	}

	public String getFile_code() {
		return file_code;
	}

	public void setFile_code(String file_code) {
		this.file_code = file_code;
	}

	public String getBefore_series_num() {
		return before_series_num;
	}

	public void setBefore_series_num(String before_series_num) {
		this.before_series_num = before_series_num;
	}

	public String getSeries_title() {
		return series_title;
	}

	public void setSeries_title(String series_title) {
		this.series_title = series_title;
	}

	public String getCover_book_num() {
		return cover_book_num;
	}

	public void setCover_book_num(String cover_book_num) {
		this.cover_book_num = cover_book_num;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getFile_title() {
		return file_title;
	}

	public void setFile_title(String file_title) {
		this.file_title = file_title;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public String getPreview_url() {
		return preview_url;
	}

	public void setPreview_url(String preview_url) {
		this.preview_url = preview_url;
	}

	public String getDownload_yn() {
		return download_yn;
	}

	public void setDownload_yn(String download_yn) {
		this.download_yn = download_yn;
	}

	public String getView_yn() {
		return view_yn;
	}

	public void setView_yn(String view_yn) {
		this.view_yn = view_yn;
	}

	public int getSeries_count() {
		return series_count;
	}

	public void setSeries_count(int series_count) {
		this.series_count = series_count;
	}

	public int getTotalSerialCount() {
		return totalSerialCount;
	}

	public void setTotalSerialCount(int totalSerialCount) {
		this.totalSerialCount = totalSerialCount;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isLastRead() {
		return lastRead;
	}

	public void setLastRead(boolean lastRead) {
		this.lastRead = lastRead;
	}

	public boolean isChangedExpireDate() {
		return changedExpireDate;
	}

	public void setChangedExpireDate(boolean changedExpireDate) {
		this.changedExpireDate = changedExpireDate;
	}

	/** Column setter for complete_yn (ObjectFactory). */
	public void setComplete_yn(int complete_yn) {
		this.complete_yn = complete_yn;
	}

	/** Column setter for set_yn (ObjectFactory). */
	public void setSet_yn(int set_yn) {
		this.set_yn = set_yn;
	}

	/** 1 책, 2 오디오, 3 zip (FileFormat.getPlayType) */
	public int getPlayType() {
		// Derived from file_type on every call rather than stored, so it has no field, no column
		// setter and no slot in the parcel; a null file_type is passed to FileFormat as it is.
		return FileFormat.INSTANCE.getPlayType(file_type);
	}

	public boolean isView() {
		// The literal is the receiver, so a null view_yn yields false instead of throwing, and "y"
		// counts the same as "Y".
		return "Y".equalsIgnoreCase(view_yn);
	}

	public boolean isDownload() {
		// Same rule as isView, applied to download_yn: null or anything other than "Y"/"y" is
		// false.
		return "Y".equalsIgnoreCase(download_yn);
	}

	public boolean isDownloaded() {
		// True only for a non-blank download_time: null, "" and "   " (empty after trim) all mean
		// not downloaded, and the text is not checked against any date format.
		return download_time != null && !download_time.trim().isEmpty();
	}

	/** Expired only when expire_date parses to a moment before now; a null or unparseable date is not expired. */
	public boolean isExpire() {
		// Starts as null so that a failed parse leaves it null and the method falls through to
		// false.
		Date date = null;
		try {
			// Any exception from parseDate is swallowed here, so a malformed expire_date can never
			// propagate out of isExpire.
			date = BookPlayer.Companion.parseDate(expire_date);
		} catch (Exception e) {
		}
		// compareTo < 0 means strictly earlier, so a date equal to the current instant is not yet
		// expired; new Date() is taken per call, so the same row can flip to expired as time
		// passes.
		return date != null && date.compareTo(new Date()) < 0;
	}

	@Override
	public Object getObject() {
		// The DTO is its own list payload, so whoever calls getObject gets this same row back to
		// cast.
		return this;
	}

	/** The same book of the same member: MyLibraryManager.addMyLibrary skips such a row. */
	@Override
	public boolean equals(Object other) {
		// instanceof is also false for null, so equals(null) returns false without a separate
		// check.
		if (!(other instanceof DownloadDTO)) {
			return false;
		}
		DownloadDTO dto = (DownloadDTO) other;
		// Objects.equals treats two nulls as equal, so rows that both have, for example, a null
		// split_num still match; id, bookshelf_id, titles and read state are ignored.
		return Objects.equals(user_num, dto.user_num) && Objects.equals(book_num, dto.book_num)
				&& Objects.equals(split_num, dto.split_num) && Objects.equals(file_type, dto.file_type)
				&& Objects.equals(expire_code, dto.expire_code);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the five fields equals compares, which keeps equal rows in the same
		// bucket; Objects.hash accepts null values.
		return Objects.hash(user_num, book_num, split_num, file_type, expire_code);
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcelled content holds no file descriptors.
		return 0;
	}

	/** Fields are written in declaration order; createFromParcel reads them back in the same order. */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Strings may be null; writeString and readString carry null through unchanged, so an
		// unset field comes back null.
		parcel.writeLong(id);
		parcel.writeInt(service_type);
		parcel.writeString(user_num);
		parcel.writeString(book_num);
		parcel.writeString(split_num);
		parcel.writeString(file_type);
		parcel.writeString(order_num);
		parcel.writeLong(bookshelf_id);
		parcel.writeString(file_name);
		parcel.writeString(download_time);
		parcel.writeString(last_read_time);
		parcel.writeString(read_progress);
		parcel.writeString(title);
		parcel.writeString(subtitle);
		parcel.writeString(name);
		parcel.writeString(author);
		parcel.writeString(publisher);
		parcel.writeString(expire_date);
		parcel.writeString(series_num);
		parcel.writeInt(complete_yn);
		parcel.writeString(isbn);
		parcel.writeInt(fixed_price);
		parcel.writeString(reader_type);
		parcel.writeString(order_time);
		parcel.writeString(lock_password);
		parcel.writeInt(order_rental_term);
		parcel.writeInt(set_yn);
		parcel.writeString(expire_code);
		parcel.writeString(file_code);
		parcel.writeString(before_series_num);
		parcel.writeString(series_title);
		parcel.writeString(cover_book_num);
		parcel.writeString(image_url);
		parcel.writeString(file_title);
		parcel.writeString(expire_time);
		parcel.writeString(preview_url);
		parcel.writeString(download_yn);
		parcel.writeString(view_yn);
		parcel.writeInt(series_count);
		parcel.writeInt(totalSerialCount);
		// Booleans are written as ints, 1 or 0, and the reader turns any non-zero value back into
		// true.
		parcel.writeInt(checked ? 1 : 0);
		parcel.writeInt(lastRead ? 1 : 0);
		parcel.writeInt(changedExpireDate ? 1 : 0);
	}

	/**
	 * Android rebuilds the object through a public static field named CREATOR. It must read every
	 * value with the matching type in exactly the order writeToParcel wrote it, or each later
	 * field receives a neighbour's value.
	 */
	public static final Parcelable.Creator<DownloadDTO> CREATOR = new Parcelable.Creator<DownloadDTO>() {
		@Override
		public DownloadDTO createFromParcel(Parcel parcel) {
			// Fields are assigned directly instead of through setters, so complete_yn and set_yn
			// are each written once, from the same parcel slot writeToParcel used.
			DownloadDTO dto = new DownloadDTO();
			dto.id = parcel.readLong();
			dto.service_type = parcel.readInt();
			dto.user_num = parcel.readString();
			dto.book_num = parcel.readString();
			dto.split_num = parcel.readString();
			dto.file_type = parcel.readString();
			dto.order_num = parcel.readString();
			dto.bookshelf_id = parcel.readLong();
			dto.file_name = parcel.readString();
			dto.download_time = parcel.readString();
			dto.last_read_time = parcel.readString();
			dto.read_progress = parcel.readString();
			dto.title = parcel.readString();
			dto.subtitle = parcel.readString();
			dto.name = parcel.readString();
			dto.author = parcel.readString();
			dto.publisher = parcel.readString();
			dto.expire_date = parcel.readString();
			dto.series_num = parcel.readString();
			dto.complete_yn = parcel.readInt();
			dto.isbn = parcel.readString();
			dto.fixed_price = parcel.readInt();
			dto.reader_type = parcel.readString();
			dto.order_time = parcel.readString();
			dto.lock_password = parcel.readString();
			dto.order_rental_term = parcel.readInt();
			dto.set_yn = parcel.readInt();
			dto.expire_code = parcel.readString();
			dto.file_code = parcel.readString();
			dto.before_series_num = parcel.readString();
			dto.series_title = parcel.readString();
			dto.cover_book_num = parcel.readString();
			dto.image_url = parcel.readString();
			dto.file_title = parcel.readString();
			dto.expire_time = parcel.readString();
			dto.preview_url = parcel.readString();
			dto.download_yn = parcel.readString();
			dto.view_yn = parcel.readString();
			dto.series_count = parcel.readInt();
			dto.totalSerialCount = parcel.readInt();
			// Any non-zero int is read as true, matching the 1 or 0 that writeToParcel stores.
			dto.checked = parcel.readInt() != 0;
			dto.lastRead = parcel.readInt() != 0;
			dto.changedExpireDate = parcel.readInt() != 0;
			return dto;
		}

		@Override
		public DownloadDTO[] newArray(int size) {
			// Returns an array of nulls of the requested size for the framework to fill.
			return new DownloadDTO[size];
		}
	};
}
