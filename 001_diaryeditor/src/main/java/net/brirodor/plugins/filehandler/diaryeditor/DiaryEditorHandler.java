/*
 * Plugs an editable DiaryEditor into the file-handler framework: buildUserInterface creates the
 * editor, and the other overrides forward settings, stored state, modification status and the
 * read-only flag to it. Each forward except file loading checks for a null editor, so it does
 * nothing if called before the interface is built, while setFileIntoControls relies on
 * buildUserInterface having run first. Load failures are logged and rethrown as
 * FileHandlerNotSupportedException.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import net.brirodor.gui.widget.FileHandlerBase;
import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.gui.widget.FileType;
import net.brirodor.util.Logger;

public final class DiaryEditorHandler extends FileHandlerBase {

	private final static Logger logger = Logger.getLogger(DiaryEditorHandler.class);
	private DiaryEditor editor;

	public DiaryEditorHandler() {
		super(false);
	}

	@Override
	public boolean needsScrollPane() {
		return false;
	}

	@Override
	public void saveSettings() {
		super.saveSettings();
		if (editor != null)
			editor.saveSettings(getDialogSettings());
	}

	@Override
	protected void storeStateInto(Properties map) {
		super.storeStateInto(map);
		if (editor != null)
			editor.storeStateInto(map);
	}

	@Override
	protected void restoreStateFrom(Properties map) {
		super.restoreStateFrom(map);
		if (editor != null)
			editor.restoreStateFrom(map);
	}

	@Override
	public final boolean isModified() {
		return (editor != null && editor.isModified());
	}

	@Override
	protected void notifyReadOnlyChanged() {
		if (editor != null)
			editor.setEditable(!isReadOnly());
	}

	@Override
	protected Component buildUserInterface() {
		editor = new DiaryEditor(getDialogSettings());
		// The DateFormat variable overrides the editor's own default, which is passed in as the
		// fallback.
		editor.setDateFormat(getVariable("DateFormat", editor.getDateFormat()));
		editor.setEditable(!isReadOnly());
		return editor;
	}

	@Override
	protected void setFileIntoControls(File file, FileType type)
			throws FileHandlerNotSupportedException {
		try {
			editor.setFile(file, false);
		} catch (IOException e) {
			logger.warn("error loading file into controls: " + e, e);
			throw new FileHandlerNotSupportedException(e);
		}
	}
}
