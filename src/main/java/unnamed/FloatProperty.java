/*
 * Tracks one named shader uniform of an appearance and pushes every effective value to the owning
 * ShaderSetter. The effective value is the set value when there is one, else the fallback. set
 * pushes it at once, while setDefault pushes the fallback only while no value is set.
 */
package unnamed;

import org.jogamp.java3d.Appearance;

/**
 * A shader uniform of an appearance, by its name: its value (a number, a vector, a point), and the value it
 * falls back to.
 */
public class FloatProperty {

	private final ShaderSetter owner;
	private final Appearance appearance;
	private final String name;
	private final Class<?> type;
	private Object value;
	private Object fallback;

	FloatProperty(ShaderSetter owner, Appearance appearance, String name, Class<?> type) {
		this.owner = owner;
		this.appearance = appearance;
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}

	/** Sets the uniform's value; null gives it its fallback. */
	public void set(Object value) {
		this.value = value;
		// Passing get() rather than value means clearing with null pushes the fallback: with
		// fallback 1.0, set(null) sends 1.0.
		owner.setUniform(appearance, name, get());
	}

	public void setValue(Object value) {
		set(value);
	}

	/** Sets the value the uniform takes while it has none. */
	public void setDefault(Object fallback) {
		this.fallback = fallback;
		// With a value in place the new fallback is only stored, and it takes effect once the
		// value is cleared.
		if (value == null) {
			owner.setUniform(appearance, name, fallback);
		}
	}

	/** The uniform's value, else its fallback. */
	public Object get() {
		return value != null ? value : fallback;
	}
}
