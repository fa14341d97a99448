package unnamed;

import java.awt.Window;

import javax.swing.JOptionPane;

import core.DemoFeature;

/** Opens the settings dialog of a feature over a window. */
public final class ActionHelper {

	private ActionHelper() {
	}

	/**
	 * Shows the feature's settings; with {@code confirm} the user applies or cancels them, else they are shown.
	 * True when they were applied.
	 */
	public static boolean showDialog(Window owner, DemoFeature feature, boolean confirm) {
		if (!confirm) {
			JOptionPane.showMessageDialog(owner, feature.name(), feature.name(), JOptionPane.PLAIN_MESSAGE);
			return true;
		}
		return JOptionPane.showConfirmDialog(owner, feature.name(), feature.name(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}
}
