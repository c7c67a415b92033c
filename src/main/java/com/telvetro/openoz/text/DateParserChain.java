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

		// Order matters: dash, MSSQL, OZ, then dot, and the first format that parses wins. The
		// parsers are shared singletons, so this relinks them for every user.
		dashdp.addParser(msdp);
		msdp.addParser(ozdp);
		ozdp.addParser(dotdp);
	}
	
	@Override
	public Date parse(String s) throws ParseException {
		return dashdp.parse(s);
	}
	@Override
	public DateParser getNext() {
		return dashdp;
		
	}
	/**
	 * Ignored; the constructor fixes the chain order.
	 */
	@Override
	public void addParser(DateParser parser) {
	}
}
