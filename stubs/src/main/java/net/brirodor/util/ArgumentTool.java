/* Replacement of a part of the missing net.brirodor framework: argument checks. */
package net.brirodor.util;

public final class ArgumentTool {

	private ArgumentTool() {
	}

	public static boolean isNullOrEmpty(String pText) {
		return pText == null || pText.length() == 0;
	}
}
