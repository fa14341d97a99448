/*
 * Runs a multi-threaded export of source files. A fixed pool of Worker tasks is started, and a
 * background thread rescans the point source about once per second. Files are handed one at a time
 * to the shared executor: dispatch pops a file and waits for its ready future, runTask builds a
 * Transfer, and pumpChunks advances it in repeated executor tasks until it finishes and dispatches
 * the next file. A latch sized to the file count, plus the completedCount/expectedCount pair,
 * decide when the future returned by start completes; a failure stores the exception, completes it
 * with false and drains the latch.
 */
package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class TransferWorker {
    private double intervalMs = 120_000; // Initial interval in milliseconds, can be adjusted
    private boolean stopRequested = false;
    // Adjustable backoff interval during runtime
    public void configureInterval(boolean stop, double interval) {
        this.intervalMs = interval;
        this.stopRequested = stop;
    }
    public double getIntervalMs() {return intervalMs;}



    public boolean isRunning() {
        return running;
    }

    public Queue<Chunk> getReadyQueue() {
        return readyQueue;
    }
    public float getProgress() {
        return progress;
    }
    public long getBytesDone() {
        return bytesDone;
    }

    public long getRemainingBytes() {
        return remainingBytes;
    }
    /**
     * When set, and no stop is requested, the monitor thread uses an interval of 0, so any source
     * with remaining data is read whenever some time has passed since its last read.
     */
    public boolean throttled = false;
    final int chunkSize;
    int bufferCapacity;
    final Queue<Chunk> pendingQueue;
    /**
     * ArrayBlockingQueue.offer returns false instead of blocking once this bound is reached.
     */
    final Queue<Chunk> readyQueue = new ArrayBlockingQueue<>(1_000_000);
    /**
     * Raised once per finished file in updateProgress; the result completes with true when it
     * equals expectedCount.
     */
    final AtomicLong completedCount = new AtomicLong(0);
    /**
     * Starts at the number of source files in start and grows by one for each chunk passed to
     * enqueueChunk.
     */
    final AtomicLong expectedCount = new AtomicLong(0);
    final Predicate<Cell> filter;
    final Settings2 config;

    final PointSource source;
    private final ExecutorService executor;
    private CountDownLatch completionLatch;
    private CompletableFuture<Boolean> result;
    private boolean running = false;
    private float progress = 0.0f;
    private long remainingBytes = 0;
    private long bytesDone = 0;

    private int totalItems;
    private ExportControl sink = new ExportControl();
    private Consumer<String> logSink = Log.logger::debug;
    private String logPath;
    /**
     * Default fill threshold for the monitor thread's interval choice; start overwrites it with
     * its own argument.
     */
    int maxQueued = 500;
    private List<Worker> workers;
    private Exception failure;
    List<Chunk> buffers;
    /**
     * Reads only when the source has data left and its last read is older than timeoutMs, e.g. now
     * 10_000, last read 9_000, timeout 60_000 gives 1_000, which is not greater, so 0 is returned.
     * The stream is closed before returning, and a StreamException also yields 0.
     */
    public int readBytes(PointSource src, double now, double timeoutMs) throws IOException, InterruptedException {
        try (NodeDataFile stream = src.openStream()) {
            if (src.remaining() > 0 && now - src.lastReadTime() > timeoutMs) {
                return src.readChunk();
            }
        } catch (StreamException ignored) {}
        return 0;
    }
    /**
     * @param executor   Executor service that runs the dispatch and chunk tasks.
     * @param numWorkers Number of workers; the buffer capacity is numWorkers times the chunk size.
     * @param input      Queue of pending chunks.
     * @param buffers    List of chunk buffers.
     * @param config     Settings providing the log path, the filter and the layer chunk size.
     * @param source     Point source scanned by the reader thread.
     */
    public TransferWorker(ExecutorService executor, int numWorkers, Queue<Chunk> input, List<Chunk> buffers, Settings2 config, PointSource source) {
        this.pendingQueue = input;
        this.buffers = buffers;
        this.executor = executor;
        this.config = config;
        logPath = this.config.basePath.toString();
        this.filter = config.filter != null ? config.filter : c -> true;
        this.source = source;
        this.chunkSize = config.layer.getChunkSize();
        // The long cast keeps the check itself from overflowing; e.g. chunkSize 1_048_576 with
        // 4096 workers gives 4_294_967_296, so numWorkers drops to Integer.MAX_VALUE / 1_048_576 =
        // 2047 and the product below fits in an int.
        if((long) numWorkers*chunkSize>=Integer.MAX_VALUE) numWorkers = Integer.MAX_VALUE/chunkSize;

        this.bufferCapacity = numWorkers * chunkSize;
        if(MarkerState.current() == null) PointCloudExporter.setScopeName("");
    }

    /**
     * Must run before any dispatch, since it creates the latch, totalItems and the result future
     * that the other methods use. The returned future waits on both latches, logs worker totals on
     * success and shuts the read pool down.
     */
    public CompletableFuture<Boolean> start(Deque<SourceFile> availableSources, long totalPoints, int maxQueued, int numberOfWorkers
            ) throws InterruptedException {
        Log.logger.debug((messages[25]));
        this.running = true;
        this.remainingBytes = totalPoints;
        this.maxQueued = maxQueued;

        AtomicInteger id = new AtomicInteger(0);
        // Thread factory naming each read thread with a prefix and a 1-based counter.
        ExecutorService readService = Executors.newFixedThreadPool(numberOfWorkers, r -> {
            int index = id.incrementAndGet();
            return new Thread(r, messages[21] + index);
        });
        workers = new ArrayList<>(numberOfWorkers);
        int sources = availableSources.size();
        expectedCount.set(sources);

        // Each Worker receives this latch; the summary stage waits until it reaches zero.
        CountDownLatch startBarrier = new CountDownLatch(numberOfWorkers);
        for (int i = 0; i < numberOfWorkers; i++) {
            Worker w = new Worker(this, startBarrier);
            workers.add(w);
            readService.submit(w);
        }
        Log.logger.debug(messages[18] + numberOfWorkers + messages[4]);
        // Counted down once per finished file in pumpChunks and drained to zero on any failure, so
        // the summary stage never waits on files that will not run.
        this.completionLatch = new CountDownLatch(sources);
        this.totalItems = sources;
        this.result = new CompletableFuture<>();

        // Adjusts the read interval to the fill level of the ready queue and reads from the source once per second
        Thread master = new Thread(() -> {
            // The loop ends only when a failure is recorded or when an interrupt arrives wrapped
            // from the visitor.
            while (!this.hasFailed()) {
                if(!stopRequested){
                    if(throttled){
                        this.intervalMs = 0;
                    } else if (this.readyQueue.size() > (double)this.maxQueued * 0.75) {
                        this.intervalMs = 300_000;
                    }
                    else if (this.readyQueue.size() < (double)this.maxQueued * 0.4) {
                        this.intervalMs = 60_000;
                    }
                    else{
                        this.intervalMs = 120_000;
                    }
                }

                long now = System.currentTimeMillis();
                try {
                    // Copied into an effectively final local so the lambda can use it and a whole
                    // pass works with one timeout.
                    double a = this.intervalMs;
                    // Checked exceptions cannot leave the lambda, so they are wrapped here and
                    // told apart by the catch blocks below.
                    this.source.visit(TraversalOrder.BREADTH_FIRST, f -> {
                        try {
                            this.bytesDone += readBytes(f, now, a);
                            return true;
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    });

                    // An InterruptedException from this sleep is not wrapped, so it reaches the
                    // last catch and is only logged.
                    Thread.sleep(1000);
                }catch (UncheckedIOException e) {
                    Log.logger.error(messages[9]);
                    Log.logger.error(Log.stackTrace(e));
                }
                catch (RuntimeException e) {
                    // A wrapped interruption restores the flag and ends the thread; any other
                    // runtime exception is rethrown and also ends it.
                    if (e.getCause() instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    throw e;
                }
                catch (Exception e){
                    Log.logger.error(messages[0]);
                    Log.logger.error(Log.stackTrace(e));
                }
            }
        });
        master.start();
        executor.submit(() -> dispatch(availableSources));

        Log.logger.debug(messages[10]);
        return result.thenApplyAsync(success -> {
            Log.logger.debug(messages[16]);
            try{
                this.completionLatch.await();
                startBarrier.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            // Worker counters are summed only after a successful run; a false result only logs an
            // error.
            if(Boolean.TRUE.equals(success)) {
                long points=0, bytesWritten=0, nodes=0;
                int files=0, errors=0;
                for(Worker wi: workers) {
                    points += wi.points;
                    bytesWritten += wi.bytesWritten;
                    nodes += wi.nodes;
                    files += wi.files;
                    errors += wi.errors;
                }

                Log.logger.debug(String.format(messages[28]));
                Log.logger.debug(String.format(messages[13]));
                // Besides the raw totals, each count is also logged multiplied by 20, and the
                // first line uses bytesWritten plus points.
                Log.logger.debug(String.format(messages[7], bytesWritten + points));
                Log.logger.debug(String.format(messages[6], bytesWritten, bytesWritten * 20L));
                Log.logger.debug(String.format(messages[26], points, points * 20L));
                Log.logger.debug(String.format(messages[1], nodes, nodes * 20L));
                Log.logger.debug(String.format(messages[3], files, errors));
                Log.logger.debug(String.format(messages[17]));
            }
            else{
                Log.logger.error(messages[23]);
            }
            // Reached on both the success and the failure branch, but not when the wait above is
            // interrupted.
            readService.shutdown();
            return success;
        });
    }

    /**
     * Sums each worker's points counter, not bytesWritten; workers stays null until start has run.
     */
    public long totalWorkerBytes() {
        long s = 0;
        for (Worker wi : this.workers) {
            s += wi.points;
        }
        return s;
    }


    /**
     * Takes files from the front of the deque; an empty deque only logs, and no further file is
     * dispatched from here.
     */
    private void dispatch(Deque<SourceFile> sources) {
        if (!sources.isEmpty()) {
            SourceFile file = sources.pop();
            file.prepare();
            PointCloudExporter.appendLog(logPath, messages[5], messages[22] + file.getName() + "\n");
            logSink.accept(messages[2] + file.getName());

            sink.begin(file.getName());

            // Start the transfer once the file is ready; one that is not fails the transfer
            file.ready().whenComplete((success, error) -> {
                if (Boolean.TRUE.equals(success)) {
                    runTask(file, sources);
                } else {
                    failure = new IOException(file.getName(), error);
                    result.complete(false);
                    while(completionLatch.getCount()>0) completionLatch.countDown();
                }
            });
        } else {
            Log.logger.debug((messages[24]));
        }
    }

    /**
     * A runtime exception cancels the result, which makes the summary stage complete exceptionally
     * instead of running; an interruption cause restores the flag and returns instead of
     * rethrowing.
     */
    private void runTask(SourceFile file, Deque<SourceFile> sources) {
        try {
            file.prepare();

            Transfer x = new Transfer(this, file);
            Iterator<Cell> it = file.cells(1);
            pumpChunks(it, x,  sources);
        } catch (RuntimeException e) {
            result.cancel(false);
            if (e.getCause() instanceof InterruptedException) {
                Thread.currentThread().interrupt();
                return;
            }
            throw e;
        }
    }

    private void pumpChunks(Iterator<Cell> it, Transfer x, Deque<SourceFile> sources) {
        try {
            float percentage;
            // Counts the files finished before this one: the current file was already popped, e.g.
            // 4 files with 2 still queued gives 4 - 2 - 1 = 1.
            percentage =  (totalItems - sources.size() - 1);
            // A true return is treated as the end of this file's transfer.
            if (x.advance(it)) {
                PointCloudExporter.appendLog(logPath, messages[19], messages[15] + x.name + "\n");
                logSink.accept(messages[20] + x.name);
                // Removes whatever the transfer reported as not done from the remaining total.
                remainingBytes -= (x.total - x.done);
                // The next file is queued before the latch countdown and the completion check, so
                // the next transfer can begin while this one's bookkeeping runs.
                executor.submit(() -> dispatch(sources));
                completionLatch.countDown();
                updateProgress();
                percentage++;

                // After the increment, e.g. 2 of 4 files done, progress is 0.5.
                progress = percentage / totalItems;
            } else {
                // Each step runs as a new executor task instead of a loop, and progress blends in
                // the current file, e.g. (1 + 0.5) / 4 = 0.375.
                executor.submit(() -> pumpChunks(it, x, sources));
                progress = percentage / totalItems + x.progress() / totalItems;
            }
        }
        catch(MarkerRuntimeException m){
            Log.logger.debug((messages[8]));
            Scheduler.schedule(() -> executor.submit(() -> pumpChunks(it, x, sources)), 1_000_000_000L, 1_000L);
        }
        catch (Exception e) {
            Log.logger.error(e.getMessage());
            PointCloudExporter.appendLog(logPath, messages[12], messages[14]);
            PointCloudExporter.appendLog(logPath, messages[11], Log.stackTrace(e));
            failure = e;

            result.complete(false);

            while(completionLatch.getCount()>0) completionLatch.countDown();
        }
    }

    public boolean hasFailed() {
        return getFailure() != null;
    }
    public Exception getFailure() {
        return this.failure;
    }
    /**
     * The count is raised before the empty-buffer check, so a chunk with no remaining bytes still
     * adds to expectedCount although it is never queued.
     */
    private void enqueueChunk(Chunk chunk) {
        expectedCount.incrementAndGet();
        if(chunk.buffer.remaining() == 0) {
            Log.logger.error(messages[27]);
            return;
        }
        readyQueue.offer(chunk);
    }

    /**
     * Completes the result only when the counts are exactly equal; completing an already completed
     * future has no effect.
     */
    final void updateProgress() {
        long count = completedCount.incrementAndGet();
        long expected = expectedCount.get();
        if (count == expected) {
            result.complete(true);
        }
    }

    public void setListener(ExportControl sink, Consumer<String> logSink){
        this.sink = sink;
        this.logSink = logSink;
    }

    /**
     * Messages used by the log calls above, looked up by index.
     */
    private static final String[] messages;

    // Decodes the string table
    static {
        // The table holds 29 entries. Each segment of data is XORed character by character with
        // key ^ mask, the mask cycling through seven values by position. The segment length for
        // the next entry is the character just after each segment.
        String[] table = new String[29];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 25;
        int offset = -1;
        int key = 51;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(table, ""); break; }
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                // The character at offset holds the next segment's length; the offset++ at the top
                // of the loop then steps past it.
                segmentLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The first part is exhausted, so decoding restarts with a second data string, a new
            // key and a starting segment length of 12, and runs only once more.
            data = "";
            dataLength = "".length();
            segmentLength = 12;
            offset = -1;
            key = 71;
            secondPart = true;
        }
        messages = table;
    }

}
