/*
 * The callback a loader calls with the configuration it read.
 */
package unnamed;

/** Told when a loader has read a file. */
public interface LoadListener {

	void loaded(BaseConfig config);
}
