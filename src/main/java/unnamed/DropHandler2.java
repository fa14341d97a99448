/*
 * Opens every file dropped on the media dialog, in list order, through the dialog's openFile, and
 * refuses drops that carry no file list.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

/** Adds the files dropped on the media dialog to its library. */
public class DropHandler2 extends DropTarget {

	private static final long serialVersionUID = 1L;

	private final MediaDialog dialog;

	public DropHandler2(MediaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		// The flavor is checked before accepting, so a non-file drop is rejected outright rather
		// than accepted and then failed.
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			for (Object file : (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
				dialog.openFile((File) file);
			}
			event.dropComplete(true);
		} catch (UnsupportedFlavorException | IOException e) {
			Log.logger.warn(e.getMessage());
			event.dropComplete(false);
		}
	}
}
