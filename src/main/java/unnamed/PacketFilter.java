/*
 * A format version held as a record, so equality compares major and minor.
 */
package unnamed;

import java.util.Objects;

/** Which kinds of items a document keeps, by the version of its format: {@code major.minor}. */
public record PacketFilter(int major, int minor) {

	/** True when both filters keep the same kinds (both null included). */
	public static boolean areEqual(PacketFilter a, PacketFilter b) {
		// Objects.equals is true for two nulls and false when only one is null.
		return Objects.equals(a, b);
	}
}
