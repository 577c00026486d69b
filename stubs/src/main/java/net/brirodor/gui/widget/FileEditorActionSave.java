/* Replacement of a part of the missing net.brirodor framework: saves a file editor's file. */
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

public class FileEditorActionSave extends FileEditorAction {

	private static final long serialVersionUID = 1L;

	public FileEditorActionSave(FileEditorHelperBase pHelper) {
		super(pHelper, "ctrl S");
	}

	@Override
	protected void performAction(ActionEvent pEvent) throws Exception {
		mHelper.save();
	}
}
