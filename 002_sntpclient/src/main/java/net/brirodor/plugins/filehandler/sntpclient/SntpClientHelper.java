package net.brirodor.plugins.filehandler.sntpclient;

import java.io.File;
import java.io.IOException;

import net.brirodor.gui.widget.FileEditorHelperBase;

/**
 * Helper object which makes {@link SntpClient} act like a text file editor.
 */
public final class SntpClientHelper extends FileEditorHelperBase {

	/**
	 * Kept with its own type to reach the save, load and modified methods of SntpClient.
	 */
	private final SntpClient client;
	
	/**
	 * Constructor.
	 */
	public SntpClientHelper( SntpClient sntpClientUI )
	{ super( sntpClientUI ); this.client = sntpClientUI;
	}

	/* (non-Javadoc) 
	 * @see net.brirodor.gui.widget.FileEditorHelperBase#doSaveTo(java.io.File)
	 */
	protected final void doSaveTo(File file) throws IOException {
		client.saveTo(file);
		// Cleared only after saveTo returns; if saving throws, the modified state stays set.
		client.setModified(false);
	}

	/* (non-Javadoc) 
	 * @see net.brirodor.gui.widget.FileEditorHelperBase#doLoadFrom(java.io.File)
	 */
	protected final void doLoadFrom(File file) throws IOException
	{ client.setFile( file ); }
	

}
