/* Replacement of a part of the missing net.brirodor framework: checks of copies. */
package net.brirodor.util;

public final class DuplicateTool {

	private DuplicateTool() {
	}

	/**
	 * Returns the duplicate after checking that it is a new object equal to the original.
	 */
	public static <T> T checkDuplicated(T pOriginal, T pDuplicate) {
		if (pDuplicate == null || pDuplicate == pOriginal || !pDuplicate.equals(pOriginal))
			throw new IllegalStateException("not a duplicate of " + pOriginal);
		return pDuplicate;
	}
}
