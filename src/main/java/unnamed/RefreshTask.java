/*
 * Runnable that calls refresh() on the owner's refreshTarget, read when it runs.
 */
package unnamed;

class RefreshTask implements Runnable {
  final EditorController owner;

  RefreshTask(EditorController editorController) {
    owner = editorController;
  }

  @Override
  public void run() {
    owner.refreshTarget.refresh();
  }
}
