/*
 * Serialises a version number and a list of routes to one JSON object, and lets each route write
 * its own fields.
 */
package unnamed;

import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

/** The file of an item's sequences: its version and its routes. */
public class SequenceFile {
	private final int version;
	private final List<Route> routes;

	public SequenceFile(int version, List<Route> routes) {
		this.version = version;
		this.routes = routes;
	}

	/** The file's JSON text: its version and each route as it saves itself. */
	public String toJson() {
		final JsonArrayBuilder array = Json.createArrayBuilder();
		// Each route writes into a fresh object builder, so no route sees another's fields. The
		// array keeps the list order, and an empty list gives an empty routes array.
		for (Route route : routes) {
			final JsonObjectBuilder json = Json.createObjectBuilder();
			route.save(json);
			array.add(json);
		}
		return Json.createObjectBuilder().add("version", version).add("routes", array).build().toString();
	}
}
