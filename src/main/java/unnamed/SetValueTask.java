package unnamed;

class SetValueTask implements Runnable {
  final MainWindow2 owner;

  private final int value;

  SetValueTask(MainWindow2 mainWindow2, int n) {
    owner = mainWindow2;
    value = n;
  }

  @Override
  public void run() {
    owner.progressDialog.getProgressBar().setValue(value);
  }
}
