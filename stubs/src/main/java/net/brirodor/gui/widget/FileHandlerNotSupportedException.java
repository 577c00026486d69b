/* Replacement of a part of the missing net.brirodor framework: a file that a handler cannot show. */
package net.brirodor.gui.widget;

public class FileHandlerNotSupportedException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileHandlerNotSupportedException(Throwable pCause) {
		super(pCause.getMessage(), pCause);
	}
}
