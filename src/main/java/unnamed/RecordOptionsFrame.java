/*
 * Builds a record frame's form as four unlabelled checkboxes. Their checked states, enabled state
 * and visibility are all fixed when the frame is made.
 */
package unnamed;

import javax.swing.JCheckBox;

/** The records frame's options window: four options shown checked as asked, changeable when allowed, shown when asked. */
class RecordOptionsFrame extends RecordFrame {

	private static final long serialVersionUID = 1L;

	final SettingsPanel owner;
	private final boolean[] options;
	private final boolean editable;
	private final boolean shown;

	RecordOptionsFrame(SettingsPanel owner, String title, MainWindow3 app, Track item, boolean d1, boolean d2, boolean d3,
			boolean d4, boolean editable, boolean shown) {
		super(title, app, item);
		this.owner = owner;
		this.options = new boolean[] { d1, d2, d3, d4 };
		this.editable = editable;
		this.shown = shown;
	}

	@Override
	protected void buildRecordForm() {
		// Boxes go into the panel in the order d1 to d4. Each is enabled only when editable is set
		// and visible only when shown is set, all alike.
		for (boolean option : options) {
			final JCheckBox check = new JCheckBox("", option);
			check.setEnabled(editable);
			check.setVisible(shown);
			recordGroupPanel.add(check);
		}
	}
}
