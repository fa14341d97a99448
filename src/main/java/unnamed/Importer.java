package unnamed;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads an element file (XML) into a group: each element below the root becomes a scene element of the type of its
 * tag, named by its attribute {@code name} (else by its tag), with its other attributes as properties. What it
 * read and what failed goes to the log.
 */
public class Importer {

	private final Context log;

	public Importer(Application application, Context log) {
		this.log = log;
	}

	/** Adds the elements of the file {@code path} to the group of {@code bounds}; false when the file cannot be read. */
	public boolean load(String path, Bounds2 bounds, Object options) {
		final BaseConfig config = bounds.getConfig();
		try {
			final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
					.getDocumentElement();
			int count = 0;
			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element item) {
					final Map<String, String> attributes = new TreeMap<>();
					final NamedNodeMap map = item.getAttributes();
					for (int i = 0; i < map.getLength(); i++) {
						attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
					}
					final String name = attributes.remove("name");
					final SceneElement element = new SceneElement(name == null ? item.getTagName() : name,
							item.getTagName());
					attributes.forEach(element::setProperty);
					config.addNode(element);
					count++;
				}
			}
			log.add(path, count + " elements");
			Application.fireItemEvent(new ChangeEvent2(null, ChangeType.STRUCTURE_MODIFIED, false));
			return true;
		} catch (Exception e) {
			log.add(path, String.valueOf(e.getMessage()));
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}
}
