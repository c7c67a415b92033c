package com.melveto.bookplayer;

import com.melveto.util.PathUtil;

/**
 * 뷰어 폰트: the name shown in the font list and the font file's absolute path. The file title
 * (the file name without its extension, e.g. "KoPubDotumMedium" for KoPubDotumMedium.ttf) is the
 * font family the EPUB engine and Preference.fontName use.
 */
public class Font {
	/** 화면에 표시할 폰트 이름 */
	private String fontName;
	/** 폰트 파일의 절대 경로 */
	private String path;
	/** 폰트 파일 이름 (확장자 제외) */
	private String fileName;

	public Font(String fontName, String path) {
		this.fontName = fontName;
		this.path = path;
		this.fileName = PathUtil.fileTitle(path);
	}

	public String getFontName() {
		return fontName;
	}

	public String getPath() {
		return path;
	}

	public String getFileName() {
		return fileName;
	}

	/** Two fonts are equal when their file titles are equal, so the same font file is listed once. */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Font)) return false;
		Font other = (Font) o;
		return fileName == null ? other.fileName == null : fileName.equals(other.fileName);
	}

	@Override
	public int hashCode() {
		return fileName == null ? 0 : fileName.hashCode();
	}
}
