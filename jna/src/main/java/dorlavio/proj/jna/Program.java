/*
 * Starts a desktop network-analysis program as a Swing Application Framework application and holds
 * the state that other classes reach through public static fields. When the class is loaded, the
 * static block reads a properties file in the working directory and writes defaults back for the
 * locale, database driver, database URL and last directory. initialize then opens the JDBC
 * database (by default an HSQLDB file database), runs the schema, reads the display settings,
 * applies the look and feel and builds the tray menu. startup registers an exit check and shows
 * the meter, and shutdown saves the properties and sends SHUTDOWN to the database. Tray menu items
 * are routed by their action command strings to the capture frame, report, options, blocking
 * table, help/about and exit.
 */
package dorlavio.proj.jna;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.EventObject;
import java.util.Locale;
import java.util.Properties;
import java.util.Scanner;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jvnet.substance.SubstanceLookAndFeel;
import org.pushingpixels.trident.Timeline;
import org.pushingpixels.trident.callback.TimelineCallbackAdapter;

import dorlavio.proj.jna.bandwidth.FilterTablePane;
import dorlavio.proj.jna.dialog.ConfigDialog;
import dorlavio.proj.jna.meter.JNMeterPanel;
import dorlavio.proj.jna.report.ReportPane;
import dorlavio.proj.jna.utilities.JXTrayIcon;
import dorlavio.proj.jna.utilities.ResourceManager;

public class Program extends Application {

    final static Logger logger = Logger.getLogger(Program.class.getName());
    /**
     * Set only when the tray's BeginCapture command first builds the capture frame, so it is null
     * until then; the exit listener, showReport and the options dialog all run with that null.
     */
    public static JNMainFrame mainFrame;
    public static JNMeterPanel meterPane;
    public static String title;
    public static Locale locale;
    public static Properties JNProperty;
    /**
     * Becomes true when the capture frame is first created, and nothing in this class sets it back
     * to false. It decides both whether BeginCapture builds a new frame or re-shows the old one
     * and whether exiting asks for confirmation.
     */
    public static boolean isCaptureFrameActived = false;
    public static final JPopupMenu trayMenu = new JPopupMenu();
    /**
     * Stays null when the system tray is unsupported, because initialize returns before
     * createSystemTray.
     */
    public static JCheckBoxMenuItem showItem;
    /**
     * Null if initialize could not load the driver or connect; shutdown checks for that case.
     */
    public static Connection connection;
    public JNCaptor jNCaptor;
    /**
     * These are boxed so they stay null until initialize fills them. startup unboxes isShowMeter
     * and isDefaultDecorated, so it relies on the framework calling initialize first.
     */
    Boolean isShowMeter = null;
    Boolean isDefaultDecorated = null;
    Boolean captureFullscreen = null;
    String lookAndFeel;
    ApplicationContext ctxt = getContext();

    /**
     * Overwrites the file in the working directory with the whole shared property set. A null set
     * is skipped, and an IOException is swallowed so the method returns normally.
     */
    public static void saveProperty() {
        try {
            if (JNProperty == null)
                return;
            try (FileOutputStream out = new FileOutputStream("JNAnalyer.properties")) {
                JNProperty.store(out, "Store the table view and other infos");
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Always replaces JNProperty with a fresh set before reading. A missing or unreadable file
     * therefore leaves an empty (never null) set, and the static block's defaults then fill it.
     */
    public static void loadProperty() {
        try {
            JNProperty = new Properties();
            try (FileInputStream in = new FileInputStream("JNAnalyer.properties")) {
                JNProperty.load(in);
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Compares the whole os.name value, so only an exact match counts.
     */
    public static boolean runningOnMac() {
        return System.getProperty("os.name").equals("Mac OS X");
    }

    /**
     * Indicate whether Nimbus look and feel is being used or not. Assuming this method is called after the L&F is
     * applied to the application.
     */
    public static boolean usingNimbus() {
        return UIManager.getLookAndFeel().getName().equals("Nimbus");
    }

    /**
     * Set local parameters for translations
     * 
     */
    public static void setLocale(String language, String country) {
        // Only replaces the static field; a ResourceManager that already exists keeps the locale
        // it was built with.
        locale = new Locale(language, country);
    }

    /**
     * Instance field initializers run after the static block below, so the manager gets the locale
     * that the block read from the properties.
     */
    private ResourceManager resourceManager = new ResourceManager(this.getClass(), locale);
    static {
        // Must come first, because everything below reads JNProperty, which loadProperty
        // guarantees is non-null.
        loadProperty();
        if (System.getProperty("os.name").equals("Mac OS X")) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        }

        // Register Nimbus under the class name this JDK has
        UIManager.LookAndFeelInfo[] lafInfo = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < lafInfo.length; i++) {
            if (lafInfo[i].getName().equals("Nimbus")) {
                // Only the first entry named Nimbus is replaced.
                lafInfo[i] = new UIManager.LookAndFeelInfo("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");
                break;
            }
        }
        // Writing the array back makes the replaced entry the one UIManager lists. If no entry is
        // named Nimbus, the same list is set unchanged.
        UIManager.setInstalledLookAndFeels(lafInfo);

        // Get and set the language and country of locale
        String language = JNProperty.getProperty("config.language", "en");
        String country = JNProperty.getProperty("config.country", "US");
        locale = new Locale(language, country);
        // Each value is written back even when it came from the file, so saveProperty persists the
        // defaults; an empty file is later saved with config.language=en and config.country=US.
        JNProperty.setProperty("config.language", language);
        JNProperty.setProperty("config.country", country);

        // Set and get the dbDriver of database
        String dbDriver = JNProperty.getProperty("db.driver", "org.hsqldb.jdbc.JDBCDriver");
        JNProperty.setProperty("db.driver", dbDriver);

        // Set and get the url of database
        String dbURL = JNProperty.getProperty("db.url", "jdbc:hsqldb:file:jna_db");
        JNProperty.setProperty("db.url", dbURL);

        // Set and get directory for the Capture frame
        String dirDirectory = JNProperty.getProperty("lastDir", ".");
        JNProperty.setProperty("lastDir", dirDirectory);
    }

    /**
     * Runs the schema, whose statements create each table only when it is absent.
     */
    public static void createTables(Connection connection) throws SQLException {
        // The schema resource is split on every semicolon, so a semicolon inside an SQL string
        // literal or comment would also split there. Blank pieces, such as the text after the
        // final semicolon, are skipped.
        Scanner schema = new Scanner(Program.class.getResourceAsStream("resources/jna_schema.sql"), "UTF-8");
        schema.useDelimiter(";");
        Statement st = connection.createStatement();
        while (schema.hasNext()) {
            String sql = schema.next().trim();
            if (sql.length() > 0)
                st.execute(sql);
        }
        st.close();
    }

    @Override
    protected void initialize(String[] args) {
        jNCaptor = JNCaptor.getInstance();
        try {
            // Loading the driver class by name registers it with DriverManager. Its name and the
            // URL are the values the static block stored, either from the file or as defaults.
            Class.forName(JNProperty.getProperty("db.driver"));
            connection = DriverManager.getConnection(JNProperty.getProperty("db.url"), "SA", "");
            createTables(connection);
        } catch (java.lang.ClassNotFoundException ex) {
            // Either failure only shows a dialog, and startup carries on. If createTables failed,
            // the connection stays open even though the schema may have run only partly.
            JOptionPane.showMessageDialog(null, resourceManager.getString("hsqldbError") + ex,
                    resourceManager.getString("error"), JOptionPane.ERROR_MESSAGE);
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, resourceManager.getString("hsqldbConnectionError"),
                    resourceManager.getString("error"), JOptionPane.ERROR_MESSAGE);
        }

        // Each setting follows one pattern: read it with a default, write it back so the default
        // is saved, then convert it. Boolean.valueOf yields true only for "true" in any letter
        // case, so other saved text turns the option off.
        String temp = JNProperty.getProperty("config.isShowMeter", "true");
        JNProperty.setProperty("config.isShowMeter", temp);
        isShowMeter = Boolean.valueOf(temp);

        temp = JNProperty.getProperty("config.isDefaultDecorated", "true");
        JNProperty.setProperty("config.isDefaultDecorated", temp);
        isDefaultDecorated = Boolean.valueOf(temp);

        temp = JNProperty.getProperty("config.captureFullscreen", "true");
        JNProperty.setProperty("config.captureFullscreen", temp);
        captureFullscreen = Boolean.valueOf(temp);

        temp = JNProperty.getProperty("config.lookAndFeel", "org.jvnet.substance.skin.BusinessBlueSteelSkin");
        JNProperty.setProperty("config.lookAndFeel", temp);
        lookAndFeel = temp;

        try {
            // Substance skins are applied by name later, on the event dispatch thread, so
            // exceptions from setSkin are not caught by this try. Any other value is treated as a
            // look-and-feel class name and set at once.
            if (lookAndFeel.startsWith("org.jvnet.substance")) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        SubstanceLookAndFeel.setSkin(lookAndFeel);
                    }
                });
            } else {
                UIManager.setLookAndFeel(lookAndFeel);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, resourceManager.getString("error.unableToChangelookAndFeel") + e,
                    resourceManager.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
        // Without a tray, the menu is never built and showItem stays null; startup guards against
        // that.
        if (!SystemTray.isSupported()) {
            System.out.println(resourceManager.getString("systemTray.notSupport"));
            return;
        }
        createSystemTray();
    }

    @Override
    protected void startup() {
        addExitListener(new ExitListener() {

            // Exit is vetoed only when the capture frame exists and the user does not answer Yes.
            // Before capture starts, exit needs no confirmation.
            public boolean canExit(EventObject event) {
                boolean confirmExit = true;
                if (isCaptureFrameActived == true) {
                    confirmExit = JOptionPane.showConfirmDialog(mainFrame,
                            resourceManager.getString("Application.confirmExit"),
                            resourceManager.getString("Application.confirm"), JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
                }
                return confirmExit;
            }

            public void willExit(EventObject event) {
                if (mainFrame != null) {
                    // This is the frame's own saveProperty, not the static one in this class; the
                    // static save happens later, in shutdown.
                    mainFrame.saveProperty();
                }
            }
        });

        // Swing applies these flags only to frames and dialogs created afterwards, so they are set
        // before the meter or any capture frame is built.
        JFrame.setDefaultLookAndFeelDecorated(isDefaultDecorated);
        JDialog.setDefaultLookAndFeelDecorated(isDefaultDecorated);

        meterPane = new JNMeterPanel();
        try {
            Thread.sleep(1000); // do nothing for 1000 milliseconds
        } catch (InterruptedException ex) {
        }
        meterPane.setVisible(isShowMeter);
        // Selecting the tray checkbox fires its item listener only when the state changes. It
        // starts checked, so a saved "false" runs the 200 ms shrink animation and then hides the
        // meter. Without a system tray there is no such item.
        if (showItem != null)
            showItem.setSelected(isShowMeter);
        // getSplashScreen returns null when the program was started without a splash image, hence
        // the guard.
        java.awt.SplashScreen splash = java.awt.SplashScreen.getSplashScreen();
        if (splash != null) {
            splash.close();
        }
    }

    /**
     * Main entry of the JNAnalyer application.
     * 
     */
    public static void main(String[] args) {
        // launch hands control to the framework, which constructs Program and calls initialize and
        // then startup.
        launch(Program.class, args);
    }

    /**
     * Force the UI so that it picks up the new L&F
     */
    private void updateLookAndFeel() {
        // Walks every window the JVM has created, hidden ones included, so frames and dialogs that
        // already exist take on the current look and feel.
        for (Window window : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(window);
        }
    }

    @Override
    protected void shutdown() {
        meterPane.storeMeterLocation();
        try {
            saveProperty();
            // super.shutdown runs before the database SHUTDOWN. An SQLException from creating or
            // executing that statement only shows a warning dialog.
            super.shutdown();
            // HSQLDB's SHUTDOWN statement closes the database and writes its file-based data. There
            // is none to close when the start could not connect.
            if (connection != null) {
                Statement st = connection.createStatement();
                st.execute("SHUTDOWN");
            }
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, resourceManager.getString("cannotShutdownProperly"),
                    resourceManager.getString("warning"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * The report dialog, for the tray's Welcome wizard item and Bandwidth > Report.
     */
    public static void showReport() {
        ReportPane reportPane = new ReportPane();
        // The dialog is non-modal and owned by mainFrame, so it has no owner before capture
        // starts. It becomes visible before the chart is built, and a failed query is only printed
        // to standard output.
        JDialog dialog = new JDialog(mainFrame, "Report", false);
        dialog.getContentPane().add(reportPane);
        dialog.pack();
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
        try {
            reportPane.createLast24HoursChart(connection);
        } catch (SQLException ex) {
            System.out.println(ex);
        }
    }

    private void createSystemTray() {
        // One listener instance serves every plain item by comparing action command strings. The
        // Show checkbox uses its own item listener instead.
        SystemTrayPopupListener systemTrayPopupListener = new SystemTrayPopupListener();
        JMenuItem beginCapture = new JMenuItem(resourceManager.getString("systemTray.beginCapture"));
        beginCapture.setActionCommand("BeginCapture");
        beginCapture.addActionListener(systemTrayPopupListener);
        trayMenu.add(beginCapture);

        // Starts checked to match the meter being visible by default; startup then sets it to the
        // saved setting.
        showItem = new JCheckBoxMenuItem(resourceManager.getString("systemTray.show"), true);
        showItem.setActionCommand("Show");
        showItem.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                JCheckBoxMenuItem ckb = (JCheckBoxMenuItem) e.getSource();
                // Unchecking animates heightMeter from 110 to 0 and widthMeter from 220 to 0 over
                // 200 ms, and hides the panel only when the timeline reaches DONE. Checking shows
                // the panel first, then grows it from 0 back to 110 by 220, so it is visible while
                // it grows.
                if (!ckb.getState()) {
                    // Each toggle replaces closingEffect with a new timeline, and the previous one
                    // is not cancelled here.
                    meterPane.closingEffect = new Timeline(meterPane);
                    meterPane.closingEffect.addPropertyToInterpolate("heightMeter", 110, 0);
                    meterPane.closingEffect.addPropertyToInterpolate("widthMeter", 220, 0);
                    meterPane.closingEffect.setDuration(200);
                    meterPane.closingEffect.addCallback(new TimelineCallbackAdapter() {

                        public void onTimelineStateChanged(Timeline.TimelineState oldState,
                                Timeline.TimelineState newState, float durationFraction, float timelinePosition) {
                            if (newState == Timeline.TimelineState.DONE)
                                meterPane.setVisible(false);
                        }
                    });
                    meterPane.closingEffect.play();
                } else {
                    meterPane.setVisible(true);
                    meterPane.closingEffect = new Timeline(meterPane);
                    meterPane.closingEffect.addPropertyToInterpolate("heightMeter", 0, 110);
                    meterPane.closingEffect.addPropertyToInterpolate("widthMeter", 0, 220);
                    meterPane.closingEffect.setDuration(200);
                    meterPane.closingEffect.addCallback(new TimelineCallbackAdapter() {

                        public void onTimelineStateChanged(Timeline.TimelineState oldState,
                                Timeline.TimelineState newState, float durationFraction, float timelinePosition) {
                            if (newState == Timeline.TimelineState.DONE) {
                            }
                        }
                    });
                    meterPane.closingEffect.play();
                }
            }
        });
        trayMenu.add(showItem);
        trayMenu.addSeparator();

        JMenuItem welcomeWizardItem = new JMenuItem(resourceManager.getString("systemTray.welcomeWizard"));
        welcomeWizardItem.setActionCommand("WelcomeWizard");
        welcomeWizardItem.addActionListener(systemTrayPopupListener);
        trayMenu.add(welcomeWizardItem);

        JMenuItem optionsItem = new JMenuItem(resourceManager.getString("systemTray.options"));
        optionsItem.setActionCommand("Options");
        optionsItem.addActionListener(systemTrayPopupListener);
        trayMenu.add(optionsItem);
        trayMenu.addSeparator();

        JMenuItem blockItem = new JMenuItem(resourceManager.getString("systemTray.block"));
        blockItem.setActionCommand("Block");
        blockItem.addActionListener(systemTrayPopupListener);
        trayMenu.add(blockItem);
        trayMenu.addSeparator();

        JMenuItem helpItem = new JMenuItem(resourceManager.getString("systemTray.help"));
        helpItem.setActionCommand("Help");
        helpItem.addActionListener(systemTrayPopupListener);
        trayMenu.add(helpItem);

        JMenuItem aboutItem = new JMenuItem(resourceManager.getString("systemTray.about"));
        aboutItem.setActionCommand("About");
        aboutItem.addActionListener(systemTrayPopupListener);
        trayMenu.add(aboutItem);

        JMenuItem exitItem = new JMenuItem(resourceManager.getString("systemTray.exit"));
        exitItem.setActionCommand("Exit");
        exitItem.addActionListener(systemTrayPopupListener);
        trayMenu.add(exitItem);

        // The icon image is loaded through the resource manager, and JXTrayIcon is given the Swing
        // popup built above rather than an AWT PopupMenu.
        JXTrayIcon trayIcon = new JXTrayIcon(resourceManager.createImageIcon("network24.png", "Tray Icon").getImage());

        SystemTray tray = SystemTray.getSystemTray();
        trayIcon.setJPopupMenu(trayMenu);
        trayIcon.setImageAutoSize(true);
        try {
            // If adding fails, the menu is built but has no icon to open it from, and only an
            // error dialog reports this.
            tray.add(trayIcon);
        } catch (AWTException ex) {
            JOptionPane.showMessageDialog(null, resourceManager.getString("systemTray.notSupport"),
                    resourceManager.getString("error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Force to apply new look and feel for windows based GUI
     */
    public static void updateAllComponentLookAndFeel() {

        // Only the meter and the tray menu are refreshed here, unlike updateLookAndFeel, which
        // walks every window.
        SwingUtilities.updateComponentTreeUI(meterPane);
        SwingUtilities.updateComponentTreeUI(trayMenu);

    }

    /**
     * A non-static inner class, so it can use the Program instance's resourceManager and jNCaptor
     * and the framework's exit.
     */
    class SystemTrayPopupListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            if (cmd.equals("BeginCapture")) {
                // The first use builds the frame; later uses re-show that same frame, so a run has
                // at most one capture frame from this class.
                if (isCaptureFrameActived == false) {
                    final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                    mainFrame = new JNMainFrame();
                    // Set main frame assure a fixed of Screen space
                    if (dim.getWidth() < 1000) {
                        mainFrame.setPreferredSize(new Dimension((int) (dim.getWidth() - 100),
                                (int) (dim.getHeight() - 100)));
                    } else
                        mainFrame.setPreferredSize(new Dimension((int) (dim.getWidth() - 200),
                                (int) (dim.getHeight() - 200)));
                    mainFrame.addWindowListener(new WindowAdapter() {

                        @Override
                        public void windowOpened(WindowEvent e) {
                            // When captureFullscreen is on, the frame is maximized once it opens,
                            // which replaces the preferred size chosen above.
                            if (captureFullscreen) {
                                mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                            }
                        }
                    });
                    // Set before the frame is shown, so exit confirmation applies as soon as the
                    // frame exists.
                    isCaptureFrameActived = true;
                    mainFrame.pack();
                    // The size is read after pack, which is what gives the frame its preferred
                    // size.
                    int w = mainFrame.getSize().width;
                    int h = mainFrame.getSize().height;
                    mainFrame.setLocation((dim.width - w) / 2, (dim.height - h) / 2);
                    mainFrame.setVisible(true);
                } else {
                    // A capture frame hidden by minimize-to-tray comes back.
                    mainFrame.setExtendedState(mainFrame.getExtendedState() & ~JFrame.ICONIFIED);
                    // The mask above clears only the iconified bit, so a frame that was maximized
                    // comes back maximized.
                    mainFrame.setVisible(true);
                }
            } else if (cmd.equals("WelcomeWizard")) {
                showReport();
            } else if (cmd.equals("Options")) {
                // A modal dialog; before capture starts, mainFrame is null and the dialog has no
                // owner.
                new ConfigDialog(mainFrame, resourceManager.getString("systemTray.options"), true).setVisible(true);
            } else if (cmd.equals("Block")) {
                new FilterTablePane().setVisible(true);
            } else if (cmd.equals("Help") || cmd.equals("About")) {
                // Help and About share one path and pass "help" or "about", taken from the
                // lowercased command.
                JNMainFrame.showText(mainFrame, cmd.toLowerCase());
            } else if (cmd.equals("Exit")) {
                // The capture data is saved before exit(e), which then runs canExit; if the user
                // declines there, the save has already happened.
                jNCaptor.saveIfNot();
                exit(e);
            }
        }
    }
}
