/*
 * Pairs a resource's fixed url and key with config, bounds and state, which stay null until
 * assigned.
 */
package unnamed;

/** A resource that the remote service sent: its URL, key, the group it was loaded into and its state. */
public class ResourceEntry {

	public final String url;
	public final String key;
	public BaseConfig config;
	public DocumentNode bounds;
	public LoadState state;

	public ResourceEntry(String url, String key) {
		this.url = url;
		this.key = key;
	}
}
