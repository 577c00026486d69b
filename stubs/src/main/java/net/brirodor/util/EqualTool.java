/* Replacement of a part of the missing net.brirodor framework: equality that allows null. */
package net.brirodor.util;

import java.util.Objects;

public final class EqualTool {

	private EqualTool() {
	}

	public static boolean equals(Object pFirst, Object pSecond) {
		return Objects.equals(pFirst, pSecond);
	}
}
