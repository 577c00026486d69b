/* Replacement of a part of the missing net.brirodor framework: the version information of a plug-in. */
package net.brirodor.util;

public abstract class VersionInfoBase {

	private final String mCompany, mVersion, mStatus, mCreated;

	protected VersionInfoBase(String pCompany, String pVersion, String pStatus) {
		this(pCompany, pVersion, pStatus, null);
	}

	protected VersionInfoBase(String pCompany, String pVersion, String pStatus, String pCreated) {
		mCompany = pCompany;
		mVersion = pVersion;
		mStatus = pStatus;
		mCreated = pCreated;
	}

	/**
	 * Prints company, version, status and, where given, the creation date.
	 */
	public void doMain(String[] pArgs) {
		System.out.println("company: " + mCompany);
		System.out.println("version: " + mVersion);
		System.out.println("status:  " + mStatus);
		if (mCreated != null)
			System.out.println("created: " + mCreated);
	}
}
