/*
 * Builds a Swing dialog that collects a position, an offset, a point, a scale and a pair of
 * coordinate systems and units, turns them into a Matrix4 through Coordinates.buildTransform, and
 * applies it to a Category model. The DialogMode given at construction sets modality and which
 * controls can be edited: FREE gives a modeless utility window with apply and reset buttons, while
 * IMPORT and EXPORT lock parts of the point, scale and system controls. Two model states are kept:
 * currentSnapshot is the state transforms are applied against, and savedSnapshot is the state a
 * reset returns to. Panel builders must run in constructor order, because updateVisibility reads
 * the offset and scale controls and setButtonsEnabled needs the buttons. Layout constraints and
 * message keys come from the gs table filled by the static initializer.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Point3;
import geometry.Tuple3;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class PositionDialog extends JDialog implements KeyHandler
{

	private static final long serialVersionUID = -2448291289378697311L;
	/**
	 * Set at the end of the static initializer to entry 69 of the table, the same entry the scale
	 * label text uses for range mode.
	 */
	private final static String blankText;

	/**
	 * Position editor; editable only in FREE mode, and its value is the origin passed to
	 * buildSnapshot.
	 */
	private PositionField positionPicker;

	/*
	 * Offset controls
	 */
	private JRadioButton relativeButton;
	private JTextField offsetXField;
	private JTextField offsetYField;
	private JTextField offsetZField;
	private JLabel offsetXLabel;
	private JLabel offsetYLabel;
	private JLabel offsetZLabel;

	/*
	 * Point controls
	 */
	private JTextField pointXField;
	private JTextField pointYField;
	private JTextField pointZField;

	/*
	 * Scale controls
	 */
	private JRadioButton exactButton;
	private JRadioButton rangeButton;
	private JRadioButton unitButton;
	private JTextField scaleField;
	private JTextField scaleYField;
	private JTextField scaleZField;
	private JLabel scaleLabel;
	private JLabel scaleYLabel;
	private JLabel scaleZLabel;

	private JComboBox<CoordinateSystem> sourceSystemCombo;
	private JComboBox<CoordinateSystem> targetSystemCombo;
	private JComboBox<Unit> sourceUnitCombo;
	private JComboBox<Unit> targetUnitCombo;

	/**
	 * Starts at 2, the value of JOptionPane.CANCEL_OPTION, and stays there until apply,
	 * commitSnapshot or the OK button set OK_OPTION.
	 */
	private int status = 2;

	private JLabel sourceUnitLabel;

	private JLabel targetUnitLabel;

	private Category model;

	/**
	 * Model state that the next transform is applied against; apply refreshes it from the model
	 * after each transform.
	 */
	private PropertyMap currentSnapshot;

	/**
	 * State that onSaveCopy restores; only commitSnapshot moves it forward.
	 */
	private PropertyMap savedSnapshot;

	/**
	 * Supplies the selected coordinate system, position conversion in loadPosition, and is passed
	 * to buildTransform and ActiveItem.convert.
	 */
	private Account projection;

	private DialogMode mode;

	/**
	 * Escape runs onOk, which restores savedSnapshot and disposes, so pressing Escape discards
	 * changes that were applied but never committed.
	 */
	ActionListener escapeListener = e -> {
		onOk();
		};
	private JButton resetButton;
	private JButton okButton;

	public PositionDialog(Window owner, Category category, Account account, DialogMode mode)
	{
		// FREE mode is modeless so the user can keep working while applying changes; every other
		// mode blocks the application until the dialog closes.
		super(owner, mode == DialogMode.FREE ? ModalityType.MODELESS : ModalityType.APPLICATION_MODAL);
		int flag = DialogMode.getCounter();

		this.mode = mode;
		if (this.mode == DialogMode.FREE)
		{
			this.setType(Type.UTILITY);
		}

		this.projection = account;

		// With a null category both snapshots and model stay null, and apply and onSaveCopy then
		// skip the transform.
		if (category != null)
		{
			this.model = category;
			this.currentSnapshot = this.model.getState();
			this.savedSnapshot = this.model.getState();
		}

		// WHEN_IN_FOCUSED_WINDOW makes Escape fire from any focused child, not only the root pane.
		KeyStroke escapeKS = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.rootPane
			.registerKeyboardAction(this.escapeListener, escapeKS, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// No name prefix is added to the title when there is no model or it has no name.
		String modelName = this.model != null && this.model.getName() != null
			? this.model.getName() + gs(74) : "";

		this.setTitle(modelName + Messages.getString(gs(52)));
		this.setResizable(false);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.addWindowListener(new DialogWindowListener(this));

		JPanel rootPanel = new JPanel();
		this.getContentPane().setLayout(new BorderLayout());
		rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(rootPanel, gs(91));
		rootPanel.setLayout(new MigLayout("", gs(23), gs(41)));

		// Order matters: createOffsetPanel must run before createScalePanel, because in non-FREE
		// modes the scale panel calls updateVisibility, which reads relativeButton.
		rootPanel.add(this.createPositionPanel(), gs(89));
		rootPanel.add(this.createOffsetPanel(), gs(80));
		rootPanel.add(this.createPointPanel(), gs(4));
		rootPanel.add(this.createScalePanel(), gs(81));
		rootPanel.add(this.createSourcePanel(), gs(44));

		JPanel buttonPane = this.createButtonPanel();
		this.getContentPane().add(buttonPane, gs(22));

		// Called once all controls exist, so labels and scale fields match the default radio
		// selections before pack sizes the window.
		this.updateVisibility();
		this.pack();
		if (flag == 0)
		{
			MarkerState.setAll(new MarkerState[3]);
		}
	}

	/**
	 * Create the coordinate system panel.
	 * 
	 * @return the coordinate system panel
	 */
	private JPanel createSourcePanel()
	{
		JPanel panel = new JPanel();
		int flag = DialogMode.getFlag();
		JLabel titleLabel = new JLabel(gs(0));
		titleLabel.setOpaque(true);
		panel.setBorder(new LabeledBorder(titleLabel, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", gs(15), gs(71)));

		panel.add(new JLabel(Messages.getString(gs(39))), gs(34));

		// EXPORT locks the source side and IMPORT locks the target side; FREE leaves both
		// editable.
		boolean exportMode = this.mode == DialogMode.EXPORT;
		boolean importMode = this.mode == DialogMode.IMPORT;

		this.sourceSystemCombo = ImportDialog.createEmptyFormatCombo();
		this.sourceSystemCombo.setEnabled(!exportMode);
		panel.add(this.sourceSystemCombo, gs(65));

		panel.add(new JLabel(Messages.getString(gs(37))), gs(83));

		this.targetSystemCombo = ImportDialog.createEmptyFormatCombo();
		this.targetSystemCombo.setEnabled(!importMode);
		panel.add(this.targetSystemCombo, gs(29));

		// When the projection has a selected system, both combos start on it; with no selection,
		// control falls through and both combos end disabled.
		CoordinateSystem coordinateSystem = this.projection.getSelected();
		if (coordinateSystem != null)
		{
			this.setSourceSystem(coordinateSystem);
			this.setTargetSystem(coordinateSystem);
			if (flag == 0)
			{
				return panel;
			}
		}

		this.sourceSystemCombo.setEnabled(false);
		this.targetSystemCombo.setEnabled(false);
		return panel;
	}

	private JPanel createButtonPanel()
	{
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new MigLayout("", gs(88), gs(47)));
		// Despite its name, this button runs onOk, which restores savedSnapshot and closes, the
		// same as Escape.
		JButton cancelButton = new JButton(
			Messages.getString(this.mode == DialogMode.FREE ? gs(50) : gs(79)));

		if (this.mode != DialogMode.FREE)
		{
			cancelButton.setIcon(IconLoader.getIcon(gs(16), gs(12), 16));
		}
		cancelButton.addActionListener(e -> onOk());

		buttonPane.add(cancelButton, gs(2));

		// Reset restores savedSnapshot through onSaveCopy; it is shown only in FREE mode.
		this.resetButton = new JButton(Messages.getString(gs(49)));
		this.resetButton.setIcon(IconLoader.getIcon(gs(45), gs(76), 16));
		this.resetButton.addActionListener(e -> onSaveCopy());
		this.resetButton.setVisible(this.mode == DialogMode.FREE);
		buttonPane.add(this.resetButton, gs(33));

		// Apply keeps the dialog open and enables reset and OK; it is shown only in FREE mode.
		JButton applyButton = new JButton(Messages.getString(gs(77)));
		applyButton.setIcon(IconLoader.getIcon(gs(45), gs(11), 24));
		applyButton.addActionListener(e -> onApply());
		buttonPane.add(applyButton, gs(27));
		applyButton.setVisible(this.mode == DialogMode.FREE);

		this.okButton = new JButton(
			Messages.getString(this.mode == DialogMode.FREE ? gs(8) : gs(13)));
		this.okButton.setIcon(IconLoader.getIcon(gs(45), gs(42), 16));
		// The OK action sets OK_OPTION first, so getStatus reports OK even when the transform
		// below throws; the exception is printed and the dialog is disposed anyway.
		this.okButton.addActionListener(e ->
		{
			try
			{
				PositionDialog.this.status = JOptionPane.OK_OPTION;
				// Only FREE mode with a model applies a further transform here, taking its matrix
				// from MatrixMath.getMatrix rather than from the form fields.
				if (PositionDialog.this.mode == DialogMode.FREE && PositionDialog.this.model != null)
				{
					PositionDialog.this.model.applyTransform(MatrixMath.getMatrix(),
						PositionDialog.this.currentSnapshot, false, true, false);
				}
			}
			catch (Exception e1)
			{
				System.err.println(e1.getMessage());
			}

			dispose();
		});

		buttonPane.add(this.okButton, gs(36));
		// Making OK the default button lets Enter trigger it from any field.
		this.getRootPane().setDefaultButton(this.okButton);

		// Both buttons need to exist before this call. In FREE mode reset and OK start disabled
		// until something is applied; in other modes only reset is disabled and OK stays enabled.
		this.setButtonsEnabled(false);
		return buttonPane;
	}

	private JPanel createPositionPanel()
	{
		JPanel panel = new JPanel();
		String labelText = gs(78);
		JLabel titleLabel = new JLabel(Messages.getString(labelText));
		titleLabel.setOpaque(true);
		panel.setToolTipText(Messages.getString(labelText + gs(70)));
		panel.setLayout(new MigLayout(gs(3), gs(7), gs(14)));
		// Outside FREE mode the picker is read-only, because loadPosition then shows a fixed
		// default point.
		ButtonState buttonState = this.mode == DialogMode.FREE
			? ButtonState.ENABLED
			: ButtonState.READ_ONLY;
		this.positionPicker = new PositionField(new Messages(labelText), true, CheckType.POSITION3,
			buttonState, null);
		// Must run after positionPicker is assigned, since loadPosition writes into it.
		this.loadPosition();
		panel.add(this.positionPicker, gs(75));

		return panel;
	}

	private void loadPosition()
	{
		int flag = DialogMode.getFlag();
		// Non-FREE modes show a freshly constructed Point3; the model centre is loaded only when
		// control gets past this branch.
		if (this.mode != DialogMode.FREE)
		{
			this.positionPicker.setValue((Tuple3) new Point3());
			if (flag == 0)
			{
				return;
			}
		}

		// Without a model a fresh Vector3 stands in for the bounding-box centre; the centre is
		// converted from the application's current system through the projection before display.
		Vector3 center = this.model == null ? new Vector3() : this.model.getBoundingBox().getCenter();
		Point3 position = this.projection.convertPosition(center.x, center.y, center.z,
			AppContext2.getInstance().getCurrent());
		this.positionPicker.setValue((Tuple3) position);
	}

	private JPanel createOffsetPanel()
	{
		JPanel panel = new JPanel();
		JLabel titleLabel = new JLabel(Messages.getString(gs(25)));

		titleLabel.setOpaque(true);
		panel.setBorder(new LabeledBorder(titleLabel, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", gs(43), gs(26)));

		JRadioButton absoluteButton = new JRadioButton(Messages.getString(gs(90)));
		absoluteButton.addActionListener(e -> this.updateVisibility());

		ButtonGroup offsetGroup = new ButtonGroup();
		offsetGroup.add(absoluteButton);
		absoluteButton.setSelected(true);
		panel.add(absoluteButton, gs(1));

		this.relativeButton = new JRadioButton(Messages.getString(gs(30)));
		this.relativeButton.addActionListener(e -> this.updateVisibility());
		// Relative offsets are offered only in FREE mode, so other modes always use the absolute
		// option.
		this.relativeButton.setEnabled(this.mode == DialogMode.FREE);
		offsetGroup.add(this.relativeButton);
		this.relativeButton.setSelected(false);
		panel.add(this.relativeButton, gs(72));

		this.offsetXLabel = new JLabel("");
		panel.add(this.offsetXLabel, gs(21));

		this.offsetXField = new JTextField("");
		panel.add(this.offsetXField, gs(31));

		this.offsetYLabel = new JLabel("");
		panel.add(this.offsetYLabel, gs(32));

		this.offsetYField = new JTextField("");
		panel.add(this.offsetYField, gs(51));

		this.offsetZLabel = new JLabel("");
		panel.add(this.offsetZLabel, gs(58));

		this.offsetZField = new JTextField("");
		panel.add(this.offsetZField, gs(35));

		return panel;

	}

	private JPanel createPointPanel()
	{
		JPanel panel = new JPanel();
		JLabel titleLabel = new JLabel(Messages.getString(gs(10)));
		titleLabel.setOpaque(true);
		panel.setBorder(new LabeledBorder(titleLabel, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", gs(18), gs(55)));

		JLabel xLabel = new JLabel(Messages.getString(gs(6)));
		xLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(xLabel, gs(61));

		JLabel yLabel = new JLabel(gs(54));
		yLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(yLabel, gs(86));

		JLabel zLabel = new JLabel("");
		panel.add(zLabel, gs(19));

		this.pointXField = new JTextField();
		this.pointXField.setText("");
		panel.add(this.pointXField, gs(38));

		JLabel yUnitLabel = new JLabel("");
		panel.add(yUnitLabel, gs(28));

		this.pointYField = new JTextField();
		this.pointYField.setText("");
		panel.add(this.pointYField, gs(24));

		JLabel zUnitLabel = new JLabel("");
		panel.add(zUnitLabel, gs(57));

		this.pointZField = new JTextField();
		this.pointZField.setText("");
		panel.add(this.pointZField, gs(66));

		// In EXPORT mode the whole point panel and its title are greyed out.
		if (this.mode == DialogMode.EXPORT)
		{
			titleLabel.setEnabled(false);
			Borders.setEnabled(panel, false);
		}

		return panel;
	}

	private JPanel createScalePanel()
	{
		JPanel panel = new JPanel();
		JLabel titleLabel = new JLabel(Messages.getString(gs(87)));
		titleLabel.setOpaque(true);
		panel.setBorder(new LabeledBorder(titleLabel, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", gs(59), gs(55)));

		ButtonGroup scaleGroup = new ButtonGroup();
		this.exactButton = new JRadioButton(Messages.getString(gs(84)));
		this.exactButton.addActionListener(e -> this.updateVisibility());
		this.exactButton.setSelected(true);
		panel.add(this.exactButton, gs(62));
		scaleGroup.add(this.exactButton);
		this.rangeButton = new JRadioButton(Messages.getString(gs(67)));
		this.rangeButton.addActionListener(e -> this.updateVisibility());
		panel.add(this.rangeButton, gs(63));
		scaleGroup.add(this.rangeButton);
		this.unitButton = new JRadioButton(Messages.getString(gs(53)));
		this.unitButton.addActionListener(e -> this.updateVisibility());
		panel.add(this.unitButton, gs(63));
		scaleGroup.add(this.unitButton);

		this.scaleLabel = new JLabel(Messages.getString(gs(69), ""));
		panel.add(this.scaleLabel, gs(21));

		this.scaleField = new JTextField(gs(9));
		panel.add(this.scaleField, gs(56));

		this.scaleYLabel = new JLabel(Messages.getString(gs(69), ""));
		panel.add(this.scaleYLabel, gs(82));

		this.scaleYField = new JTextField(gs(68));
		panel.add(this.scaleYField, gs(85));

		this.scaleZLabel = new JLabel(Messages.getString(gs(69), ""));
		panel.add(this.scaleZLabel, gs(73));

		this.scaleZField = new JTextField(gs(68));
		panel.add(this.scaleZField, gs(46));

		this.sourceUnitLabel = new JLabel(Messages.getString(gs(60)));
		panel.add(this.sourceUnitLabel, gs(64));

		this.sourceUnitCombo = new JComboBox<Unit>();
		// Both unit combos list every Unit value and start on METRE; listeners are added after the
		// initial selection, so setting it does not run updateScale.
		this.sourceUnitCombo.setModel(new DefaultComboBoxModel<Unit>(Unit.values()));
		this.sourceUnitCombo.setSelectedItem(Unit.METRE);
		this.sourceUnitCombo.addActionListener(e -> this.updateScale());
		panel.add(this.sourceUnitCombo, gs(5));

		this.targetUnitLabel = new JLabel(Messages.getString(gs(20)));
		panel.add(this.targetUnitLabel, gs(40));

		this.targetUnitCombo = new JComboBox<Unit>();
		this.targetUnitCombo.setModel(new DefaultComboBoxModel<Unit>(Unit.values()));
		this.targetUnitCombo.setSelectedItem(Unit.METRE);
		this.targetUnitCombo.addActionListener(e -> this.updateScale());
		// Mirrors createSourcePanel: EXPORT locks the source unit and IMPORT locks the target
		// unit.
		this.sourceUnitLabel.setEnabled(this.mode != DialogMode.EXPORT);
		this.sourceUnitCombo.setEnabled(this.mode != DialogMode.EXPORT);
		this.targetUnitLabel.setEnabled(this.mode != DialogMode.IMPORT);
		this.targetUnitCombo.setEnabled(this.mode != DialogMode.IMPORT);
		panel.add(this.targetUnitCombo, gs(48));

		// Non-FREE modes force the unit option and disable the other two, so the scale always
		// comes from the unit pair.
		if (this.mode != DialogMode.FREE)
		{
			this.exactButton.setEnabled(false);
			this.rangeButton.setEnabled(false);
			this.unitButton.setSelected(true);
			this.updateVisibility();
		}

		return panel;
	}

	private void updateScale()
	{
		Unit sourceUnit = (Unit) this.sourceUnitCombo.getSelectedItem();

		Unit targetUnit = (Unit) this.targetUnitCombo.getSelectedItem();

		// Converts one source unit into the target unit and writes the resulting size into
		// scaleField as the uniform scale, in Double.toString form.
		UnitConverter<Unit> sourceConverter = new UnitConverter<Unit>(sourceUnit, 1.0);
		UnitConverter<Unit> targetConverter = sourceConverter.to(targetUnit);
		this.scaleField.setText(Double.toString(targetConverter.doubleValue()));
	}

	/**
	 * Update the offset labels and the visibility of the scale controls from
	 * the selected options.
	 */
	private void updateVisibility()
	{
		int flag = DialogMode.getFlag();
		// Handle offsets
		boolean relative = this.relativeButton.isSelected();
		// Both label texts are the same literal, so switching between absolute and relative
		// currently leaves the offset labels unchanged.
		String absoluteText = "";
		String relativeText = "";
		String labelText = relative ? relativeText : absoluteText;
		this.offsetXLabel.setText(labelText + "");
		this.offsetYLabel.setText(labelText + "");
		this.offsetZLabel.setText(labelText + "");

		// Handle scale
		boolean rangeSelected = this.rangeButton.isSelected();
		boolean unitSelected = this.unitButton.isSelected();
		// With the unit option the scale field is computed by updateScale and cannot be typed
		// into.
		this.scaleField.setEnabled(!unitSelected);
		this.scaleLabel.setEnabled(!unitSelected);
		// Per-axis Y and Z fields appear only with the range option; otherwise computeScale copies
		// X into Y and Z.
		this.scaleYField.setVisible(rangeSelected);
		this.scaleYLabel.setVisible(rangeSelected);
		this.scaleZField.setVisible(rangeSelected);
		this.scaleZLabel.setVisible(rangeSelected);

		// Unit combos are only relevant to the unit option, so they are hidden for the other two.
		this.sourceUnitLabel.setVisible(unitSelected);
		this.sourceUnitCombo.setVisible(unitSelected);
		this.targetUnitLabel.setVisible(unitSelected);
		this.targetUnitCombo.setVisible(unitSelected);

		// Refreshes scaleField whenever the unit option becomes active, so it never shows a stale
		// value from an earlier mode.
		if (unitSelected)
		{
			this.updateScale();
		}

		// The scale label uses key 17 unless range is selected, in which case it uses key 69.
		if (!rangeSelected)
		{
			this.scaleLabel.setText(Messages.getString(gs(17), ""));
			if (flag == 0)
			{
				return;
			}
		}

		this.scaleLabel.setText(Messages.getString(gs(69), ""));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean isVisible)
	{
		int flag = DialogMode.getCounter();
		// Registers the dialog with the application window list before showing it and removes it
		// when hidden; placement is centred on the main frame.
		if (isVisible)
		{
			Application.getInstance().addWindow(this);
			this.setLocationRelativeTo(Application.getInstance().getFrame());
			if (flag == 0)
			{
				Application.getInstance().removeWindow(this);
			}
		}
		else
		{
			Application.getInstance().removeWindow(this);
		}

		super.setVisible(isVisible);
	}

	/**
	 * Return the status.
	 * 
	 * @return the status of the dialog
	 */
	public int getStatus()
	{
		// Callers read this after a modal dialog returns to tell an applied result from a
		// cancelled one.
		return this.status;
	}

	/**
	 * Apply the current values, keeping the dialog open.
	 */
	protected void onApply()
	{
		// Passing true keeps the old saved snapshot, so reset can still undo this apply.
		this.apply(true);
	}

	/**
	 * Restore the saved snapshot.
	 */
	protected void onSaveCopy()
	{
		try
		{
			// An identity matrix combined with savedSnapshot makes the model take back the saved
			// state without adding any transform.
			Matrix4 identity = new Matrix4();
			try
			{
				identity.setIdentity();

				if (this.model != null)
				{
					// The model is checked first, so with no model only the buttons are disabled.
					this.model.applyTransform(identity, this.savedSnapshot, false, true, true);
					this.currentSnapshot = this.savedSnapshot;
				}
			}
			catch (Exception e)
			{
				// wrapException returns the same exception, so this rethrow only reaches the outer
				// catch, which prints the message.
				throw PositionDialog.wrapException(e);
			}

			// After a restore nothing differs from savedSnapshot, so reset and OK are disabled.
			this.setButtonsEnabled(false);
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Enable/disable the reset and OK buttons.
	 * 
	 * @param isEnabled
	 *            {@code true} to enable the buttons
	 */
	private void setButtonsEnabled(boolean isEnabled)
	{
		// Reset follows the flag in every mode, but OK only in FREE mode, so outside FREE the OK
		// button keeps its enabled state.
		this.resetButton.setEnabled(isEnabled);
		if (this.mode == DialogMode.FREE)
		{
			this.okButton.setEnabled(isEnabled);
		}
	}

	/**
	 * Restore the saved snapshot and close the dialog.
	 */
	protected void onOk()
	{
		// Restore comes before dispose so the model is back in its saved state by the time the
		// window closes.
		this.onSaveCopy();
		this.dispose();
	}

	/**
	 * Apply and commit the current values, then close the dialog.
	 */
	protected void onCancel()
	{
		// Passing false commits the result as the new saved snapshot before the dialog closes.
		this.apply(false);
		this.dispose();
	}

	/**
	 * Apply the transform built from the current values to the model.
	 * @param isSave {@code false} also commits the new snapshot
	 */
	private void apply(boolean isSave)
	{
		try
		{
			// Status becomes OK even when there is no model or the transform later fails.
			this.status = JOptionPane.OK_OPTION;
			if (this.model == null)
			{
				return;
			}

			Matrix4 matrix = this.buildSnapshot();

			try
			{
				// Transforms from currentSnapshot, not savedSnapshot, so repeated applies build on
				// each other.
				this.model.applyTransform(matrix, this.currentSnapshot, false, true, isSave);
				// Refreshing from the model lets the next apply start from the result of this one.
				this.currentSnapshot = this.model.getState();
				// After a non-committing apply, reset and OK become available; committing then
				// disables them again inside commitSnapshot.
				this.setButtonsEnabled(isSave);

				if (!isSave)
				{
					this.commitSnapshot();
				}
			}
			catch (Exception e)
			{
				throw PositionDialog.wrapException(e);
			}

			// With relative offsets the position field is reloaded so the next relative step
			// starts from the model's new centre.
			if (this.relativeButton.isSelected())
			{
				this.loadPosition();
			}
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
		}
	}

	protected void commitSnapshot()
	{
		// Shares the same object as currentSnapshot; no copy is made here.
		this.savedSnapshot = this.currentSnapshot;
		this.status = JOptionPane.OK_OPTION;
		this.setButtonsEnabled(false);
	}

	/**
	 * Build the {@link Matrix4} transform from the current values.
	 * 
	 * @return the transform
	 */
	protected Matrix4 buildSnapshot()
	{
		// Reads every control at call time, so the matrix reflects the fields as they are when
		// apply runs.
		boolean hasOffset = this.relativeButton.isSelected();
		Point3 origin = this.getPosition();
		Vector3 offset = this.readOffset();
		Vector3 point = this.readPoint();
		Vector3 scale = this.computeScale();
		CoordinateSystem targetSystem = this.getTargetSystem();
		CoordinateSystem sourceSystem = this.getSourceSystem();
		// Argument order matters: the target system comes before the source system.
		return Coordinates.buildTransform(hasOffset, origin, offset, point, scale, this.projection,
			targetSystem, sourceSystem);
	}

	/**
	 * Return the position.
	 * 
	 * @return the position
	 */
	protected Point3 getPosition()
	{
		// Returns whatever the picker holds, either the default point outside FREE mode or the
		// converted model centre.
		return this.positionPicker.getValue();
	}

	public void setOffset(Vector3 vector)
	{
		// Values are written in Double.toString form, such as 1.5 for "1.5", which readOffset
		// reads back through Unit.parse.
		this.offsetXField.setText(Double.toString(vector.x));
		this.offsetYField.setText(Double.toString(vector.y));
		this.offsetZField.setText(Double.toString(vector.z));
	}

	public Vector3 readOffset()
	{
		Vector3 vector = new Vector3();

		// Each component where Unit.parse returns null becomes 0.0; for example fields parsing to
		// 1.5, null and 2 give (1.5, 0.0, 2.0).
		Double number = Unit.parse(this.offsetXField.getText());
		vector.x = number == null ? 0.0 : number.doubleValue();

		number = Unit.parse(this.offsetYField.getText());
		vector.y = number == null ? 0.0 : number.doubleValue();

		number = Unit.parse(this.offsetZField.getText());
		vector.z = number == null ? 0.0 : number.doubleValue();

		return vector;
	}

	public void setPoint(Vector3 vector)
	{
		this.pointXField.setText(Double.toString(vector.x));
		this.pointYField.setText(Double.toString(vector.y));
		this.pointZField.setText(Double.toString(vector.z));
	}

	public Vector3 readPoint()
	{
		Vector3 vector = new Vector3();
		int keyCode = DialogMode.getCounter();

		// Parsed the same way as readOffset: components that fail to parse become 0.0.
		Double number = Unit.parse(this.pointXField.getText());
		vector.x = number == null ? 0.0 : number.doubleValue();

		number = Unit.parse(this.pointYField.getText());
		vector.y = number == null ? 0.0 : number.doubleValue();

		number = Unit.parse(this.pointZField.getText());
		vector.z = number == null ? 0.0 : number.doubleValue();

		if (MarkerState.getCurrent() == null)
		{
			keyCode++;
			DialogMode.setCounter(keyCode);
		}

		return vector;
	}

	public CoordinateSystem getSourceSystem()
	{
		// Returns null when the combo has no selected item.
		return (CoordinateSystem) this.sourceSystemCombo.getSelectedItem();
	}

	public CoordinateSystem getTargetSystem()
	{
		return (CoordinateSystem) this.targetSystemCombo.getSelectedItem();
	}

	public void setSourceSystem(CoordinateSystem system)
	{
		this.sourceSystemCombo.setSelectedItem(system);
	}

	public void setTargetSystem(CoordinateSystem system)
	{
		this.targetSystemCombo.setSelectedItem(system);
	}

	public Unit getSourceUnit()
	{
		return (Unit) this.sourceUnitCombo.getSelectedItem();
	}

	public Unit getTargetUnit()
	{
		return (Unit) this.targetUnitCombo.getSelectedItem();
	}

	public void setSourceUnit(Unit unit)
	{
		this.sourceUnitCombo.setSelectedItem(unit);
	}

	public void setTargetUnit(Unit unit)
	{
		this.targetUnitCombo.setSelectedItem(unit);
	}

	/**
	 * Compute the scale vector.
	 * 
	 * @return the scale
	 */
	private Vector3 computeScale()
	{
		// An unparsable X scale becomes 1.0, so a bad entry leaves that axis unscaled instead of
		// collapsing it.
		Double number = Unit.parse(this.scaleField.getText());
		double x = number == null ? 1.0 : number.doubleValue();

		// Outside range mode Y and Z reuse X, so an X of 2 without range gives (2, 2, 2).
		number = this.rangeButton.isSelected()
			? Unit.parse(this.scaleYField.getText())
			: Double.valueOf(x);
		double y = number == null ? 1.0 : number.doubleValue();

		number = this.rangeButton.isSelected()
			? Unit.parse(this.scaleZField.getText())
			: Double.valueOf(x);
		double z = number == null ? 1.0 : number.doubleValue();

		// The raw scale is converted between the application's current system and the projection
		// before use.
		CoordinateSystem environment = AppContext2.getInstance().getCurrent();
		Vector3 value = new Vector3(x, y, z);
		value = ActiveItem.convert(value, environment, this.projection);
		// Signs are dropped after conversion, so a converted component of -2 becomes 2 and the
		// scale never mirrors the model.
		value.x = Math.abs(value.x);
		value.y = Math.abs(value.y);
		value.z = Math.abs(value.z);
		return value;
	}

	@Override
	public boolean handleKey(KeyEvent event)
	{
		// Returns whether this dialog is the active window; the event itself is not inspected.
		return this.isActive();
	}

	private static Exception wrapException(Exception e)
	{
		// Returns its argument unchanged.
		return e;
	}

	private static String gs(int index)
	{
		// Valid indices are 0 to 91, matching the table size; anything else throws
		// ArrayIndexOutOfBoundsException.
		return strings[index];
	}

	private static final String[] strings;

	// Decodes the string table: two encoded blocks of length-prefixed segments.
	static
	{
		// Holds 92 entries, one per gs index.
		String[] decoded = new String[92];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int segmentLength = 28;
		int position = -1;
		// The first block decodes with this key and starts with a fixed segment length of 28; the
		// second block resets both.
		int key = 120;
		boolean lastBlock = false;

		while (true)
		{
			// An empty block fills every slot with the empty string and ends decoding at once.
			if (encoded.isEmpty())
			{
				java.util.Arrays.fill(decoded, "");
				break;
			}
			++position;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask cycles through seven values by character position within a segment, so
				// the same input character decodes differently at positions 0 and 7.
				switch (index % 7)
				{
				case 0:
					mask = 76;
					break;

				case 1:
					mask = 62;
					break;

				case 2:
					mask = 125;
					break;

				case 3:
					mask = 90;
					break;

				case 4:
					mask = 58;
					break;

				case 5:
					mask = 68;
					break;

				default:
					mask = 110;
					break;
				}

				// Each character is XORed with the block key combined with the positional mask.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			}
			while (index < chars.length);

			// Interning makes repeated table strings share one instance.
			decoded[count++] = new String(chars).intern();

			position += segmentLength;
			// The character right after a segment gives the length of the next one; position is
			// left on it, and the next pass's increment skips it.
			if (position < encodedLength)
			{
				segmentLength = encoded.charAt(position);
				continue;
			}

			// Decoding ends after the second block is exhausted.
			if (lastBlock)
			{
				break;
			}

			// Switches to the second block, resetting position, key and starting segment length.
			encoded = "";
			encodedLength = encoded.length();
			segmentLength = 50;
			position = -1;
			key = 32;
			lastBlock = true;
		}

		strings = decoded;
		// Must come after strings is assigned, because it reads from the finished table.
		blankText = strings[69];
	}

}
