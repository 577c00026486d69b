/*
 * Action, built with true passed to its base, that asks the owning DiaryEditor to edit the diary's
 * source text when performed.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

public class EditSourceAction extends DesktopAction {

	private static final long serialVersionUID = -1146823268850238890L;

	private DiaryEditor mEditor;

	public EditSourceAction(DiaryEditor editor) {
		super(true);
		mEditor = editor;
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		mEditor.editSource();
	}
}
