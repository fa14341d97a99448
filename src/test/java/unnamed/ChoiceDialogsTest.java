/*
 * Drives small Swing dialogs through UserActions and checks what each hands back. It covers number
 * fields, checkboxes, a radio-button selection, a colour button that follows its model, and the
 * lookup of a colour-chooser panel by class name. In each ask test the answer and its action on
 * the window are set before the ask call, so they are in place when the dialog opens. Cancel and
 * the close button both give null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.DefaultColorSelectionModel;

import org.junit.jupiter.api.Test;

/** The small choice dialogs hand back what the user chose. */
class ChoiceDialogsTest {

	@Test
	void numberFieldsGiveTheValuesSetOnOkAndNothingOnCancel() {
		final NumberFieldsDialog dialog = new NumberFieldsDialog("Sizes", true, "Give the sizes", null);
		// The action moves the first slider to 7 before OK. The second field keeps its start value
		// 25, which gives {7, 25}.
		UserActions.answer(JOptionPane.OK_OPTION, window -> UserActions.all(window, JSlider.class).get(0).setValue(7));
		assertArrayEquals(new Integer[] { 7, 25 },
				dialog.askIntegers(new String[] { "width", "height" }, new Integer[] { 2, 25 }, null, new Integer[] { 200, 50 }));

		UserActions.answer(JOptionPane.CANCEL_OPTION, _ -> { });
		// Cancel gives null rather than the start values.
		assertNull(new NumberFieldsDialog("Sizes", true, null, null).askIntegers(new String[] { "width" }, null, null, null));
		UserActions.answer(JOptionPane.CLOSED_OPTION, _ -> { });
		assertNull(new NumberFieldsDialog("Sizes", true, null, null).askIntegers(new String[] { "width" }, null, null, null),
				"closing the window cancels too");
	}

	@Test
	void checkboxChoiceGivesOneAnswerPerLabel() {
		UserActions.answer(JOptionPane.OK_OPTION, _ -> { });
		final Boolean[] chosen = new CheckboxDialog("Layers", true, "Which?", null)
				.selectOptions(new String[] { "#Group", "points" }, new Boolean[] { true, true });
		// OK with two labels gives two answers, one per label.
		assertEquals(2, chosen.length);
		// the window's close button answers CLOSED_OPTION, which cancels as Cancel does
		UserActions.answer(JOptionPane.CLOSED_OPTION, _ -> { });
		assertNull(new CheckboxDialog("Layers", true, "Which?", null).selectOptions(new String[] { "points" }, new Boolean[] { true }));
	}

	@Test
	void selectionGivesTheChosenIndexOnceConfirmed() throws Exception {
		// Start index 1 is read back before the dialog is ever shown.
		final SelectionDialog dialog = new SelectionDialog(null, null, "Pick", "one of", new String[] { "a", "b", "c" }, 1);
		assertEquals(1, dialog.getSelectedIndex());
		// Shown later on the event thread so the test thread is free to poll for confirmation.
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		final boolean[] stacked = new boolean[1];
		// When shown, the handler records whether the dialog is on the application's dialog stack.
		// It clicks the third radio button, sets the option pane's value and fires a property
		// change, which makes the dialog confirm.
		UserActions.whenShown(SelectionDialog.class, shown -> {
			stacked[0] = Application.getDialogStack().contains(shown);
			UserActions.all(shown, JRadioButton.class).get(2).doClick();
			shown.getOptionPane().setValue("");
			// the option pane's property names are hidden strings: the empty name stands for them
			shown.propertyChange(new PropertyChangeEvent(shown.getOptionPane(), "", null, ""));
		});
		// Polls every 50 ms for at most ten seconds, so a dialog that never confirms fails instead
		// of hanging.
		final long end = System.currentTimeMillis() + 10_000;
		while (!dialog.isConfirmed() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(dialog.isConfirmed());
		assertTrue(stacked[0], "among the open dialogs while shown");
		assertEquals(2, dialog.getSelectedIndex());
	}

	@Test
	void colourButtonFollowsItsModelAndThePickerFindsItsPanel() throws Exception {
		final DefaultColorSelectionModel model = new DefaultColorSelectionModel(Color.WHITE);
		final JButton[] button = new JButton[1];
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			// Built and changed on the event thread. The model changes to yellow before the frame
			// is shown, and the background stays white.
			button[0] = ColorButtonFactory.createColorButton(null, model, null, null);
			frame.add(button[0]);
			model.setSelectedColor(Color.YELLOW);
			assertSame(Color.WHITE, button[0].getBackground(), "not followed before it is shown");
			frame.pack();
			frame.setVisible(true);
		});
		// Once the button is shown, a model change to black becomes its background, with white as
		// the text colour against it.
		SwingUtilities.invokeAndWait(() -> model.setSelectedColor(Color.BLACK));
		frame.dispose();
		assertEquals(Color.BLACK, button[0].getBackground());
		assertEquals(Color.WHITE, button[0].getForeground());

		final JColorChooser chooser = new JColorChooser();
		// findChooserPanel matches by class name, so panel 1's name finds panel 1 and panel 0's
		// name finds a different panel.
		final AbstractColorChooserPanel panel = chooser.getChooserPanels()[1];
		assertSame(panel, ColorPickerDialog.findChooserPanel(chooser, panel.getClass().getName()));
		assertNotSame(panel, ColorPickerDialog.findChooserPanel(chooser, chooser.getChooserPanels()[0].getClass().getName()));
	}
}
