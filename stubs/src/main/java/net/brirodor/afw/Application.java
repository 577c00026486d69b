/* Replacement of a part of the missing net.brirodor framework: the application that hosts the plug-ins. */
package net.brirodor.afw;

import net.brirodor.util.VariableReplacer;

public abstract class Application {

	private static Application sInstance;

	private final VariableReplacer mVariableReplacer = new VariableReplacer();

	protected Application() {
		sInstance = this;
	}

	public static Application getAppInstance() {
		return sInstance;
	}

	/**
	 * The host's variables.
	 */
	public VariableReplacer getVariableReplacer() {
		return mVariableReplacer;
	}
}
