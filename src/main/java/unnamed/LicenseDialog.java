/*
 * Shows the licensing state in a modal dialog and lets the user activate, deactivate or load a
 * license. A static initializer fills a string table that supplies captions, layout constraints
 * and icon names. Each user action goes to the license helper, and then refresh() pulls that
 * helper's state back into the fields and buttons. The buttons' action commands carry the current
 * ButtonState, so their click handlers know whether to activate or deactivate. Closing through the
 * window frame disposes the dialog, which ends the JVM when the license is not valid;
 * closeDialog() only hides it.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class LicenseDialog extends JDialog
{
  private static final long serialVersionUID = 1L;
  /**
   * The accepted license file patterns. The file chooser's extension filter and the drag-and-drop
   * check both use them.
   */
  private static final List<Pattern2> licenseFiles;
  private Icon dialogIcon = IconLoader.getIcon(strings[57], strings[33], 24);
  
  /**
   * Fills the string table from length-prefixed blocks. The first block's length comes from
   * delimiter, and each later length is read from the character that follows the previous block.
   * The loop then runs once more over a second source with its own first length and key, and stops
   * after that pass because lastBlock is set.
   */
  static
  { String[] decoded = new String[118];
    int stringsIndex = 0;
    String stringsData = "";
    int offset = stringsData.length();
    char delimiter = 20;
    int keyBase = 9;
    boolean lastBlock = false;
    int i = -1;
loop12: 
    while (true)
    {
      // When the source has no characters, every slot is filled directly and no block is decoded.
      if (stringsData.isEmpty()) { java.util.Arrays.fill(decoded, ""); break loop12; }
      // The pre-increment skips the length character that was just read. Only the very first block
      // starts at index 0, because i begins at -1.
      i++; String curBlock = stringsData.substring(i, i + delimiter);
      String decryptBlock = decrypt(curBlock, keyBase);
      decoded[(stringsIndex++)] = decryptBlock;
      // Example: with a first length of 20, i becomes 0 + 20 = 20. If 20 is still inside the
      // source, the character at 20 gives the next block's length.
      if ((i += delimiter) < offset) {
        delimiter = stringsData.charAt(i);
        continue;
      }
      if (lastBlock) {
        break loop12;
      }
      // switch over to the second part of the string table
      stringsData = "";
      offset = stringsData.length();
      delimiter = 18;
      keyBase = 117;
      lastBlock = true;
      i = -1;
    }
    strings = decoded;
    // Each Pattern2 is built from decoded table entries, so this line must run after the table is
    // filled.
    licenseFiles = List.of(new Pattern2(decoded[75]), new Pattern2(decoded[114]), new Pattern2(decoded[93]));
    // The flag starts false and is set only by a confirmed action in onCheckLicense.
    activated = false;
  }
  
  // Decodes one block of the string table.
  private static String decrypt(String block, int keyBase)
  {
    char[] chars = block.toCharArray();
    int pos = 0;
    // The do/while reads chars[0] before any length check, so the block must not be empty.
    do {
      int key;
      switch (pos % 7) {
      case 0: 
        key = 22;
        break;
      case 1: 
        key = 127;
        break;
      case 2: 
        key = 72;
        break;
      case 3: 
        key = 10;
        break;
      case 4: 
        key = 20;
        break;
      case 5: 
        key = 104;
        break;
      default: 
        key = 121;
        break;
      }
      chars[pos] = (char) (chars[pos] ^ (keyBase ^ key));
      pos++;
    } while (pos < chars.length);
    return new String(chars).intern();
  }
  
  /**
   * Reports whether any dialog in this process has completed onCheckLicense successfully, because
   * the flag is static.
   */
  public static boolean isActivated() { return activated; }
  
  AppSession controller;
  Helper license;
  ActionListener escapeListener;
  private JButton activateButton;
  JButton continueButton;
  private JTextField companyField;
  private JTextField mailField;
  private JPanel infoPanel;
  private JPanel fileInfoPanel;
  private JTextField expiryField;
  private JTextField statusField;
  private JTextField nameField;
  JLabel statusLabel;
  private JPanel buttonPanel;
  private JLabel productLabel;
  private JPanel licensePanel;
  private JButton trialButton;
  private JTextField expiryDateField;
  private JTextField licenseKeyField;
  JButton offlineButton;
  private JTextField idField;
  private JButton resetButton;
  /**
   * Static state shared by every instance. onExit reads it, and so do outside callers through
   * isActivated().
   */
  static boolean activated;
  private static final String[] strings;
  
  /**
   * The constructor wires its listeners and builds every component before asking the helper
   * whether the dialog should appear at all. If it should not, the dialog is closed at once
   * without being packed.
   */
  public LicenseDialog(Window owner, AppSession session)
  {
    super(owner, Dialog.ModalityType.APPLICATION_MODAL);
    
    escapeListener = (event -> closeDialog());
    controller = session;
    license = controller.getLicenseHelper();
    BufferedImage iconImage = IconLoader.getImage(strings[37]);
    if (iconImage != null) {
      setIconImage(iconImage);
    }
    setResizable(false);
    
    addComponentListener(new ComponentHandler(this));
    

    addWindowListener(new WindowHandler(this));
    
    buildUi();
    

    // Key code 27 is Escape, and condition 2 is WHEN_IN_FOCUSED_WINDOW. Pressing Escape anywhere
    // in the dialog runs closeDialog().
    KeyStroke escapeKey = KeyStroke.getKeyStroke(27, 0);
    rootPane.registerKeyboardAction(escapeListener, escapeKey, 2);
    if (license.shouldShowDialog()) {
      pack();
      setLocationRelativeTo(owner);
    }
    else {
      closeDialog();
    }
  }
  
  /**
   * Falls back to MYSURVEYAPPLICATION when there is no manager or the manager reports no product
   * type.
   */
  private ProductType getProduct() {
    LicenseManager manager = license.getLicenseManager();
    
    return (manager == null) || (manager.getProductType() == null) ? ProductType.MYSURVEYAPPLICATION : manager
      .getProductType();
  }
  
  public void showCentered(JFrame frame) {
    setLocationRelativeTo(frame);
    setVisible(true);
  }
  

  /**
   * Because the close operation is DISPOSE_ON_CLOSE, closing the window frame lands here. An
   * invalid license then ends the JVM with status -1 before the dialog is disposed.
   */
  @Override
  public void dispose()
  {
    if (!license.isLicenseValid()) {
      System.exit(-1);
    }
    super.dispose();
  }
  
  final void refresh() {
    licensePanel.setVisible(true);
    fileInfoPanel.setVisible(true);
    idField.setText(license.getLicenseId());
    
    boolean loaded = license.hasLicense();
    setButtonsEnabled(loaded);
    setTrialButtonState(loaded);
    if (loaded) {
      productLabel.setText(license.getProductName());
      expiryDateField.setText(license.getExpiryDateText());
      expiryDateField.setToolTipText(license.getExpiryDateText());
    }
    else {
      productLabel.setText(strings[77]);
      statusField.setText(Localizer.translate(strings[104]));
      statusField.setForeground(Color.red);
      nameField.setText("");
      mailField.setText("");
      companyField.setText("");
    }
    
    updateStatus();
    // Sets an explicit height first, because getPreferredHeight() reads the current bounds of the
    // panels, and then packs.
    setSize(getWidth(), getPreferredHeight());
    pack();
  }
  
  /**
   * Example: with infoPanel ending at y=300, fileInfoPanel visible and ending at y=420, and a
   * 40-pixel button panel, the height is 50 + 420 + 40 = 510. refresh() always makes fileInfoPanel
   * visible before calling this method.
   */
  private int getPreferredHeight() {
    int height = 50 + (int)infoPanel.getBounds().getMaxY();
    if (fileInfoPanel.isVisible()) {
      height = 50 + (int)fileInfoPanel.getBounds().getMaxY();
    }
    height += buttonPanel.getHeight();
    return height;
  }
  
  
  /**
   * The helper's status text is the default. The valid or invalid branch then adjusts it, and the
   * hint is appended last so it follows whatever text was chosen. updateExpiry() runs after both
   * branches so that an expired license turns off the trial state they may have set.
   */
  private void updateStatus()
  {
    statusField.setText(license.getStatusText());
    
    if (license.isLicenseValid()) {
      updateActivatedStatus();
    }
    else
    {
      // For an invalid license, the helper's last error replaces the status text and is logged.
      // All three license buttons are then hidden through the NONE state.
      String error = license.getLastError();
      statusField.setText(error);
      Log.logger.error(strings[8] + error);
      statusField.setForeground(Color.red);
      updateButtons(ButtonState.NONE);
      setTrialButtonState(false);
    }
    if (license.hasStatusHint()) {
      statusField.setText(statusField.getText() + " " + Localizer.translate(strings[110]));
    }
    
    updateExpiry();
    
    licenseKeyField.setText(license.getLicenseKey());
    
    String value = license.getUserField(UserField.USER_NAME);
    nameField.setText(value);
    value = license.getUserField(UserField.USER_MAIL);
    mailField.setText(value);
    value = license.getUserField(UserField.USER_COMPANY);
    companyField.setText(value);
  }
  
  private void updateExpiry() {
    expiryField.setText(license.getExpiryText());
    if (license.isExpired()) {
      expiryField.setForeground(Color.RED);
      setTrialButtonState(false);
    }
    else {
      expiryField.setForeground(Color.BLUE);
    }
  }
  
  /**
   * Handles three mutually exclusive cases: activated, temporary, or neither. For CRYPTLEX
   * licenses the status text from getStatusText() is kept, and only its colour changes.
   */
  private void updateActivatedStatus() {
    if (license.isLicenseActivated()) {
      if (license.getLicenseType() != LicenseType.CRYPTLEX) {
        statusField.setText(Localizer.translate(strings[7]));
      }
      statusField.setForeground(new Color(0, 130, 0));
      setTrialButtonState(true);
      updateButtons(ButtonState.DEACTIVATE_LICENSE);
      trialButton.setEnabled(true);
return; }
    if (license.isTemporary())
    {



      if (license.getLicenseType() != LicenseType.CRYPTLEX) {
        statusField.setText(Localizer.translate(strings[28]));
      }
      statusField.setForeground(new Color(0, 130, 0));
      
      // A temporary license shows translated expiry text and hides the license buttons. The trial
      // button stays enabled.
      expiryField.setText(Localizer.translate(strings[29]));
      statusField.setForeground(Color.blue);
      expiryField.setForeground(Color.blue);
      
      updateButtons(ButtonState.NONE);
      
      setTrialButtonState(true);
      trialButton.setEnabled(true);
return; }
    if (license.getLicenseType() != LicenseType.CRYPTLEX) {
      statusField.setText(Localizer.translate(strings[66]));
    }
    // With neither activated nor temporary, the expiry text gets the helper's formatting of a null
    // date, and the buttons switch to the activation set.
    expiryField.setText(Localizer.translate(strings[115]) + 
      license.formatDate((Date) null));
    statusField.setForeground(Color.blue);
    expiryField.setForeground(Color.blue);
    updateButtons(ButtonState.ACTIVATE_LICENSE);
    setTrialButtonState(false);
  }
  
  /**
   * Stores the state name as the action command of each of the three buttons, so that
   * onActionClicked and activateOnline can read the mode later. Any state other than the two
   * handled ones hides and disables all three buttons.
   */
  private void updateButtons(ButtonState state)
  {
    switch (state) {
    case DEACTIVATE_LICENSE: 
      activateButton.setActionCommand(state.name());
      activateButton.setText(Localizer.translate(strings[100]));
      activateButton.setText(license.hasFixedLabels() ? 
        strings[97] : 
        Localizer.translate(strings[39]));
      // Deactivation stays possible unless the helper locks it. The offline and reset buttons
      // follow their own helper permissions.
      activateButton.setEnabled(!license.isDeactivationLocked());
      activateButton.setVisible(true);
      
      offlineButton.setActionCommand(state.name());
      offlineButton.setText(Localizer.translate(strings[36]));
      offlineButton.setEnabled(license.isOfflineDeactivationAllowed());
      offlineButton.setVisible(true);
      
      resetButton.setActionCommand(state.name());
      resetButton.setText(Localizer.translate(strings[82]));
      resetButton.setEnabled(license.isResetAllowed());
      resetButton.setVisible(true);
      
      break;
    case ACTIVATE_LICENSE: 
      activateButton.setText(license.hasFixedLabels() ? 
        strings[61] : 
        Localizer.translate(strings[31]));
      activateButton.setActionCommand(state.name());
      activateButton.setVisible(true);
      activateButton.setEnabled(true);
      offlineButton.setEnabled(license.isOfflineActivationAllowed());
      offlineButton.setVisible(true);
      offlineButton.setActionCommand(state.name());
      offlineButton.setText(Localizer.translate(strings[89]));
      resetButton.setText(Localizer.translate(strings[6]));
      // In activation mode, the reset button, which opens the license file chooser, shares the
      // offline activation permission.
      resetButton.setEnabled(license.isOfflineActivationAllowed());
      resetButton.setVisible(true);
      
      break;
    default: 
      activateButton.setActionCommand(ButtonState.NONE.name());
      activateButton.setVisible(false);
      activateButton.setEnabled(false);
      offlineButton.setActionCommand(ButtonState.NONE.name());
      offlineButton.setVisible(false);
      offlineButton.setEnabled(false);
      resetButton.setActionCommand(ButtonState.NONE.name());
      resetButton.setVisible(false);
      resetButton.setEnabled(false);
    }
  }
  
  
  /**
   * Runs when the continue button is pressed. It opens one of two dialogs depending on the helper.
   * Only a confirmed dialog marks the process as activated and refreshes the view.
   */
  private void onCheckLicense(ActionEvent event) {
    int i = 0;
    if (license.requiresModeSelection()) {
      i = activateWithKey() ? 1 : 0;
    } else {
      i = activateOffline() ? 1 : 0;
    }
    if (i != 0) {
      activated = true;
      refresh();
    }
  }
  
  /**
   * Opens ReportDialog with the current EDF mode. A result of 0 means confirmed, and only then is
   * the chosen mode stored in the helper.
   */
  private boolean activateWithKey() {
    EdfMode mode = license.getEdfMode();
    ReportDialog reportDialog = new ReportDialog(this, mode);
    reportDialog.setVisible(true);
    if (reportDialog.getResult() != 0) return false;
    license.setEdfMode(reportDialog.getMode());
    return true;
  }
  
  /**
   * A result other than 0 returns false. After confirmation it returns true even when no key was
   * entered or applying the key failed. A failure shows the helper's last error in an error
   * message box, since message type 0 is ERROR_MESSAGE.
   */
  private boolean activateOffline() {
    KeyEntryDialog keyDialog = new KeyEntryDialog(this);
    keyDialog.setVisible(true);
    if (keyDialog.getResult() != 0)
      return false;
    String key = keyDialog.getEnteredKey();
    if ((key != null) && (!license.applyKey(key))) {
      String error = license.getLastError();
      JOptionPane.showMessageDialog(this, strings[38] + error, strings[34], 0);
    }
    return true;
  }
  
  /**
   * The trial state is cleared first, and then the action runs according to the command stored by
   * updateButtons. A NONE command matches neither case and does nothing more.
   */
  private void onActionClicked(ActionEvent event) {
    setTrialButtonState(false);
    ButtonState state = ButtonState.fromName(activateButton.getActionCommand());
    switch (state) {
    case ACTIVATE_LICENSE: 
      startActivation(event);
      break;
    case DEACTIVATE_LICENSE: 
      startDeactivation(event);
    }
  }
  
  /**
   * ActivateTask receives this dialog, so it can update the dialog once its work ends. All
   * buttons, including continue, stay disabled while it runs.
   */
  private void startActivation(ActionEvent event) {
    setButtonsEnabled(false);
    continueButton.setEnabled(false);
    new ActivateTask(this).execute();
    statusLabel.setText(Localizer.translate(strings[10]));
    setButtonsEnabled(false);
    continueButton.setEnabled(false);
  }
  
  /**
   * Offline and reset can only be enabled when the helper allows them, whatever the flag says.
   * Example: passing true while reset is not allowed leaves the reset button disabled.
   */
  private void setButtonsEnabled(boolean enabled) {
    activateButton.setEnabled(enabled);
    offlineButton.setEnabled(enabled && license.isOfflineActivationAllowed());
    resetButton.setEnabled(enabled && license.isResetAllowed());
  }
  
  private void startDeactivation(ActionEvent event) {
    new DeactivateTask(this).execute();
    statusLabel.setText(Localizer.translate(strings[0]));
    setButtonsEnabled(false);
    continueButton.setEnabled(false);
  }
  
  /**
   * Changes only the trial button's text and icon. Whether the button can be clicked is set
   * elsewhere.
   */
  private void setTrialButtonState(boolean enabled) {
    String iconGroup = strings[3];
    if (enabled) {
      trialButton.setText(Localizer.translate(strings[64]));
      trialButton.setIcon(IconLoader.getIcon(iconGroup, strings[46], 24));
    }
    else {
      trialButton.setText(Localizer.translate(strings[22]));
      trialButton.setIcon(IconLoader.getIcon(iconGroup, strings[5], 24));
    }
  }
  
  /**
   * Notifies the running application, and offers help when no EDF mode has been chosen. It then
   * hides the dialog rather than disposing it, so the exit check in dispose() does not run.
   */
  final void closeDialog()
  {
    if (Application.getInstance() != null) Application.getInstance().onLicenseChecked();
    if (license.getEdfMode() == EdfMode.UNDEFINED) SurveyLauncher.showHelpDialog(this);
    setVisible(false);
  }
  
  /**
   * Acts only after a successful activation in this process. It shows an information message (type
   * 1) and then shuts down the active context if there is one.
   */
  private void onExit() { if (!isActivated()) return;
    if (1 != 0) {
      JOptionPane.showMessageDialog(this, Localizer.translate(strings[80]), Localizer.translate(strings[90]), 1);
    }
    
    else if (JOptionPane.showOptionDialog(this, Localizer.translate(strings[58]), 
      Localizer.translate(strings[18]), 0, 1, null, null, null) != 1)
    {
      return;
    }
    AppContext context = AppContext.getInstance();
    AppContext3 activeContext = context == null ? null : context.getActiveContext();
    if (activeContext != null) activeContext.shutdown();
  }
  
  /**
   * The panels are added to the content pane in build order: logo, hidden checkbox, info, fields,
   * then buttons. Close operation 2 is DISPOSE_ON_CLOSE, which routes a frame close through
   * dispose().
   */
  private void buildUi() {
    setDefaultCloseOperation(2);
    setTitle(Localizer.translate(strings[106]));
    getContentPane().setLayout(new MigLayout("", strings[26], strings[113]));
    
    JPanel logoPanel = new JPanel();
    logoPanel.setBorder(new BevelBorder(0, null, null, null, null));
    logoPanel.setLayout(new MigLayout(strings[79], strings[27], strings[83]));
    
    JLabel logoLabel = new JLabel("");
    BufferedImage logoImage = IconLoader.getImage(strings[2]);
    if (logoImage != null) logoLabel.setIcon(new ImageIcon(logoImage));
    logoPanel.add(logoLabel, strings[76]);
    
    getContentPane().add(logoPanel, strings[102]);
    
    // The checkbox is added to the layout but hidden straight away, and no listener is attached to
    // it.
    JCheckBox hiddenBox = new JCheckBox(Localizer.translate(strings[48]));
    getContentPane().add(hiddenBox, strings[52]);
    hiddenBox.setVisible(false);
    
    buildInfoPanel();
    
    buildFieldsPanel();
    
    buildBottomPanel();
  }
  
  /**
   * The details panel is built and nested before infoPanel is added, so its widgets exist before
   * refresh() fills them. The border values place the title at the leading edge along the top.
   */
  private void buildInfoPanel() {
    infoPanel = new JPanel();
    infoPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[108]), Localizer.translate(strings[62]), 4, 2, null));
    infoPanel.setLayout(new MigLayout("", strings[14], strings[101]));
    
    JLabel productCaption = new JLabel(Localizer.translate(strings[11]));
    infoPanel.add(productCaption, strings[9]);
    
    productLabel = new JLabel();
    productLabel.setFont(new Font(strings[24], 1, 14));
    infoPanel.add(productLabel, strings[25]);
    
    JLabel idCaption = new JLabel(Localizer.translate(strings[47]));
    infoPanel.add(idCaption, strings[42]);
    
    idField = new JTextField();
    // The license id field is both disabled and read-only. refresh() fills it from the helper.
    idField.setEnabled(false);
    idField.setEditable(false);
    idField.setColumns(10);
    infoPanel.add(idField, strings[109]);
    
    buildDetailsPanel();
    
    getContentPane().add(infoPanel, strings[73]);
  }
  
  /**
   * licensePanel must exist before buildButtons(), because the buttons are added to it. The status
   * label starts with a single space, so its row keeps a height before any message appears.
   */
  private void buildDetailsPanel() {
    licensePanel = new JPanel();
    licensePanel.setLayout(new MigLayout(strings[17], strings[12], strings[111]));
    
    JLabel statusCaption = new JLabel();
    statusCaption.setText(Localizer.translate(strings[71]));
    licensePanel.add(statusCaption, strings[78]);
    
    statusField = new JTextField();
    statusField.setEditable(false);
    licensePanel.add(statusField, strings[45]);
    
    JLabel expiryCaption = new JLabel();
    expiryCaption.setText(Localizer.translate(strings[4]));
    licensePanel.add(expiryCaption, strings[112]);
    
    expiryField = new JTextField();
    expiryField.setEditable(false);
    licensePanel.add(expiryField, strings[56]);
    
    JLabel keyCaption = new JLabel();
    keyCaption.setText(Localizer.translate(strings[88]));
    licensePanel.add(keyCaption, strings[13]);
    
    licenseKeyField = new JTextField();
    licenseKeyField.setFont(new Font(strings[24], 0, 11));
    licenseKeyField.setEditable(false);
    licensePanel.add(licenseKeyField, strings[116]);
    
    JLabel expiryDateCaption = new JLabel();
    expiryDateCaption.setText(Localizer.translate(strings[85]));
    licensePanel.add(expiryDateCaption, strings[59]);
    
    expiryDateField = new JTextField();
    expiryDateField.setFont(new Font(strings[24], 2, 10));
    expiryDateField.setEditable(false);
    licensePanel.add(expiryDateField, strings[81]);
    
    buildButtons();
    
    JPanel messagePanel = new JPanel();
    messagePanel.setLayout(new MigLayout(strings[17], strings[32], strings[19]));
    
    statusLabel = new JLabel();
    statusLabel.setForeground(Color.red);
    statusLabel.setText(" ");
    messagePanel.add(statusLabel, strings[60]);
    
    licensePanel.add(messagePanel, strings[86]);
    
    infoPanel.add(licensePanel, strings[67]);
  }
  
  /**
   * All three buttons start in activation mode until updateButtons() assigns the real state.
   */
  private void buildButtons() {
    activateButton = new JButton(Localizer.translate(strings[55]));
    activateButton.setFont(new Font(strings[105], 1, 11));
    licensePanel.add(activateButton, strings[98]);
    activateButton.addActionListener(event -> onActionClicked(event));
    
    activateButton.setActionCommand(ButtonState.ACTIVATE_LICENSE.name());
    
    offlineButton = new JButton(Localizer.translate(strings[44]));
    offlineButton.addActionListener(event -> activateOnline());
    offlineButton.setFont(new Font(strings[24], 1, 11));
    offlineButton.setActionCommand(ButtonState.ACTIVATE_LICENSE.name());
    licensePanel.add(offlineButton, strings[74]);
    
    resetButton = new JButton(Localizer.translate(strings[53]));
    resetButton.addActionListener(event -> chooseLicenseFile());
    resetButton.setFont(new Font(strings[24], 1, 11));
    resetButton.setActionCommand(ButtonState.ACTIVATE_LICENSE.name());
    // ActionBinder passes dropped files to onFilesDropped, so the reset button also accepts a
    // license file by drag and drop.
    new ActionBinder(resetButton, this::onFilesDropped);
    licensePanel.add(resetButton, strings[68]);
  }
  
  /**
   * Reads the mode from the offline button's action command. When that command is not
   * ACTIVATE_LICENSE, the license location is opened first. CRYPTLEX licenses get their own dialog
   * subclass, and the view is refreshed after setVisible returns.
   */
  private void activateOnline() {
    boolean activate = offlineButton.getActionCommand().equals(
      ButtonState.ACTIVATE_LICENSE.name());
    
    String applicationId = controller.getApplicationId();
    String hardwareId = HardwareID.getHardwareIDFromHostName();
    ContactDialog dialog;
    if (!activate)
      FileHelpers.open(license.getLicenseLocation(false));
    if (license.getLicenseType() == LicenseType.CRYPTLEX) {
      dialog = new CryptlexActivationDialog(this, activate, applicationId, hardwareId, license);
    } else {
      dialog = new ContactDialog(this, activate, applicationId, hardwareId, license);
    }
    dialog.setVisible(true);
    refresh();
  }
  
  /**
   * The chooser accepts only single files (mode 0) in an open dialog (type 0), filtered to the
   * licenseFiles extensions. Result 0 is APPROVE_OPTION.
   */
  private void chooseLicenseFile()
  {
    FileChooser chooser = new FileChooser();
    chooser.setMultiSelectionEnabled(false);
    chooser.setDialogTitle(Localizer.translate(strings[23]));
    chooser.setFileSelectionMode(0);
    
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.setDialogType(0);
    
    FileNameExtensionFilter filter = 
      new FileNameExtensionFilter(Localizer.translate(strings[107]), 
      Pattern2.toExtensions(licenseFiles));
    
    chooser.addChoosableFileFilter(filter);
    File file = null;
    int i = 0;
    // Shows the chooser again until a file is selected. A cancel sets i to 1, which ends the loop
    // and skips loading.
    while ((i == 0) && (file == null))
      if (chooser.showOpenDialog(this) == 0) {
        file = chooser.getSelectedFile();
      } else {
        i = 1;
      }
    if (i == 0) {
      File selectedFile = chooser.getSelectedFile();
      license.loadLicenseFile(selectedFile);
      refresh();
      // After loading and refreshing, a license that is still not activated produces an error box
      // that includes the helper's file status.
      if (!license.isLicenseActivated()) {
        JOptionPane.showMessageDialog(this, Localizer.translate(strings[70]) + 
          license.getFileStatus() + strings[92], 
          Localizer.translate(strings[21]), 0);
      }
    }
  }
  
  /**
   * The continue button's initial enabled state comes from the helper at build time. The trial
   * button only hides the dialog through closeDialog().
   */
  private void buildBottomPanel()
  {
    buttonPanel = new JPanel();
    buttonPanel.setLayout(new MigLayout(strings[17], strings[49], strings[40]));
    
    continueButton = new JButton();
    continueButton.setIcon(IconLoader.getIcon(strings[57], strings[65], 24));
    continueButton.setText(Localizer.translate(strings[72]));
    continueButton.setEnabled(!license.isContinueDisabled());
    continueButton.addActionListener(this::onCheckLicense);
    buttonPanel.add(continueButton, strings[96]);
    
    trialButton = new JButton(Localizer.translate(strings[43]));
    trialButton.addActionListener(event -> closeDialog());
    trialButton.setIcon(IconLoader.getIcon(strings[57], strings[84], 24));
    buttonPanel.add(trialButton, strings[35]);
    
    getContentPane().add(buttonPanel, strings[50]);
  }
  
  /**
   * The name, mail and company fields are read-only. updateStatus() fills them from the helper's
   * user fields, and refresh() clears them when no license is loaded.
   */
  private void buildFieldsPanel() {
    fileInfoPanel = new JPanel();
    fileInfoPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[103]), Localizer.translate(strings[51]), 4, 2, null));
    fileInfoPanel.setLayout(new MigLayout("", strings[91], strings[1]));
    
    JLabel nameCaption = new JLabel();
    nameCaption.setText(Localizer.translate(strings[99]));
    nameField = new JTextField();
    nameField.setEditable(false);
    fileInfoPanel.add(nameCaption, strings[20]);
    fileInfoPanel.add(nameField, strings[54]);
    
    JLabel mailCaption = new JLabel();
    mailCaption.setText(Localizer.translate(strings[95]));
    mailField = new JTextField();
    mailField.setEditable(false);
    fileInfoPanel.add(mailCaption, strings[15]);
    fileInfoPanel.add(mailField, strings[69]);
    
    JLabel companyCaption = new JLabel();
    companyCaption.setText(Localizer.translate(strings[63]));
    companyField = new JTextField();
    companyField.setEditable(false);
    fileInfoPanel.add(companyCaption, strings[94]);
    fileInfoPanel.add(companyField, strings[117]);
    
    getContentPane().add(fileInfoPanel, strings[30]);
  }
  
  /**
   * Only the first dropped file is used. It is ignored unless Pattern2.fromFile gives a value
   * equal to one of the licenseFiles entries. It then goes through the same load, refresh and
   * error path as the file chooser.
   */
  private void onFilesDropped(File[] files) {
    if (CollectionUtil.isEmpty(files)) return;
    File file = files[0];
    if (!licenseFiles.contains(Pattern2.fromFile(file))) return;
    license.loadLicenseFile(file);
    refresh();
    if (!license.isLicenseActivated()) {
      JOptionPane.showMessageDialog(this, Localizer.translate(strings[41]) + 
        license.getFileStatus() + strings[16], 
        Localizer.translate(strings[87]), 0);
    }
  }
}
