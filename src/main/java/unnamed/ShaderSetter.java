/*
 * Keeps one setter per shader name in a static map and, for each setter, a map from each
 * appearance to its uniform values. createAppearance makes a ShaderAppearance with write
 * capabilities set and registers an empty uniform map for it. The uniform and layer setters write
 * into that map, getUniform reads it, reset empties it and release drops it. The appearance map
 * has weak keys, so an appearance that nothing else references loses its entry.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ShaderAppearance;

/**
 * Sets up the shaders of the 3D view: for each shader (by its name) the appearances drawn with it and their uniforms.
 * The shaders' sources and the uniforms' names are hidden strings, so an appearance carries no shader program and
 * Java3D draws it with its fixed attributes (its points' size, its colours, its texture); the uniforms are kept
 * with their appearance, as the shader would read them.
 */
public final class ShaderSetter {

	/** The blend flag of a colour ramp that blends none. */
	public static final Integer DEFAULT_BLEND = 0;

	/**
	 * Set by the first configure call; later calls find it true and do nothing.
	 */
	private static boolean configured;
	private static final Map<String, ShaderSetter> shaders = new HashMap<>();

	private final String name;
	/**
	 * Weak keys let an appearance be collected once nothing else refers to it. Both the outer map
	 * and each inner map are wrapped as synchronized.
	 */
	private final Map<Appearance, Map<String, Object>> uniforms = Collections.synchronizedMap(new WeakHashMap<>());

	private ShaderSetter(String name) {
		this.name = name;
	}

	/** Prepares the shader setup once, at the start of the program. */
	public static void configure() {
		if (!configured) {
			configured = true;
			Log.logger.debug("shaders configured");
		}
	}

	/** The setter of the shader {@code name}. */
	public static synchronized ShaderSetter forShader(String name) {
		// A null name shares the setter of the empty name. A name seen before returns the same
		// instance, so uniforms written through it are visible to every caller.
		return shaders.computeIfAbsent(name == null ? "" : name, ShaderSetter::new);
	}

	/** The uniform of a flag: 1 for true, 0 for false. */
	public static Integer toUniform(boolean flag) {
		return flag ? 1 : 0;
	}

	public String getName() {
		return name;
	}

	/** A new appearance drawn with the shader, for {@code canvas} (any canvas when null); its parts can change live. */
	public ShaderAppearance createAppearance(Canvas3D canvas) {
		final ShaderAppearance appearance = new ShaderAppearance();
		// Every write capability is set before use, because Java3D forbids attribute, texture and
		// shader changes on a live or compiled appearance unless the capability was set.
		for (int capability : new int[] { Appearance.ALLOW_POINT_ATTRIBUTES_WRITE, Appearance.ALLOW_TEXTURE_WRITE,
				Appearance.ALLOW_TEXTURE_UNIT_STATE_WRITE, Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE,
				Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE, Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE,
				Appearance.ALLOW_TEXGEN_WRITE, ShaderAppearance.ALLOW_SHADER_PROGRAM_WRITE,
				ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_WRITE }) {
			appearance.setCapability(capability);
		}
		uniforms.put(appearance, Collections.synchronizedMap(new HashMap<>()));
		return appearance;
	}

	/** The uniform {@code name} of {@code appearance}, of values of {@code type}. */
	public FloatProperty createUniform(Appearance appearance, String name, Class<?> type) {
		return new FloatProperty(this, appearance, name, type);
	}

	public FloatProperty createProperty(Appearance appearance, String name, Class<?> type) {
		return createUniform(appearance, name, type);
	}

	/** Sets the uniform {@code name} of {@code appearance} to {@code value}. */
	public void setUniform(Appearance appearance, String name, Object value) {
		// An appearance not made by createAppearance, or one already released, gets a map on its
		// first write.
		uniforms.computeIfAbsent(appearance, a -> Collections.synchronizedMap(new HashMap<>())).put(name, value);
	}

	/** Sets the uniform; {@code onlyIfChanged}: not when it holds that value already. */
	public void updateUniform(Appearance appearance, String name, Object value, boolean onlyIfChanged) {
		// Missing and null compare equal under Objects.equals, so with onlyIfChanged a null value
		// is never written for an absent uniform.
		if (!onlyIfChanged || !java.util.Objects.equals(getUniform(appearance, name), value)) {
			setUniform(appearance, name, value);
		}
	}

	/** The value of the uniform {@code name} of {@code appearance}, or null. */
	public Object getUniform(Appearance appearance, String name) {
		final Map<String, Object> values = uniforms.get(appearance);
		return values == null ? null : values.get(name);
	}

	/** Binds {@code texture} to the texture unit {@code unit} of {@code appearance}, as the shader samples it. */
	public void setLayerTexture(Appearance appearance, int unit, app.image.TextureHolder texture) {
		setUniform(appearance, "layer" + unit, texture);
	}

	/** Lays {@code mask} over the layer of the texture unit {@code unit} of {@code appearance}. */
	public void setLayerMask(Appearance appearance, int unit, MaskSpec mask) {
		// Both layer setters write the same key for a unit (unit 2 gives "layer2"), so a mask
		// replaces a texture on that unit and the reverse.
		setUniform(appearance, "layer" + unit, mask);
	}

	/** Clears the uniforms of {@code appearance}. */
	public void reset(Appearance appearance) {
		final Map<String, Object> values = uniforms.get(appearance);
		if (values != null) {
			// Empties the map in place and keeps the entry, unlike release.
			values.clear();
		}
	}

	/** Lets {@code appearance} go: the shader keeps none of its uniforms. */
	public void release(Appearance appearance) {
		uniforms.remove(appearance);
	}
}
