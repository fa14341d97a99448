/*
 * Drives the mode bar's radio panel, its preview item and the split-button toolbar. The first test
 * feeds two configured lines, counts the radio buttons, and toggles a licence check item to see
 * the first button's visibility follow it. The second clicks the preview's item button and reads
 * the mode threshold and the selection off the context. The third builds two actions, picks the
 * second from the popup list, and checks that the main button then runs that same item.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The mode bar of the main frame: its buttons, their licence gate, and its preview strip (a split button). */
class ModeBarTest {

	/**
	 * The check item is static state, so it is reset after each test; this keeps the licence gate
	 * closed for whichever test runs next, in any order.
	 */
	@AfterEach
	void reset() {
		CheckItem.MY4D_EXTENDED.setActive(false);
	}

	@Test
	void theConfiguredModeButtonsAnswerToTheirLicenceFeature() {
		// each line is split at the hidden separator, which cuts it into characters: command, name, icon, help
		Configuration.getInstance().setValue("", List.of("abcd", "efgh"));
		final ModeRadioPanel panel = new ModeRadioPanel(new AppContext(), 24);
		final List<JRadioButton> buttons = new ArrayList<>();
		for (java.awt.Component child : panel.getComponents()) {
			if (child instanceof JRadioButton button) {
				buttons.add(button);
			}
		}
		// Two configured lines give two radio buttons; any other component of the panel is skipped
		// by the instanceof filter above.
		assertEquals(2, buttons.size());
		// Button states are read only after updateButtonStates, which is called again once the
		// check item has changed.
		panel.updateButtonStates();
		assertFalse(buttons.get(0).isVisible(), "hidden while the licence lacks the feature");
		CheckItem.MY4D_EXTENDED.setActive(true);
		panel.updateButtonStates();
		assertTrue(buttons.get(0).isVisible() && buttons.get(1).isEnabled());
	}

	@Test
	void thePreviewItemRequestsTheInsertMode() {
		final AppContext app = new AppContext();
		final ModeRadioPanel panel = new ModeRadioPanel(app, 24);
		panel.createPreview();
		// The preview panel is reached through a static accessor, after createPreview on this
		// panel.
		ModeRadioPanel.getPreviewPanel().getItemButton().doClick();
		assertEquals(3202, app.getModeThreshold(), "the preview's icon action applies the insert mode");
		assertTrue(app.getSelectionModel().getSelected() instanceof IconNameAction);
	}

	@Test
	void theSplitButtonTakesTheItemChosenFromItsList() {
		final List<String> ran = new ArrayList<>();
		final List<ButtonFactory> items = new ArrayList<>();
		for (String name : new String[] { "first", "second" }) {
			items.add(new ButtonFactory(new ItemInfo(name), new Messages(name), "", "", 16, ButtonState.ENABLED, true,
					JButton.class, null, null, ButtonFactory.createAction(() -> ran.add(name))));
		}
		final ActionToolBar bar = new ActionToolBar(items, true, new Dimension(40, 20));
		// Entries follow the order of the items list, so index 1 is the "second" item.
		final JPopupMenu list = bar.popup.createPopup();
		assertEquals(2, list.getComponentCount());
		((AdornButton) list.getComponent(1)).doClick();
		assertEquals(List.of("second"), ran);
		bar.getItemButton().doClick();
		// ran records every run in order, so comparing the whole list checks both how many runs
		// there were and which item ran.
		assertEquals(List.of("second", "second"), ran, "the button now runs the chosen item");
	}
}
