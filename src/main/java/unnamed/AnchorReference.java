/*
 * An abstract Reference that is also an Attachment; subclasses pass the Application up to
 * Reference's constructor.
 */
package unnamed;

/** A view attached to an entity that stays anchored at the target it is linked to. */
public abstract class AnchorReference extends Reference implements Attachment {

	private static final long serialVersionUID = 1L;

	protected AnchorReference(Application app) {
		super(app);
	}
}
