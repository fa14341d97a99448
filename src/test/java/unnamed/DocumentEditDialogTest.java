/*
 * Opens the document dialog from the first item of the first menu of the running application,
 * fills in its text area and submits it. It then checks the saved entry, a read-only save
 * registered in the H2 database, and that a second opening finds the saved document. The data
 * directory and the database URL are set as system properties before the application starts.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The document dialog, opened from the main frame's menu behind the licence check. */
class DocumentEditDialogTest {

	@TempDir
	Path data;

	@Test
	void savesTheDocumentIntoTheRecordsAndRegistersItReadOnly() throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		System.setProperty(ConnectionManager.URL_PROPERTY, "jdbc:h2:mem:documents;DB_CLOSE_DELAY=-1");
		final AppContext app = new AppContext();
		app.initialize();
		app.run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("project")), true), Map.of());
		final MainWindow3 frame = MainWindow3.getInstance();
		final JMenuItem entry = frame.getJMenuBar().getMenu(0).getItem(0);
		assertEquals("Save document", entry.getText());
		// The click is queued with invokeLater because the modal dialog would not let it return
		// until closed; the test then polls the window list for the shown dialog.
		SwingUtilities.invokeLater(entry::doClick);
		DocumentEditDialog dialog = null;
		while (dialog == null) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof DocumentEditDialog shown && shown.isShowing()) {
					dialog = shown;
				}
			}
		}
		final DocumentEditDialog opened = dialog;
		// Filling and submitting run on the event thread, and the submit must leave exactly one
		// sync entry in the application.
		SwingUtilities.invokeAndWait(() -> {
			describe(opened, "first notes");
			opened.submit();
		});
		assertEquals(1, app.getSyncs().size());
		final SyncEntry document = app.getSyncs().get(0);
		assertTrue(document.isSaved() && PathNames.hasContent(document.path()));
		// The file is written straight into the data directory, not into the project folder below
		// it.
		assertEquals(data, document.path().getParent());
		assertEquals("first notes", document.note());

		SwingUtilities.invokeAndWait(() -> {
			// A second dialog on the same entry, with the last flag true, is built by hand with
			// buildUi before it is filled and submitted. This save writes a row to the documents
			// table.
			final DocumentEditDialog readOnly = new DocumentEditDialog(frame, AppSession.getInstance(), document, true);
			readOnly.buildUi(frame);
			describe(readOnly, "checked");
			readOnly.submit();
		});
		// A new connection to the same named in-memory database sees the row written by the
		// application.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:documents");
				PreparedStatement query = connection.prepareStatement(
						"SELECT \"note\", \"recorded\" FROM \"documents\" WHERE \"path\" = ?")) {
			query.setString(1, document.path().toString());
			final ResultSet row = query.executeQuery();
			assertTrue(row.next(), "the read-only save registers the document in the database");
			assertEquals("checked", row.getString(1));
			// The recorded column holds the text true.
			assertEquals("true", row.getString(2));
		}
		frame.dispose();
	}

	@Test
	void theSavedDocumentIsFoundWhenTheDialogOpensAgain() throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		final AppContext app = new AppContext();
		app.initialize();
		app.run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("project")), true), Map.of());
		final JMenuItem entry = MainWindow3.getInstance().getJMenuBar().getMenu(0).getItem(0);
		final boolean[] found = new boolean[1];
		// The handlers nest. The first dialog shown submits and registers a handler for the next
		// one, so the dialog opened by the second click reports whether it sees a persisted
		// document, then closes.
		UserActions.whenShown(DocumentEditDialog.class, first -> {
			first.submit();
			UserActions.whenShown(DocumentEditDialog.class, again -> {
				found[0] = again.isPersisted();
				again.closeDialog();
			});
		});
		// Each click runs on the event thread and returns only after its dialog has been handled.
		SwingUtilities.invokeAndWait(entry::doClick);
		SwingUtilities.invokeAndWait(entry::doClick);
		MainWindow3.getInstance().dispose();
		assertTrue(found[0], "the document saved for the project's group");
	}

	/**
	 * Sets the text of every JTextArea at any depth below the container.
	 */
	private static void describe(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JTextArea area) {
				area.setText(text);
			} else if (component instanceof Container inner) {
				describe(inner, text);
			}
		}
	}
}
