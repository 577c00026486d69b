package net.brirodor.plugins.filehandler.sntpclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class VersionInfoTest {

	@Test
	void mainPrintsCompanyVersionStatusAndCreationDate() {
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			VersionInfo.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(String.format("company: Example Author (private), Switzerland%nversion: 0.16.645%nstatus:  alpha%ncreated: 2016-07-10 04:16:01%n"),
				printed.toString());
	}
}
