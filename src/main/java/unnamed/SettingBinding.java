/*
 * Pairs two Runnables: load() runs the first and save() runs the second, each only when it is
 * called.
 */
package unnamed;

/** Controls of a settings panel bound to the settings they show: loaded from them, saved into them. */
public class SettingBinding {

	private final Runnable load;
	private final Runnable save;

	public SettingBinding(Runnable load, Runnable save) {
		this.load = load;
		this.save = save;
	}

	public void load() {
		load.run();
	}

	public void save() {
		save.run();
	}
}
