/* Replacement of a part of the missing net.brirodor framework: one SNTP query, handed on to commons-net's NTP client. */
package net.brirodor.net.sntp;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;

public final class SntpHandshake {

	/**
	 * The fields of the server's answer.
	 */
	public static final class Response {
		public final int fnStratum;
		public final int fnPrecision;

		Response(NtpV3Packet pPacket) {
			fnStratum = pPacket.getStratum();
			fnPrecision = pPacket.getPrecision();
		}
	}

	private final Response mResponse;
	private final long mnLocalClockOffset;

	private SntpHandshake(TimeInfo pInfo) {
		pInfo.computeDetails();
		mResponse = new Response(pInfo.getMessage());
		mnLocalClockOffset = pInfo.getOffset() == null ? 0 : pInfo.getOffset();
	}

	/**
	 * Asks the server on the NTP port.
	 * 
	 * @throws IOException also when no answer comes within the timeout.
	 */
	public static SntpHandshake execute(InetAddress pServer, int pnTimeoutMs) throws IOException {
		final NTPUDPClient client = new NTPUDPClient();
		client.setDefaultTimeout(Duration.ofMillis(pnTimeoutMs));
		try {
			client.open();
			return new SntpHandshake(client.getTime(pServer));
		} finally {
			client.close();
		}
	}

	/**
	 * What to add to the local clock to get the server's time, in milliseconds.
	 */
	public long getLocalClockOffset() {
		return mnLocalClockOffset;
	}

	public Response getResponse() {
		return mResponse;
	}
}
