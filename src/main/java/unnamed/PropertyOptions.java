/*
 * A plain holder of public, mutable option fields. The setters only assign, with no checks, and
 * most fields have no setter, so other code reads and writes the fields directly.
 */
package unnamed;

import app.image.ShadingMode;

import java.nio.file.Path;

/**
 * The options of a scene item's property sheet and of its texture: how its values are edited (precision, step,
 * bounds), how its texture lies on it (offset, scale, wrap, rotation) and is lit, the axes it shows, and how the data
 * linked to it are loaded (its source and target, level and window, opacity).
 */
public class PropertyOptions {

	public int precision = 3;
	public double step = 0.01;
	/**
	 * The most negative finite double, so by default the range has no lower bound;
	 * Double.MIN_VALUE would instead be the smallest positive number.
	 */
	public double minimum = -Double.MAX_VALUE;
	public double maximum = Double.MAX_VALUE;
	public double offset;
	public boolean editable = true;
	public boolean visible = true;
	public double offsetX, offsetY;
	/**
	 * Scales of 1, like the opacity of 1 below, leave the texture unscaled and the data opaque by
	 * default.
	 */
	public double scaleX = 1, scaleY = 1;
	public double rotation;
	public int wrapMode;
	public boolean fixedScale;
	public boolean autoScale;
	public ShadingMode shading = ShadingMode.STANDARD;
	public boolean reflective;
	public boolean shadows;
	public float specular, diffuse, ambient;
	public boolean showAxes;
	public double axisLength;
	public double axisWidth;
	public boolean axisLabels;
	public boolean active;
	public boolean autoLoad;
	public boolean loadVolume;
	public Path sourcePath;
	public Path targetPath;
	public String protocol;
	public LocalFrame frame;
	public Account frameProject;
	public double level, window;
	public float opacity = 1f;
	public boolean smoothing;
	public boolean interpolation;
	public int loadMode;

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public void setStep(double step) {
		this.step = step;
	}

	public void setMinimum(double minimum) {
		this.minimum = minimum;
	}

	public void setMaximum(double maximum) {
		this.maximum = maximum;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	public void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(double scaleY) {
		this.scaleY = scaleY;
	}

	/** How the texture repeats past its edges: 0 clamped, 1 repeated, 2 mirrored. */
	public void setWrapMode(int wrapMode) {
		// The value is stored unchecked, so 3 is kept as it is.
		this.wrapMode = wrapMode;
	}

	public void setFrame(LocalFrame frame) {
		// Leaves frameProject as it was; setFrameExtent sets both fields.
		this.frame = frame;
	}

	/** The frame that the data are placed in, in the project {@code project}. */
	public void setFrameExtent(LocalFrame frame, Account project) {
		this.frame = frame;
		this.frameProject = project;
	}

	public void setLevel(double level) {
		this.level = level;
	}

	public void setWindow(double window) {
		this.window = window;
	}

	/** 0 load nothing, 1 load on demand, 2 load at once. */
	public void setLoadMode(int loadMode) {
		// Stored unchecked, like the wrap mode.
		this.loadMode = loadMode;
	}
}
