package unnamed;

/** The controller of a dialog that works on what its selector has selected. */
public abstract class DialogController {

	/** What the dialog's user has selected. */
	protected final SelectionModel selector = new SelectionModel();

	/** Works on the selection. */
	public abstract void handleSelection();
}
