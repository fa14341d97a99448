/*
 * Checks single-instance handling over a loopback port. A free port is found first and set as
 * "remote.port". The first bridge registers with an AppContext3 as its listener; the second finds
 * it, sends a parameter map, and the listener must hold an equal map. The first bridge unregisters
 * at the end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Single instance: the first bridge publishes on loopback, a second start hands its parameters to it. */
class RemoteViewerBridgeTest {

	@Test
	void secondStartHandsItsParametersToTheRunningOne() throws Exception {
		// The probe socket is closed as the try block ends, so the bridges can bind the port it
		// found.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			// a port of its own: test runs of several clones at once do not meet on it
			System.setProperty("remote.port", String.valueOf(free.getLocalPort()));
		}
		final RemoteViewerBridge running = new RemoteViewerBridge();
		final AppContext3 context = new AppContext3();
		running.setListener(context);
		// false here means that this bridge became the running instance.
		assertFalse(running.registerOrConnect(), "the first start finds no other instance");

		final RemoteViewerBridge second = new RemoteViewerBridge();
		assertTrue(second.registerOrConnect(), "the second start finds the running one");
		final Map<String, String> params = Map.of("file", "/tmp/a.xml");
		assertTrue(second.call(params));
		assertEquals(params, context.getRemoteParams());
		running.unregister();
	}
}
