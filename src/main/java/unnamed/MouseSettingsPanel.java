/*
 * Builds a scrollable Swing panel for mouse settings: a preset chooser, three GroupPanel sections
 * for human, rotation and zoom modifiers, and two titled panels of checkboxes and spinners for
 * rotation/zoom and 3D movement. Each titled panel records its controls in the components map so
 * applyValue can set them by Kind2, and adds a SettingBinding whose load and save lambdas copy
 * values between the controls and RotationSettings/HumanSettings. apply and validateAndSave first
 * check every group, then run all bindings' load or save. Every control change calls
 * notifyChanged, which fires the external listener and recounts group conflicts; a count above
 * zero blocks saveWithCheck.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import app.modifier.ModifierGroup;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MouseSettingsPanel extends JPanel {

   private static final long serialVersionUID = 4624285160587398383L;

   /**
    * Bounds shown in the speed tooltips; the integer spinner models use the same 1..40 range.
    */
   private static final int MAX_SPEED = 40;
   private static final int MIN_SPEED = 1;


   /**
    * Source of the frame used for dialogs and of the model that receives zoom values on save.
    */
   @NotNull
   private AppContext3 settings;

   /**
    * Passed to every GroupPanel at creation and run by notifyChanged, so it must be set before
    * addGroups runs.
    */
   @Nullable
   protected Runnable changeListener;

   /**
    * Filled by addGroups in human, rotation, zoom order; that order decides which group gets first
    * try in applyToGroups.
    */
   @NotNull
   private List<GroupPanel> groups = new ArrayList<>();

   /** All bindings */
   @NotNull
   List<SettingBinding> bindings = new ArrayList<>();

   /**
    * Sum of matchPairs over all groups from the last computeTotal call; any value above zero
    * counts as an error.
    */
   private int totalValue;

   JComboBox<PresetItem> presetBox;

   /**
    * Maps each Kind2 to the control that applyValue writes. MOUSE_ZOOM_CONTROL_INVERT_IN_3D is put
    * twice in createZoomPanel, so the later put (zZInvertCheck) is the one kept.
    */
   private EnumMap<Kind2, JComponent> components = new EnumMap<>(Kind2.class);

   /**
    * The order matters: the preset panel, then the groups, then the rotation and zoom panels,
    * which register their bindings; reload runs last so the controls show stored values.
    */
   MouseSettingsPanel(final AppContext3 settings, @Nullable Runnable changeListener) {
      this.settings = Objects.requireNonNull(settings);
      this.changeListener = changeListener;
      setLayout(new MigLayout("", strings[48], strings[21]));

      JScrollPane jScrollPane1 = new JScrollPane();
      add(jScrollPane1, strings[55]);

      JPanel panel = new JPanel();
      jScrollPane1.setViewportView(panel);

      panel.setLayout(
                      new MigLayout(strings[23], strings[21], strings[53]));
      // Cleared before the panel builders run, so the list only holds the two bindings they add.
      bindings.clear();
      panel.add(createPresetPanel());
      addGroups(panel);


      panel.add(createRotationPanel());
      panel.add(createZoomPanel());

      // Loads stored values only if every group is complete. Spinner setValue during loading fires
      // their change listeners, so notifyChanged can already run here.
      reload();
   }


   @NotNull
   AppContext3 getSettings() {
      return settings;
   }

   @NotNull
   AppContext getModel() {
      return settings.getModel();
   }


   /**
    * Rebuilds the groups list and adds one GroupPanel per settings area, titled from that area's
    * title object.
    */
   private void addGroups(JPanel panel) {
      groups.clear();

      panel.add(addGroup(HumanSettings.getModifierGroups(), HumanSettings.getTitle().toString()));
      panel.add(addGroup(RotationSettings.getModifierGroups(), RotationSettings.getTitle().toString()));
      panel.add(addGroup(ZoomSettings.getModifierGroups(), ZoomSettings.getGroupTitle().toString()));
   }


   /**
    * The listener runs before the conflict count is updated, so it sees the totalValue from the
    * previous change.
    */
   private void notifyChanged() {
      if (changeListener != null) {
         // Fire that group has changed.
         changeListener.run();
      }
      computeTotal();
   }

   /**
    * Recomputes from zero on each call by adding each group's matchPairs result. Example: groups
    * returning 0, 2 and 1 give 3, which makes hasErrors true.
    */
   protected int computeTotal() {
      totalValue = 0;
      for (GroupPanel item : groups) {
         totalValue += item.matchPairs();
      }
      return totalValue;
   }


   /**
    * The combo model gets this panel and an array copied from the session's preset list, so later
    * changes to that list don't reach the combo.
    */
   private JPanel createPresetPanel() {
      JPanel presetPanel = new JPanel();

      presetPanel.setLayout(new MigLayout(strings[22], strings[30], strings[41]));
      presetPanel.add(new JLabel(Messages.get(strings[19])), strings[28]);
      presetPanel.setToolTipText(Messages.get(strings[27]));

      List<PresetItem> devicesPresets = new ArrayList<PresetItem>();
      devicesPresets.addAll(AppSession.getInstance().getPresetItems());
      PresetComboModel model = new PresetComboModel(this, devicesPresets.toArray(new PresetItem[devicesPresets.size()]));


      presetBox = new JComboBox<PresetItem>(model);
      presetPanel.add(presetBox);
      return presetPanel;
   }



   /**
    * Sets one control from a text value chosen by kind's check type. Only MOUSE_BUTTON kinds may
    * lack a map entry, because they go to the groups; any other kind without a control is logged
    * and ignored.
    */
   public void applyValue(final Kind2 kind, String value) {
      final JComponent component = components.get(kind);
      if (kind.getCheckType() != CheckType.MOUSE_BUTTON && component == null) {
         Log.warn(strings[1], kind);
         return;
      }

      switch (kind.getCheckType()) {
         case INTEGER: {
            JSpinner spinner = (JSpinner) component;
            // A non-numeric value is dropped without a log entry, leaving the spinner as it was.
            if (!FloatParser.isNumber(value)) {
               return;
            }
            spinner.setValue(FloatParser.toInteger(value));
         }
            break;
         case SCALE: {
            JSpinner spinner = (JSpinner) component;
            if (!FloatParser.isNumber(value)) {
               return;
            }
            spinner.setValue(FloatParser.toDouble(value));
         }
            break;
         case ENUMERATION: {
            applyRotationMode(kind, value);
         }
            break;
         case BOOLEAN: {
            // A value that doesn't parse as a boolean gives null; it is logged as an error and the
            // checkbox keeps its state.
            Boolean v = FloatParser.toBoolean((Object) value);
            if (v == null) {
               Log.error(strings[37], value);
               return;
            }
            JCheckBox check = (JCheckBox) component;
            check.setSelected(v);
         }
            break;
         // Mouse button kinds have no entry in components; the group panels handle them.
         case MOUSE_BUTTON: {
            applyToGroups(kind, value);
         }
            break;
         default:
            Log.error(strings[13], kind.getCheckType());
      }
   }



   /**
    * Only MOUSE_ROTATION_IN_PANEL_MODE is handled: the checkbox is ticked when the text names
    * RotationMode.SMOOTH. Other enumeration kinds are ignored.
    */
   private void applyRotationMode(Kind2 kind, String value) {
      if (kind == Kind2.MOUSE_ROTATION_IN_PANEL_MODE) {
         JCheckBox check = (JCheckBox) components.get(kind);
         check.setSelected(RotationMode.valueOf(value) == RotationMode.SMOOTH);
      }
   }


   /**
    * Ignores null and non-mouse-button kinds, so applyValue's routing is checked again here.
    */
   private void applyToGroups(final Kind2 kind, String value) {
      if (kind == null || kind.getCheckType() != CheckType.MOUSE_BUTTON) {
         return;
      }

      // Stops at the first group whose setValueFor returns true, so a kind is applied to at most
      // one group.
      for (GroupPanel group : groups) {
         if (group.setValueFor(kind, value)) {
            return;
         }
      }
   }

   /**
    * Registers the panel in groups as well as returning it, so computeTotal, apply and
    * validateAndSave include it.
    */
   private GroupPanel addGroup(@NotNull List<ModifierGroup> list, @NotNull String name) {
      GroupPanel groupPanel = new GroupPanel(list, name, changeListener);
      groups.add(groupPanel);
      return groupPanel;
   }

   /**
    * Loads the stored settings into the controls once every group is complete.
    * 
    * @return {@code false} when a group is incomplete
    */
   public boolean apply() {
      // A single incomplete group stops loading before any binding runs, leaving every control
      // untouched.
      for (GroupPanel item : groups) {
         if (!item.isComplete()) {
            return false;
         }
      }
      for (SettingBinding it : bindings) {
         it.load();
      }
      return true;
   }

   /**
    * Saves all bindings only if every group reports isFilled; otherwise nothing is written and
    * false is returned.
    */
   public boolean validateAndSave() {
      for (GroupPanel item : groups) {
         if (!item.isFilled()) {
            return false;
         }
      }
      for (SettingBinding it : bindings) {
         it.save();
      }
      return true;
   }

   /**
    * Validate data and save
    * 
    * @return {@code true} when save succeeds
    */
   public final boolean saveWithCheck() {
      // A conflict count above zero shows a warning dialog owned by the settings frame and skips
      // saving. The fill check then runs inside validateAndSave.
      if (hasErrors()) {
         JOptionPane.showMessageDialog(getSettings().getFrame(), Messages.get(strings[18]),
                                       Messages.get(strings[24]), JOptionPane.WARNING_MESSAGE);
         return false;
      }
      return validateAndSave();
   }

   /**
    * computeTotal also refreshes totalValue as a side effect of this check.
    */
   private boolean hasErrors() {
      if (computeTotal() > 0) {
         return true;
      }
      return false;
   }


   /**
    * Reload model into panel. Discards any changes made by user.
    * 
    * @return {@code true}
    */
   public final boolean reload() {
      // apply's result is ignored, so true is returned even when an incomplete group stopped the
      // load.
      apply();
      return true;
   }


   /**
    * Builds the rotation and zoom controls and one binding that maps them to RotationSettings,
    * storing the invert flag as the sign of the rotation speed.
    */
   public final JPanel createRotationPanel() {
      JPanel rotationPanel = new JPanel();
      rotationPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[10]),
                                               Messages.get(strings[44]), TitledBorder.LEADING, TitledBorder.TOP, null));

      rotationPanel.setLayout(new MigLayout("", strings[6], strings[14]));


      JCheckBox rInPanelCheck = new JCheckBox(Messages.get(strings[16]));

      // Checkbox action listeners fire only on user clicks, not on setSelected during loading.
      rInPanelCheck.addActionListener(e -> {
         notifyChanged();
      });

      rotationPanel.add(rInPanelCheck, strings[40]);
      components.put(Kind2.MOUSE_ROTATION_IN_PANEL_MODE, rInPanelCheck);


      JLabel label = new JLabel(Messages.get(strings[45]));
      rotationPanel.add(label, strings[46]);

      JSpinner mouseInPanelDirectionSpeedSpinner = new JSpinner();
      mouseInPanelDirectionSpeedSpinner.setToolTipText(Messages.get(strings[34],
                                                                  Integer.valueOf(MIN_SPEED), Integer.valueOf(MAX_SPEED)));
      mouseInPanelDirectionSpeedSpinner.addChangeListener(e -> {
         notifyChanged();
      });

      // Start value 5 with step 1 in 1..40. Save casts the value to Integer, so the model must
      // stay integer-valued.
      mouseInPanelDirectionSpeedSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
      rotationPanel.add(mouseInPanelDirectionSpeedSpinner, strings[36]);
      components.put(Kind2.MOUSE_ROTATION_DIRECTION_SPEED, mouseInPanelDirectionSpeedSpinner);

      // Not added to components, so applyValue can't reach it; only the binding's load and save
      // use it.
      JCheckBox rInvertCheck = new JCheckBox(Messages.get(strings[11]));

      rInvertCheck.addActionListener(e -> {
         notifyChanged();
      });

      rotationPanel.add(rInvertCheck, strings[2]);

      JCheckBox zInvertCheck = new JCheckBox(Messages.get(strings[4]));
      zInvertCheck.setEnabled(true);

      zInvertCheck.addActionListener(e -> {
         notifyChanged();
      });

      components.put(Kind2.MOUSE_ZOOM_CONTROL_INVERT, zInvertCheck);
      rotationPanel.add(zInvertCheck, strings[7]);


      JLabel labelZ = new JLabel(Messages.get(strings[38]));
      rotationPanel.add(labelZ, strings[52]);

      JSpinner mouseZoomSpeedSpinner = new JSpinner();
      mouseZoomSpeedSpinner.setEnabled(true);
      mouseZoomSpeedSpinner.setToolTipText(Messages.get(strings[32],
                                                      Integer.valueOf(MIN_SPEED), Integer.valueOf(MAX_SPEED)));
      mouseZoomSpeedSpinner.addChangeListener(e -> {
         notifyChanged();
      });
      mouseZoomSpeedSpinner.setModel(new SpinnerNumberModel(5, 1, MAX_SPEED, 1));
      components.put(Kind2.MOUSE_ZOOM_SPEED, mouseZoomSpeedSpinner);

      bindings.add(new SettingBinding(() -> {
         // load
         rInPanelCheck.setSelected(RotationSettings.getRotationMode() == RotationMode.SMOOTH);
         // The sign holds the invert flag. Example: a stored speed of -7 ticks rInvertCheck and
         // shows 7; saving reverses this and writes -7 back.
         int value = (int) RotationSettings.getRotationSpeed();
         rInvertCheck.setSelected(value < 0);
         // always positive in gui
         mouseInPanelDirectionSpeedSpinner.setValue(Math.abs(value));
         // The zoom invert flag is kept separately, so the sign of the stored zoom speed is
         // dropped here.
         mouseZoomSpeedSpinner.setValue(Math.abs(RotationSettings.getZoomSpeed()));
         zInvertCheck.setSelected(RotationSettings.isZoomInverted());
      }, () -> {
         // save
         RotationMode mode = RotationMode.MANUAL;
         if (rInPanelCheck.isSelected()) {
            mode = RotationMode.SMOOTH;
         }
         RotationSettings.setRotationMode(mode);

         // Negated only when invert is ticked. Example: spinner 12 with invert on saves -12.
         int rotSpinnerVal = ((Integer) mouseInPanelDirectionSpeedSpinner.getValue()).intValue();
         if (rInvertCheck.isSelected()) {
            rotSpinnerVal = -rotSpinnerVal;
         }
         RotationSettings.setRotationSpeed(rotSpinnerVal);

         // zoom
         int zoomSpinnerVal = ((Integer) mouseZoomSpeedSpinner.getValue()).intValue();
         // Zoom speed and inversion go both to RotationSettings and to the live model, but
         // rotation mode and speed go only to RotationSettings.
         RotationSettings.setZoomSpeed(zoomSpinnerVal);
         getModel().setZoomSpeed(zoomSpinnerVal);
         RotationSettings.setZoomInverted(zInvertCheck.isSelected());
         getModel().setZoomInverted(zInvertCheck.isSelected());
      }));

      rotationPanel.add(mouseZoomSpeedSpinner, strings[56]);
      return rotationPanel;
   }



   /**
    * Builds the 3D controls and one binding to HumanSettings. Here the sign rule for rotation
    * speed is the reverse of the rotation panel's.
    */
   public final JPanel createZoomPanel() {
      JPanel zoomPanel = new JPanel();
      zoomPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[8]),
                                           Messages.get(strings[51]), TitledBorder.LEADING, TitledBorder.TOP, null));
      zoomPanel.setLayout(new MigLayout("", strings[0], strings[5]));
      JCheckBox zInvertCheck = new JCheckBox(Messages.get(strings[25]));

      zInvertCheck.addActionListener(e -> {
         notifyChanged();
      });

      zoomPanel.add(zInvertCheck, strings[43]);
      // This entry is replaced when zZInvertCheck is put under the same kind further down.
      components.put(Kind2.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, zInvertCheck);

      JLabel labelZR = new JLabel(Messages.get(strings[9]));
      zoomPanel.add(labelZR, strings[31]);

      JSpinner mouseInPanelDirectionSpeedInZoomSpinner = new JSpinner();
      mouseInPanelDirectionSpeedInZoomSpinner.setToolTipText(Messages.get(strings[47],
                                                                        Integer.valueOf(MIN_SPEED), Integer.valueOf(MAX_SPEED)));
      mouseInPanelDirectionSpeedInZoomSpinner.addChangeListener(e -> {
         notifyChanged();
      });
      mouseInPanelDirectionSpeedInZoomSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
      zoomPanel.add(mouseInPanelDirectionSpeedInZoomSpinner, strings[12]);
      components.put(Kind2.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, mouseInPanelDirectionSpeedInZoomSpinner);

      JCheckBox zZInvertCheck = new JCheckBox(Messages.get(strings[33]));
      zZInvertCheck.setEnabled(true);

      zZInvertCheck.addActionListener(e -> {
         notifyChanged();
      });


      zoomPanel.add(zZInvertCheck, strings[3]);
      components.put(Kind2.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, zZInvertCheck);

      JLabel labelZoom = new JLabel(Messages.get(strings[35]));
      zoomPanel.add(labelZoom, strings[26]);

      JSpinner mouseZoomSpeedSpinner3D = new JSpinner();
      mouseZoomSpeedSpinner3D.setToolTipText(Messages.get(strings[39],
                                                        Integer.valueOf(MIN_SPEED), Integer.valueOf(MAX_SPEED)));
      mouseZoomSpeedSpinner3D.setEnabled(true);

      mouseZoomSpeedSpinner3D.addChangeListener(e -> {
         notifyChanged();
      });
      mouseZoomSpeedSpinner3D.setModel(new SpinnerNumberModel(5, 1, 40, 1));
      zoomPanel.add(mouseZoomSpeedSpinner3D, strings[54]);
      components.put(Kind2.MOUSE_ZOOM_SPEED_IN_3D, mouseZoomSpeedSpinner3D);

      JLabel labelHeight = new JLabel(Messages.get(strings[15]));
      zoomPanel.add(labelHeight, strings[42]);


      JSpinner speedHumanSpinner = new JSpinner();
      speedHumanSpinner.setToolTipText(Messages.get(strings[20],
                                                  Integer.valueOf(MIN_SPEED), Integer.valueOf(MAX_SPEED)));

      speedHumanSpinner.setEnabled(true);
      speedHumanSpinner.addChangeListener(e -> {
         notifyChanged();
      });
      // A double model whose start value is the current linear speed, so save reads it as a
      // Double. Its range is 0.001..40 with step 1.
      speedHumanSpinner.setModel(new SpinnerNumberModel(HumanSettings.getLinearSpeed(), 0.001, 40D, 1D));
      zoomPanel.add(speedHumanSpinner, strings[29]);
      components.put(Kind2.LINEAR_SPEED_3D, speedHumanSpinner);

      JSpinner heightSpinner = new JSpinner();
      // Height in 0.1..10.0 with step 0.2, starting from the stored human height, and saved as a
      // float.
      heightSpinner.setModel(new SpinnerNumberModel(HumanSettings.getHumanHeight(), 0.1, 10.0, 0.2));
      JLabel lblHeight = new JLabel(Messages.get(strings[49]));
      zoomPanel.add(lblHeight, strings[17]);
      zoomPanel.add(heightSpinner, strings[57]);
      heightSpinner.setToolTipText(Messages.get(strings[50]));
      heightSpinner.addChangeListener(e -> {
         notifyChanged();
      });
      components.put(Kind2.HEIGHT_HUMAN_METERS, heightSpinner);


      // Linear speed and height aren't loaded here; those spinners keep the values their models
      // got when the panel was built.
      bindings.add(new SettingBinding(() -> {// load
         int value = HumanSettings.getRotationSpeed();
         mouseInPanelDirectionSpeedInZoomSpinner.setValue(Math.abs(value));
         // Ticked for a positive stored speed. Example: 3 ticks the box and shows 3, -3 leaves it
         // clear and shows 3, and 0 leaves it clear.
         zInvertCheck.setSelected(value > 0);
         mouseZoomSpeedSpinner3D.setValue(Math.abs(HumanSettings.getZoomSpeed()));


         zZInvertCheck.setSelected(HumanSettings.isZoomInverted());
      },


                                         () -> {
                                            // save
                                            int val = (Integer) mouseInPanelDirectionSpeedInZoomSpinner.getValue();
                                            // Mirrors load: ticked saves +val, clear saves -val.
                                            // Example: spinner 4 with the box clear saves -4.
                                            if (zInvertCheck.isSelected()) {
                                               HumanSettings.setRotationSpeed(val);
                                            } else {
                                               HumanSettings.setRotationSpeed(-val);
                                            }

                                            // Zoom speed and inversion go to both HumanSettings
                                            // and the model's 3D fields.
                                            val = (Integer) mouseZoomSpeedSpinner3D.getValue();
                                            HumanSettings.setZoomSpeed(val);
                                            getModel().setZoomSpeed3d(val);

                                            HumanSettings.setZoomInverted(zZInvertCheck.isSelected());
                                            getModel().setZoomInverted3d(zZInvertCheck.isSelected());

                                            HumanSettings.setLinearSpeed((double) speedHumanSpinner.getValue());

                                            // Unboxes the Double and narrows it to float, so
                                            // height precision is limited to float.
                                            HumanSettings.setHumanHeight((float) (double) (Double) heightSpinner.getValue());
                                         }));

      return zoomPanel;
   }


   /**
    * Holds 58 text entries used as layout constraints, message keys and log formats. It is filled
    * once by the static block before any instance exists.
    */
   private static final String[] strings;
   // Decodes the class's string table.
   static {
      String[] stringsPool = new String[58];
      // sp is the next free slot, enPos the read position and fStep the length of the block being
      // read.
      int sp = 0;
      String encodedStrings = "";
      int encSize = "".length();
      int fStep = 25;
      int enPos = -1;

      decrypt: while (true) {
         // An empty encoded source ends decoding at once, with every slot set to an empty string.
         if (encodedStrings.isEmpty()) { java.util.Arrays.fill(stringsPool, ""); strings = stringsPool; break decrypt; }
         int fMark = 51;
         enPos++;
         // Each block is the fStep characters after the current position. The character after a
         // block gives the next block's length.
         String block = encodedStrings.substring(enPos, enPos + fStep);
         int fKey = -1;
         while (true) {
            char[] chars = block.toCharArray();
            int i = 0;
            // the first character is always decoded
            do {
               int mask;
               // The mask cycles through seven values by position, and the last two values are
               // equal.
               switch (i % 7) {
                  case 0:
                     mask = 50;
                     break;
                  case 1:
                     mask = 104;
                     break;
                  case 2:
                     mask = 109;
                     break;
                  case 3:
                     mask = 117;
                     break;
                  case 4:
                     mask = 42;
                     break;
                  case 5:
                     mask = 69;
                     break;
                  default:
                     mask = 69;
                     break;
               }
               // Each character is XORed with fMark combined with the position mask. fMark is 51
               // for blocks read at the outer level and 19 for blocks read in the inner loop.
               chars[i] = (char) (chars[i] ^ (fMark ^ mask));
               i++;
            } while (i < chars.length);
            String decoded = new String(chars).intern();
            // fKey is -1 for the first block and 0 for blocks read in the inner loop. It decides
            // whether running out of data ends decoding or moves on to a second source.
            if (fKey == 0) {
               stringsPool[sp++] = decoded;
               if ((enPos += fStep) < encSize) {
                  fStep = encodedStrings.charAt(enPos);
               } else {
                  strings = stringsPool;
                  break decrypt;
               }
            } else {
               stringsPool[sp++] = decoded;
               if ((enPos += fStep) < encSize) {
                  fStep = encodedStrings.charAt(enPos);
                  continue decrypt;
               }
               // After the first source is used up, decoding switches to a second source with
               // start length 28, read by the inner loop.
               encodedStrings = "";
               encSize = "".length();
               fStep = 28;
               enPos = -1;
            }
            // Set for the blocks that follow, which are read directly in this loop rather than
            // through the outer label.
            fMark = 19;
            enPos++;
            block = encodedStrings.substring(enPos, enPos + fStep);
            fKey = 0;
         }
      }
   }

}
