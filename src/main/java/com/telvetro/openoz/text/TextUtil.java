package com.telvetro.openoz.text;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
	public static final int HANGUL = 0x00000001;
	public static final int ENGLISH = 0x00000002;
	public static final int DIGIT = 0x00000004;
	public static final int SPECIAL = 0x00000008;

	private static final Pattern digitPattern;
	private static final Pattern englishPattern;
	private static final Pattern specialCharPattern;
	private static final String email = "[^@]+@[a-z0-9-]+\\.[a-z]{2,}+((\\.[a-z]{2,}+){1,5})?";
	/**
	 * Digit groups joined by single hyphens, e.g. "010-1234-5678". Spaces, parentheses, '+' and
	 * the empty string do not match.
	 */
	private static final String phone = "[0-9]+(-[0-9]+)*?";

	static {
		// The case flag matters only for the English pattern. \p{Punct} covers ASCII punctuation
		// only, so non-ASCII symbols never set SPECIAL.
		digitPattern = Pattern.compile("\\d+", Pattern.CASE_INSENSITIVE);
		englishPattern = Pattern.compile("[a-z]+", Pattern.CASE_INSENSITIVE);
		specialCharPattern = Pattern.compile("[\\p{Punct}]+", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * 문자열이 지정된 언어 클래스들에 포함되어 있는지 확인하여 그 결과를 비트마스크로 반환한다.<br>
	 * 결과 값에서 지정된 클래스가 있는지를 구체적으로 확인하려면 그 의미에 맞게 ANDing 하면 된다.<br>
	 * 예를 들어, 비트마스크 result의 의미는 다음과 같다.<br>
	 * = 0x0000000C ; 숫자와 특수문자가 모두 포함되어 있다.<br<
	 * = 0x00000009 ; 한글과 특수문자가 포함되어 있다.<br<
	 * = 0x00000001 ; 한글만 포함되어 있다.<br<
	 * 
	 * @param str	검사할 문자열
	 * @return	해당 클래스음 포함하는지를 의미하는 비트 마스크값
	 */
	public static int findInputClass(String str) {
		// Bits: HANGUL 1, ENGLISH 2, DIGIT 4, SPECIAL 8. Whitespace and other characters set no
		// bit, so "" and " " give 0.
		int result = 0x00000000; // default ASCII
		if (str != null) {
			char[] array = str.toCharArray();
			for (int i = 0 ; i < array.length; i++) {
				char ch = array[i];
				// Only the precomposed syllable block U+AC00..U+D7A3 counts; standalone jamo do
				// not.
				if (ch >= 0xAC00 && ch <= 0xD7A3) { // 한글 음절 구역 확인
					// 한글이 포함되어 있으므로 더이상 검사할 필요 없다.
					result |= HANGUL;
					break;
				}
			}
		}

		if (str == null)
			return result;

		Matcher m1 = digitPattern.matcher(str);
		if (m1.find())
			result |= DIGIT;
		m1.reset();

		Matcher m2 = englishPattern.matcher(str);
		if (m2.find())
			result |= ENGLISH;
		m2.reset();

		Matcher m3 = specialCharPattern.matcher(str);
		if (m3.find())
			result |= SPECIAL;

		return result;
	}

	/**
	 * 문자열이 한글로만 이루어져 있는지 여부를 반환한다.
	 * 
	 * @param str 검사할 문자열
	 * @return	한글만 이루어져 있으면 true, 아니면 false
	 */
	public static boolean isOnlyHangul(String str) {
		// This is exact equality, but a space sets no bit. So "가 나" is true and "가1" is false.
		return findInputClass(str) == HANGUL ? true : false;
	}

	/**
	 * 문자열이 영문자로만 이루어져 있는지 여부를 반환한다.
	 * 
	 * @param str 검사할 문자열
	 * @return	영문만 이루어져 있으면 true, 아니면 false
	 */
	public static boolean isOnlyEnglish(String str) {
		return findInputClass(str) == ENGLISH ? true : false;
	}

	/**
	 * 문자열이 숫자만 이루어져 있는지 여부를 반환한다.
	 * 
	 * @param str 검사할 문자열
	 * @return	숫자만 이루어져 있으면 true, 아니면 false
	 */
	public static boolean isOnlyDigit(String str) {
		return findInputClass(str) == DIGIT ? true : false;
	}

	/**
	 * 문자열이 특수문자로만 이루어져 있는지 여부를 반환한다.
	 * 
	 * @param str 검사할 문자열
	 * @return	특수문자만 이루어져 있으면 true, 아니면 false
	 */
	public static boolean isOnlySpecialChar(String str) {
		return findInputClass(str) == SPECIAL ? true : false;
	}

	/**
	 * 문자열에 한글이 포함되어 있는지 여부를 반환한다.
	 * 
	 * @param str 검사할 문자열
	 * @return	한글이 포함되어 있으면 true, 아니면 false
	 */
	public static boolean isHaveHangul(String str) {
		return (findInputClass(str) & HANGUL) == HANGUL ? true : false;
	}

	/**
	 * 문자열에 영문이 포함되어 있는지 여부를 반환한다.
	 * 
	 * @param str 검사할 문자열
	 * @return	영문이 포함되어 있으면 true, 아니면 false
	 */
	public static boolean isHaveEnglish(String str) {
		return (findInputClass(str) & ENGLISH) == ENGLISH ? true : false;
	}

	/**
	 * 문자열에 숫자가 포함되어 있는지 여부를 반환한다.
	 * 
	 * @param str 검사할 문자열
	 * @return	숫자가 포함되어 있으면 true, 아니면 false
	 */
	public static boolean isHaveDigit(String str) {
		return (findInputClass(str) & DIGIT) == DIGIT ? true : false;
	}

	/**
	 * 문자열에 특수문자가 포함되어 있는지 여부를 반환한다.
	 * 
	 * @param str 검사할 문자열
	 * @return	특수문자가 포함되어 있으면 true, 아니면 false
	 */
	public static boolean isHaveSpecialChar(String str) {
		return (findInputClass(str) & SPECIAL) == SPECIAL ? true : false;
	}

	/**
	 * 문자열이 전화번호(유선, 무선)로 이루어져 있는지 여부를 반환한다.
	 * 
	 * @param str 검사할 문자열
	 * @return	전화번호 패턴이면 true, 아니면 false
	 */
	public static boolean isPhoneNumber(String str) {
		return Pattern.matches(phone, str);
	}

	/**
	 * 문자열이 이메일 주소로 이루어져 있는지 여부를 반환한다.
	 * 
	 * @param str 검사할 문자열
	 * @return	이메일 패턴이면 true, 아니면 false
	 */
	public static boolean isEmail(String str) {
		return Pattern.matches(email, str);
	}

	/**
	 * 지정된 문자열이 허용 가능한 길이인지 여부검사한다.
	 * 
	 * @param str	검사할 문자열
	 * @param limit	허용가능한 문자열 길이
	 * @return	길이 범위 내에 속하는 경우 true, 밖인 경우 false
	 */
	public static boolean isAcceptableLength(String str, int limit) {
		// A negative limit always rejects, and a null string always passes.
		if (limit < 0)
			return false;
		
		if (str != null) {
			return str.length() <= limit ? true : false;
		}
		return true;
	}

	/**
	 * 지정된 길이(limit)만큼만 문자열을 잘라낸다.<br>
	 * 멀티바이트 문자는 길이 2로 계산하며, 해당 문자가 모두 포함되는 경우에만 잘라내고,<br>
	 * 잘라내야 하는 경계에서 일부만 포함되는 경우에는 그 문자를 제외한다.<br>
	 * ex) abc초갑 -> 원문을 길이 5로 잘라내기하는 경우<br>
	 * 결과 : abc초 가 반환되고 '갑'은 포함되지 않는다.
	 * 
	 * @param str	원문
	 * @param limit	잘라내야 할 길이
	 * @return	잘라내기 된 문자열
	 */
	public static String strCut(String str, int limit) {
		try {
			// Walks the UTF-8 bytes. A byte with its high bit set is taken as the lead of a
			// multibyte sequence of width 2, whose length the lead byte gives; other bytes have
			// width 1. Example "abc초갑", limit 5:
			// a, b and c bring the width to 3, 초 to 5, and 갑 would make 7, so the loop stops.
			byte[] bytes = str.getBytes("UTF-8");
			int size = bytes.length;

			int cnt = 0;
			int offset = 0;

			for (int i = 0; i < size; i++) {
				if ((bytes[i] & 0x80) != 0) {
					offset += 2;
					if (offset > limit) {
						break;
					}
					int len = (bytes[i] & 0xE0) == 0xC0 ? 2 : ((bytes[i] & 0xF0) == 0xE0 ? 3 : 4);
					cnt += len;
					i += len - 1;
				} else {
					offset += 1;
					if (offset > limit) {
						break;
					}
					cnt += 1;
				}
			}
			// cnt is the number of bytes kept: 6 in the example, giving "abc초".
			str = new String(bytes, 0, cnt, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every JVM. If the catch were reached, the input would
			// be returned unchanged.
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 문자열을 지정된 delimiter로 토크나이징하여 전달된 joiner로 결합한다.
	 * 
	 * @param str	원문자열
	 * @param delimiter	문자열을 나눌 delimeter
	 * @param joiner	결합될 문자열
	 * @return	결과 문자열
	 */
	public static String tokenReplace(String str, String delimiter, String joiner) {
		if (str == null || delimiter == null || joiner == null) {
			return null;
		} else {
			// The delimiter is a set of characters, and empty tokens are skipped.
			// tokenReplace("a,,b", ",", "-") gives "a-b".
			StringTokenizer st = new StringTokenizer(str, delimiter);
			String result = "";

			while (st.hasMoreTokens()) {
				result += st.nextToken() + joiner;
			}

			// Drops the trailing joiner. No tokens gives "".
			return result.length() > 0 ? result.substring(0, result.length()-(joiner.length())) : result;
		}
	}

	/**
	 * 연속된 문자열 unit을 하나의 문자열로 대체한다.
	 * 
	 * @param str	원문 문자열
	 * @param unit	동일문자열을 구성하는 유닛
	 * @return	동일문자열이 합쳐진 결과 문자열
	 */
	public static String distinctDuplicateString(String str, String unit) {
		if (str == null || unit == null) {
			return null;
		} else {
			// unit is a regex, and '+' repeats only its last element. With "ab", "abbb" becomes
			// "ab" but "abab" stays the same. Metacharacters such as '.' keep their regex meaning.
			return str.replaceAll(unit + "+", unit);
		}
	}

	/**
	 * 입력 문자열에서 특수문자를 검색하여 전달된 대체문자열을 치환한다.
	 * 
	 * @param str	원문 문자열
	 * @param replacement	대체 문자열
	 * @return	특수문자가 대체된 결과 문자열
	 */
	public static String replaceSpecialChar(String str, String replacement) {
		if (str == null || replacement == null) {
			return null;
		} else {
			// Each run of punctuation becomes one replacement: "a!!b" with "_" gives "a_b".
			return specialCharPattern.matcher(str).replaceAll(replacement);
		}
	}

	/**
	 * 문자열에서 특수문자를 제거한다.
	 * 
	 * @param str	원문 문자열
	 * @return	특수문자가 제거된 결과 문자열
	 */
	public static String removeSpecialChar(String str) {
		return replaceSpecialChar(str, "");
	}

	/**
	 * 문자열에서 아스키 제어코드를 제거한다.
	 * 
	 * @param str	원문 문자열
	 * @return	제어코드가 제거된 결과 문자열
	 */
	public static String removeAsciiControlChar(String str) {
		if (str == null) {
			return null;
		} else {
			// \\x00-\\x08 -> 아스키 0x00 부터 0x08 문자를 포함하고 있으면...
			// \\x0B\\x0C\\x0E-\\x1F -> 아스키 0x0B, 0x0C, 0x0E 부터 0x1F 까지 포함하고 있으면... (탭, 줄바꿈, 캐리지 리턴은 유지)
			// \\x7F -> 아스키 0x7F 문자를 포함하고 있으면...
			return str.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\x7F]", "");
		}
	}

	/**
	 * 전달된 문자열의 값이 null인 경우 기본값으로 ""을 반환한다.
	 * 
	 * @param str	원문 문자열
	 * @return	널 치환 문자열(원문 문자열이 널이면 "", 아니면 원문 그대로..)
	 */
	public static String removeNull(String str) {
		return removeNull(str, "");
	}

	/**
	 * 문자열의 값이 null인 경우에 지정된 기본값을 반환한다.<br>
	 * 		ex) removeNull(str, "null") // null값 대신 "null"을 반환한다.
	 * 
	 * @param str	원문 문자열
	 * @param dv	기본값
	 * @return	널 치환 문자열(원문 문자열이 널이면 기본값, 아니면 원문 그대로..)
	 */
	public static String removeNull(String str, String dv) {
		if (str == null)
			return dv;
		else
			return str;
	}
}
