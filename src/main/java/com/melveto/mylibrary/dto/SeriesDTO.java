/*
 * Holds one volume of a series as a mutable bean, tied to its parent library row through
 * download_id. Besides plain column getters and setters, it has read-only checks for view,
 * download, downloaded and expiry state, plus Parcel round-tripping. getName reports split_name as
 * the item's name. equals and hashCode are not overridden, so two instances are equal only when
 * they are the same object, unlike DownloadDTO. writeToParcel and CREATOR share one fixed field
 * order that both must keep.
 */
package com.melveto.mylibrary.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.melveto.bookplayer.BookPlayer;
import com.melveto.ui.control.ListItemParcelable;

import java.util.Date;

/**
 * 시리즈의 한 권 (table series), belonging to the download row download_id. SeriesDAO fills it
 * through ObjectFactory, which calls each public one-argument setter whose name after "set"
 * matches a column label.
 */
public class SeriesDTO implements ListItemParcelable {
	/**
	 * This volume's own row id, distinct from download_id, which points at the parent row.
	 */
	private long id;
	/** 시리즈가 속한 download 행의 id */
	private long download_id;
	/** 서비스 구분 (mylibrary.ServiceType 코드) */
	private int service_type;
	/**
	 * user_num, book_num, split_num, file_type and order_num are stored and parcelled as plain
	 * strings; no method in this class compares or interprets them.
	 */
	private String user_num;
	private String book_num;
	private String split_num;
	private String file_type;
	private String order_num;
	/** 시리즈 내 순번 */
	private int series_count;
	/**
	 * An int column, parcelled right after series_count and read back in the same slot.
	 */
	private int aud_count;
	/** 파일명 */
	private String file_name;
	/** 다운로드된 시간(YYYY-MM-DD HH:mm:ss) */
	private String download_time;
	/** 마지막으로 읽은 시간(YYYY-MM-DD HH:mm:ss) */
	private String last_read_time;
	/** 읽은 진척도 */
	private String read_progress;
	private String title;
	/** 권 이름 */
	private String split_name;
	private String author;
	private String publisher;
	/** 열람만료일 */
	private String expire_date;
	private String isbn;
	/** 정가 */
	private int fixed_price;
	/** 뷰어타입 */
	private String reader_type;
	/** 주문시간(YYYY-MM-DD HH:mm:ss) */
	private String order_time;
	/** 실열람기간 */
	private int order_rental_term;
	private String expire_code;
	/** 파일 고유 ID */
	private String file_code;
	/**
	 * download_yn and view_yn are text flags; only "Y" in either case makes isDownload or isView
	 * true.
	 */
	private String download_yn;
	private String view_yn;
	/**
	 * UI selection state, carried through the parcel as 1 or 0 like lastRead and
	 * changedExpireDate.
	 */
	private boolean checked;
	/** 마지막으로 읽은 항목 여부 */
	private boolean lastRead;
	/** 대여기간 변경 여부 */
	private boolean changedExpireDate;

	public SeriesDTO() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDownload_id() {
		return download_id;
	}

	public void setDownload_id(long download_id) {
		this.download_id = download_id;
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

	public int getSeries_count() {
		return series_count;
	}

	public void setSeries_count(int series_count) {
		this.series_count = series_count;
	}

	public int getAud_count() {
		return aud_count;
	}

	public void setAud_count(int aud_count) {
		this.aud_count = aud_count;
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

	public String getSplit_name() {
		return split_name;
	}

	public void setSplit_name(String split_name) {
		this.split_name = split_name;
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

	public int getOrder_rental_term() {
		return order_rental_term;
	}

	public void setOrder_rental_term(int order_rental_term) {
		this.order_rental_term = order_rental_term;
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

	/** ListItem name: the volume's split_name. */
	public String getName() {
		return split_name;
	}

	public boolean isView() {
		// The literal is the receiver, so a null view_yn gives false rather than throwing, and "y"
		// counts as "Y".
		return "Y".equalsIgnoreCase(view_yn);
	}

	public boolean isDownload() {
		// Same rule for download_yn: null, "N" or any text other than "Y"/"y" is false.
		return "Y".equalsIgnoreCase(download_yn);
	}

	public boolean isDownloaded() {
		// True only for a non-blank download_time; null, "" and whitespace-only text all mean not
		// downloaded.
		return download_time != null && !download_time.trim().isEmpty();
	}

	/** Expired only when expire_date parses to a moment before now; a null or unparseable date is not expired. */
	public boolean isExpire() {
		// Starts as null so that a thrown parse leaves it null and the result is false.
		Date date = null;
		try {
			// Exceptions from parseDate are swallowed, so a malformed expire_date never leaves
			// this method.
			date = BookPlayer.Companion.parseDate(expire_date);
		} catch (Exception e) {
		}
		// Strictly before now counts as expired; a date equal to the current instant does not, and
		// the result can change between calls as time passes.
		return date != null && date.compareTo(new Date()) < 0;
	}

	@Override
	public Object getObject() {
		// The volume is its own list payload, so list code gets this row back from getObject.
		return this;
	}

	@Override
	public int describeContents() {
		// 0 declares no file descriptors in the parcelled content.
		return 0;
	}

	/** Fields are written in declaration order; createFromParcel reads them back in the same order. */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// download_id goes right after id; a field added here must be read at the same position in
		// createFromParcel.
		parcel.writeLong(id);
		parcel.writeLong(download_id);
		parcel.writeInt(service_type);
		parcel.writeString(user_num);
		parcel.writeString(book_num);
		parcel.writeString(split_num);
		parcel.writeString(file_type);
		parcel.writeString(order_num);
		parcel.writeInt(series_count);
		parcel.writeInt(aud_count);
		parcel.writeString(file_name);
		parcel.writeString(download_time);
		parcel.writeString(last_read_time);
		parcel.writeString(read_progress);
		parcel.writeString(title);
		parcel.writeString(split_name);
		parcel.writeString(author);
		parcel.writeString(publisher);
		parcel.writeString(expire_date);
		parcel.writeString(isbn);
		parcel.writeInt(fixed_price);
		parcel.writeString(reader_type);
		parcel.writeString(order_time);
		parcel.writeInt(order_rental_term);
		parcel.writeString(expire_code);
		parcel.writeString(file_code);
		parcel.writeString(download_yn);
		parcel.writeString(view_yn);
		// Booleans are written as 1 or 0 because Parcel writes them here through writeInt.
		parcel.writeInt(checked ? 1 : 0);
		parcel.writeInt(lastRead ? 1 : 0);
		parcel.writeInt(changedExpireDate ? 1 : 0);
	}

	/**
	 * Android finds this public static CREATOR field to rebuild a SeriesDTO; every read must match
	 * writeToParcel's type and order, or later fields get shifted values.
	 */
	public static final Parcelable.Creator<SeriesDTO> CREATOR = new Parcelable.Creator<SeriesDTO>() {
		@Override
		public SeriesDTO createFromParcel(Parcel parcel) {
			// Fields are filled directly, bypassing the setters, in the exact order writeToParcel
			// wrote them.
			SeriesDTO dto = new SeriesDTO();
			dto.id = parcel.readLong();
			dto.download_id = parcel.readLong();
			dto.service_type = parcel.readInt();
			dto.user_num = parcel.readString();
			dto.book_num = parcel.readString();
			dto.split_num = parcel.readString();
			dto.file_type = parcel.readString();
			dto.order_num = parcel.readString();
			dto.series_count = parcel.readInt();
			dto.aud_count = parcel.readInt();
			dto.file_name = parcel.readString();
			dto.download_time = parcel.readString();
			dto.last_read_time = parcel.readString();
			dto.read_progress = parcel.readString();
			dto.title = parcel.readString();
			dto.split_name = parcel.readString();
			dto.author = parcel.readString();
			dto.publisher = parcel.readString();
			dto.expire_date = parcel.readString();
			dto.isbn = parcel.readString();
			dto.fixed_price = parcel.readInt();
			dto.reader_type = parcel.readString();
			dto.order_time = parcel.readString();
			dto.order_rental_term = parcel.readInt();
			dto.expire_code = parcel.readString();
			dto.file_code = parcel.readString();
			dto.download_yn = parcel.readString();
			dto.view_yn = parcel.readString();
			// Any non-zero int becomes true, matching the 1 or 0 that writeToParcel stores.
			dto.checked = parcel.readInt() != 0;
			dto.lastRead = parcel.readInt() != 0;
			dto.changedExpireDate = parcel.readInt() != 0;
			return dto;
		}

		@Override
		public SeriesDTO[] newArray(int size) {
			// Returns an array of nulls of the requested size, for the framework to fill.
			return new SeriesDTO[size];
		}
	};
}
