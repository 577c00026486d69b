/*
 * Connects the SNTP client panel to the file-handler framework: it builds the panel when asked,
 * passes read-only changes, file loads and closing on to it, and reports its modified and query
 * state back.
 */
package net.brirodor.plugins.filehandler.sntpclient;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import net.brirodor.gui.widget.FileHandlerBase;
import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.gui.widget.FileType;
import net.brirodor.util.Logger;

/**
 * SNTP client plugin.
 */
public final class SntpClientHandler extends FileHandlerBase {

	private static final Logger logger = Logger.getLogger( SntpClientHandler.class );
	
	private SntpClient client;
	
	/**
	 * Default constructor.
	 */
	public SntpClientHandler() {
		super( false );
	}
	
	/**
	 * Returns {@code true} iff the user interface indicates that the configuration has 
	 * been modified.
	 */
	public final boolean isModified() 
	{ return client != null && client.isModified(); }
	
	/**
	 * Changes that come before the panel exists are skipped; buildUserInterface applies the
	 * current read-only state when it creates the panel.
	 */
	protected void notifyReadOnlyChanged() {
		if ( client != null )
			client.setEditable( !isReadOnly() );
	}
	
	protected Component buildUserInterface() {
		client = new SntpClient();
		client.setEditable( !isReadOnly() );
		return client;
	}
	
	/**
	 * The client is used unchecked, so buildUserInterface must have run first; a load failure is
	 * logged and rethrown wrapped.
	 */
	protected void setFileIntoControls( File file, FileType fileType ) throws FileHandlerNotSupportedException {
		try {
		    client.setFile( file );
		} catch ( IOException e ) {
			logger.warn( "error loading file into controls: " + e, e);
			throw new FileHandlerNotSupportedException( e );
		}
	}
	
	/**
	 * Closing is refused only while a query runs; with no panel it is allowed.
	 */
	public boolean isCloseAllowed() {
		return client == null || !client.isQueryInProgress();
	}
	
	/**
	 * Sets the panel's closed flag, which ends its clock and address loops at their next check.
	 */
	public void close() {
		if ( client != null )
		    client.close();
	}
	
}
