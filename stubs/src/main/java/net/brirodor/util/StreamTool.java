/* Replacement of a part of the missing net.brirodor framework: Unicode byte order marks on streams. */
package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * A text with a byte order mark is read in the mark's encoding; the encoding name that the reader
 * reports then ends in {@link #BOM_SUFFIX}, so that writing with that name puts the mark back. A
 * text without a mark is read as UTF-8.
 */
public final class StreamTool {

	public static final String BOM_SUFFIX = "+BOM";

	private static final String[] ENCODINGS = { "UTF-8", "UTF-16BE", "UTF-16LE" };
	private static final byte[][] MARKS = { { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF },
			{ (byte) 0xFE, (byte) 0xFF }, { (byte) 0xFF, (byte) 0xFE } };

	private StreamTool() {
	}

	public static InputStreamReader autoDetectEncodingFromUnicodeByteOrderMark(InputStream pInput)
			throws IOException {
		final InputStream in = new BufferedInputStream(pInput);
		in.mark(3);
		final byte[] head = in.readNBytes(3);
		for (int i = 0; i < MARKS.length; i++) {
			final byte[] mark = MARKS[i];
			if (head.length >= mark.length && java.util.Arrays.equals(head, 0, mark.length, mark, 0, mark.length)) {
				in.reset();
				in.skip(mark.length);
				final String name = ENCODINGS[i] + BOM_SUFFIX;
				return new InputStreamReader(in, ENCODINGS[i]) {
					@Override
					public String getEncoding() {
						return name;
					}
				};
			}
		}
		in.reset();
		return new InputStreamReader(in, "UTF-8");
	}

	/**
	 * Writes the byte order mark when the encoding name asks for one, and returns a writer in that
	 * encoding. A null encoding is UTF-8 without a mark.
	 */
	public static Writer writeUnicodeByteOrderMark(OutputStream pOutput, String pEncoding) throws IOException {
		String encoding = pEncoding == null ? "UTF-8" : pEncoding;
		if (encoding.endsWith(BOM_SUFFIX)) {
			encoding = encoding.substring(0, encoding.length() - BOM_SUFFIX.length());
			for (int i = 0; i < ENCODINGS.length; i++)
				if (ENCODINGS[i].equals(encoding))
					pOutput.write(MARKS[i]);
		}
		return new OutputStreamWriter(pOutput, Charset.forName(encoding));
	}
}
