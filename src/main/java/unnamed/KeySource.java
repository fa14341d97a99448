/*
 * The two ways to obtain a key: typing it in or asking a key server.
 */
package unnamed;

/** Where KeyEntryDialog takes a key from: typed in, or queried from a key server. */
public enum KeySource {
	ENTER_KEY, QUERY_SERVER
}
