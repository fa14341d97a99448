/*
 * On the event-dispatch thread, creates a notification centre, a message card with an action, and
 * a subscription card, and shows both. It checks the view's component count, the upper-cased title
 * and the subscription's text area. Clicking the action runs the given callback, and clicking each
 * dismiss button removes its card until the view is empty.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The notification centre lists its cards; a card's action runs and its dismiss button takes it away. */
class NotificationsTest {

	@Test
	void cardsShowRunTheirActionAndGoWhenDismissed() throws Exception {
		final List<String> ran = new ArrayList<>();
		// Every step, the assertions included, runs inside one invokeAndWait, so a failed
		// assertion comes back wrapped in the InvocationTargetException that invokeAndWait throws.
		SwingUtilities.invokeAndWait(() -> {
			final Factory centre = new Factory();
			final NotificationPanel card = (NotificationPanel) centre.createMessage("Reload done", "The group was reloaded.",
					"Details", _ -> ran.add("details"));
			final NotificationPanel2 subscription = new NotificationPanel2(centre);
			subscription.setMessage("Your subscription ends soon.");
			centre.show(card);
			centre.show(subscription);
			assertEquals(2, centre.getNotificationView().getComponentCount());
			// The title is stored upper-cased: "Reload done" reads back as "RELOAD DONE".
			assertEquals("RELOAD DONE", card.getTitle());
			assertTrue(UserActions.all(subscription, JTextArea.class).get(0).getText().contains("ends soon"));

			card.getActionButton().doClick();
			assertEquals(List.of("details"), ran);
			((JButton) card.getDismissButton()).doClick();
			((JButton) subscription.getDismissButton()).doClick();
			assertEquals(0, centre.getNotificationView().getComponentCount());
		});
	}
}
