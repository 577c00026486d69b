/* Replacement of a part of the missing net.brirodor framework: the line endings of text files. */
package net.brirodor.util;

public enum EOL {
	LF("\n"), CRLF("\r\n"), CR("\r");

	private final String mText;

	private EOL(String pText) {
		mText = pText;
	}

	public String getText() {
		return mText;
	}

	public static EOL getSystemEOL() {
		return fromText(System.lineSeparator());
	}

	static EOL fromText(String pText) {
		for (EOL eol : values())
			if (eol.mText.equals(pText))
				return eol;
		return LF;
	}
}
