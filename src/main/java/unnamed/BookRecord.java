/*
 * Describes one recent-project entry and reads a whole store file of them. loadAll walks the
 * root's child elements and maps their attributes and the first six child elements, by position,
 * onto a record's fields. Fields not in the file keep their defaults: an empty folder and path,
 * enabled, and the creation time as the date. The sort key joins the entry's title with its
 * project's name, and dates are both parsed and shown in the default locale's date-time format, so
 * the two sides must agree.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * One entry of the recent-projects store ({@link Config}): a project that a user opened, with
 * its folder, file, path and the date it was last opened.
 */
public class BookRecord {

	private String title;
	private String prefix = "";
	private String key = "";
	private String description = "";
	private Path folder = Paths.get("");
	/**
	 * Never set by loadAll, so a loaded record has a null file until setFile is called.
	 */
	private Path file;
	private Path path = Paths.get("");
	private boolean enabled = true;
	/**
	 * Defaults to the moment the record is made; a loaded entry keeps it when its stored date
	 * cannot be parsed.
	 */
	private Date date = new Date();
	private AppProject collection;

	public BookRecord(String title, AppProject collection) {
		this.title = title;
		this.collection = collection;
	}

	/**
	 * Reads the entries of a store file written by {@link Config#save}: one element an entry under
	 * the root, its attributes the prefix and the display name, its child elements, in the order
	 * that Config writes them, the folder key, description, folder, enabled flag, path and date.
	 */
	public static List<BookRecord> loadAll(File file, AppProject collection)
			throws SAXException, IOException, ParserConfigurationException {
		final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getDocumentElement();
		final List<BookRecord> records = new ArrayList<>();
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Text and comment nodes such as the whitespace between entries are skipped; only
			// elements count as entries.
			if (!(node instanceof Element element)) {
				continue;
			}
			final List<String> values = new ArrayList<>();
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) {
					values.add(child.getTextContent());
				}
			}
			// An entry with fewer than six child elements is dropped without notice; any child
			// after the sixth is ignored.
			if (values.size() < 6) {
				continue;
			}
			// Attributes are taken by index, not by name: index 1 gives the title and index 0 the
			// prefix, with an empty string when missing.
			final BookRecord record = new BookRecord(element.getAttributes().item(1) == null ? ""
					: element.getAttributes().item(1).getNodeValue(), collection);
			record.prefix = element.getAttributes().getLength() > 0 ? element.getAttributes().item(0).getNodeValue() : "";
			record.key = values.get(0);
			record.description = values.get(1);
			record.folder = Paths.get(values.get(2));
			record.enabled = Boolean.parseBoolean(values.get(3));
			record.path = Paths.get(values.get(4));
			try {
				// Parsed with the default locale's date-time format, the same one
				// getFormattedDate() writes, so a store written under another locale fails here
				// and the record keeps its creation time.
				record.date = DateFormat.getDateTimeInstance().parse(values.get(5));
			} catch (ParseException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
			records.add(record);
		}
		return records;
	}

	/** The key the store files the entry under: the user's name and the project's. */
	public String getSortKey() {
		// With no project this is the title alone; otherwise title and project name are joined
		// with no separator.
		return collection == null ? title : title + collection.getName(true);
	}

	public String getKey() {
		return key;
	}

	public String getDisplayName() {
		return title;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getDescription() {
		return description;
	}

	public Path getFolder() {
		return folder;
	}

	public void setFolder(Path folder) {
		this.folder = folder;
	}

	public Path getFile() {
		return file;
	}

	public void setFile(Path file) {
		this.file = file;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	/** The name of the entry's folder. */
	public String resolveFolderName() {
		// getFileName() is null for a root path, which gives an empty name instead of an
		// exception.
		return folder.getFileName() == null ? "" : folder.getFileName().toString();
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Date getDate() {
		return date;
	}

	public String getFormattedDate() {
		return DateFormat.getDateTimeInstance().format(date);
	}

	/** Marks the entry as opened now. */
	public void stampNow() {
		date = new Date();
	}

	public void setCollection(AppProject collection) {
		this.collection = collection;
	}

	@Override
	public String toString() {
		return title;
	}
}
