/*
 * Action that asks the owning DiaryEditor to start an activity; any exception from the editor
 * propagates to the DesktopAction base.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

public class StartAction extends DesktopAction {

	private static final long serialVersionUID = -3010223546933329990L;

	private DiaryEditor mEditor;

	public StartAction(DiaryEditor editor) {
		super(false);
		mEditor = editor;
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		mEditor.startActivity();
	}
}
