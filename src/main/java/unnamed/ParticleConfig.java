package unnamed;

/** The largest number of points that the viewer draws at once. */
public final class ParticleConfig {

	public static int maxCount = 1000000;

	private ParticleConfig() {
	}
}
