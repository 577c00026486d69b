/*
 * Action that starts the DiaryEditor's category search when performed; the editor given to the
 * constructor is never replaced.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

public final class SearchAction extends DesktopAction {

	private static final long serialVersionUID = -1068667828974980877L;

	private DiaryEditor mEditor;

	public SearchAction(DiaryEditor editor) {
		super(false);
		mEditor = editor;
	}

	@Override
	protected void performAction(ActionEvent e) {
		mEditor.searchCategory();
	}
}
