package unnamed;

/** A status with a numeric code (the report's state, a launch file's flag). */
public enum Status {
	UNDEFINED(0), SECUREDLAUNCHFILE(1);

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
