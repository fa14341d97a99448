/*
 * Licence editions, plus a lookup of the edition named in a licence header; UNDEFINED stands for
 * none.
 */
package unnamed;

/**
 * The edition a licence unlocks (standard, advanced, or a distributor's copy); also the
 * edition of a licence file, written into its header.
 */
public enum EdfMode {
	UNDEFINED, EDFSTANDARD, EDFAVANCEE, DISTRIB;

	public String getName() {
		return name();
	}

	/** The message of the edition: its name as the key. */
	public Messages getInfo() {
		return new Messages(name());
	}

	public static boolean isDefined(EdfMode mode) {
		return mode != null && mode != UNDEFINED;
	}

	/** The edition named in a licence file's header (its first line), else UNDEFINED. */
	public static EdfMode fromText(String text) {
		if (text == null) {
			return UNDEFINED;
		}
		// Only the first line is searched; text with no lines gives an empty header and so
		// UNDEFINED.
		String header = text.lines().findFirst().orElse("");
		for (EdfMode mode : values()) {
			// The match is by substring in declaration order, so a header containing both
			// EDFSTANDARD and DISTRIB gives EDFSTANDARD.
			if (isDefined(mode) && header.contains(mode.getName())) {
				return mode;
			}
		}
		return UNDEFINED;
	}
}
