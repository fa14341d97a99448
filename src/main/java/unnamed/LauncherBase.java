/*
 * Runs the start sequence of create, run and exit in that order and passes the run's exit status
 * to exitWithStatus; subclasses supply all three steps.
 */
package unnamed;

/**
 * Base of the program's start: creates the application, runs it and ends the process with its exit status.
 */
public abstract class LauncherBase {

	/** Starts {@code launcher} with the command line {@code args}. */
	public static void launch(final LauncherBase launcher, final String[] args) {
		// An exception from creating or running the application propagates, and exitWithStatus is
		// then never reached.
		final Application app = launcher.createApp(args);
		final ExitStatus status = launcher.runApplication(app, args);
		launcher.exitWithStatus(status);
	}

	protected abstract Application createApp(String[] args);

	protected abstract ExitStatus runApplication(Application app, String[] args);

	protected abstract void exitWithStatus(ExitStatus status);
}
