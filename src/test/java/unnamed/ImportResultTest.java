/*
 * Checks ImportResult.loadInto: the file is read into a view with one item per line, the view is
 * added under the given parent, and the stored state entries are applied to its items; a missing
 * file makes it return false.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportResultTest {

	@Test
	void loadIntoAppliesTheStoredStateToTheItemsOfTheReadView(@TempDir Path dir) throws Exception {
		final Path file = Files.writeString(dir.resolve("points.txt"), "p1\np2\n");
		final ImportResult result = new ImportResult(file, ElementType2.AutoloadFiles);
		result.setBaseConfig(new BaseConfig(1, "base", null));
		// Only drawnIn3D is set, and it reaches every item, while isDrawn stays false on them.
		final StateEntry entry = new StateEntry(); // time 0: the read view's own time
		entry.drawnIn3D = true;
		result.addEntry(entry);
		final BaseConfig parent = new BaseConfig(2, "imports", null);

		assertTrue(result.loadInto(new Account("p", dir, false), parent, true, false, null));

		final BaseConfig view = result.getView();
		assertEquals(List.of(view), List.of(parent.getChild(0)));
		assertEquals(List.of("p1", "p2"), view.getChildren().stream().map(AddNotification::getName).toList());
		assertTrue(view.getChildren().stream().allMatch(AddNotification::isDrawnIn3D));
		assertFalse(view.getChildren().get(0).isDrawn());
	}

	@Test
	void loadIntoFailsForAMissingFile(@TempDir Path dir) {
		final ImportResult result = new ImportResult(dir.resolve("gone.txt"), ElementType2.AutoloadFiles);
		result.setBaseConfig(new BaseConfig(1, "base", null));

		// The null parent causes no error, because the missing file ends the load with false.
		assertFalse(result.loadInto(new Account("p", dir, false), null, true, false, null));
	}
}
