/* Replacement of a part of the missing net.brirodor framework: shows a component's popup menu. */
package net.brirodor.gui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public abstract class MousePopupTrigger extends MouseAdapter {

	private final JComponent mComponent;

	public MousePopupTrigger(JComponent pComponent) {
		mComponent = pComponent;
	}

	@Override
	public void mousePressed(MouseEvent pEvent) {
		showPopup(pEvent);
	}

	@Override
	public void mouseReleased(MouseEvent pEvent) {
		showPopup(pEvent);
	}

	private void showPopup(MouseEvent pEvent) {
		if (pEvent.isPopupTrigger()) {
			final JPopupMenu popup = handlePopup(pEvent);
			if (popup != null)
				popup.show(mComponent, pEvent.getX(), pEvent.getY());
		}
	}

	/**
	 * Returns the menu to show at the event, or null for none.
	 */
	protected abstract JPopupMenu handlePopup(MouseEvent pEvent);
}
