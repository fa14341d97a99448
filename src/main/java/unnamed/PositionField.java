/*
 * A panel with a label and two or three unbounded number spinners, where every spinner change
 * copies getValue into currentVector. setValue and getValue map the spinners to and from a tuple,
 * and applyVector sets both the spinners and currentVector and can fire a "vector" property
 * change. The static picking field records the one field whose tool is active: startTool cancels
 * any other field's tool, finishTool clears picking only for its own field, and pick forwards view
 * events to that field. In this class there are no buttons and no tool (hasTool, handleClick and
 * handleMove give false); subclasses may override these hooks.
 */
package unnamed;

import geometry.Point3;
import geometry.Tuple3;
import geometry.Vector3;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.Tuple3d;

/**
 * A labelled field of a position or a vector: one number field for each coordinate. A field with a picking tool
 * takes the clicks of the 3D view while its tool runs ({@link #startTool}).
 */
public class PositionField extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The field whose picking tool runs in the 3D view, or null. */
	private static PositionField picking;

	private final JSpinner[] coordinates;
	private final boolean editable;
	protected final int columnCount;
	protected LayoutBuilder layoutBuilder;
	/** Where the field's buttons go (null: the field itself). */
	protected final JPanel buttonPanel;
	/**
	 * Not final, so it can change after construction; refreshEnabled reads it, so call
	 * refreshEnabled again after a change.
	 */
	protected ButtonState buttonState;
	/** The vector that the field shows. */
	protected final Vector3 currentVector = new Vector3();

	/**
	 * @param label       the field's label
	 * @param editable    whether the user may type a position
	 * @param type        {@link CheckType#POSITION3} for three coordinates, else two
	 * @param state       READ_ONLY shows the position without letting it change
	 * @param buttonPanel where the field's buttons go (null: the field itself)
	 */
	public PositionField(Messages label, boolean editable, CheckType type, ButtonState state, JPanel buttonPanel) {
		super(new MigLayout("insets 0"));
		this.editable = editable;
		this.buttonState = state;
		this.buttonPanel = buttonPanel;
		// POSITION3 gives three spinners; any other type, including null, gives two.
		coordinates = new JSpinner[type == CheckType.POSITION3 ? 3 : 2];
		columnCount = coordinates.length;
		// Runs before anything is added, so the constraints of the label and spinners (such as "w
		// 120!") go into the layout that stays.
		rebuildLayout();
		add(new JLabel(label.toString()));
		for (int i = 0; i < coordinates.length; i++) {
			coordinates[i] = new JSpinner(new SpinnerNumberModel(0.0, -Double.MAX_VALUE, Double.MAX_VALUE, 0.1));
			// Every change, including those made by setValue, rebuilds currentVector from all the
			// spinners.
			coordinates[i].addChangeListener(_ -> currentVector.set(getValue()));
			add(coordinates[i], "w 120!");
		}
		resetButtons();
		refreshEnabled();
	}

	/** Lays the label and the coordinates out in a row. */
	protected void rebuildLayout() {
		setLayout(new MigLayout("insets 0"));
	}

	/** Puts the field's buttons in place: the plain field has none. */
	protected void resetButtons() {
	}

	/** Lets the user type the coordinates unless the field is read only. */
	public void refreshEnabled() {
		for (JSpinner coordinate : coordinates) {
			coordinate.setEnabled(editable && buttonState != ButtonState.READ_ONLY);
		}
	}

	public void setValue(Tuple3 position) {
		// Only the first coordinates.length values are used, so with two spinners the z value is
		// ignored.
		final double[] values = { position.getXValue(), position.getYValue(), position.getZValue() };
		for (int i = 0; i < coordinates.length; i++) {
			coordinates[i].setValue(values[i]);
		}
	}

	public Point3 getValue() {
		// Coordinates without a spinner stay 0, so a two-coordinate field always returns z = 0.
		final double[] values = new double[3];
		for (int i = 0; i < coordinates.length; i++) {
			values[i] = ((Number) coordinates[i].getValue()).doubleValue();
		}
		return new Point3(values[0], values[1], values[2]);
	}

	/** Shows {@code vector} (taken as {@code mode}); with {@code notify}, the field's listeners hear of it. */
	public void applyVector(VectorMode mode, Tuple3d vector, boolean notify) {
		// The old value is copied first, because the spinner listeners overwrite currentVector
		// while setValue runs.
		final Vector3 old = new Vector3(currentVector);
		setValue(new Vector3(vector));
		// Sets currentVector to the exact vector after the spinners have updated it.
		currentVector.set(vector);
		if (notify) {
			// The event gets new copies, so its listeners never hold a reference to currentVector
			// itself.
			firePropertyChange("vector", old, new Vector3(currentVector));
		}
	}

	/** True while the field has a picking tool. */
	public boolean hasTool() {
		return false;
	}

	/** Makes this field take the clicks of the 3D view, instead of a field whose tool ran before. */
	public void startTool() {
		// Only one field picks at a time: another field's tool is cancelled with soft=false.
		// Calling startTool again on the same field just keeps it as the picking field.
		if (picking != null && picking != this) {
			picking.cancelTool(false);
		}
		picking = this;
	}

	/** Hands the complete tool's result on, then stops the tool. */
	protected void completeTool() {
		// The application context completes first, and only then does the tool stop.
		AppContext2.getInstance().complete();
		finishTool(true);
	}

	protected void cancelTool(boolean soft) {
		finishTool(soft);
	}

	/** The 3D view's clicks no longer come here. */
	protected synchronized void finishTool(boolean sync) {
		// Clears picking only when this field holds it, so finishing a field that was already
		// replaced leaves the current tool running.
		if (picking == this) {
			picking = null;
		}
	}

	/** A click of the 3D view while the tool runs; true when taken. */
	protected boolean handleClick(ViewMouseEvent event) {
		return false;
	}

	/** A move of the pointer in the 3D view while the tool runs; true when taken. */
	protected boolean handleMove(ViewMouseEvent event) {
		return false;
	}

	/** True while a field's picking tool runs. */
	public static boolean isPicking() {
		return picking != null;
	}

	/** Gives the 3D view's click (or move) to the field whose tool runs; true when it took it. */
	public static boolean pick(ViewMouseEvent event, boolean move) {
		final PositionField field = picking;
		// Reads the static field once into a local, so the null check and the call use the same
		// field. Gives false when no tool runs.
		return field != null && (move ? field.handleMove(event) : field.handleClick(event));
	}
}
