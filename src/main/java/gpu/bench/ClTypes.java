/*
 * Each constant carries the byte width of one element, which bytes returns.
 */
package gpu.bench;

/** The OpenCL element types of a buffer, with their size in bytes. */
public enum ClTypes {
	CL_CHAR(1), CL_UCHAR(1), CL_INT(4), CL_FLOAT(4);

	private final int bytes;

	ClTypes(int bytes) {
		this.bytes = bytes;
	}

	public int bytes() {
		return bytes;
	}
}
