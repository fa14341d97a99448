/*
 * Lets an object write itself into a JSON builder and restore itself from a JSON object.
 */
package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/** Something kept as JSON: written into a builder, read back from an object. */
public interface JsonPersistable {
	boolean save(JsonObjectBuilder json);

	boolean load(JsonObject json);
}
