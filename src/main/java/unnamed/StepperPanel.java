/*
 * A Swing panel that moves the selected scene item along one axis of the view's local frame. The
 * step comes from a unit-aware input, and its direction from the increase or decrease button
 * pressed. The constructor builds nested MigLayout panels holding a shared lock toggle, three
 * mutually exclusive axis toggles, the two step buttons, the input made by initModel, and a value
 * label. Axis toggles set the mode string and refresh the label, while the step buttons call
 * applyStep, which passes several guards before handing a scaled axis vector to the view toggler.
 * Observers on the locale's length and angle unit keys rebuild the input or rewrite its text
 * fields when units change.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

import geometry.Vector3;

public class StepperPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel buttonPanel;
	/**
	 * Re-entrancy guard for notifyStepListeners: while listeners run it is true, so a notification
	 * raised from inside a listener is ignored.
	 */
	private boolean updating = false;
	public static final String MODE_DEFAULT;
	public static final String MODE_SECOND;
	public static final String MODE_THIRD;
	public static final int TRANSLATE_MODE = 1;
	public static final int ROTATE_MODE = 2;
	/**
	 * Holds one of the three MODE constants; applyStep matches it to pick the axis and updateLabel
	 * shows it.
	 */
	private String mode = MODE_DEFAULT;
	private int step = 1;
	private Application document = null;
	private final EventListenerList listenerList = new EventListenerList();
	/**
	 * Replaced on every initModel call, so read it fresh rather than keeping its component or
	 * converter.
	 */
	public UnitModel unitModel;
	private JButton increaseButton;
	private JButton decreaseButton;
	private int margin = 1;
	private double factor = 1.0;
	private JPanel modePanel;
	private JToggleButton defaultModeButton;
	private JToggleButton secondModeButton;
	private JToggleButton thirdModeButton;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private JPanel labelPanel;
	private JLabel valueLabel;
	private final PopupHandler unitType;
	private OptionsCallback unitFormat = AppSession.getInstance();
	private JToggleButton lockToggle;
	/**
	 * Static, so it is shared by every panel; the hierarchy listener copies it back into each lock
	 * toggle when that panel becomes visible.
	 */
	public static boolean locked;
	/**
	 * Created once in the static initializer and attached to the lock toggle of every panel.
	 */
	private static Action toggleAction;

	public void addStepListener(StepListener l) {
		listenerList.add(StepListener.class, l);
	}

	public void removeStepListener(StepListener l) {
		listenerList.remove(StepListener.class, l);
	}

	public StepListener[] getStepListeners() {
		return listenerList.getListeners(StepListener.class);
	}

	public OptionsCallback getUnitFormat() {
		return unitFormat;
	}

	public void setUnitFormat(OptionsCallback unitFormat) {
		this.unitFormat = unitFormat;
	}

	/**
	 * Converts the current measure to the base unit for this panel's handler. Translate
	 * (ordinal-map value 1) is expressed in metres and rotate (2) in radians. Any other handler
	 * leaves the converter as it is. A null converter gives null, which makes applyStep do
	 * nothing.
	 */
	public Double getValue() {
		String[] table = getStringTable();
		UnitConverter unitc = unitModel.getUnitConverter();
		String[] tableRef = table;
		switch (getOrdinalMap()[unitType.ordinal()]) {
		case 1:
			unitc = unitc.toLength(Unit.METRE);
			break;
		case 2:
			unitc = unitc.toAngle(AngleUnit.RADIAN);
			if (tableRef != null)
				unitc = unitc.toLength(Unit.METRE);
			break;
		}
		return unitc != null ? unitc.doubleValue() : null;
	}

	public double getFactor() {
		return factor;
	}

	/**
	 * Any exception during construction is logged at debug level and swallowed, so the panel keeps
	 * whatever parts were added before the failure.
	 */
	public StepperPanel(Application app, String helpAlias, int horizontalMargin, int step, final PopupHandler unitType) {
		this.setBorder(null);
		this.unitType = unitType;
		this.document = app;
		try {
			this.buttonPanel = new JPanel();
			this.setLayout(new MigLayout(LABELS[30], LABELS[0], LABELS[8]));
			this.setPreferredSize(new Dimension(159, 86));
			this.buttonPanel.setLayout(new MigLayout(LABELS[51], LABELS[47], LABELS[1]));
			this.add(this.buttonPanel, LABELS[41]);
			decreaseButton = new JButton("");
			decreaseButton.setIcon(IconLoader.load(LABELS[48], LABELS[54], 16));
			decreaseButton.setMargin(new java.awt.Insets(0, margin, 0, margin));
			decreaseButton.addActionListener(e -> {
				StepperPanel.this.applyStep(-1);
			});
			modePanel = new JPanel();
			this.buttonPanel.add(this.modePanel, LABELS[9]);
			modePanel.setLayout(new MigLayout(LABELS[51], LABELS[38], LABELS[24]));
			String c = LABELS[36];
			this.lockToggle = new JToggleButton("");
			this.lockToggle.setToolTipText(new Messages(LABELS[52]).toString());
			this.lockToggle.setSelected(false);
			this.lockToggle.setOpaque(true);
			this.lockToggle.setMargin(new java.awt.Insets(0, 0, 0, 0));
			this.lockToggle.setContentAreaFilled(true);
			this.lockToggle.setBorderPainted(true);
			this.lockToggle.setIcon(IconLoader.load(c, LABELS[6], 24));
			this.lockToggle.setSelectedIcon(IconLoader.load(c, LABELS[16], 24));
			this.modePanel.add(this.lockToggle, LABELS[26]);
			// The shared action is attached before the toggle is set from the static flag, so each
			// new panel starts in step with the others.
			lockToggle.addActionListener(toggleAction);
			this.lockToggle.setSelected(locked);
			this.defaultModeButton = new JToggleButton("");
			// The default toggle starts selected and mode is set to match, so the label and the
			// toggle group agree from the start; modeGroup keeps the three toggles exclusive.
			this.defaultModeButton.setSelected(true);
			mode = MODE_DEFAULT;
			this.modeGroup.add(defaultModeButton);
			this.defaultModeButton.setIcon(IconLoader.load(c, LABELS[17], 24));
			this.defaultModeButton.setSelectedIcon(IconLoader.load(c, LABELS[19], 24));
			this.defaultModeButton.setToolTipText(LABELS[29]);
			this.defaultModeButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
			this.defaultModeButton.setBorderPainted(false);
			this.defaultModeButton.setOpaque(true);
			this.defaultModeButton.setContentAreaFilled(false);
			this.defaultModeButton.addActionListener(e -> {
				this.mode = MODE_DEFAULT;
				this.updateLabel();
			});
			this.modePanel.add(this.defaultModeButton, LABELS[23]);
			secondModeButton = new JToggleButton("");
			this.modeGroup.add(secondModeButton);
			this.secondModeButton.setIcon(IconLoader.load(c, LABELS[39], 24));
			this.secondModeButton.setSelectedIcon(IconLoader.load(c, LABELS[11], 24));
			this.secondModeButton.setToolTipText(LABELS[10]);
			this.secondModeButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
			this.secondModeButton.setBorderPainted(false);
			this.secondModeButton.setFocusPainted(true);
			this.secondModeButton.setOpaque(true);
			this.secondModeButton.setContentAreaFilled(false);
			this.secondModeButton.addActionListener(e -> {
				this.mode = MODE_SECOND;
				this.updateLabel();
			});
			this.modePanel.add(this.secondModeButton, LABELS[43]);
			thirdModeButton = new JToggleButton("");
			this.modeGroup.add(thirdModeButton);
			this.thirdModeButton.setIcon(IconLoader.load(c, LABELS[4], 24));
			this.thirdModeButton.setSelectedIcon(IconLoader.load(c, LABELS[2], 24));
			this.thirdModeButton.setToolTipText(LABELS[32]);
			this.thirdModeButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
			this.thirdModeButton.setBorderPainted(false);
			this.thirdModeButton.setFocusPainted(true);
			this.thirdModeButton.setOpaque(true);
			this.thirdModeButton.setContentAreaFilled(false);
			this.thirdModeButton.addActionListener(e -> {
				this.mode = MODE_THIRD;
				this.updateLabel();
			});
			this.modePanel.add(thirdModeButton, LABELS[33]);
			this.buttonPanel.add(decreaseButton, LABELS[13]);
			AppContext2.getSelectedNode();
			// Must run before updateLabel below, which reads unitModel's converter; it also adds
			// the input component to buttonPanel.
			this.initModel(1.0f);
			increaseButton = new JButton("");
			increaseButton.addActionListener(e -> {
				StepperPanel.this.applyStep(1);
			});
			increaseButton.setMargin(new java.awt.Insets(0, margin, 0, margin));
			increaseButton.setIcon(IconLoader.load(LABELS[27], LABELS[21], 16));
			this.buttonPanel.add(increaseButton, LABELS[12]);
			this.labelPanel = new JPanel();
			buttonPanel.add(labelPanel, LABELS[49]);
			labelPanel.setLayout(new MigLayout(LABELS[51], LABELS[31], LABELS[44]));
			this.valueLabel = new JLabel("");
			labelPanel.add(valueLabel, LABELS[40]);
			// A change to either length or angle units rebuilds the input through onUnitChanged.
			Locales.addObserver((Observer) this::onUnitChanged, UnitKind.LENGTH.key());
			Locales.addObserver((Observer) this::onUnitChanged, UnitKind.ANGLE.key());
			this.updateLabel();
			this.addHierarchyListener(e -> {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && this.isShowing()) {
					StepperPanel.this.lockToggle.setSelected(locked);
				}
			});
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	/**
	 * Writes the current measure's text into each JTextField child of the input component and
	 * leaves other children alone.
	 */
	public void refreshTextFields(Observable source, Object arg) {
		String[] table = getStringTable();
		Component[] components = unitModel.getComponent().getComponents();
		int i = 0;
		// with a string table set, the first component is read before the bound check
		if (table == null && components.length == 0)
			return;
		do {
			Component comp = components[i];
			if (comp instanceof JTextField)
				((JTextField) comp).setText(unitModel.getUnitConverter().getMeasure().asText());
			i++;
		} while (i < components.length);
	}

	/**
	 * Removes the old input component and builds a new one that starts from the old measure,
	 * narrowed to float, then refreshes the label.
	 */
	public void onUnitChanged(Observable source, Object arg) {
		buttonPanel.remove(unitModel.getPreviousComponent());
		initModel(unitModel.getUnitConverter().getMeasure().floatValue());
		updateLabel();
	}

	/**
	 * Picks a length model for TRANSLATE or an angle model for ROTATE, each with its default unit.
	 * It registers a text refresh observer for that unit kind, then forwards the component's
	 * change events and adds it to buttonPanel. The component must implement ChangeSource for the
	 * cast to succeed.
	 */
	private void initModel(float value) {
		String[] table = getStringTable();
		// The labelled block lets the translate branch skip the rotate check when no string table
		// is set.
		l1: {
			if (this.unitType == PopupHandler.TRANSLATE) {
				unitModel = Borders.create(CheckType.LENGTH, Unit.defaultUnit(), value, LABELS[50], null);
				Locales.addObserver((Observer) this::refreshTextFields, UnitKind.LENGTH.key());
				if (table == null)
					break l1;
			}
			if (this.unitType == PopupHandler.ROTATE) {
				unitModel = Borders.create(CheckType.ANGLE, AngleUnit.defaultUnit(), value, LABELS[42], null);
				Locales.addObserver((Observer) this::refreshTextFields, UnitKind.ANGLE.key());
			}
		}
		((ChangeSource) unitModel.getComponent()).addChangeListener(new StateChangeForwarder(this));
		this.buttonPanel.add(unitModel.getComponent(), LABELS[34]);
	}

	/**
	 * The title comes from the global transform mode through the ordinal map: value 1 and value 2
	 * each pick a label, and anything else gives an empty title. The label text combines the
	 * measure's text with the mode string after one label substring is removed. The tooltip
	 * combines the title with the unit's enum name, so the unit must be an enum.
	 */
	public void updateLabel() {
		String[] table = getStringTable();
		Preferences context = Preferences.getInstance();
		String[] tableRef = table;
		String title;
		PopupHandler mode1 = context.transformMode;
		switch (getOrdinalMap()[mode1.ordinal()]) {
		case 1:
			title = LABELS[18];
			break;
		case 2:
			title = LABELS[25];
			break;
		default:
			title = "";
		}
		UnitConverter unitConverter = unitModel.getUnitConverter();
		String fmt = LABELS[22] + Localizer.translate(LABELS[45]) + LABELS[53];

		String s = String.format(fmt, unitConverter.getMeasure().asText(), mode.replace(LABELS[35], ""));
		valueLabel.setText(s);
		this.setToolTipText(new Messages(title, ((Enum<?>) unitConverter.getUnit()).name()).toString());
		if (tableRef != null)
			MarkerState.clear(new MarkerState[4]);
	}

	/**
	 * Returns the text field of a standard spinner editor, or prints the editor's class to
	 * standard error and returns null for any other editor.
	 */
	public JFormattedTextField getSpinnerTextField(JSpinner spinner) {
		JComponent editor = spinner.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			return ((JSpinner.DefaultEditor) editor).getTextField();
		} else {
			System.err.println(LABELS[3] + spinner.getEditor().getClass() + LABELS[7]);
			return null;
		}
	}

	/**
	 * Each guard returns silently. A step needs a view toggler, a scene snapshot, a selected item,
	 * a transform mode other than DEFAULT, an axis matching mode, the item's acceptance of the
	 * mode, and a non-null value. The argument only sets the sign: a value of 0.5 with i = -1
	 * gives -0.5 along the axis.
	 */
	public void applyStep(int i) {
		ViewToggler toggler = document.getViewToggler();
		if (toggler == null) {
			return;
		}
		final SceneSnapshot sceneSnapshot = SceneSnapshot.current();
		if (sceneSnapshot == null) {
			return;
		}
		Preferences context = Preferences.getInstance();
		SceneItem selectedItem = AppContext2.getSelectedNode();
		if (selectedItem == null) {
			return;
		}
		Log.logger.debug(LABELS[14] + selectedItem.getName());
		Log.logger.debug(LABELS[5] + (AppContext2.getSelectedNode() != null ? AppContext2.getSelectedNode().getName() : ""));
		PopupHandler mode = context.transformMode;
		if (mode == PopupHandler.DEFAULT)
			return;
		LocalFrame f = toggler.getFrame();
		Vector3 axis = null;
		String current;
		// Switches on the hash first, then equals confirms the match; a hash hit with a different
		// string leaves the method.
		switch ((current = this.mode).hashCode()) {
		case 1944420249:
			if (current.equals(LABELS[20])) {
				axis = new Vector3(f.getXAxis());
				axis.negate();
			} else
				return;
			break;
		case 1944420250:
			if (current.equals(LABELS[28]))
				axis = new Vector3(f.getYAxis());
			else
				return;
			break;
		case 1944420251:
			if (current.equals(LABELS[37]))
				axis = new Vector3(f.getZAxis());
		}
		if (axis == null)
			return;
		if (!selectedItem.accepts(mode, null))
			return;
		Double value = getValue();
		if (value == null)
			return;
		// The toggler receives the mode before the vector, and only then is the change applied to
		// the scene.
		toggler.setMode(selectedItem, mode, context);
		toggler.setVector(selectedItem, axis, value * i, sceneSnapshot);
		ViewToggler.apply(selectedItem, sceneSnapshot.getScene(), true);
	}

	/**
	 * One holder is created lazily and shared by all listeners. An exception from any listener is
	 * logged and stops the loop. The flag is cleared afterwards either way.
	 */
	private void notifyStepListeners() {
		try {
			if (!updating) {
				updating = true;
				TripleHolder holder = null;
				for (StepListener l : getStepListeners()) {
					if (holder == null)
						holder = new TripleHolder(this);
					l.onStep(holder);
				}
				updating = false;
			}
		} catch (Exception e) {
			Log.logger.error(LABELS[56] + e.getMessage());
		}
		updating = false;
	}

	/**
	 * Lazily builds the table mapping PopupHandler ordinals to case numbers: TRANSLATE 1, ROTATE
	 * 2, DEFAULT 3, any other constant 0. Two threads racing here may each build a table, but both
	 * tables have the same contents.
	 */
	static int[] getOrdinalMap() {
		try {
			int[] vals = ordinalMap;
			if (vals == null)
				vals = new int[PopupHandler.values().length];
			else
				return vals;
			try {
				vals[PopupHandler.DEFAULT.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				vals[PopupHandler.ROTATE.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				vals[PopupHandler.TRANSLATE.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			return ordinalMap = vals;
		} catch (NoSuchFieldError e) {
			throw asError(e);
		}
	}

	/**
	 * Returns the error unchanged so the caller can throw it.
	 */
	private static NoSuchFieldError asError(NoSuchFieldError e) {
		return e;
	}

	/**
	 * A non-null table changes branches in getValue, initModel, refreshTextFields and updateLabel;
	 * the static initializer starts it at null.
	 */
	public static void setStringTable(String[] table) {
		stringTable = table;
	}

	public static String[] getStringTable() {
		return stringTable;
	}

	private static String[] stringTable;
	private static volatile int[] ordinalMap;
	private static final String[] LABELS;
	static {
		String[] table = new String[57];
		int count = 0;
		StepperPanel.setStringTable((String[]) null);
		// the labels are decoded from two inputs, the second one with another key
		String input = "";
		int length = input.length();
		int sliceLen = 13;
		int idx = -1;
		int key = 77;
		boolean secondInput = false;
		while (true) {
			// When the current input is empty, every slot is set to an empty string and the loop
			// ends.
			if (input.isEmpty()) { java.util.Arrays.fill(table, ""); break; }
			// idx starts at -1, so the first slice begins at 0. Later, this increment steps past
			// the length character read at the end of the previous slice.
			idx++;
			String slice = input.substring(idx, idx + sliceLen);
			char[] chars = slice.toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask cycles with position modulo 7 and is combined with the input's key, so
				// each character in a group of seven uses a different value.
				switch (pos % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 90;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 43;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			table[count++] = new String(chars).intern();
			// The character just after a slice gives the next slice's length; at the end of the
			// first input, the loop switches once to the second input, with key 85 and an initial
			// length of 6.
			if ((idx += sliceLen) < length) {
				sliceLen = input.charAt(idx);
				continue;
			}
			if (secondInput)
				break;
			input = "";
			length = input.length();
			sliceLen = 6;
			idx = -1;
			key = 85;
			secondInput = true;
		}
		LABELS = table;
		MODE_THIRD = StepperPanel.LABELS[15];
		MODE_DEFAULT = StepperPanel.LABELS[55];
		MODE_SECOND = StepperPanel.LABELS[46];
		StepperPanel.locked = false;
		toggleAction = new ToggleAction(null);
	}
}
