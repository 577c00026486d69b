/* Replacement of a part of the missing net.brirodor framework: facts read from a text file. */
package net.brirodor.util;

import java.io.IOException;
import java.io.Reader;

public final class TextFileData {

	private TextFileData() {
	}

	/**
	 * Reads up to the first line ending and closes the reader. A text without one gets the
	 * system's line ending. NUL characters after a CR are passed over, so that a UTF-16 text read
	 * byte by byte gives its line ending too.
	 */
	public static EOL detectLineEnding(Reader pReader) throws IOException {
		try {
			int c;
			while ((c = pReader.read()) >= 0) {
				if (c == '\n')
					return EOL.LF;
				if (c == '\r') {
					while ((c = pReader.read()) == 0)
						;
					return c == '\n' ? EOL.CRLF : EOL.CR;
				}
			}
			return EOL.getSystemEOL();
		} finally {
			pReader.close();
		}
	}
}
