/* Replacement of a part of the missing net.brirodor framework: date parsing and formatting. */
package net.brirodor.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateTool {

	private DateTool() {
	}

	/**
	 * Parses the whole trimmed text with the first of the patterns that fits it.
	 */
	public static Date parseLax(String pText, String[] pPatterns) throws ParseException {
		final String text = pText.trim();
		for (String pattern : pPatterns) {
			final ParsePosition pos = new ParsePosition(0);
			final Date date = new SimpleDateFormat(pattern).parse(text, pos);
			if (date != null && pos.getIndex() == text.length())
				return date;
		}
		throw new ParseException("not a date: " + pText, 0);
	}

	public static String format(String pPattern, Date pDate) {
		return new SimpleDateFormat(pPattern).format(pDate);
	}
}
