package com.melveto.mylibrary.dto;

/**
 * 도서별 페이지 계산 정보 (table calcbook). CalcBookDAO fills it through ObjectFactory, which calls
 * each public one-argument setter whose name after "set" matches a column label.
 */
public class CalcBookDTO {
	private long id;
	private String book_num;
	private String split_num;
	private String file_type;
	private String calc_type;
	/** 계산한 콘텐츠(spine) 수 */
	private int content_count;
	/** 계산 완료 여부 (0 미완, 1 완료) */
	private int complete_yn;
	/** 전체 페이지 수 */
	private int page;
	/** 전체 높이 */
	private int height;
	private String expire_code;
	/** 파일 고유 ID */
	private String file_code;

	public CalcBookDTO() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getCalc_type() {
		return calc_type;
	}

	public void setCalc_type(String calc_type) {
		this.calc_type = calc_type;
	}

	public int getContent_count() {
		return content_count;
	}

	public void setContent_count(int content_count) {
		this.content_count = content_count;
	}

	public int getComplete_yn() {
		return complete_yn;
	}

	public void setComplete_yn(int complete_yn) {
		this.complete_yn = complete_yn;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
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

	/** 계산이 끝난 도서인지 (complete_yn == 1). */
	public boolean isComplete_yn() {
		return complete_yn == 1;
	}
}
