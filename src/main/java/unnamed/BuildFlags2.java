/*
 * Supplies two fixed integers for callers to test: `loopFlag` always returns 0 and `checkFlag`
 * always returns 1.
 */
package unnamed;

/**
 * The constant flags that the code's guarded branches test: a loop takes its bounds check
 * ({@link #loopFlag()} is 0) and a null check takes its safe branch ({@link #checkFlag()} is not 0).
 */
public final class BuildFlags2 {

	private BuildFlags2() {
	}

	public static int loopFlag() {
		return 0;
	}

	public static int checkFlag() {
		return 1;
	}
}
