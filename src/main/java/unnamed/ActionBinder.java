/*
 * Installs a transfer handler on a component so that a list of files dropped on it reaches a
 * callback as an array. The second constructor does the same and can also add a label with an icon
 * to the component to mark where files can be dropped.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/** Lets files be dropped on a component: the dropped files go to a handler. */
public class ActionBinder {

	public ActionBinder(JComponent component, Consumer<File[]> onFiles) {
		component.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean canImport(TransferSupport support) {
				// Only drops offering a file list are accepted, so text or images dropped on the
				// component are refused before importData runs.
				return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
			}

			@Override
			public boolean importData(TransferSupport support) {
				try {
					@SuppressWarnings("unchecked")
					List<File> files = (List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					// The array is sized to the drop, so three dropped files give an array of
					// length three, in list order.
					onFiles.accept(files.toArray(new File[0]));
					return true;
				} catch (Exception e) {
					// A drop that cannot be read is logged at debug level and reported as not
					// imported, and the callback is not called.
					Log.logger.debug(Log.stackTrace(e));
					return false;
				}
			}
		});
	}

	/** Lets files be dropped on {@code component}; with {@code show}, a label with {@code icon} shows where. */
	public ActionBinder(JComponent component, javax.swing.Icon icon, boolean show, Consumer<File[]> onFiles) {
		// The label is added as a child of the component, on top of the drop handling that the
		// other constructor set up.
		this(component, onFiles);
		if (show) {
			component.add(new javax.swing.JLabel(icon));
		}
	}
}
