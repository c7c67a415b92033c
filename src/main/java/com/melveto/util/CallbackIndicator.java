/*
 * Progress callback taking a total and a current amount; Downloader stops reading when it returns
 * false.
 */
package com.melveto.util;

public interface CallbackIndicator {
	boolean setIndicator(long max, long current);
}
