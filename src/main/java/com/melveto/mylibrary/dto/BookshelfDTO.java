package com.melveto.mylibrary.dto;

/**
 * 서재 (table bookshelf). BookshelfDAO fills it through ObjectFactory, which calls each public
 * one-argument setter whose name after "set" matches a column label.
 */
public class BookshelfDTO {
	private long id;
	/** 서재 이름 (unique) */
	private String name;
	/** 서재 정렬 순서 */
	private int sort;

	public BookshelfDTO() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
