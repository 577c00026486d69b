/* Replacement of a part of the missing net.brirodor framework: a failed variable replacement. */
package net.brirodor.util;

public class ReplacementException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReplacementException(String pMessage) {
		super(pMessage);
	}
}
