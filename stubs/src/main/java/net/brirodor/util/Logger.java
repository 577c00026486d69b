/* Replacement of a part of the missing net.brirodor framework: the logger, handed on to java.util.logging. */
package net.brirodor.util;

import java.util.logging.Level;

public final class Logger {

	private final java.util.logging.Logger mLogger;

	private Logger(Class<?> pClass) {
		mLogger = java.util.logging.Logger.getLogger(pClass.getName());
	}

	public static Logger getLogger(Class<?> pClass) {
		return new Logger(pClass);
	}

	public boolean isDebugEnabled() {
		return mLogger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return mLogger.isLoggable(Level.INFO);
	}

	public void debug(String pMessage) {
		mLogger.fine(pMessage);
	}

	public void info(String pMessage) {
		mLogger.info(pMessage);
	}

	public void warn(String pMessage) {
		mLogger.warning(pMessage);
	}

	public void warn(String pMessage, Throwable pError) {
		mLogger.log(Level.WARNING, pMessage, pError);
	}

	public void error(String pMessage, Throwable pError) {
		mLogger.log(Level.SEVERE, pMessage, pError);
	}
}
