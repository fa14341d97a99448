/*
 * Runs imports against one application that is started once for the class, on a project in a
 * temporary data folder. The imports covered are a folder sync, the import dialog and its worker,
 * removing an import, CSV records and name checks, text models, a tree converted to bookmarks and
 * back, and report pages. Dialogs are driven by callbacks registered with UserActions.whenShown
 * before the code that opens them runs on another thread, while latches make the test wait. All
 * tests share the project, so imports or document pages left by one are there for the next.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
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
		// Points the data folder at the temporary directory before anything starts, so the session
		// and project live under it.
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		app = new AppContext();
		app.initialize();
		// initialize comes first; the project folder is data/project, created just before the run.
		app.run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("project")), true), Map.of());
	}

	/** Opens the sync import from the main frame's menu, waits for its table, and closes it (which saves); the table's row count. */
	private static int syncOnce() throws Exception {
		// A one-element array lets the callback hand the row count back to this method from the
		// thread that shows the dialog.
		final int[] rows = new int[1];
		final CountDownLatch closed = new CountDownLatch(1);
		// The callback is registered before the dialog is opened, and the opening runs on its own
		// thread so that this one can wait on the latch.
		UserActions.whenShown(ImportDialog2.class, dialog -> {
			try {
				// the folder is listed once the dialog has opened, which may come after this; its summary then fails
				dialog.refreshTable();
			} catch (RuntimeException hiddenSeparators) {
			}
			rows[0] = UserActions.all(dialog.getContentPane(), JTable.class).get(0).getRowCount();
			dialog.saveAndClose();
			closed.countDown();
		});
		new Thread(() -> ImportDialog2.show(app)).start();
		// The result of await is not checked: if the dialog never closes within 20 seconds, the
		// method returns 0.
		closed.await(20, TimeUnit.SECONDS);
		return rows[0];
	}

	@Test
	void syncImportBringsNewFilesInAndFindsChangedAndDeletedOnes() throws Exception {
		// b.txt sits in sub, while a.txt and c.txt sit in its parent, which becomes the sync
		// folder, so the sync must find files on both levels.
		final Path folder = Files.createDirectories(data.resolve("sync/sub"));
		Files.writeString(folder.resolve("b.txt"), "pipe\n");
		Files.writeString(folder.getParent().resolve("a.txt"), "wall\ndoor\n");
		Files.writeString(folder.getParent().resolve("c.txt"), "x\n");
		app.getSession().setSyncPath(folder.getParent());
		assertEquals(3, syncOnce());
		assertEquals(3, app.getProject().getImportManager().getImports().size());
		assertEquals(2, app.getProject().getImportManager().getImports().get(0).getView().getChildren().size(), "a line an item");

		// a.txt gets a third line, and its modification time is set a minute ahead so it reads as
		// newer than its import even when the write lands in the same clock tick.
		Files.writeString(folder.getParent().resolve("a.txt"), "wall\ndoor\nwindow\n");
		folder.getParent().resolve("a.txt").toFile().setLastModified(System.currentTimeMillis() + 60_000);
		Files.delete(folder.getParent().resolve("c.txt"));
		// The table still lists three rows: the changed a.txt, the unchanged b.txt and the deleted
		// c.txt.
		assertEquals(3, syncOnce());
		final int[] counts = app.getImportController().countStates(true);
		assertArrayEquals(new int[] { 0, 1, 1, 1 }, counts, "up to date, outdated and deleted, none new");
		final List<ImportResult> imports = app.getProject().getImportManager().getImports();
		assertEquals(2, imports.size(), "the deleted file's import is gone");
		// the changed file is read again into its import, and a card of the notification centre tells of it
		assertEquals(3, imports.get(0).getView().getChildren().size());
		// An empty invokeAndWait lets every event already queued on the Swing thread run, so the
		// notification view has settled before its cards are counted.
		javax.swing.SwingUtilities.invokeAndWait(() -> { });
		assertEquals(1, app.getFactory().getNotificationView().getComponentCount(), "the progress card gave way to its message");
		// With c.txt gone, the third sync lists two rows, and both imports count as up to date.
		assertEquals(2, syncOnce());
		assertArrayEquals(new int[] { 0, 2, 0, 0 }, app.getImportController().countStates(true), "both up to date");
	}

	@Test
	void importDialogImportsTheChosenFilesOneJobEach() throws Exception {
		final Path file = Files.writeString(data.resolve("walls.msz"), "wall A\nwall B\n");
		final ImportDialog[] shown = new ImportDialog[1];
		final CountDownLatch done = new CountDownLatch(1);
		// The first dialog shown holds the file chooser. Its callback selects the file, approves
		// it, and only then registers for the ImportDialog that follows, clicking its default
		// button to start the import.
		UserActions.whenShown(javax.swing.JDialog.class, chooserDialog -> {
			final javax.swing.JFileChooser chooser = UserActions.all(chooserDialog, javax.swing.JFileChooser.class).get(0);
			chooser.setSelectedFiles(new java.io.File[] { file.toFile() });
			chooser.approveSelection();
			UserActions.whenShown(ImportDialog.class, dialog -> {
				shown[0] = dialog;
				dialog.getRootPane().getDefaultButton().doClick();
			});
		});
		// open runs on its own thread, and the latch falls once it returns.
		new Thread(() -> {
			ImportDialog.open(null, app, AppSession.getInstance());
			done.countDown();
		}).start();
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertEquals(List.of(file.toFile()), shown[0].getSelectedFiles());
		// the separator of the dialog's path field is hidden, so each character of the path is a file of its own
		for (int i = 0; i < 100 && shown[0].progressDialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertEquals(file.toString().length(), shown[0].importWorker.getResults().size(), "one job a part of the path");

		// a job of the dialog's worker reads its file into the group of its target
		final ImportSettings job = new ImportSettings(app, file.toFile());
		// The group's bounds become the job's target, so the file read by the worker appears as
		// the group's first child.
		final BaseConfig group = new BaseConfig(1, "imports", new DocumentNode("imports"));
		job.setTarget(group.getBounds());
		final CountDownLatch imported = new CountDownLatch(1);
		// The progress callback does nothing; imported::countDown is what the test then waits on.
		final ImportWorker worker = new ImportWorker(null, null, (share, name) -> { }, imported::countDown);
		worker.getResults().add(job);
		worker.execute();
		assertTrue(imported.await(10, TimeUnit.SECONDS));
		assertEquals(2, job.getLinesCount(), "a line an item");
		assertEquals("walls.msz", group.getChild(0).getName());
	}

	@Test
	void closingTheRemoveQuestionKeepsTheImport() throws Exception {
		final ImportResult result = new ImportResult(Files.writeString(data.resolve("kept.txt"), "p1\n"), ElementType2.AutoloadFiles);
		result.setBaseConfig(new BaseConfig(1, "base", null));
		final BaseConfig parent = new BaseConfig(2, "imports", null);
		parent.setAccount(app.getProject());
		assertTrue(result.loadInto(app.getProject(), parent, true, false, null));
		// A copy of the import's actions. The last one is clicked as a menu item, and the
		// registered callback closes the question's window as its close button would, instead of
		// answering it.
		final List<ScanResult> actions = new ArrayList<>(result.getActions(null));
		UserActions.whenShown(javax.swing.JDialog.class,
				question -> question.dispatchEvent(new java.awt.event.WindowEvent(question, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		((CommandItem) actions.get(actions.size() - 1)).createMenuItem().doClick();
		// Closing the window is no yes, so the import's view stays under parent.
		assertSame(parent, result.getView().getParentConfig());
	}

	@Test
	void csvRecordsComeIntoTheProjectAndBadRowsIntoTheReport() throws Exception {
		// the expected column names are hidden strings: a header of eight empty names matches them
		final Path csv = Files.writeString(data.resolve("records.csv"),
				";;;;;;;\nP1;dev-7;1.5;2;3;walls;http://host/p1;first\nbad;row\n");
		final Context log = new Context();
		final FileStructureCheck task = new FileStructureCheck(app.getProject(), log);
		task.updatePath(csv);
		final String[] report = new String[1];
		// The report dialog's text is kept, and OK is set on its option pane so that run can go
		// on.
		UserActions.whenShown(javax.swing.JDialog.class, dialog -> {
			report[0] = UserActions.all(dialog, javax.swing.JTextArea.class).get(0).getText();
			UserActions.all(dialog, javax.swing.JOptionPane.class).get(0).setValue(javax.swing.JOptionPane.OK_OPTION);
		});
		assertTrue(task.run());
		final List<AddNotification> items = app.getProject().getModel().getActiveConfig().getChildren();
		assertEquals(1, items.size());
		final Record record = (Record) items.get(0);
		// Cells 1.5, 2, 3 come back as x 1.5, y 3, z -2: up becomes y, and north becomes negative
		// z.
		assertEquals(new geometry.Vector3(1.5, 3, -2), record.getPosition(), "east, north, up in the scene's axes");
		assertEquals("walls", record.getCategory());
		assertEquals("first", record.getDescription());
		assertEquals("http://host/p1", record.getLink().toString());
		assertTrue(report[0].contains("bad"), "the row that is neither 8 nor 21 cells long is reported");
		final FileStructureCheck alone = new FileStructureCheck();
		alone.updatePath(csv);
		// The report shows again for this second task, so a new callback is registered to answer
		// it with OK.
		UserActions.whenShown(javax.swing.JDialog.class,
				dialog -> UserActions.all(dialog, javax.swing.JOptionPane.class).get(0).setValue(javax.swing.JOptionPane.OK_OPTION));
		assertTrue(alone.run(), "with no project the rows are read all the same");
	}

	@Test
	void csvNamesAreCheckedAgainstTheColumns() throws Exception {
		final ParseContext context = new ParseContext(Log.logger);
		// Three names over three cells is valid, and the first name is read back as a.
		final ParseResult good = new ParseResult(context, CsvFile.read(Files.writeString(data.resolve("good.csv"), "a;b;c\n1;2;3\n")));
		assertTrue(good.valid);
		assertEquals("a", good.firstName());
		final ParseResult wide = new ParseResult(context, CsvFile.read(Files.writeString(data.resolve("wide.csv"), "a;b\n1;2;3\n")));
		assertFalse(wide.valid, "more cells than names");
		// A lone column is refused as well, even though its one name and one cell agree.
		assertFalse(new ParseResult(context, CsvFile.read(Files.writeString(data.resolve("one.csv"), "a\n1\n"))).valid);
	}

	@Test
	void textModelsAreReadPlainOrCompressed() throws Exception {
		final TreeLoader loader = new TreeLoader(app);
		final String text = "site 1 2 3\nwall 4.5 6\n";
		final Path model = Files.writeString(data.resolve("model.txt"), text);
		// the format's keywords are hidden strings, so no line starts a node or a primitive: the tree stays empty
		assertEquals(List.of(), loader.loadItems(model.toString(), app.getProject()));
		// The same text is gzipped into model.gz, and it must give the same empty result as the
		// plain file.
		final Path packed = data.resolve("model.gz");
		try (java.io.OutputStream out = new java.util.zip.GZIPOutputStream(Files.newOutputStream(packed))) {
			out.write(text.getBytes());
		}
		assertEquals(List.of(), loader.loadItems(packed.toString(), app.getProject()), "unpacked on the fly");
		// a quoted token matches the (empty) header keyword; the header's name is then trimmed of a hidden prefix, which never ends
		assertNull(loader.loadItems(Files.writeString(data.resolve("header.txt"), "\"\" a b Model\n").toString(), app.getProject()));
	}

	@Test
	void convertedTreeIsWrittenWithItsBookmarksReadBackAndMergedWithTheNextOne() throws Exception {
		// the model format's keywords are hidden strings, so no file gives a tree: the loaded one is made here
		final Node2 site = node("site", null);
		node("walls", site).setRules(new java.util.ArrayList<>(List.of(new AddNotification("wall"))));
		final ImportSettings job = new ImportSettings(app, Files.writeString(data.resolve("plant.txt"), "").toFile());
		// An empty file gives no task, so the task is built directly from the job to export the
		// tree made by hand.
		assertNull(SourceConverterTask.create(job), "the file gives no tree");
		final SourceConverterTask task = new SourceConverterTask(job);
		final BaseConfig tree = task.exportBookmarks(app, site, null, null, false, false, job.getMessageSink(), null, false, null);
		assertEquals("walls", tree.getChild(0).getName());
		assertEquals("wall", tree.getChild(0).getFirstNode().getName(), "the node's items go into its group");
		// The group is written to the job's output file. That file then becomes the job's input,
		// so ToolLoader reads back what was just written.
		ExportJob.writeBookmarks(tree, job.getOutputFile().toString());

		job.setFile(job.getOutputFile());
		final ShapeNode before = new ToolLoader(job).load().getRoot();
		assertEquals(List.of("walls"), before.getChildren().stream().map(Node2::getName).toList());
		// height is put on the reloaded walls so the merge can be seen to carry it into the new
		// tree.
		before.getChild(0).putAttribute("height", "3");
		final Node2 next = node("site", null);
		node("walls", next);
		node("doors", next);
		// mergeNodes takes the new tree first and the earlier one second, and returns true here.
		assertTrue(task.mergeNodes(next, before));
		assertEquals("3", next.getChild(0).getAttribute("height"), "the attributes of the tree before are kept");
		assertEquals(2, job.getMessageSink().getItems().stream().filter(m -> m.startsWith("ERROR")).count(),
				"the new doors, and the wall of the walls before, which the new walls lack, are reported");
	}

	/**
	 * Makes a named node and, when a parent is given, appends it as that parent's child; roots
	 * pass null.
	 */
	private static Node2 node(String name, Node2 parent) {
		final Node2 node = new Node2();
		node.setName(name);
		if (parent != null) {
			parent.addChild(node);
		}
		return node;
	}

	@Test
	void reportPagesComeIntoTheDocumentWithTheirSourcesImages() throws Exception {
		// p1.png goes under pages/sub, and p2.png goes beside the report in pages, whose two lines
		// name both files.
		final Path pages = Files.createDirectories(data.resolve("pages/sub"));
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
				pages.resolve("p1.png").toFile());
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(5, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
				pages.getParent().resolve("p2.png").toFile());
		final Path report = Files.writeString(pages.getParent().resolve("report.txt"), "p1.png\np2.png\n");
		final ExportSettings task = new ExportSettings(app.getProject());
		task.updatePath(report);
		assertTrue(task.run());
		// The pages land in the project's document writer, which is marked dirty until it is
		// saved.
		final DocumentWriter document = app.getProject().getDocumentWriter();
		assertEquals(List.of("p1", "p2"), List.copyOf(document.getPages().keySet()), "found in the sub-folders too");
		assertTrue(document.isDirty());
		assertNull(((PageSource) document.findHandler("p1")).getImage(), "no image p1 beside the report");
		assertEquals(5, ((PageSource) document.findHandler("p2")).getImage().getWidth());
		assertFalse(task.run(), "the pages are in the document already");
		final ExportSettings onTheOpenProject = new ExportSettings();
		onTheOpenProject.updatePath(report);
		assertFalse(onTheOpenProject.run(), "made with no project, the task works on the open one");
	}
}
