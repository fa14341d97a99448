/*
 * Static helpers linking groups, files and sync records. runImport fills in a document's record
 * and stamps the group. It then writes the group's properties as a Java properties file and
 * records the file's size. importFile loads a file into a project as an import result. Only after
 * a successful load does it create, fill and register the result's sync record.
 */
package unnamed;

import java.awt.Component;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/** Saves a group as a document file and fills in the document's record; imports a file into the running project. */
public final class ImportRunner {

	private ImportRunner() {
	}

	/**
	 * Writes {@code source}'s properties into the document's file under {@code folder} (made when missing); the
	 * record takes the name, identifier, description and size, the group its file, identifier and state text.
	 * {@code validate} puts the document in line for validation. FILEOK, or FAILED when the file cannot be written.
	 */
	public static ImportOutcome runImport(Component parent, BaseConfig source, Environment workspace, String name,
			Path folder, String identifier, String context, String description, SyncEntry document, boolean validate,
			String state) {
		// The record's fields are set before anything is written, so they stay changed even when
		// writing fails.
		document.setName(name);
		document.setIdentifier(identifier);
		document.setNote(description);
		if (validate) {
			document.setStatus(ValidationResult.PENDING, true);
		}
		// The group is stamped with its file path, identifier and state before its properties are
		// copied, so the written file contains them too.
		source.setProperty(PropertyKeys.FILE_PATH, document.path().toString(), false);
		source.setProperty(PropertyKeys.IDENTIFIER, identifier, false);
		source.setProperty("state", state, false);
		final Properties file = new Properties();
		// Every value is turned into text, and a null value becomes the word "null", because
		// Properties holds only strings.
		source.toProperties().forEach((key, value) -> file.setProperty(key, String.valueOf(value)));
		try {
			// This also succeeds when the folder already exists.
			Files.createDirectories(folder);
			try (Writer writer = Files.newBufferedWriter(document.path())) {
				file.store(writer, context);
			}
			// The size is read after the writer is closed, so it covers all the flushed content.
			document.setSize(Files.size(document.path()));
			return new ImportOutcome(ImportStatus.FILEOK);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return new ImportOutcome(ImportStatus.FAILED);
		}
	}

	/** Imports the file that {@code target} names (its FILE_PATH) into {@code app}'s project; true when it was read. */
	public static boolean importFile(Component owner, BaseConfig target, AppSession session, AppContext app) {
		final Object file = target.getProperty(PropertyKeys.FILE_PATH);
		// A target without a FILE_PATH gives false at once, and the application is never asked for
		// its project.
		return file != null && importFile(Paths.get(file.toString()), app.getProject(), app.getImportController());
	}

	/** Imports {@code file} into {@code account}'s project as an import result with its sync record; true when it was read. */
	static boolean importFile(Path file, Account account, ImportController controller) {
		final ImportResult result = new ImportResult(file, ElementType2.AutoloadFiles);
		// The new group is named after the file's name alone, without its folder.
		result.setBaseConfig(new BaseConfig(0, file.getFileName().toString(), null));
		// When the load fails, no sync record is created or registered.
		if (!result.loadInto(account, null, true, false, null)) {
			return false;
		}
		final SyncEntry entry = result.getOrCreateSyncEntry();
		entry.setOwner(account);
		// The file's own modification time and length are copied into the record, which is then
		// marked up to date.
		entry.setModifiedDate(new java.util.Date(file.toFile().lastModified()));
		entry.setSize(file.toFile().length());
		entry.setState(ItemState.UP_TO_DATE);
		controller.register(entry);
		return true;
	}
}
