/*
 * Collects scene elements keyed by name in first-insertion order, checks them for missing types
 * and repeated titles, and writes them out as an indented XML file. Adding an element under a name
 * already present replaces the old element but keeps its position. Save errors are logged, not
 * thrown, so a failed save shows only in the log.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The elements that imports brought in, by name; it checks them and saves them as an element file. */
public class DataDocument {

	private final Map<String, SceneElement> elements = new LinkedHashMap<>();

	public SceneElement find(String name) {
		return elements.get(name);
	}

	public void add(SceneElement element) {
		elements.put(element.getName(), element);
	}

	public List<SceneElement> getElements() {
		// Each call returns a new list, so changing the list does not change the map. The elements
		// themselves are shared.
		return new ArrayList<>(elements.values());
	}

	/** What is wrong with the elements: one text each for an element without a type or with a taken title. */
	public List<String> validate() {
		final List<String> problems = new ArrayList<>();
		final Set<String> titles = new HashSet<>();
		for (SceneElement element : elements.values()) {
			if (element.getType().isBlank()) {
				problems.add(element.getName() + ": no type");
			}
			// Set.add returns false for a title already seen, so only the second and later holders
			// of a title are reported. For example, titles A, B, A give one problem, on the third
			// element.
			if (!titles.add(element.getTitle())) {
				problems.add(element.getName() + ": title " + element.getTitle() + " taken");
			}
		}
		return problems;
	}

	/** Writes the elements as an element file to {@code target}; {@code source} is the group they were put in. */
	public void save(DocumentNode source, Path target, PropertyMap options) {
		try {
			final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// With no group the root element is named elements; otherwise it takes the group's
			// name.
			final Element root = document.createElement(source == null ? "elements" : source.getName());
			document.appendChild(root);
			for (SceneElement element : elements.values()) {
				// Each element becomes an XML element named by its type, with its name and
				// properties as attributes. A property named name overwrites the name attribute
				// set just before.
				final Element item = document.createElement(element.getType());
				item.setAttribute("name", element.getName());
				// String.valueOf turns a null value into the text null.
				element.getProperties().forEach((key, value) -> item.setAttribute(key, String.valueOf(value)));
				root.appendChild(item);
			}
			final javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Missing parent folders are created first. A bare file name has no parent and is
			// written relative to the working directory.
			if (target.getParent() != null) {
				java.nio.file.Files.createDirectories(target.getParent());
			}
			transformer.transform(new DOMSource(document), new StreamResult(target.toFile()));
		} catch (IOException | javax.xml.parsers.ParserConfigurationException | javax.xml.transform.TransformerException e) {
			Log.logger.error(target + ": " + e.getMessage());
		}
	}
}
