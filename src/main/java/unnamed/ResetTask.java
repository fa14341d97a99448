package unnamed;

class ResetTask implements Runnable {
  final MainWindow2 owner;

  ResetTask(MainWindow2 mainWindow2) {
    owner = mainWindow2;
  }

  @Override
  public void run() {
    owner.progressDialog.reset();
  }
}
