/*
 * Abstract base for views that show a linked target. It is both a Reference and an Attachment and
 * passes the application up to Reference.
 */
package unnamed;

/** A view attached to an entity that shows the target it is linked to. */
public abstract class LinkReference extends Reference implements Attachment {

	private static final long serialVersionUID = 1L;

	protected LinkReference(Application app) {
		super(app);
	}
}
