/*
 * Action that clears the DiaryEditor's activity selection when performed; unlike most editor
 * actions here, its performAction declares no checked exception.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

public final class NoneAction extends DesktopAction {

	private static final long serialVersionUID = -8631501818265134916L;

	private final DiaryEditor mEditor;

	public NoneAction(DiaryEditor editor) {
		super(false);
		mEditor = editor;
	}

	@Override
	protected final void performAction(ActionEvent e) {
		mEditor.deselectActivity();
	}
}
