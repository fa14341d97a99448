/*
 * Tests one named field, or any of a set of fields, against a text under an operator. Values are
 * compared as lower-cased strings, or as parsed numbers for any value type other than STRING. The
 * constructor's defaults leave the operator and the type never null, so the switches need no null
 * case.
 */
package unnamed;

import java.util.Locale;
import java.util.function.Function;

/** A test of one field's value against a text: the field's value compared by the operator. */
public class Condition {

	private final String field;
	private final Operator operator;
	private final String text;
	private final ValueType valueType;

	/** A null field tests every field, a null operator tests containment, a null type compares text. */
	public Condition(String field, Operator operator, String text, ValueType valueType) {
		this.field = field;
		this.operator = operator == null ? Operator.CONTAINS : operator;
		this.text = text;
		this.valueType = valueType == null ? ValueType.STRING : valueType;
	}

	/** The operator named {@code name} (any case), or null. */
	public static Operator parseOperator(String name) {
		for (Operator operator : Operator.values()) {
			// The name must not be null, since trim would throw; surrounding spaces are ignored,
			// so " less " finds LESS.
			if (operator.name().equalsIgnoreCase(name.trim())) {
				return operator;
			}
		}
		return null;
	}

	/** The value type named {@code name} (any case), or null. */
	public static ValueType parseValueType(String name) {
		for (ValueType type : ValueType.values()) {
			if (type.name().equalsIgnoreCase(name.trim())) {
				return type;
			}
		}
		return null;
	}

	public String getField() {
		return field;
	}

	/** True when the value of the field (all of {@code fields} for a null field) meets the condition. */
	public boolean test(Function<String, Object> valueOf, Iterable<String> fields) {
		// A named field is tested alone and fields is not read. With no field, the first field
		// whose value passes wins, and an empty fields gives false.
		if (field != null) {
			return test(valueOf.apply(field));
		}
		for (String name : fields) {
			if (test(valueOf.apply(name))) {
				return true;
			}
		}
		return false;
	}

	private boolean test(Object value) {
		// A missing value never matches, whatever the operator.
		if (value == null) {
			return false;
		}
		if (valueType != ValueType.STRING) {
			try {
				// Both sides must parse as doubles or the test fails; with value "12" and text "9"
				// the order is positive, so GREATER holds.
				final int order = Double.compare(Double.parseDouble(value.toString().trim()), Double.parseDouble(text.trim()));
				return switch (operator) {
					case GREATER -> order > 0;
					case LESS -> order < 0;
					case EQUALS -> order == 0;
					// Any other operator in numeric mode falls back to a case-sensitive
					// containment test on the raw strings.
					default -> value.toString().contains(text);
				};
			} catch (NumberFormatException e) {
				return false;
			}
		}
		// The root locale keeps lower-casing independent of the default locale. GREATER and LESS
		// compare lexically here, so "12" counts as less than "9".
		final String v = value.toString().toLowerCase(Locale.ROOT);
		final String t = text.toLowerCase(Locale.ROOT);
		return switch (operator) {
			case EQUALS -> v.equals(t);
			case STARTS_WITH -> v.startsWith(t);
			case ENDS_WITH -> v.endsWith(t);
			case GREATER -> v.compareTo(t) > 0;
			case LESS -> v.compareTo(t) < 0;
			default -> v.contains(t);
		};
	}
}
