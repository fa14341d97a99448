package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program's start, up to the licence check and, as a test starts it, behind it. */
class LauncherTest {

	@TempDir
	static Path data;

	@BeforeAll
	static void settings() {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		Environment.setLanguage("en");
	}

	@Test
	void startEndsAtTheRefusedLicenceAfterPreparingItsLockFile() {
		final Launcher launcher = new Launcher();
		final Application app = launcher.createApp(new String[] { "-x" });
		assertEquals(ExitStatus.LICENCE_REJECTED, launcher.runApplication(app, new String[] { "-x" }));
		final File[] locks = AppSession.getInstance().getDataPath().toFile().listFiles();
		assertNotNull(locks);
		assertEquals(1, locks.length, "the start leaves its own lock file");
		// the project and version options are hidden strings, both the empty argument: given last, with no value
		// after it, it is no project option, and it asks for the version
		assertEquals(ExitStatus.SUCCESS, launcher.runApplication(app, new String[] { "-x", "" }));
	}

	@Test
	void behindTheLicenceRunOpensTheMainFrame() throws Exception {
		final AppContext app = new AppContext();
		app.initialize();
		final Path folder = Files.createDirectories(data.resolve("project"));
		final ExitStatus status = app.run(AppSession.getInstance(), AppProject.create(folder, true), Map.of());
		assertEquals(ExitStatus.SUCCESS, status);
		assertEquals(ButtonState.ENABLED, app.getProject().getButtonState(), "the session is not read-only");
		assertTrue(MainWindow3.getInstance().isDisplayable());
		MainWindow3.getInstance().dispose();
	}
}
