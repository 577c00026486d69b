/* Replacement of a part of the missing net.brirodor framework: the base of the file handler plug-ins. */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.io.File;
import java.util.Properties;

import javax.swing.JScrollPane;

import net.brirodor.gui.DesktopApplication;

/**
 * A plug-in that shows a file. The host creates it, calls {@link #open(File, Properties)}, and on
 * closing asks isCloseAllowed and isModified, then calls saveSettings, storeState and close.
 */
public abstract class FileHandlerBase {

	private boolean mbReadOnly;

	protected FileHandlerBase(boolean pbReadOnly) {
		mbReadOnly = pbReadOnly;
	}

	/**
	 * Builds the user interface, loads the file into it, read-only when the file can't be written,
	 * and restores the state stored for it.
	 */
	public final Component open(File pFile, Properties pState) throws FileHandlerNotSupportedException {
		setReadOnly(mbReadOnly || !pFile.canWrite());
		final Component ui = buildUserInterface();
		setFileIntoControls(pFile, FileType.of(pFile));
		restoreStateFrom(pState);
		return needsScrollPane() ? new JScrollPane(ui) : ui;
	}

	public final void storeState(Properties pState) {
		storeStateInto(pState);
	}

	public boolean needsScrollPane() {
		return true;
	}

	/**
	 * Writes the handler's settings into getDialogSettings.
	 */
	public void saveSettings() {
	}

	public DialogPropertyRegistry getDialogSettings() {
		return DesktopApplication.getDesktopInstance().getDialogSettings();
	}

	protected void storeStateInto(Properties pState) {
	}

	protected void restoreStateFrom(Properties pState) {
	}

	public boolean isModified() {
		return false;
	}

	public final boolean isReadOnly() {
		return mbReadOnly;
	}

	public final void setReadOnly(boolean pbReadOnly) {
		if (mbReadOnly != pbReadOnly) {
			mbReadOnly = pbReadOnly;
			notifyReadOnlyChanged();
		}
	}

	protected void notifyReadOnlyChanged() {
	}

	protected abstract Component buildUserInterface();

	/**
	 * Returns the host's variable, or pDefault when it is not set.
	 */
	protected String getVariable(String pName, String pDefault) {
		return DesktopApplication.getDesktopInstance().getVariableReplacer().expandVariable(pName, pDefault, true);
	}

	protected abstract void setFileIntoControls(File pFile, FileType pType)
			throws FileHandlerNotSupportedException;

	public boolean isCloseAllowed() {
		return true;
	}

	public void close() {
	}
}
