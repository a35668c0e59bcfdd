/*
 * Builds and runs the main packet-capture window: a menu bar, a toolbar and a status bar around a
 * packet table, a protocol tree and a hex view, all tied to the shared JNCaptor. Menu items and
 * toolbar buttons carry string action commands that actionPerformed dispatches on. Statistic
 * entries go through the inner StatisticListener, and table-view check boxes go through their own
 * paired listeners. Selecting a table row makes valueChanged feed that packet to the tree and hex
 * panes, while a 500 ms Swing timer, driven by startUpdating and stopUpdating, refreshes the table
 * and status bar. Window bounds, table-view columns and the look-and-feel choice are written to
 * Program.JNProperty, and the saved columns are read back while the menus are built.
 */
package dorlavio.proj.jna;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jpcap.packet.Packet;

import org.jdesktop.swingx.JXStatusBar;
import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.skin.SkinInfo;

import dorlavio.proj.jna.analyzer.JNPacketAnalyzer;
import dorlavio.proj.jna.bandwidth.FilterTablePane;
import dorlavio.proj.jna.dialog.ConfigDialog;
import dorlavio.proj.jna.hexarea.JNHexPane;
import dorlavio.proj.jna.stat.JNStatisticsController;
import dorlavio.proj.jna.stat.JNStatisticsControllerLoader;
import dorlavio.proj.jna.table.JNTablePane;
import dorlavio.proj.jna.tree.JNTreePane;
import dorlavio.proj.jna.utilities.AnimatingSplitPane;
import dorlavio.proj.jna.utilities.JNetAnalyzerLogo;
import dorlavio.proj.jna.utilities.PcapFileFilter;
import dorlavio.proj.jna.utilities.ResourceManager;

/**
 * 
 * 
 * 
 * The main program windows 
 * 
 * 
 * 
 */
public class JNMainFrame extends JFrame implements ActionListener,
        ListSelectionListener {
    private static final Border EMPTY_BORDER = new EmptyBorder(0, 0, 0, 0);

    private static final Border PANEL_BORDER = new EmptyBorder(10, 10, 10, 10);

    /**
     * Shared by the whole program because it is static; the constructor configures it once,
     * starting in the saved "lastDir" folder when that folder exists.
     */
    public static JFileChooser chooser;

    /**
     * The JNCaptor singleton; it holds the captured packets that valueChanged and UpdateStatusBar
     * read by index and count.
     */
    JNCaptor captor;

    /**
     * Class name of the current core look and feel, or of the Substance skin last chosen; the
     * look-and-feel item that matches it is preselected, and the property listener persists it.
     */
    String lookAndFeel;

    /**
     * Filled by createTableViewMenu from JNPacketAnalyzerLoader; loadProperty relies on its order
     * and length.
     */
    JNPacketAnalyzer[] analyzers;

    JPanel contentPane;

    /**
     * One group holds both the core and the Substance radio items, so at most one look and feel is
     * ticked across the two submenus.
     */
    ButtonGroup lookAndFeelRadioGroup;

    /**
     * Only createMainPane style 2 places this bar in the frame; the View menu toggles its
     * visibility.
     */
    JXStatusBar statusBar;

    JLabel statusLabel;

    /**
     * splitPane1 is the outer split holding splitPane2; which panes each one holds depends on the
     * style passed to createMainPane.
     */
    AnimatingSplitPane splitPane1, splitPane2;

    /**
     * Supplies every label, icon and message; it has to exist before any create* method runs.
     */
    ResourceManager resourceManager;

    // Menu Components
    JMenuBar menuBar;

    JMenu fileMenu, goMenu, viewMenu, captureMenu, statsMenu, bandwidthMenu,
            analysisMenu, lookAndFeelMenu, coreLookandfeelMenu,
            substanceLookAndFeelMenu, cumulativeMenu, continuousMenu, helpMenu;

    JMenuItem openMenu, closeMenu, saveMenu, saveAsMenu, configurationMenu,
            quitMenu, previousMenu, nextMenu, backMenu, forwardMenu,
            goToPacketMenu, firstMenu, lastMenu, colorRulesMenu,
            managementMenu, reportMenu, startMenu, stopMenu, restartMenu,
            blockURLMenu, blockIPMenu, blockPortMenu, helpContentsMenu,
            aboutMenu, networkVisualizingMenu, packetsVisualizingMenu;

    JCheckBoxMenuItem mainToolbarMenu, filterToolbarMenu, statusBarMenu,
            packetsListMenu, packetDetailsMenu, packetBytesMenu,
            captureFilterMenu;

    // Toolbar Components
    JButton openButton, closeButton, saveButton, saveAsButton,
            configurationButton, previousButton, nextButton, backButton,
            forwardButton, goToPacketButton, startButton, stopButton,
            restartButton, reloadButton, colorRulesButton, helpContentsButton,
            cumulativeButton, continuousButton, quitButton;

    JToggleButton colorizePacketsListButton, autoScrollPacketsListButton;

    // Table view popup menu
    JMenu[] tableViewMenu = new JMenu[4];

    /**
     * Twin of tableViewMenu for the table-header popup; both arrays are indexed by the analyzer
     * layer constants and hold identical protocol and field entries in the same positions.
     */
    JMenu[] popupTableViewMenu = new JMenu[4];

    /**
     * Scratch fields reused on each pass of the createTableViewMenu loop; only the last values
     * built remain in them afterwards.
     */
    JMenu itemTableView, itemPopupTableView;

    JCheckBox subItemTableView, subItemPopupTableView;

    /**
     * Parallel to subItemPopupTableViewReference: the k-th check box here and the k-th there stand
     * for the same protocol field, which is how the two listeners find each other's twin.
     */
    ArrayList subItemTableViewReference;

    ArrayList subItemPopupTableViewReference;

    /**
     * Header popup built in createTableViewMenu and handed to tablePane in the constructor.
     */
    JPopupMenu popup;

    // Statistic popup
    JPopupMenu cumulativeStatPopup, continuousStatPopup;

    // Main Components
    JToolBar toolbar;

    JNTablePane tablePane;

    JNHexPane hexPane;

    JNTreePane treePane;

    // Other stuffs

    boolean autoScroll = true;

    /**
     * A single listener instance shared by the Statistics menu items and the toolbar statistic
     * popups.
     */
    StatisticListener statisticListener;

    /**
     * Builds the panes, menus, toolbar and status bar, then sets the idle button state: nothing
     * loaded and no capture running.
     */
    public JNMainFrame() {
        captor = JNCaptor.getInstance(); // singleton
        tablePane = new JNTablePane(this);
        treePane = new JNTreePane();
        hexPane = new JNHexPane();

        captor.setJNetMainFrame(this);
        // Created before createMenuBar and createToolbar, because both attach this instance to the
        // statistic items they build.
        statisticListener = new StatisticListener();

        // Must run before createMenuBar, since createTableViewMenu reads the analyzer list to
        // build the table-view menus.
        JNPacketAnalyzerLoader.loadDefaultAnalyzer();

        // the order of these lines is major
        resourceManager = new ResourceManager(getClass(), Program.locale);
        // createMenuBar builds the header popup and, through loadProperty, restores saved columns
        // into tablePane, so tablePane and the analyzers must already exist.
        createMenuBar();
        setJMenuBar(menuBar);
        createToolbar();
        // createMainPane(2) adds this status bar to the content pane, so it must be built first.
        createStatusBar();
        getContentPane().add(toolbar, BorderLayout.PAGE_START);
        // The popup exists only once createMenuBar has run, which is why this call comes after it.
        tablePane.setPopupTableHeader(popup);

        // end the order of major lines

        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // One adapter serves as both window listener and window-state listener, because the two
        // registrations below need different callbacks from it.
        WindowAdapter windowHandler = new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // A cancelled save prompt keeps the window open. Any other answer stops a running
                // capture, tears the frame down and persists its bounds and table-view columns.
                int ret = captor.saveIfNot();
                if (ret != JOptionPane.CANCEL_OPTION) {
                    setVisible(false);
                    dispose();
                    saveProperty();
                    super.windowClosed(e);
                    captor.StopCaptureFromDevice();
                    captor.clear();
                    Program.isCaptureFrameActived = false;
                }
            }

            @Override
            public void windowStateChanged(WindowEvent e) {
                // Boolean.valueOf(String) returns the shared Boolean.TRUE or Boolean.FALSE, so the
                // identity test works. A missing property reads as false. Only minimizing hides
                // the window; the tray's Begin capture brings it back.
                if (Boolean.valueOf(Program.JNProperty
                        .getProperty("config.miniToTray")) == Boolean.TRUE
                        && (e.getNewState() & Frame.ICONIFIED) != 0) {
                    setVisible(false);
                }
                super.windowStateChanged(e);
            }

        };
        addWindowListener(windowHandler);
        addWindowStateListener(windowHandler);

        // Fired by setCoreLookAndFeel and setSubstanceLookAndFeel; PropertyChangeSupport skips the
        // event when the old and new names are equal, so only real changes are stored.
        addPropertyChangeListener("lookAndFeel", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                Program.JNProperty.setProperty("config.lookAndFeel",
                        lookAndFeel);
            }

        });

        // Style 2 puts the table on top with the tree and hex view beside each other below it, and
        // it is the only style that shows the status bar.
        createMainPane(2);
        // Idle start: no capture to stop or restart and nothing to save or close; Start and Open
        // keep their default enabled state.
        setStopEnabled(false);
        setRestartEnabled(false);
        setSaveAsEnabled(false);
        setSaveEnabled(false);
        setCloseEnabled(false);

        setIconImage(resourceManager.createImageIcon(
                "network_disconected24.png", "Program Icon").getImage());

        setTitle(resourceManager.getString("Application.title"));
        setLocationRelativeTo(null);

        // JFileChooser
        File f = new File(Program.JNProperty.getProperty("lastDir"));
        // Reopens the chooser in the last used folder when it still exists, otherwise in the
        // working directory.
        if (f.exists()) {
            chooser = new JFileChooser(f);
        }
        else {
            chooser = new JFileChooser(new File("."));
        }

        // Needs autoScrollPacketsListButton, which createToolbar created earlier in this
        // constructor.
        installOtherButtonHandler();
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setFileHidingEnabled(false);
        // Adds a pcap filter to the chooser's list of choosable filters, using the localized
        // description.
        chooser.addChoosableFileFilter(new PcapFileFilter(resourceManager
                .getString("pcapFilter.description"), "pcap"));
    }

    /**
     * Empties the table, then refreshes the status bar so its counts match the emptied table.
     */
    void clear() {
        tablePane.clear();
        UpdateStatusBar();
    }

    /**
     * Central handler for menu items and toolbar buttons, which share command strings, so a menu
     * entry and its button always take the same branch.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("Start")) {
            // Cancel at the save prompt stops the start: no capture dialog, nothing changes.
            if (captor.saveIfNot() == JOptionPane.CANCEL_OPTION) {
                return;
            }
            // The capture dialog may end without a live capture, so the buttons switch to the
            // running state only when isLiveCapture comes back true.
            captor.CapturePacketsFromDevice();
            if (captor.isLiveCapture) {
                setStopEnabled(true);
                setRestartEnabled(true);
                setStartEnabled(false);
                setOpenEnabled(false);
                setSaveEnabled(false);
                setSaveAsEnabled(false);
                setCloseEnabled(false);
                setReloadEnabled(false);
            }
        }
        else if (cmd.equals("Stop")) {
            // Puts the buttons back to the loaded-but-idle state: capture can start again and the
            // captured data can be saved, closed or reloaded.
            captor.StopCaptureFromDevice();
            setStopEnabled(false);
            setStartEnabled(true);
            setRestartEnabled(false);
            setOpenEnabled(true);
            setSaveEnabled(true);
            setSaveAsEnabled(true);
            setCloseEnabled(true);
            setReloadEnabled(true);
        }
        else if (cmd.equals("Restart")) {
            // Sets the same running state as a successful Start, without checking isLiveCapture.
            captor.RestartCaptureFromDevice();
            setStopEnabled(true);
            setRestartEnabled(true);
            setStartEnabled(false);
            setOpenEnabled(false);
            setSaveEnabled(false);
            setSaveAsEnabled(false);
            setCloseEnabled(false);
            setReloadEnabled(false);
        }
        else if (cmd.equals("Next")) {
            tablePane.goToNextRow();
        }
        else if (cmd.equals("Previous")) {
            tablePane.goToPreviousRow();
        }
        else if (cmd.equals("Back") || cmd.equals("Forward")) {
        }
        else if (cmd.equals("First")) {
            tablePane.goToFirstPacket();
        }
        else if (cmd.equals("Last")) {
            tablePane.goToLastPacket();
        }
        else if (cmd.equals("GoToPacket")) {
            // Asks for a packet number and passes it straight to tablePane.goToPacket.
            String input = JOptionPane.showInputDialog(this, resourceManager
                    .getString("input"), resourceManager
                    .getString("goToPacket.text"),
                    JOptionPane.QUESTION_MESSAGE);
            try {
                // Input "42" gives 42; input such as "4x2" throws NumberFormatException and ends
                // up in the error dialog below, as does anything goToPacket throws.
                int go = Integer.valueOf(input);
                tablePane.goToPacket(go);
            }
            catch (Exception ex) {
                JOptionPane.showMessageDialog(this, resourceManager
                        .getString("formatError"), resourceManager
                        .getString("error"), JOptionPane.ERROR_MESSAGE);
            }
        }
        else if (cmd.equals("Open")) {
            // Loading is handled entirely by the captor, which also decides how the chooser and
            // button state are used.
            captor.LoadPacketsFromFile();
        }
        else if (cmd.equals("Save") || cmd.equals("SaveAs")) {
            // Save and Save As take the same path here; any difference between them lies inside
            // the captor.
            captor.SavePacketsToFile();
        }
        else if (cmd.equals("Close")) {
            // Drops the captured packets; Close and Reload are disabled because there is nothing
            // left to close or reload.
            captor.clear();
            setCloseEnabled(false);
            setReloadEnabled(false);
        }
        else if (cmd.equals("Reload")) {
            captor.Reload();
        }
        else if (cmd.equals("Quit")) {
            // Same shutdown sequence as windowClosing: Cancel at the save prompt keeps the window
            // open, and any other answer saves the properties, stops capture and clears the
            // captor.
            int ret = captor.saveIfNot();
            if (ret != JOptionPane.CANCEL_OPTION) {
                setVisible(false);
                dispose();
                saveProperty();
                captor.StopCaptureFromDevice();
                captor.clear();
                Program.isCaptureFrameActived = false;
            }
        }
        else if (cmd.equals("Configuration")) {
            ConfigDialog dialog = new ConfigDialog(this, resourceManager
                    .getString("configuration.text"), true);
            dialog.setVisible(true);
        }
        else if (cmd.equals("Report")) {
            Program.showReport();
        }
        else if (cmd.equals("Management")) {
            new FilterTablePane().setVisible(true);
        }
        else if (cmd.equals("BlockRule")) {
            FilterTablePane.insertFilter(this);
        }
        else if (cmd.equals("Help") || cmd.equals("About")) {
            // The command is lowercased into a resource prefix, so "Help" reads "help.message" and
            // "About" reads "about.message".
            showText(this, cmd.toLowerCase());
        }
        else if (cmd.equals("MainToolbarVisible")) {
            // Each View toggle hands the menu item's new check state to setPartVisible, so the
            // pane and its menu tick stay in step.
            setPartVisible(toolbar, mainToolbarMenu.isSelected());
        }
        else if (cmd.equals("FilterToolbarVisible")) {
            // The filter bar is the panel JNTablePane lays above its table.
            setPartVisible(((BorderLayout) tablePane.getLayout())
                    .getLayoutComponent(BorderLayout.PAGE_START), filterToolbarMenu.isSelected());
        }
        else if (cmd.equals("StatusbarVisible")) {
            setPartVisible(statusBar, statusBarMenu.isSelected());
        }
        else if (cmd.equals("PacketsList")) {
            setPartVisible(tablePane, packetsListMenu.isSelected());
        }
        else if (cmd.equals("PacketDetail")) {
            setPartVisible(treePane, packetDetailsMenu.isSelected());
        }
        else if (cmd.equals("PacketBytes")) {
            // The hex pane sits in a panel inside a scroll pane; the scroll pane is the split
            // pane's child.
            setPartVisible(splitPane2.getBottomComponent(), packetBytesMenu.isSelected());
        }
    }

    /**
     * Only a direct JSplitPane parent is handled; a part inside any other container is simply
     * shown or hidden.
     */
    private void setPartVisible(Component part, boolean flag) {
        // A split pane gives a hidden part's room to the other side and keeps it there, so its
        // divider is noted while both sides show and put back when both show again.
        JSplitPane split = part.getParent() instanceof JSplitPane ? (JSplitPane) part.getParent() : null;
        // other stays null when there is no split parent; the split != null tests below guard it.
        Component other = split == null ? null
                : split.getLeftComponent() == part ? split.getRightComponent() : split.getLeftComponent();
        // Example: with the divider at 400 and both sides showing, hiding the table records 400,
        // and showing it again moves the divider back to 400; when the other side is already
        // hidden, neither step runs.
        if (split != null && !flag && other.isVisible()) {
            split.setLastDividerLocation(split.getDividerLocation());
        }
        part.setVisible(flag);
        if (split != null && flag && other.isVisible()) {
            split.setDividerLocation(split.getLastDividerLocation());
        }
        // Lays the frame out again so the space freed or taken by the part is redistributed right
        // away.
        getContentPane().revalidate();
    }

    /**
     * Shows the help or about text, for the tray, the Help menu and the toolbar's help button.
     */
    public static void showText(Component parent, String name) {
        // Static, so it builds its own ResourceManager for this class instead of using a frame's
        // one; this lets callers without a frame instance use it.
        ResourceManager resourceManager = new ResourceManager(JNMainFrame.class, Program.locale);
        JOptionPane.showMessageDialog(parent, resourceManager.getString(name + ".message"),
                resourceManager.getString("Application.title"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Keeps the tree and hex panes in step with the table selection.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events of a drag selection and acts only on the final one.
        if (e.getValueIsAdjusting()) {
            return;
        }
        try {
            // The view row can differ from the model row when the table is sorted or filtered, and
            // only the model index matches the captor's packet list.
            int index = tablePane.convertRowIndexToModel(tablePane
                    .getSelectedRow());
            // Both panes get the packet at the same model index, so they always describe the same
            // packet.
            treePane.AnalyzePacket((Packet) (captor.getPackets()
                    .elementAt(index)));
            hexPane.showPacket((Packet) captor.getPackets().elementAt(index));
            tablePane.setFilterLabel();
        }
        catch (Exception ex) {
        }
    }

    /**
     * The top-level menus are created first because each create*Menu call below adds items into
     * them.
     */
    protected void createMenuBar() {
        menuBar = new JMenuBar();
        fileMenu = new JMenu(resourceManager.getString("file.text"));
        fileMenu.setMnemonic('F');
        goMenu = new JMenu(resourceManager.getString("go.text"));
        goMenu.setMnemonic('G');
        viewMenu = new JMenu(resourceManager.getString("view.text"));
        viewMenu.setMnemonic('V');
        captureMenu = new JMenu(resourceManager.getString("capture.text"));
        captureMenu.setMnemonic('C');
        statsMenu = new JMenu(resourceManager.getString("statistics.text"));
        statsMenu.setMnemonic('S');
        bandwidthMenu = new JMenu(resourceManager.getString("bandwidth.text"));
        bandwidthMenu.setMnemonic('B');
        helpMenu = new JMenu(resourceManager.getString("help.text"));
        helpMenu.setMnemonic('H');
        createFileMenu();
        createViewMenu();
        createCaptureMenu();
        createStatisticsMenu();
        createGoMenu();
        createBandwidthMenu();
        createHelpMenu();

        // The insertion order sets the left-to-right order of the bar: File, View, Capture, Go,
        // Statistics, Bandwidth, Help.
        menuBar.add(fileMenu);
        menuBar.add(viewMenu);
        menuBar.add(captureMenu);
        menuBar.add(goMenu);
        menuBar.add(statsMenu);
        menuBar.add(bandwidthMenu);
        menuBar.add(helpMenu);
        // Comes last so that its glue pushes the logo to the right end, past every menu.
        createMenuLogo();
    }

    /**
     * Builds the File menu; each item sends its command to actionPerformed.
     */
    private void createFileMenu() {

        openMenu = new JMenuItem(resourceManager.getString("open.text"));
        openMenu.setMnemonic('O');
        openMenu.setIcon(resourceManager.createImageIcon("fileopen16.png",
                "Open"));
        openMenu.setActionCommand("Open");
        openMenu.addActionListener(this);
        openMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                ActionEvent.CTRL_MASK));

        closeMenu = new JMenuItem(resourceManager.getString("close.text"));
        closeMenu.setMnemonic('C');
        closeMenu.setActionCommand("Close");
        closeMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
                ActionEvent.CTRL_MASK));
        closeMenu.addActionListener(this);

        saveMenu = new JMenuItem(resourceManager.getString("save.text"));
        saveMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                ActionEvent.CTRL_MASK));
        saveMenu.setMnemonic('V');
        saveMenu.setIcon(resourceManager.createImageIcon("filesave16.png",
                "Save"));
        saveMenu.setActionCommand("Save");
        saveMenu.addActionListener(this);

        saveAsMenu = new JMenuItem(resourceManager.getString("saveAs.text"));
        // CTRL_MASK and SHIFT_MASK are separate bits, so their sum equals their OR, which gives
        // Ctrl+Shift+S.
        saveAsMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
        saveAsMenu.setMnemonic('A');
        saveAsMenu.setIcon(resourceManager.createImageIcon("filesaveas16.png",
                "SaveAs"));
        saveAsMenu.setActionCommand("SaveAs");
        saveAsMenu.addActionListener(this);

        // Save starts disabled; the constructor later disables Save, Save As and Close as well.
        saveMenu.setEnabled(false);

        configurationMenu = new JMenuItem(resourceManager
                .getString("configuration.text"));
        configurationMenu.setMnemonic('C');
        configurationMenu.setActionCommand("Configuration");
        configurationMenu.setIcon(resourceManager.createImageIcon(
                "configure16.png", "Configuration"));
        configurationMenu.addActionListener(this);

        quitMenu = new JMenuItem(resourceManager.getString("quit.text"));
        quitMenu.setActionCommand("Quit");
        quitMenu.setIcon(resourceManager
                .createImageIcon("quit16.png", "Configuration"));
        quitMenu.addActionListener(this);
        quitMenu.setMnemonic('Q');

        // add submenu to File menu
        fileMenu.add(openMenu);
        fileMenu.add(closeMenu);
        fileMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        fileMenu.add(saveMenu);
        fileMenu.add(saveAsMenu);
        fileMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        fileMenu.add(configurationMenu);

        fileMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        fileMenu.add(quitMenu);
    }

    /**
     * The check items start ticked because every pane and bar they control is visible when the
     * frame opens.
     */
    private void createViewMenu() {
        mainToolbarMenu = new JCheckBoxMenuItem(resourceManager
                .getString("mainToolbar.text"), true);
        mainToolbarMenu.setActionCommand("MainToolbarVisible");
        mainToolbarMenu.addActionListener(this);

        filterToolbarMenu = new JCheckBoxMenuItem(resourceManager
                .getString("filterToolbar.text"), true);
        filterToolbarMenu.setActionCommand("FilterToolbarVisible");
        filterToolbarMenu.addActionListener(this);

        statusBarMenu = new JCheckBoxMenuItem(resourceManager
                .getString("statusBar.text"), true);
        statusBarMenu.setActionCommand("StatusbarVisible");
        statusBarMenu.addActionListener(this);

        lookAndFeelMenu = new JMenu(resourceManager
                .getString("lookAndFeel.text"));

        packetsListMenu = new JCheckBoxMenuItem(resourceManager
                .getString("packetsList.text"), true);
        packetsListMenu.setActionCommand("PacketsList");
        packetsListMenu.addActionListener(this);

        packetDetailsMenu = new JCheckBoxMenuItem(resourceManager
                .getString("packetDetails.text"), true);
        packetDetailsMenu.setActionCommand("PacketDetail");
        packetDetailsMenu.addActionListener(this);

        packetBytesMenu = new JCheckBoxMenuItem(resourceManager
                .getString("packetBytes.text"), true);
        packetBytesMenu.setActionCommand("PacketBytes");
        packetBytesMenu.addActionListener(this);

        captureFilterMenu = new JCheckBoxMenuItem(resourceManager
                .getString("captureFilter.text"), true);
        captureFilterMenu.setActionCommand("CaptureFilter");
        captureFilterMenu.addActionListener(this);
        captureFilterMenu.setMnemonic('C');

        colorRulesMenu = new JMenuItem(resourceManager
                .getString("colorRules.text"));
        colorRulesMenu.setActionCommand("ColorRules");
        colorRulesMenu.addActionListener(this);

        // The core menu has to be built first: it creates lookAndFeelRadioGroup and reads the
        // current lookAndFeel, and the Substance items depend on both.
        createCoreLookAndFeelMenu();
        createSubstanceLookAndFeelMenu();
        lookAndFeelMenu.add(coreLookandfeelMenu);
        lookAndFeelMenu.add(substanceLookAndFeelMenu);
        lookAndFeelMenu.setIcon(resourceManager.createImageIcon(
                "appearance16.png", "Look and feel"));

        // add submenu
        viewMenu.add(lookAndFeelMenu);

        // Table View menu
        createTableViewMenu();

        // createTableViewMenu has already added its Table View submenu to viewMenu, so that
        // submenu sits between Look and Feel and this first separator.
        viewMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        viewMenu.add(mainToolbarMenu);
        viewMenu.add(filterToolbarMenu);
        viewMenu.add(statusBarMenu);
        viewMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        viewMenu.add(packetsListMenu);
        viewMenu.add(packetDetailsMenu);
        viewMenu.add(packetBytesMenu);
        viewMenu.add(captureFilterMenu);
        viewMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        viewMenu.add(colorRulesMenu);

    }

    /**
     * Builds two copies of the per-layer protocol and field check boxes, one for the View menu and
     * one for the table-header popup, keeps them in sync, and then restores the saved selection.
     */
    private void createTableViewMenu() {
        // Slots are indexed by the analyzer layer constants; each analyzer's layer must be a valid
        // index into these four-slot arrays.
        tableViewMenu[JNPacketAnalyzer.DATALINK_LAYER] = new JMenu("Datalink Layer");
        tableViewMenu[JNPacketAnalyzer.NETWORK_LAYER] = new JMenu("Network Layer");
        tableViewMenu[JNPacketAnalyzer.TRANSPORT_LAYER] = new JMenu("Transport Layer");
        tableViewMenu[JNPacketAnalyzer.APPLICATION_LAYER] = new JMenu("Application Layer");
        popupTableViewMenu[JNPacketAnalyzer.DATALINK_LAYER] = new JMenu("Datalink Layer");
        popupTableViewMenu[JNPacketAnalyzer.NETWORK_LAYER] = new JMenu("Network Layer");
        popupTableViewMenu[JNPacketAnalyzer.TRANSPORT_LAYER] = new JMenu("Transport Layer");
        popupTableViewMenu[JNPacketAnalyzer.APPLICATION_LAYER] = new JMenu("Application Layer");

        subItemTableViewReference = new ArrayList();
        subItemPopupTableViewReference = new ArrayList();

        // The index i in this loop becomes part of each check box's action command, so it has to
        // match positions in JNPacketAnalyzerLoader.getAnalyzers().
        analyzers = JNPacketAnalyzerLoader.getAnalyzers();

        for (int i = 0; i < analyzers.length; i++) {
            itemTableView = new JMenu(analyzers[i].getProtocolName());
            itemPopupTableView = new JMenu(analyzers[i].getProtocolName());

            String[] valueNames = analyzers[i].getValueNames();

            // An analyzer with no value names gets no entry in either menu.
            if (valueNames != null) {
                for (int j = 0; j < valueNames.length; j++) {
                    subItemTableView = new JCheckBox(valueNames[j]);
                    subItemPopupTableView = new JCheckBox(valueNames[j]);

                    // Example: every field of the analyzer at index 3 gets the command
                    // "TableView3".
                    subItemTableView.setActionCommand("TableView" + i);
                    subItemPopupTableView.setActionCommand("TableView" + i);

                    // Both lists grow in lockstep, so an item and its twin always share the same
                    // list index.
                    subItemTableViewReference.add(subItemTableView);
                    subItemPopupTableViewReference.add(subItemPopupTableView);

                    // Menu-side listener: applies the column change to the table, then mirrors the
                    // tick onto the popup twin.
                    subItemTableView.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            String cmd = e.getActionCommand();
                            if (cmd.startsWith("TableView")) {
                                // "TableView" has 9 characters, so substring(9) leaves the
                                // analyzer index, as in "TableView3" giving 3.
                                int index = Integer.parseInt(cmd.substring(9));
                                JCheckBox item = (JCheckBox) e.getSource();
                                // Setting the twin with setSelected fires no ActionEvent, so the
                                // twin's listener does not run and setJNTableView is called only
                                // once per click.
                                tablePane.setJNTableView(JNPacketAnalyzerLoader.getAnalyzers()[index],
                                        item.getText(), item.isSelected());
                                ((JCheckBox) subItemPopupTableViewReference
                                        .get(subItemTableViewReference.indexOf(item))).setSelected(item
                                        .isSelected());
                            }
                        }
                    });
                    // Popup-side mirror of the listener above, with the two lists swapped.
                    subItemPopupTableView
                            .addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    String cmd = e.getActionCommand();
                                    if (cmd.startsWith("TableView")) {
                                        int index = Integer.parseInt(cmd
                                                .substring(9));
                                        JCheckBox item = (JCheckBox) e
                                                .getSource();
                                        tablePane.setJNTableView(
                                                JNPacketAnalyzerLoader.getAnalyzers()[index], item
                                                        .getText(), item
                                                        .isSelected());
                                        ((JCheckBox) subItemTableViewReference
                                                .get(subItemPopupTableViewReference.indexOf(item))).setSelected(item
                                                .isSelected());
                                    }
                                }

                            });
                    itemTableView.add(subItemTableView);
                    itemPopupTableView.add(subItemPopupTableView);
                }
                // The protocol submenu is added only after all its field boxes, under its
                // analyzer's layer.
                tableViewMenu[analyzers[i].layer].add(itemTableView);
                popupTableViewMenu[analyzers[i].layer].add(itemPopupTableView);
            }
        }

        JMenu tbViewMenu = new JMenu(resourceManager
                .getString("tableView.text"));
        popup = new JPopupMenu();
        // All four layers are added, including any layer that ended up with no protocols.
        for (int i = 0; i < tableViewMenu.length; i++) {
            tbViewMenu.add(tableViewMenu[i]);
            popup.add(popupTableViewMenu[i]);
        }
        viewMenu.add(tbViewMenu);
        // Runs last because it reads the finished layer menus and pushes saved columns into
        // tablePane.
        loadProperty();
    }

    /**
     * Builds the Capture menu with Start, Stop and Restart, all handled by actionPerformed.
     */
    private void createCaptureMenu() {
        startMenu = new JMenuItem(resourceManager.getString("start.text"));
        startMenu.setActionCommand("Start");
        startMenu.addActionListener(this);
        startMenu.setMnemonic('S');
        startMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                ActionEvent.CTRL_MASK));
        startMenu.setIcon(resourceManager.createImageIcon("player_play16.png",
                "Start"));

        stopMenu = new JMenuItem(resourceManager.getString("stop.text"));
        stopMenu.setActionCommand("Stop");
        stopMenu.addActionListener(this);
        stopMenu.setMnemonic('t');

        stopMenu.setIcon(resourceManager.createImageIcon("player_pause16.png",
                "Stop"));
        // Stop reuses Start's Ctrl+E; the enable switches in actionPerformed always set Start and
        // Stop opposite to each other.
        stopMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                ActionEvent.CTRL_MASK));

        restartMenu = new JMenuItem(resourceManager.getString("restart.text"));
        restartMenu.setActionCommand("Restart");
        restartMenu.addActionListener(this);
        restartMenu.setMnemonic('R');
        restartMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
                ActionEvent.CTRL_MASK));
        restartMenu.setIcon(resourceManager.createImageIcon("Restart-16.png",
                "Restart"));

        captureMenu.add(startMenu);
        captureMenu.add(stopMenu);
        captureMenu.add(restartMenu);
    }

    /**
     * Lists each statistics controller twice, under Cumulative and under Continuous, both handled
     * by StatisticListener.
     */
    private void createStatisticsMenu() {

        cumulativeMenu = new JMenu(resourceManager.getString("cumulative.text"));
        cumulativeMenu.setIcon(resourceManager.createImageIcon("Pie-chart24.png",
                "Cumulative"));
        continuousMenu = new JMenu(resourceManager.getString("continuous.text"));
        continuousMenu.setIcon(resourceManager.createImageIcon("Graph24.png",
                "Continuous"));


        JNStatisticsController[] controllers = JNStatisticsControllerLoader
                .getControllers();
        for (int i = 0; i < controllers.length; i++) {
            JMenuItem item = new JMenuItem(controllers[i].getName());
            // The number after the prefix is the controller's index, which StatisticListener
            // passes to getControllerAt.
            item.setActionCommand("Cumstat" + i);
            item.addActionListener(statisticListener);
            cumulativeMenu.add(item);
        }

        for (int i = 0; i < controllers.length; i++) {
            JMenuItem item = new JMenuItem(controllers[i].getName());
            item.setActionCommand("Constat" + i);
            item.addActionListener(statisticListener);
            continuousMenu.add(item);
        }

        statsMenu.add(cumulativeMenu);
        statsMenu.add(continuousMenu);
    }

    /**
     * Builds the Go menu with Alt+Left/Right for Back/Forward, Ctrl+Up/Down for Previous/Next,
     * Ctrl+Home/End for First/Last and Ctrl+G for Go To Packet.
     */
    private void createGoMenu() {
        backMenu = new JMenuItem(resourceManager.getString("back.text"));
        backMenu.setActionCommand("Back");
        backMenu.addActionListener(this);
        backMenu.setMnemonic('B');
        backMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
                ActionEvent.ALT_MASK));
        backMenu
                .setIcon(resourceManager.createImageIcon("previous16.png",
                        "Back"));

        forwardMenu = new JMenuItem(resourceManager.getString("forward.text"));
        forwardMenu.setActionCommand("Forward");
        forwardMenu.addActionListener(this);
        forwardMenu.setMnemonic('F');
        forwardMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
                ActionEvent.ALT_MASK));
        forwardMenu.setIcon(resourceManager
                .createImageIcon("next16.png", "Forward"));

        previousMenu = new JMenuItem(resourceManager.getString("previous.text"));
        previousMenu.setActionCommand("Previous");
        previousMenu.addActionListener(this);
        previousMenu.setMnemonic('P');
        previousMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP,
                ActionEvent.CTRL_MASK));
        previousMenu
                .setIcon(resourceManager.createImageIcon("up16.png", "Previous"));

        nextMenu = new JMenuItem(resourceManager.getString("next.text"));
        nextMenu.setActionCommand("Next");
        nextMenu.addActionListener(this);
        nextMenu.setMnemonic('N');
        nextMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
                ActionEvent.CTRL_MASK));
        nextMenu.setIcon(resourceManager
                .createImageIcon("down16.png", "Next"));

        firstMenu = new JMenuItem(resourceManager.getString("first.text"));
        firstMenu.setActionCommand("First");
        firstMenu.addActionListener(this);
        firstMenu.setMnemonic('i');
        firstMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,
                ActionEvent.CTRL_MASK));

        lastMenu = new JMenuItem(resourceManager.getString("last.text"));
        lastMenu.setActionCommand("Last");
        lastMenu.addActionListener(this);
        lastMenu.setMnemonic('L');
        lastMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_END,
                ActionEvent.CTRL_MASK));

        goToPacketMenu = new JMenuItem(resourceManager
                .getString("goToPacket.text"));
        goToPacketMenu.setActionCommand("GoToPacket");
        goToPacketMenu.addActionListener(this);
        goToPacketMenu.setMnemonic('G');
        goToPacketMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
                ActionEvent.CTRL_MASK));
        goToPacketMenu.setIcon(resourceManager.createImageIcon("goTo.png",
                "Go to packet"));

        goMenu.add(backMenu);
        goMenu.add(forwardMenu);
        goMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        goMenu.add(previousMenu);
        goMenu.add(nextMenu);
        goMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        goMenu.add(firstMenu);
        goMenu.add(lastMenu);
        goMenu.add(goToPacketMenu);
    }

    /**
     * Builds the Bandwidth menu for filter management, the report, and block rules.
     */
    private void createBandwidthMenu() {
        managementMenu = new JMenuItem(resourceManager
                .getString("management.text"));
        managementMenu.setActionCommand("Management");
        managementMenu.addActionListener(this);
        reportMenu = new JMenuItem(resourceManager.getString("report.text"));
        reportMenu.setActionCommand("Report");
        reportMenu.addActionListener(this);

        blockURLMenu = new JMenuItem(resourceManager.getString("blockURL.text"));

        blockIPMenu = new JMenuItem(resourceManager.getString("blockIP.text"));
        // The IP and port entries share the "BlockRule" command, so both open the same
        // FilterTablePane.insertFilter dialog.
        blockIPMenu.setActionCommand("BlockRule");
        blockIPMenu.addActionListener(this);

        blockPortMenu = new JMenuItem(resourceManager.getString("blockPort.text"));
        blockPortMenu.setActionCommand("BlockRule");
        blockPortMenu.addActionListener(this);

        bandwidthMenu.add(managementMenu);
        bandwidthMenu.add(reportMenu);
        bandwidthMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        bandwidthMenu.add(blockURLMenu);
        bandwidthMenu.add(blockIPMenu);
        bandwidthMenu.add(blockPortMenu);
    }

    private void createAnalysisMenu() {
        networkVisualizingMenu = new JMenuItem(resourceManager.getString("networkVisualizing.text"));
        packetsVisualizingMenu = new JMenuItem(resourceManager.getString("packetsVisualizing.text"));

        analysisMenu.add(networkVisualizingMenu);
        analysisMenu.add(packetsVisualizingMenu);
    }

    private void createHelpMenu() {
        helpContentsMenu = new JMenuItem(resourceManager.getString("helpContents.text"));
        helpContentsMenu.setMnemonic(KeyEvent.VK_F1);
        helpContentsMenu.setIcon(resourceManager.createImageIcon("help24.png", "Help"));
        helpContentsMenu.setActionCommand("Help");
        helpContentsMenu.addActionListener(this);
        aboutMenu = new JMenuItem(resourceManager.getString("about.text"));
        aboutMenu.setActionCommand("About");
        aboutMenu.addActionListener(this);

        helpMenu.add(helpContentsMenu);
        helpMenu.add(aboutMenu);
    }

    /**
     * Builds the toolbar; its buttons reuse the menu command strings, so actionPerformed treats
     * them exactly like the matching menu items.
     */
    private void createToolbar() {

        toolbar = new JToolBar();

        cumulativeStatPopup = new JPopupMenu("aaa");
        continuousStatPopup = new JPopupMenu("bbb");

        JNStatisticsController[] controllers = JNStatisticsControllerLoader
                .getControllers();
        // The same controller lists as the Statistics menu, with the same "Cumstat"/"Constat"
        // commands, so either route opens the same dialog.
        for (int i = 0; i < controllers.length; i++) {
            JMenuItem item = new JMenuItem(controllers[i].getName());
            item.setActionCommand("Cumstat" + i);
            item.addActionListener(statisticListener);
            cumulativeStatPopup.add(item);
        }

        for (int i = 0; i < controllers.length; i++) {
            JMenuItem item = new JMenuItem(controllers[i].getName());
            item.setActionCommand("Constat" + i);
            item.addActionListener(statisticListener);
            continuousStatPopup.add(item);
        }
        
        openButton = new JButton(resourceManager.createImageIcon(
                "fileopen24.png", "Open"));
        openButton.setActionCommand("Open");
        openButton.addActionListener(this);

        saveButton = new JButton(resourceManager.createImageIcon(
                "filesave24.png", "Save"));
        saveButton.setActionCommand("Save");
        saveButton.addActionListener(this);

        saveAsButton = new JButton(resourceManager.createImageIcon(
                "filesaveas24.png", "Save As"));
        saveAsButton.setActionCommand("SaveAs");
        saveAsButton.addActionListener(this);

        closeButton = new JButton(resourceManager.createImageIcon(
                "fileclose24.png", "Close"));
        closeButton.setActionCommand("Close");
        closeButton.addActionListener(this);

        reloadButton = new JButton(resourceManager.createImageIcon(
                "reload24.png", "Reload"));
        reloadButton.setActionCommand("Reload");
        reloadButton.addActionListener(this);

        startButton = new JButton(resourceManager.createImageIcon(
                "player_play24.png", "Start"));
        startButton.setActionCommand("Start");
        startButton.addActionListener(this);

        stopButton = new JButton(resourceManager.createImageIcon(
                "player_pause24.png", "Stop"));
        stopButton.setActionCommand("Stop");
        stopButton.addActionListener(this);

        restartButton = new JButton(resourceManager.createImageIcon(
                "Restart-24.png", "Restart"));
        restartButton.setActionCommand("Restart");
        restartButton.addActionListener(this);

        backButton = new JButton(resourceManager.createImageIcon("previous24.png",
                "Back"));
        backButton.setActionCommand("Back");
        backButton.addActionListener(this);

        forwardButton = new JButton(resourceManager.createImageIcon(
                "next24.png", "Forward"));
        forwardButton.setActionCommand("Forward");
        forwardButton.addActionListener(this);

        goToPacketButton = new JButton(resourceManager.createImageIcon(
                "goToPacket24.png", "GoToPacket"));
        goToPacketButton.setActionCommand("GoToPacket");
        goToPacketButton.addActionListener(this);

        previousButton = new JButton(resourceManager.createImageIcon("up24.png",
                "Previous"));
        previousButton.setActionCommand("Previous");
        previousButton.addActionListener(this);

        nextButton = new JButton(resourceManager.createImageIcon("down24.png",
                "Next"));
        nextButton.setActionCommand("Next");
        nextButton.addActionListener(this);

        cumulativeButton = new JButton(resourceManager.createImageIcon("Pie-chart24.png",
                "Cumulative"));
        // These two buttons have no action command; a mouse press opens the statistic popup at the
        // press point.
        cumulativeButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                cumulativeStatPopup.show(e.getComponent(), e.getX(), e.getY());
            }

        });

        continuousButton = new JButton(resourceManager.createImageIcon("Graph24.png",
                "Continuous"));
        continuousButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed (MouseEvent e){
                continuousStatPopup.show(e.getComponent(), e.getX(), e.getY());
            }
        });

        quitButton = new JButton(resourceManager.createImageIcon("cancel24.png",
                "Quit"));
        quitButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        quitButton.setActionCommand("Quit");
        quitButton.addActionListener(this);

        helpContentsButton = new JButton(resourceManager.createImageIcon(
                "help24.png", "Help"));
        helpContentsButton.setActionCommand("Help");
        helpContentsButton.addActionListener(this);

        colorizePacketsListButton = new JToggleButton(resourceManager.createImageIcon(
                "Gnome-Colors-Emblem-Green-2.png", "Colorize Packets List"), false);

        // Starts selected to match the autoScroll field's initial true; installOtherButtonHandler
        // later links the two.
        autoScrollPacketsListButton = new JToggleButton(resourceManager.createImageIcon(
                "Scroll-down-24.png", "Auto Scroll"), true);

        // A horizontal BoxLayout lets the glue added below take up the spare width.
        toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));
        toolbar.add(openButton);
        toolbar.add(saveButton);
        toolbar.add(saveAsButton);
        toolbar.add(closeButton);
        toolbar.add(reloadButton);
        toolbar.addSeparator();

        toolbar.add(startButton);
        toolbar.add(stopButton);
        toolbar.add(restartButton);
        toolbar.addSeparator();

        toolbar.add(backButton);
        toolbar.add(forwardButton);
        toolbar.add(goToPacketButton);
        toolbar.add(previousButton);
        toolbar.add(nextButton);
        toolbar.addSeparator();

        toolbar.add(cumulativeButton);
        toolbar.add(continuousButton);
        toolbar.addSeparator();
        
        toolbar.add(colorizePacketsListButton);
        toolbar.add(autoScrollPacketsListButton);
        // The glue pushes Help and Quit to the far right of the toolbar.
        toolbar.add(Box.createGlue());

        toolbar.add(helpContentsButton);
        toolbar.add(quitButton);
        toolbar.setFloatable(false);
        toolbar.setBorder(new EmptyBorder(3, 3, 3, 3));
    }

    /**
     * Builds two outlined labels, a larger "JNA" and a smaller "nalyzer", for the menu bar.
     */
    private void createMenuLogo() {
        JLabel jnaLogo = JNetAnalyzerLogo.getOutLinedLogo("JNA", Font.BOLD, 22.0f,
                2, Color.darkGray);
        jnaLogo.setHorizontalAlignment(SwingConstants.RIGHT);

        JLabel nalyzerLogo = JNetAnalyzerLogo.getOutLinedLogo("nalyzer", Font.BOLD, 14.0f,
                1, Color.gray);

        // Glue in the menu bar pushes the two logo labels to its right end.
        menuBar.add(Box.createGlue());
        menuBar.add(jnaLogo);
        menuBar.add(nalyzerLogo);
    }

    /**
     * The status bar holds a single label, whose text UpdateStatusBar rewrites.
     */
    private void createStatusBar() {

        statusLabel = new JLabel();

        statusBar = new JXStatusBar();
        statusBar.add(statusLabel);
    }

    /**
     * Lists the look and feels installed in UIManager, with the active one preselected.
     */
    protected void createCoreLookAndFeelMenu() {
        coreLookandfeelMenu = new JMenu(resourceManager
                .getString("coreLookAndFeel.text"));
        UIManager.LookAndFeelInfo[] lookAndFeelInfos = UIManager
                .getInstalledLookAndFeels();

        // Read before the items are made, so createCoreLookAndFeelItem can tick the one that
        // matches.
        lookAndFeel = UIManager.getLookAndFeel().getClass().getName();
        lookAndFeelRadioGroup = new ButtonGroup();

        for (UIManager.LookAndFeelInfo lafInfo : lookAndFeelInfos) {
            coreLookandfeelMenu.add(createCoreLookAndFeelItem(lafInfo.getName(),
                    lafInfo.getClassName()));
        }
    }

    protected void createSubstanceLookAndFeelMenu() {
        substanceLookAndFeelMenu = new JMenu(resourceManager
                .getString("substanceLookAndFeel.text"));

        for (SkinInfo skinInfo : SubstanceLookAndFeel.getAllSkins().values()) {
            substanceLookAndFeelMenu
                    .add(createSubstanceLookAndFeelItem(skinInfo
                            .getDisplayName(), skinInfo.getClassName()));
        }
    }

    /**
     * The item's action command holds the class name, which the listener reads back from the
     * group's current selection.
     */
    protected JRadioButtonMenuItem createCoreLookAndFeelItem(String lafName,
            String lafClassName) {
        JRadioButtonMenuItem lafItem = new JRadioButtonMenuItem();
        lafItem.setSelected(lafClassName.equals(lookAndFeel));
        lafItem.setHideActionText(true);
        lafItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Because all look-and-feel items share one group, the clicked item is the group's
                // selection by the time this listener runs.
                ButtonModel selected = lookAndFeelRadioGroup.getSelection();
                String lookAndFeelName = selected.getActionCommand();
                setCoreLookAndFeel(lookAndFeelName);
            }
        });
        lafItem.setText(lafName);
        lafItem.setActionCommand(lafClassName);
        lookAndFeelRadioGroup.add(lafItem);
        return lafItem;
    }

    /**
     * Same as createCoreLookAndFeelItem, except that choosing the item applies a Substance skin.
     */
    protected JRadioButtonMenuItem createSubstanceLookAndFeelItem(
            String lafName, String lafClassName) {
        JRadioButtonMenuItem lafItem = new JRadioButtonMenuItem();
        lafItem.setSelected(lafClassName.equals(lookAndFeel));
        lafItem.setHideActionText(true);
        lafItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ButtonModel selected = lookAndFeelRadioGroup.getSelection();
                String lookAndFeelName = selected.getActionCommand();
                setSubstanceLookAndFeel(lookAndFeelName);
            }
        });
        lafItem.setText(lafName);
        lafItem.setActionCommand(lafClassName);
        lookAndFeelRadioGroup.add(lafItem);
        return lafItem;
    }

    /**
     * Does nothing when the requested class is already current, and nothing but say so when it
     * cannot be installed. updateLookAndFeel repaints every window, and the fired event makes the
     * constructor's listener store the new name.
     */
    protected void setCoreLookAndFeel(String lookAndFeel) {
        String oldLookAndFeel = this.lookAndFeel;

        if (!oldLookAndFeel.equals(lookAndFeel)) {
            try {
                UIManager.setLookAndFeel(lookAndFeel);
            }
            catch (ClassNotFoundException ex) {
                JOptionPane.showMessageDialog(this, resourceManager
                        .getString("error.unableToChangelookAndFeel"),
                        resourceManager.getString("error.title"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            catch (InstantiationException ex) {
                JOptionPane.showMessageDialog(this, resourceManager
                        .getString("error.unableToChangelookAndFeel"),
                        resourceManager.getString("error.title"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            catch (IllegalAccessException ex) {
                JOptionPane.showMessageDialog(this, resourceManager
                        .getString("error.unableToChangelookAndFeel"),
                        resourceManager.getString("error.title"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            catch (UnsupportedLookAndFeelException ex) {
                JOptionPane.showMessageDialog(this, resourceManager
                        .getString("error.unableToChangelookAndFeel"),
                        resourceManager.getString("error.title"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            this.lookAndFeel = lookAndFeel;
            updateLookAndFeel();
            firePropertyChange("lookAndFeel", oldLookAndFeel, lookAndFeel);
        }
    }

    /**
     * Stores the skin name, refreshes all windows and fires the change; the skin itself is applied
     * only when the new name differs from the current one.
     */
    protected void setSubstanceLookAndFeel(final String lookAndFeel) {
        String oldLookAndFeel = this.lookAndFeel;

        if (!oldLookAndFeel.equals(lookAndFeel)) {
            // setSkin is queued on the event thread, so it runs after this method's
            // updateLookAndFeel and property event have finished.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    SubstanceLookAndFeel.setSkin(lookAndFeel);
                }
            });
        }

        // Runs whether or not the name changed; when it did not, the property event below carries
        // equal values and is dropped.
        this.lookAndFeel = lookAndFeel;
        updateLookAndFeel();
        firePropertyChange("lookAndFeel", oldLookAndFeel, lookAndFeel);
    }

    /**
     * Static, so any caller can refresh the UI of every window the application has open and then
     * have Program refresh its own components.
     */
    public static void updateLookAndFeel() {
        Window[] windows = Frame.getWindows();
        for (Window window : windows) {
            SwingUtilities.updateComponentTreeUI(window);
        }
        Program.updateAllComponentLookAndFeel();
    }

    public String getLookAndFeel() {
        return lookAndFeel;
    }

    /**
     * Restores the saved table-view columns by ticking both twin check boxes and enabling the
     * column in tablePane.
     */
    void loadProperty() {
        // Does nothing when no table view was ever saved; an empty saved value tokenizes to no
        // entries and changes nothing either.
        if (Program.JNProperty.getProperty("TableView") != null) {
            Component menus[] = new Component[analyzers.length];
            Component popups[] = new Component[analyzers.length];
            int k = 0;
            // Flattens the protocol submenus of the four layers, in layer order, into menus and
            // popups; the same position in both arrays holds twin submenus.
            for (int j = 0; j < tableViewMenu[0].getMenuComponents().length; j++) {
                menus[k] = tableViewMenu[0].getMenuComponents()[j];
                popups[k] = popupTableViewMenu[0].getMenuComponents()[j];
                k++;
            }
            for (int j = 0; j < tableViewMenu[1].getMenuComponents().length; j++) {
                menus[k] = tableViewMenu[1].getMenuComponents()[j];
                popups[k] = popupTableViewMenu[1].getMenuComponents()[j];
                k++;
            }
            for (int j = 0; j < tableViewMenu[2].getMenuComponents().length; j++) {
                menus[k] = tableViewMenu[2].getMenuComponents()[j];
                popups[k] = popupTableViewMenu[2].getMenuComponents()[j];
                k++;
            }
            for (int j = 0; j < tableViewMenu[3].getMenuComponents().length; j++) {
                menus[k] = tableViewMenu[3].getMenuComponents()[j];
                popups[k] = popupTableViewMenu[3].getMenuComponents()[j];
                k++;
            }

            // Entries are comma-separated and each is split on '*' into a protocol and a field;
            // "A*x,B*y" yields ("A","x") and ("B","y"), and an entry without exactly two parts is
            // skipped.
            StringTokenizer status = new StringTokenizer(
                    Program.JNProperty.getProperty("TableView"), ",");
            while (status.hasMoreTokens()) {
                StringTokenizer s = new StringTokenizer(status.nextToken(), "*");
                if (s.countTokens() == 2) {
                    String name = s.nextToken();
                    String valueName = s.nextToken();

                    for (int i = 0; i < menus.length; i++) {
                        if (((JMenu) menus[i]).getText() != null
                                && name != null
                                && ((JMenu) menus[i]).getText().equals(name)) {
                            Component[] vn = ((JMenu) menus[i])
                                    .getMenuComponents();
                            Component[] vn2 = ((JMenu) popups[i])
                                    .getMenuComponents();

                            // Field boxes of twin submenus share positions, so index j ticks the
                            // menu box and its popup twin together; only the first matching field
                            // is ticked.
                            for (int j = 0; j < vn.length; j++) {
                                if (valueName
                                        .equals(((JCheckBox) vn[j]).getText())) {
                                    ((JCheckBox) vn[j]).setSelected(true);
                                    ((JCheckBox) vn2[j]).setSelected(true);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    // Enables the column for the first analyzer whose protocol name matches, even
                    // when no menu check box matched above.
                    for (int i = 0; i < analyzers.length; i++) {
                        if (analyzers[i].getProtocolName().equals(name)) {
                            tablePane.setJNTableView(analyzers[i], valueName,
                                    true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the window bounds and the current table-view columns into Program.JNProperty, then
     * writes the properties out.
     */
    void saveProperty() {
        Program.JNProperty.put("win_width", String.valueOf(getBounds().width));
        Program.JNProperty.put("win_height", String.valueOf(getBounds().height));
        Program.JNProperty.put("win_X", String.valueOf(getBounds().x));
        Program.JNProperty.put("win_Y", String.valueOf(getBounds().y));

        // "lastFile" is always reset to an empty string here.
        Program.JNProperty.setProperty("lastFile", "");
        String[] viewStatus = tablePane.getJNTableViewStatus();
        // Joins the entries with commas, the format loadProperty splits: ["a","b","c"] becomes
        // "a,b,c", and an empty list stores "".
        if (viewStatus.length > 0) {
            StringBuffer buf = new StringBuffer(viewStatus[0]);
            for (int i = 1; i < viewStatus.length; i++) {
                buf.append("," + viewStatus[i]);
            }
            Program.JNProperty.put("TableView", buf.toString());
        }
        else {
            Program.JNProperty.put("TableView", "");
        }
        Program.saveProperty();
    }

    /**
     * Fires every 500 ms on the event thread while updating is on; the first refresh comes 500 ms
     * after start.
     */
    Timer JNMainFrameUpdate = new Timer(500, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            tablePane.fireTableChanged();
            UpdateStatusBar();
            // The scroll is queued to run after the rest of this tick, and autoScroll is read at
            // that moment, so toggling the button takes effect on the next tick.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (autoScroll) {
                        tablePane.scrollRectToVisible();
                    }
                }
            });
        }
    });

    /**
     * Example: 120 captured packets with 45 rows in the table gives "Captured 120 packets: 45
     * visible".
     */
    public void UpdateStatusBar() {
        statusLabel.setText("Captured " + captor.packets.size() + " packets: "
                + tablePane.getRowCount() + " visible");
    }

    /**
     * Makes the refresh repeat every 500 ms until stopUpdating is called.
     */
    public void startUpdating() {
        JNMainFrameUpdate.setRepeats(true);
        JNMainFrameUpdate.start();
    }

    /**
     * Stops the repeating refresh, then restarts the timer as a one-shot, so one last refresh runs
     * 500 ms later and shows packets that arrived after the final tick.
     */
    public void stopUpdating() {
        JNMainFrameUpdate.stop();
        JNMainFrameUpdate.setRepeats(false);
        JNMainFrameUpdate.start();
    }

    /**
     * Lays out the three main panes; the hex pane always sits in a BorderLayout panel inside a
     * scroll pane, and that scroll pane is what the View menu hides.
     */
    public void createMainPane(int style) {
        JPanel nowrapHexPanel;
        JScrollPane scrollHexPane;
        switch (style) {
            // Style 1: the tree on the left (divider 300), and on the right the table above the
            // hex view.
            case 1:
                splitPane1 = new AnimatingSplitPane(JSplitPane.HORIZONTAL_SPLIT);
                splitPane2 = new AnimatingSplitPane(JSplitPane.VERTICAL_SPLIT);

                splitPane2.setTopComponent(tablePane);

                nowrapHexPanel = new JPanel(new BorderLayout());
                nowrapHexPanel.add(hexPane);

                scrollHexPane = new JScrollPane(nowrapHexPanel);

                splitPane2.setBottomComponent(scrollHexPane);
                splitPane2.setContinuousLayout(true);

                splitPane1.setTopComponent(treePane);
                splitPane1.setBottomComponent(splitPane2);
                splitPane1.setOneTouchExpandable(true);
                splitPane1.setContinuousLayout(true);
                splitPane1.setDividerLocation(300);

                getContentPane().add(splitPane1, BorderLayout.CENTER);
                break;

            // Style 2: the table on top (divider 400), and below it the tree left of the hex view
            // (divider 600).
            case 2:
                splitPane1 = new AnimatingSplitPane(JSplitPane.VERTICAL_SPLIT);
                splitPane2 = new AnimatingSplitPane(JSplitPane.HORIZONTAL_SPLIT);

                splitPane2.setTopComponent(treePane);

                nowrapHexPanel = new JPanel(new BorderLayout());
                nowrapHexPanel.add(hexPane);

                scrollHexPane = new JScrollPane(nowrapHexPanel);

                splitPane2.setBottomComponent(scrollHexPane);
                splitPane2.setContinuousLayout(true);
                splitPane2.setDividerLocation(600);

                splitPane1.setTopComponent(tablePane);
                splitPane1.setBottomComponent(splitPane2);
                splitPane1.setContinuousLayout(true);
                splitPane1.setDividerLocation(400);

                getContentPane().add(splitPane1, BorderLayout.CENTER);
                // Only this style adds the status bar; with styles 1 and 3 the bar is never placed
                // in the frame.
                getContentPane().add(statusBar, BorderLayout.PAGE_END);
                break;
            // Style 3: table, tree and hex view stacked vertically, with dividers at 300 and 500;
            // any other style value adds nothing.
            case 3:
                splitPane1 = new AnimatingSplitPane(JSplitPane.VERTICAL_SPLIT);
                splitPane2 = new AnimatingSplitPane(JSplitPane.VERTICAL_SPLIT);

                splitPane2.setTopComponent(treePane);

                nowrapHexPanel = new JPanel(new BorderLayout());
                nowrapHexPanel.add(hexPane);

                scrollHexPane = new JScrollPane(nowrapHexPanel);

                splitPane2.setBottomComponent(scrollHexPane);
                splitPane2.setContinuousLayout(true);
                splitPane2.setDividerLocation(500);

                splitPane1.setTopComponent(tablePane);
                splitPane1.setBottomComponent(splitPane2);
                splitPane1.setContinuousLayout(true);
                splitPane1.setDividerLocation(300);

                getContentPane().add(splitPane1, BorderLayout.CENTER);
                break;
        }
    }

    /**
     * Each switch updates both the menu item and the toolbar button for an action, so the two
     * always agree.
     */
    public void setStartEnabled(boolean flag) {
        startMenu.setEnabled(flag);
        startButton.setEnabled(flag);
    }

    public void setStopEnabled(boolean flag) {
        stopMenu.setEnabled(flag);
        stopButton.setEnabled(flag);
    }

    public void setRestartEnabled(boolean flag) {
        restartMenu.setEnabled(flag);
        restartButton.setEnabled(flag);
    }

    /**
     * Reload has a toolbar button only, with no menu item to update.
     */
    public void setReloadEnabled(boolean flag) {
        reloadButton.setEnabled(flag);
    }

    public void setCloseEnabled(boolean flag) {
        closeButton.setEnabled(flag);
        closeMenu.setEnabled(flag);
    }

    public void setOpenEnabled(boolean flag) {
        openButton.setEnabled(flag);
        openMenu.setEnabled(flag);
    }

    public void setSaveEnabled(boolean flag) {
        saveButton.setEnabled(flag);
        saveMenu.setEnabled(flag);
    }

    public void setSaveAsEnabled(boolean flag) {
        saveAsButton.setEnabled(flag);
        saveAsMenu.setEnabled(flag);
    }

    /**
     * Switches the packet navigation buttons and menu items together.
     */
    public void setNavigatorEnabled(boolean flag) {
        goToPacketButton.setEnabled(flag);
        nextButton.setEnabled(flag);
        previousButton.setEnabled(flag);

        nextMenu.setEnabled(flag);
        previousMenu.setEnabled(flag);
        goToPacketMenu.setEnabled(flag);
    }

    public void setUndoRedoEnabled(boolean flag) {
        backButton.setEnabled(flag);
        backMenu.setEnabled(flag);

        forwardButton.setEnabled(flag);
        forwardMenu.setEnabled(flag);
    }

    /**
     * Connects the auto-scroll toggle to the autoScroll field, which the update timer reads.
     */
    private void installOtherButtonHandler() {
        autoScrollPacketsListButton
                .addItemListener(new java.awt.event.ItemListener() {

                    public void itemStateChanged(ItemEvent e) {
                        int state = e.getStateChange();
                        if (state == ItemEvent.SELECTED) {
                            autoScroll = true;
                        }
                        else {
                            autoScroll = false;
                        }
                    }

                });
    }

    /**
     * Opens a statistics dialog through the captor for the controller named by the clicked item's
     * command.
     */
    class StatisticListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            if (cmd.startsWith("Cumstat")) {
                // "Cumstat" and "Constat" both have 7 characters, so substring(7) leaves the
                // controller index, as in "Constat2" giving 2.
                int index = Integer.parseInt(cmd.substring(7));
                captor.addCumulativeStatDialog(JNStatisticsControllerLoader.getControllerAt(index));
            } else if (cmd.startsWith("Constat")){
                int index = Integer.parseInt(cmd.substring(7));
                captor.addContinuousStatDialog(JNStatisticsControllerLoader.getControllerAt(index));
            }
        }

    }
}
