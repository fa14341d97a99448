/*
 * Needs at least one OpenCL device on the machine that runs it. It selects an item in the
 * application context, builds the device panel, and checks the panel's combo box against the
 * shared ClContext's device list and current device. Picking the last entry must make that device
 * the selected one and clear the context's selection, while selecting null is refused.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import gpu.bench.ClContext;

/** The compute device chosen among those that OpenCL lists; choosing one clears the selection. */
class OpenClDevicePanelTest {

	@Test
	void listsTheDevicesAndSelectsTheChosenOne() {
		final AppContext app = new AppContext();
		app.initialize();
		// A selection is placed first, so the clearing that follows a device change can be seen.
		app.getSelectionModel().select("item");
		final ClContext devices = ClContext.getInstance();
		final JComboBox<?> box = UserActions.all(new OpenClDevicePanel(), JComboBox.class).get(0);
		assertTrue(box.getItemCount() > 0, "OpenCL lists a device");
		assertEquals(devices.getDevices().size(), box.getItemCount());
		assertEquals(devices.getSelected().getName(), box.getSelectedItem());
		// Index count - 1 picks the last listed device.
		box.setSelectedIndex(box.getItemCount() - 1);
		assertEquals(devices.getDevices().get(box.getItemCount() - 1), devices.getSelected());
		assertNull(app.getSelectionModel().getSelected(), "a new device clears the selection");
		assertFalse(devices.select(null), "only a listed device");
	}
}
