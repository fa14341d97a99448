package gpu.bench;

/** The program's OpenCL context: off until a start option turns it on. */
public final class ClContext {

	private static final ClContext INSTANCE = new ClContext();

	private boolean enabled;

	private ClContext() {
	}

	public static ClContext getInstance() {
		return INSTANCE;
	}

	public void enable() {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
