/*
 * Wraps a byte array; the same array is stored and returned, so changes to it show through.
 */
package unnamed;

/**
 * A resource's bytes held in memory.
 */
public class InlineData {

	private final byte[] bytes;

	public InlineData(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
