/*
 * Runnable that sets the progress bar of a main window's or search frame's panel to a value fixed
 * at construction.
 */
package unnamed;

class SetValueTask implements Runnable {
  final ProgressPanel progress;

  private final int value;

  SetValueTask(MainWindow2 mainWindow2, int n) {
    progress = mainWindow2.progressDialog;
    value = n;
  }

  SetValueTask(SearchFrame frame, int n) {
    progress = frame.progressModel;
    value = n;
  }

  @Override
  public void run() {
    progress.getProgressBar().setValue(value);
  }
}
