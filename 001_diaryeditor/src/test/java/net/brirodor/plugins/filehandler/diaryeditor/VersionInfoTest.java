package net.brirodor.plugins.filehandler.diaryeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class VersionInfoTest {

	@Test
	void mainPrintsCompanyVersionAndStatus() {
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			VersionInfo.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(String.format("company: Sample Author (private), Switzerland%nversion: 0.19.784%nstatus:  alpha%n"),
				printed.toString());
	}
}
