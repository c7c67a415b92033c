package com.melveto.bookplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * Name and size of a file the user picked, from its content or file Uri.
 */
public class RealPathUtil {

	/**
	 * The display name of the document (content Uri) or the last path segment (file Uri); null
	 * when neither is known.
	 */
	public static String getFileName(Context context, Uri uri) {
		String name = null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					if (index >= 0) name = cursor.getString(index);
				}
			}
		}
		if (name == null) name = uri.getLastPathSegment();
		return name;
	}

	/**
	 * The size in bytes, or -1 when the provider does not report it.
	 */
	public static long getFileSize(Context context, Uri uri) {
		long size = -1;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(OpenableColumns.SIZE);
					if (index >= 0 && !cursor.isNull(index)) size = cursor.getLong(index);
				}
			}
		} else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
			size = new File(uri.getPath()).length();
		}
		return size;
	}
}
