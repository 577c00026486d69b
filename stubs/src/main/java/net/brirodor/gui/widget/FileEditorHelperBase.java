/* Replacement of a part of the missing net.brirodor framework: makes a component behave as a file editor. */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * Keeps the file, editable and modified state of an editor component, and saves and reloads it
 * through doSaveTo and doLoadFrom. The helper can be found from its component.
 */
public abstract class FileEditorHelperBase {

	public static class State {
		boolean mbEditable, mbModified;
		File mFile;
		long mnTimeOfLoadedVersion;

		public final boolean isEditable() {
			return mbEditable;
		}

		public final boolean isModified() {
			return mbModified;
		}

		public final File getFile() {
			return mFile;
		}
	}

	public static final class WriteableState extends State {
		public void setEditable(boolean pbEditable) {
			mbEditable = pbEditable;
		}

		public void setModified(boolean pbModified) {
			mbModified = pbModified;
		}

		public void setFile(File pFile) {
			mFile = pFile;
		}

		public void setTimeOfLoadedVersion(long pnTime) {
			mnTimeOfLoadedVersion = pnTime;
		}
	}

	private final WriteableState mState = new WriteableState();

	protected FileEditorHelperBase(Component pComponent) {
		if (pComponent instanceof JComponent)
			((JComponent) pComponent).putClientProperty(FileEditorHelperBase.class, this);
	}

	/**
	 * Returns the helper of an editor component, or null.
	 */
	public static FileEditorHelperBase getHelperOf(Component pComponent) {
		return pComponent instanceof JComponent
				? (FileEditorHelperBase) ((JComponent) pComponent).getClientProperty(FileEditorHelperBase.class)
				: null;
	}

	public final State getState() {
		return mState;
	}

	public final WriteableState getWriteableState() {
		return mState;
	}

	public void save() throws IOException {
		doSaveTo(mState.getFile());
		mState.setTimeOfLoadedVersion(mState.getFile().lastModified());
	}

	public void reload() throws IOException {
		doLoadFrom(mState.getFile());
	}

	protected abstract void doSaveTo(File pFile) throws IOException;

	protected abstract void doLoadFrom(File pFile) throws IOException;
}
