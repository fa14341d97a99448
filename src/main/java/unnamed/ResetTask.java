/*
 * Runnable that resets the progress panel of a main window or search frame, taken at construction.
 */
package unnamed;

class ResetTask implements Runnable {
  final ProgressPanel progress;

  ResetTask(MainWindow2 mainWindow2) {
    progress = mainWindow2.progressDialog;
  }

  ResetTask(SearchFrame frame) {
    progress = frame.progressModel;
  }

  @Override
  public void run() {
    progress.reset();
  }
}
