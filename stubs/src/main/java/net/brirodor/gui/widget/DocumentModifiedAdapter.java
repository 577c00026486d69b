/* Replacement of a part of the missing net.brirodor framework: one call for every change of a document. */
package net.brirodor.gui.widget;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class DocumentModifiedAdapter implements DocumentListener {

	public abstract void modifiedUpdate();

	public void insertUpdate(DocumentEvent pEvent) {
		modifiedUpdate();
	}

	public void removeUpdate(DocumentEvent pEvent) {
		modifiedUpdate();
	}

	public void changedUpdate(DocumentEvent pEvent) {
		modifiedUpdate();
	}
}
