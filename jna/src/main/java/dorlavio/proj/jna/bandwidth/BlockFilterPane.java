/*
 * Builds a Swing form that collects one traffic-blocking rule and turns it into a FilterInfo.
 * Combo boxes, radio buttons and their listeners switch the address, mask, protocol-number and
 * port inputs on or off, so only the inputs the current choice uses can be edited. The OK handler
 * reads every input, maps the address choices to "*" or "0", parses the ports and stores the new
 * FilterInfo in the filter field before closing the window; Cancel closes without setting it.
 * InsertFilter shows the pane in a modal dialog and reads that field once the dialog is gone, so
 * the field is the only channel from the form to its caller.
 */
package dorlavio.proj.jna.bandwidth;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import org.jvnet.substance.skin.SubstanceBusinessBlueSteelLookAndFeel;

import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.textgroup.IntegerValidator;
import dorlavio.proj.jna.textgroup.MaskTextField;
import dorlavio.proj.jna.textgroup.TextGroup;
import dorlavio.proj.jna.utilities.ResourceManager;

public class BlockFilterPane extends JPanel {
    /**
     * Supplies every label and message by key for Program.locale; field initializers below, such
     * as protocolName, already read it, so it must stay declared before them.
     */
    private ResourceManager resourceManager = new ResourceManager(getClass(), Program.locale);

	// lists
	String[] protocolName = {resourceManager.getString("any"), "ICMP", "RAW", "TCP", "UDP",resourceManager.getString("other")};
	/**
	 * Each value is read by the protocolName combo index, so both arrays must keep the same length
	 * and order. "any" maps to 0, and "other" starts at 255.
	 */
	// Protocol numbers matching the entries of protocolName
	Integer[] protocolValue = {0, 1, 255, 6, 17, 255};

	// protocol, port and description fields
	JSpinner protocolValueSpinner;
	/**
	 * Each port side has an any/this pair; the OK handler reads a port field only when its "this
	 * port" button is selected.
	 */
	JRadioButton fromAnyPortRdb;
	JRadioButton fromThisPortRdb;
	JRadioButton toAnyPortRdb;
	JRadioButton toThisPortRdb;
	/**
	 * Port inputs, enabled only while the matching "this port" button is chosen; the constructor
	 * gives them the numeric validator.
	 */
	MaskTextField fromPortField;
	MaskTextField toPortField;
	JTextArea descriptionArea;
	ButtonGroup fromGroup;
	ButtonGroup toGroup;

	// button
	JButton okButton;
	JButton cancelButton;

	/**
	 * One instance serves all four port buttons and tells them apart by the action commands set in
	 * the constructor, so those strings must match the ones compared here.
	 */
	class RadioButtonPortListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			if (cmd.equals("FromAnyPort")) {
				fromPortField.setEnabled(false);
			} else if (cmd.equals("FromThisPort")) {
				fromPortField.setEnabled(true);
			} else if (cmd.equals("ToAnyPort")) {
				toPortField.setEnabled(false);
			} else if (cmd.equals("ToThisPort")) {
				toPortField.setEnabled(true);
			}
		}

	}

	// combo box lists
	JComboBox sourceAddressList;
	JComboBox destAddressList;
	JComboBox protocolList;

	// text group
	TextGroup sourceAdd;
	TextGroup sourceSubnet;
	TextGroup destAdd;
	TextGroup destSubnet;
	/**
	 * Stays null until OK builds a rule; InsertFilter returns it after the dialog closes, so null
	 * means the user cancelled or closed the window.
	 */
	FilterInfo filter=null;

	/**
	 * Creates every input in its "any" state (address and port fields disabled, protocol spinner
	 * locked), wires the listeners, then lays everything out on an eight-column FormLayout.
	 */
	public BlockFilterPane() {

		// address list
		String[] address = { resourceManager.getString("anyAddress"), resourceManager.getString("myAddress"), resourceManager.getString("specificIP"), resourceManager.getString("specificSubnet") };
		sourceAddressList = new JComboBox(address);
		// Index 0 (any) and 1 (my address) need no typed address; 2 enables only the address, 3
		// enables address and mask. Picking 2 after 3 disables the mask again but keeps its text.
		sourceAddressList.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				int value = cb.getSelectedIndex();
				if (value == 0 || value == 1) {
					sourceAdd.setEnabledRecursively(false);
					sourceSubnet.setEnabledRecursively(false);
				} else if (value == 2) {
					sourceAdd.setEnabledRecursively(true);
					sourceSubnet.setEnabledRecursively(false);
				} else if (value == 3) {
					sourceAdd.setEnabledRecursively(true);
					sourceSubnet.setEnabledRecursively(true);
				}
			}

		});
		// Uses the same label array as the source list, so both lists share the index meanings
		// that the listeners and the OK handler rely on.
		destAddressList = new JComboBox(address);
		destAddressList.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				int value = cb.getSelectedIndex();
				if (value == 0 || value == 1) {
					destAdd.setEnabledRecursively(false);
					destSubnet.setEnabledRecursively(false);
				} else if (value == 2) {
					destAdd.setEnabledRecursively(true);
					destSubnet.setEnabledRecursively(false);
				} else if (value == 3) {
					destAdd.setEnabledRecursively(true);
					destSubnet.setEnabledRecursively(true);
				}
			}

		});

		// address fields
		IntegerValidator ipv = new IntegerValidator(0, 255);
		// ipv limits each of the four address parts to 0–255; numeric is given to the two port
		// fields.
		IntegerValidator numeric = new IntegerValidator();
		// Each group gets default text and starts disabled, matching the combo's initial "any
		// address" selection; the text stays in place while disabled.
		sourceAdd = new TextGroup("   .   .   .   ", ".", ipv);
		sourceAdd.setText("1.1.1.1");
		sourceAdd.setEnabledRecursively(false);
		sourceSubnet = new TextGroup("   .   .   .   ", ".", ipv);
		sourceSubnet.setText("255.255.255.255");
		sourceSubnet.setEnabledRecursively(false);
		destAdd = new TextGroup("   .   .   .   ", ".", ipv);
		destAdd.setText("1.1.1.1");
		destAdd.setEnabledRecursively(false);
		destSubnet = new TextGroup("   .   .   .   ", ".", ipv);
		destSubnet.setText("255.255.255.255");
		destSubnet.setEnabledRecursively(false);

		// others
		RadioButtonPortListener radioButtonPortListener = new RadioButtonPortListener();

		protocolList =
				new JComboBox(protocolName);
		// Range 0–255, step 1; it starts at protocolValue[0], the value for the first entry,
		// "any".
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(0, 0, 255, 1);
		protocolValueSpinner = new JSpinner(spinnerModel);
		protocolValueSpinner.setValue(protocolValue[protocolList.getSelectedIndex()]);
		protocolValueSpinner.setEnabled(false);
		protocolList.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                JComboBox cb = (JComboBox) e.getSource();
                int index = cb.getSelectedIndex();
                // The spinner takes the preset value before its enabled state changes, so it
                // always shows a value.
                // Every selection overwrites the spinner, so a number typed under "other" is lost
                // when any entry is picked again.
                protocolValueSpinner.setValue(protocolValue[cb.getSelectedIndex()]);
                // only the "other" entry lets the user type the protocol value
                if (index == 5) {
                    protocolValueSpinner.setEnabled(true);
                } else {
                    protocolValueSpinner.setEnabled(false);
                }
            }
        });

		// The "any port" buttons start selected, which is why both port fields start disabled
		// below.
		fromAnyPortRdb = new JRadioButton(resourceManager.getString("fromAnyPort"));
		fromAnyPortRdb.setSelected(true);
		fromAnyPortRdb.setActionCommand("FromAnyPort");
		fromAnyPortRdb.addActionListener(radioButtonPortListener);

		toAnyPortRdb = new JRadioButton(resourceManager.getString("toAnyPort"));
		toAnyPortRdb.setSelected(true);
		toAnyPortRdb.setActionCommand("ToAnyPort");
		toAnyPortRdb.addActionListener(radioButtonPortListener);

		fromThisPortRdb = new JRadioButton(resourceManager.getString("fromThisPort"));
		fromThisPortRdb.setActionCommand("FromThisPort");
		fromThisPortRdb.addActionListener(radioButtonPortListener);

		toThisPortRdb = new JRadioButton(resourceManager.getString("toThisPort"));
		toThisPortRdb.setActionCommand("ToThisPort");
		toThisPortRdb.addActionListener(radioButtonPortListener);

		fromPortField = new MaskTextField(10, "");
		fromPortField.setValidator(numeric);
		fromPortField.setEnabled(false);

		toPortField = new MaskTextField(10, "");
		toPortField.setValidator(numeric);
		toPortField.setEnabled(false);

		descriptionArea = new JTextArea();
		JScrollPane scrollPane = new JScrollPane(descriptionArea);
		descriptionArea.setRows(3);

		// Grouping makes the any/this buttons of each side exclusive; without it both could be
		// selected and the listener could leave a port field in the wrong state.
		fromGroup = new ButtonGroup();
		fromGroup.add(fromAnyPortRdb);
		fromGroup.add(fromThisPortRdb);

		toGroup = new ButtonGroup();
		toGroup.add(toAnyPortRdb);
		toGroup.add(toThisPortRdb);

		// buttons
		okButton = new JButton(resourceManager.getString("okButton"));
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// "*" stands for any address, "0" for the local address
				String source_Add = sourceAdd.getText();
				if (sourceAddressList.getSelectedIndex() == 0) {
					source_Add = "*";
				} else if (sourceAddressList.getSelectedIndex() == 1) {
					source_Add = "0";
				}
				String dest_Add = destAdd.getText();
				if (destAddressList.getSelectedIndex() == 0) {
					dest_Add = "*";
				} else if (destAddressList.getSelectedIndex() == 1) {
					dest_Add = "0";
				}
				String source_mask = sourceSubnet.getText();
				String dest_mask = destSubnet.getText();
				// The combo's display text is stored, so for "any" the stored name depends on the
				// locale; "other" stores the protocol number typed in the spinner.
				String protocol_name = protocolName[protocolList.getSelectedIndex()];
				if (protocolList.getSelectedIndex() == 5)
					protocol_name = String.valueOf(protocolValueSpinner.getValue());
				// 0 stands for any port; it stays 0 when the "any port" button is chosen, and a
				// typed 0 has the same effect.
				int source_port = 0;
				int dest_port = 0;

				try {
					if (fromThisPortRdb.isSelected()) {
						// parseInt throws NumberFormatException on empty or non-numeric text: the
						// form says so and stays open, and no FilterInfo is built.
						source_port = Integer.parseInt(fromPortField.getText());
					}

					if (toThisPortRdb.isSelected()) {
						dest_port = Integer.parseInt(toPortField.getText());
					}
				} catch (NumberFormatException ex) {
					JOptionPane.showMessageDialog(BlockFilterPane.this, resourceManager.getString("portError"),
							resourceManager.getString("blockTraffic"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				String description = descriptionArea.getText();
				// This creation time also becomes the rule's id in FilterInfo.
				Timestamp time = new Timestamp(new Date().getTime());
				filter = new FilterInfo(source_Add, dest_Add, source_mask, dest_mask, protocol_name, source_port,dest_port,description,true,time);
				// Disposing the window ends the blocking setVisible call in InsertFilter, which
				// then reads filter.
				SwingUtilities.getWindowAncestor(BlockFilterPane.this).dispose();
			}
		});
		cancelButton = new JButton(resourceManager.getString("cancelButton"));
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Leaves filter null, which InsertFilter returns as "no rule".
				SwingUtilities.getWindowAncestor(BlockFilterPane.this).dispose();
			}
		});
		JPanel okCancelBar = ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);

		// layout
		FormLayout layout = new FormLayout("10dlu, pref:grow, 10dlu, pref:grow, 20dlu, pref:grow, 10dlu, pref:grow",
				"p, 2dlu, p, 2dlu, p, 2dlu, p, 8dlu, p, 2dlu, p, 8dlu, p, 2dlu, p, 2dlu, p, 8dlu, p, 5dlu, pref, 8dlu, pref");
		// Gives the odd rows 3 to 17 one shared height, so labels, combos, text groups and radio
		// rows line up.
		layout.setRowGroups(new int[][] { { 3, 5, 7, 9, 11, 13, 15, 17 } });

		setLayout(layout);

		// The builder adds into this panel; labels go in columns 2 and 6 and inputs in 4 and 8,
		// while odd columns and even rows are the fixed gaps of the layout spec.
		PanelBuilder builder = new PanelBuilder(layout, this);
		CellConstraints cc = new CellConstraints();

		builder.setDefaultDialogBorder();
		builder.addSeparator(resourceManager.getString("addressing"));
		builder.addLabel(resourceManager.getString("source"), cc.xy(2, 3));
		builder.add(sourceAddressList, cc.xy(4, 3));
		builder.addLabel(resourceManager.getString("ipAddress"), cc.xy(2, 5));
		builder.add(sourceAdd, cc.xy(4, 5));
		builder.addLabel(resourceManager.getString("subnetMask"), cc.xy(2, 7));
		builder.add(sourceSubnet, cc.xy(4, 7));

		builder.addLabel(resourceManager.getString("dest"), cc.xy(6, 3));
		builder.add(destAddressList, cc.xy(8, 3));
		builder.addLabel(resourceManager.getString("ipAddress"), cc.xy(6, 5));
		builder.add(destAdd, cc.xy(8, 5));
		builder.addLabel(resourceManager.getString("subnetMask"), cc.xy(6, 7));
		builder.add(destSubnet, cc.xy(8, 7));

		builder.addSeparator(resourceManager.getString("protocolType"), cc.xyw(1, 9, 8));
		builder.addLabel(resourceManager.getString("protocolName"), cc.xy(2, 11));
		builder.add(protocolList, cc.xy(4, 11));
		builder.addLabel(resourceManager.getString("tos"), cc.xy(6, 11));
		builder.add(protocolValueSpinner, cc.xy(8, 11));

		builder.addSeparator(resourceManager.getString("setPort"), cc.xyw(1, 13, 8));
		builder.add(fromAnyPortRdb, cc.xy(2, 15));
		builder.add(toAnyPortRdb, cc.xy(6, 15));
		builder.add(fromThisPortRdb, cc.xy(2, 17));
		builder.add(fromPortField, cc.xy(4, 17));
		builder.add(toThisPortRdb, cc.xy(6, 17));
		builder.add(toPortField, cc.xy(8, 17));

		builder.addSeparator(resourceManager.getString("description"), cc.xyw(1, 19, 8));
		// Spans columns 2 to 8 so the description area runs under both halves of the form.
		builder.add(scrollPane, cc.xywh(2, 21, 7, 1));

		builder.add(okCancelBar, cc.xyw(1, 23, 8));
	}

	/**
	 * Standalone launcher that builds the form on the event thread in a non-modal dialog. If the
	 * look and feel cannot be set, the exception is swallowed and no dialog appears.
	 */
	public static void main(String args[]) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					UIManager.setLookAndFeel(new SubstanceBusinessBlueSteelLookAndFeel());
					JDialog.setDefaultLookAndFeelDecorated(true);

					BlockFilterPane pane = new BlockFilterPane();
					JDialog dialog = new JDialog();
					dialog.setTitle("Block traffic");
					dialog.getContentPane().add(pane, BorderLayout.CENTER);
					dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					JDialog.setDefaultLookAndFeelDecorated(true);
					dialog.pack();
					dialog.setVisible(true);
				} catch (UnsupportedLookAndFeelException ex) {
				}
			}
		});
	}

	/**
	 * Shows the form in a modal dialog. Returns the rule built by OK, or null on Cancel or close.
	 */
	public static FilterInfo InsertFilter(Frame owner) {
		// A fresh pane per call, so each dialog starts with default inputs and a null filter.
		BlockFilterPane pane = new BlockFilterPane();
		JDialog dialog = new JDialog(owner, pane.resourceManager.getString("blockTraffic"), true);
		dialog.getContentPane().add(pane, BorderLayout.CENTER);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		// The dialog is modal, so this call blocks until OK or Cancel disposes it or the user
		// closes it, and only then is pane.filter read.
		dialog.setVisible(true);
		return pane.filter;
	}
}
