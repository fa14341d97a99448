package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Imports into the open project, behind the licence check. */
class ImportsTest {

	@TempDir
	static Path data;
	static AppContext app;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		app = new AppContext();
		app.initialize();
		app.run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("project")), true), Map.of());
	}

	/** Opens the sync import from the main frame's menu, waits for its table, and closes it (which saves); the table's row count. */
	private static int syncOnce() throws Exception {
		final int[] rows = new int[1];
		final CountDownLatch closed = new CountDownLatch(1);
		UserActions.whenShown(ImportDialog2.class, dialog -> {
			rows[0] = UserActions.all(dialog.getContentPane(), JTable.class).get(0).getRowCount();
			dialog.saveAndClose();
			closed.countDown();
		});
		new Thread(() -> ImportDialog2.show(app)).start();
		closed.await(20, TimeUnit.SECONDS);
		return rows[0];
	}

	@Test
	void syncImportBringsNewFilesInAndFindsChangedAndDeletedOnes() throws Exception {
		final Path folder = Files.createDirectories(data.resolve("sync/sub"));
		Files.writeString(folder.resolve("b.txt"), "pipe\n");
		Files.writeString(folder.getParent().resolve("a.txt"), "wall\ndoor\n");
		Files.writeString(folder.getParent().resolve("c.txt"), "x\n");
		app.getSession().setSyncPath(folder.getParent());
		assertEquals(3, syncOnce());
		assertEquals(3, app.getProject().getImportManager().getImports().size());
		assertEquals(2, app.getProject().getImportManager().getImports().get(0).getView().getChildren().size(), "a line an item");

		folder.getParent().resolve("a.txt").toFile().setLastModified(System.currentTimeMillis() + 60_000);
		Files.delete(folder.getParent().resolve("c.txt"));
		ImportController.settings.overwrite = false;
		assertEquals(3, syncOnce());
		final int[] counts = app.getImportController().countStates(true);
		assertArrayEquals(new int[] { 0, 1, 1, 1 }, counts, "up to date, outdated and deleted, none new");
		assertEquals(2, app.getProject().getImportManager().getImports().size(), "the deleted file's import is gone");
	}
}
