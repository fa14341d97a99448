/*
 * A ScoredScanResult built from an empty string and null, whose info text is always a new empty
 * list. maxCount is a single static, writable value shared by every instance, and it starts at one
 * million.
 */
package unnamed;

/** A cloud of particles (points) among the scanned results of the scene; the largest number of points that the viewer draws at once. */
public class ParticleConfig extends ScoredScanResult {

	public static int maxCount = 1000000;

	public ParticleConfig() {
		super("", null);
	}

	/** What the view shows of the cloud as text: none. */
	public java.util.List<String> getInfoText() {
		return new java.util.ArrayList<>();
	}
}
