package unnamed;

import java.awt.Insets;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Panel with three numeric spinners used
 * to edit the components of a 3D vector
 */
public class VectorInputPanel extends JPanel {

	/** Serial version UID required by {@link java.io.Serializable} */
	private static final long serialVersionUID = 1L;

	/** Default value for spinner increment amount */
	private static float step = 0.5f;

	private static final String[] STRINGS;

	// Decodes the string table used by this class
	static {
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		int position = -1;
		int key = 11;
		boolean lastPart = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 76;
						break;
					case 1:
						mask = 98;
						break;
					case 2:
						mask = 35;
						break;
					case 3:
						mask = 48;
						break;
					case 4:
						mask = 48;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 22;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u001b';
			position = -1;
			key = 63;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	// Labeled border to provide a way to read or change vector title
	private String title = "";
	private TitledBorder titledBorder =
        new TitledBorder(null, STRINGS[9],
		TitledBorder.LEADING, TitledBorder.TOP,
		null, null);


	// Take the label into account with a side indent
	private EmptyBorder indentBorder = new EmptyBorder(0, 5, 0, 0);

	// ~~ Swing UI Components ~~
	private JSpinner xSpinner, ySpinner, zSpinner;
	private JToggleButton toggleButton;
	private JPanel spinnerPanel;

	// Create a new spinner model with the default state properties
	private SpinnerNumberModel createModel() {
		final SpinnerNumberModel model =
                new SpinnerNumberModel(0.0f, null, null, step);
		model.addChangeListener(this::onSpinnerChanged);
		return model;
	}

	// Consumers to be executed when any of the model values are changed
	private final List<Consumer<geometry.Point32>> listeners = new CopyOnWriteArrayList<>();
	public boolean addListener(final Consumer<geometry.Point32> consumer) {
		return this.listeners.add(consumer);
	}
	public boolean removeListener(final Consumer<geometry.Point32> consumer) {
		return this.listeners.remove(consumer);
	}

	// Runs when a spinner value changes
	private void onSpinnerChanged(ChangeEvent event) {
		for (final Consumer<geometry.Point32> consumer : this.listeners) {
			consumer.accept(this.getValue());
		}
	}

	/**
	 * Creates a new 3D input panel with a title
	 * and optionally a toggle button
	 * @param sbTitle - label/title to be displayed in the border
	 * @param hasAngle - whether the toggle button is shown
	 */
	public VectorInputPanel(final String sbTitle, final boolean hasAngle) {
		super();
		this.setTitle(sbTitle);

		this.setLayout(new MigLayout(STRINGS[10], STRINGS[5],
				"")); //$NON-NLS-1$

		spinnerPanel = new JPanel();
		spinnerPanel.setLayout(new MigLayout(STRINGS[1], STRINGS[4],
				STRINGS[12]));
		this.add(spinnerPanel, STRINGS[0]);

		// x component
		JLabel xLabel = new JLabel("");
		spinnerPanel.add(xLabel, STRINGS[15]);
		xLabel.setBorder(new CompoundBorder(xLabel.getBorder(), indentBorder));

		xSpinner = new JSpinner();
		spinnerPanel.add(xSpinner, STRINGS[8]);
		xSpinner.setModel(createModel());

		// y component
		JLabel yLabel = new JLabel("");
		yLabel.setBorder(new CompoundBorder(yLabel.getBorder(), indentBorder));
		spinnerPanel.add(yLabel, STRINGS[17]);

		ySpinner = new JSpinner();
		spinnerPanel.add(ySpinner, STRINGS[14]);
		ySpinner.setModel(createModel());

		// z component
		JLabel zLabel = new JLabel("");
		zLabel.setBorder(new CompoundBorder(zLabel.getBorder(), indentBorder));
		spinnerPanel.add(zLabel, STRINGS[18]);

		zSpinner = new JSpinner();
		spinnerPanel.add(zSpinner, STRINGS[7]);
		zSpinner.setModel(createModel());

		toggleButton = new JToggleButton("");
		if (hasAngle) {
			toggleButton.setToolTipText(STRINGS[3]);
			final int imageSize = 16;
			final String resourcePathPrefix = STRINGS[2];
			final URL iconResource = IconResources.toUrl(resourcePathPrefix + STRINGS[11]);
			toggleButton.setIcon(Drawing.scaledIcon(iconResource, imageSize));
			final URL toggledIconResource = IconResources.toUrl(resourcePathPrefix + STRINGS[6]);
			toggleButton.setSelectedIcon(Drawing.scaledIcon(toggledIconResource, imageSize));
			final URL rolloverIconResource = IconResources.toUrl(resourcePathPrefix + STRINGS[16]);
			toggleButton.setRolloverIcon(Drawing.scaledIcon(rolloverIconResource, imageSize));
			toggleButton.setMargin(new Insets(-2, 0, -2, 0));
			spinnerPanel.add(toggleButton, STRINGS[13]);
		}
	}

	/**
	 * Creates a new 3D input panel with a title
	 * @param title - label/title to be displayed in the border
	 */
	public VectorInputPanel(final String title) {
		this(title, true);
	}

	/**
	 * Changes the title of this panel's border
	 * @param sbTitle - (String) new border title
	 */
	private void setTitle(final String sbTitle) {
		this.title = sbTitle == null ? "" : sbTitle;
		if(title.equals("")) {
			title = "";
			setBorder(null);
		} else {
			this.titledBorder.setTitle(title);
			this.setBorder(this.titledBorder);
		}
		this.revalidate();
	}

	/**
	 * Retrieves the value of the specified spinner
	 */
	private float readSpinner(final JSpinner spinner) {
		if(spinner == null) { return 0.0f; }

		float result = ((Number) spinner.getValue()).floatValue();
		return result;
	}

	/**
	 * Obtain the 3D point represented by this panel
	 * @return the point
	 */
	public geometry.Point32 getValue() {
		return new geometry.Point32(this.readSpinner(xSpinner),
                this.readSpinner(ySpinner), this.readSpinner(zSpinner));
	}

	/**
	 * Updates the panel's point
	 * @param point - new value to be set, or null for the origin
	 */
	public void setValue(geometry.Point32 point) {
		if(point == null) {
			point = new geometry.Point32(0.0d, 0.0d, 0.0d);
		}
		xSpinner.setValue(point.getX());
		ySpinner.setValue(point.getY());
		zSpinner.setValue(point.getZ());
	}
}
