/*
 * Gives each status a fixed integer code. The codes run from 0 to 13 in declaration order, so each
 * equals its constant's ordinal, and getCode and getValue return the same number.
 */
package unnamed;

/** A status with a numeric code (the report's state, a launch file's flag, how a render ended). */
public enum Status {
	UNDEFINED(0), SECUREDLAUNCHFILE(1),
	// how a render ended
	UNKNOWN(2), SUCCESS(3), ABORT(4), SKIPPED(5), UNPREPARED(6), COMPILE_FAILED(7), CREATE_BUFFERS(8), DL_BUFFERS(9),
	OCL_KERNEL_ERROR(10), MASK(11), PROJECTION(12), EXCEPTION(13);

	private final int code;

	Status(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/** The status as a flag value. */
	public int getValue() {
		return code;
	}
}
