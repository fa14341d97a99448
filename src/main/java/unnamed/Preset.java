/*
 * Plain accessors for a render preset's label, samples, bounces and depth, plus findPreset, which
 * gives a matching predefined preset or else the preset itself.
 */
package unnamed;

/** A render preset: its label, samples per pixel, light bounces and ray depth. */
public interface Preset {

	String getLabel();

	void setLabel(String label);

	int getSamples();

	void setSamples(int samples);

	int getBounces();

	void setBounces(int bounces);

	int getDepth();

	void setDepth(int depth);

	/** The predefined preset with this one's values, else this one. */
	Preset findPreset();
}
