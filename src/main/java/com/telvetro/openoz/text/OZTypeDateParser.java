/*
 * One link in a chain of date parsers, held as a single shared instance, that reads eight-digit
 * year, month and day text with no separators. When its format fails, it passes the same string to
 * the parser set by addParser, and it rethrows its own error only when no next parser is set.
 */
package com.telvetro.openoz.text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OZTypeDateParser implements DateParser {
	private static OZTypeDateParser INSTANCE = new OZTypeDateParser();

	private SimpleDateFormat df;
	private DateParser next;

	private OZTypeDateParser() {
		df = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		next = null;
	}

	public static OZTypeDateParser getInstance() {
		return INSTANCE;
	}

	@Override
	public Date parse(String s) throws ParseException {
		// 20101012
		try {
			// The fields sit next to each other, so field widths split the digits: "20101012"
			// gives year 2010, month 10, day 12.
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
