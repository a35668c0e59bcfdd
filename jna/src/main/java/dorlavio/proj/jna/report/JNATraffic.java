/*
 * Holds one traffic sample: incoming and outgoing amounts, the inbound and outbound packet counts,
 * and a timestamp. All of them are set once by the constructor and exposed only through getters,
 * though the fields stay package-visible.
 */
package dorlavio.proj.jna.report;

import java.sql.Timestamp;

public class JNATraffic {

	double incoming;
	double outgoing;
	long packetsIn;
	long packetsOut;
	Timestamp time;

	public JNATraffic(double incoming, double outgoing, long packetsIn,
			long packetsOut, Timestamp time) {
		this.incoming = incoming;
		this.outgoing = outgoing;
		this.packetsIn = packetsIn;
		this.packetsOut = packetsOut;
		this.time = time;
	}

	public double getIncoming() {
		return incoming;
	}

	public double getOutgoing() {
		return outgoing;
	}

	public long getPacketsIn() {
		return packetsIn;
	}

	public long getPacketsOut() {
		return packetsOut;
	}

	public Timestamp getTime() {
		return time;
	}
}
