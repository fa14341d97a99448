/*
 * Converts point-cloud sources into octree output files. It scans the sources, sizes cubic bounds,
 * pre-allocates a pool of direct byte-buffer batches, and then runs a TransferWorker pipeline
 * alongside processBatches, which serializes filled batches into per-source entries and flushes
 * them once they grow too large. prepareScan must run before anything is submitted to the
 * executors, because it creates them and the worker count. The two stages share batchQueue, the
 * batch pool and a two-count latch, and they update the static counters that the progress thread
 * reads. main reads a source and a destination from stdin, builds default Settings2 values,
 * applies the command-line flags and waits for exportAsync to finish.
 */
package unnamed;

import annotations.NotNull;

import geometry.Point2d2;
import geometry.Point32;

import app.image.ShadingMode;
import app.image.ResourceCache;
import image.FormatDefaults;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

public class PointCloudExporter {
    /**
     * Number of batch buffers pre-allocated by runExport and the starting value of batchLimit.
     */
    public static final int defaultCapacity = 500;
    public static final long reportIntervalMillis = 3000L;
    /**
     * Points per batch buffer. Each buffer takes bufferPointCount * bytesPerPoint bytes; at 16
     * bytes per point that is 1,600,000 bytes, so the default 500 buffers reserve 800,000,000
     * bytes of direct memory.
     */
    static final int bufferPointCount = 100000;
    /**
     * Text table read by index throughout the class for log lines, status messages, format
     * strings, flag names and file names.
     */
    private static final String[] messages;
    private static final List<Point2f> samplePoints;
    /**
     * Ten MiB (10 * 1024 * 1024). processBatches flushes entries until the total it retains is at
     * or below this many bytes.
     */
    private static final int maxBatchBytes = 10485760;
    private final static float loadFactor = 0.6F;
    /**
     * Static, so every instance and thread shares it. processBatches and writeHeaders add to it,
     * and the progress thread and logSummary read it.
     */
    private static long totalBytesWritten;
    /**
     * Running count of points in serialized batches, added to in processBatches and used in the
     * memory fraction.
     */
    private static long totalPoints;
    /**
     * Running sum of the capacities of all serialized batches.
     */
    private static long totalCapacity;
    /**
     * Longest time in milliseconds processBatches keeps draining a non-empty queue before it runs
     * a flush check.
     */
    private static final int queueWaitMillis = 10000;
    /**
     * Supplies the settings, the output file and the root bounds used throughout the export.
     */
    protected TreeHolder<OctreeNode> treeHolder;
    /**
     * The three executors stay null until prepareScan creates them.
     */
    private ExecutorService treeExecutor;
    private ExecutorService readExecutor;
    private ExecutorService writeExecutor;
    /**
     * Pool of free batch buffers. The static helpers synchronize on this list, and the pipeline
     * and processBatches share it.
     */
    private ArrayList<Chunk> pendingBatches = new ArrayList<>();
    /**
     * Filled batches waiting for processBatches. It is a concurrent deque because the pipeline
     * offers to it from other threads.
     */
    private Queue<Chunk> batchQueue = new ConcurrentLinkedDeque<>();
    private final FileIndex fileIndex;
    private boolean cancelled;
    /**
     * Cached result of scanSources, so repeated prepareScan calls reuse the first scan.
     */
    private ConversionSources scanResult;
    private TransferWorker pipeline;
    /**
     * Worker thread count computed in prepareScan and passed to pipeline.start.
     */
    private int threadCount;

    static {
        // decode the packed message table
        String[] decoded = new String[97];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0019';
        // Clears the static scopeName before the table is built.
        setScopeName((String) null);
        int position = -1;
        int key = 106;
        boolean lastPart = false;
        while(true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            position++;
            // Takes the next chunkLength characters starting at position. The increment at the top
            // of the loop steps past the length character that precedes each chunk.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch(index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                // Each character is XORed with the current key combined with a mask that repeats
                // every seven positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            // If the string has more characters, the one after this chunk gives the next chunk's
            // length.
            if((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // lastPart limits the loop to two passes, each with its own packed string and key.
            if(lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 'W';
            position = -1;
            key = 117;
            lastPart = true;
        }
        messages = decoded;
        samplePoints = new ArrayList<>();
        samplePoints.add(new Point2f(1, 3));
        samplePoints.add(new Point2f(0, 1));
        samplePoints.add(new Point2f(3, 5));
        float step = 2.0F;
        for(float x = 5.0F; x < 50.0F; x += step) {
            samplePoints.add(new Point2f(x, x + step));
        }
        // The shared counters start at zero when the class loads.
        totalBytesWritten = 0L;
        totalPoints = 0L;
        totalCapacity = 0L;
    }
    public Queue<Chunk> getBatchQueue() {
        return batchQueue;
    }
    /**
     * Returns null until runExport has created the pipeline.
     */
    public Queue<Chunk> getPipelineQueue() {
        try {
            return pipeline != null ? pipeline.getReadyQueue() : null;
        } catch (IllegalArgumentException ex) {
            throw ex;
        }
    }
    private ExecutorService scheduler;
    private OctreeNode tree = null;
    private long startTime;
    private String label = "";
    private long sourceCount;
    private long pointTotal;
    private float progressFraction = 0f;
    private float memoryFraction = 0f;
    private boolean working = false;
    private int batchLimit = defaultCapacity;

    public ArrayList<Chunk> getPendingBatches() {
        return pendingBatches;
    }
    /**
     * Reads settings.kind. Both constructors set treeHolder, so settings are available here.
     */
    private IndexMode getIndexMode() {
        return getSettings().kind;
    }
    public TransferWorker getPipeline() {
        return pipeline;
    }
    public long getStartTime() {
        return startTime;
    }
    public OctreeNode getTree() {
        return tree;
    }
    /**
     * Converts the stored 0–1 fraction into a percentage, so 0.25 becomes 25.
     */
    public float getProgressPercent() {
        return 100 * progressFraction;
    }
    public float getMemoryPercent() {
        return 100 * memoryFraction;
    }
    public TreeHolder<OctreeNode> getTreeHolder() {
        return treeHolder;
    }
    public Settings2 getSettings() {
        try {
            return treeHolder == null ? null : treeHolder.settings;
        } catch (IllegalArgumentException ex) {
            throw ex;
        }
    }
    public int getBatchLimit() {
        return batchLimit;
    }
    public boolean isWorking() {
        return working;
    }
    /**
     * Mode 0 removes `by` buffers from the pool and lowers the limit; any other mode allocates
     * `by` new direct buffers at the current layer size and raises it. For example, a limit of 500
     * with adjustBatchLimit(20, 1) gives 520. The limit falls by the full `by` even when the pool
     * held fewer free buffers. A lower limit makes returnBatch drop returned buffers instead of
     * pooling them.
     */
    public void adjustBatchLimit(int by, int mode) {
        for(int i = 0; i < by; i++) {
            if(mode == 0) {
                discardBatch(pendingBatches);
            } else {
                addNewBatch(pendingBatches, getSettings().layer);
            }
        }
        if(mode == 0) {
            batchLimit -= by;
        } else {
            batchLimit += by;
        }
    }
    /**
     * Registers the path in the file index before looking up its position, so the lookup works for
     * paths not seen before.
     */
    int getPathId(String path) {
        fileIndex.addPath(path);
        return fileIndex.indexOf(path);
    }
    public PointCloudExporter(TreeHolder<OctreeNode> holder) {
        // Shares the holder's settings with the new file index.
        this.treeHolder = holder;
        this.fileIndex = new FileIndex(treeHolder.settings, false);
    }
    public PointCloudExporter(@NotNull Settings2 settings) {
        // Wraps the given settings in a new TreeHolder for OctreeNode.
        this.treeHolder = new TreeHolder<>(OctreeNode.class, null, settings);
        this.fileIndex = new FileIndex(settings, false);
    }
    /**
     * Resets the batch and puts it back in the pool unless the pool already holds maxBatches
     * buffers; an extra buffer is simply not kept. For example, with maxBatches 500 and 500
     * pooled, the batch is dropped. The lock is the list itself, shared with the other helpers.
     */
    public static void returnBatch(List<Chunk> pendingBatches, int maxBatches, Chunk batch) {
        synchronized(pendingBatches) {
            if(pendingBatches == null || pendingBatches.size() >= maxBatches) {
                return;
            }
            batch.reset();
            pendingBatches.add(batch);
        }
    }
    /**
     * Hands out the oldest free buffer, first in first out, or null when the pool is empty, so
     * callers must check for null.
     */
    public static Chunk takeBatch(List<Chunk> pendingBatches) {
        synchronized(pendingBatches) {
            if(pendingBatches == null || pendingBatches.isEmpty()) {
                return null;
            }
            return pendingBatches.remove(0);
        }
    }
    /**
     * Allocates a fresh direct buffer sized for bufferPointCount points at the given layout's
     * bytes per point. Direct allocation can fail when direct memory runs out.
     */
    public static void addNewBatch(final List<Chunk> pendingBatches, BufferSizer sizer) {
        synchronized(pendingBatches) {
            if(pendingBatches == null) {
                return;
            }
            pendingBatches.add(new Chunk("", ByteBuffer.allocateDirect(bufferPointCount * sizer.bytesPerPoint()), bufferPointCount));
        }
    }
    /**
     * Removes the oldest free buffer from the pool, so nothing holds a reference to it any longer.
     */
    public static void discardBatch(List<Chunk> pendingBatches) {
        synchronized(pendingBatches) {
            if(pendingBatches == null || pendingBatches.isEmpty()) {
                return;
            }
            Chunk batch = pendingBatches.remove(0);
            batch = null;
        }
    }
    /**
     * Pairs two already-completed futures so that runExport runs on the default async executor of
     * CompletableFuture. The future's value is the exception runExport returns; a throwable raised
     * inside runExport completes the future exceptionally instead.
     */
    public CompletableFuture<Exception> exportAsync(ExportControl exportControl, Consumer<String> infoCallback) {
        return CompletableFuture.completedFuture(exportControl)
                   .thenCombineAsync(CompletableFuture.completedFuture(infoCallback), this::runExport);
    }
    /**
     * Runs the export: builds the bounds and an empty {@link OctreeNode octree}, reads the sources into
     * batches and writes them out.
     *
     * @param exportControl receives the progress and the skipped sources
     * @param infoCallback receives status messages
     * @return the pipeline's failure, or the error that stopped the export
     */
    public Exception runExport(ExportControl exportControl, Consumer<String> infoCallback) {
        try {
            ExportControl control = exportControl;
            Consumer<String> consumer = infoCallback;
            // Null arguments are replaced by a fresh ExportControl or by System.out::println, and
            // the method is called again with them.
            if(control == null) {
                return runExport(new ExportControl(), consumer);
            }
            if(consumer == null) {
                return runExport(control, System.out::println);
            }
            // Routes settings-level status output to the same consumer.
            getSettings().listener = consumer;
            treeHolder.setStartTime(getSettings().createdAt.getTime());
            long start = System.currentTimeMillis();
            consumer.accept(messages[40]);
            consumer.accept(messages[44]);
            startTime = System.currentTimeMillis();
            // Besides listing the sources, this creates the executors and sets threadCount, so it
            // must come before any submit to treeExecutor.
            List<SourceFile> sources = prepareScan();
            // An empty scan is returned as an exception value rather than thrown, and no buffers
            // have been allocated at that point.
            if(CollectionUtil.isEmpty(sources)) {
                return new IllegalArgumentException(messages[84]);
            }
            // pointTotal starts as the source count; the progress thread later overwrites it with
            // the pipeline's remaining bytes.
            sourceCount = scanResult.count;
            pointTotal = sourceCount;
            consumer.accept(messages[15] + getIndexMode().name());
            consumer.accept(messages[89] + pointTotal);
            consumer.accept(messages[51] + sources.size());
            // Set only by the last step of the first-stage chain. processBatches stops once this
            // is true and the queue is empty.
            AtomicBoolean readingComplete = new AtomicBoolean(false);
            treeHolder.prepare();
            // Captured once; the memory guard measures free memory against it.
            long maxMemory = Runtime.getRuntime().maxMemory();
            // pre-allocate initial batch buffers
            batchLimit = defaultCapacity;
            try {
                for(int i = 0; i < batchLimit; i++) {
                    pendingBatches.add(new Chunk("", ByteBuffer.allocateDirect(bufferPointCount * getSettings().layer.bytesPerPoint()), bufferPointCount));
                }
            } catch(Exception oom) {
                working = false;
                Log.logger.debug(Log.stackTrace(oom));
                consumer.accept(messages[48] + oom.getMessage());
                return oom;
            }
            final BoundingBox bounds;
            working = true;
            // determine bounds to read/write to
            consumer.accept(messages[42]);
            // MULTI_SOURCE always builds the bounds from the source index. Other modes use the
            // settings' items when they can form bounds and build an index only as a fallback.
            if(getIndexMode().equals(IndexMode.MULTI_SOURCE)) {
                bounds = BoundingBox.of(getIndexMode().buildIndex(sources, getSettings()));
            } else {
                if(BoundingBox.canBuild(treeHolder.settings.items)) {
                    bounds = BoundingBox.of(treeHolder.settings.items);
                } else {
                    bounds = BoundingBox.of(getIndexMode().buildIndex(sources, getSettings()));
                }
            }

            // make cubic bounds
            BoundingBox groundedBounds = buildBounds(new Point32(bounds.getCenter()), Math.max(bounds.getSizeX(), Math.max(bounds.getSizeY(), bounds.getSizeZ())), getSettings().capacity, getSettings().primaryTolerance);
            consumer.accept(messages[0] + groundedBounds);
            // The root bounds are stored before the writer task and the octree use them.
            treeHolder.root = groundedBounds;
            // write bounds to file
            treeExecutor.submit(() -> {
                try {
                    Metadata metadata = new Metadata();
                    metadata.put(messages[82], getSettings().sourcePath.getFileName());
                    IndexWriter.write(groundedBounds, new FileOutputStream(treeHolder.getOutputFile()), getSettings().capacity, OutputFormat.FLAT, getSettings(), metadata);
                    fileIndex.addRoot(getSettings().basePath);
                    consumer.accept(messages[73] + fileIndex.count() + messages[68]);
                } catch(IOException ioe) {
                    working = false;
                    Log.logger.error(messages[22]);
                    Log.logger.error(Log.stackTrace(ioe));
                    consumer.accept(messages[32]);
                }
            });
            // make empty octree
            consumer.accept("");
            consumer.accept(messages[88]);
            try {
                // Catches Throwable so that errors raised while allocating the octree are also
                // reported and returned.
                tree = new OctreeNode(groundedBounds, getSettings());
            } catch(Throwable t) {
                Log.logger.debug(Log.stackTrace(t));
                consumer.accept(messages[56] + t.getMessage());
                working = false;
                return new Exception(t);
            }
            // Two counts: one from the last step of the reading chain and one from the finally
            // block of processBatches. The await below returns only after both stages have ended.
            final CountDownLatch latch = new CountDownLatch(2);
            PointSource source = (PointSource) tree.root();
            try {
                if(!(source instanceof PointSource)) {
                    String err = messages[79];
                    Log.logger.error(err);
                    consumer.accept(messages[56] + err);
                    working = false;
                    return new IllegalArgumentException(err);
                }
                // The pipeline receives the same queue and pool that processBatches uses, which is
                // how filled batches reach the second stage.
                pipeline = new TransferWorker(readExecutor, bufferPointCount, batchQueue, pendingBatches, getSettings(), source);
                pipeline.setListener(control, consumer);

                // progress reporter
                new Thread(() -> {
                    Exception thrown = null;
                    while(thrown == null && isWorking()) {
                        // wait for the pipeline to start
                        if(!pipeline.isRunning()) {
                            continue;
                        }
                        System.out.printf(messages[25]);
                        progressFraction = pipeline.getProgress();
                        pointTotal = pipeline.getRemainingBytes();
                        memoryFraction = (float) (totalBytesWritten + totalPoints) / (pointTotal * getSettings().layer.bytesPerPoint());
                        control.accept(progressFraction, memoryFraction);
                        final int pool = pendingBatches.size(), ready = pipeline.getReadyQueue().size(), processing = batchQueue.size();
                        final String elapsed = DateTimeUtils.formatSeconds(startTime);
                        consumer.accept(messages[38] + pool + messages[27] + ready + messages[60] + processing + messages[85] + elapsed + "\r");
                        System.out.printf(String.format(messages[26], 100 * progressFraction, 100 * memoryFraction) + messages[50]);
                        try {
                            // A failure is caught once; the loop then exits and reports it.
                            if(pipeline.hasFailed()) {
                                thrown = pipeline.getFailure();
                                continue;
                            }
                            Thread.sleep(1000);
                        } catch(InterruptedException ie) {
                            thrown = ie;
                        }
                    }
                    if(thrown != null) {
                        consumer.accept(messages[56] + thrown.getMessage());
                    }
                }).start();
                // memory throttle guard
                new Thread(() -> {
                    // This local flag shadows the field. It is recomputed at the top of each pass,
                    // so the body runs one more time after the export stops.
                    boolean working = true;
                    long freeMemory = 0;
                    while(working) {
                        working = isWorking() && !pipeline.hasFailed();
                        final Runtime runtime = Runtime.getRuntime();
                        // Counts heap that is not yet committed as free: free + (max - total).
                        freeMemory = runtime.freeMemory() + maxMemory - runtime.totalMemory();
                        final String timeStr = DateTimeUtils.formatMillisDuration(getStartTime());
                        if(freeMemory < maxMemory * .05 && !pipeline.throttled) {
                            String msg = String.format(messages[71], freeMemory);
                            Log.logger.debug(msg + timeStr);
                            appendLog(getSettings().basePath.toString(), messages[39], msg + timeStr + '\n');
                            consumer.accept(messages[53] + msg);
                            pipeline.throttled = true;
                        }
                        if(pipeline.throttled && freeMemory > maxMemory * 0.3) {
                            String msg = String.format(messages[16], freeMemory);
                            appendLog(getSettings().basePath.toString(), messages[8], msg + timeStr + '\n');
                            Log.logger.debug(msg + timeStr + '\n');
                            consumer.accept(messages[86] + msg);
                            pipeline.throttled = false;
                        }
                    }
                }).start();
                // start the pipeline
                final Deque<SourceFile> sourceQueue = new ArrayDeque<>(sources);
                // Success maps to true, and exceptionally maps any failure to false. The last step
                // comes after exceptionally, so readingComplete is set and the latch counted down
                // on both paths.
                final Future<Boolean> firstStageResult = pipeline.start(sourceQueue, pointTotal, batchLimit, threadCount)
                                                             .thenApplyAsync((b) -> {
                                                                 Log.logger.info(messages[4]);
                                                                 return true;
                                                             })
                                                             .exceptionally((e4) -> {
                                                                 Log.logger.error(messages[94]);
                                                                 Log.logger.error(Log.stackTrace(e4));
                                                                 Log.logger.error(messages[1]);
                                                                 String st = Log.stackTrace(e4);
                                                                 consumer.accept(messages[56] + st);
                                                                 return false;
                                                             })
                                                             .thenApplyAsync((b) -> {
                                                                 readingComplete.set(true);
                                                                 latch.countDown();
                                                                 return b;
                                                             });
                // Scales a byte count by the total expected bytes (pointTotal * bytesPerPoint).
                Consumer<Long> progConsumer = (Long l) -> {
                    float progressVal = (float) l / (pointTotal * getSettings().layer.bytesPerPoint());
                };
                // start processing batches
                final Future<Boolean> secondStageResult;
                // Note the argument order: batchQueue goes to the parameter named pendingBatches,
                // and the free pool goes to bufferInput.
                secondStageResult = treeExecutor.submit(() -> processBatches(latch, batchQueue, pendingBatches, this, readingComplete, getSettings(), treeHolder, control, consumer));
                latch.await();
                // read results
                final boolean readBatchSuccessful, processBatchSuccessful;
                {
                    // The latch opens inside the last step of the chain, so get may wait briefly
                    // for the future itself to complete.
                    readBatchSuccessful = firstStageResult.get();
                    processBatchSuccessful = secondStageResult.get();
                    if(!readBatchSuccessful) {
                        final String failMsg = messages[45];
                        Log.logger.error(failMsg);
                        consumer.accept(messages[56] + failMsg);
                    }
                    if(!processBatchSuccessful) {
                        final String failMsg = messages[10];
                        Log.logger.error(failMsg);
                        consumer.accept(messages[56] + failMsg);
                    }
                }
            } catch(InterruptedException ire) {
                working = false;
                Log.logger.error(messages[75]);
                Thread.currentThread().interrupt();
                return ire;
            } catch(ExecutionException ee) {
                working = false;
                Log.logger.error(messages[7]);
                Log.logger.error(Log.stackTrace(ee));
                return ee;
            } catch(Throwable t) {
                working = false;
                Log.logger.error(messages[30]);
                Log.logger.error(Log.stackTrace(t));
                return new Exception(t);
            }
            // Recomputes the final progress and memory figures after both stages have ended.
            progressFraction = pipeline.getProgress();
            memoryFraction = (float) (totalBytesWritten + totalPoints) / (pointTotal * getSettings().layer.bytesPerPoint());
            System.out.println(messages[58]);
            Log.logger.debug(String.format(messages[52], (System.currentTimeMillis() - start) / 1000.0));
            consumer.accept(String.format(messages[62], (System.currentTimeMillis() - start) / 1000.0));
            Log.logger.debug(String.format(messages[20], pointTotal));
            consumer.accept(String.format(messages[74], pointTotal));
            // visit the octree
            writeTree(tree, treeHolder.getOutputFile());
            // Finish and close come after the tree pass, and clearing working afterwards lets the
            // helper threads stop.
            treeHolder.finish();
            treeHolder.close();
            working = false;
            String timeStr = DateTimeUtils.formatMillisDuration(startTime);
            Log.logger.info(messages[29] + timeStr);
            System.out.println(messages[24]);
            System.out.println(messages[95]);
            // The pipeline's recorded failure becomes the result, so a run that reaches this point
            // reports through its return value.
            Exception err = pipeline.getFailure();
            return err;
        } catch(Throwable ex) {
            throw ex;
        }
    }
    /**
     * Creates cubic bounds around the given point, wide enough for the given extent.
     *
     * @param bmin     center of the bounds
     * @param bmax     extent to cover
     * @param capacity points per cell
     * @param width    cell width
     * @return the new bounds
     */
    private static BoundingBox buildBounds(Point32 bmin, double bmax, int capacity, double width) {
        // side = capacity * width * 2^depth, and the radius is half of that.
        double size = widthAt(bmax, capacity, width);
        BoundingBox bounds = new BoundingBox();
        bounds.setOrigin(bmin);
        bounds.setRadius(size / 2);
        return bounds;
    }

    /**
     * Returns capacity times width, scaled by the smallest power of two that covers the radius.
     */
    private static double widthAt(double radius, int capacity, double width) {
        // depth = ceil(log2(radius / (capacity * width))). For example, 100 / (200 * 0.003) =
        // 166.7, whose log2 is 7.38, so depth is 8 and the result is 153.6. An extent of 0.3 gives
        // depth -1 and a result of 0.3. A zero extent makes the log negative infinity, the int
        // cast gives Integer.MIN_VALUE, and the result is 0.
        int depth = (int) (Math.ceil(Math.log(radius / capacity / width) / Math.log(2)));
        return capacity * width * Math.pow(2, depth);
    }

    /**
     * Visits the octree breadth first while the output file is open for appending.
     *
     * @param tree       the octree
     * @param outputFile the file to append to
     */
    private void writeTree(OctreeNode tree, File outputFile) {
        // Opening with append set to true keeps whatever is already in the output file.
        try(PrintWriter out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(outputFile, true)))) {
            tree.root().visit(TraversalOrder.BREADTH_FIRST, (node) -> {
                PointVisitor visitor = (PointVisitor) node;
                visitor.getName();
                long n = visitor.getSize();
                return true;
            });
        } catch(IOException ioe) {
            final String ioeErr = messages[67];
            Log.logger.error(ioeErr);
            Log.logger.error(Log.stackTrace(ioe));
        } catch(Throwable t) {
            final String err = messages[65];
            Log.logger.error(err);
            Log.logger.error(Log.stackTrace(t));
        }
    }
    /**
     * Synchronized so that concurrent callers share one scan and one set of executors.
     */
    private synchronized List<SourceFile> prepareScan() {
        try {
            if(scanResult == null) {
                scanResult = scanSources();
            }
            ConversionSources result = scanResult;
            List<SourceFile> sources = result.sources;
            // Executors are created only on the first call; later calls return the cached sources
            // unchanged.
            if(readExecutor == null) {
                Path fileRoot = result.root;
                Path defaultRoot = getSettings().basePath.getRoot();

                readExecutor = ThreadUtils.newExecutor(fileRoot);
                treeExecutor = ThreadUtils.newExecutor(defaultRoot);
                writeExecutor = ThreadUtils.newExecutor(fileRoot);
                scheduler = Executors.newSingleThreadExecutor();

                // For example, 8 processors with 2 reserved threads give 3 needed and 5 workers. A
                // settings threadCount of 4 then lowers it to 4, while a threadCount of 6 keeps 5.
                int neededThreads = ThreadUtils.reservedThreads() + 1;
                int workerThreads = Runtime.getRuntime().availableProcessors() - neededThreads;

                // The count never falls below one worker, even on machines with few processors.
                if(workerThreads < 1) {
                    Log.logger.warn(messages[23]);
                    workerThreads = 1;
                }

                if(workerThreads > getSettings().threadCount) {
                    Log.logger.warn(String.format(messages[64], workerThreads, neededThreads, getSettings().threadCount, neededThreads));
                    workerThreads = getSettings().threadCount;
                }

                threadCount = workerThreads;
            }
            return sources;
        } catch(Throwable ex) {
            throw ex;
        }
    }
    public static void appendLog(String outfolder, String fname, String text) {
        // The folder, the name and the suffix are joined directly, with no path separator added
        // between them.
        String loc = outfolder + "" + fname + messages[91];
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(loc, true));
            writer.append(text);
            writer.close();
        } catch(Exception ioe) {
            Log.logger.debug(Log.stackTrace(ioe));
        }
    }
    /**
     * Polls filled batches and serializes each into per-source entries in activeEntries, returning
     * each buffer to the free pool. It returns true only when reading is complete and the queue is
     * empty; a Throwable escaping the loop returns false.
     */
    private static boolean processBatches(CountDownLatch latch, Queue<Chunk> pendingBatches, ArrayList<Chunk> bufferInput, PointCloudExporter exporter, AtomicBoolean readingComplete, Settings2 settings2, TreeHolder<OctreeNode> treeHolder2, ExportControl control2, Consumer<String> consumer) {
        try {
            Map<PointSource, PointEntry> activeEntries = new HashMap<>();
            final String outfolder = settings2.basePath.toString();
            long lastWrittenTimeMillis = System.currentTimeMillis();
            long logicalBytesWrittenInBatch = 0;
            int batchesWritten = 0;
            long pollTime = 0;
            long writeTime = 0;
            final byte[] buffer = new byte[bufferPointCount * settings2.layer.bytesPerPoint()];
            while(true) {
                // Both conditions are checked together, so batches queued before the reading stage
                // ended are still drained.
                if(readingComplete.get() && pendingBatches.isEmpty()) {
                    logSummary(pendingBatches, settings2, treeHolder2, consumer, activeEntries);
                    return true;
                }
                try {
                    long beginPoll = System.nanoTime();
                    // An empty poll loops straight back to the exit check.
                    Chunk batch = pendingBatches.poll();
                    if(batch == null) {
                        continue;
                    }
                    // The batch's path is logged and reported to the control as skipped.
                    if(batch.reportable) {
                        String omit = messages[17] + batch.path;
                        appendLog(outfolder, messages[76], omit + "\n");
                        Log.logger.debug(omit + "\n");
                        consumer.accept(omit);
                        control2.skip(batch.path);
                    }
                    pollTime += System.nanoTime() - beginPoll;
                    if(batch != null) {
                        long startWrite = System.nanoTime();
                        // Serialization merges the batch into the entry for its source, using the
                        // shared scratch buffer.
                        final int written = batch.serialize(activeEntries, buffer);
                        if(written + batch.getPointCount() != batch.getCapacity()) {
                            System.out.println();
                        }
                        writeTime += System.nanoTime() - startWrite;
                        logicalBytesWrittenInBatch += written;
                        batchesWritten += 1;
                        // These static totals are updated from this thread while the progress
                        // thread reads them.
                        totalPoints += batch.getPointCount();
                        totalCapacity += batch.getCapacity();
                        if(batch.logged) {
                            appendLog(outfolder, messages[2], messages[96] + batch.path + "\n");
                            Log.logger.debug(messages[66] + batch.path + "\n");
                            consumer.accept(messages[66] + batch.path);
                        }
                        // return batch to available pool
                        returnBatch(bufferInput, exporter.getBatchLimit(), batch);
                    }
                    long lastReadTime = System.currentTimeMillis();
                    // flush only once the queue is drained or the wait time has passed
                    if(!pendingBatches.isEmpty() && lastReadTime <= lastWrittenTimeMillis + queueWaitMillis) {
                        continue;
                    }
                    double elapsed = (lastReadTime - lastWrittenTimeMillis) / 1000.0;
                    int size = (int) (logicalBytesWrittenInBatch / (1024 * 1024));
                    // Resets the per-window counters and starts a new wait window.
                    batchesWritten = 0;
                    logicalBytesWrittenInBatch = 0;
                    lastWrittenTimeMillis = lastReadTime;
                    List<PointEntry> entries = activeEntries.values().stream().collect(Collectors.toList());
                    // Entries are removed in their natural order until the retained total is at or
                    // below maxBatchBytes. For example, a 14 MiB total whose first entry is 6 MiB
                    // drops to 8 MiB and stops.
                    Collections.sort(entries);
                    Deque<PointEntry> sortedEntries = new ArrayDeque<>(entries);
                    long totalSize = entries.stream().mapToLong(PointEntry::getSize).sum();
                    int numFlushed = 0;
                    long totalFlushed = 0;
                    do {
                        if(totalSize <= maxBatchBytes) {
                            break;
                        }
                        PointEntry entry = sortedEntries.remove();
                        int entrySize = entry.getSize();
                        logicalBytesWrittenInBatch += entrySize;
                        totalBytesWritten += entrySize;
                        totalSize -= entrySize;
                        // Each flushed entry is filled to its source and removed from
                        // activeEntries, so the next batch for that source starts a new entry.
                        Chunk.fill(entry.getSource(), null, entry);
                        activeEntries.remove(entry.getSource(), entry);
                        numFlushed += 1;
                        totalFlushed += entrySize;
                    } while(true);
                } catch(IOException ioe) {
                    Log.logger.error(messages[57]);
                    Log.logger.error(Log.stackTrace(ioe));
                } catch(Exception ex) {
                    Log.logger.error(messages[59]);
                    Log.logger.error(Log.stackTrace(ex));
                }
            }
        } catch(Throwable t) {
            Log.logger.error(messages[47]);
            Log.logger.error(Log.stackTrace(t));
            return false;
        } finally {
            // Runs on every exit, including the normal return, so runExport's await is always
            // released.
            latch.countDown();
        }
    }
    /**
     * Writes the entries still held in memory to the octree file, then reports how long that took,
     * the byte total and the queue size.
     */
    private static void logSummary(Queue<Chunk> pendingBatches, Settings2 settings2, TreeHolder<OctreeNode> treeHolder2, Consumer<String> consumer, Map<PointSource, PointEntry> activeEntries) throws IOException, FileNotFoundException {
        final long startWrite = System.currentTimeMillis();
        List<PointEntry> entries = activeEntries.values().stream().collect(Collectors.toList());
        long totalSize = entries.stream().mapToLong(PointEntry::getSize).sum();
        Log.logger.debug(String.format(messages[34], totalSize, entries.size()));
        // writeOctreeData adds to totalBytesWritten through writeHeaders, so the totals logged
        // afterwards include these entries.
        writeOctreeData(settings2, treeHolder2, entries);
        Duration duration = Duration.ofMillis(System.currentTimeMillis() - startWrite);
        Log.logger.debug(String.format(messages[9], duration.toString()));
        consumer.accept(String.format(messages[3], duration.toString()));
        Log.logger.debug(String.format(messages[41], totalBytesWritten));
        consumer.accept(String.format(messages[11], totalBytesWritten));
        Log.logger.debug(String.format(messages[18], totalBytesWritten / 20));
        consumer.accept(String.format(messages[35], totalBytesWritten / 20));
        Log.logger.debug(String.format(messages[37], pendingBatches.size()));
        consumer.accept(String.format(messages[21], pendingBatches.size()));
    }
    /**
     * Writes an index file and a data file for the given entries into the base path.
     * Entries whose source file exists or whose size exceeds the limit are filled instead.
     *
     * @param settings  settings2 instance for this operation
     * @param entries   the entries to write
     * @throws IOException
     * @throws FileNotFoundException
     */
    private static void writeIndexFiles(Settings2 settings, List<PointEntry> entries) throws IOException, FileNotFoundException {
        final File idxFile = settings.basePath.resolve(messages[78]).toFile();
        final File ptsFile = settings.basePath.resolve(messages[90]).toFile();
        FileHelpers.prepareFile(ptsFile.toPath(), true);
        FileHelpers.prepareFile(idxFile.toPath(), true);
        try(PrintWriter out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(idxFile)))) {
            try(BufferedOutputStream dos = new BufferedOutputStream(new FileOutputStream(ptsFile))) {
                long offset = 0;
                for(PointEntry entry : entries) {
                    int byteSize = entry.getSize();
                    totalBytesWritten += byteSize;
                    // keep ref to pointcloud object associated with this segment
                    PointSource pointCloud = entry.getSource();
                    long ttlbts = pointCloud.getSize();
                    if(!pointCloud.getFile().exists() && ttlbts <= settings.limit) {
                        out.printf(messages[31], pointCloud.getName(), offset, byteSize);
                        entry.writeTo(dos);
                        offset += byteSize;
                    } else {
                        Chunk.fill(pointCloud, null, entry);
                    }
                }
                dos.flush();
            }
        }
    }
    /**
     * Writes the octree file: the entry headers are collected first, then the tree holder
     * writes the file with the entries' data.
     *
     * @param settings settings2 instance for this operation
     */
    private static void writeOctreeData(Settings2 settings, TreeHolder<OctreeNode> treeHolder2, List<PointEntry> entries) throws IOException, FileNotFoundException {
        // The file name comes from the layer's output format, resolved against the base path.
        final File octrFile = settings.basePath.resolve(settings.layer.getOutputFormat().fileName()).toFile();

        FileHelpers.prepareFile(octrFile.toPath(), true);
        Log.logger.info(messages[5] + octrFile);
        long bytesWritten;
        try(DataOutputStream dos = new DataOutputStream(new FileOutputStream(octrFile))) {
            // Headers are first written to memory, so that their count and the data size are known
            // before the file itself is written.
            ByteArrayOutputStream tempBytes = new ByteArrayOutputStream();
            treeHolder2.writeMode = TreeHolder.MODE_DEFAULT;
            HeaderInfo headerInfo = writeHeaders(entries, settings.limit, tempBytes);
            final long dataStart = headerInfo.dataSize;
            treeHolder2.headerCount = (int) headerInfo.count;
            treeHolder2.headerStream = tempBytes;
            treeHolder2.dataStart = dataStart;

            // Kept for treeHolder2 to call. It writes to the same stream and applies the same
            // existence and limit test as writeHeaders, in the same order, so the data follows the
            // header offsets.
            treeHolder2.dataWriter = () -> {
                long total = 0;
                try {
                    for(PointEntry entry : entries) {
                        int byteSize = entry.getSize();
                        // keep ref to pointcloud object associated with this segment
                        PointSource pointCloud = entry.getSource();
                        long ttlbts = pointCloud.getSize();
                        if(!pointCloud.getFile().exists() && ttlbts <= settings.limit) {
                            entry.writeTo(dos);
                            total += byteSize;
                        }
                    }
                } catch(IOException ex) {
                    Log.logger.debug(Log.stackTrace(ex));
                }
                return total;
            };
            treeHolder2.beginWrite();
            bytesWritten = treeHolder2.write(dos, progress -> {
            });
            Log.logger.info(messages[33] + bytesWritten + messages[19]);
        }
        // The length is checked after the stream has closed. A mismatch is logged only, with the
        // message chosen by whether the file exceeds maxBytes.
        long checkLength = octrFile.length();
        if(bytesWritten != checkLength) {
            if(checkLength > treeHolder2.settings.maxBytes) {
                Log.logger.error(messages[70] + bytesWritten + messages[36] + checkLength + messages[54]);
            } else {
                Log.logger.error(messages[55] + bytesWritten + messages[83] + checkLength + messages[87]);
            }
        }
    }
    /**
     * Writes a header for each entry whose source file does not exist and whose size is within the limit;
     * the other entries are filled instead.
     *
     * @param entries point entries
     * @param limit   size limit for written entries
     * @param stream  output stream
     * @return data size & entry count
     * @throws IOException
     */
    private static HeaderInfo writeHeaders(List<PointEntry> entries, long limit, ByteArrayOutputStream stream) throws IOException {
        // Each header takes 16 bytes: a long id, an int offset and an int size. For sizes 100 and
        // 250 the offsets are 0 and 100, and the result is dataSize 350 with a count of 2.
        DataOutputStream tempOut = new DataOutputStream(stream);
        long offset = 0;
        int listSize = 0;
        for(PointEntry entry : entries) {
            int byteSize = entry.getSize();
            // Counts every entry, including the ones that are filled instead of written.
            totalBytesWritten += byteSize;
            // keep ref to pointcloud object associated with this segment
            PointSource pointCloud = entry.getSource();
            long ttlbts = pointCloud.getSize();
            if(!pointCloud.getFile().exists() && ttlbts <= limit) {
                tempOut.writeLong(pointCloud.getId());
                tempOut.writeInt((int) offset);
                tempOut.writeInt(byteSize);
                offset += byteSize;
                listSize++;
            } else {
                Chunk.fill(pointCloud, null, entry);
            }
        }
        return new HeaderInfo(offset, listSize);
    }
    public CompletableFuture<ConversionSources> scanSourcesAsync() {
        // Runs on the default async executor and returns the scan without caching it in
        // scanResult.
        return CompletableFuture.supplyAsync(this::scanSources);
    }
    private ConversionSources scanSources() {
        final IndexMode mode = getIndexMode();
        List<SourceFile> sources = mode.listSources(this, getSettings());
        // With no sources, both the list and the root are null.
        if(sources.isEmpty()) {
            return new ConversionSources(null, null);
        }
        Path fileRoot = null;
        // File-based modes use the root of the source path, and E57 uses the root of the first
        // source file. Any other mode leaves the root null, and prepareScan passes that to the
        // executors.
        switch(mode) {
            case MULTI_SOURCE:
            case PTS:
            case LOCATORS:
                fileRoot = getSettings().sourcePath.getRoot();
                break;
            case E57:
                fileRoot = getSettings().sourceFiles.get(0).getFile().toPath().getRoot();
                break;
        }
        return new ConversionSources(sources, fileRoot);
    }
    public static void main(String[] args) {
        double start = System.currentTimeMillis();
        ResourceCache.textures.clearAll();
        Path source = null;
        Path destination = null;
        InputStreamReader inputReader = new InputStreamReader(System.in);
        BufferedReader reader = new BufferedReader(inputReader);

        // Asks again until the path parses and exists. A read failure is logged, and the prompt is
        // shown again.
        while(source == null) {
            System.out.println(messages[77]);
            String prefix = "";
            try {
                source = Paths.get(reader.readLine());
                if(!source.toFile().exists()) {
                    System.out.println(messages[13]);
                    source = null;
                }
            } catch(InvalidPathException ipe) {
                System.out.println(messages[49]);
                source = null;
            } catch(IOException e1) {
                Log.logger.debug(Log.stackTrace(e1));
            }
        }
        // Asks again until the destination either does not exist or is an empty directory.
        while(destination == null) {
            System.out.println(messages[6]);
            String msg = "";
            try {
                destination = Paths.get(reader.readLine());
                if(destination.toFile().exists() && destination.toFile().listFiles().length > 0) {
                    System.out.println(messages[72]);
                    destination = null;
                }
            } catch(InvalidPathException ipe) {
                System.out.println(messages[61]);
                destination = null;
            } catch(IOException e1) {
                Log.logger.debug(Log.stackTrace(e1));
            }
        }
        // Starts from the defaults and fills in the paths and point-cloud settings; parseArgs then
        // applies the command-line overrides.
        Settings2 settings = Settings2.createDefault();
        settings.sourceFiles = null;
        settings.basePath = destination;
        settings.title = "";
        settings.sourcePath = source;
        settings.origin = new Point2d2(0.0, 0.0);
        settings.setPriority(50);
        settings.ratio = 0.0;
        // default PC attribs
        settings.sampler = FormatDefaults.DEFAULT;
        settings.pointFilter = ShadingMode.octreeFilterPointQuality;
        settings.primaryTolerance = 0.003f;
        settings.secondaryTolerance = 0.001f;
        settings.minLevel = 4;
        settings.maxLevel = 2;
        settings.stepSize = 1;
        settings.enabled = true;
        settings.limit = 200;
        settings.capacity = 200;
        settings.autoSave = true;
        int processors = Runtime.getRuntime().availableProcessors();
        // Leaves two processors free with a minimum of one, so 8 processors give 6 threads.
        settings.threadCount = Math.max(1, processors - 2);
        settings.filter = (item) -> item.getIndex() != -1;
        settings.kind = IndexMode.LOCATORS;
        settings.createdAt = new Date();
        parseArgs(settings, args);
        final PointCloudExporter exporter = new PointCloudExporter(settings);
        ExportControl control = new ExportControl();
        Runnable timerCallback = () -> {
        };
        // Starts after 10 seconds and then runs every 100 ms until it is cancelled after the
        // export.
        ScheduledFuture<?> timer = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(timerCallback, 10000, 100, TimeUnit.MILLISECONDS);
        CountDownLatch latch = new CountDownLatch(1);
        // The latch is counted down whether the export completes normally or exceptionally; the
        // returned exception is not inspected.
        exporter.exportAsync(control, System.out::println).whenComplete((e, thrown) -> latch.countDown());
        try {
            latch.await();
        } catch(InterruptedException ex6) {
            Thread.currentThread().interrupt();
        }
        final String elapsed = DateTimeUtils.formatMillisDuration(Log.startTime);
        timer.cancel(false);
        System.out.println(messages[80]);
        Log.logger.info(messages[12] + elapsed);
        System.out.printf(messages[63]);
        try {
            // Waits for one character of input before the process exits.
            int ch = reader.read();
        } catch(IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        // Exits explicitly, which also stops the executor threads the export created.
        System.exit(0);
    }
    /**
     * Two flags toggle booleans, and three flags read the next argument as a number. A value that
     * fails to parse is printed and the old setting kept, and the index still moves past it.
     * Unrecognized arguments are ignored.
     */
    private static void parseArgs(Settings2 settings, String[] args) {
        int i = 0;
        while(i < args.length) {
            String arg = args[i];
            if(arg.equals(messages[92])) {
                settings.autoSave = !settings.autoSave;
            } else if(arg.equals(messages[14])) {
                settings.enabled = !(settings.enabled);
            } else if(arg.equals(messages[28])) {
                try {
                    i++;
                    settings.setPriority(Integer.parseInt(args[i]));
                } catch(NumberFormatException ex) {
                    System.out.println(messages[69] + args[i]);
                }
            } else if(arg.equals(messages[81])) {
                try {
                    i++;
                    settings.capacity = Integer.parseInt(args[i]);
                } catch(NumberFormatException ex) {
                    System.out.println(messages[93] + args[i]);
                }
            } else if(arg.equals(messages[43])) {
                try {
                    i++;
                    settings.primaryTolerance = Float.parseFloat(args[i]);
                } catch(NumberFormatException ex) {
                    System.out.println(messages[46] + args[i]);
                }
            }
            i++;
        }
    }
    /**
     * Static name, cleared while the class loads and replaced through setScopeName.
     */
    private static String scopeName;
    public static void setScopeName(String s) {
        scopeName = s;
    }
    public static String getScopeName() {
        return scopeName;
    }
}
