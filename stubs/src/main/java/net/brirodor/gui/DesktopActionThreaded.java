/* Replacement of a part of the missing net.brirodor framework: an action that does its work in a background thread. */
package net.brirodor.gui;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * performActionStart runs on the event thread and may refuse; performActionRun then runs in a new
 * thread, and performActionEnd back on the event thread, also when the run failed. Errors are
 * shown after the end step.
 */
public abstract class DesktopActionThreaded<T> extends DesktopAction {

	private static final long serialVersionUID = 1L;

	private final T mUI;
	private final String mThreadName;

	protected DesktopActionThreaded(T pUI, String pThreadName) {
		super(false);
		mUI = pUI;
		mThreadName = pThreadName;
	}

	public final T getUI() {
		return mUI;
	}

	@Override
	protected final void performAction(final ActionEvent pEvent) throws Exception {
		if (!performActionStart(pEvent))
			return;
		new Thread(mThreadName) {
			public void run() {
				Exception error = null;
				try {
					performActionRun(pEvent);
				} catch (Exception e) {
					error = e;
				}
				final Exception runError = error;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							performActionEnd(pEvent);
						} catch (Exception e) {
							reportError(pEvent, e);
						}
						if (runError != null)
							reportError(pEvent, runError);
					}
				});
			}
		}.start();
	}

	protected boolean performActionStart(ActionEvent pEvent) throws Exception {
		return true;
	}

	protected abstract void performActionRun(ActionEvent pEvent) throws Exception;

	protected void performActionEnd(ActionEvent pEvent) throws Exception {
	}
}
