/*
 * One link in a chain of date parsers, held as a single shared instance, that reads dashed dates
 * followed by a 1–24 hour, minutes and seconds. On failure it passes the string to the next
 * parser, and it rethrows only when none is set.
 */
package com.telvetro.openoz.text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MSSQLDateParser implements DateParser {
	private static MSSQLDateParser INSTANCE = new MSSQLDateParser();

	private SimpleDateFormat df;
	private DateParser next;

	private MSSQLDateParser() {
		df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.KOREA);
		next = null;
	}

	public static MSSQLDateParser getInstance() {
		return INSTANCE;
	}

	@Override
	public Date parse(String s) throws ParseException {
		// 2010-10-11 09:10:13.077
		try {
			// Trailing text may be left unread, so "2010-10-11 09:10:13.077" gives 09:10:13 and
			// drops the .077 fraction.
			return df.parse(s);
		} catch (ParseException e) {
			if (next == null) {
				throw e;
			} else {
				return next.parse(s);
			}
		}
	}

	@Override
	public void addParser(DateParser parser) {
		this.next = parser;
	}

	@Override
	public DateParser getNext() {
		return next;
	}
}
