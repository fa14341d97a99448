/*
 * Keeps a list of BaseConfig views, a count and a separate running total. The count starts at zero
 * or at the constructor's value, and increment raises it by one. get and getCount read the same
 * field. add only feeds the total and never touches the count, and forEachView visits the views in
 * the order they were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The views (pages) loaded into a group, one per imported time. */
public class PageFlags {

	private final List<BaseConfig> views = new ArrayList<>();
	private int count;

	public PageFlags() {
	}

	/** Flags that count from {@code count}. */
	public PageFlags(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void addView(BaseConfig view) {
		views.add(view);
	}

	public void forEachView(Consumer<BaseConfig> action) {
		views.forEach(action);
	}

	private int total;

	/** Adds {@code value} to the total. */
	public void add(int value) {
		total += value;
	}

	public int total() {
		return total;
	}

	/** The count, as a counter that a lambda steps. */
	public int get() {
		return count;
	}

	public void increment() {
		count++;
	}
}
