/*
 * Static values shared by the whole program, which any code may change at run time.
 */
package unnamed;

/** How the viewer loads a scene in chunks: their radius, how many at a time and the cache's load factor. */
public final class ChunkConfig {

	public static int radius = 8;
	public static int batchSize = 64;
	public static double loadFactor = 0.75;

	private ChunkConfig() {
	}
}
