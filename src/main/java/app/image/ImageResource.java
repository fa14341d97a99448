/*
 * Caches and lazily loads images identified by a source and a kind, and falls back to a shared
 * default image when no candidate is available. resolve expands a known kind into its alias group
 * and asks getOrCreate for each candidate in turn. getOrCreate reuses an entry from the static
 * cache or builds a new instance, and the constructor registers that instance. Loading goes
 * through startLoad, which stores the in-flight PopupHost in pending; the future's callbacks clear
 * it and either store the asset or wrap the failure. onLoaded and onEvict drop the instance from
 * the cache. isIndirect consults per-key overrides that putFlag and validateNames record in
 * flagCache.
 */
package app.image;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.CacheKey;
import unnamed.CollectionUtil;
import unnamed.FileData;
import unnamed.ImageFormat;
import unnamed.InlineData;
import unnamed.LoadException;
import unnamed.Log;
import unnamed.Pattern2;

public class ImageResource extends AbstractImageWriter {
    /**
     * Must stay the first static field: static initializers run in textual order, and knownNames,
     * aliasGroups and the static block all index into this table.
     */
    private static final String[] stringTable = decodeStrings();

    String source;
    String kind;
    private long loadedSize = 0;
    private final String suffix;

    /**
     * Taken from isDirectSource(kind) and passed to BundleFetcher.submit when a load starts.
     */
    private boolean streamed;

    /**
     * Handle of the load in flight; isOwnedBy compares against it by identity, and both completion
     * callbacks reset it to null.
     */
    private PopupHost pending;

    private FileData fileData;
    private final InlineData inlineData;

    /**
     * Parallel to decoderTypes and aliasGroups, which both have 13 entries: index i of a known
     * name selects decoderTypes[i] in parseKind and aliasGroups[i] in resolve.
     */
    protected static final String[] knownNames = new String[]{stringTable[38], stringTable[2], stringTable[0], stringTable[41], stringTable[10], stringTable[26], stringTable[4], stringTable[17], stringTable[1], stringTable[7],
            stringTable[15], stringTable[36], stringTable[20]};

    public static final CacheKey[] decoderTypes = {CacheKey.CHAIN_HEAD, CacheKey.CHAIN_MIDDLE, CacheKey.CHAIN_TAIL, CacheKey.QUAD_PRIMARY, CacheKey.QUAD_OPPOSITE, CacheKey.CROSS_PRIMARY, CacheKey.SHARED, CacheKey.SHARED,
            CacheKey.QUAD_MIRRORED, CacheKey.QUAD_MIRRORED_OPPOSITE, CacheKey.CROSS_MIRRORED, CacheKey.SHARED, CacheKey.CROSS_MIRRORED_OPPOSITE};

    /**
     * Candidates are tried in order, so the first entry of each group is preferred; the first
     * three groups shrink from three candidates to one.
     */
    public static final String[][] aliasGroups = new String[][]{{stringTable[14], stringTable[6], stringTable[29]}, {stringTable[6], stringTable[29]}, {stringTable[29]},
            {stringTable[34], stringTable[23], stringTable[18], stringTable[31]}, {stringTable[18], stringTable[31], stringTable[34], stringTable[23]}, {stringTable[5], stringTable[33], stringTable[35], stringTable[24]},
            {stringTable[32], stringTable[39]}, {stringTable[35], stringTable[24], stringTable[5], stringTable[33]}, {stringTable[23], stringTable[34], stringTable[31], stringTable[18]},
            {stringTable[31], stringTable[18], stringTable[23], stringTable[34]}, {stringTable[33], stringTable[5], stringTable[24], stringTable[35]}, {stringTable[39], stringTable[32]},
            {stringTable[24], stringTable[35], stringTable[33], stringTable[5]}};

    public static final String zKey, altKey;
    public static final String
            baseKey, contentKey;
    private static final String
            xKey, yKey, widthKey, titleKey, originKey, versionKey, rootKey, labelKey, queryKey, urlKey, pathKey,
            sizeKey, nameKey, modeKey;

    /**
     * Holds each instance from construction until it loads or is evicted, keyed by
     * buildKey(source, kind); it is a plain HashMap with no locking of its own.
     */
    @Deprecated
    private static final Map<String, ImageResource> cache;

    // Decodes the obfuscated string constants of this class.
    private static String[] decodeStrings() {
        // 42 slots, enough for the highest index used, 41.
        String[] table = new String[42];
        // The second call continues filling from the count returned by the first.
        int count = decodeSegments("", 18, 99, table, 0);
        decodeSegments("", 14, 119, table, count);
        return table;
    }

    // Each segment after the first is preceded by a char holding its length.
    private static int decodeSegments(String data, int firstLength, int key, String[] table, int count) {
        int length = data.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            // An empty input fills every slot from count onward and reports the table as full.
            if (data.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); return table.length; }
            // Skips the length char that precedes each segment after the first, or moves from -1
            // to 0 on the first pass.
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                // XOR with key ^ maskAt(index); index restarts at 0 for every segment, so the mask
                // pattern restarts too.
                chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
                index++;
            } while (index < chars.length);
            // Interned, so the keys compare equal both by equals and by identity.
            table[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return count;
            }
            segmentLength = data.charAt(position);
        }
    }

    /**
     * Mask repeats every 7 chars; index 8 uses the same value as index 1, which is 93.
     */
    private static int maskAt(int index) {
        switch (index % 7) {
            case 0:
                return 47;
            case 1:
                return 93;
            case 2:
                return 28;
            case 3:
                return 3;
            case 4:
                return 66;
            case 5:
                return 114;
            default:
                return 30;
        }
    }

    private static boolean isDirectSource(String value) {
        // yKey gives false and altKey gives true; any other value gives true only when it does not
        // contain stringTable[22].
        return !(value.equals(yKey)) ? !(value.equals(altKey)) ? !(value.contains(stringTable[22])) : true : false;
    }

    private static ImageFormat decoderFor(String path) {
        // Checks run in order: yKey gives UNDEFINED; altKey, zKey or a contentKey prefix gives
        // JPG; containing stringTable[37] gives PNG; anything else gives JPG.
        return path.equals(yKey) ? ImageFormat.UNDEFINED : (path.equals(altKey) ? ImageFormat.JPG : (path.equals(zKey) ? ImageFormat.JPG :
                (path.startsWith(contentKey) ? ImageFormat.JPG : (path.contains(stringTable[37]) ? ImageFormat.PNG : ImageFormat.JPG))));
    }

    static ImageFormat decoderForPath(String path) {
        // Applies the same mapping to the path that Pattern2 extracts from the input.
        return decoderFor(new Pattern2(path).getPath());
    }

    public static CacheKey parseKind(String target, CacheKey defaultItem) {
        // zKey is checked first and maps to SHARED; a name in knownNames maps to the decoderTypes
        // entry at the same index, and any other name maps to defaultItem.
        return target.equals(zKey) ? CacheKey.SHARED : Arrays.asList(knownNames).contains(target) ? decoderTypes[Arrays.asList(knownNames).indexOf(target)] : defaultItem;
    }

    private static String extensionOf(String path) {
        return decoderFor(path).extension();
    }

    public static AbstractImageWriter resolve(String source, String kind, Object context) {
        int idx;
        // An unknown kind is tried as its own single candidate.
        String[] arr = new String[]{kind};
        if (!((idx = Arrays.asList(knownNames).indexOf(kind)) == -1)) {
            arr = aliasGroups[idx];
        }
        for (String candidate : arr) {

            // May construct and register an instance even when that candidate later proves
            // unavailable.
            AbstractImageWriter resource = getOrCreate(source, candidate, context);
            if (resource.isAvailable()) {
                return resource;
            }
        }

        // Reached only when no candidate reports isAvailable().
        return fallback();
    }

    public static ImageResource getOrCreate(String loc, String kind, Object context) {
        ImageResource a = null;
        if (cache.containsKey(buildKey(loc, kind))) {
            ImageResource cached = cache.get(buildKey(loc, kind));
            a = cached;
        }

        if (a == null) {
            // The extension and the streamed flag are both derived from the kind, not from the
            // source location.
            a = new ImageResource(loc, kind, extensionOf(kind), isDirectSource(kind), context);
        }
        return a;
    }

    public ImageResource(String source, String locatedIn, String suffix, boolean isFile, Object context) {
        super(ResourceCache.textures);
        // Registration uses the parameters, so it happens before the fields are set; a second
        // construction with the same pair replaces the earlier cache entry.
        cache.put(buildKey(source, locatedIn), this);
        this.source = source;
        this.kind = locatedIn;
        this.suffix = suffix;

        this.streamed = isFile;
        // getMatch reads these two casts and prefers inlineData when both are set.
        this.fileData = CollectionUtil.cast(context, FileData.class, false);
        this.inlineData = CollectionUtil.cast(context, InlineData.class, false);
    }

    public static AssetLoader<Asset> createLoader() {
        return new ImageResourceLoader();
    }

    protected CompletableFuture<Asset> startLoad() {
        // An unavailable resource returns the load future of the shared fallback image instead of
        // starting its own load.
        if (!this.isAvailable()) return fallback().getLoadFuture();
        synchronized (this) {
            this.pending = BundleFetcher.submit(this, this.streamed);
            return this.pending.future;
        }
    }

    @Override
    protected CompletableFuture<Asset> createLoadFuture(Throwable error, Executor executor) {
        // Both branches reset pending, so getPendingFuture returns null once the load settles; the
        // error argument is handed to wrapFailure together with the cause.
        return this.startLoad().thenApply(asset -> {
            this.pending = null;
            setAsset(asset);
            return asset;
        }).exceptionally(throwable -> {
            this.pending = null;
            throw ImageMouseHandler.wrapFailure(this, throwable, error);
        });
    }

    protected boolean getPhase() {
        return false;
    }

    @Override
    protected Asset awaitAsset(int token) throws IOException, OutOfMemoryError, LoadException {
        try {
            // Blocks for at most 10 seconds.
            return this.getLoadFuture().get(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before converting the interruption into a LoadException.
            Thread.currentThread().interrupt();
            throw new LoadException(token, new Exception(ImageResource.stringTable[3]));
        } catch (TimeoutException e) {
            throw new LoadException(token, e);
        } catch (ExecutionException e) {
            throw new LoadException(token, e);
        } catch (Exception e) {
            throw new LoadException(token, e);
        }
    }

    @Override
    protected synchronized CompletableFuture<Asset> getPendingFuture() {
        return this.pending != null ? this.pending.future : null;
    }

    @Override
    protected Asset loadImage() throws IOException {
        // Assets come only through the future-based path in createLoadFuture.
        throw new UnsupportedOperationException(ImageResource.stringTable[9]);
    }

    @Override
    protected void onEvict() {
        // The two-argument remove deletes the entry only while it still maps to this instance, so
        // a newer instance under the same key stays cached.
        cache.remove(this.cacheKey(), this);
    }

    @Override
    public <G> boolean isSame(Flags<G> target) {
        if (target instanceof ImageResource) {
            ImageResource other = (ImageResource) target;
            // Compares the same two fields that cacheKey joins.
            return source.equals(other.source) && kind.equals(other.kind);
        } else {
            return false;
        }
    }

    @Override
    public long getSizeBytes(boolean deep) {
        // The deep flag is ignored; the result is 0 while no asset is set.
        return this.getAsset() != null ? loadedSize : 0;
    }

    @Override
    public String toString() {
        // Also serves as getName.
        return cacheKey() + this.suffix;
    }

    private static String buildKey(String a, String b) {
        // getOrCreate, the constructor, cacheKey and putFlag all build keys here, so keys match
        // across the cache and flagCache.
        return a + "" + b + "";
    }

    @Override
    public boolean isIndirect(boolean fromScheduler) {
        // Without an override, kinds equal to zKey default to true, all others to false.
        return kind.startsWith(ImageResource.stringTable[16]) && !kind.equals(ImageResource.stringTable[40]) || (kind.equals(ImageResource.stringTable[27]) || kind.equals(ImageResource.stringTable[11])) ? true : getDefaultIndirectFlag(cacheKey(), kind.equals(zKey));
    }

    /**
     * Indirection overrides, keyed by cacheKey().
     */

    static final Map<String, Boolean> flagCache = new HashMap<>(4096);

    /**
     * Registers an indirection override for the resource with the given path and alias.
     */

    public static void putFlag(String path, String alias, boolean indirection) {
        // For a flag to apply, path must match the resource's source and alias its kind, because
        // isIndirect looks up cacheKey().
        flagCache.put(buildKey(path, alias), indirection);
    }

    private boolean getDefaultIndirectFlag(String cacheKey, boolean fallback) {
        return flagCache.getOrDefault(cacheKey, fallback);
    }

    @Override
    protected void onLoaded(Asset asset) {
        // Leaves the cache before the superclass handles the asset.
        cache.remove(this.cacheKey(), this);
        super.onLoaded(asset);
    }

    public String cacheKey() {
        return buildKey(source, kind);
    }

    public String rawKey() {
        // Same concatenation as buildKey, so it currently yields the same string as cacheKey().
        return source + "" + kind;
    }

    public static AbstractImageWriter fallback() {
        // The shared default image used by resolve and startLoad.
        return ComponentHandler.instance.lookup(ResourceCache.textures, ImageResource.stringTable[28]);
    }

    @Override
    public ImageFormat getSettings() {
        return decoderFor(kind);
    }

    @Override
    public String getName() {
        return toString();
    }

    @Override
    public Status getStatus() {
        // Every instance reports STREAM.
        return Status.STREAM;
    }

    @Override
    public MatchResult<?> getMatch() {
        // Requires the constructor's context to have been an InlineData or a FileData.
        return inlineData != null ? new InlineResult(inlineData) : fileData.createResult();
    }

    public static void validateNames(String kind, String[] actualNames) {
        final String[] names = knownNames;
        // On a length mismatch the lengths are logged, yet the first min(lengths) names are still
        // processed; for example, 10 actual names against 13 known register 10 flags.
        int count = Integer.min(actualNames.length, names.length);
        if (actualNames.length != names.length) {
            Log.logger.error(String.format(ImageResource.stringTable[30], actualNames.length, names.length));
            Log.logger.error(ImageResource.stringTable[8] + Arrays.toString(names));
        }
        for (int i = 0; i < count; ++i) {
            // The kind argument becomes the source half of the key; entry i is flagged indirect
            // exactly when actualNames[i] is empty.
            putFlag(kind, names[i], actualNames[i].equals(""));
        }
    }

    /**
     * Cancels the pending load, clears the asset and loads it again.
     */

    @SuppressWarnings("FutureReturnValueIgnored")
    public CompletableFuture<Asset> restart() {
        CompletableFuture<Asset> pendingFuture = this.getPendingFuture();
        if (pendingFuture != null) {
            // cancel(false) does not interrupt a thread already running the load.
            pendingFuture.cancel(false);
        }
        // The asset is cleared before getLoadFuture is called again, so the next future belongs to
        // a fresh load.
        this.setAsset(null);

        return this.getLoadFuture();
    }

    public boolean isOwnedBy(PopupHost data) {
        // Lets a caller holding a PopupHost check whether it is still the current load.
        return this.pending == data;
    }

    static {
        // Runs after every static field initializer, so stringTable and flagCache already exist;
        // cache only becomes usable once this block completes.
        zKey = stringTable[13];
        altKey = stringTable[19];
        baseKey = stringTable[12];
        contentKey = stringTable[25];
        xKey = stringTable[6];

        yKey = stringTable[21];
        widthKey = stringTable[29];
        titleKey = stringTable[5];
        originKey = stringTable[33];
        versionKey = stringTable[34];
        rootKey = stringTable[35];
        labelKey = stringTable[14];
        queryKey = stringTable[23];
        urlKey = stringTable[18];
        pathKey = stringTable[31];
        sizeKey = stringTable[32];
        nameKey = stringTable[39];
        modeKey = stringTable[24];
        cache = new HashMap<>();
    }
}
