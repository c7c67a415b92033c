package com.telvetro.openoz.text;

import java.text.ParseException;
import java.util.Date;

public class DateParserChain implements DateParser {
	DateParser msdp;
	DateParser ozdp;
	DateParser dotdp;
	DateParser dashdp;
	
	public DateParserChain() {
		msdp = MSSQLDateParser.getInstance();
		ozdp = OZTypeDateParser.getInstance();
		dotdp = DotTypeDateParser.getInstance();
		dashdp = DashTypeDateParser.getInstance();

		// Order matters: MSSQL, dash, OZ, then dot, and the first format that parses wins, so a
		// date with a time is read whole before the date-only dash format. The parsers are shared
		// singletons, so this relinks them for every user.
		msdp.addParser(dashdp);
		dashdp.addParser(ozdp);
		ozdp.addParser(dotdp);
	}
	
	@Override
	public Date parse(String s) throws ParseException {
		return msdp.parse(s);
	}
	@Override
	public DateParser getNext() {
		return msdp;
		
	}
	/**
	 * Ignored; the constructor fixes the chain order.
	 */
	@Override
	public void addParser(DateParser parser) {
	}
}
