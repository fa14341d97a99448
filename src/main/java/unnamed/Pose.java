/*
 * Renders a pose into an image with OpenCL. render uses the identity when no matrix is given,
 * makes blank depth and shadow images, then calls prepare, which refreshes the context, looks up
 * the program and kernel, and allocates the parameter, work and matrix buffers into fields. render
 * then enqueues the kernel named by strings[0] over the work buffer, builds a Tracer from the
 * matrix translation, and hands off to another render overload with rescaled progress. It
 * composites and calls recreateBuffers before reporting. render is synchronized, so only one call
 * at a time uses these shared kernel and buffer fields.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import geometry.Matrix4;
import geometry.Point2d2;
import geometry.Vector3;

import gpu.bench.ClContext;
import gpu.bench.ClException;
import gpu.bench.ClKernel;
import gpu.bench.ClTypes;

import app.image.ExportFormat;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Objects;

@SuppressWarnings({"unchecked", "StringConcatenationInsideStringBufferAppend", "RedundantSuppression"})
public class Pose extends OpenClRenderer {
    // Table of 25 entries filled once by the static block; every log text, progress message,
    // program and kernel name below is an index into it, and entry 8 also becomes formatName.
    private static final String[] strings;

    static {
        // Each chunk's characters are XORed in place, interned and stored in the next slot of loc.
        // The first chunk length is preset to 16; each later chunk is preceded by a character
        // holding its length, which the locOffset++ steps over.
        String[] loc = new String[25];
        int locIndex = 0;
        String cipher = "";
        int cipherLength = ""
                .length();
        char chunkLength = '\u0010';
        int locOffset = -1;
        outer:
        while (true) {
            // The static finals are still assigned here because Java requires every blank final to
            // be definitely assigned on each path out of the block.
            if (cipher.isEmpty()) {
                java.util.Arrays.fill(loc, "");
                strings = loc;
                formatName = strings[8];
                defaultFormat = ImageFormat.PNG;
                break;
            }
            int key = 105;
            locOffset++;
            String str = cipher.substring(locOffset, locOffset + chunkLength);
            int cipherMode = -1;
            while (true) {
                char[] buf = str.toCharArray();
                int chrIndex = buf.length;
                int bufIndex = 0;
                // strings longer than one char check the bound before the first char is decoded
                boolean limitCheck = chrIndex > 1;
                // The loop alternates between two steps: a bound check that either finishes the
                // string or clears limitCheck, and the decoding of one character, which sets it
                // again.
                while (true) {
                    if (limitCheck) {
                        if (chrIndex <= bufIndex) {
                            String decoded = new String(buf).intern();
                            // Mode -1 is the first stage; when its input runs out it switches to a
                            // second stage with key 102 and chunk length 12. Mode 0 is that second
                            // stage, and when it runs out the whole block ends.
                            switch (cipherMode) {
                                case 0:
                                    loc[locIndex++] = decoded;
                                    if ((locOffset += chunkLength) < cipherLength) {
                                        chunkLength = cipher.charAt(locOffset);
                                        break;
                                    }
                                    strings = loc;
                                    formatName = strings[8];
                                    defaultFormat = ImageFormat.PNG;
                                    break outer;
                                default:
                                    loc[locIndex++] = decoded;
                                    if ((locOffset += chunkLength) < cipherLength) {
                                        chunkLength = cipher.charAt(locOffset);
                                        continue outer;
                                    }
                                    cipher = "";
                                    cipherLength = ""
                                            .length();
                                    chunkLength = '\f';
                                    locOffset = -1;
                                    break;
                            }
                            key = 102;
                            locOffset++;
                            str = cipher.substring(locOffset, locOffset + chunkLength);
                            cipherMode = 0;
                            break;
                        }
                        limitCheck = false;
                        continue;
                    }
                    int xorKey = key;
                    int charIndex = bufIndex;
                    while (true) {
                        char chr = buf[charIndex];
                        int salt;
                        // The XOR mask is key ^ salt, with salt picked from seven values by
                        // position mod 7, so equal characters at different positions give
                        // different results.
                        switch (bufIndex % 7) {
                            case 0:
                                salt = 92;
                                break;
                            case 1:
                                salt = 82;
                                break;
                            case 2:
                                salt = 96;
                                break;
                            case 3:
                                salt = 38;
                                break;
                            case 4:
                                salt = 49;
                                break;
                            case 5:
                                salt = 26;
                                break;
                            default:
                                salt = 69;
                                break;
                        }
                        buf[charIndex] = (char) (chr ^ (xorKey ^ salt));
                        bufIndex++;
                        // key is only ever 105 or 102 here, never 0, so exactly one character is
                        // decoded before control returns to the bound check.
                        if (key != 0) {
                            limitCheck = true;
                            break;
                        }
                        xorKey = key;
                        charIndex = key;
                    }
                }
            }
        }
    }

    // Set once by the constructor, where null is rejected, and returned by getAccount.
    @NotNull
    private Account context;

    @SuppressWarnings("CopyConstructorMissesField")
    public Pose(@Nullable Matrix4 renderMatrix, @NotNull Account context) {
        // Throws NullPointerException, with strings[16] as its message, before the transform is
        // applied.
        this.context = Objects.requireNonNull(context, strings[16]);
        setTransform(renderMatrix);
    }

    public boolean isAvailable() {
        return true;
    }

    @NotNull
    public ImageResult createBlankResult(ExportFormat dim) {
        int w, h;

        if (dim == null) {
            dim = ExportFormat.defaultDim;
        }
        w = dim.width();
        h = dim.height();
        BufferedImage depthBuffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        BufferedImage shadowBuffer = ImageUtil.copyImage(depthBuffer, true, depthBuffer.getType());
        return new ImageResult(depthBuffer, shadowBuffer, null, Status.SUCCESS);
    }

    @SuppressWarnings({"FinalPrivateMethod", "StringConcatenationMissingWhitespace", "StringConcatenation", "HardcodedLineSeparator"})
    @NotNull
    public synchronized ImageResult render(Matrix4 renderMatrix, ExportFormat dim, final @NotNull TaskStatus notifier) {
        ImageResult result;
        long start, finish;
        Tracer trace;
        Point2d2 dc;
        ImageResult base;
        final double divN;
        final long traceSize;
        int cores;

        start = System.currentTimeMillis();
        // With no matrix given, the identity is used, so the origin taken below is (0,0,0).
        if (renderMatrix == null) {
            renderMatrix = new Matrix4();
            renderMatrix.setIdentity();
        }
        base = createBlankResult(dim);
        notifier.accept(0f, Messages.format(strings[20]));
        // prepare sets kernel and workBuffer, and the globalSize call and the enqueued kernel
        // below both depend on them.
        result = prepare(renderMatrix, base);

        Dimension d = result.getSize();
        // One work item per pixel: a 640×480 result gives cores = 307200.
        cores = d.width * d.height;
        int workGroup = getContext().globalSize(kernel, cores);

        // A failure status from prepare is returned as a bare code, without the blank images.
        if (!result.isSuccess()) {
            return ImageResult.ofCode(result.getStatus());
        }

        try {
            resultBuffer = getContext().createBuffer(1, ClTypes.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
            final ClKernel deflate = getContext().getKernel(strings[0]);
            deflate.resetArgs();
            deflate.argBuffer(workBuffer).argInt(cores);
            // Enqueued from offset 0 over workGroup items, with the work buffer and the pixel
            // count as its arguments.
            deflate.enqueue(0, workGroup, 0);

            // Buffers are recreated before the ABORT result is returned.
            if (resultBuffer == null) {
                recreateBuffers();
                return ImageResult.ofCode(Status.ABORT);
            }

            // The origin is the translation column (m03, m13, m23) of the matrix.
            Vector3 origin = new Vector3(renderMatrix.m03, renderMatrix.m13, renderMatrix.m23);
            trace = new Tracer(origin, null, getScale());
            // From here the inner progress fraction f maps to 10 + 0.7·f: f of 0 gives 10, 50
            // gives 45 and 100 gives 80. A null fraction passes through unchanged.
            notifier.accept(10.0f, Messages.format(strings[9]));
            dc = trace.getExtent();
            // traceSize is evaluated left to right in double and then truncated: an extent of
            // 100×50 at scale 1 gives divN ≈ 0.785 and traceSize 8105.
            divN = Math.atan(getScale());
            traceSize = (long)(dc.x / divN * dc.y / divN);

            // now the rendering..
            result = render(new LoadResult(trace, collectItems(false), -1), notifier.wrap((fraction, message) ->
                    notifier.accept(fraction == null ? null : (10.0f + (0.7f * fraction)), message)), traceSize, result);
        } catch (Exception e) {
            // An exception anywhere in the GPU phase becomes OCL_KERNEL_ERROR, but flow still
            // reaches the 80% report and the buffer recreation.
            Log.logger.error(strings[6] + e.getMessage() + "\n" + Log.stackTrace(e));
            result = ImageResult.ofCode(Status.OCL_KERNEL_ERROR);
        }

        notifier.accept(80f, Messages.format(strings[22]));

        if (result.isSuccess()) {
            // Compositing runs only on success, and its status replaces the result's code.
            result = result.withCode(composite(result.getDepth(), result.getIrgb(), notifier));
        }

        // Reached on both success and failure once the GPU phase is over.
        recreateBuffers();

        if (result.isSuccess()) {
            finish = System.currentTimeMillis();
            // Elapsed time is logged in seconds: 2500 ms logs as 2.5.
            Log.logger.debug(String.format(strings[3], (finish - start) / 1000f));
            notifier.accept(100f, Messages.format(strings[18]));
        } else {
            notifier.fail(strings[5]);
        }

        return result;
    }

    @SuppressWarnings("HardcodedLineSeparator")
    @NotNull
    @Override
    protected ImageResult prepare(@Nullable Matrix4 poseMatrix, @NotNull ImageResult base) {
        int pxc;
        BufferedImage db = null;

        setTransform(poseMatrix);

        // The context is refreshed before its devices are listed and the program is looked up.
        if (ClContext.needsRefresh()) {
            getContext().refresh();
        }

        Log.logger.error(strings[12] + CollectionUtil.describe(getContext().getDevices()));

        CLProgram program = getContext().getProgram(strings[11]);

        if (program == null) {
            Log.logger.error(strings[15]);
            return base.withCode(Status.COMPILE_FAILED);
        }

        // Stored in the field that render later passes to globalSize.
        kernel = getContext().getKernel(strings[10]);

        if (kernel == null) {
            Log.logger.error(strings[21]);
            return base.withCode(Status.COMPILE_FAILED);
        }

        if (!getAppContext().prepareBuffers()) {
            return base.withCode(Status.CREATE_BUFFERS);
        }

        if (!getAppContext().preparePatch(getAppContext().getPatchMode())) {
            return base.withCode(Status.CREATE_BUFFERS);
        }

        db = base.getDepth();

        if (db == null) {
            Log.logger.error(strings[4]);
            return base.withCode(Status.UNPREPARED);
        }

        updateScale(db.getWidth());
        // Pixel count of the depth image, for example 1920×1080 = 2073600. It sizes the work
        // buffer below.
        pxc = db.getWidth() * db.getHeight();

        if (pxc <= 0) {
            Log.logger.error(strings[1]);
            return base.withCode(Status.UNPREPARED);
        }

        long maxVisble = getContext().getSelected().getMaxMemAllocSize();
        // A quarter of the device's largest single allocation, capped near 2.68e8. With a 1 GiB
        // limit the quarter, 268,435,456, exceeds the cap, so the cap is used. part is a twentieth
        // of that, passed through globalSize in units of stride, and batchSize scales it back by
        // stride.
        int visible = (int)Math.min(maxVisble / 4.0f, 2.6786182E08F);
        int part = (visible / 20);
        part = getContext().globalSize(kernel, part / stride);
        int batchSize = part * stride;

        try {
            // The parameter buffer has batchSize entries with size argument 20 and is read-only;
            // the work buffer has one entry with size argument 28 per pixel.
            paramBuffer = getContext().createBuffer(batchSize, 20, CLMemory.Mem.READ_ONLY);
            workBuffer = getContext().createBuffer(pxc, 28, CLMemory.Mem.READ_WRITE);

            Log.logger.debug(strings[14] + CollectionUtil.describe(getContext().getDevices()));
        } catch (Exception exception) {
            // The log records pxc, visible, batchSize and part, so the failing sizes can be seen.
            Log.logger.error(strings[24] + exception.getMessage() +
                    strings[17] + pxc + strings[2] + visible + strings[19] + batchSize + strings[23] + part);
            Log.logger.error(Log.stackTrace(exception));
            return base.withCode(Status.CREATE_BUFFERS);
        }

        try {
            matrixBuffer = getContext().createMatrixBuffer((Matrices) null);
            inverseBuffer = getContext().createMatrixBuffer((Matrices) null);
        } catch (ClException clException) {
            Log.logger.error(strings[13] + clException.getMessage() + strings[7]);
            Log.logger.error(Log.stackTrace(clException));
            return base.withCode(Status.CREATE_BUFFERS);
        }

        // Abort is checked only after all allocations have succeeded.
        if (getAppContext().isAborted()) {
            return base.withCode(Status.ABORT);
        }

        return base.withCode(Status.SUCCESS);
    }

    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    public static final String formatName;

    // Always PNG, set on each exit of the static block.
    public static final ImageFormat   defaultFormat;

    @NotNull
    @Override
    public Account getAccount() {
        return this.context;
    }

    protected int getBatchSize() {
        return 0;
    }

    @Override
    protected int getDefaultIndex() {
        return 0;
    }

    /** A pose render is not a legacy one: its index is never -1. */
    @Override
    public boolean isLegacy() {
        return false;
    }

}
