/*
 * Enum presets that carry mutable sample, bounce and depth counts. Enum constants are single
 * instances, so a setter changes that preset everywhere in the program. The label is always the
 * constant's name and cannot be changed.
 */
package unnamed;

/** The predefined render presets; the viewer options may change their values. */
public enum SecondaryLevel implements Preset {
	/**
	 * Values are samples, bounces and depth; for example, MEDIUM starts at 4 samples, 8 bounces
	 * and depth 20.
	 */
	SMALL(1, 5, 10), MEDIUM(4, 8, 20), POWERFUL(16, 12, 40);

	private int samples;
	private int bounces;
	private int depth;

	SecondaryLevel(int samples, int bounces, int depth) {
		this.samples = samples;
		this.bounces = bounces;
		this.depth = depth;
	}

	@Override
	public String getLabel() {
		return name();
	}

	/** A predefined preset keeps its name. */
	@Override
	public void setLabel(String label) {
	}

	@Override
	public int getSamples() {
		return samples;
	}

	@Override
	public void setSamples(int samples) {
		this.samples = samples;
	}

	@Override
	public int getBounces() {
		return bounces;
	}

	@Override
	public void setBounces(int bounces) {
		this.bounces = bounces;
	}

	@Override
	public int getDepth() {
		return depth;
	}

	@Override
	public void setDepth(int depth) {
		this.depth = depth;
	}

	@Override
	public Preset findPreset() {
		// A built-in preset is its own preset.
		return this;
	}
}
