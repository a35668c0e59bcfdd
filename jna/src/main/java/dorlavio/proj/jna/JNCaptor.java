package dorlavio.proj.jna;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jpcap.JpcapCaptor;
import jpcap.JpcapWriter;
import jpcap.NetworkInterface;
import jpcap.PacketReceiver;
import jpcap.packet.EthernetPacket;
import jpcap.packet.Packet;

import dorlavio.proj.jna.dialog.JNCaptureDialog;
import dorlavio.proj.jna.stat.JNContinuousStatDialog;
import dorlavio.proj.jna.stat.JNCumulativeStatDialog;
import dorlavio.proj.jna.stat.JNStatDialog;
import dorlavio.proj.jna.stat.JNStatisticsController;
import dorlavio.proj.jna.utilities.ResourceManager;

/**
 * JNCaptor: Main worker
 * 
 */
public class JNCaptor {

	/**
	 * Runs once, while INSTANCE is built on class load, so getInstance alone opens every device
	 * and starts its traffic meter.
	 */
	private JNCaptor() {
		packets = new Vector();
		statDialogs = new Vector();
		devices = JpcapCaptor.getDeviceList();
		// No device list (no capture driver) means no devices to meter.
		if (devices == null)
			devices = new NetworkInterface[0];

		deviceLength = devices.length;
		bytesIn = new Double[deviceLength];
		bytesOut = new Double[deviceLength];
		packetsInCount = new long[deviceLength];
		packetsOutCount = new long[deviceLength];
		trafficMeterThread = new Thread[deviceLength];
		localMAcs = new byte[deviceLength][];
		jpcapMeter = new JpcapCaptor[deviceLength];
		trafficHandler = new PacketReceiver[deviceLength];
		
		for (int j = 0; j < deviceLength; j++) {
			bytesIn[j] = 0.0;
			bytesOut[j] = 0.0;
			// The anonymous receiver needs a final copy of the loop index.
			final int i = j;
			localMAcs[i] = devices[i].mac_address;
			trafficHandler[i] = new PacketReceiver(){
				public void receivePacket(Packet packet) {
					if (packet.datalink != null
							&& packet.datalink instanceof EthernetPacket) {
						// The source address is checked first, so a frame both from and to this
						// interface counts only as outgoing; frames matching neither are not
						// counted.
						if (Arrays
								.equals(
										localMAcs[i],
										((EthernetPacket) packet.datalink).src_mac)) {
							bytesOut[i] += packet.len;
							packetsOutCount[i] ++;
						} else if (Arrays
								.equals(
										localMAcs[i],
										((EthernetPacket) packet.datalink).dst_mac)) {
							bytesIn[i] += packet.len;
							packetsInCount[i] ++;
						}
					}
				}};
		}
		// Needs every per-device array filled above, since the meter threads read them.
		StartTrafficMeter();
	}

	public static JNCaptor getInstance() {
		return INSTANCE;
	}

	private static JNCaptor INSTANCE = new JNCaptor();

	/**
	 * Default cap of 100000 packets, enforced only by manualHandler.
	 */
	long DEFAULT_MAX_PACKETS_HOLD = 100000;
	
	long maxPacketsHold = DEFAULT_MAX_PACKETS_HOLD;

	private ResourceManager resourceManager = new ResourceManager(this
			.getClass(), Program.locale);

	public NetworkInterface[] devices;

	final int deviceLength;

	public final Double[] bytesIn;

	public final Double[] bytesOut;

	public final long[] packetsInCount;

	public final long[] packetsOutCount;

	Vector packets; // all packets captured will be stored in this

	JpcapCaptor jpcap = null; // object used to process captured packets

	boolean isLiveCapture = false; // 'capture packets' option was selected

	boolean isSaved = true; // captured packets always saved or not

	JNMainFrame mainFrame;

	Thread[] trafficMeterThread;
	Thread captureThread;
	byte[][] localMAcs;
	JpcapCaptor[] jpcapMeter;
	PacketReceiver[] trafficHandler;
	
	Vector statDialogs;

	long alarmPacketsCount = 0, alarmTimeCount = 0, stopTime = 0;

	public Vector getPackets() {
		return packets;
	}

	public void setJNetMainFrame(JNMainFrame frame) {
		mainFrame = frame;
	}

	/**
	 * Allow publicly change maxPacketsHold
	 * 
	 * @param max
	 */
	public void setMaxPacketsHold(long max) {
		maxPacketsHold = max;
	}

	public void StartTrafficMeter() {
		for (int i = 0; i < devices.length; i++) {
			try {
				// Captures at most 68 bytes per packet, non-promiscuous, with a 10 ms read
				// timeout. A device that fails to open is skipped: its meter slot stays null and
				// no thread starts.
				jpcapMeter[i] = JpcapCaptor.openDevice(devices[i], 68, false, 10);
				startTrafficMeterThread(i);
			} catch (IOException ex) {
			}
		}
	}

	public void startTrafficMeterThread(final int i) {
		// Keeps at most one meter thread per device.
		if (trafficMeterThread[i] != null) {
			return;
		}

		trafficMeterThread[i] = new Thread(new Runnable() {
			public void run() {
				// Setting the slot to null ends the loop; reading one packet per pass lets that
				// check run between packets. Exceptions are swallowed so the meter keeps running.
				while (trafficMeterThread[i] != null) {
					try {
						// Handles a single packet every time
						jpcapMeter[i].processPacket(1, trafficHandler[i]);
					} catch (Exception e) {

					}
					Thread.yield();
				}
				jpcapMeter[i].breakLoop();
			}
		});
		trafficMeterThread[i].setPriority(Thread.MIN_PRIORITY);
		trafficMeterThread[i].start();
	}
	
	/**
	 * 
	 * @return option user selected (Yes, No or Cancel), Cancel also when Yes did not save. Or Yes
	 *         if not capturing or Captor has no packets
	 */
	public int saveIfNot() {
		// Prompts only when packets exist and are live or unsaved; otherwise callers get YES.
		if ((isLiveCapture || (!isSaved)) && packets.size() > 0) {
			int ret = JOptionPane.showConfirmDialog(mainFrame, resourceManager
					.getString("saveIfNot"), resourceManager
					.getString("comfirmSave"), JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);

			// Cancel returns without touching the capture state.
			if (ret == JOptionPane.CANCEL_OPTION)
				return ret;
			
			// A save that was cancelled or failed counts as Cancel, so the packets are kept.
			if (ret == JOptionPane.YES_OPTION) {
				if (!this.SavePacketsToFile())
					return JOptionPane.CANCEL_OPTION;
				Program.isCaptureFrameActived = Boolean.FALSE;
				return ret;
			}
			
			if (ret == JOptionPane.NO_OPTION) {
				Program.isCaptureFrameActived = Boolean.FALSE;
				return ret;
			}
		}
		return JOptionPane.YES_OPTION;
	}

	/**
	 * Also zeroes both alarm counters, so callers must set alarms after calling this.
	 */
	public void clear() {
		packets.clear();

		mainFrame.clear();

		alarmPacketsCount = 0;
		alarmTimeCount = 0;
		
		for(int i=0; i<statDialogs.size(); i++){
			((JNStatDialog)statDialogs.elementAt(i)).clear();
		}
	}

	/**
	 * Only one capture thread at a time. The alarm handler is chosen once here, and only when an
	 * alarm count is non-zero. A thread runs while it is the one in captureThread, so a thread that
	 * was stopped ends even when a new one has started meanwhile.
	 */
	public void startCaptureThread() {
		if (captureThread != null)
			return;
		if (alarmPacketsCount == 0 && alarmTimeCount == 0)
			captureThread = new Thread(new Runnable() {
				public void run() {
					while (captureThread == Thread.currentThread()) {
						// A zero count from a file means end of data and stops the thread; during
						// live capture a zero only means the read timed out.
						if ((jpcap.processPacket(1, manualHandler) == 0)
								&& (!isLiveCapture)) {
							stopCaptureThread();
						}
						Thread.yield();
					}
					jpcap.breakLoop();
				}
			});
		else {
			// Absolute deadline in milliseconds, e.g. alarmTimeCount 60000 stops about one minute
			// after this call.
			stopTime = (new Date()).getTime() + alarmTimeCount;
			captureThread = new Thread(new Runnable() {
				public void run() {
					while (captureThread == Thread.currentThread()) {
						if ((jpcap.processPacket(1, manualHandlerWithAlarm) == 0)
								&& (!isLiveCapture)) {
							stopCaptureThread();
						}
						Thread.yield();
					}
					jpcap.breakLoop();
				}
			});
		}
		captureThread.setPriority(Thread.MIN_PRIORITY);
		// Views start updating before the first packet arrives.
		mainFrame.startUpdating();
		for (int i = 0; i < statDialogs.size(); i++) {
			((JNStatDialog) statDialogs.elementAt(i)).startUpdating();
		}
		captureThread.start();
	}

	public void RestartCaptureFromDevice() {
		if (jpcap != null) {
			// clear zeroes the alarms, so a restart always runs without them.
			this.clear();
			this.isLiveCapture = true;
			this.startCaptureThread();
		}
	}

	/**
	 * Only signals the loop; it exits after its current packet and the thread is not awaited.
	 */
	public void stopCaptureThread() {
		captureThread = null;
		mainFrame.stopUpdating();
		isLiveCapture = false;
	}

	public void CapturePacketsFromDevice() {
		// dialog to setup capture options and choose network device
		JNCaptureDialog dialog = new JNCaptureDialog(mainFrame);
		// A dialog that found no device list has said so and is disposed already.
		if (dialog.isDisplayable())
			dialog.setVisible(true);

		int option = dialog.getOption();

		if (option == JOptionPane.OK_OPTION) {
			// The captor it replaces is closed.
			if (jpcap != null && dialog.getJpcap() != null)
				jpcap.close();
			jpcap = dialog.getJpcap(); // get jpcap object

			if (jpcap != null) {
								
				// Must come before the alarm settings are read, because clear zeroes them.
				this.clear();

				this.isLiveCapture = true;

				alarmPacketsCount = dialog.getAlarmPacketsCount();
				alarmTimeCount = dialog.getAlarmTimeCount();

				this.startCaptureThread();
			}
		}

		dialog.dispose();
	}

	public void LoadPacketsFromFile() {
		// Cancel leaves the packets as they are and opens no chooser.
		if (this.saveIfNot() == JOptionPane.CANCEL_OPTION)
			return;
		
		// Not live, so the thread stops itself at the end of the file. The packets are cleared only
		// once a file is opened, so cancelling the chooser keeps them.
		isLiveCapture = false;

		int ret = JNMainFrame.chooser.showOpenDialog(mainFrame);
		if (ret == JFileChooser.APPROVE_OPTION) {
			String path = JNMainFrame.chooser.getSelectedFile().getPath();
			String fileName = JNMainFrame.chooser.getSelectedFile().getName();
			String pathDirectory = JNMainFrame.chooser.getSelectedFile()
					.getParentFile().getPath();

			// test
			System.out.println(path);
			System.out.println(fileName);
			System.out.println(pathDirectory);

			try {
				// The captor it replaces is closed.
				if (jpcap != null)
					jpcap.close();
				jpcap = JpcapCaptor.openFile(path);
				if (jpcap != null) {
					// Remembered for Reload and the next file chooser.
					Program.JNProperty.setProperty("lastDir",
							pathDirectory);
					Program.JNProperty.setProperty("lastFile", path);
					this.clear();

					this.startCaptureThread();
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(mainFrame, resourceManager
						.getString("error.unableToOpenFile"), resourceManager
						.getString("error.title"), JOptionPane.ERROR_MESSAGE);
			}

			mainFrame.setStopEnabled(false);
			mainFrame.setStartEnabled(true);
			mainFrame.setRestartEnabled(false);
			mainFrame.setOpenEnabled(true);
			mainFrame.setSaveEnabled(false);
			mainFrame.setSaveAsEnabled(true);
			mainFrame.setCloseEnabled(true);
			mainFrame.setReloadEnabled(true);
		}
	}

	public void Reload() {

		// Reopens the file last stored by LoadPacketsFromFile; does nothing if none was stored
		// or it no longer exists.
		String path = Program.JNProperty.getProperty("lastFile", "");
		File file = new File(path);

		if (file.exists() && !path.equals("")) {
			try {
				// The captor it replaces is closed.
				if (jpcap != null)
					jpcap.close();
				jpcap = JpcapCaptor.openFile(path);
				if (jpcap != null) {
					Program.JNProperty.setProperty("lastFile", path);
					this.clear();

					this.startCaptureThread();
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(mainFrame, resourceManager
						.getString("error.unableToOpenFile"), resourceManager
						.getString("error.title"), JOptionPane.ERROR_MESSAGE);
			}

			mainFrame.setStopEnabled(false);
			mainFrame.setStartEnabled(true);
			mainFrame.setRestartEnabled(false);
			mainFrame.setOpenEnabled(true);
			mainFrame.setSaveEnabled(false);
			mainFrame.setSaveAsEnabled(true);
			mainFrame.setCloseEnabled(true);
			mainFrame.setReloadEnabled(true);
		}

	}

	/**
	 * @return true when every packet was written; false when there was nothing to write, the
	 *         chooser or the overwrite was declined, or the write failed
	 */
	public boolean SavePacketsToFile() {

		// Nothing to write: warn and skip the file chooser.
		if (packets == null || packets.size() == 0) {
			JOptionPane.showMessageDialog(mainFrame, resourceManager
					.getString("warning.noDataCapture"), resourceManager
					.getString("warning"), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		int ret = JNMainFrame.chooser.showSaveDialog(mainFrame);
		if (ret == JFileChooser.APPROVE_OPTION) {
			// get select file
			File file = JNMainFrame.chooser.getSelectedFile();

			String pathDirectory = file.getParentFile().getPath();
			Program.JNProperty.setProperty("lastDir", pathDirectory);

			// Declining overwrite returns without writing; lastDir is already stored.
			if (file.exists()) {
				if (JOptionPane.showConfirmDialog(mainFrame, resourceManager
						.getString("overwrite.confirm"), resourceManager
						.getString("confirm"), JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION)
					return false;
			}

			// write dump file
			try {
				// The dump file is opened against the current captor jpcap, so it must be set.
				JpcapWriter writer = JpcapWriter.openDumpFile(jpcap, file
						.getPath());

				for (int i = 0; i < packets.size(); i++)
					writer.writePacket((Packet) packets.elementAt(i));
				writer.close();
				// Marked saved only after every packet was written and the file closed.
				isSaved = true;

				mainFrame.setSaveAsEnabled(false);
				return true;
			} catch (Exception e) {
				JOptionPane.showMessageDialog(mainFrame, resourceManager
						.getString("error.unableToSaveFile"), resourceManager
						.getString("error.title"), JOptionPane.ERROR_MESSAGE);
			}
		}
		return false;
	}

	public void StopCaptureFromDevice() {
		this.stopCaptureThread();
		for (int i = 0; i < statDialogs.size(); i++) {
			((JNStatDialog) statDialogs.elementAt(i)).stopUpdating();
		}
	}

	private PacketReceiver manualHandler = new PacketReceiver() {

		@Override
		public void receivePacket(Packet packet) {

			packets.addElement(packet);

			// Drops the oldest packets so at most maxPacketsHold remain; e.g. with 100000 the
			// 100001st packet evicts the first.
			while (packets.size() > maxPacketsHold) {
				packets.removeElementAt(0);
			}
			
			if(!statDialogs.isEmpty()){
				for (int i = 0; i < statDialogs.size(); i++) {
					((JNStatDialog) statDialogs.elementAt(i)).addPacket(packet);
				}
			}

			isSaved = false;
		}
		
	};

	private PacketReceiver manualHandlerWithAlarm = new PacketReceiver() {

		public void receivePacket(Packet packet) {
			
			packets.addElement(packet);
			
			// Equality makes this fire once, when the count is reached exactly. invokeAndWait
			// holds the capture thread until the modal message closes.
			if ((packets.size() == alarmPacketsCount) && (alarmPacketsCount > 0))
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							mainFrame.stopButton.doClick();
							JOptionPane
									.showMessageDialog(
											mainFrame,
											resourceManager
													.getString("alarm.maxPacket1")
													+ packets.size()
													+ " "
													+ resourceManager
															.getString("alarm.maxPacket2"),
											resourceManager
													.getString("alarm.title"),
											JOptionPane.INFORMATION_MESSAGE);
						}
					});
				} catch (InterruptedException ex) {
				} catch (InvocationTargetException ex) {
				}

			// Checked only when a packet arrives, so an idle capture passes stopTime without an
			// alarm. invokeLater does not hold the capture thread, so the count is zeroed to fire
			// once.
			if ((stopTime < (new Date()).getTime()) && (alarmTimeCount > 0)) {
				alarmTimeCount = 0;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						mainFrame.stopButton.doClick();
						JOptionPane
								.showMessageDialog(
										mainFrame,
										resourceManager
												.getString("alarm.maxPacket1")
												+ packets.size()
												+ " "
												+ resourceManager
														.getString("alarm.maxPacket2"),
										resourceManager
												.getString("alarm.title"),
										JOptionPane.INFORMATION_MESSAGE);
					}
				});
			}
			
			if(!statDialogs.isEmpty()){
				for (int i = 0; i < statDialogs.size(); i++) {
					((JNStatDialog) statDialogs.elementAt(i)).addPacket(packet);
				}
			}
									
			isSaved = false;
		}
	};

	public void addCumulativeStatDialog(JNStatisticsController controller) {
		// Each dialog shares the live packets vector and gets its own controller instance.
		statDialogs.addElement(JNCumulativeStatDialog
								.createDialog(mainFrame, packets, controller
								.newInstance()));
	}

	public void addContinuousStatDialog(JNStatisticsController controller) {
		statDialogs.addElement(JNContinuousStatDialog
								.createDialog(mainFrame, packets, controller
								.newInstance()));
		
	}

	public void clearAllStatDialog() {
		
		for (int i = 0; i < statDialogs.size(); i++) {
			((JNStatDialog)statDialogs.elementAt(i)).dispose();
		}
		
		statDialogs.removeAllElements();
	}
	
	/**
	 * 
	 * @param obj 
	 * 			object to remove from the statDialogs Vector
	 */
	public void removeStatDialog(Object obj) {
		
		// Removes only the first matching dialog and does not dispose it.
		if(!statDialogs.isEmpty()) statDialogs.removeElement(obj);
		
	}
}
