/* Replacement of a part of the missing net.brirodor framework: exception texts. */
package net.brirodor.util;

public final class ExceptionTool {

	private ExceptionTool() {
	}

	/**
	 * Returns the exception's message, or its class name when it has none.
	 */
	public static String getMessageOf(Throwable pError) {
		final String message = pError.getMessage();
		return message != null ? message : pError.getClass().getName();
	}
}
