/*
 * Carries only the panel where a form field changed, so receivers can tell which panel started the
 * update.
 */
package unnamed;

/** A field of a form was updated in a form panel: the panels that show the same form draw it again. */
public class UpdateEvent {

	private final BasePanel source;

	public UpdateEvent(BasePanel source) {
		this.source = source;
	}

	/** The panel the field was updated in. */
	public BasePanel getSource() {
		return source;
	}
}
