/*
 * Reads the direct child elements of an XML file's root into records of name, type and attributes,
 * and turns each record into a scene element. A child's tag becomes its type, its name attribute
 * becomes its name, and its remaining attributes become its properties.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An entry of an element file (XML): an element below the root, of the type of its tag, named by its attribute
 * {@code name} (else by its tag), with its other attributes as properties.
 */
public class FileEntry {

	private final String name;
	private final String type;
	/**
	 * When built by read, this holds the attributes other than name, sorted by key.
	 */
	private final Map<String, String> properties;

	public FileEntry(String name, String type, Map<String, String> properties) {
		this.name = name;
		this.type = type;
		this.properties = properties;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	/** The element made of the entry. */
	public SceneElement toElement() {
		final SceneElement element = new SceneElement(name, type);
		// Properties are set in the map's order, which is alphabetical when the entry comes from
		// read.
		properties.forEach(element::setProperty);
		return element;
	}

	/**
	 * The entries of the element file {@code path}; an element whose name attribute is empty gives a null entry.
	 * Null when the file cannot be read.
	 */
	public static List<FileEntry> read(Path path) {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities and external DTD loading are switched off, so parsing reads only
			// the given file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			final Element root = factory.newDocumentBuilder().parse(path.toFile())
					.getDocumentElement();
			final List<FileEntry> entries = new ArrayList<>();
			// Only the root's direct children are visited; text and comments are skipped, and
			// elements nested below a child are not read.
			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element item) {
					final Map<String, String> attributes = new TreeMap<>();
					final NamedNodeMap map = item.getAttributes();
					for (int i = 0; i < map.getLength(); i++) {
						attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
					}
					// Removing name keeps it out of the properties.
					final String name = attributes.remove("name");
					// Example: <pipe name="p1" d="2"/> gives name p1, type pipe and properties
					// {d=2}; <pipe/> is named pipe; name=" " gives a null entry, which callers
					// must skip.
					entries.add(name != null && name.isBlank() ? null
							: new FileEntry(name == null ? item.getTagName() : name, item.getTagName(), attributes));
				}
			}
			return entries;
		} catch (Exception e) {
			// Any parse or I/O failure is logged with the path and returns null, not an empty
			// list.
			Log.logger.error(path + ": " + e.getMessage());
			return null;
		}
	}
}
