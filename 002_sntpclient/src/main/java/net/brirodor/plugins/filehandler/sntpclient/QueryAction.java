package net.brirodor.plugins.filehandler.sntpclient;

import java.awt.event.ActionEvent;
import java.net.InetAddress;

import net.brirodor.gui.DesktopActionThreaded;
import net.brirodor.net.sntp.SntpHandshake;

/**
 * Queries the SNTP server in a background thread and hands the result to the user interface.
 */
public final class QueryAction extends DesktopActionThreaded<SntpClient> {
    
    // unique ID for Java serialization
    private static final long serialVersionUID = 8626179871881293058L;
    
    // the server's IP address
    private InetAddress mServerAddress;
    
    // the socket timeout in milliseconds
    private int         mnSocketTimeout;
    
    // the SNTP handshake object
    private transient SntpHandshake handshake;

    /**
     * Constructor.
     * 
     * @param sntpClientUI
     *  the SNTP client
     */
    public QueryAction( SntpClient sntpClientUI )
    { super( sntpClientUI, "BZ-SntpClientQuery" ); }

    /**
     * Starts a new query.
     */
    @Override
    protected boolean performActionStart( ActionEvent e ) throws Exception {
        SntpClient ui = getUI();
        // Refuses a second start while a query is running, so the fields copied below are not
        // overwritten during a background run.
        if ( !super.performActionStart( e ) || ui.isQueryInProgress() )
            return false;
        
        // copy other required information from user interface
        mServerAddress   = ui.getServerAddress();
        // Copied before the background run starts, so the query uses fixed values even if the user
        // edits the fields meanwhile.
        mnSocketTimeout  = ui.getSocketTimeout();
        // Cleared so that a run which never assigns a handshake reports null rather than the
        // previous result.
        handshake        = null;
        
        ui.setQueryInProgress( true );
        return true;
    }

    /* (non-Javadoc)
     * @see net.brirodor.gui.DesktopActionThreaded#performActionRun(java.awt.event.ActionEvent)
     */
    protected void performActionRun( ActionEvent e ) throws Exception
    { handshake = SntpHandshake.execute(mServerAddress, mnSocketTimeout);}

    /* (non-Javadoc)
     * @see net.brirodor.gui.DesktopActionThreaded#performActionEnd(java.awt.event.ActionEvent)
     */
    @Override
    protected void performActionEnd(ActionEvent e) throws Exception {
        SntpClient ui = getUI();
        // The progress flag is cleared before the result is stored; while it is set, the clock
        // display shows the unknown texts whatever the result is.
        ui.setQueryInProgress( false );
        super.performActionEnd( e );
        
        ui.setQueryResult( handshake );
    }
}
