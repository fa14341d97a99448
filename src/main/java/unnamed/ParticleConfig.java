package unnamed;

/** A cloud of particles (points) among the scanned results of the scene; the largest number of points that the viewer draws at once. */
public class ParticleConfig extends ScoredScanResult {

	public static int maxCount = 1000000;

	public ParticleConfig() {
		super("", null);
	}
}
