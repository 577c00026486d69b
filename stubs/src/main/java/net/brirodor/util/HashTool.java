/* Replacement of a part of the missing net.brirodor framework: hash codes. */
package net.brirodor.util;

import java.util.Arrays;

public final class HashTool {

	private HashTool() {
	}

	public static int compute(Object pValue) {
		return pValue == null ? 0 : pValue.hashCode();
	}

	public static int combine(int pnFirst, int pnSecond) {
		return 31 * pnFirst + pnSecond;
	}

	public static int combine(int[] pnHashes) {
		return Arrays.hashCode(pnHashes);
	}
}
