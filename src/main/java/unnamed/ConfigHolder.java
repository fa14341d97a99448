/*
 * A check factory that also exposes a configuration object through getConfig.
 */
package unnamed;

/** Settings that stand for a configuration they hold: an editor shows that configuration instead. */
public interface ConfigHolder extends CheckFactory {

	Object getConfig();
}
