/*
 * Implementations supply only the statement's text; nothing else is required of them.
 */
package unnamed;

/**
 * A statement whose text names a resource to be read.
 */
public interface Statement {

	String getText();
}
