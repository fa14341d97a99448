/*
 * Puts the path of the first file dropped into the scene builder's source path field and tells the
 * drag source whether the drop succeeded.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/** Takes a file dropped on the scene builder's source field as its source path. */
public class DropHandler extends DropTarget {

	private final MainDialog dialog;

	public DropHandler(MainDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		try {
			event.acceptDrop(DnDConstants.ACTION_COPY);
			final List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// Files after the first are ignored; when the field is null the drop still completes
			// as successful.
			if (!files.isEmpty() && dialog.sourcePathField != null) {
				dialog.sourcePathField.setText(((File) files.get(0)).getPath());
			}
			event.dropComplete(true);
		} catch (Exception e) {
			Log.logger.error(e);
			event.dropComplete(false);
		}
	}
}
