/* Replacement of a part of the missing net.brirodor framework: the type of a file, by its extension. */
package net.brirodor.gui.widget;

import java.io.File;

public final class FileType {

	private final String mExtension;

	public FileType(String pExtension) {
		mExtension = pExtension;
	}

	public static FileType of(File pFile) {
		final String name = pFile.getName();
		final int dot = name.lastIndexOf('.');
		return new FileType(dot < 0 ? "" : name.substring(dot + 1));
	}

	public String getExtension() {
		return mExtension;
	}
}
