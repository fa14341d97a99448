/*
 * Loads a page's thumbnail, full and mid-size images while holding a permit of a shared semaphore,
 * then turns a list of requests into tiles and frees the images. The constructor takes the three
 * image sources from the page's owner context and builds a listener that reports the task's active
 * flag. load must run before renderAll: the permit it takes is given back only by cleanup, which
 * renderAll calls at its end. If a load returns null, load clears all three sources, lowers the
 * shared pending counter and tries again until every enabled source loads. showTiles runs both
 * steps in the background and shows the tiles in a Swing window.
 */
package unnamed;

import app.image.ImageSource;
import app.image.Listener;

import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Collectors;

class ImageLoadTask {
    private ImageSource thumbFuture;
    private ImageSource midFuture;
    private ImageSource fullFuture;
    private Listener<BufferedImage> listener;
    /**
     * Read by the listener, so the listener answers true until cleanup sets this to false.
     */
    private boolean active;
    Direction page;
    private final Settings2 limits;
    private final IdSource idSource;
    private final Semaphore semaphore;
    private final Consumer logSink;
    /**
     * Shared count of outstanding tasks; each out-of-memory recovery in load lowers it by one.
     */
    private final AtomicInteger pending;
    /**
     * Shared running total that renderAll raises by each produced tile's byte count.
     */
    private final AtomicLong bytesTotal;
    /**
     * Used only for its size in the timing message at the end of renderAll.
     */
    private final List items;
    /**
     * Filled once by the static block and read by fixed index.
     */
    private static final String[] MESSAGES;

    static {
        // Each part holds XOR-encoded chunks; every chunk after the first is preceded by its length.
        String[] decoded = new String[24];
        // Advances once per decoded chunk across both parts, so chunks fill the array in the order
        // they are read.
        int count = 0;
        String[] parts = {"", ""};
        int[] keys = {40, 103};
        for (int part = 0; part < parts.length; part++) {
            String data = parts[part];
            int chunkLength = 16;
            int offset = -1;
            while (true) {
                // An empty part fills every slot and stops reading that part, so no entry of
                // MESSAGES is left null.
                if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
                // Starts at -1 so the first chunk begins at 0; later chunks begin just past the
                // length char they follow.
                offset++;
                char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[part] ^ maskAt(index)));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(offset);
            }
        }
        MESSAGES = decoded;
    }

    /**
     * The mask repeats every seven positions and is combined with the part's key for each char.
     */
    private static int maskAt(int index) {
        switch (index % 7) {
            case 0:
                return 51;
            case 1:
                return 17;
            case 2:
                return 52;
            case 3:
                return 62;
            case 4:
                return 47;
            case 5:
                return 16;
            default:
                return 93;
        }
    }

    public ImageLoadTask(Direction page, Settings2 limits,
                         IdSource idSource, Semaphore semaphore,
                         Consumer logSink, AtomicInteger pending,
                         AtomicLong bytesTotal, List items) {
        this.limits = limits;
        this.idSource = idSource;
        this.semaphore = semaphore;
        this.logSink = logSink;
        this.pending = pending;
        this.bytesTotal = bytesTotal;
        this.items = items;
        this.active = true;

        // Without an owner context the constructor logs and returns before the sources, listener
        // and page are assigned.
        OwnerContext owner = page.getOwnerContext();
        if (owner == null) {
            Log.logger.error(MESSAGES[16] + page.getName());
            return;
        }

        this.thumbFuture = owner.getImage(CacheKey.THUMB);
        this.midFuture = owner.getImage(CacheKey.MID);
        this.fullFuture = owner.getImage(CacheKey.FULL);
        // Ignores the image and returns the current active flag, so the same instance answers
        // false once cleanup has run.
        this.listener = ignored -> active;
        this.page = page;
    }

    public void load() throws InterruptedException {
        String scopeName = PointCloudExporter.getScopeName();
        // This permit stays held through renderAll and is released only in cleanup.
        semaphore.acquire();

        Log.logger.debug(MESSAGES[5] + page.toString());
        logSink.accept(MESSAGES[12] + page.toString());
        // The listener is registered on the page and as a filter on each source before any load
        // starts.
        page.addListener(listener);
        thumbFuture.filter(listener);
        fullFuture.filter(listener);
        midFuture.filter(listener);

        boolean loaded = false;
        do {
            try {
                // A null result is treated as out of memory, so it goes to the same recovery as a
                // real OutOfMemoryError cause.
                if (thumbFuture.isEnabled()) {
                    if (thumbFuture.load() == null) {
                        throw new java.util.concurrent.ExecutionException(
                                new OutOfMemoryError(MESSAGES[10]));
                    }
                }
                if (fullFuture.isEnabled()) {
                    if (fullFuture.load() == null) {
                        throw new java.util.concurrent.ExecutionException(
                                new OutOfMemoryError(MESSAGES[19]));
                    }
                }
                if (midFuture.isEnabled()) {
                    if (midFuture.load() == null) {
                        throw new java.util.concurrent.ExecutionException(
                                new OutOfMemoryError(MESSAGES[13]));
                    }
                }
                loaded = true;
                Log.logger.debug(MESSAGES[6] + page.toString());
            } catch (java.util.concurrent.ExecutionException | java.util.concurrent.CompletionException oom) {
                // With any other cause, loaded stays false and the loop tries again without
                // clearing anything.
                if (oom.getCause() instanceof OutOfMemoryError) {
                    // Totals are taken before and after clearing; the difference is logged as the
                    // memory freed.
                    long beforeRecovery = fullFuture.getMemoryUsage() + midFuture.getMemoryUsage() + thumbFuture.getMemoryUsage();
                    fullFuture.removeFilter(listener);
                    midFuture.removeFilter(listener);
                    thumbFuture.removeFilter(listener);

                    fullFuture.clear();
                    midFuture.clear();
                    thumbFuture.clear();

                    long afterRecovery = fullFuture.getMemoryUsage() + midFuture.getMemoryUsage() + thumbFuture.getMemoryUsage();
                    int remaining = pending.decrementAndGet();

                    Log.logger.debug(MESSAGES[0] + CollectionUtil.formatBytes(beforeRecovery - afterRecovery));
                    if (remaining > 0) {
                        Log.logger.debug(MESSAGES[4] + remaining + MESSAGES[2]);
                        logSink.accept(MESSAGES[8] + remaining + MESSAGES[18]);
                        // Releasing and then acquiring the permit lets a waiting task run before
                        // this one tries again.
                        semaphore.release();
                        semaphore.acquire();
                        // continue jumps to the loop condition, so the retry is immediate; with no
                        // other tasks left, or with a scope name, the code first runs the garbage
                        // collector and sleeps one second.
                        if (scopeName == null) {
                            continue;
                        }
                    }
                    Log.logger.debug(MESSAGES[17]);
                    System.gc();
                    Thread.sleep(1000L);
                }
            }
        } while (!loaded);
        Log.logger.debug(MESSAGES[3] + page.toString());
    }

    public List<Tile> renderAll(List<Request> requests) {
        // Works on a copy, so later changes to the caller's list do not affect this stream.
        List<Request> openRequestCopy = new java.util.concurrent.CopyOnWriteArrayList<>(requests);
        Log.logger.debug(MESSAGES[9] + page.toString());

        String scopeName = PointCloudExporter.getScopeName();
        logSink.accept(MESSAGES[21] + page.toString());
        long t0 = System.currentTimeMillis();

        var renderResults = openRequestCopy.stream()
                .map(r -> {
                    // The cap comes from the page name, and a value of zero or below falls back to
                    // 132. A request whose level is at or above the cap is dropped, and zoom is
                    // capped; with a cap of 3, level 2 at zoom 5 gives zoom 3, while level 3 is
                    // dropped.
                    int mipMapMax = limits.resolvePriority(page.getName());
                    if (mipMapMax <= 0) mipMapMax = 132;
                    if (mipMapMax <= r.getLevel()) {
                        return null;
                    }
                    double zoomLevel = Math.min(r.getZoom(), mipMapMax);
                    return new Tile(page, idSource, page.getDescriptor(),
                            r.getLevel(), zoomLevel, Tile.DEFAULT_MODE);
                })
                .filter(Objects::nonNull)
                .parallel();

        boolean estimateMemory = true;
        // Tiles are prepared only when thumbnail and full images are both enabled; the memory
        // estimate is skipped only if, in addition, there is no scope name.
        if (thumbFuture.isEnabled() && fullFuture.isEnabled()) {
            renderResults = renderResults.peek(Tile::prepare);
            if (scopeName == null) {
                estimateMemory = false;
            } else {
                Entry.clearAll(new Entry[1]);
            }
        }

        if (estimateMemory) {
            Log.logger.error(MESSAGES[11] + page.getName() + MESSAGES[14]);
            logSink.accept(MESSAGES[22] + page.getName() + MESSAGES[7]);

            // A quarter of the page's total memory split evenly across all requests, including
            // dropped ones; 8,000,000 bytes over 4 requests gives 2,000,000 / 4 = 500,000 per
            // tile.
            long estimatedMem = (long) ((double) (page.getMemorySize(new CacheKey[]{CacheKey.TOTAL}) / 4) / openRequestCopy.size());
            logSink.accept(MESSAGES[23] + estimatedMem);
            renderResults = renderResults
                    .peek(r -> r.setMemoryLimit(estimatedMem));
        }

        // Collecting is the terminal step, so the tiles are built, prepared and limited here, and
        // each tile's byte count is added to the total as it passes.
        List tiles = renderResults
                .peek(t -> bytesTotal.addAndGet(t.getByteCount()))
                .sequential()
                .collect(Collectors.toList());

        long t1 = System.currentTimeMillis();
        // The same line goes to both logs, with the item count, the page name and the elapsed
        // milliseconds.
        Log.logger.debug(MessageFormat.format(MESSAGES[1], items.size(), page.getName(), (t1 - t0)));
        logSink.accept(MessageFormat.format(MESSAGES[1], items.size(), page.getName(), (t1 - t0)));

        // Frees the images and releases the permit taken in load before the tiles are returned.
        cleanup();
        return tiles;
    }

    private void cleanup() {
        // Turns the listener off before it is detached, so any call still in progress sees false.
        this.active = false;
        page.removeListener(listener);

        fullFuture.removeFilter(listener);
        midFuture.removeFilter(listener);
        thumbFuture.removeFilter(listener);

        fullFuture.clear();
        midFuture.clear();
        thumbFuture.clear();

        Log.logger.debug(MESSAGES[20] + page.toString());
        logSink.accept(MESSAGES[15] + page.toString());
        System.gc();
        // Releases the permit taken in load, last, after the images are cleared.
        semaphore.release();
    }

    /**
     * Opens a window that shows the tiles of the panorama {@code image} at three levels of detail, drawn
     * once its images are loaded in the background.
     */
    static javax.swing.JFrame showTiles(java.nio.file.Path image) {
        final Direction page = new Direction(org.apache.commons.io.FilenameUtils.getBaseName(image.toString()), null);
        page.setPage(0, PlatformType.PANO, image, image);
        final Settings2 limits = new Settings2();
        // Registers the value 3 under the page name; renderAll reads its cap by that name.
        limits.addAlias(page.getName(), 3);
        final List<Request> requests = List.of(new Request(0, 1), new Request(1, 1), new Request(2, 1));
        // One permit and a pending count of 1, so this task runs on its own.
        final ImageLoadTask task = new ImageLoadTask(page, limits, IdSource.POINT_QUALITY, new Semaphore(1),
                Log.logger::info, new AtomicInteger(1), new AtomicLong(), requests);
        final javax.swing.JPanel tiles = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        final javax.swing.JFrame frame = new javax.swing.JFrame(page.getName());
        frame.add(new javax.swing.JScrollPane(tiles));
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        frame.setSize(900, 400);
        frame.setVisible(true);
        // Loading and rendering run off the event thread; after an interrupt the flag is set again
        // and rendering still runs.
        java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            try {
                task.load();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return task.renderAll(requests);
        }).thenAccept(rendered -> javax.swing.SwingUtilities.invokeLater(() -> {
            rendered.stream().filter(tile -> tile.getImage() != null)
                    .forEach(tile -> tiles.add(new javax.swing.JLabel(new javax.swing.ImageIcon(tile.getImage()))));
            // Components added after the window became visible need a new layout and repaint to
            // appear.
            tiles.revalidate();
            tiles.repaint();
        }));
        return frame;
    }
}
