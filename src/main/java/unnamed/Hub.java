/*
 * A task status that also collects the loader's messages by kind, in one Context that is created
 * with the hub and kept for its whole life.
 */
package unnamed;

/** Where a loader tells of its progress (a progress itself) and problems: the messages by kind, and the context of the load. */
public class Hub extends TaskStatus {
	private final Context context = new Context();

	/** Notes the message {@code text} under {@code kind}. */
	public void put(String kind, String text) {
		context.add(kind, text);
	}

	/** The messages of the load. */
	public Context getContext() {
		return context;
	}
}
