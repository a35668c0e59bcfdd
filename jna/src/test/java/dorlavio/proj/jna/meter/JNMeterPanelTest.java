/*
 * Drives JNMeterPanel by hand, with its timer stopped, to check the speeds and packet counts it
 * stores from the captor's counters. It also checks that the panel's location survives being
 * stored and read back by a new panel.
 */
package dorlavio.proj.jna.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Point;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

import dorlavio.proj.jna.JNCaptor;
import dorlavio.proj.jna.TestSupport;

public class JNMeterPanelTest {

	@Test
	public void sampleStoresSpeedsFromCounterDeltas() throws Exception {
		Connection c = TestSupport.connect("meterSample");
		JNCaptor captor = JNCaptor.getInstance();
		// Skipped when the captor has no device, because the counters of device 0 are raised
		// directly.
		assumeTrue(captor.bytesIn.length > 0);
		JNMeterPanel meter = new JNMeterPanel();
		meter.timer.stop();
		meter.sample(1000000L);
		captor.bytesIn[0] += 4e6;
		captor.bytesOut[0] += 2e6;
		captor.packetsInCount[0] += 4000;
		captor.packetsOutCount[0] += 2000;
		// The two sample times differ by 2000, and the stored speeds are the byte rises over 2
		// seconds. 4e6 / 2 gives the 2e6 expected incoming and 2e6 / 2 the 1e6 expected outgoing.
		// The packet rises are stored as they are, 4000 and 2000.
		meter.sample(1002000L);
		// The devices are live: a few packets of their own may land between the two samples.
		ResultSet rs = c.createStatement().executeQuery(
				"SELECT INCOMING, OUTGOING, PACKETS_IN, PACKETS_OUT FROM JNA_TRAFFIC ORDER BY TIME DESC");
		assertTrue(rs.next());
		assertEquals(2e6, rs.getDouble(1), 1e4);
		assertEquals(1e6, rs.getDouble(2), 1e4);
		assertEquals(4000, rs.getLong(3), 20);
		assertEquals(2000, rs.getLong(4), 20);
		meter.dispose();
	}

	@Test
	public void locationKeptAcrossStoreAndRestore() {
		JNMeterPanel meter = new JNMeterPanel();
		meter.timer.stop();
		meter.setLocation(123, 45);
		meter.storeMeterLocation();
		JNMeterPanel restored = new JNMeterPanel();
		restored.timer.stop();
		assertEquals(new Point(123, 45), restored.getLocation());
		meter.dispose();
		restored.dispose();
	}
}
