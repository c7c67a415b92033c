/*
 * One link in a chain of date parsers, held as a single shared instance, that reads dashed
 * year-month-day text. When its format fails, it passes the same string to the parser set by
 * addParser, and it rethrows its own error only when no next parser is set.
 */
package com.telvetro.openoz.text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DashTypeDateParser implements DateParser {
	private static DashTypeDateParser INSTANCE = new DashTypeDateParser();

	private SimpleDateFormat df;
	private DateParser next;

	private DashTypeDateParser() {
		df = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
		next = null;
	}

	public static DashTypeDateParser getInstance() {
		return INSTANCE;
	}

	@Override
	public void addParser(DateParser parser) {
		this.next = parser;
	}

	@Override
	public DateParser getNext() {
		return next;
	}

	@Override
	public Date parse(String s) throws ParseException {
		// 2010-10-12
		try {
			// Parsing starts at the beginning and may leave trailing text unread, so "2010-10-12
			// 09:10" yields midnight on that date.
			return df.parse(s);
		} catch (ParseException e) {
			if (next == null) {
				throw e;
			} else {
				return next.parse(s);
			}
		}
	}
}
