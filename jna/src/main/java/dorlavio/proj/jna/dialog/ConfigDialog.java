/*
 * A settings dialog offers a look-and-feel choice, a language choice, three checkboxes, four
 * shortcut buttons, and OK and Cancel. Starting values come from Program.JNProperty. OK writes the
 * chosen values back to it and closes the dialog, while Cancel closes without writing anything.
 * The constructor has to build both comboboxes before createGeneralPane, because that pane places
 * them. createGeneralPane in turn creates the checkboxes that the OK handler reads, so the OK
 * handler depends on that method having run.
 */
package dorlavio.proj.jna.dialog;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.border.TitledBorder;

import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.skin.SkinInfo;

import dorlavio.proj.jna.JNMainFrame;
import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.utilities.ResourceManager;

public class ConfigDialog extends JDialog {
	JButton appearanceButton;
	JButton tableViewButton;
	JButton okButton;
	JButton cancelButton;
	JComboBox lookAndFeelCombobox;
	JComboBox languageCombobox;
	ResourceManager resourceManager = new ResourceManager(getClass(), Program.locale);
	JCheckBox useDecoratedChk;
	JCheckBox miniToTray;
	JCheckBox runAtStartup;

	public ConfigDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);

		// These must run before createGeneralPane, which adds both comboboxes; otherwise it would
		// add null components.
		createLookAndFeelCombobox();
		createLanguageCombobox();

		// Two columns with a 3dlu gap: the general and shortcut panels sit side by side in row 1,
		// and the button bar spans all three columns in row 2.
		FormLayout layout = new FormLayout("pref:grow, 3dlu, pref", "pref, pref");
		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(layout);
		
		builder.add(createGeneralPane(), cc.xy(1, 1));
		builder.add(createShortcutsPane(), cc.xy(3, 1));
		builder.add(createButtonBar(), cc.xyw(1, 2, 3));

		builder.setDefaultDialogBorder();
		getContentPane().add(builder.getPanel(), BorderLayout.CENTER);
		pack();
	}

	public void createLookAndFeelCombobox() {
		Vector lafVector = new Vector();
		int currentValue = 0;
		// The stored class name decides which entry starts selected; if nothing matches, the first
		// entry stays selected.
		String oldlaf = Program.JNProperty.getProperty("config.lookAndFeel");
		LookAndFeelInfo[] lookAndFeelInfos = UIManager.getInstalledLookAndFeels();

		// Core looks come first and Substance skins after, all in one vector; the last match wins.
		for (LookAndFeelInfo lafInfo : lookAndFeelInfos) {
			lafVector.add(lafInfo);
			if (oldlaf.equals(lafInfo.getClassName())) {
				// Index of the entry just added: the third one added gives 2.
				currentValue = lafVector.size() - 1;
			}
		}

		// Skin indices continue after the core looks, so with 4 core looks the first skin sits at
		// index 4.
		for (SkinInfo skinInfo : SubstanceLookAndFeel.getAllSkins().values()) {
			lafVector.add(skinInfo);
			if (oldlaf.equals(skinInfo.getClassName())) {
				currentValue = lafVector.size() - 1;
			}
		}

		DefaultComboBoxModel lafModel = new DefaultComboBoxModel(lafVector);
		lookAndFeelCombobox = new JComboBox(lafModel);
		lookAndFeelCombobox.setRenderer(new LookAndFeelComboboxRenderer());
		lookAndFeelCombobox.setSelectedIndex(currentValue);
	}

	public static void main(String[] args) {

	}

	public void createLanguageCombobox() {
		// The bundle value must parse as an integer, or parseInt throws NumberFormatException and
		// the dialog is not built.
		int languageCount = Integer.parseInt(resourceManager.getString("languageCount"));
		Vector langVector = new Vector();
		// The stored language and country start selected, so OK keeps them unless another is
		// picked. If nothing matches, the first entry stays selected.
		int currentValue = 0;

		for (int i=0; i < languageCount; i++) {
			// Items are the 1-based numbers used in the "languageN" keys, while currentValue holds
			// the 0-based position: a match on language3 selects index 2.
			langVector.add(i+1);
			if (resourceManager.getString("language"+(i+1)+".lang").equals(Program.JNProperty.getProperty("config.language"))
					&& resourceManager.getString("language"+(i+1)+".country").equals(Program.JNProperty.getProperty("config.country"))) {
				currentValue = i;
			}
		}

		DefaultComboBoxModel langModel = new DefaultComboBoxModel(langVector);
		languageCombobox = new JComboBox(langModel);
		languageCombobox.setRenderer(new LanguageComboboxRenderer());
		languageCombobox.setSelectedIndex(currentValue);
	}

	private JPanel createButtonBar() {
		okButton = new JButton(resourceManager.getString("ok"));
		okButton.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				// The item is either a core look or a Substance skin; both branches store its
				// class name under config.lookAndFeel.
				Object lookAndFeel = lookAndFeelCombobox.getSelectedItem();

				if (lookAndFeel instanceof UIManager.LookAndFeelInfo) {
					JNMainFrame.updateLookAndFeel();
					Program.JNProperty.setProperty("config.lookAndFeel", ((UIManager.LookAndFeelInfo)lookAndFeel).getClassName());
				} else if (lookAndFeel instanceof SkinInfo) {
					JNMainFrame.updateLookAndFeel();
					Program.JNProperty.setProperty("config.lookAndFeel", ((SkinInfo)lookAndFeel).getClassName());
				}

				// The selected Integer is the 1-based N of the "languageN" keys, which give the
				// language and country codes to store.
				int languageIndex = (Integer)languageCombobox.getSelectedItem();
				String language =  resourceManager.getString("language"+languageIndex+".lang");
				String country =  resourceManager.getString("language"+languageIndex+".country");
				Program.JNProperty.setProperty("config.country", country);
				Program.JNProperty.setProperty("config.language", language);

				// States are stored as "true" or "false", the strings that Boolean.parseBoolean
				// reads back in createGeneralPane.
				Program.JNProperty.setProperty("config.isDefaultDecorated", Boolean.toString(useDecoratedChk.isSelected()));
				Program.JNProperty.setProperty("config.miniToTray", Boolean.toString(miniToTray.isSelected()));
				Program.JNProperty.setProperty("config.runAtStartup", Boolean.toString(runAtStartup.isSelected()));

				setVisible(false); 
				dispose(); 
			} 
		});

		cancelButton = new JButton(resourceManager.getString("cancel"));
		cancelButton.addActionListener(new ActionListener()	{ 
			public void actionPerformed(ActionEvent e) { 
				// Cancel writes no property, so every change made in the dialog is dropped.
				setVisible(false); 
				dispose(); 
			} 
		});

		JPanel buttonPane = ButtonBarFactory.buildRightAlignedBar(okButton, cancelButton);
		// Empty border of 6 pixels on top, left and bottom and 12 on the right.
		buttonPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 12));

		return buttonPane;
	}

	public void createLookAndFeelItem() {

	}

	public JPanel createGeneralPane() {
		
		// Labels go in column 2 and controls in column 4, with column 5 taking the spare width;
		// rows 1, 3, 5, 7 and 9 hold content, separated by 3dlu gaps.
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("3dlu, left:pref, 3dlu, pref, fill:pref:grow, 3dlu",
					 "pref,3dlu, pref, 3dlu, pref, 3dlu, pref,3dlu, pref, pref"));
	
		CellConstraints cc = new CellConstraints();					
		builder.add(new JLabel(resourceManager.getString("laf")), cc.xy(2, 1));
		builder.add(lookAndFeelCombobox, cc.xy(4, 1));
		builder.add(new JLabel(resourceManager.getString("language")), cc.xy(2, 3));
		builder.add(languageCombobox, cc.xy(4, 3));

		useDecoratedChk = new JCheckBox(resourceManager.getString("useDecoratedFrames"));
		// parseBoolean is false for a missing property or any text other than "true" (case
		// ignored), so the box starts unchecked then.
		useDecoratedChk.setSelected(Boolean.parseBoolean(Program.JNProperty.getProperty("config.isDefaultDecorated")));

		miniToTray = new JCheckBox(resourceManager.getString("miniToTray"));
		miniToTray.setSelected(Boolean.parseBoolean(Program.JNProperty.getProperty("config.miniToTray")));
    	runAtStartup = new JCheckBox(resourceManager.getString("runAtStartup"));
		runAtStartup.setSelected(Boolean.parseBoolean(Program.JNProperty.getProperty("config.runAtStartup")));

		// Checkboxes span columns 2 to 4 so their text is not cut to the label column's width.
		builder.add(useDecoratedChk, cc.xyw(2, 5, 3));
		builder.add(miniToTray, cc.xyw(2, 7, 3));
		builder.add(runAtStartup, cc.xyw(2, 9, 3));

		builder.setBorder(new TitledBorder(resourceManager.getString("appearance")));

		return builder.getPanel();
	}

	public JPanel createShortcutsPane() {
		JButton desktopButton = new JButton(resourceManager.getString("desktop"));
		JButton startMenuButton = new JButton(resourceManager.getString("startMenu")); 
		JButton quickLaunchButton = new JButton(resourceManager.getString("quickLaunch"));
		JButton startupButton = new JButton(resourceManager.getString("startup"));
		
		// One column of buttons in rows 2, 4, 6 and 8, with 5dlu gaps and 3dlu margins.
		FormLayout layout = new FormLayout("3dlu, pref, 3dlu", "3dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu");

		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.add(desktopButton, cc.xy(2, 2));
		builder.add(startMenuButton, cc.xy(2, 4));
		builder.add(quickLaunchButton, cc.xy(2, 6));
		builder.add(startupButton, cc.xy(2, 8));

		builder.setBorder(new TitledBorder(resourceManager.getString("shortcut")));
		
		return builder.getPanel();
	}

	class LookAndFeelComboboxRenderer implements ListCellRenderer {
		protected DefaultListCellRenderer	defaultRenderer = new DefaultListCellRenderer();

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The default renderer supplies colours and selection state; only the text is replaced
			// below.
			JLabel renderer = (JLabel)defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			if (value instanceof LookAndFeelInfo) {
				// Prefixes tell core looks from Substance skins; any other value keeps the default
				// text.
				renderer.setText("Core - "+((LookAndFeelInfo)value).getName());
			} else if (value instanceof SkinInfo) {
				renderer.setText("Substance - "+((SkinInfo)value).getDisplayName());
			} 

			return renderer;
		}
	}

	class LanguageComboboxRenderer implements ListCellRenderer {
		protected DefaultListCellRenderer	defaultRenderer = new DefaultListCellRenderer();

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel renderer = (JLabel)defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			// value is the Integer N, which picks the label and flag from the "languageN.text" and
			// "languageN.flag" keys.
			renderer.setText(resourceManager.getString("language"+value.toString()+".text"));

			String imageString = resourceManager.getString("language"+value.toString()+".flag");
			renderer.setIcon(resourceManager.createImageIcon(imageString, resourceManager.getString("language"+value.toString()+".text")));

			return renderer;
		}
	}
}
