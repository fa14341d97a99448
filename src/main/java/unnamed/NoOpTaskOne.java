/*
 * Runnable whose run method returns at once, for callers that need a task.
 */
package unnamed;

class NoOpTaskOne implements Runnable {

  @Override
  public void run() {
  }
}
