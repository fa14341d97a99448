/*
 * Drives the item-picker dialog and the link-editor frame without a user, then checks the model
 * changes once each window has been answered. Callbacks are registered with UserActions before a
 * window is opened on the event thread. The picker test runs twice over one group. The first pass
 * selects row 1 and confirms. The second pass checks that the confirmed item is preselected and
 * that cancelling leaves it active. The link test confirms the frame's preselected choice and
 * checks the link in both directions.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The item pickers hand back the item the user picked. */
class ItemPickersTest {

	@Test
	void pickerMakesThePickedItemActiveAndShowsItNextTime() throws Exception {
		// An earlier test may already have made the application instance, so a context is created
		// only when none exists.
		if (Application.getInstance() == null) {
			new AppContext();
		}
		final BaseConfig group = new BaseConfig(1, "group", null);
		for (String name : new String[] { "a", "b", "c" }) {
			final AddNotification item = new AddNotification(name);
			item.setLabel("item " + name);
			group.addNode(item);
		}
		// One-element arrays let the lambdas, which run on the event thread, hand results back to
		// the test thread.
		final ItemPickerDialog[] picker = new ItemPickerDialog[1];
		UserActions.whenShown(ItemPickerDialog.class, shown -> {
			picker[0] = shown;
			// Row 1 is the second of the three items added, "b", so confirming should make ("b",
			// "item b") the active selection.
			UserActions.all(shown.getContentPane(), JTable.class).get(0).setRowSelectionInterval(1, 1);
			last(UserActions.all(shown.getContentPane(), JButton.class)).doClick(); // OK
		});
		// The assertions after this line rely on the callback having clicked OK before
		// invokeAndWait returns.
		SwingUtilities.invokeAndWait(() -> new ItemPickerDialog(group, null).setVisible(true));
		assertTrue(picker[0].isConfirmed());
		assertEquals(new Pair<>("b", "item b"), group.getActiveSelection());

		final int[] shownRow = new int[1];
		UserActions.whenShown(ItemPickerDialog.class, shown -> {
			shownRow[0] = UserActions.all(shown.getContentPane(), JTable.class).get(0).getSelectedRow();
			final List<JButton> buttons = UserActions.all(shown.getContentPane(), JButton.class);
			// The buttons are expected in the order cancel, OK at the end of the list, so the
			// second to last is cancel.
			buttons.get(buttons.size() - 2).doClick(); // cancel, before OK
		});
		SwingUtilities.invokeAndWait(() -> new ItemPickerDialog(group, null).setVisible(true));
		assertEquals(1, shownRow[0], "the active item is selected when the picker opens");
		assertEquals(new Pair<>("b", "item b"), group.getActiveSelection(), "cancel keeps the active item");
	}

	@Test
	void linkEditorLinksTheChosenSiblingTrack() throws Exception {
		final Employee take = new Employee("take");
		final Track current = new Track(take);
		final Track sibling = new Track(take);
		current.setName("first");
		sibling.setName("second");
		take.getItems().add(current);
		take.getItems().add(sibling);
		SwingUtilities.invokeAndWait(() -> {
			final ItemPickerFrame frame = new ItemPickerFrame("Links", null, current);
			// The take holds only one other track, so the combo box is expected to preselect the
			// sibling, "second".
			assertEquals("second", UserActions.all(frame.getContentPane(), javax.swing.JComboBox.class).get(0).getSelectedItem());
			// The content pane's last component is taken to be the button row, and its first
			// button to be OK.
			final java.awt.Container buttons = (java.awt.Container) frame.getContentPane()
					.getComponent(frame.getContentPane().getComponentCount() - 1);
			((JButton) buttons.getComponent(0)).doClick(); // OK, before cancel and help
			frame.dispose();
		});
		assertEquals(List.of(sibling), current.getLinks());
		assertEquals(List.of(current), sibling.getLinkedFrom());
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty list, because size() - 1 is then -1.
	 */
	private static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}
}
