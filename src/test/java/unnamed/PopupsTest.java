package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The popups of the main frame: the search box's list, and the progress area's popup. */
class PopupsTest {

	@Test
	void theSearchBoxListsTheNamesThatHoldItsTextAndTakesTheChosenOne() throws Exception {
		final List<String> taken = new ArrayList<>();
		final PopupHost[] host = { null };
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			host[0] = new PopupHost(() -> List.of("alpha", "beta", "alphabet"), taken::add);
			frame.add(host[0]);
			frame.pack();
			frame.setVisible(true);
			host[0].showPopup();
			PopupHost.textField.setText("alp");
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(2, host[0].getResults().getModel().getSize(), "alpha and alphabet");
			assertTrue(host[0].actionButton.isEnabled());
			host[0].getResults().setSelectedIndex(1);
			host[0].actionButton.doClick();
		});
		assertEquals(List.of("alphabet"), taken);
		frame.dispose();
	}

	@Test
	void theProgressPopupIsForgottenOnceHidden() throws Exception {
		final ProgressTarget progress = ProgressTarget.instance();
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(progress.getComponent());
			frame.pack();
			frame.setVisible(true);
			progress.showPopup();
		});
		assertInstanceOf(OwnerPopupMenu.class, progress.activePopup);
		SwingUtilities.invokeAndWait(() -> progress.activePopup.setVisible(false));
		assertNull(progress.activePopup, "a hidden popup is forgotten by its owner");
		frame.dispose();
	}
}
