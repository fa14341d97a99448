/*
 * Runnable whose run method returns at once, for callers that need a task.
 */
package unnamed;

class NoOpTaskTwo implements Runnable {

  @Override
  public void run() {
  }
}
