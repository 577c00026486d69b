/* Replacement of a part of the missing net.brirodor framework: a modification event. */
package net.brirodor.util;

import java.util.EventObject;

public class ModificationEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Object mModified;

	public ModificationEvent(Object pSource, Object pModified) {
		super(pSource);
		mModified = pModified;
	}

	/**
	 * Returns the object that was modified.
	 */
	public Object getModified() {
		return mModified;
	}
}
