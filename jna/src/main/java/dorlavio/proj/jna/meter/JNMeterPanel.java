package dorlavio.proj.jna.meter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.swing.JWindow;
import javax.swing.Timer;

import org.pushingpixels.trident.Timeline;

import dorlavio.proj.jna.JNCaptor;
import dorlavio.proj.jna.Program;

/**
 * Small always-on-top window plotting the summed in/out speed of all devices, one sample a
 * second, each sample also kept as a row of JNA_TRAFFIC for the report.
 */
public class JNMeterPanel extends JWindow {
	public Timeline closingEffect;
	JNMeterChartPane chartPane;
	JNCaptor captor = JNCaptor.getInstance();
	Timer timer;
	int heightMeter = 110;
	int widthMeter = 220;
	// Counter totals and time of the previous sample, the base of the next deltas.
	double lastIn, lastOut;
	long lastPacketsIn, lastPacketsOut, lastTime;

	public JNMeterPanel() {
		setAlwaysOnTop(true);
		chartPane = new JNMeterChartPane(60);
		getContentPane().add(chartPane);
		setSize(widthMeter, heightMeter);
		// Without a stored location the meter sits near the bottom right corner of the screen.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int x = Integer.parseInt(Program.JNProperty.getProperty("meter.x",
				String.valueOf(screen.width - widthMeter - 20)));
		int y = Integer.parseInt(Program.JNProperty.getProperty("meter.y",
				String.valueOf(screen.height - heightMeter - 50)));
		setLocation(x, y);

		// The window is undecorated, so a drag anywhere on it moves it. The glass pane takes the
		// mouse before the chart does.
		MouseAdapter mover = new MouseAdapter() {
			Point pressed;

			public void mousePressed(MouseEvent e) {
				pressed = e.getPoint();
			}

			public void mouseDragged(MouseEvent e) {
				Point p = e.getLocationOnScreen();
				setLocation(p.x - pressed.x, p.y - pressed.y);
			}
		};
		getGlassPane().addMouseListener(mover);
		getGlassPane().addMouseMotionListener(mover);
		getGlassPane().setVisible(true);

		lastTime = System.currentTimeMillis();
		sumCounters();
		// Samples keep being recorded while the meter is hidden.
		timer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					sample(System.currentTimeMillis());
				} catch (SQLException ex) {
					System.out.println(ex);
				}
			}
		});
		timer.start();
	}

	/**
	 * Plots the speeds since the previous sample, in bytes per second, and stores them with
	 * the packets counted meanwhile.
	 */
	void sample(long now) throws SQLException {
		double in = lastIn, out = lastOut;
		long packetsIn = lastPacketsIn, packetsOut = lastPacketsOut, time = lastTime;
		sumCounters();
		lastTime = now;
		double seconds = (now - time) / 1000.0;
		double inSpeed = (lastIn - in) / seconds;
		double outSpeed = (lastOut - out) / seconds;
		chartPane.addObservation(inSpeed, outSpeed);
		// Without a database (the start could not connect) the speeds are only plotted.
		if (Program.connection == null)
			return;

		PreparedStatement ps = Program.connection.prepareStatement(
				"INSERT INTO JNA_TRAFFIC (TIME, INCOMING, OUTGOING, PACKETS_IN, PACKETS_OUT) VALUES (?, ?, ?, ?, ?)");
		ps.setTimestamp(1, new Timestamp(now));
		ps.setDouble(2, inSpeed);
		ps.setDouble(3, outSpeed);
		ps.setLong(4, lastPacketsIn - packetsIn);
		ps.setLong(5, lastPacketsOut - packetsOut);
		ps.executeUpdate();
		ps.close();
	}

	// Totals of the captor's per-device counters.
	void sumCounters() {
		lastIn = lastOut = 0;
		lastPacketsIn = lastPacketsOut = 0;
		for (int i = 0; i < captor.bytesIn.length; i++) {
			lastIn += captor.bytesIn[i];
			lastOut += captor.bytesOut[i];
			lastPacketsIn += captor.packetsInCount[i];
			lastPacketsOut += captor.packetsOutCount[i];
		}
	}

	public void setHeightMeter(int h) {
		heightMeter = h;
		setSize(widthMeter, heightMeter);
	}

	public void setWidthMeter(int w) {
		widthMeter = w;
		setSize(widthMeter, heightMeter);
	}

	/**
	 * Puts the location into the program's properties; Program.saveProperty writes it.
	 */
	public void storeMeterLocation() {
		Program.JNProperty.setProperty("meter.x", String.valueOf(getX()));
		Program.JNProperty.setProperty("meter.y", String.valueOf(getY()));
	}
}
