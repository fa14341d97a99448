/*
 * Unpacks a downloaded zip and checks that an entry pointing outside the download folder is
 * skipped. An Account whose folder is "downloads" is set as the current one. The loader is an
 * anonymous subclass with empty hooks, because only unpacking is exercised. A zip holding one
 * entry named "../outside.survey" is loaded, and the load must succeed, no file may appear beside
 * the folder, and the entry's state must be OK.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A downloaded zip is unpacked in its own folder: an entry that would land outside it is skipped. */
class ResourceLoaderTest {

	@Test
	void zipEntriesOutsideTheDownloadFolderAreSkipped(@TempDir Path root) throws Exception {
		final Path dir = Files.createDirectory(root.resolve("downloads"));
		final Account account = new Account("demo", dir, false);
		account.setDocumentWriter(new DocumentWriter("demo", new Projector(dir, new geometry.Vector3())));
		AppContext2.setAccount(account);
		final ResourceLoader loader = new ResourceLoader() {
			protected Component getParentComponent() { return null; }
			protected Map<String, app.image.Asset> fetchEntries(Map<String, String> params) { return Map.of(); }
			protected String[] splitPath(String path) { return path.split("/"); }
			protected RootType getRootKey() { return null; }
			protected void fillParams(PropertyMap map) { }
			public void applyState(boolean enabled, boolean notify) { }
		};
		final File zip = dir.resolve("pack.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Resolved against "downloads", this name lands in the temporary root. The check below
			// looks for the file there.
			out.putNextEntry(new ZipEntry("../outside.survey"));
			out.write(1);
			out.closeEntry();
		}

		// get blocks until the load is done and must yield true.
		assertTrue(loader.loadFileAsync(zip, "pack", "http://127.0.0.1/pack.zip", "", "", "").get());
		assertFalse(Files.exists(root.resolve("outside.survey")));
		// Skipping the entry does not mark the download as failed.
		assertEquals(LoadState.OK, loader.entries.get("pack").state);
	}
}
