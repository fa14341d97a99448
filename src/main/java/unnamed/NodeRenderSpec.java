/*
 * Bundles a point visitor with optional per-point distances and a colour ramp, and records whether
 * any distance is positive. Construction needs a node, and also needs a ramp whenever distances
 * are present. Size and emptiness both follow the distances array.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.IntStream;

public record NodeRenderSpec(PointVisitor node, float[] distances,
							 ColorRamp config, boolean hasDistances) {

	private static final String prefix;

	static {
		final char[] chars = "".toCharArray();
		final int[] table = {73, 74, 119, 27, 103, 48, 123};
		int i = 0;
		if (chars.length > 0) do {
			chars[i] ^= 29 ^ table[i % 7];
			++i;
		} while (i < chars.length);
		prefix = new String(chars).intern();
	}

	public NodeRenderSpec {
		Objects.requireNonNull(node);
		if (!CollectionUtil.isEmpty(distances)) Objects.requireNonNull(config);
	}

	/**
	 * A spec with only a node: no distances, no ramp, and hasDistances false.
	 */
	public NodeRenderSpec(PointVisitor rvPointCloudPointVisitor) {this(rvPointCloudPointVisitor, null, null, false);}

	public NodeRenderSpec(PointVisitor node, float[] distances01, ColorRamp config) {
		// hasDistances is derived here: {0, 0.4} gives true, while {0, 0} or null gives false.
		this(node, distances01, config, hasPositive(distances01));
	}

	public static boolean hasPositive(float[] distances) {
		return !CollectionUtil.isEmpty(distances) && IntStream.range(0, distances.length)
				.anyMatch(i -> distances[i] > 0);
	}

	public int size() {return this.isEmpty() ? 0 : distances.length;}

	@Override public int hashCode() {
		return Objects.hash(Arrays.hashCode(distances), node, config);
	}

	/**
	 * Nodes compare by reference, and the result is false whenever AppSession.getInstance()
	 * returns null; hasDistances is not compared.
	 */
	@Override public boolean equals(Object o) {
		final var theme = AppSession.getInstance();
		return o instanceof NodeRenderSpec other && theme != null &&
				other.node == node && Arrays.equals(other.distances,
				distances) && CollectionUtil.equal(other.config, config);
	}

	@Override public String toString() {return prefix + node.toString();}

	public boolean isEmpty() {return CollectionUtil.isEmpty(distances);}
}
