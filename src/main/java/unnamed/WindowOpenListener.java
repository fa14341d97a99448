/*
 * When the import dialog first opens, its table is refreshed and then its file is checked.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Lists the sync import's folder again and checks it when its dialog opens. */
class WindowOpenListener extends WindowAdapter {
	private final ImportDialog2 dialog;

	WindowOpenListener(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		try {
			dialog.refreshTable();
		} catch (RuntimeException failure) {
			// A failing refresh is logged with its stack trace and does not stop checkFile from
			// running.
			Log.logger.error(Log.stackTrace(failure));
		}
		dialog.checkFile();
	}
}
