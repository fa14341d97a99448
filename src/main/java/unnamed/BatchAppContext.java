/*
 * Selects and sets up the windowless mode: accepts() looks for the batch switch on the command
 * line, and the context turns batch mode on after the base setup and reports no GUI.
 */
package unnamed;

/** The application run without windows, on a batch of files. */
public class BatchAppContext extends AppContext {

	/** The switch that asks for batch mode. */
	public static final String BATCH_OPTION = "-batch";

	/** True when the command line asks for batch mode. */
	public static boolean accepts(String[] args) {
		if (args == null) {
			return false;
		}
		for (String arg : args) {
			// Case is ignored and the switch may stand anywhere, so "-BATCH" as the third argument
			// also counts.
			if (BATCH_OPTION.equalsIgnoreCase(arg)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void initialize() {
		super.initialize();
		getRunOptions().setBatchMode(true);
	}

	@Override
	public boolean isGuiSupported() {
		return false;
	}
}
