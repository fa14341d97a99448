/*
 * A combo box model over the given folders.
 */
package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/** The places that the scene builder can put its scene in, as their folders. */
public class LocationModel extends DefaultComboBoxModel<Path> {

	public LocationModel(MainDialog dialog, List<Path> locations) {
		// The list's elements are copied into the model here, so later changes to the list do not
		// reach the combo box.
		super(locations.toArray(new Path[0]));
	}
}
