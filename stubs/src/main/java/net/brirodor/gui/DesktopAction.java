/* Replacement of a part of the missing net.brirodor framework: an action of the desktop. */
package net.brirodor.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

/**
 * An action whose name, tooltip and help text are the texts "name", "tooltip" and "help" of its
 * class (see {@link Message}). An exception from performAction is shown to the user.
 */
public abstract class DesktopAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(DesktopAction.class);

	/**
	 * @param pbOpensDialog
	 *            true for an action that asks in a dialog first; its name ends in "...".
	 */
	protected DesktopAction(boolean pbOpensDialog) {
		putValue(Action.NAME, new Message(getClass(), "name").format() + (pbOpensDialog ? "..." : ""));
		putValue(Action.SHORT_DESCRIPTION, new Message(getClass(), "tooltip").format());
		putValue(Action.LONG_DESCRIPTION, new Message(getClass(), "help").format());
	}

	public final void actionPerformed(ActionEvent pEvent) {
		try {
			performAction(pEvent);
		} catch (Exception e) {
			reportError(pEvent, e);
		}
	}

	protected abstract void performAction(ActionEvent pEvent) throws Exception;

	protected void reportError(ActionEvent pEvent, Exception pError) {
		logger.warn(getValue(Action.NAME) + " failed", pError);
		MessageDialog.showNotificationMessage(pEvent != null && pEvent.getSource() instanceof Component
				? (Component) pEvent.getSource() : null, ExceptionTool.getMessageOf(pError),
				(String) getValue(Action.NAME), MessageDialog.ERROR, pError);
	}
}
