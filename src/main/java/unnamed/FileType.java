/*
 * Lets callers get a file kind's extension without knowing how it is implemented.
 */
package unnamed;

/** A kind of file, known by its extension (with its dot). */
public interface FileType {

	String getExtension();
}
