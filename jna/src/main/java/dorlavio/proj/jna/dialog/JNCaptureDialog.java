/*
 * Modal dialog that collects the settings for a packet capture: which network device, promiscuous
 * mode, an optional filter expression and optional stop limits by packet count or by elapsed time.
 * The constructor builds four sub-panels in turn and stacks them in one column. actionPerformed
 * both enables the limit fields when their check boxes change and handles the OK and Cancel
 * buttons. On OK the chosen device is opened and filtered and the limits are parsed; the dialog is
 * hidden only when all of that succeeds. Callers read getOption, getJpcap and the two alarm
 * getters once the modal setVisible(true) returns.
 */
package dorlavio.proj.jna.dialog;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jpcap.JpcapCaptor;
import jpcap.NetworkInterface;

import dorlavio.proj.jna.JNCaptor;
import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.utilities.ResourceManager;

public class JNCaptureDialog extends JDialog implements ActionListener {

    /**
     * The opened device. It is null until an OK press succeeds, and is set back to null when an OK
     * press fails.
     */
    JpcapCaptor jpcap = null;
    /**
     * Device list from jpcap. The combo box entries keep the same order, so the selected combo
     * index is also an index into this array.
     */
    NetworkInterface[] devices;
    JNCaptor captor;
    JComboBox devicesComboBox, timeStopComboBox;
    JRadioButton wholeCheck, headCheck, userCheck;
    JCheckBox promisCheck, packetNumberStopCheck, timeStopCheck;
    JFormattedTextField timeStopField, packetNumberStopField;
    JTextField filterField;
    JPanel devicesPane, stopPane, stopPane1, stopPane2, stopPane3, buttonPane, westPane,
            optionsPane;
    JLabel label1, packetsLabel, filterLabel;
    JButton okButton, cancelButton;

    /**
     * Stop limits handed to the caller. Each stays 0 unless its box is ticked at OK, and the time
     * limit is held in milliseconds.
     */
    long alarmPacketsCount = 0;
    long alarmTimeCount = 0;
    // Closing the dialog's window counts as Cancel.
    int option = JOptionPane.CANCEL_OPTION;
    JFrame owner;
    private ResourceManager resourceManager;

    /**
     * Build order matters. createStopAfterPane sizes its fields from filterField, which
     * createPromisCheck creates, so the options pane must be built first.
     */
    public JNCaptureDialog(JFrame parent) {
        resourceManager = new ResourceManager(getClass(), Program.locale);

        // Because the dialog is modal, setVisible(true) blocks the caller until OK or Cancel hides
        // it.
        setModal(true);
        owner = parent;
        captor = JNCaptor.getInstance();

        createDevicePane();
        // With no device list the warning was shown and the dialog disposed: nothing more to build.
        if (devices == null)
            return;
        createPromisCheck();
        createButtonbar();

        createStopAfterPane();

        this.westPane = new JPanel();
        westPane.setLayout(new FormLayout("pref", "pref, pref, pref, pref"));
        CellConstraints cc = new CellConstraints();

        westPane.add(devicesPane, cc.xy(1, 1));
        westPane.add(optionsPane, cc.xy(1, 2));
        westPane.add(stopPane, cc.xy(1, 3));
        westPane.add(buttonPane, cc.xy(1, 4));

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
        getContentPane().add(Box.createRigidArea(new Dimension(10, 10)));
        getContentPane().add(westPane);
        getContentPane().add(Box.createRigidArea(new Dimension(10, 10)));
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        setTitle(resourceManager.getString("captureDialog.title"));
        // Pressing Enter in any field acts as OK.
        this.getRootPane().setDefaultButton(okButton);
        pack();

        setLocationRelativeTo(parent);
    }

    public void createDevicePane() {

        // A null list is treated as no capture support: a warning is shown and the dialog is
        // disposed before any panel is built.
        devices = JpcapCaptor.getDeviceList();

        if (devices == null) {
            JOptionPane.showMessageDialog(this, 
                    resourceManager.getString("captureDialog.missingDeviceMessage"), 
                    resourceManager.getString("captureDialog.error"), JOptionPane.WARNING_MESSAGE);
            this.dispose();
            return;
        }

        String[] names = new String[devices.length];

        for (int i = 0; i < names.length; ++i) {
            // Uses the readable description when there is one and falls back to the system name
            // otherwise.
            names[i] = devices[i].description == null ? devices[i].name : devices[i].description;
        }

        devicesComboBox = new JComboBox(names);
        FormLayout layout = new FormLayout("2dlu,pref, 2dlu", "pref");
        CellConstraints cc = new CellConstraints();
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(devicesComboBox, cc.xy(2, 1));
        builder.setBorder(BorderFactory.createTitledBorder(resourceManager.getString("captureDialog.choosePane")));
        this.devicesPane = builder.getPanel();
    }

    public void createPromisCheck() {
        promisCheck = new JCheckBox(resourceManager.getString("captureDialog.promiscCheck"));
        promisCheck.setSelected(true);
        filterLabel = new JLabel(resourceManager.getString("captureDialog.filter"));
        filterField = new JTextField();

        // Columns 2, 4 and 6 hold the check box, the label and the filter field; only the filter
        // column grows.
        FormLayout layout = new FormLayout("2dlu,left:pref, 35dlu,pref,10dlu,pref:grow, 2dlu", "pref");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.add(promisCheck, cc.xy(2, 1));
        builder.add(filterLabel, cc.xy(4, 1));
        builder.add(filterField, cc.xy(6, 1));

        builder.setBorder(new TitledBorder(resourceManager.getString("captureDialog.options")));
        optionsPane = builder.getPanel();
    }

    public void createButtonbar() {
        okButton = new JButton(resourceManager.getString("captureDialog.okButton"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        cancelButton = new JButton(resourceManager.getString("captureDialog.cancelButton"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);

        buttonPane = ButtonBarFactory.buildRightAlignedBar(okButton, cancelButton);
        buttonPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    }

    public void createStopAfterPane() {
        packetNumberStopField =
                new JFormattedTextField(NumberFormat.getIntegerInstance());
        // Both number fields borrow the filter field's preferred size, so filterField must already
        // exist when this runs.
        packetNumberStopField.setPreferredSize(filterField.getPreferredSize());
        timeStopField =
                new JFormattedTextField(NumberFormat.getIntegerInstance());
        timeStopField.setPreferredSize(filterField.getPreferredSize());

        // Column 2 holds the check boxes, column 3 the number fields and column 5 the unit label
        // or unit combo. Row 1 is the packet limit and row 2 the time limit.
        FormLayout layout = new FormLayout("2dlu,50dlu,max(pref;120dlu),35dlu, pref, 2dlu, ", "pref, pref");
        PanelBuilder builder = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();
        this.packetNumberStopCheck =
                new JCheckBox(resourceManager.getString("captureDialog.after"));
        packetNumberStopCheck.setSelected(false);
        packetNumberStopCheck.setActionCommand("StopByPackets");
        packetNumberStopCheck.addActionListener(this);

        this.timeStopCheck = new JCheckBox(resourceManager.getString("captureDialog.after"));
        timeStopCheck.setSelected(false);
        timeStopCheck.setActionCommand("StopByTime");
        timeStopCheck.addActionListener(this);

        // The fields start disabled and actionPerformed enables them only while their check box is
        // ticked.
        this.packetNumberStopField.setEnabled(false);
        this.timeStopField.setEnabled(false);

        packetsLabel = new JLabel();
        this.timeStopComboBox = new JComboBox(new String[]{resourceManager.getString("captureDialog.minutes"),
                    resourceManager.getString("captureDialog.hours")});
        this.timeStopComboBox.setEditable(false);
        this.timeStopComboBox.setEnabled(false);

        // The label gets the combo's preferred size so the two right-hand cells line up.
        packetsLabel.setPreferredSize(this.timeStopComboBox.getPreferredSize());
        packetsLabel.setText("Packets");

        builder.add(packetNumberStopCheck, cc.xy(2, 1));
        builder.add(timeStopCheck, cc.xy(2, 2));
        builder.add(packetNumberStopField, cc.xy(3, 1));
        builder.add(timeStopField, cc.xy(3, 2));
        builder.add(packetsLabel, cc.xy(5, 1));
        builder.add(timeStopComboBox, cc.xy(5, 2));
        builder.setBorder(BorderFactory.createTitledBorder(resourceManager.getString("captureDialog.stop")));

        stopPane = builder.getPanel();
    }

    /**
     * Dispatches on the action command strings set in createButtonbar and createStopAfterPane.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals("StopByPackets")) {
            if (packetNumberStopCheck.isSelected()) {
                this.packetNumberStopField.setEnabled(true);
            } else {
                this.packetNumberStopField.setEnabled(false);
            }
        } else if (cmd.equals("StopByTime")) {
            if (timeStopCheck.isSelected()) {
                this.timeStopField.setEnabled(true);
                this.timeStopComboBox.setEnabled(true);
            } else {
                this.timeStopField.setEnabled(false);
                this.timeStopComboBox.setEnabled(false);
            }
        } else if (cmd.equals("OK")) {
            try {
                // Opens the selected device with a 1514-byte snapshot length, the promiscuous
                // setting and a 50 ms read timeout. An IOException from this call or from
                // setFilter goes to the filter-error branch.
                jpcap = JpcapCaptor.openDevice(devices[devicesComboBox.getSelectedIndex()], 1514,
                        promisCheck.isSelected(), 50);

                if (filterField.getText() != null && filterField.getText().length() > 0) {
                    // Empty text means no filter; otherwise the expression is compiled with
                    // optimisation turned on.
                    jpcap.setFilter(filterField.getText(), true);
                }

                try {
                    // commitEdit turns the typed text into the field's value. Text that is no
                    // number in a ticked field is a number error, so no earlier value is used.
                    timeStopField.commitEdit();
                } catch (ParseException ex) {
                    if (timeStopCheck.isSelected())
                        throw new NumberFormatException();
                }
                try {
                    packetNumberStopField.commitEdit();
                } catch (ParseException ex) {
                    if (packetNumberStopCheck.isSelected())
                        throw new NumberFormatException();
                }

                option = JOptionPane.OK_OPTION;

                if (packetNumberStopCheck.isSelected() && packetNumberStopField.getText() != null) {
                    // For example, typing 500 with the packet box ticked gives a limit of 500.
                    alarmPacketsCount = ((Long) (packetNumberStopField.getValue())).longValue();
                }

                if (timeStopCheck.isSelected() && timeStopField.getText() != null) {
                    alarmTimeCount = ((Long) (timeStopField.getValue())).longValue();

                    // convert minutes or hours to milliseconds
                    if (timeStopComboBox.getSelectedIndex() == 0) {
                        alarmTimeCount = alarmTimeCount * 60 * 1000;
                    } else if (timeStopComboBox.getSelectedIndex() == 1) {
                        alarmTimeCount = alarmTimeCount * 60 * 1000 * 60;
                    }
                }

                // Hiding rather than disposing returns control to the caller of setVisible(true)
                // with every field still readable.
                setVisible(false);
            } catch (java.lang.NumberFormatException | NullPointerException ex) {
                // The dialog stays open so the user can correct the number; the device opened for
                // this try is closed.
                if (jpcap != null)
                    jpcap.close();
                jpcap = null;
                JOptionPane.showMessageDialog(this, 
                        resourceManager.getString("captureDialog.numberException"),
                        resourceManager.getString("captureDialog.error"),
                        JOptionPane.ERROR_MESSAGE);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, 
                        resourceManager.getString("captureDialog.filterSyntaxError"),
                        resourceManager.getString("captureDialog.warning"),
                        JOptionPane.WARNING_MESSAGE);
                // The device opened for this try is closed; getJpcap returns null unless a later
                // OK succeeds.
                if (jpcap != null)
                    jpcap.close();
                jpcap = null;
            }
        } else if (cmd.equals("Cancel")) {
            // Cancel opens no device, so getJpcap returns null afterwards.
            option = JOptionPane.CANCEL_OPTION;
            setVisible(false);

        }
    }

    /**
     * Returns null after Cancel, after the window is closed, or when no OK press succeeded.
     * Otherwise it returns the open captor, which the dialog does not close.
     */
    public JpcapCaptor getJpcap() {
        return jpcap;
    }

    public long getAlarmPacketsCount() {
        return alarmPacketsCount;
    }

    public long getAlarmTimeCount() {
        return alarmTimeCount;
    }

    /**
     * When no device list is found the constructor disposes the dialog before pack is reached.
     * isDisplayable is then false, so the dialog is not shown.
     */
    public static void main(String[] args) {
        JNCaptureDialog dialog = new JNCaptureDialog(null);
        if (dialog.isDisplayable())
            dialog.setVisible(true);
    }

    /**
     * Returns JOptionPane.OK_OPTION or CANCEL_OPTION.
     */
    public int getOption() {
        return option;
    }
}
