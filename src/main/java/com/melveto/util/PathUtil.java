/*
 * Splits path strings at the last File.separator or the last dot; when that character is absent,
 * each returns the input unchanged.
 */
package com.melveto.util;

import java.io.File;

public class PathUtil {
	public static String dir(String path) {
		int index = path.lastIndexOf(File.separator);
		if(index != -1) {
			path = path.substring(0, index);
		}
		return path;
	}

	public static String fileName(String path) {
		int index = path.lastIndexOf(File.separator);
		if(index != -1) {
			path = path.substring(index+1);
		}
		return path;
	}

	/**
	 * The dot is kept: "a/b.txt" gives ".txt".
	 */
	public static String fileExt(String path) {
		int index = path.lastIndexOf(".");
		if(index != -1) {
			path = path.substring(index);
		}
		return path;
	}

	public static String removeExt(String path) {
		int index = path.lastIndexOf(".");
		if(index != -1) {
			path = path.substring(0, index);
		}
		return path;
	}

	/**
	 * Example: "dir/x.tar.gz" gives "x.tar".
	 */
	public static String fileTitle(String path) {
		return removeExt(fileName(path));
	}

}
