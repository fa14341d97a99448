/*
 * A static publish and subscribe hub for DetectEvent: listeners register and unregister as
 * consumers, and publish calls each one directly.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Hands the notices of shape detection runs to the parts of the program that listen for them. */
public final class EventBus {

	/**
	 * Copy-on-write, so publish iterates a snapshot: a listener added or removed during a publish
	 * only affects later events.
	 */
	private static final List<Consumer<DetectEvent>> listeners = new CopyOnWriteArrayList<>();

	private EventBus() {
	}

	public static void subscribe(Consumer<DetectEvent> listener) {
		listeners.add(listener);
	}

	public static void unsubscribe(Consumer<DetectEvent> listener) {
		listeners.remove(listener);
	}

	/** Hands {@code event} to every listener, in the calling thread. */
	public static void publish(DetectEvent event) {
		for (Consumer<DetectEvent> listener : listeners) {
			listener.accept(event);
		}
	}
}
