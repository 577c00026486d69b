/* Replacement of a part of the missing net.brirodor framework: string searches. */
package net.brirodor.util;

import java.util.Locale;

public final class StringTool {

	private StringTool() {
	}

	/**
	 * Returns the index of pPart in pText, or -1; pbIgnoreCase compares without regard to case.
	 */
	public static int indexOf(String pText, String pPart, boolean pbIgnoreCase) {
		if (pbIgnoreCase)
			return pText.toLowerCase(Locale.ROOT).indexOf(pPart.toLowerCase(Locale.ROOT));
		return pText.indexOf(pPart);
	}
}
