/*
 * Adds timeline hit results to the base pointer state; reset clears the base event fields and
 * these hover fields but leaves selected as it was.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The pointer's state over the timeline: the selected item, the item under the pointer
 * ({@code target}), the row under it ({@code fallback}) and the legend under it with its entries.
 */
public class MouseState extends MouseStateBase {
	public RootItem selected;
	public RootItem target;
	public RootItem fallback;
	public Object overlay;
	public final List<LegendItem> entries = new ArrayList<>();

	/** Forgets what was under the pointer; the selection stays. */
	@Override
	public void reset() {
		super.reset();
		target = null;
		fallback = null;
		overlay = null;
		// The entries list is final, so it is emptied in place rather than replaced.
		entries.clear();
	}
}
