package com.telvetro.openoz.text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static int P_YYMMDD = 1;
	public static int P_YYYYMMDD;
	public static int P_HHMMSS = 2;
	public static int P_HHMM = 4;
	public static int DECO_DATE_DASH = 16;
	public static int DECO_DATE_DOT = 32;
	public static int DECO_DATE_SLASH = 64;
	public static int DECO_TIME_COLON = 256;
	public static int DECO_TIME_DOT = 512;
	
	private static final SimpleDateFormat sdf;
	private static final DateUtil INSTANCE;
	private static DateParser dp;

	static {
		// One shared formatter whose pattern is reset on each call. This is why every method using
		// it is synchronized.
		sdf = new SimpleDateFormat();
		INSTANCE = new DateUtil();
		dp = new DateParserChain();
	}

	/**
	 * yyyy년 MM월 dd일 형식으로 날짜를 구한다
	 * 
	 * @param d
	 * @return
	 */
	public static synchronized String dateString(Date d) {
		sdf.applyPattern("yyyy년 MM월 dd일");
		return sdf.format(d);
	}

	/**
	 * code값에 따라 다양한 날짜 형식으로 날짜를 구한다<br>
	 * 
	 * @param d
	 * @param code
	 * @return
	 */
	public static synchronized String dateString(Date d, int code) {
		if (d == null)
			return "";
		
		// Example: code 274 (DECO_DATE_DASH 16 | P_HHMMSS 2 | DECO_TIME_COLON 256) gives
		// "yyyy-MM-dd HH:mm:ss".
		sdf.applyPattern(INSTANCE.pattern(code));
		return sdf.format(d);
	}

	/**
	 * 날짜 또는 시간 형식의 문자열을 Date 객체로 변환
	 * 
	 * @param string
	 *            date 또는 time 형식의 문자열
	 * @return 변환된 Date 객체
	 * @throws ParseException
	 */
	public static synchronized Date parse(String string) throws ParseException {
		// Tries the chain's formats in order and throws the last parser's ParseException if none
		// match.
		return dp.parse(string);
	}

	private String pattern(int code) {
		String date;
		String time;
		String dateDeco;
		String timeDeco;
		
		// When several date decoration bits are set, dash beats dot beats slash. For time, colon
		// beats dot.
		if ( (code & DECO_DATE_DASH) == DECO_DATE_DASH)
			dateDeco = "-";
		else if ( (code & DECO_DATE_DOT) == DECO_DATE_DOT)
			dateDeco = ".";
		else if ( (code & DECO_DATE_SLASH) == DECO_DATE_SLASH)
			dateDeco = "/";
		else
			dateDeco = "";

		if ( (code & DECO_TIME_COLON) == DECO_TIME_COLON)
			timeDeco = ":";
		else if ( (code & DECO_TIME_DOT) == DECO_TIME_DOT)
			timeDeco = ".";
		else
			timeDeco = "";
		
		if ( (code & P_YYMMDD) == P_YYMMDD)
			date = "yy" + dateDeco + "MM" + dateDeco + "dd";
		else if ( (code & P_YYYYMMDD) == P_YYYYMMDD)
			date = "yyyy" + dateDeco + "MM" + dateDeco + "dd";
		else
			date = "";
		
		// The time part carries a leading space to separate it from the date. HHMMSS wins if both
		// time bits are set.
		if ( (code & P_HHMMSS) == P_HHMMSS)
			time = " HH" + timeDeco + "mm" + timeDeco + "ss";
		else if ( (code & P_HHMM) == P_HHMM)
			time = " HH" + timeDeco + "mm";
		else
			time = "";
		
		return date + time;
	}

	/**
	 * 년/월/일로 나타낸 두 날짜를 지정된 단위로 계산하여 반환한다.
	 * 
	 * @param s
	 * @param e
	 * @param field
	 * @return
	 * @throws ParseException
	 */
	public static synchronized int dateDiff(String s, String e, int field) throws ParseException {
		Date d1 = parse(s);
		Date d2 = parse(e);

		// Ensures d1 is not later than d2, so every result is zero or positive.
		if (d1.getTime() > d2.getTime()) {
			d1 = parse(e);
			d2 = parse(s);
		}

		Calendar c = Calendar.getInstance();

		c.setTime(d2);
		int year_e = c.get(Calendar.YEAR);
		int month_e = c.get(Calendar.MONTH) + 1;

		c.setTime(d1);
		int year_s = c.get(Calendar.YEAR);
		int month_s = c.get(Calendar.MONTH) + 1;

		switch (field) {
		case Calendar.YEAR:
			// Counts calendar years only: 2010-12-31 to 2011-01-01 gives 1.
			return (year_e - year_s);
		case Calendar.MONTH:
			// Example: 2010-11-30 to 2011-01-01 gives 1*12 + (1-11) = 2.
			return (year_e - year_s) * 12 + (month_e - month_s);
		case Calendar.DATE:
			// Truncates elapsed milliseconds to whole 86,400,000 ms periods, so 36 hours gives 1.
			return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
		}
		// Any other field gives 0.
		return 0;
	}
}
