/*
 * On any click, opens the location of the dialog's chosen project through FileHelpers.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the project chooser's open label shows the chosen project's folder. */
public class OpenLabelListener extends MouseAdapter {

	private final ProjectChooserDialog dialog;

	public OpenLabelListener(ProjectChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// A click before a project is chosen does nothing.
		if (dialog.getProject() != null) {
			FileHelpers.open(dialog.getProject().getLocation());
		}
	}
}
