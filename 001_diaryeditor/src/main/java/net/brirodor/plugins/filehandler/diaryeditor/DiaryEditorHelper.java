/*
 * Connects the generic save and load hooks to a DiaryEditor, streaming the diary into a file on
 * save and handing the file to the editor on load.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.brirodor.gui.widget.FileEditorHelperBase;

public final class DiaryEditorHelper extends FileEditorHelperBase {

	private final DiaryEditor editor;

	public DiaryEditorHelper(DiaryEditor editor) {
		super(editor);
		this.editor = editor;
	}

	@Override
	protected final void doSaveTo(File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			editor.saveTo(out);
		} finally {
			out.close();
		}
		// Reached only after the write and close succeed, so a failed save leaves the editor
		// marked modified.
		editor.setModified(false);
	}

	@Override
	protected final void doLoadFrom(File file) throws IOException {
		editor.setFile(file);		
	}
}
