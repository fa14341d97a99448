/*
 * Moves chunks from the pipeline's ready queue to its pending queue, adding each chunk's points,
 * bytes and flags to its own totals.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

/** A worker of the point transfer: it hands the ready chunks on to the converter, counting them, until the transfers end. */
class Worker implements Runnable {

	long points;
	long bytesWritten;
	long nodes;
	int files;
	int errors;
	private final TransferWorker pipeline;
	private final CountDownLatch barrier;

	Worker(TransferWorker pipeline, CountDownLatch barrier) {
		this.pipeline = pipeline;
		this.barrier = barrier;
	}

	@Override
	public void run() {
		try {
			while (true) {
				// Read before polling, so the loop ends only when the pipeline is done and the
				// queue is also empty.
				final boolean ended = pipeline.hasFailed() || pipeline.completedCount.get() >= pipeline.expectedCount.get();
				final Chunk chunk = pipeline.readyQueue.poll();
				if (chunk == null) {
					if (ended) {
						return;
					}
					// Nothing is ready yet: wait 5 ms and poll again.
					Thread.sleep(5);
					continue;
				}
				points += chunk.getPointCount();
				bytesWritten += chunk.buffer.position();
				nodes++;
				files += chunk.logged ? 1 : 0;
				errors += chunk.reportable ? 1 : 0;
				pipeline.pendingQueue.offer(chunk);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			// Counted down on return and on interrupt alike, so a thread awaiting the latch is
			// released.
			barrier.countDown();
		}
	}
}
