/*
 * Holds one value of a rules file as text, with a list of nested values; the one-argument
 * constructor gives an empty, unmodifiable list.
 */
package unnamed;

import java.util.List;

/** A value in a rules file: its text, and the values that it holds when it stands for a list of them. */
public class MetaValue {

	private final String value;
	private final List<MetaValue> values;

	public MetaValue(String value) {
		this(value, List.of());
	}

	public MetaValue(String value, List<MetaValue> values) {
		this.value = value;
		this.values = values;
	}

	public String getValue() {
		return value;
	}

	public List<MetaValue> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return value;
	}
}
