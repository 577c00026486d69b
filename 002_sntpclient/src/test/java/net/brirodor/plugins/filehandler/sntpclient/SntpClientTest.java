/*
 * Opens the SNTP client window through the host on a properties file whose sntp-server and
 * sntp-timeout keys configure it. The tests check the shown values and their fallbacks, address
 * resolution, a query that is answered and one that times out, the ticking local clock, and saving
 * and reloading. Resolution and queries finish asynchronously, so the tests poll labels and button
 * states with waitFor before asserting.
 */
package net.brirodor.plugins.filehandler.sntpclient;

import static net.brirodor.gui.HostFixture.answer;
import static net.brirodor.gui.HostFixture.button;
import static net.brirodor.gui.HostFixture.dialog;
import static net.brirodor.gui.HostFixture.find;
import static net.brirodor.gui.HostFixture.run;
import static net.brirodor.gui.HostFixture.text;
import static net.brirodor.gui.HostFixture.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.brirodor.gui.HostFixture;

/**
 * Needs the SNTP server of stubs/chrony on 127.0.0.1, which the build starts.
 */
class SntpClientTest {

	private static final String HANDLER = SntpClientHandler.class.getName();

	private HostFixture host;
	private File file;

	@BeforeEach
	void makeHost() throws Exception {
		host = new HostFixture();
	}

	@AfterEach
	void closeAll() throws Exception {
		HostFixture.disposeAll();
	}

	private SntpClient open(String pConfiguration) throws Exception {
		// Each call rewrites the same file and opens a new window on it, returning the client
		// panel inside that window.
		file = host.file("sntp.properties", pConfiguration);
		return find(host.open(HANDLER, file).getContentPane(), SntpClient.class);
	}

	@Test
	void openShowsTheConfigurationOrItsFallbacks() throws Exception {
		SntpClient client = open("sntp-server=127.0.0.1\nsntp-timeout=2500\n");
		assertEquals("127.0.0.1", find(client, JTextField.class).getText());
		// The timeout is stored in milliseconds and shown in seconds, so 2500 appears as 2.5.
		assertEquals(2.5, find(client, JSpinner.class).getValue());
		assertFalse(button(client, "Save").isEnabled());
		// Without a server key and with an unreadable timeout, the client falls back to a public
		// NTP pool host name and to one second, that is 1000 ms.
		client = open("sntp-timeout=soon\n");
		assertTrue(find(client, JTextField.class).getText().matches("0\\.([a-z]+\\.)?pool\\.ntp\\.org"));
		assertEquals(1.0, find(client, JSpinner.class).getValue());
		assertEquals(1000, client.getSocketTimeout());
	}

	@Test
	void theAddressIsResolvedInTheBackgroundAndQueryNeedsIt() throws Exception {
		final SntpClient client = open("sntp-server=localhost\n");
		// The host name resolves in the background, and Query stays disabled until an address is
		// known.
		waitFor(() -> client.mServerAddressLabel.getText().equals("127.0.0.1") && button(client, "Query").isEnabled(),
				"the address");
		// The .invalid domain never resolves, so the address turns to unknown, Query is disabled
		// again, and the edited field marks Reload.
		run(() -> find(client, JTextField.class).setText("no-such-host.invalid"));
		waitFor(() -> client.mServerAddressLabel.getText().equals("unknown"), "the unknown address");
		assertFalse(button(client, "Query").isEnabled());
		assertEquals("Reload *", button(client, "Reload").getText());
	}

	@Test
	void queryShowsTheServersTimeTheCorrectionAndTheStratum() throws Exception {
		final SntpClient client = open("sntp-server=127.0.0.1\n");
		waitFor(() -> button(client, "Query").isEnabled(), "the address");
		run(() -> button(client, "Query").doClick());
		// The answer arrives asynchronously, and the local server's stratum is reported as a
		// secondary server.
		waitFor(() -> client.mServerInfoLabel.getText().startsWith("secondary server, precision "), "the answer, but "
				+ client.mServerInfoLabel.getText());
		// The correction is a small offset shown to the millisecond, with its direction.
		assertTrue(client.mCorrectionLabel.getText().matches("00:00:0\\d\\.\\d{3} (ahead|behind)"),
				client.mCorrectionLabel.getText());
		assertTrue(client.mServerTimeLabel.getText().matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
	}

	@Test
	void aServerThatDoesNotAnswerIsReportedAndClosingWaitsForTheQuery() throws Exception {
		// Nothing answers at this address, so the query lasts until the 1500 ms timeout.
		final SntpClient client = open("sntp-server=127.0.0.2\nsntp-timeout=1500\n");
		final JFrame frame = (JFrame) javax.swing.SwingUtilities.getWindowAncestor(client);
		waitFor(() -> button(client, "Query").isEnabled(), "the address");
		run(() -> button(client, "Query").doClick());
		// While the query runs, the server field is disabled.
		assertFalse(find(client, JTextField.class).isEnabled());
		run(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		// A close request during the query is held back, and the frame stays until the query ends.
		assertTrue(frame.isDisplayable());
		final Dialog error = dialog("Query");
		assertTrue(text(error).contains("timed out"), text(error));
		answer(error, "OK");
		// After the timeout message the field and Query are enabled again, and the server info is
		// reset to unknown.
		assertTrue(find(client, JTextField.class).isEnabled());
		assertTrue(button(client, "Query").isEnabled());
		assertEquals("unknown", client.mServerInfoLabel.getText());
		HostFixture.close(frame);
	}

	@Test
	void theLocalTimeKeepsTicking() throws Exception {
		final SntpClient client = open("sntp-server=127.0.0.1\n");
		waitFor(() -> !client.mLocalTimeLabel.getText().isEmpty(), "the time");
		final String first = client.mLocalTimeLabel.getText();
		// The local time label changes on its own, without any action.
		waitFor(() -> !client.mLocalTimeLabel.getText().equals(first), "the time to tick");
		assertFalse(client.mLocalTimeZoneLabel.getText().isEmpty());
	}

	@Test
	void saveKeepsTheOtherKeysAndReloadReadsTheFileAgain() throws Exception {
		final SntpClient client = open("sntp-server=127.0.0.1\nsntp-timeout=1000\nnote=kept\n");
		run(() -> {
			find(client, JTextField.class).setText("localhost");
			find(client, JSpinner.class).setValue(3.0);
		});
		assertEquals("Reload *", button(client, "Reload").getText());
		run(() -> button(client, "Save").doClick());
		assertEquals("Reload", button(client, "Reload").getText());
		final Properties saved = new Properties();
		saved.load(Files.newBufferedReader(file.toPath()));
		assertEquals("localhost", saved.getProperty("sntp-server"));
		// The spinner's 3.0 seconds are saved as 3000 ms, and a key the client does not use, such
		// as note, is kept.
		assertEquals("3000", saved.getProperty("sntp-timeout"));
		assertEquals("kept", saved.getProperty("note"));
		Files.writeString(file.toPath(), "sntp-server=127.0.0.1\n");
		// Reload rereads the rewritten file, and the missing timeout falls back to one second.
		run(() -> button(client, "Reload").doClick());
		assertEquals("127.0.0.1", find(client, JTextField.class).getText());
		assertEquals(1.0, find(client, JSpinner.class).getValue());
	}
}
