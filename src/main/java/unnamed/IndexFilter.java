/*
 * A set of excluded indices in a BitSet: every index is accepted until exclude is called for it.
 */
package unnamed;

import java.util.BitSet;

/** Which numbered items a load takes: all, until some are left out. */
public class IndexFilter {
	private final BitSet excluded = new BitSet();

	public void exclude(int index) {
		excluded.set(index);
	}

	public boolean accepts(int index) {
		// BitSet rejects a negative index with an exception, so only non-negative indices can be
		// checked.
		return !excluded.get(index);
	}
}
