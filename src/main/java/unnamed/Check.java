/*
 * The defaults make any object a check: its name is its toString, and checks match by exact name.
 * find resolves a name against the fixed checks first, then the factory's parameters and the
 * loaded rules.
 */
package unnamed;

/** A setting that a {@link CheckFactory} edits: its key and what its values are. */
public interface Check {

	/** This check as the given key type, or null when it is another kind of check. */
	default <A> A getAnnotation(Class<A> type) {
		// Returns this same object, cast, when it implements the type.
		return type.isInstance(this) ? type.cast(this) : null;
	}

	/** What the values of this check are. */
	default Descriptor getDescriptor() {
		// Unless overridden, every check reports generic scalar values.
		return () -> ValueType.SCALAR_GENERIC;
	}

	/** The check's name in a rules file. */
	default String getName() {
		return toString();
	}

	/** True when this check is the one named {@code key}. */
	default boolean matches(String key) {
		return getName().equals(key);
	}

	/** The rule that collapses a bubble. */
	Check COLLAPSE = new Check() {
		@Override
		public String toString() {
			return "COLLAPSE";
		}
	};

	/** The list assembly of a group: cleared when an editor takes the group. */
	Check LIST_ASSEMBLY = new Check() {
		@Override
		public String toString() {
			return "LIST_ASSEMBLY";
		}
	};

	/** The check named {@code key}: COLLAPSE, one of {@code factory}'s, or a target of the loaded rules; else null. */
	static Check find(String key, CheckFactory factory) {
		// The first match wins: COLLAPSE, then the targets column, then the factory's parameters
		// before the rule items; a null key matches nothing and gives null.
		if (COLLAPSE.getName().equals(key)) {
			return COLLAPSE;
		}
		if (Column.TARGETS.getName().equals(key)) {
			return Column.TARGETS;
		}
		return java.util.stream.Stream.concat(factory.getParameters(), RuleManager.getInstance().getItems())
				.filter(check -> check.getName().equals(key)).findFirst().orElse(null);
	}

	/** Keeps {@code value} among {@code station}'s properties under the column name {@code key}. */
	static void applyTo(Direction station, String key, String value) {
		station.setProperty(key, value);
	}

	/** The column of {@code station}'s table named {@code key}, or null. */
	static Check lookup(String key, Direction station) {
		// Compares each column through its own matches method.
		return station.streamColumns().filter(column -> column.matches(key)).findFirst().orElse(null);
	}

	/** The description of a check's values. */
	interface Descriptor {
		ValueType getValueType();
	}
}
