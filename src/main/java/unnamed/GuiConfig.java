package unnamed;

/** Settings of the user interface: the interval, in milliseconds, at which it refreshes what it shows. */
public final class GuiConfig {

	private static int interval = 250;

	private GuiConfig() {
	}

	public static int getInterval() {
		return interval;
	}

	public static void setInterval(int milliseconds) {
		interval = milliseconds;
	}
}
