/*
 * Adds a title and a subtitle to whatever ListUtil declares.
 */
package unnamed;

public interface Labeled extends ListUtil {
	String getTitle();

	String getSubtitle();
}
