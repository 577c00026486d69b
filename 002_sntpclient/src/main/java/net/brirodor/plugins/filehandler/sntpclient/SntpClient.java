package net.brirodor.plugins.filehandler.sntpclient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.widget.ComponentFactory;
import net.brirodor.gui.widget.DocumentModifiedAdapter;
import net.brirodor.gui.widget.FileEditorActionReload;
import net.brirodor.gui.widget.FileEditorActionSave;
import net.brirodor.gui.widget.GridLayoutTool;
import net.brirodor.net.sntp.SntpHandshake;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.PropertyFile;
import net.brirodor.util.TimeInterval;

/**
 * Implements a user interface for querying a SNTP server and displaying
 * the deviation of the local clock.
 */
public class SntpClient extends JPanel {
	// unique ID for Java serialization
	private static final long serialVersionUID = 8598177220905897550L;

    // key for the property for the server name
	private static final String SERVER_PROPERTY_KEY = "sntp-server";
	
	// key for the property for the timeout
	private static final String TIMEOUT_PROPERTY_KEY = "sntp-timeout";
	
	// default timeout value in milliseconds
	private static final int DEFAULT_TIMEOUT = 1000;
	
	// GUI update format for the local time
	private static final String LOCAL_TIME_FORMAT = "HH:mm:ss.SSS";
	
	// helper object for loading from and saving to a configuration file
	private final SntpClientHelper mHelper;
	
	// GUI update format for the time zone
	final SimpleDateFormat mTimeZoneFormat = new SimpleDateFormat("zzz: zzzz ('UTC'Z)");
	
	// GUI update format for the local time
	final SimpleDateFormat mTimeFormat = new SimpleDateFormat(LOCAL_TIME_FORMAT);
	
	// GUI update format for the server precision
	final DecimalFormat mPrecisionFormat = new DecimalFormat("0.#E0");
	
	// is there a query in progress?
	private boolean mbQueryInProgress;
	
	// result of the last query
	private SntpHandshake mQueryResult;
	
	// name of the server
	private String mServerName;
	
	// IP address of the server
	private InetAddress mServerAddress;
	
	// the socket timeout in milliseconds
	private int mnTimeout;
	
	// text field for the name of the SNTP server
	private final JTextField mServerNameEdit;

	// label text for the host's IP address
	final JLabel mServerAddressLabel;
	
    // label for the text to display if the server's address could not be resolved
	final String mUnknownAddressText;
	
	// spinner for the socket timeout
	private final JSpinner mTimeoutEdit;
	
	// display field for the GMT-based time zone of the local host
	final JLabel mLocalTimeZoneLabel;
	
	// display field for the local time
	final JLabel mLocalTimeLabel;

    // display field for the time correction
	final JLabel mCorrectionLabel;
	
	// label for the text to display if the time correction is unknown
	final String mUnknownCorrectionText;
    
	// display field for the remote time
	final JLabel mServerTimeLabel;
    
    // label for the text to display if the server's time is unknown
	final String mUnknownServerTimeText;
	
	// display field for additional information about the remote server
	final JLabel mServerInfoLabel;
	
    // label for the text to display if no server information is available
	final String mServerInfoUnknownText;

    // label for the text to display if the server stratum is undefined
	final String mServerStratumUndefined;
    
    // label for the text to display if the server is a primary server
	final String mServerStratumPrimary;

    // label for the text to display if the server is a secondary server
	final String mServerStratumSecondary;

    // label for the text to display if the server stratum is reserved
	final String mServerStratumReserved;
	
	// button for saving the configuration file
	private final JButton mSaveBtn;
	
	// button for reloading the configuration file
	private final JButton mReloadBtn;
	
	// text for the reloading button
	private final String mReloadBtnText;
	
	// button for running a SNTP query
	private final JButton mQueryBtn;
	
	/**
	 * Constructor.
	 */
	public SntpClient() {
		super();
		
		setLayout( new BorderLayout() );
		
		mHelper = new SntpClientHelper( this );
		mHelper.getWriteableState().setEditable( true );
		mHelper.getWriteableState().setModified( false );
		
		ComponentFactory factory = new ComponentFactory( SntpClient.class, this );
		
		mServerNameEdit = new JTextField();
		// The default name is set before the listener is attached, so this does not count as an
		// edit.
		mServerNameEdit.setText( defaultServerName() );
		mServerNameEdit.getDocument().addDocumentListener( new DocumentModifiedAdapter() {
			public void modifiedUpdate() { onServerNameEdited(); }
		} );
		
		mServerAddressLabel = factory.createLabel( "sntp_address_unknown", null );
		mUnknownAddressText = factory.getResourceString( "sntp_address_unknown", null );
	
		// Spinner values are seconds from 0.01 to 60 in steps of 1, starting at 10; the listener
		// stores milliseconds.
		final SpinnerNumberModel model = 
			new SpinnerNumberModel( 10.0 , 0.01, 60, 1);
		mTimeoutEdit = new JSpinner( model );
		mTimeoutEdit.setEditor( new JSpinner.NumberEditor(
				    mTimeoutEdit, "0.000"
		   ) );
		class TimeoutListener implements ChangeListener 
		{ public void stateChanged(ChangeEvent event) {
				// Converts seconds to milliseconds and truncates, e.g. 2.5 becomes 2500 and 0.0125
				// becomes 12.
				setSocketTimeout( (int) ( 1000 * model.getNumber().doubleValue() ) );
				setModified( true );
			}
		}
		mTimeoutEdit.addChangeListener( new TimeoutListener() );
		
		mLocalTimeZoneLabel = new JLabel( "" );
		factory.registerComponent( mLocalTimeZoneLabel );
		mLocalTimeLabel = new JLabel( "" );
		factory.registerComponent( mLocalTimeLabel );
		
		mCorrectionLabel   = factory.createLabel( "correction_unknown", null );
		mServerTimeLabel   = factory.createLabel( "server_time_unknown", null );
		mServerInfoLabel   = factory.createLabel( "server_info_unknown", null );
		mUnknownCorrectionText = factory.getResourceString( "correction_unknown", null );
		mUnknownServerTimeText = factory.getResourceString( "server_time_unknown", null );
		mServerInfoUnknownText = factory.getResourceString( "server_info_unknown", null );
		
		mServerStratumUndefined = factory.getResourceString( "server_stratum_undefined", null );
		mServerStratumPrimary   = factory.getResourceString( "server_stratum_primary", null  );
		mServerStratumSecondary = factory.getResourceString( "server_stratum_secondary", null  );
		mServerStratumReserved  = factory.getResourceString( "server_stratum_reserved", null  );
		
		JLabel[] labels = new JLabel[] {
			factory.createLabel( "sntp_server_label", null ), 
			factory.createLabel( "sntp_address_label", null ), 
		    new JLabel(" "), 
			factory.createLabel( "sntp_timeout_label", null ),
		    new JLabel(" "),
			factory.createLabel( "local_timezone_label", null ),
			factory.createLabel( "local_time_label", null ),
		    new JLabel(" "),
			factory.createLabel( "server_time_label", null ),
			factory.createLabel( "correction_label", null ),
			factory.createLabel( "server_info_label", null ),
		};
		Component [] fields = new Component[] { 
			mServerNameEdit,
			mServerAddressLabel,
		    new JLabel(" "),
			mTimeoutEdit,
		    new JLabel(" "),
			mLocalTimeZoneLabel, 
			mLocalTimeLabel,
		    new JLabel(" "),
			mServerTimeLabel,
			mCorrectionLabel,
			mServerInfoLabel,
		};
		JPanel data = GridLayoutTool.createGridPanel( labels, fields, false );
		data.setBorder(new EmptyBorder(10, 10, 10, 10));
		add( data, BorderLayout.CENTER );
				
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable( false );
		toolbar.setRollover( true );
		
		FileEditorActionSave   actionSave   = new FileEditorActionSave( mHelper );
		FileEditorActionReload actionReload = new FileEditorActionReload( mHelper );
		QueryAction            actionQuery  = new QueryAction( this );
		
		actionSave.attachToInputMapOf(   mServerNameEdit, "SaveToFile" );
		actionReload.attachToInputMapOf( mServerNameEdit, "Reload" );
		
		mSaveBtn   = new JButton( actionSave );
		mReloadBtn = new JButton( actionReload );
		// Base text kept so that updateButtonState can append or drop the modified marker without
		// stacking it.
		mReloadBtnText = mReloadBtn.getText();
		mQueryBtn     = new JButton( actionQuery );
		toolbar.add( mSaveBtn );
		toolbar.add( mReloadBtn );
		toolbar.addSeparator();
	    toolbar.add( mQueryBtn );
	    
	    DesktopApplication.getDesktopInstance().displayHelpTextInStatusbarForActionItemsOf( toolbar ); 

	    // No name is stored yet, so the default text always counts as a change; this stores the
	    // name and clears the address and the result.
	    onServerNameEdited();
		add( toolbar, BorderLayout.NORTH );
		
		// start the threads for regularly updating the time display and resolving the server address
		startClockUpdater( factory );
		// Both threads run until close() is called; they poll every 100 ms.
		startAddressResolver();
	}
	
	// starts a timer for regularly updating the display for the local time
	private void startClockUpdater( ComponentFactory componentFactory ) {
		final String strCorrectionAhead  = componentFactory.getResourceString( "correction_ahead",  null );
		final String strCorrectionBehind = componentFactory.getResourceString( "correction_behind", null );
		
		Thread timer = new Thread( "BZ-SntpClientClockUpdater" ) {
			public void run() {
				// Every 100 ms the thread formats the displays off the event thread and hands only
				// the finished strings to Swing.
				while ( !isClosed() ) {
					final long fnLocalTime = System.currentTimeMillis();

					final String strTimeZone = mTimeZoneFormat.format( fnLocalTime );
					final String strLocalTime = mTimeFormat.format( fnLocalTime ); 
					
					final String strCorrection, strServerTime, strInformation;
					SntpHandshake queryResult = getQueryResult();
					// While a query is running, or there is no valid result, all three server
					// fields show their unknown texts.
					if ( isQueryInProgress() || queryResult==null ) {
						strCorrection = mUnknownCorrectionText;
						strServerTime = mUnknownServerTimeText;
						strInformation = mServerInfoUnknownText;
					} else {
						long fnLocalCorrection = queryResult.getLocalClockOffset();
						// A negative offset means the local clock is ahead, and its magnitude is
						// shown with the ahead text, e.g. -250 ms shows 250 ms as ahead; zero or
						// positive shows as behind.
						strCorrection = fnLocalCorrection<0 
						              ? TimeInterval.formatDuration( -fnLocalCorrection, LOCAL_TIME_FORMAT ) + " " +  strCorrectionAhead
							          : TimeInterval.formatDuration(  fnLocalCorrection, LOCAL_TIME_FORMAT ) + " " + strCorrectionBehind;
						// Estimated server time is local time plus the offset, e.g. local
						// 12:00:00.000 with offset +1500 gives 12:00:01.500.
						strServerTime = mTimeFormat.format(fnLocalTime + fnLocalCorrection);
						
						final String strStratum;
						int nStratum = queryResult.getResponse().fnStratum;
						// Stratum 0 is undefined, 1 is primary, 2 to 15 is secondary, and any
						// other value, 16 and above or negative, is reserved.
						switch ( nStratum ) {
						case 0 : strStratum = mServerStratumUndefined; break;
						case 1 : strStratum = mServerStratumPrimary; break;
						default: strStratum = (nStratum>=2 && nStratum<=15)
						                    ? mServerStratumSecondary
						                    : mServerStratumReserved;
						}
						
						// Precision is a signed power-of-two exponent in seconds, e.g. -20 gives
						// 2^-20, about 9.5E-7 in this format.
						String strPrecision = mPrecisionFormat.format(Math.pow(2, queryResult.getResponse().fnPrecision));
						strInformation = componentFactory.getResourceString("server_info_msg", null, new Object[] {
								strStratum, strPrecision
						});
					}
					// Swing labels are changed only on the event dispatch thread; the final
					// strings carry the values across.
					SwingUtilities.invokeLater( new Runnable() {
						public void run() {
						    mLocalTimeZoneLabel.setText( strTimeZone );
						    mLocalTimeLabel.setText( strLocalTime );
						    mCorrectionLabel.setText( strCorrection );
						    mServerTimeLabel.setText( strServerTime );
						    mServerInfoLabel.setText( strInformation );
						}
					} );

					try {
						// The clock should advance about 100 ms here. Going backwards, or more
						// than 500 ms forwards, means the clock was set, so the offset is no
						// longer valid. E.g. 1000 before and 1650 after clears the result.
						Thread.sleep( 100 );
						// a jump of the local clock invalidates the last query result
						long fnLocalTime2 = System.currentTimeMillis();
						if ( fnLocalTime2 < fnLocalTime || fnLocalTime2 > fnLocalTime+500 )
							setQueryResult( null );
					} catch ( InterruptedException e ) { }
				}
			}
		};
		// Daemon threads do not keep the JVM alive if close() is never called.
		timer.setDaemon( true );
		timer.start();
	}
	
	// starts a thread for regularly resolving the server's address and updating its display
	private void startAddressResolver() {
		Thread timer = new Thread( "BZ-SntpClientAddressResolver" ) {
			public void run() {
				while ( !isClosed() ) {
					String strName = getServerName();

					// Resolves only while no address is known. A name edit clears the address; a
					// failed lookup leaves it null, so the lookup is retried every 100 ms until it
					// succeeds or the name changes. An address found for a name that was edited
					// during the lookup is dropped, so the new name is looked up next.
					if ( getServerAddress() == null && !ArgumentTool.isNullOrEmpty( strName ) ) {
						String strAddress = mUnknownAddressText;
						try {
							final InetAddress address = InetAddress.getByName( strName );
							synchronized ( SntpClient.this ) {
								if ( strName.equals( getServerName() ) )
									setServerAddress( address );
							}
							strAddress = address.getHostAddress();
						} catch ( UnknownHostException e ) {
							; // ignore any errors
						}
						final String strLabel = strAddress;
						SwingUtilities.invokeLater( new Runnable() {
							public void run() {
							    mServerAddressLabel.setText( strLabel );
							    // Enables the query button once an address is known.
							    updateButtonState();
							}
						} );
					}
					
					try {
						Thread.sleep( 100 );
					} catch ( InterruptedException e ) { }
				}
			}
		};
		timer.setDaemon( true );
		timer.start();
	}
	
	/**
	 * Returns the availability of user-interaction.
	 * This method is required by the helper object, which makes the user 
	 * interface of the SNTP client look and behave like a text file editor, 
	 * and serves as the adapter between the text file editor and the 
	 * SNTP client.
	 */
	public final boolean isEditable() 
	{ return mHelper.getState().isEditable(); }
	
	/**
	 * Sets the availability of user-interaction.
	 * @see #isEditable()
	 */
	public final void setEditable( boolean bEditable ) {
	    // Returns early when nothing changes, to avoid redundant button updates; setModified and
	    // setQueryInProgress do the same.
	    if ( isEditable() == bEditable )
	    	return;
	    mHelper.getWriteableState().setEditable( bEditable );
	    updateButtonState();
	}
	
	/**
	 * Returns whether the file has been modified.
	 * This method is required by the helper object, which makes the user 
	 * interface of the SNTP client look and behave like a text file editor, 
	 * and serves as the adapter between the text file editor and the 
	 * SNTP client.
	 */
	public final boolean isModified() 
	{ return mHelper.getState().isModified(); }
	
	/**
	 * Sets whether the file has been modified.
	 * @see #isModified()
	 */
	void setModified( boolean bModified ) {
	    if ( isModified() == bModified )
	    	return;
	    mHelper.getWriteableState().setModified( bModified );
	    updateButtonState();
	}
	
	/**
	 * Returns whether a query is in progress.
	 */
	final synchronized boolean isQueryInProgress()
	{ return mbQueryInProgress; }
	
	/**
	 * Sets whether a query is in progress.
	 * Sets the availability of the user interface elements when moving from 
	 * the running query state to the idle state, or vice versa.
	 */
	final synchronized void setQueryInProgress( boolean bQueryInProgress ) {
		if ( this.mbQueryInProgress == bQueryInProgress )
			return;
		this.mbQueryInProgress = bQueryInProgress;
		updateButtonState();
	}
	
	/**
	 * Returns the IP address of the SNTP server.
	 */
	synchronized InetAddress getServerAddress()
	{ return mServerAddress; }
	
	/**
	 * Sets the IP address of the SNTP server.
	 * 
	 * @param serverAddress
	 *             the IP address of the SNTP server to set
	 */
	private synchronized void setServerAddress( InetAddress serverAddress )
	{ this.mServerAddress = serverAddress; }
	
	/**
	 * Returns the socket timeout to use for querying the SNTP server.
	 */
	synchronized int getSocketTimeout()
	{ return mnTimeout; }
	
	/**
	 * Sets the socket timeout in milliseconds.
	 * @param nSocketTimeout
	 *            the socket timeout to set in milliseconds
	 */
	private synchronized void setSocketTimeout( int nSocketTimeout )
	{ this.mnTimeout = nSocketTimeout; }

	/**
	 * Returns the result of the last query, <code>null</code> if there
	 * is no valid result.
	 */
	final synchronized SntpHandshake getQueryResult()
	{ return mQueryResult; }
	
	/**
	 * Sets the result of a query, or <code>null</code>.
	 * @param queryResult
	 *             the result of a query
	 */
	synchronized void setQueryResult( SntpHandshake queryResult )
	{ this.mQueryResult = queryResult; }
	
	/**
	 * Updates the availability of the user interface elements.
	 */
	void updateButtonState() {
		if ( isQueryInProgress() ) {
			mServerNameEdit.setEnabled( false );
			mTimeoutEdit.setEnabled( false );
			mSaveBtn.getAction().setEnabled( false );
			// The reload button itself is disabled, not its action, unlike save and query.
			mReloadBtn.setEnabled( false );
			mQueryBtn.getAction().setEnabled( false );
		} else {
			mServerNameEdit.setEnabled( true );
			mTimeoutEdit.setEnabled( true );
			mSaveBtn.getAction().setEnabled( isEditable() && isModified() );
			mReloadBtn.setEnabled( true );
			// A trailing asterisk marks unsaved changes.
			mReloadBtn.setText( mReloadBtnText + (isModified()?" *":"") );
			// Querying needs a resolved address; the resolver thread enables it later.
			mQueryBtn.getAction().setEnabled( getServerAddress() != null );
		}
	}
	
	/**
	 * Returns the configuration file.
	 * This method is required by the helper object, which makes the user 
	 * interface of the SNTP client look and behave like a text file editor, 
	 * and serves as the adapter between the text file editor and the 
	 * SNTP client.
	 */
	public final File getSourceFile() 
	{ return mHelper.getState().getFile(); }
	
	/**
	 * Sets the configuration file.
	 * @see #getSourceFile()
	 */
	public void setFile( File file ) throws IOException {
		Properties properties = PropertyFile.loadProperties( file );
		
		String strServerName = properties.getProperty( SERVER_PROPERTY_KEY );
		// A missing or empty server entry falls back to the locale-based default.
		if ( ArgumentTool.isNullOrEmpty( strServerName ) )
			strServerName = defaultServerName();
		setServerName( strServerName );
		
		int nTimeout = DEFAULT_TIMEOUT;
		try {
			// A missing entry also falls back to 1000 ms, since parsing null throws
			// NumberFormatException.
			nTimeout = Integer.parseInt( properties.getProperty( TIMEOUT_PROPERTY_KEY ) );
		} catch ( NumberFormatException e ) {
			;
		}
		setSocketTimeout( nTimeout );
		
		// The name is already stored above, so the document listener and onServerNameEdited find
		// no change and mark nothing as modified.
		mServerNameEdit.setText( strServerName );
		onServerNameEdited();
		// Stored milliseconds are shown as seconds, e.g. 1000 becomes 1.0. This fires the spinner
		// listener, which marks the configuration modified, so it must come before the reset
		// below.
		mTimeoutEdit.setValue( nTimeout/1000.0 );
		
		mHelper.getWriteableState().setFile( file );
		mHelper.getWriteableState().setTimeOfLoadedVersion( file.lastModified() );
		mHelper.getWriteableState().setModified( false );
		updateButtonState();
	}

	/**
	 * Writes all file contents to a file.
	 * This method is required by the helper object, which makes the user 
	 * interface of the SNTP client look and behave like a text file editor, 
	 * and serves as the adapter between the text file editor and the 
	 * SNTP client.
	 * @param file
	 *        the file to write to
	 */
	public void saveTo( File file ) throws IOException {
		// Starts from the file's current properties, so keys other than these two are written back
		// as read.
		Properties props = PropertyFile.loadProperties( file );
		
		props.setProperty( SERVER_PROPERTY_KEY, getServerName() );
		// Timeout is stored in milliseconds, the same unit setFile reads.
		props.setProperty( TIMEOUT_PROPERTY_KEY, Integer.toString(getSocketTimeout()));
		
		PropertyFile.storeProperties( file, props, "SNTP Client configuration", true );
	}

	/**
	 * Handles an update of the server name.
	 */
	private void onServerNameEdited() {
		// A real change clears the address, so the resolver looks up the new name, and clears the
		// result, which belonged to the old server.
		String strServerOld = getServerName();
		String strServerNew = mServerNameEdit.getText();
		if ( strServerNew.equals( strServerOld ) )
			return;
		
		setServerName( strServerNew );
		setServerAddress( null );
		setQueryResult( null );
		setModified( true );
		
		updateButtonState();
	}
	
	/**
	 * Returns the name of the SNTP server.
	 */
	final synchronized String getServerName() 
	{ return mServerName; }
	
	/**
	 * Sets the name of the SNTP server.
	 * @param strServerName
	 *             the name of the SNTP server to set
	 */
	private synchronized void setServerName( String strServerName )
	{ this.mServerName = strServerName; }
	
	/**
	 * Returns the default server name.
	 * The server is deduced from the country, whose value is read from 
	 * the current Locale or from the Java properties.
	 * @return
	 *        the default SNTP server name 
	 */
	private static String defaultServerName() {
		String strQualifier = Locale.getDefault().getCountry();
		if ( ArgumentTool.isNullOrEmpty( strQualifier ) )
			strQualifier = System.getProperty( "user.country" );
		// E.g. country "CH" gives "0.ch.pool.ntp.org"; with no country from the locale or the
		// system property, the result is "0.pool.ntp.org".
		strQualifier = ArgumentTool.isNullOrEmpty( strQualifier ) 
		             ? "" : "." + strQualifier.toLowerCase();
		return "0" + strQualifier + ".pool.ntp.org";
	}
	
	// flag whether the closure is in progress
	private boolean mbClosed;
	/**
	 * Signals the closure of this SNTP client.
	 */
	public synchronized void close() 
	{ mbClosed = true; }
	
	/**
	 * Returns whether the closure is in progress.
	 */
	final synchronized boolean isClosed() 
	{ return mbClosed; }

}
