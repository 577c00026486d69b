/* Replacement of a part of the missing net.brirodor framework: reads a file editor's file again. */
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

public class FileEditorActionReload extends FileEditorAction {

	private static final long serialVersionUID = 1L;

	public FileEditorActionReload(FileEditorHelperBase pHelper) {
		super(pHelper, "F5");
	}

	@Override
	protected void performAction(ActionEvent pEvent) throws Exception {
		mHelper.reload();
	}
}
