package unnamed;

/** A setting that a {@link CheckFactory} edits: its key and what its values are. */
public interface Check {

	/** This check as the given key type, or null when it is another kind of check. */
	default <A> A getAnnotation(Class<A> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}

	/** What the values of this check are. */
	default Descriptor getDescriptor() {
		return () -> ValueType.SCALAR_GENERIC;
	}

	/** The description of a check's values. */
	interface Descriptor {
		ValueType getValueType();
	}
}
