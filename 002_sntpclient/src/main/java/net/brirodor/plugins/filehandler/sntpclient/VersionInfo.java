/*
 * Holds this plugin's fixed version constants in one shared instance; main passes command-line
 * arguments to that instance.
 */
package net.brirodor.plugins.filehandler.sntpclient;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase {
	public static final VersionInfo INSTANCE =
		new VersionInfo();

    public static final String COMPANY = "Example Author (private), Switzerland";
    public static final String VERSION = "0.16.645";
    public static final String STATUS = "alpha";
    public static final String CREATED = "2016-07-10 04:16:01";

	public static void main(String[] args) {
		INSTANCE.doMain(args);
	}

    /**
     * Private, so INSTANCE is the only object created here.
     */
    private VersionInfo() 
    { super( COMPANY, VERSION, STATUS, CREATED ); }
    
}
