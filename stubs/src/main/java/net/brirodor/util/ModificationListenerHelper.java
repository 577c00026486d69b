/* Replacement of a part of the missing net.brirodor framework: keeps modification listeners and tells them. */
package net.brirodor.util;

import java.util.concurrent.CopyOnWriteArrayList;

public class ModificationListenerHelper implements Modifiable {

	private final Object mSource;
	private final CopyOnWriteArrayList<ModificationListener> mListeners = new CopyOnWriteArrayList<ModificationListener>();

	public ModificationListenerHelper(Object pSource) {
		mSource = pSource;
	}

	public void addModificationListener(ModificationListener pListener) {
		if (pListener != null)
			mListeners.add(pListener);
	}

	public void fireModified(Object pModified) {
		final ModificationEvent event = new ModificationEvent(mSource, pModified);
		for (ModificationListener listener : mListeners)
			listener.modified(event);
	}
}
