/* Replacement of a part of the missing net.brirodor framework: loading and storing properties files. */
package net.brirodor.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

public final class PropertyFile {

	private PropertyFile() {
	}

	public static Properties loadProperties(File pFile) throws IOException {
		final Properties props = new Properties();
		final InputStream in = new FileInputStream(pFile);
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}

	/**
	 * Writes the properties under a comment line, the entries in key order when pbSorted is set.
	 */
	public static void storeProperties(File pFile, Properties pProps, String pComment, boolean pbSorted)
			throws IOException {
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		pProps.store(buffer, pComment);
		// store escapes line breaks inside values, so each entry is one line; the comment lines
		// start with '#' and sort before them.
		final String[] lines = buffer.toString(StandardCharsets.ISO_8859_1).split("\r?\n");
		if (pbSorted)
			Arrays.sort(lines);
		Files.write(pFile.toPath(), Arrays.asList(lines), StandardCharsets.ISO_8859_1);
	}
}
