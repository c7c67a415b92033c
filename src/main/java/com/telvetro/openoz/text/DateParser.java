/*
 * Contract for chained parsers that turn text into a Date.
 */
package com.telvetro.openoz.text;

import java.text.ParseException;
import java.util.Date;

public interface DateParser {
	public void addParser(DateParser parser);
	public DateParser getNext();
	public Date parse(String s) throws ParseException;
}
