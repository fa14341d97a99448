package unnamed;

/** Render tuning: whether vertex buffers are used, the tuning level and the largest shader slot. */
public final class Tuning {

	public static boolean enabled = true;
	public static int level = 1;
	public static final int maxValue = 16;

	private Tuning() {
	}
}
