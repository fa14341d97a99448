package unnamed;

/** An edit in an editor dialog, with its values by name (the position edited). */
public class EditEvent extends PropertyMap {
	private static final long serialVersionUID = 1L;
}
