/*
 * Action that asks the owning DiaryEditor to stop an activity, passing any exception it throws on
 * to the DesktopAction base.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

public class StopAction extends DesktopAction {

	private static final long serialVersionUID = 4299450814179936189L;

	private DiaryEditor mEditor;

	public StopAction(DiaryEditor editor) {
		super(false);
		mEditor = editor;
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		mEditor.stopActivity();
	}
}
