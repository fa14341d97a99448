package unnamed;

import java.util.Iterator;

/** The transfer of a source file's points into chunks, one free chunk at a time. */
class Transfer {

	final String name;
	final long total;
	long done;
	private final TransferWorker worker;

	Transfer(TransferWorker worker, SourceFile file) {
		this.worker = worker;
		this.name = file.getName();
		this.total = file.getPointCount();
	}

	/**
	 * Fills a free chunk with the next points that the worker's filter keeps and hands it to the ready queue.
	 *
	 * @return true once the file has no more points
	 * @throws MarkerRuntimeException when no chunk is free: the transfer goes on later
	 */
	boolean advance(Iterator<Cell> cells) {
		final Chunk chunk = PointCloudExporter.takeBatch(worker.buffers);
		if (chunk == null) {
			throw new MarkerRuntimeException();
		}
		chunk.path = name;
		chunk.target = worker.source;
		while (cells.hasNext() && !chunk.isFull() && chunk.buffer.position() < worker.chunkSize) {
			final Cell cell = cells.next();
			if (worker.filter.test(cell)) {
				chunk.put(cell);
				done++;
			}
		}
		final boolean finished = !cells.hasNext();
		chunk.logged = finished;
		chunk.reportable = finished && done == 0;
		worker.readyQueue.offer(chunk);
		return finished;
	}

	/** The part of the file's points transferred. */
	float progress() {
		return total == 0 ? 1 : (float) done / total;
	}
}
