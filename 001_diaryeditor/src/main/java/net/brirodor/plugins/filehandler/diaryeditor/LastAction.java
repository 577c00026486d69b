/*
 * Action that has the owning DiaryEditor select its last activity when performed; its base is
 * built with false, unlike EditSourceAction.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

public class LastAction extends DesktopAction {

	private static final long serialVersionUID = -4492192524330207056L;

	private DiaryEditor mEditor;

	public LastAction(DiaryEditor editor) {
		super(false);
		mEditor = editor;
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		mEditor.selectLastActivity();
	}
}
