/*
 * String keys under which an imported group records its source file's times, owner, path,
 * identifier and value. The class holds only constants and cannot be instantiated.
 */
package unnamed;

/** Keys of the properties that an imported group keeps about its source file. */
public final class PropertyKeys {

	public static final String MODIFIED_TIME = "modifiedTime";
	public static final String OWNER = "owner";
	public static final String CREATED_TIME = "createdTime";
	public static final String FILE_PATH = "filePath";
	public static final String IDENTIFIER = "identifier";
	public static final String VALUE = "value";

	private PropertyKeys() {
	}
}
