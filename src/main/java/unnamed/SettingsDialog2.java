/*
 * A modal Swing dialog that copies values from the application context's session into five tabs of
 * controls, lets the user edit them, and writes them back when the user applies. The constructor
 * builds the button bar and the tabs, then loadSettings and refreshFields fill the fields, and
 * only after that does the ready flag let refreshValidation and the language listener run. User
 * edits set changed and, for some path fields, a per-field flag; refreshValidation checks the
 * paths and enables the apply button only when the dialog has changed and every flagged path is
 * valid. Applying, or confirming on close, runs closeDialog, which calls the registered validators
 * and saveSettings, then stores and reloads the session. The updating flag stops programmatic
 * field changes from counting as user edits.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

/**
 * As a DataListener, any data event marks the dialog changed and revalidates it (see dataChanged);
 * as a KeyHandler it accepts every key.
 */
public class SettingsDialog2 extends JDialog implements DataListener,KeyHandler{
	private static final long serialVersionUID=1L;
	/**
	 * Bound to Escape in the constructor. It runs the same confirmClose path as the Cancel button,
	 * so pending edits still prompt.
	 */
	ActionListener escapeAction=e->confirmClose();
	 
	/**
	 * Set once in the constructor with a null check. It supplies the session, the main frame whose
	 * cursor is switched during validation, and the display mode used by the radio buttons.
	 */
	@NotNull
	private final AppContext3 context;
	@NotNull
	private final AppSession settings;

	 
	/**
	 * Stays false until the constructor has built and filled every tab. Until then
	 * refreshValidation and the language box listener return at once, so events fired while
	 * building do not reach components that do not exist yet.
	 */
	private boolean ready=false;
	/**
	 * True while code fills fields (loadSettings, applyLanguage, and the body of
	 * refreshValidation). markChanged and several listeners check it so those programmatic changes
	 * are not taken as user edits. loadSettings sets it and refreshFields clears it.
	 */
	@Deprecated boolean updating=false;
	/**
	 * Set by the browse button beside secondField; refreshValidation counts secondField as invalid
	 * only once this is true.
	 */
	boolean rootPathChanged = false;
	/**
	 * Set by the browse button beside thirdField; it gates whether thirdField's validation result
	 * can block apply.
	 */
	boolean secondPathChanged = false;
	 
	/**
	 * Set by the browseDirectory button; it gates whether defaultPathField's validation result can
	 * block apply.
	 */
	boolean thirdPathChanged = false;
	private JButton applyButton;
	/**
	 * Any user edit sets this. confirmClose prompts only when it is set, and refreshValidation
	 * enables apply only when it is set and all checks pass.
	 */
	boolean changed = false;
	
	/**
	 * Filled with the theme names in buildList. Its selection drives lastListIndex and the
	 * look-and-feel switch.
	 */
	protected JList<?> optionList = null;
	/**
	 * Index of the theme that was last applied. The selection listener compares against it to skip
	 * repeats and restores it when the selection is cleared, and refreshLookAndFeel passes it to
	 * ThemeManager.
	 */
	protected int lastListIndex = 0;
	protected ListSelectionListener listListener = null;
	/**
	 * Holds the five tabs. updateTabIcons restyles their icons by the selected index, and
	 * selectTab keeps the static selectedTab in step with it.
	 */
	@NotNull
	private final JTabbedPane tabs;
	private JTextField workspaceField;
	private JTextField hostField;
	private JTextField homeField;
	private JTextField dirField;
	private JCheckBox useDefaultCheck;
	private JButton browseDirButton;
	private JButton browseFileButton;
	private JTextField defaultPathField;
	private JLabel statusLabel;
	private JPanel pathsPanel;
	private LanguageBox languageBox;
	/**
	 * The language last read from the session. closeDialog writes language back to the session
	 * only when it differs from this value. loadSettings reads it from the session only while it
	 * is still empty, and saveSettings refreshes it.
	 */
	private String savedValue = "";
	/**
	 * The language code picked in the language box, set by its listener.
	 */
	public String language = "";
	private JCheckBox ignoreCheck;
	private JLabel ignoreLabel;
	private JTextField ignoreField;
	private JCheckBox debugCheck;
	private JCheckBox traceCheck;
	/**
	 * Static, so every instance shares it and a new dialog reopens on the tab last shown.
	 * getTabStyle compares tab indices against it.
	 */
	private static int selectedTab = 0;
	private JCheckBox hiddenCheck;
	private JCheckBox optionCheck;
	private JLabel pathLabel;
	private JTextField secondField;
	private JLabel secondIcon;
	private JLabel secondLabel;
	private JTextField thirdField;
	private JLabel thirdIcon;
	private JLabel thirdLabel;
	/**
	 * Added to the content pane in createContentPanel; it holds the tabbed pane.
	 */
	@NotNull
	private final JPanel contentPanel;
	private JPanel listPanel;
	private PathSelectorPanel pathPicker;
	/**
	 * Starts from ThemeManager.currentTheme, and refreshLookAndFeel replaces it with the theme it
	 * applies. On a successful apply, closeDialog stores this value as the session theme when it
	 * is not null.
	 */
	private String originalLocale=ThemeManager.currentTheme;
	/**
	 * Assigned only in closeDialog, where it is taken from the application context and may stay
	 * null.
	 */
	@Nullable
	private DataExporter exporter;
	private JTextField moduleField;
	private JLabel moduleLabel;
	private JRadioButton radioOne;
	private JRadioButton radioTwo;
	private JRadioButton radioThree;
	/**
	 * Checks that tabs register to run before saving. validateAll calls them in order.
	 * createBindingsTab is the only builder here that adds one.
	 */
	@NotNull
	private List<Callable<Boolean>> validators = new ArrayList<>();
	
	/**
	 * The exchange path as it was when the dialog opened. After saving may have moved the exchange
	 * path, closeDialog passes this earlier location to exporter.migrate.
	 */
	@NotNull
	private final Path dataPath;
	private JLabel extraLabel;
	private JPanel optionsPanel;
	
	protected AppContext3 getContext() {
		return this.context;
	}
/**
 * Finds the next item whose text starts with input, searching forward from index 0 with
 * JList.getNextMatch. When nothing matches it clears the selection, and the list selection
 * listener then puts the selection back to lastListIndex. Any exception, such as one thrown while
 * the list is null or empty, is logged and not passed on.
 */
public void selectMatchingItem(String input) {
		
		
		try {
			int matchIndex = this.optionList.getNextMatch(input, 0, Position.Bias.Forward);

			if (matchIndex != -1) {
				this.optionList.setSelectedIndex(matchIndex);
			} else {
				this.optionList.clearSelection();
			}
		} catch (Exception e) {
			Log.logger.error(e);
		}
	}

	 

	 
	
	 

	 
	/**
	 * Checks the path fields and sets the apply button and status widgets to match. Both the
	 * dialog and the main frame show a wait cursor while it runs. It does nothing until ready is
	 * true, and the updating check skips the body if it is already running. Whether or not the
	 * body ran, the apply button ends up enabled only when changed is set and every check passed.
	 */
	public void refreshValidation() {
		boolean valid = true;
		boolean projectFound = false;
		if (!this.ready)
			return;
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		getContext().getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Log.logger.trace(strings[24]);
		if (!this.updating) {
			this.updating = true;
			// When a project service is found, the status label shows its name and note and
			// projectFound becomes true. Otherwise the status and host fields turn red and show an
			// error tooltip.
			if (hostField.getText().trim() != "") {
				AppProject per=App.getInstance().getService(AppProject.class);
				JLabel label1 = new JLabel();
				JLabel label2 = new JLabel();
				if (per!=null) {
					label1.setIcon(IconLoader.getIcon(strings[8],strings[33],14));
					label1.setToolTipText(Localizer.get(strings[120]));
					
					statusLabel.setText(per.getName(false)+strings[186]+per.getNote());
					statusLabel.setToolTipText(null);
					hostField.setToolTipText(null);
					label2.setVisible(true);
					label2.setToolTipText(Tooltips.describe(per));
					projectFound = true;
					
				} else {
					label1.setIcon(IconLoader.getIcon(strings[52],strings[95],14));
					label1.setToolTipText(Localizer.get(strings[109]));
					statusLabel.setForeground(Color.RED);
					statusLabel.setToolTipText(Localizer.get(strings[41]));
					hostField.setForeground(Color.RED);
					hostField.setToolTipText(Localizer.get(strings[41]));
					label2.setVisible(false);
				}

				
			}
			boolean hasWorkspace = !workspaceField.getText().trim().equals("");
			JLabel dirIcon = new JLabel();
			JLabel defaultPathIcon = new JLabel();
			// The directory and default path checks run only when a workspace name is present and
			// a project was found. With useDefaultCheck ticked, the directory field and both
			// browse buttons are enabled and dirField must validate. Unticked, they are disabled
			// and not checked.
			if (hasWorkspace && projectFound) {
				if (useDefaultCheck.isSelected()) {
					browseDirButton.setEnabled(true);
					dirField.setEnabled(true);
					browseFileButton.setEnabled(true);
					dirIcon.setVisible(true);
					// A null result from validateField counts as invalid. Any other value,
					// including FALSE, is accepted here.
					if (PathSelectorPanel.validateField(dirField, dirIcon, "", "", false, false) == null) {
						valid = false;
					}
				} else {
					dirIcon.setVisible(false);
					browseDirButton.setEnabled(false);
					dirField.setEnabled(false);
					browseFileButton.setEnabled(false);
				}
				defaultPathIcon.setVisible(true);
				Boolean defaultPathValid = PathSelectorPanel.validateField(defaultPathField, defaultPathIcon, "", "", false, false);
				// An invalid default path blocks apply only after the user has picked one with the
				// browse button, which sets thirdPathChanged.
				if (this.thirdPathChanged && defaultPathValid == null) {
					valid = false;
				}
			}
			Boolean secondValid = PathSelectorPanel.validateField(this.secondField, this.secondIcon, "", "", false, false);
			if (this.rootPathChanged && secondValid == null) {
				valid = false;
			}
			// thirdField is validated with the fifth argument true, unlike the other path fields.
			// Its result counts only after secondPathChanged is set.
			Boolean thirdValid = PathSelectorPanel.validateField(this.thirdField, this.thirdIcon, "", "", true, false);
			if (this.secondPathChanged && thirdValid == null) {
				valid = false;
			}
			
			this.updating = false;
		}
		// The button is disabled first and then re-enabled only when both conditions hold. This
		// also overrides an earlier enable by markChanged when a path has since become invalid.
		this.applyButton.setEnabled(false);
		if (this.changed && valid) {
			this.applyButton.setEnabled(true);
		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		getContext().getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Stores the selected index in selectedTab first, because getTabStyle reads it. It then
	 * reloads each tab's 24-pixel icon with a style suffix. For example, with tab 2 selected, tab
	 * 2 gets one suffix and tabs 0, 1, 3 and 4 get the other. Tabs that SettingsTab.fromIndex does
	 * not map keep their current icon.
	 */
	public void updateTabIcons() {
		selectedTab = this.tabs.getSelectedIndex();
		String style ="";
		for (int i = 0; i < this.tabs.getTabCount(); i++) {
			style = getTabStyle(i);
			SettingsTab tab = SettingsTab.fromIndex(i);
			if (tab != null) {
				
				
				ImageIcon icon = IconLoader.getIcon(strings[52] + style, tab.getIconName(), 24);
				this.tabs.setIconAt(i, icon);
			}
		}
		this.tabs.repaint();
	}

	/**
	 * Returns one of two style suffixes, depending on whether index i is the tab recorded as
	 * selected.
	 */
	private String getTabStyle(int i) {

		if (i == selectedTab) {
			return strings[112];
		}
		return strings[90];

	}
	
	/**
	 * Indices outside 0 to tabCount-1 are ignored; with five tabs, -1 and 5 leave the selection
	 * unchanged. Returns this so calls can be chained.
	 */
	@NotNull
	public SettingsDialog2 selectTab(int index) {
		if ((index > -1) && (index < this.tabs.getTabCount())) {
			selectedTab = index;
			this.tabs.setSelectedIndex(selectedTab);
		}
		return this;
	}

	/**
	 * The order of steps matters. The apply button is created before the tabs because loadSettings
	 * disables it, and the sharing tab borrows defaultPathField's border, so the general tab must
	 * be built first. Fields are filled before ready is set, and changed is cleared last because
	 * filling may have set it. An exception is logged, and the dialog is still returned, possibly
	 * partly built.
	 */
	public SettingsDialog2(Window owner, @NotNull AppContext3 context2)
	{
		super(owner,ModalityType.APPLICATION_MODAL);
		this.addWindowListener(new WindowCloser(this));
		Locales.addListener(new ParentCloseListener(this));
		this.getContentPane().setLayout(new MigLayout("",strings[115],strings[72]));
		this.contentPanel=createContentPanel();
		this.tabs=new JTabbedPane(JTabbedPane.TOP);
		// A null context fails here with NullPointerException. settings and dataPath are read
		// through it on the next lines.
		this.context=Objects.requireNonNull(context2,strings[101]);
		this.settings=context2.getSession();
		this.dataPath=settings.getExchangePath();
		try
		{
			KeyStroke esc=KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
			// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
			this.getRootPane().registerKeyboardAction(escapeAction,esc,JComponent.WHEN_IN_FOCUSED_WINDOW);
			this.setSize(650,720);
			this.setResizable(true);
			Log.logger.debug(strings[151]);
			contentPanel.add(this.tabs);
			this.tabs.setFocusable(false);
			this.tabs.addChangeListener(new TabChangeListener(this));
			String font=strings[162];
			this.applyButton=createButtonBar(font);
			this.tabs.addTab(SettingsTab.GENERAL.getTitle(),SettingsTab.GENERAL.getIcon() ,createGeneralTab(font),null);
			this.tabs.addTab(SettingsTab.SHARING.getTitle(),SettingsTab.SHARING.getIcon() ,createSharingTab(font),null);
			this.tabs.addTab(SettingsTab.BINDINGS.getTitle(),SettingsTab.BINDINGS.getIcon() ,createBindingsTab(),null);
			this.tabs.addTab(SettingsTab.INTERFACE.getTitle(),SettingsTab.INTERFACE.getIcon() ,createInterfaceTab(font),null);
			this.tabs.addTab(SettingsTab.SYSTEM.getTitle(),SettingsTab.SYSTEM.getIcon() ,createSystemPanel(),null);

			// loadSettings already ends with refreshFields, so the fields are filled twice. While
			// ready is still false, the refreshValidation calls made by these steps return at
			// once.
			this.loadSettings();
			this.refreshFields();
			this.applyLanguage();
			this.ready = true;
			this.changed = false;
			// Reopens the tab that was shown last, since selectedTab is static.
			this.selectTab(selectedTab);
			this.setLocationRelativeTo(owner);
		}catch(Exception e)
		{
			Log.logger.error(Localizer.get(strings[156])+e.getMessage());
			Log.logger.error(Log.stackTrace(e));
		}
		
	}
	/**
	 * Creates the BorderLayout holder for the tabbed pane and adds it to the content pane under a
	 * MigLayout constraint.
	 */
	private JPanel createContentPanel() {
		JPanel content = new JPanel();
		content.setLayout(new BorderLayout(0, 0));
		this.getContentPane().add(content,strings[43]);
		return content;
	}
	/**
	 * The bindings panel reports edits through markChanged. Its saveWithCheck is registered as a
	 * validator, so it runs inside validateAll, before saveSettings writes anything, and a
	 * non-TRUE result stops the apply.
	 */
	private MouseSettingsPanel createBindingsTab() {
		MouseSettingsPanel pnl=new MouseSettingsPanel(getContext(),this::markChanged);
		this.validators.add(pnl::saveWithCheck);
		return pnl;
	}
	
	/**
	 * Returns true when no validators are registered. A validator that returns null or FALSE, or
	 * that throws, makes this return false at once and skips the rest. Exceptions are logged.
	 */
	public boolean validateAll() {
		
		for (Callable<Boolean> call : this.validators) {
		// Run the validations registered by other tabs
			try {
				if (!Boolean.TRUE.equals(call.call())) {
					return false;
				}
			} catch (Exception e) {
				Log.logger.error(Log.stackTrace(e));
				return false;
			}
		}
		return true;
	}
	/**
	 * Builds four groups: a bordered paths group, a status group with the project path picker, a
	 * workspace group, and a debug group. Most inputs start disabled; refreshValidation later
	 * enables the directory controls when a workspace and project are present.
	 */
	private JPanel createGeneralTab(String font) {
		JPanel tab1=new JPanel();
		
		pathsPanel=new JPanel();
	
		pathsPanel.setPreferredSize(new Dimension(503,90));
		JLabel path=new JLabel(Localizer.get(strings[113]));
		path.setOpaque(true);
		path.setFont(path.getFont().deriveFont(Font.ITALIC+Font.BOLD));
		tab1.setLayout(new MigLayout("",strings[54],strings[71]));
		LabeledBorder groupA=new LabeledBorder(path,pathsPanel,BorderFactory.createEtchedBorder());
		pathsPanel.setBorder(groupA);
		tab1.add(pathsPanel,strings[68]);
		pathsPanel.setLayout(new MigLayout("",strings[160],strings[165]));
		JLabel homeLabel=new JLabel(Localizer.get(strings[49]));
		homeLabel.setToolTipText(Localizer.get(strings[148]));
		
		pathsPanel.add(homeLabel,strings[66]);
		homeLabel.setFont(new Font(font,Font.ITALIC,11));
		homeField=new JTextField();
		pathsPanel.add(homeField,strings[81]);
		homeField.setEnabled(false);
		homeField.setEditable(false);
		
		homeField.setToolTipText(Localizer.get(strings[55]));
		homeField.setFont(new Font(font,Font.PLAIN,11));		
		homeField.setColumns(10);
		
		homeField.setBorder(BorderFactory.createCompoundBorder(homeField.getBorder(),BorderFactory.createEmptyBorder(0,5,0,0)));
		useDefaultCheck=new JCheckBox(Localizer.get(strings[184]));
		useDefaultCheck.setEnabled(false);
		pathsPanel.add(useDefaultCheck,strings[27]);
		// The listener ignores toggles made while updating, so only user clicks set changed and
		// revalidate.
		useDefaultCheck.addActionListener(e->
		{
			if(!updating)
			{
				changed=true;
				this.refreshValidation();
			}
		});
		String tooltipText=Localizer.get(strings[53]);
		useDefaultCheck.setToolTipText(strings[56]+tooltipText+strings[175]);
		useDefaultCheck.setFont(new Font(font,Font.PLAIN,11));
		dirField=new JTextField();
		dirField.setToolTipText(Localizer.get(strings[94]));
		dirField.addKeyListener(new HostKeyListener(this));
		pathsPanel.add(dirField,strings[139]);
		dirField.setEnabled(false);
		dirField.setFont(new Font(font,Font.PLAIN,11));		
		dirField.setColumns(10);	
		
		dirField.setBorder(BorderFactory.createCompoundBorder(dirField.getBorder(),BorderFactory.createEmptyBorder(0,5,0,0)));
		
		browseFileButton=new JButton("");
		browseFileButton.setIcon(IconLoader.getIcon(strings[52],strings[93],24));

		pathsPanel.add(browseFileButton,strings[73]);
		// Opens a chooser at the current dirField text. If the chosen entry does not exist, its
		// parent directory is used instead; for example, choosing a new name inside an existing
		// folder fills in that folder. Approving sets changed; a cancelled chooser changes
		// nothing.
		browseFileButton.addActionListener(e -> 
		{
			String parent;
			File parentFile;
			File dir=new File(this.dirField.getText());
            int returnVal;
            parentFile=null;
            FileChooser chooser=new FileChooser();
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setCurrentDirectory(dir.getAbsoluteFile());
            chooser.setSelectedFile(dir.getAbsoluteFile());
            chooser.setDialogTitle(Localizer.get(strings[159]));
            chooser.setApproveButtonText(Localizer.get(strings[34]));
            returnVal=chooser.showOpenDialog(this);
            this.requestFocus();
            switch(returnVal)
            {
            case JFileChooser.APPROVE_OPTION:
                    if(chooser.getSelectedFile()!=null)
                    {
                            File f=chooser.getSelectedFile();
                            if(chooser.getSelectedFile().exists())
                            {
                                    parentFile=f;
                            }
                            else
                            {
                            	parent=f.getParent();
                            	parentFile = new File(parent);

                            }
                            changed=true;
                            this.dirField.setText(parentFile.getAbsolutePath());
                            this.dirField.setToolTipText(this.dirField.getText());
                    }
                    break;
            default:
                    break;
            }
            chooser.removeAll();
            chooser=null;
		});		 
		
		
		browseFileButton.setEnabled(false);
		defaultPathField=new JTextField();
		this.defaultPathField.addKeyListener(new DirKeyListener(this));
		JLabel bp=new JLabel(Localizer.get(strings[16]));
		pathsPanel.add(bp,strings[25]);
		bp.setToolTipText(null);
		bp.setFont(new Font(font,Font.ITALIC,11));	
		pathsPanel.add(defaultPathField,strings[102]);
		defaultPathField.setToolTipText(Localizer.get(strings[88]));		
		defaultPathField.setFont(new Font(font,Font.PLAIN,11));		
		defaultPathField.setColumns(10);
		
		this.defaultPathField.setBorder(BorderFactory.createCompoundBorder(defaultPathField.getBorder(),BorderFactory.createEmptyBorder(0,5,0,0)));
		JLabel iconStatus =new JLabel("");
		iconStatus.setIcon(IconLoader.getIcon(strings[52],strings[14],14));
		iconStatus.setHorizontalAlignment(SwingConstants.CENTER);
		iconStatus.setFont(new Font(font,Font.PLAIN,11));	
		pathsPanel.add(iconStatus,strings[98]);
		JLabel iconStatus2 =new JLabel("");
		iconStatus2.setIcon(IconLoader.getIcon(strings[52],strings[14],14));
		iconStatus2.setHorizontalAlignment(SwingConstants.CENTER);
		iconStatus2.setFont(new Font(font,Font.PLAIN,11));	
		pathsPanel.add(iconStatus2,strings[189]);
		JLabel iconStatus3 =new JLabel("");
		iconStatus3.setIcon(IconLoader.getIcon(strings[52],strings[14],14));
		iconStatus3.setHorizontalAlignment(SwingConstants.CENTER);
		iconStatus3.setFont(new Font(font,Font.PLAIN,11));	
		pathsPanel.add(iconStatus3,strings[128]);
		JButton browseDirectory=new JButton();
		browseDirectory.setIcon(IconLoader.getIcon(strings[52],strings[93],24));
		browseDirectory.setMaximumSize(new Dimension(30,30));
		// Disabled when the session locks the default path. In that case saveSettings also skips
		// writing it.
		browseDirectory.setEnabled(!settings.isDefaultPathLocked());
		pathsPanel.add(browseDirectory,strings[75]);
		this.browseDirButton=new JButton(Localizer.get(strings[26]));
		
		pathsPanel.add(this.browseDirButton,strings[144]);
		this.browseDirButton.setEnabled(false);
		
		
		
		// Works like the directory chooser above, but also sets thirdPathChanged, so from then on
		// an invalid default path blocks apply.
		browseDirectory.addActionListener(e ->
		{
			String parent;
			File parentFile;
			File dir=new File(this.defaultPathField.getText());
            int returnVal;
            parentFile=null;
            FileChooser chooser=new FileChooser();
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setCurrentDirectory(dir.getAbsoluteFile());
            chooser.setSelectedFile(dir.getAbsoluteFile());
            chooser.setDialogTitle(Localizer.get(strings[0]));
            chooser.setApproveButtonText(Localizer.get(strings[127]));
            returnVal=chooser.showOpenDialog(this);
            this.requestFocus();
            switch(returnVal)
            {
            case JFileChooser.APPROVE_OPTION:
                    if(chooser.getSelectedFile()!=null)
                    {
                            File f=chooser.getSelectedFile();
                            if(chooser.getSelectedFile().exists())
                            {
                                    parentFile=f;
                            }
                            else
                            {
                                    parent=f.getParent();
                                    parentFile=new File(parent);
                            }
                            changed=true;
                            thirdPathChanged=true;
                            this.defaultPathField.setText(parentFile.getAbsolutePath());
                            this.defaultPathField.setToolTipText(this.defaultPathField.getText());
                    }
                    break;
            default:
                    break;
            }
            chooser.removeAll();
            chooser=null;
		});
		
		JPanel status=new JPanel();
		status.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null));
		tab1.add(status,strings[128]);
		status.setLayout(new MigLayout("",strings[58],strings[28]));		
		JLabel statusIcon=new JLabel("");
		status.add(statusIcon,strings[76]);
		statusIcon.setIcon(IconLoader.getIcon(strings[52],strings[149],24));
		statusIcon.setHorizontalAlignment(SwingConstants.CENTER);
		statusIcon.setFont(new Font(font,Font.PLAIN,11));
		statusLabel=new JLabel(strings[121]);
		status.add(statusLabel,strings[114]);
		statusLabel.setFont(new Font(font,Font.BOLD,11));
		JLabel hostIcon=new JLabel("");
		status.add(hostIcon,strings[4]);
		hostIcon.setIcon(IconLoader.getIcon(strings[52],strings[14],14));
		hostIcon.setHorizontalAlignment(SwingConstants.CENTER);
		hostIcon.setFont(new Font(font,Font.PLAIN,11));
		hostField=new JTextField("");
		status.add(hostField,strings[119]);
		hostField.setEnabled(false);
		hostField.setEditable(false);
		hostField.setFont(new Font(font,Font.PLAIN,11));
		hostField.setColumns(10);
		
		hostField.setBorder(BorderFactory.createCompoundBorder(hostField.getBorder(),BorderFactory.createEmptyBorder(0,5,0,0)));
		ActiveItem loc=App.getInstance().getActiveItem();
		String caption=Messages.format(strings[23]);
		// Starts from the session's projects root and the active item's location. loadSettings
		// then replaces its text with the user account's path.
		pathPicker=new PathSelectorPanel(this, settings.getProjectsRoot(), loc.getLocation().toString(), caption, "", strings[32],true,true,false);
		status.add(pathPicker,strings[13]);
		Borders.setBorderVisible(pathPicker,false);
		JPanel workspace=new JPanel();
		workspace.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null));
		tab1.add(workspace,strings[43]);

		workspace.setLayout(new MigLayout("",strings[60],strings[111]));
		pathLabel=new JLabel("");
		workspace.add(pathLabel,strings[1]);
		pathLabel.setFont(new Font(font,Font.PLAIN,11));		
		JLabel workspaceLabel =new JLabel(Localizer.get(strings[104]));
		workspace.add(workspaceLabel,strings[9]);
		workspaceLabel.setFont(new Font(font,Font.PLAIN,11));		
		workspaceField=new JTextField();
		workspace.add(workspaceField,strings[177]);
		workspaceField.setEditable(false);
		workspaceField.setToolTipText(Localizer.get(strings[183]));
		workspaceField.setFont(new Font(font,Font.BOLD,14));		
		workspaceField.setColumns(10);	
		JTextField spaceField=new JTextField();
		workspace.add(spaceField,strings[153]);
		spaceField.setEditable(false);
		spaceField.setEnabled(false);
		spaceField.setColumns(10);
		JPanel debug=new  JPanel();
		// Both checkboxes start disabled. loadSettings unticks them, and saveSettings passes their
		// states to the application's debug and trace switches.
		debug.setBorder(new TitledBorder(UIManager.getBorder(strings[61]),Localizer.get(strings[150]),TitledBorder.LEADING,TitledBorder.TOP,null));
		debug.setLayout(new MigLayout(strings[48],strings[126],strings[181]));
		debugCheck=new JCheckBox(Localizer.get(strings[10]));
		debugCheck.setEnabled(false);
		debugCheck.addActionListener(e->this.markChanged());
		debug.add(debugCheck,strings[15]);
		traceCheck=new JCheckBox(Localizer.get(strings[57]));
		traceCheck.setEnabled(false);
		traceCheck.addActionListener(e->this.markChanged());
		traceCheck.setSelected(false);
		debug.add(traceCheck,strings[140]);
		tab1.add(debug,strings[29]);
		
		return tab1;
		
	}
	/**
	 * Builds two bordered groups: one holds secondField and the ignore options, the other holds
	 * thirdField and, when an export service exists, a read-only module directory.
	 */
	private Component createSharingTab(String font) {
		JPanel p=new JPanel();
		
		p.setLayout(new MigLayout("",strings[176],strings[62]));
		JPanel com1=new JPanel();
		com1.setPreferredSize(new Dimension(503,90));
		com1.setBounds(3,339,581,119);
		JLabel path=new JLabel(Localizer.get(strings[44]));
		path.setOpaque(true);
		path.setFont(path.getFont().deriveFont(Font.ITALIC+Font.BOLD));
		LabeledBorder border1=new LabeledBorder(path,com1,BorderFactory.createEtchedBorder());
		com1.setBorder(border1);
		p.add(com1,strings[43]);

		com1.setLayout(new MigLayout(strings[136],strings[130],strings[174]));
		secondLabel=new JLabel(Localizer.get(strings[79]));	
		secondLabel.setToolTipText(strings[145]);
		secondLabel.setFont(new Font(font,Font.ITALIC,11));	
		com1.add(secondLabel,strings[105]);
		secondIcon=new JLabel("");
		secondIcon.setIcon(IconLoader.getIcon(strings[52],strings[14],14));
		secondIcon.setHorizontalAlignment(SwingConstants.CENTER);
		secondIcon.setFont(new Font(font,Font.PLAIN,11));
		com1.add(secondIcon,strings[99]);
		secondField=new JTextField();
		secondField.addKeyListener(new ModulesKeyListener(this));
		secondField.setFont(new Font(font,Font.PLAIN,11));					
		secondField.setColumns(10);
		// Uses defaultPathField's border, so this requires createGeneralTab to have run first, as
		// the constructor ensures.
		secondField.setBorder(BorderFactory.createCompoundBorder(defaultPathField.getBorder(),BorderFactory.createEmptyBorder(0,5,0,0)));
		com1.add(secondField,strings[110]);
		JButton browseBookSecond =new JButton("");
		com1.add(browseBookSecond,strings[2]);
		browseBookSecond.setMaximumSize(new Dimension(30,30));
		browseBookSecond.setIcon(IconLoader.getIcon(strings[52],strings[172],24));
		// Disabled when the session locks the modules path. refreshFields likewise disables
		// secondField itself.
		browseBookSecond.setEnabled(!settings.isModulesPathLocked());
		// Hides open popups before showing the file dialog. A chosen entry that does not exist is
		// replaced by its parent. When a file was chosen, it sets changed and rootPathChanged and
		// revalidates.
		browseBookSecond.addActionListener(e->
		{
			this.getContext().getApplication().hidePopups();
			File dir=new File(secondField.getText());
			File file;
            file=FileDialogs.show(FileDialogMode.OPEN_ONE,dir,null,null,null,new Messages(strings[67])).getFile();
			this.requestFocus();
			if(file!=null)
			{
				if(!file.exists())
				{
					file=file.getParentFile();
				}
					
			 secondField.setText(file.getAbsolutePath());
			 this.changed=true;
			 this.rootPathChanged=true;
			 this.refreshValidation();
			}
		});
		
		JPanel optPanel=new JPanel();
		com1.add(optPanel,strings[167]);
		optPanel.setLayout(new MigLayout(strings[48],strings[132],strings[38]));		
		ignoreCheck=new JCheckBox(Localizer.get(strings[7]));
		ignoreCheck.setEnabled(false);
		optPanel.add(ignoreCheck,strings[106]);
		ignoreLabel=new JLabel(Localizer.get(strings[116]));
		optPanel.add(ignoreLabel,strings[178]);
		ignoreField=new JTextField();
		ignoreField.addKeyListener(new FileKeyListener(this));
		optPanel.add(ignoreField,strings[40]);
		ignoreField.setColumns(10);
		JPanel ignored=new JPanel();
		ignored.setPreferredSize(new Dimension(503,90));
		ignored.setBounds(3,339,581,119);
		JLabel cat=new JLabel(Localizer.get(strings[143]));
		cat.setOpaque(true);
		cat.setFont(cat.getFont().deriveFont(Font.ITALIC+Font.BOLD));
		LabeledBorder border2=new LabeledBorder(cat,ignored,BorderFactory.createEtchedBorder());
		ignored.setBorder(border2);
		p.add(ignored,strings[128]);
		ignored.setLayout(new MigLayout(strings[48],strings[50],strings[147]));
		thirdLabel=new JLabel(Localizer.get(strings[87]));	
		thirdLabel.setToolTipText(strings[146]);
		thirdLabel.setFont(new Font(font,Font.ITALIC,11));		
		ignored.add(thirdLabel,strings[154]);
		thirdIcon=new JLabel();
		thirdIcon.setIcon(IconLoader.getIcon(strings[52],strings[14],14));
		thirdIcon.setHorizontalAlignment(SwingConstants.CENTER);
		ignored.add(thirdIcon,strings[168]);
		thirdField=new JTextField();
		thirdField.addKeyListener(new OutKeyListener(this));
		thirdField.setFont(new Font(font,Font.PLAIN,11));		
		thirdField.setColumns(10);
		thirdField.setBorder(BorderFactory.createCompoundBorder(defaultPathField.getBorder(),BorderFactory.createEmptyBorder(0,5,0,0)));
		ignored.add(thirdField,strings[153]);
		JButton browseBookThird =new JButton("");
		ignored.add(browseBookThird,strings[166]);
		browseBookThird.setMaximumSize(new Dimension(30,30));
		browseBookThird.setIcon(IconLoader.getIcon(strings[52],strings[93],24));
		browseBookThird.setEnabled(!settings.isExchangePathLocked());		
		// The module row is added only when the context has an export service; it shows the
		// exporter's configured directory and cannot be edited.
		AppContext m=AppContext.getInstance();
		
		if(m.getExportService()!=null)
		{
			JLabel moduleLabel=new JLabel(Localizer.get(strings[36]));	
			ignored.add(moduleLabel,strings[171]);
			moduleField=new JTextField();
			moduleField.setEditable(false);
			moduleField.setText(m.getExporter().getSettings().getDirectory().toString());
			ignored.add(moduleField,strings[125]);
			moduleField.setColumns(10);
		}
		
		
		// Picks a path for thirdField the same way as the button beside secondField, replacing a
		// chosen entry that does not exist with its parent. It sets secondPathChanged, so
		// thirdField's validation result can block apply.
		browseBookThird.addActionListener(e ->
		{
			this.getContext().getApplication().hidePopups();
			File inDir=new File(this.thirdField.getText());
			File result;
            result=FileDialogs.show(FileDialogMode.OPEN_ONE,inDir,null,null,null,new Messages(strings[35])).getFile();
			this.requestFocus();
			if(result!=null)
			{
				if(!result.exists())
				{
					result=result.getParentFile();
				}
				this.thirdField.setText(result.getAbsolutePath());
			
			}
			this.changed=true;
			this.secondPathChanged=true;
			this.refreshValidation();
		});
		return p;
	}
	
	/**
	 * addTabSections fills the panel holding the radio buttons, theme list and language controls,
	 * and addMainSection adds the options group with the recent-files check.
	 */
	private Component createInterfaceTab(String font) {
		JPanel panel=new JPanel();
		panel.setLayout(new MigLayout("",strings[92],strings[12])); 
		addTabSections(panel, font);
		addMainSection(panel);
		return panel;
	}
	/**
	 * addExtraSection must run first, because addOptionCheck adds its checkbox to the optionsPanel
	 * created there.
	 */
	protected void addMainSection(JPanel panel) {
		
		
		addExtraSection(panel);
		addOptionCheck();
	}
	
	
	
	
	protected void addExtraSection(JPanel panel) {
		optionsPanel=new JPanel();
		panel.add(optionsPanel,strings[63]);
		optionsPanel.setLayout(new MigLayout("",strings[137],strings[173]));		
		TitledBorder border=Borders.titled(strings[182],Color.GRAY,2,new Font(strings[64],Font.BOLD,14));	
		optionsPanel.setBorder(border);
	}
	/**
	 * The ButtonGroup keeps exactly one of the three selected. The initial selection from the
	 * context mode is made after the listeners are attached, but setSelected fires no ActionEvent,
	 * so onModeChanged does not run then.
	 */
	protected void buildRadioButtons() {
		ButtonGroup g=new ButtonGroup();
		radioOne=new JRadioButton(Localizer.get(strings[129]));
		listPanel.add(radioOne,strings[77]);
		radioTwo=new JRadioButton(Localizer.get(strings[96]));
		listPanel.add(radioTwo,strings[118]);
		radioThree=new JRadioButton(Localizer.get(strings[187]));
		listPanel.add(radioThree,strings[59]);
		g.add(radioOne);
		g.add(radioTwo);
		g.add(radioThree);				
		radioOne.addActionListener(this::onModeChanged);
		radioTwo.addActionListener(this::onModeChanged);
		radioThree.addActionListener(this::onModeChanged);		
		selectRadioFromConfig();
	}
	/**
	 * Mode 16 selects radioOne and 48 selects radioThree. Any other value selects radioTwo, which
	 * onModeChanged maps back to 32.
	 */
	protected void selectRadioFromConfig() {
		if(context.getMode()==16)
			radioOne.setSelected(true);
		else if(context.getMode()==48)
			radioThree.setSelected(true);
		else
		{
			radioTwo.setSelected(true);
		}
	}
	/**
	 * Display only: it starts ticked and disabled, and nothing reads it.
	 */
	protected void addHiddenCheck() {
		hiddenCheck=new JCheckBox(Localizer.get(strings[70]));
		hiddenCheck.setEnabled(false);
		hiddenCheck.setSelected(true);
		listPanel.add(hiddenCheck,strings[91]);
	}
	/**
	 * The box starts ticked, without firing its listener. Toggling it switches tooltips for the
	 * whole application at once, not only after apply.
	 */
	protected void addToggleCheck() {
		JCheckBox showToolTips=new JCheckBox(Localizer.get(strings[17]));
		showToolTips.addActionListener(makeToggleListener(showToolTips));
		showToolTips.setSelected(true);
		listPanel.add(showToolTips,strings[21]);
	}
	
	protected void addWarningLabel() {
		extraLabel=new JLabel(Localizer.get(strings[85]));
		listPanel.add(extraLabel,strings[161]);
	}
	/**
	 * Starts from the session's recent-files setting. closeDialog writes it back only after a
	 * successful save.
	 */
	protected void addOptionCheck() {
		optionCheck =new JCheckBox(Localizer.get(strings[158]));
		optionCheck.addActionListener(createLanguageListener());
		optionCheck.setSelected(settings.isRecentFilesEnabled());
		optionsPanel.add(optionCheck,strings[135]);
	}

	private ActionListener createLanguageListener()
	{
		return e->markChanged();
	}

	
	/**
	 * Takes the checkbox as a parameter so the listener can read its new state. ToolTipManager's
	 * shared instance is global, so the effect reaches every window.
	 */
	protected ActionListener makeToggleListener(JCheckBox showToolTips)
	{
		return e->
		{
			markChanged();
			ToolTipManager.sharedInstance().setEnabled(showToolTips.isSelected());
		};
	}
	/**
	 * addRadioSection must come first, because it creates listPanel, which every later step adds
	 * to. The order of the calls also sets the order in which the rows are added.
	 */
	protected void addTabSections( JPanel panel ,String font) {
		addRadioSection(panel);		
		addLanguageLabel();
		addLanguageBox();
		addToggleCheck();
		addHiddenCheck();		
		addListSection(font);
		addWarningLabel();	
		buildRadioButtons();
	}
	protected void addRadioSection(JPanel panel ) {
		listPanel=new JPanel();
		panel.add(listPanel,strings[74]);
		listPanel.setLayout(new MigLayout("",strings[80],strings[11]));
		TitledBorder border=Borders.titled(strings[97],Color.GRAY,2,new Font(strings[42],Font.BOLD,14));
		listPanel.setBorder(border);
	}
	
	
	protected void addLanguageBox() {
		languageBox=new LanguageBox();
		languageBox.addActionListener(createLanguageActionListener());
		listPanel.add(languageBox,strings[123]);
		}
	
	
	
	protected void addLanguageLabel() {
		JLabel languageLabel=new JLabel(Localizer.get(strings[107]));
		this.listPanel.add(languageLabel,strings[155]);
	}
	
	
	/**
	 * Ignored until ready, so setting up the language box cannot switch the locale. The chosen
	 * code becomes the locale for Localizer and Locales. After an information message, the dialog
	 * is marked changed and applyLanguage resets the box's default language. Locale.Builder throws
	 * IllformedLocaleException for a malformed code, and this listener does not catch it.
	 */
	protected ActionListener createLanguageActionListener() {
		return e->
		{
			if(!ready)
				return;
			SettingsDialog2.this.language=languageBox.getLanguage();
			Locale locale=new Locale.Builder().setLanguage(language).build();
			Localizer.setLocale(locale);
			Locales.setLocale(locale);
			String message=Localizer.get(strings[82]);
			CollectionUtil.refresh();
			String dialogTitle=Localizer.get(strings[122]);
			JOptionPane.showMessageDialog(SettingsDialog2.this,message,dialogTitle,JOptionPane.INFORMATION_MESSAGE);
			markChanged();
			applyLanguage();

		};
	}
protected void addListSection(String font) {
		
		addListLabel();		
		buildList(font);
	}
	/**
	 * Index 0 is selected before the listener is attached, so that first selection fires nothing
	 * and matches lastListIndex's starting value of 0.
	 */
	protected void buildList(String font) {
		optionList=new JList<>(ThemeManager.themeNames);
		optionList.setFont(new Font(font,Font.PLAIN,12));
		optionList.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null));
		optionList.setSelectedIndex(0);
		optionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listListener=createListSelectionListener();
		optionList.addListSelectionListener (listListener );
		listPanel.add(optionList,strings[108]);

		}

	protected void addListLabel() {
		JLabel skinLabel=new JLabel(Localizer.get(strings[103]));
		listPanel.add(skinLabel,strings[134]);
	}
	
	
	/**
	 * Adjusting events are skipped, so a drag yields one theme switch. Reselecting the current
	 * theme does nothing. A new index is recorded, and refreshLookAndFeel is queued with
	 * invokeLater so it runs after this event finishes. A cleared selection (-1) is put back to
	 * lastListIndex, so the list always keeps one theme selected; for example, if lastListIndex is
	 * 3 and the selection is cleared, item 3 is selected again.
	 */
	protected ListSelectionListener createListSelectionListener() {
		return e ->
		{
			if(e.getValueIsAdjusting())
			{
				return;
			}
			if(!updating)
			{
				changed=true;
			}
			if(this.optionList.getSelectedIndex()!=-1)
			{
				if(lastListIndex==this.optionList.getSelectedIndex())
				{
					return;
				}
				markChanged();
				lastListIndex=this.optionList.getSelectedIndex();
				SwingUtilities.invokeLater(this::refreshLookAndFeel);
				return;
			}
			this.optionList.setSelectedIndex(this.lastListIndex);
		};
	}
	/**
	 * Apply saves through closeDialog(true), and Cancel goes through confirmClose. Apply is also
	 * the root pane's default button, so pressing Enter applies. Returns the apply button so the
	 * constructor can keep it in applyButton.
	 */
	private JButton createButtonBar(String font) {
		JPanel panel=new JPanel();
		panel.setBorder(null);
		panel.setBounds(0,513,589,37);
		JButton applyButton2=new JButton(Localizer.get(strings[30]));
		applyButton2.setIcon(IconLoader.getIcon(strings[52],strings[14],24));
		applyButton2.setFont(new Font(font,Font.BOLD,11));		
		applyButton2.addActionListener(e->closeDialog(true));
		JButton cancelButton= new JButton(Localizer.get(strings[86]));
		cancelButton.addActionListener(e->confirmClose());
		panel.setLayout(new MigLayout("",strings[20],strings[18]));
		cancelButton.setIcon(IconLoader.getIcon(strings[52],strings[141],24));
		cancelButton.setActionCommand(strings[188]);
		panel.add(cancelButton,strings[152]);
		applyButton2.setActionCommand(strings[133]);
		panel.add(applyButton2,strings[131]);
		this.getRootPane().setDefaultButton(applyButton2);
		this.getContentPane().add(panel,strings[84]);
		return applyButton2;
	}
	/**
	 * Display only: every input is disabled or fixed, and saveSettings reads none of these values.
	 */
	private JPanel createSystemPanel() {
		JPanel panel=new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder(strings[138]),Localizer.get(strings[89]),TitledBorder.LEADING,TitledBorder.TOP,null));
		panel.setLayout(new LayoutBuilder().withColumns(strings[169]).withRows(strings[39]).build());
		JRadioButton defaultMemory=new JRadioButton(Localizer.get(strings[69]));
		defaultMemory.setSelected(true);
		panel.add(defaultMemory,strings[124]);
		JRadioButton sessionMemory=new JRadioButton(Localizer.get(strings[5]));
		sessionMemory.setEnabled(false);
		panel.add(sessionMemory,strings[22]);
		panel.add(new JLabel(Localizer.get(strings[51])),strings[83]);
		panel.add(new JLabel(strings[185]),strings[78]);
		JTextField tempValue=new JTextField();
		tempValue.setEnabled(false);
		tempValue.setText("");
		tempValue.setHorizontalAlignment(SwingConstants.RIGHT);
		tempValue.setColumns(10);
		panel.add(tempValue,strings[3]);
		panel.add(new JLabel(strings[19]),strings[170]);
		JTextField cacheValue=new JTextField();
		cacheValue.setEnabled(false);
		cacheValue.setText("");
		cacheValue.setHorizontalAlignment(SwingConstants.RIGHT);
		cacheValue.setColumns(10);
		panel.add(cacheValue,strings[100]);
		panel.add(new JLabel(strings[46]),strings[47]);
		JTextField journalValue=new JTextField();
		journalValue.setEnabled(false);
		journalValue.setText("");
		journalValue.setHorizontalAlignment(SwingConstants.RIGHT);
		journalValue.setColumns(10);
		panel.add(journalValue,strings[157]);
		JCheckBox checkDiskBox=new JCheckBox(Localizer.get(strings[179]));
		checkDiskBox.setEnabled(false);
		panel.add(checkDiskBox,strings[180]);
		SettingsPanel2 pnl=new SettingsPanel2();
		panel.add(pnl,strings[37]);
		return panel;
	}
/**
 * Returns early when the context already has the chosen mode, so clicking the current option does
 * nothing. Otherwise it sets mode 48, 16 or 32 for radioThree, radioOne or the rest. It stores
 * that mode as the session default, reapplies style and resources, selects themeIds[8] and then
 * the previous theme so the current theme is selected again, repaints, and updates the main
 * frame's component tree.
 */
public void onModeChanged(ActionEvent evt) 
	{
		{
			if(radioThree.isSelected())
			{
				if(context.getMode()==48)
					return;
				context.setMode(48);
				
			}
			else if(radioOne.isSelected())
			{
				if(context.getMode()==16)
					return;
				context.setMode(16);
				
			}
			else 
			{
				
				if(context.getMode()==32)
					return;
				context.setMode(32);
				
			}
				AppSession.setDefaultMode(context.getMode());
				context.applyStyle();
				context.reloadResources();
				String currentTheme=ThemeManager.getTheme();
				ThemeManager.selectTheme(ThemeManager.themeIds[8]);
				ThemeManager.selectTheme(currentTheme);
				context.repaintAll();
				SwingUtilities.updateComponentTreeUI(context.getMainFrame());
				this.markChanged();
				
		}
}
	/**
	 * Unregisters from the application before disposing, matching the registration that
	 * setVisible(true) made.
	 */
	@Override
	public void dispose()
	{
		context.getApplication().unregister(this);
		super.dispose();
	}
	
	/**override the inherited setVisible method*/
	@Override
	public  void setVisible(boolean b)
	{
		// Showing registers the dialog with the application and hiding unregisters it, before the
		// normal visibility change.
		if(b)
		{
			context.getApplication().register(this);
			
		}
		else
		{
			
			context.getApplication().unregister(this);
		}
		super.setVisible(b);
	}
	
	/**
	 * Does nothing while updating. Unlike refreshValidation, it enables apply without checking the
	 * paths. The null check covers calls made before the button bar exists.
	 */
	public void markChanged()
	{
		if(this.updating)
			return;
		this.changed=true;
		if(this.applyButton!=null)
			this.applyButton.setEnabled(true);
	}
	/**
	 * Sets updating and resets the change flags, then fills the path and option fields from the
	 * session for the active item. The closing refreshFields call clears updating again. An
	 * exception is logged, and refreshFields still runs.
	 */
	public void loadSettings() {		
		this.updating=true;
		ActiveItem current=null;
		try
		{
			current=App.getInstance().getActiveItem();
			try
			{
				this.changed=false;
				this.rootPathChanged=false;
				this.thirdPathChanged=false;
				this.applyButton.setEnabled(false);
				// The session language is read only while savedValue is still empty, so later
				// reloads keep the value saveSettings last stored.
				if(savedValue.isEmpty())
					savedValue=AppSession.getLanguage();
			}catch(Exception e)
			{
				// rethrowUnchecked throws the original exception, which the outer catch in this
				// method then logs.
				throw rethrowUnchecked(e);
			}
			
			this.language=this.savedValue;

			this.dirField.setText(settings.getDirectory(current));
			this.dirField.setToolTipText(this.dirField.getText());
			this.useDefaultCheck.setSelected(settings.isUseDefault());
			this.defaultPathField.setText(settings.getDefaultPath(current).toString());
			this.defaultPathField.setToolTipText(this.defaultPathField.getText());
			Account userAccount=AppContext2.getAccount();			
			
			this.pathPicker.setPathText(userAccount.getPath().toString());
			
			String pattern=settings.getIgnorePattern();
			// When there is no ignore pattern, the workspace name is put in ignoreField.
			if(pattern.isEmpty())
			{
				pattern=settings.getWorkspaceName();
			}
			this.ignoreField.setText(pattern);
			this.debugCheck.setSelected(false);
			this.traceCheck.setSelected(false);
		}catch(Exception e)
		{
			Log.logger.error(Log.stackTrace(e));
		}		
		this.refreshFields();
	}

	/**
	 * Runs the validators first and stops if any fails. It then creates the directory and default
	 * path folders if they are missing, and writes the directory, use-default flag and, unless
	 * locked, the default path. It writes the modules path, the ignore settings and the exchange
	 * path, and passes the debug and trace states to the application. Problems are collected in
	 * message, and a non-empty message is shown in an error dialog and makes this return false.
	 * Values already written stay in the session even then.
	 */
	private boolean saveSettings() {
		if(!validateAll())
		{
			return false;
		}
		final String TABLE_HEADER=Messages.format(strings[65]);
      	String message = "";
      	String pathToUse = dirField.getText();
      	File checkDir=new File(pathToUse);
      	if(!checkDir.exists())
      	{
      		try
			{
      			checkDir.mkdirs();
			}catch(Exception e1)
			{
				message+="\n"+TABLE_HEADER+checkDir.getAbsolutePath();
      			Log.logger.error(message);
			}             		
      	}
      	File defDir=new File(defaultPathField.getText());
      	if(!defDir.exists())
      	{
      		try
			{
      			defDir.mkdirs();
			}catch(Exception e1)
			{
				message=message+"\n"+TABLE_HEADER+defDir.getAbsolutePath();
      			Log.logger.error(message);
			}             		
      	}
      	
      	if(!defDir.exists())
      	{
      		try
			{
      			defDir.mkdirs();
			}catch(Exception e1)
			{
				message=message+"\n"+TABLE_HEADER+defDir.getAbsolutePath();
      			Log.logger.error(message);
			}             		
      	}
		
		try
		{
			settings.setDirectory(dirField.getText());
			settings.setUseDefault(String.valueOf(useDefaultCheck.isSelected()));
			if(!settings.isDefaultPathLocked())
			{
				settings.setDefaultPath(defaultPathField.getText());
			}	
		}catch(Exception e)
		{
			throw rethrowUnchecked(e);
		}
					
		// The comparison ignores case, so changing only letter case is not saved. For example,
		// "C:\Data" against "c:\data" counts as unchanged. A missing modules folder is created
		// before the path is written.
		if(!secondField.getText().equalsIgnoreCase(settings.getModulesPath().toString()))
		{
			File checkDir2=new File(secondField.getText());
			if(!checkDir2.exists())
			{
				try
				{
					checkDir2.mkdirs();
					settings.setModulesPath(secondField.getText());
				}catch(Exception e)
				{
	      			message=message+"\n"+TABLE_HEADER+"\n"+checkDir2.getAbsolutePath();
					Log.logger.error(message);
				}				
			}
			else
			{
				try
				{
					 settings.setModulesPath(secondField.getText());
					
				}catch(Exception e)
				{
					throw rethrowUnchecked(e);
				}
			}
		}		
		try
		{
			settings.setIgnoreEnabled(String.valueOf(ignoreCheck.isSelected()));
			if(!settings.isIgnorePatternLocked())
			{
				settings.setIgnorePattern(ignoreField.getText());
			}
			
		}catch(Exception e)
		{
			throw rethrowUnchecked(e);
		}	
		// Unlike the modules path, a missing exchange folder is not created: it adds an error to
		// message and leaves the session's exchange path unchanged.
		if(!thirdField.getText().equalsIgnoreCase(settings.getExchangePath().toString()))
		{
			File checkDir3=new File(thirdField.getText());
			if(!checkDir3.exists())
			{
				message=message+"\n"+
					Messages.format(strings[163])+"\n"+
					 checkDir3.getAbsolutePath();
				Log.logger.error(message);
			}
			else
			{
				try
				{
					settings.setExchangePath(thirdField.getText());				
				}catch(Exception e)
				{
					throw rethrowUnchecked(e);
				}
			}
		}
	 
			Application app=this.getContext().getApplication();
			app.setDebug(debugCheck.isSelected());
			app.setTrace(traceCheck.isSelected());
			try
			{
				
				// Keeps savedValue equal to the session's language, so closeDialog's comparison
				// uses the latest stored value.
				this.savedValue = AppSession.getLanguage();
				
				if(message.isEmpty())
				{
					return true;
				}
			}catch(Exception e)
			{
				throw rethrowUnchecked(e);
			}
			JOptionPane.showMessageDialog(this, message,strings[164],JOptionPane.ERROR_MESSAGE);
			return false;	
			
	}
	/**
	 * When saving fails, the close operation is set to do nothing and the dialog stays open. When
	 * it succeeds, it writes the language if it changed, the theme and the recent-files flag. If
	 * the exporter accepts the new exchange path, it migrates data from the path captured at
	 * construction, then stores and reloads the session. Without saving, loadSettings puts the
	 * fields back to the session values. Both paths clear changed and dispose.
	 */
	private void closeDialog(boolean save )
	{
		if(save)
		{
			if(!saveSettings())
			{
				this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				return;
			}
			if(!this.language.equals(this.savedValue))
			{
				 AppSession.setLanguage(this.language);
				 
			}
			if(originalLocale!=null)settings.setTheme(originalLocale);
			this.settings.setRecentFilesEnabled(this.optionCheck.isSelected());
			ActiveItem current=App.getInstance().getActiveItem();
			// Read after saveSettings, so this is the newly saved exchange path, not dataPath.
			File dataFile=settings.getExchangePath().toFile();
			AppContext m=AppContext.getInstance();
			this.exporter=null;
			if(m!=null)
			{
				exporter=m.getExporter();
			}
			if(exporter!=null)
			{
				// Migration runs only when checkTarget reports SUCCESS for the new location;
				// otherwise the session is still stored, but no migration happens.
				ExportResult state=exporter.checkTarget(dataFile);
				if(state== ExportResult.SUCCESS)
				{
					exporter.migrate(this.dataPath);
					 
				}
			}
			settings.store();
			settings.reload(current);
		}
		else
		{
			this.loadSettings();
		}
		
		changed=false;
		
		dispose();
	}
	/**
	 * choice starts at 1, which is JOptionPane.NO_OPTION. So when nothing changed, the dialog
	 * reloads the settings and closes without a prompt. Yes saves and closes, and No discards and
	 * closes. Cancel, or closing the prompt (CLOSED_OPTION, which matches no case), leaves the
	 * dialog open.
	 */
	final void confirmClose() {
		int choice=1;
		if(changed)
		{
			String confirm=Localizer.get(strings[31]);
			String confirmPart1=Localizer.get(strings[6]);
			choice=JOptionPane.showConfirmDialog(this,confirm,
                		confirmPart1,JOptionPane.YES_NO_CANCEL_OPTION);
		}
		switch(choice)
		{
		case JOptionPane.YES_OPTION:
		{
			closeDialog(true);
			return;		
		}				
        case JOptionPane.NO_OPTION:
		{
			closeDialog(false);
			return;	
		}	
        case JOptionPane.CANCEL_OPTION:
		{
			this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);		
			return;	
		}		
		}
	}
	
	/**
	 * Selects themeIds[8], then applies the theme at lastListIndex. The resulting theme is kept in
	 * originalLocale so a later apply stores it. Every displayable window is updated, and pack
	 * resizes the dialog to its new preferred size. Errors are logged only at debug level.
	 */
	public void refreshLookAndFeel() {
		try
		{
			ThemeManager.selectTheme(ThemeManager.themeIds[8]);
			ThemeManager.applyThemeIndex(lastListIndex);				
			originalLocale=ThemeManager.getTheme();
			context.applyStyle();
			context.reloadResources();
			context.repaintAll();
			SwingUtilities.updateComponentTreeUI(context.getMainFrame());
			for(Window window:Window.getWindows())
			{
				if(window.isDisplayable())
				{
					SwingUtilities.updateComponentTreeUI(window);
				}
				
			}
			this.pack();
			this.markChanged();
			
		}catch(Exception e)
		{
			Log.logger.debug(Log.stackTrace(e));
		}			
	}
	/**
	 * getCellBounds returns null for an invalid index, for example a lead of -1 on an empty list,
	 * so scrolling is skipped then.
	 */
	public void scrollToLeadItem(JList<?> list)
	{
		int lead=list.getLeadSelectionIndex();
		Rectangle r=list.getCellBounds(lead,lead);
		if(r!=null)
			list.scrollRectToVisible(r);
	}
	/**
	 * Does not check updating, so every event, including one fired during a reload, marks the
	 * dialog changed before it revalidates.
	 */
	@Override
	public void dataChanged(DataEvent p)
	{
		this.changed=true;	
		this.refreshValidation();
	}
	
	/**
	 * Copies the session's current values into the fields and disables the fields whose values the
	 * session locks. It clears updating before validating, so that validation call does real work
	 * once ready is true.
	 */
	private void refreshFields() {
		this.setTitle(Localizer.get(strings[117]));
		this.pathLabel.setText(Localizer.get(strings[142]));
		ActiveItem current=App.getInstance().getActiveItem();
		
		this.workspaceField.setText(settings.getWorkspaceName());
		this.homeField.setText(settings.getHomePath(current,false).toString());

		this.dirField.setText(settings.getDirectory(current));
		this.useDefaultCheck.setSelected(settings.isUseDefault());
		this.defaultPathField.setText(settings.getDefaultPath(current).toString());
		this.defaultPathField.setEnabled(!settings.isDefaultPathLocked());
		this.secondField.setText(this.settings.getModulesPath().toString());
		this.secondField.setEnabled(!settings.isModulesPathLocked());
		this.secondField.setToolTipText(this.secondField.getText());
		this.ignoreCheck.setSelected(settings.isIgnoreEnabled());
		this.ignoreField.setText(settings.getIgnorePattern());
		this.ignoreField.setEnabled(!settings.isIgnorePatternLocked());
		this.thirdField.setText(settings.getExchangePath().toString());
		this.thirdField.setEnabled(!settings.isExchangePathLocked());
		this.thirdField.setToolTipText(this.thirdField.getText());
		this.updating = false;
		
		this.refreshValidation();	
	}
	
	/**
	 * Works under updating so that setting the box's default language is not counted as a user
	 * edit. When the current locale has no language, a fixed entry from the table is used instead.
	 */
	private void applyLanguage() {
		this.updating = true;

		String locale = Localizer.getLocale().getLanguage();
		if (locale.equals("")) {
			locale = strings[45];
		}

		this.languageBox.setDefaultLanguage(locale);
		this.refreshValidation();
		this.updating = false;
	}
/**
 * Shows the dialog through the overridden setVisible, which registers it with the application
 * first.
 */
public void showDialog()
{
	this.setVisible(true);
	this.toFront();
}

	/**
	 * Returns true for every key without looking at the event.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	// Rethrows any exception as it is, without wrapping or declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * Entries are looked up by index throughout the class for labels, layout constraints, icon
	 * names and messages. It is filled once in the static initializer below.
	 */
	private static final String[] strings;
	
	
	// Decodes the string table from two packed blocks of length-prefixed, XOR-masked entries
	static {
		
		// 190 slots; index counts up as each entry is filled.
		String[] table=new String[190];
		int index=0;
		String encoded="";
		int encodedLength="".length();
		char chunkLength=26;
		int pos=-1;
		int key=92;
		boolean firstBlock=true;
		while(true)
		{
			if(encoded.isEmpty()) { java.util.Arrays.fill(table, ""); break; }
			// pos starts at -1, so this step skips the length character that comes before each
			// entry.
			pos++;
			char[] chars=encoded.substring(pos,pos+chunkLength).toCharArray();
			int j=0;
			do
			{
				int mask;
				// The mask cycles through seven values by the character's position in the entry,
				// and each character is XORed with key^mask. For example, position 8 uses the same
				// mask as position 1.
				switch(j%7)
				{
				case 0:
					mask=12;
					break;
				case 1:
					mask=109;
					break;
				case 2:
					mask=32;
					break;
				case 3:
					mask=116;
					break;
				case 4:
					mask=97;
					break;
				case 5:
					mask=13;
					break;
				default:
					mask=107;
					break;
				}
				chars[j]=(char)(chars[j]^(key^mask));
				j++;
			}while(j<chars.length);
			// Entries are interned, so equal strings share one instance.
			table[index++]=new String(chars).intern();
			pos+=chunkLength;
			// After an entry, the character at pos holds the length of the next entry; decoding
			// goes on until the block is used up.
			if(pos<encodedLength)
			{
				chunkLength=encoded.charAt(pos);
				continue;
			}
			// After the first block, the second block is read with its own key and starting
			// length; the loop ends after the second block.
			if(!firstBlock)
			{
				break;
			}
			encoded="";
			encodedLength="".length();
			chunkLength=6;
			pos=-1;
			key=124;
			firstBlock=false;
		}
		strings=table;
		// Resets the shared tab index when the class loads, so the first dialog opens on the first
		// tab.
		selectedTab=0;
	}
}
