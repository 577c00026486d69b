/*
 * Runs the version info main and compares the text that HostFixture.printedBy captures with three
 * expected lines.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.brirodor.gui.HostFixture;

class VersionInfoTest {

	@Test
	void mainPrintsCompanyVersionAndStatus() {
		// Each %n becomes the platform line separator, so the expected text holds on any operating
		// system.
		assertEquals(String.format("company: Sample Author (private), Switzerland%nversion: 0.19.784%nstatus:  alpha%n"),
				HostFixture.printedBy(() -> VersionInfo.main(new String[0])));
	}
}
