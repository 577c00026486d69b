/*
 * Holds this plugin's version data in a single shared instance; main hands its command-line
 * arguments to the base class's doMain.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase {
	public static final VersionInfo INSTANCE = new VersionInfo();

	private VersionInfo() {
		super("Sample Author (private), Switzerland", 
				"0.19.784", 
				"alpha");
	}

	public static void main(String[] args) {
		INSTANCE.doMain(args);
	}
}
