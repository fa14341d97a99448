package unnamed;

/** The shared marker that the scenario editor stores when a key is set. */
public final class Marker {
	private static Marker[] marks;

	private Marker() {
	}

	public static void mark(Marker[] value) {
		marks = value;
	}
}
