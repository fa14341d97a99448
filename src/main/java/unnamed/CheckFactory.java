/*
 * Every method has a default, so an implementer overrides only what it holds; the defaults report
 * nothing, refuse every set and ignore observers. The static helpers build columns from lambdas:
 * column for read-only values, editableColumn for values whose setter runs only while the row's
 * state is ENABLED, and the two create forms wrap editableColumn for a row type or for a single
 * object.
 */
package unnamed;

import java.util.function.BiFunction;
import java.util.function.Function;

/** Builds table columns from a getter (and, for editable ones, a setter and a state); also the checker a typed node keeps. */
public interface CheckFactory {

	/** The key of a property that shows nothing of the item. */
	Check NO_KEY = new Check() {
	};

	/** The title of these settings. */
	default String getTitle() {
		// Unless overridden, the title is the display name, which by default is the simple class
		// name.
		return getDisplayName();
	}

	/** The value of {@code check} as text, or null. */
	default String textFor(Check check) {
		final Object value = getValue(check);
		// A null value stays null rather than becoming the text "null".
		return value == null ? null : value.toString();
	}

	/** The name an editor shows for these settings. */
	default String getDisplayName() {
		// An anonymous class has an empty simple name, so its display name is empty.
		return getClass().getSimpleName();
	}

	/** The settings that an editor shows. */
	default java.util.stream.Stream<Check> getParameters() {
		return java.util.stream.Stream.empty();
	}

	/** Whether the editor lets {@code check} be changed; null when these settings do not hold it. */
	default EditState getState(Check check, Object data) {
		return null;
	}

	/** The value of {@code check}, or null. */
	default Object getValue(Check check) {
		return null;
	}

	/** Sets the value of {@code check}; false when these settings do not hold it. */
	default boolean setValue(Check check, Object value, boolean silent) {
		return false;
	}

	@SuppressWarnings("deprecation")
	default void addObserver(Check check, java.util.Observer observer) {
	}

	@SuppressWarnings("deprecation")
	default void removeObserver(Check check, java.util.Observer observer) {
	}

	/** Tells the observers of {@code check} its new value. */
	default void notifyValue(Check check, Object value) {
	}

	/** A read-only column. */
	@SuppressWarnings("unchecked")
	public static <T> Column column(CheckType type, String label, Function<T, ?> getter) {
		return new Column() {
			@Override
			public String label() {
				return label;
			}

			@Override
			public CheckType type() {
				return type;
			}

			@Override
			public Object getValue(Object row) {
				// The cast is unchecked, so a row of another type fails only inside the getter,
				// with a ClassCastException.
				return getter.apply((T) row);
			}
		};
	}

	/** An editable column: {@link #setValue} hands the value to the setter when the state allows editing. */
	@SuppressWarnings("unchecked")
	public static <T, V> EditableColumn<T, V> editableColumn(CheckType type, String label, Function<T, V> getter,
			BiFunction<T, V, Boolean> setter, Function<T, ButtonState> state) {
		return new EditableColumn<>(type, label, getter, setter, state);
	}

	/** A task's property: edited through the getter and setter on the task ({@link #editableColumn}). */
	public static <T, V> Check create(CheckType type, String label, Function<T, V> getter, BiFunction<T, V, Boolean> setter,
			Function<T, ButtonState> state) {
		// The same as editableColumn; the result is both a column and a check.
		return editableColumn(type, label, getter, setter, state);
	}

	/** A property of one task, edited through its own getter and setter. */
	@SuppressWarnings("unchecked")
	public static <V> Check create(CheckType type, String label, java.util.function.Supplier<V> getter,
			Function<V, Boolean> setter, Function<Object, ButtonState> state) {
		// The row is ignored: the value comes from the supplier and goes to the setter, while the
		// state function still gets the row.
		return editableColumn(type, label, _ -> getter.get(), (_, value) -> setter.apply(value), state);
	}

	/** A column whose value can be set. */
	public static class EditableColumn<T, V> implements Column, Check {

		private final CheckType type;
		private final String label;
		private final Function<T, V> getter;
		private final BiFunction<T, V, Boolean> setter;
		private final Function<T, ButtonState> state;

		EditableColumn(CheckType type, String label, Function<T, V> getter, BiFunction<T, V, Boolean> setter,
				Function<T, ButtonState> state) {
			this.type = type;
			this.label = label;
			this.getter = getter;
			this.setter = setter;
			this.state = state;
		}

		@Override
		public String label() {
			return label;
		}

		@Override
		public CheckType type() {
			return type;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object getValue(Object row) {
			return getter.apply((T) row);
		}

		/** Sets the value for the row; false when the row's state is not ENABLED or the setter refuses it. */
		@SuppressWarnings("unchecked")
		public boolean setValue(Object row, V value) {
			// Any state other than ENABLED refuses without calling the setter.
			if (state.apply((T) row) != ButtonState.ENABLED) {
				return false;
			}
			// The setter's Boolean is unboxed, so a null from it throws a NullPointerException.
			return setter.apply((T) row, value);
		}
	}
}
