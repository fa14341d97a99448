/*
 * Two public fields, both null until something sets them.
 */
package unnamed;

/** What a path in the document tree leads to: a group and an item of it. */
public class PathResult {

	public BaseConfig config;
	public AddNotification node;
}
