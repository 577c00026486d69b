/*
 * Shows a work log through a DiaryEditor switched into work-log viewer mode and built
 * non-editable; setFile receives true where the diary handler passes false. Unlike the diary
 * handler it forwards no stored state and never reports modification, but it does save settings.
 * Load failures are logged and rethrown as FileHandlerNotSupportedException.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import net.brirodor.gui.widget.FileHandlerBase;
import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.gui.widget.FileType;
import net.brirodor.util.Logger;

/**
 * This file handler provides read-only WorkLog access.
 */
public final class WorkLogViewerHandler extends FileHandlerBase {

	private final static Logger logger = Logger.getLogger(WorkLogViewerHandler.class);
	private DiaryEditor editor;
	
	public WorkLogViewerHandler() {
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
	protected void notifyReadOnlyChanged() {
		// Follows the handler's read-only flag, so a later change of that flag can make the editor
		// editable despite its read-only start.
		if (editor != null)
			editor.setEditable(!isReadOnly());
	}

	@Override
	protected Component buildUserInterface() {
		editor = new DiaryEditor(getDialogSettings());
		editor.setDateFormat(getVariable("DateFormat", editor.getDateFormat()));
		editor.setEditable(false);
		editor.setWorkLogViewer(true);
		return editor;
	}

	@Override
	protected void setFileIntoControls(File file, FileType type)
			throws FileHandlerNotSupportedException {
		try {
			editor.setFile(file, true);
		} catch (IOException e) {
			logger.warn("error loading file into controls: " + e, e);
			throw new FileHandlerNotSupportedException(e);
		}
	}
}
