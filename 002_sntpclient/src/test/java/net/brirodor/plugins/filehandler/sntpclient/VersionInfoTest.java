/*
 * Checks that running VersionInfo's main with no arguments prints four labelled lines, captured as
 * text through HostFixture.printedBy.
 */
package net.brirodor.plugins.filehandler.sntpclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.brirodor.gui.HostFixture;

class VersionInfoTest {

	@Test
	void mainPrintsCompanyVersionStatusAndCreationDate() {
		// %n puts the platform's line separator into the expected text.
		assertEquals(String.format("company: Example Author (private), Switzerland%nversion: 0.16.645%nstatus:  alpha%n"
				+ "created: 2016-07-10 04:16:01%n"), HostFixture.printedBy(() -> VersionInfo.main(new String[0])));
	}
}
