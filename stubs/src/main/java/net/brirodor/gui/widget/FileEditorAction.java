/* Replacement of a part of the missing net.brirodor framework: the common part of the file editor actions. */
package net.brirodor.gui.widget;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import net.brirodor.gui.DesktopAction;

abstract class FileEditorAction extends DesktopAction {

	private static final long serialVersionUID = 1L;

	final FileEditorHelperBase mHelper;
	private final KeyStroke mKey;

	FileEditorAction(FileEditorHelperBase pHelper, String pKey) {
		super(false);
		mHelper = pHelper;
		mKey = KeyStroke.getKeyStroke(pKey);
		putValue(ACCELERATOR_KEY, mKey);
	}

	/**
	 * Binds the action's key in the component, while the component has the focus, under the given
	 * action name.
	 */
	public void attachToInputMapOf(JComponent pComponent, String pActionName) {
		pComponent.getInputMap().put(mKey, pActionName);
		pComponent.getActionMap().put(pActionName, this);
	}
}
