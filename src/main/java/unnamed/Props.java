/*
 * Lets scene data sources report whether they are on and what kind they are.
 */
package unnamed;

/** What a data source of the scene says of itself: whether it is on, and its kind. */
public interface Props {

	boolean isEnabled();

	Kind getKind();

	/** The standard file kind of reports and exports. */
	Props STANDARD = FileValidator.DEFAULT;
}
