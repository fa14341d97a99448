/*
 * Serves as the base of shader-textured nodes in the Java3D scene. The constructor creates the
 * uniform setter for a shader, an appearance from it, a writable transform group and the "fade"
 * float uniform, then sets the texture attributes to REPLACE with NICEST perspective. As a texture
 * Listener, isValid defers to the subclass's current-texture test. Subclasses supply visibility,
 * disposal, colour ranges and that test; applyTextureInfo and refresh are helpers for them.
 */
package unnamed;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple2i;

import app.image.Flags;
import app.image.Listener;

/**
 * A node of the 3D view drawn with a texture through a shader (a patch of a panorama's sphere): its appearance with
 * the shader's uniforms, its transform group, whether it is shown, and when its texture became active. The shader's
 * source is hidden, so Java3D draws the node's texture with its fixed attributes. As a listener of its texture, it
 * wants it while the texture is its current one.
 */
public abstract class TextureNodeBase implements Listener<Texture> {

	protected final ShaderSetter uniforms;
	protected final Appearance appearance;
	protected final TransformGroup transformGroup = new TransformGroup();
	protected final SceneContext sceneContext;
	/**
	 * Volatile, so a write on one thread is seen by reads on another.
	 */
	protected volatile VisibilityState visibility = VisibilityState.HIDDEN;
	protected volatile boolean disposed;
	protected boolean active;
	/**
	 * Wall-clock milliseconds, set by applyTextureInfo.
	 */
	protected long activeSince;
	/** How far the texture has faded in. */
	protected final FloatProperty fade;

	protected TextureNodeBase(String shader, SceneContext sceneContext) {
		this.uniforms = ShaderSetter.forShader(shader);
		this.appearance = uniforms.createAppearance(null);
		this.sceneContext = sceneContext;
		// Made after the appearance, which it is bound to.
		this.fade = uniforms.createProperty(appearance, "fade", Float.class);
		// Without ALLOW_TRANSFORM_WRITE, setting the group's transform once it is live or compiled
		// in a scene throws.
		transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		// REPLACE uses the texture's colour in place of the lit material colour; the identity
		// transform and the zero blend colour leave the coordinates and blending unchanged; NICEST
		// asks for perspective-correct mapping.
		appearance.setTextureAttributes(new TextureAttributes(TextureAttributes.REPLACE, new org.jogamp.java3d.Transform3D(),
				new org.jogamp.vecmath.Color4f(), TextureAttributes.NICEST));
	}

	/** The shader's values of the node (its opacity, offsets, rotation, scale): the base has none of its own. */
	public void setValues(Float opacity, Float offsetY, Float depthOffset, Float rotation, Tuple2i offset, Float scaleX,
			Float uniform) {
	}

	/** Shows or hides the node. */
	public abstract void setState(VisibilityState state);

	/** Lets the node's shader values and texture go. */
	public abstract void dispose();

	/** The colour and depth ranges the shader maps its layers into. */
	public abstract void setColors(float colorLow, float colorMid, float colorHigh, float depthLow, float depthHigh);

	/** True while {@code texture} is the node's current texture. */
	public abstract boolean isCurrentTexture(Flags<? extends Texture> texture);

	@Override
	public boolean isValid(Flags<? extends Texture> owner) {
		return isCurrentTexture(owner);
	}

	/** Draws the node with {@code texture}, loaded: it is active from now on. */
	protected void applyTextureInfo(Texture texture) {
		// Replaces the appearance's texture and stamps the time, but does not set active.
		appearance.setTexture(texture);
		activeSince = System.currentTimeMillis();
	}

	/** Shows the node's view again. */
	protected void refresh() {
		// With no scene context there is nothing to redraw.
		if (sceneContext != null) {
			sceneContext.refresh();
		}
	}
}
