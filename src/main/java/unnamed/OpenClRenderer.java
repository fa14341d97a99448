package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import geometry.Matrix4;
import geometry.Point2d2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Vector3;

import gpu.bench.ClBuffer;
import gpu.bench.ClContext;
import gpu.bench.ClException;
import gpu.bench.ClKernel;
import gpu.bench.ClTypes;

import app.image.DepthMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

import render.AppContext;
import render.PatchMode;

public abstract class OpenClRenderer {

    private static final int CHANNELS = 3;
    private static final float HALF = 0.5f;
    private static final float NINETY_PERCENT = 0.9f;
    @Nullable private Matrix4 transform;
    private double scale;
    private int index = -10;
    protected ClBuffer<FloatBuffer> resultBuffer;
    protected ClBuffer<ByteBuffer> workBuffer;
    protected ClBuffer<ByteBuffer> paramBuffer;
    protected ClBuffer<FloatBuffer> matrixBuffer;
    protected ClBuffer<FloatBuffer> inverseBuffer;
    protected int stride = 16;
    private int treeOffset = 0;
    private static final int SAMPLE_TARGET = 50;
    protected List<LoadResult> steps = new ArrayList<>();
    private static final String[] MESSAGES;

    static {
        String[] decoded = new String[144];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u000f';
        int offset = -1;
        int key = 28;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            offset++;
            String segment = data.substring(offset, offset + segmentLength);
            char[] chars = segment.toCharArray();
            int position = 0;
            // each character is masked with the part's key and a seven-step pattern
            do {
                int pattern;
                switch (position % 7) {
                    case 0:
                        pattern = 67;
                        break;
                    case 1:
                        pattern = 56;
                        break;
                    case 2:
                        pattern = 123;
                        break;
                    case 3:
                        pattern = 122;
                        break;
                    case 4:
                        pattern = 126;
                        break;
                    case 5:
                        pattern = 121;
                        break;
                    default:
                        pattern = 79;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ pattern));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u0018';
            offset = -1;
            key = 73;
            secondPart = true;
        }
        MESSAGES = decoded;
    }

    public ClContext getContext() {
        return context;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    public double getScale() {
        return scale;
    }

    @Nullable
    public Matrix4 getTransform() {
        return transform;
    }

    public void setTransform(@Nullable final Matrix4 transform) {
        this.transform = transform;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public List<LoadResult> getSteps() {
        return steps;
    }

    @NotNull private final ClContext context;
    protected ClKernel kernel;
    @NotNull private final AppContext appContext;

    protected OpenClRenderer() {
        context = Objects.requireNonNull(ClContext.getInstance());
        this.appContext = Objects.requireNonNull(AppContext.getInstance());
    }

    protected void refresh() {
        recreateBuffers();
    }

    protected void recreateBuffers() {
        matrixBuffer = getContext().release(matrixBuffer);
        inverseBuffer = getContext().release(inverseBuffer);
        recreateParamBuffer();
        workBuffer = getContext().release(workBuffer);
        resultBuffer = getContext().release(resultBuffer);
    }

    protected void recreateParamBuffer() {
        paramBuffer = getContext().release(paramBuffer);
    }

    @NotNull
    protected ImageResult prepare(@Nullable Matrix4 transform, @NotNull ImageResult pair) {
        setTransform(transform);
        if (ClContext.needsRefresh()) {
            getContext().refresh();
        }
        Log.logger.error(MESSAGES[14] + CollectionUtil.describe(getContext().getVersion()));
        CLProgram program = getContext().getProgram(MESSAGES[110]);
        if (program == null) {
            Log.logger.error(MESSAGES[85]);
            return ImageResult.ofCode(Status.COMPILE_FAILED);
        }
        kernel = getContext().getKernel(MESSAGES[59]);
        if (kernel == null) {
            Log.logger.error(MESSAGES[72]);
            return ImageResult.ofCode(Status.COMPILE_FAILED);
        }
        if (!getAppContext().prepareBuffers()) {
            return ImageResult.ofCode(Status.CREATE_BUFFERS);
        }
        if (!getAppContext().preparePatch(getAppContext().getPatchMode())) {
            return ImageResult.ofCode(Status.CREATE_BUFFERS);
        }
        BufferedImage initialDepth = pair.getDepth();
        if (initialDepth == null) {
            Log.logger.error(MESSAGES[100]);
            return ImageResult.ofCode(Status.UNPREPARED);
        }
        updateScale(initialDepth.getWidth());
        int pixelCount = initialDepth.getWidth() * initialDepth.getHeight();
        if (pixelCount <= 0) {
            Log.logger.error(MESSAGES[84]);
            return ImageResult.ofCode(Status.UNPREPARED);
        }
        int maxAlloc = (int) Math.min(getContext().getSelected().getMaxMemAllocSize() / 4f, 2.6786182E08F);
        int maxPoints = maxAlloc / 20;
        int groupSize = getContext().globalSize(kernel, maxPoints / this.stride);
        int paramCapacity = groupSize * this.stride;
        try {
            this.paramBuffer = getContext().createBuffer(paramCapacity, 20, CLMemory.Mem.READ_ONLY);
            this.workBuffer = getContext().createBuffer(pixelCount, 5 * 4 + 2 * 4, CLMemory.Mem.READ_WRITE);
            Log.logger.debug(MESSAGES[46] + CollectionUtil.describe(getContext().getVersion()));
        }
        catch (Exception ex) {
            Log.logger.error(MESSAGES[132] + ex.getMessage()
                    + MESSAGES[58]
                    + pixelCount + MESSAGES[1] + maxAlloc + MESSAGES[89] + paramCapacity
                    + MESSAGES[83] + groupSize);
            Log.logger.error(Log.stackTrace(ex));
            return ImageResult.ofCode(Status.CREATE_BUFFERS);
        }
        try {
            matrixBuffer = getContext().createMatrixBuffer((Matrices) null);
            inverseBuffer = getContext().createMatrixBuffer((Matrices) null);
        }
        catch (ClException e) {
            Log.logger.error(MESSAGES[75] + e.getMessage() + MESSAGES[2]);
            Log.logger.error(Log.stackTrace(e));
            return ImageResult.ofCode(Status.CREATE_BUFFERS);
        }
        if (getAppContext().isAborted()) return ImageResult.ofCode(Status.ABORT);
        return pair.withCode(Status.SUCCESS);
    }

    private Status checkItem(final Item item) {
        return checkProjection(item.getElement(), item.getAltTransform());
    }

    private Status checkProjection(final ActiveElement element, final Matrix4 alt) {
        // projection
        Matrix4 display_modified = element.getTransform(false);

        // upload the transforms
        return uploadMatrices(new Matrices(MatrixMath.combine(new Matrix4[]{alt, display_modified, getTransform()})));
    }

    private Status uploadMatrices(final Matrices _matrices) {
        Matrices matrices = _matrices;
        Matrices inverse = null;
        try {
            inverse = matrices.invert();

            getContext().writeMatrices(matrixBuffer, matrices);
            getContext().writeMatrices(inverseBuffer, inverse);

            if (!getContext().write(matrixBuffer, false)) {
                throw new RenderException(MESSAGES[129], Status.EXCEPTION);
            }
            if (!getContext().write(inverseBuffer, false)) {
                throw new RenderException(MESSAGES[98], Status.EXCEPTION);
            }
        }
        catch (Exception ex) {
            Log.logger.error(MESSAGES[120] + ex.getMessage()
                    + MESSAGES[30] + getTransform()
                    + MESSAGES[62] + inverse
                    + MESSAGES[87] + matrixBuffer
                    + MESSAGES[29] + inverseBuffer);
            Log.logger.error(Log.stackTrace(ex));
            return Status.CREATE_BUFFERS;
        }
        return Status.SUCCESS;
    }

    public static float tanHalfAngle(final int image_width_pixels) {
        final double angle = 2 * Math.PI / image_width_pixels;
        return (float) (2 * Math.tan(angle / 2));
    }

    public double updateScale(final int image_width_pixels) {
        scale = tanHalfAngle(image_width_pixels);

        // relative to the patch view when one is active
        PatchMode m = getAppContext().getPatchMode();
        if (m != null) {
            scale = getScale() / getAppContext().getPatchView(m).getAngle();
        }

        return getScale();
    }


    protected static SourceFilter buildSource(final Object node,
                                        final Point3 eyePos,
                                        final double maxDistFromCamera_Meters) {

        final int strategy = SeqCounter.value();

        if (node instanceof AddNotification) {
            // bound the node by its bounding box, seen from the eye
            BoundingBox bb = ((AddNotification) node).getBounds();
            if (!BoundingBox.isValid(bb)) {
                return null;
            }

            Point3 bbMin = new Point3(bb.getMin().x, bb.getMin().y, bb.getMin().z);
            Matrix4 patchTransform = ((AddNotification) node).getPatch().getTransform(false);
            Point3 target = new Point3(bbMin);
            if (patchTransform != null) {
                patchTransform.transform(target);
            }

            Vector3 target_dir = VectorMath.direction(eyePos, target);
            Matrix4 look = VectorMath.lookAt(eyePos, VectorMath.up(), target_dir);

            // angular size of the corners in eye coordinates
            Point2d2 draw_size = new Point2d2();
            for (Point3f t : bb.getCorners()) {
                if (patchTransform != null) {
                    patchTransform.transform(t);
                }
                look.transform(t);

                Vector3 v = new Vector3(t);
                v.normalize();

                // a corner at or behind the eye would flip the projection
                if (t.z >= 0.0f) {
                    Log.logger.error(MESSAGES[102]);
                    return new DefaultSource(eyePos, null, maxDistFromCamera_Meters);
                }

                double ax = Math.atan2(v.x, -v.z);
                double ay = Math.atan2(v.y, -v.z);
                Point2d2 angle2d = new Point2d2(ax, ay);

                draw_size.x = Math.max(draw_size.x, 2 * Math.abs(angle2d.x));
                draw_size.y = Math.max(draw_size.y, Math.min(Math.PI, 2 * Math.abs(angle2d.y)));
            }

            double maxThetaAspect = .9;
            if ((draw_size.x > maxThetaAspect * Math.PI) || (draw_size.y > maxThetaAspect * Math.PI)) {
                return new DefaultSource(eyePos, null, maxDistFromCamera_Meters);
            }
            Log.logger.debug(String.format(MESSAGES[86], draw_size.x * 180.0 / Math.PI, draw_size.y * 180.0 / Math.PI));
            ProjectionView proj = new ProjectionView(eyePos, target_dir, VectorMath.up(), draw_size.x / 2.0, draw_size.y / 2.0, 1e-1, 600.0);
            return new ProjectedSource(proj, null, maxDistFromCamera_Meters, 0.0, visitor -> false, ProjectionKind.PROJECT_BB_BERNARD);
        }
        else if (node instanceof SceneNode) {
            return new DefaultSource(eyePos, null, maxDistFromCamera_Meters);
        }

        return null;
    }

    private synchronized Status runKernel(final int paramCount,
                                          final Dimension drawSize,
                                          final TaskStatus progress) {
        int flag = SeqCounter.flag();

        if (paramCount <= 0) {
            return Status.SUCCESS;
        }

        Status status = Status.UNPREPARED;
        String extraMessageString = "";

        if (getAppContext() == null) {
            extraMessageString = MESSAGES[69];
        }
        else if (getAppContext().isAborted()) {
            extraMessageString = MESSAGES[61];
            status = Status.ABORT;
        }
        else if (drawSize == null) {
            extraMessageString = MESSAGES[7];
        }
        else if (treeOffset < 0) {
            extraMessageString = MESSAGES[63];
        }
        else if (kernel == null) {
            extraMessageString = MESSAGES[37];
        }
        else if (paramBuffer == null) {
            extraMessageString = MESSAGES[90];
        }
        else if (resultBuffer == null) {
            extraMessageString = MESSAGES[78];
        }
        else if (inverseBuffer == null) {
            extraMessageString = MESSAGES[33];
        }
        else if (workBuffer == null) {
            extraMessageString = MESSAGES[40];
        }
        else if (getAppContext().getSourceDepth() == null) {
            extraMessageString = MESSAGES[55];
        }
        else if (getAppContext().getSourceColour() == null) {
            extraMessageString = MESSAGES[50];
        }
        else if (getAppContext().getSourceNormals() == null) {
            extraMessageString = MESSAGES[105];
        }
        else if (getAppContext().getRenderBuffer() == null) {
            extraMessageString = MESSAGES[131];
        }
        else status = Status.SUCCESS;

        if (status != Status.SUCCESS) {
            progress.reportError(extraMessageString);
            return status;
        }
        ClBuffer<?> sourceDepth = getAppContext().getSourceDepth();
        RenderException renderEx = null;
        try {
            kernel.build();
        }
        catch (Exception e) {
            renderEx = new RenderException(MESSAGES[31], Status.OCL_KERNEL_ERROR, e);
        }

        // setup the render
        try {
            if (renderEx == null) {
                kernel.resetArgs();

                int cx = (int) drawSize.getWidth();
                int cy = (int) drawSize.getHeight();
                kernel.argBuffer(paramBuffer).argInt(paramCount).argInt(stride).argInt(cx).argInt(cy).argBuffer(resultBuffer)
                        .argBuffer(sourceDepth)
                        .argInt(treeOffset).argInt(getIndex())
                        .argBuffer(inverseBuffer).argBuffer(getAppContext().getSourceColour())
                        .argBuffer(workBuffer).argBuffer(getAppContext().getSourceNormals())
                        .argBuffer(getAppContext().getRenderBuffer()).argBuffer(getAppContext().getSelection());
            }
        }
        catch (Exception e) {
            renderEx = new RenderException(MESSAGES[9], Status.OCL_KERNEL_ERROR, e);
        }

        final int groupSize = getContext().globalSize(kernel, paramCount);
        // run the rendering
        try {
            if (renderEx == null) {
                if (getAppContext().isAborted()) {
                    return Status.SKIPPED;
                }

                if (!getContext().write(paramBuffer, false)) {
                    throw new Exception(MESSAGES[23]);
                }

                kernel.enqueue(0, groupSize, 0, false);
            }
        }
        catch (Exception e) {
            renderEx = new RenderException(MESSAGES[8], Status.OCL_KERNEL_ERROR, e);
        }

        if (renderEx != null) {

            status = renderEx.getStatus();
            progress.reportFailure(renderEx.getMessage()
                    + MESSAGES[19] + paramBuffer.getId()
                    + MESSAGES[44] + paramCount
                    + MESSAGES[74] + stride
                    + MESSAGES[133] + drawSize.getWidth()
                    + MESSAGES[52] + drawSize.getHeight()
                    + MESSAGES[25] + resultBuffer.getId()
                    + MESSAGES[26] + getAppContext().getSourceDepth().getId()
                    + MESSAGES[134] + treeOffset
                    + MESSAGES[68] + getIndex()
                    + MESSAGES[106] + inverseBuffer.getId()
                    + MESSAGES[4] + getAppContext().getSourceColour().getId()
                    + MESSAGES[107] + workBuffer.getId()
                    + MESSAGES[97] + getAppContext().getSourceNormals().getId()
                    + MESSAGES[60] + getAppContext().getRenderBuffer().getId()
                    + MESSAGES[123] + getAppContext().getSelection().getId(), renderEx);
        }
        return status;


    }

    protected synchronized Status processMask(final DepthMap depth,
                                              @NotNull final TaskStatus progress) {
        int flag = SeqCounter.value();

        ClKernel maskKernel = getContext().getKernel(MESSAGES[125]);
        ClKernel resultKernel = getContext().getKernel(MESSAGES[38]);

        Status status = Status.MASK;
        String errString = "";
        // safety checks
        if (getAppContext() == null) {
            errString = MESSAGES[117];
        }
        else if (getAppContext().isAborted()) {
            errString = MESSAGES[96];
            status = Status.ABORT;
        }
        else if (maskKernel == null) {
            errString = MESSAGES[116];
        }
        else if (resultKernel == null) {
            errString = MESSAGES[81];
        }
        else if (matrixBuffer == null) {
            errString = MESSAGES[94];
        }
        else if (getAppContext().getSelection() == null) {
            errString = MESSAGES[57];
        }
        else status = Status.SUCCESS;


        if (status != Status.SUCCESS) {
            Log.logger.error(MESSAGES[130] + errString);
            return status;
        }

        RenderException renderEx = null;

        if (depth == null) {
            progress.reportError(MESSAGES[113]);
            return Status.UNPREPARED;
        }
        if (!depth.hasData()) {
            progress.reportError(MESSAGES[66]);
            return Status.UNPREPARED;
        }
        int cx = depth.getWidth();
        int cy = depth.getHeight();
        int c = cx * cy;

        if (cx * cy <= 0) {
            progress.reportError(MESSAGES[35]);
            return Status.UNPREPARED;
        }

        int groupSize_x = getContext().globalSize(maskKernel, c / 2);
        int groupSize_y = getContext().globalSize(resultKernel, c);

        resultBuffer = getContext().release(resultBuffer);

        int nPInstances = Application.getInstance().getItems().size();
        if (nPInstances == 0) {
            Log.logger.error(MESSAGES[126]);
        }
        if (getAppContext().getSourceColour().getBuffer().capacity() != (nPInstances * getAppContext().getViews().size() * 3 * 11)) {
            progress.reportError(MESSAGES[6]);
            return Status.MASK;
        }

        drawDepth(getAppContext().getSourceDepth(), depth);

        ClBuffer<?> sourceMask = null;

        try {
            BufferedImage image = depth.toImage();
            sourceMask = getContext().createPixelBuffer(image, CLMemory.Mem.READ_ONLY);
            resultBuffer = getContext().createBuffer(c, ClTypes.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
        }
        catch (Exception e) {
            renderEx = new RenderException(MESSAGES[64], Status.CREATE_BUFFERS, e);
        }

        if ((renderEx == null) && (sourceMask == null)) {
            renderEx = new RenderException(MESSAGES[43], Status.MASK);
        }
        if ((renderEx == null) && (resultBuffer == null)) {
            renderEx = new RenderException(MESSAGES[140], Status.MASK);
        }

        try {
            if (renderEx == null) {
                maskKernel.resetArgs();
                maskKernel
                        .argBuffer(resultBuffer).argBuffer(workBuffer).argBuffer(sourceMask).argBuffer(getAppContext().getSelection()).argBuffer(matrixBuffer)
                        .argBuffer(getAppContext().getSourceColour()).argInt(cx).argInt(cy);
                resultKernel.resetArgs();
                resultKernel.argBuffer(resultBuffer).argInt(cx).argInt(cy);
            }
        }
        catch (Exception e) {
            renderEx = new RenderException(MESSAGES[11], Status.MASK, e);
        }

        try {
            if (renderEx == null) {
                maskKernel.build();

                if (!getContext().write(getAppContext().getSelection(), false)) {
                    renderEx = new RenderException(MESSAGES[51], Status.OCL_KERNEL_ERROR);
                    if (flag == 0) {
                        maskKernel.run(0, groupSize_x, 0);
                    }
                }
                else {
                    maskKernel.run(0, groupSize_x, 0);
                }
            }
        }
        catch (Exception e) {
            renderEx = new RenderException(MESSAGES[91], Status.OCL_KERNEL_ERROR, e);
        }

        try {
            if (renderEx == null) {
                resultKernel.build();
                resultKernel.run(0, groupSize_y, 0);
            }
        }
        catch (Exception e) {
            renderEx = new RenderException(MESSAGES[70], Status.OCL_KERNEL_ERROR, e);
        }

        if (renderEx != null) {
            status = renderEx.getStatus();
            progress.reportError(MESSAGES[99]
                    + renderEx.getMessage()
                    + MESSAGES[47] + groupSize_y
                    + MESSAGES[41] + groupSize_x
                    + MESSAGES[104] + (resultBuffer == null ? MESSAGES[71] : resultBuffer.getId())
                    + MESSAGES[0] + (workBuffer == null ? MESSAGES[114] : workBuffer.getId())
                    + MESSAGES[101] + (matrixBuffer == null ? MESSAGES[114] : matrixBuffer.getId())
                    + MESSAGES[141] + (getAppContext().getSelection() == null ? MESSAGES[114] : getAppContext().getSelection().getId())
                    + MESSAGES[10] + (sourceMask == null ? MESSAGES[114] : sourceMask.getId())
                    + MESSAGES[115] + getAppContext().getSourceColour().getId()
                    + MESSAGES[17] + cx
                    + MESSAGES[48] + cy
                    + MESSAGES[12] + Log.stackTrace(renderEx.getCause()));

            resultBuffer = getContext().release(resultBuffer);
        }
        Log.logger.debug(MESSAGES[65]);

        // done.. allow to collect
        getContext().release(sourceMask);
        return status;
    }

    @NotNull
    protected abstract Account getAccount();

    public void drawDepth(final ClBuffer<FloatBuffer> source_depth,
                          final DepthMap mask) {
        int flag = SeqCounter.flag();
        ImageUtil.dump(mask.toImage(), MESSAGES[36]);

        if (!getContext().read(source_depth, true)) {
            return;
        }

        int cx = mask.getWidth();
        int cy = mask.getHeight();
        BufferedImage bmp = new BufferedImage(cx, cy, BufferedImage.TYPE_INT_ARGB);

        FloatBuffer sd = source_depth.getBuffer();
        int x = 0;
        for (int i = 0, e = cx * cy; i < e; i++) {
            float depth = sd.get(i);
            int y = i / cx;
            x = i % cx;
            if (depth == 0) {
                int k = Color.BLACK.getRGB();
                bmp.setRGB(x, y, k);
                if (flag == 0) {
                    continue;
                }
            }
            if (depth == Float.POSITIVE_INFINITY) {
                bmp.setRGB(x, y, Color.CYAN.getRGB());
                if (flag == 0) {
                    continue;
                }
            }
            if (depth == Float.NEGATIVE_INFINITY) {
                bmp.setRGB(x, y, Color.RED.getRGB());
                if (flag == 0) {
                    continue;
                }
            }
            if (depth > 0) {
                bmp.setRGB(x, y, Color.GREEN.getRGB());
                if (flag == 0) {
                    continue;
                }
            }
            if (depth < 0) {
                bmp.setRGB(x, y, Color.YELLOW.getRGB());
                if (flag == 0) {
                    continue;
                }
            }
            if (Float.isNaN(depth)) {
                bmp.setRGB(x, y, Color.GRAY.getRGB());
                if (flag == 0) {
                    continue;
                }
            }
            bmp.setRGB(x, y, Color.PINK.getRGB()); // sentinel
        }
        ImageUtil.dump(bmp, MESSAGES[136]);
    }

    /** Streams the sampled points of every item through the render kernel. */
    protected final synchronized ImageResult render(final LoadResult result,
                                                    @NotNull final TaskStatus status,
                                                    final long interrupted,
                                                    final ImageResult result2) {
        if (!result2.hasPair()) {
            return ImageResult.ofCode(Status.UNPREPARED);
        }
        if (kernel == null) {
            getContext().reset();
            String err = MESSAGES[5];
            status.reportError(err);
            return ImageResult.ofCode(Status.COMPILE_FAILED);
        }

        // amount of data put out to GPU
        SampleBudget budget = planBudget(result, interrupted);
        if (budget.getBudget() == 0) {
            status.accept(-1f, Messages.get(MESSAGES[67]));
        }
        ByteBuffer end_params = paramBuffer.getBuffer();
        end_params.rewind();

        AtomicLong progress = new AtomicLong(0);

        Supplier<Status> kernelBlock = createTask(result2.getDepth(),
            status, budget,
            end_params, progress);

        // -- render the images
        Status section = renderSteps(result, kernelBlock);
        if (section != Status.SUCCESS) {
            return ImageResult.ofCode(section);
        }

        if (progress.get() > budget.getBudget()) {
            status.reportWarning(MESSAGES[118] + progress.get() + "" + budget.getBudget());
        }
        if (getAppContext().isAborted()) {
            section = Status.ABORT;
        }
        else {
            section = Status.SUCCESS;
        }
        return result2.withCode(section);
    }

    private final Supplier<Status> createTask(@NotNull final BufferedImage result,
                                              @NotNull final TaskStatus status, final SampleBudget budget,
                                              final ByteBuffer end_params,
                                              final AtomicLong progress) {
        // runs the kernel over the points collected so far
        final Supplier<Status> kernel = () -> {
            if (getAppContext().isAborted()) return Status.ABORT;
            int position = end_params.position();
            if (position == 0) return Status.SUCCESS;
            int pcount = position / 20;
            end_params.rewind();

            long countTotal = (progress.addAndGet(pcount));
            Log.logger.debug(MESSAGES[20] + pcount);
            float percent = CollectionUtil.clamp(100.0f * countTotal / budget.getBudget(), 0.0f, 100.0f);
            status.accept(percent, countTotal + Messages.get(MESSAGES[13]));

            return runKernel(pcount, new Dimension(result.getWidth(), result.getHeight()), status);
        };
        return kernel;
    }

    private final Predicate<SourceRef> createFilter(
        final ByteBuffer end_params, Supplier<Status> kernel,
        Predicate<Cell> p) {
        Predicate<SourceRef> end_filter = sourceRef -> {
            int flag = SeqCounter.value();
            PointVisitor visitor = (PointVisitor) sourceRef;
            if (p == null) {
                for (Cell point1 : visitor) {
                    appendCell(end_params, kernel, point1);
                }
            }
            else {
                for (Cell point1 : visitor) {
                    if (p.test(point1)) {
                        appendCell(end_params, kernel, point1);
                    }
                }
            }
            visitor.finish();
            return !getAppContext().isAborted();
        };
        return end_filter;
    }

    private final void appendCell(final ByteBuffer end_params,
                                  final Supplier<Status> kernel,
                                  final Cell point1) {
        int i = end_params.position();
        // when the buffer is full, run the kernel on it before continuing
        if (end_params.capacity() - i < 20) {
            Status status1 = kernel.get();
            if (status1 != Status.SUCCESS) {
                getAppContext().cancel();
                if (status1 == Status.ABORT) {
                    throw new RenderException(MESSAGES[137], status1);
                }
                else {
                    throw new RenderException(MESSAGES[54] + status1, status1);
                }
            }
        }

        try {
            // format should match item struct defined in OpenCL buffer
            end_params.putFloat(point1.getX()).putFloat(point1.getY()).putFloat(point1.getZ())
                .putInt(point1.getFlags()).putInt(point1.getId());
        }
        catch (Exception e2) {
            throw new RenderException(MESSAGES[16], Status.CREATE_BUFFERS, e2);
        }
    }

    private final Predicate<SourceRef> combineFilters(SourceFilter p, Predicate<SourceRef> end_filter) {
        return sourceRef -> { if(p.test(sourceRef)) {
            // do additional per-point filter
           return end_filter.test(sourceRef);
        }
        return false;
        };
    }

    private final Status renderSteps(final LoadResult result,
                                     final Supplier<Status> kernel) {
        int flag = SeqCounter.flag();
        Status section = Status.SUCCESS;

        for (Item item : result.getItems()) {
            final SourceFilter p = item.filterFor(result.getSource());

            section = checkItem(item);
            if (section != Status.SUCCESS) {
                return section;
            }

            section = checkProjection(item.getProjectionElement(), result.getTransform());
            if (section != Status.SUCCESS) {
                return section;
            }

            final Predicate<SourceRef> end_filter =
                createFilter(paramBuffer.getBuffer(), kernel, item.cellFilter((SourceRef) null));
            Predicate<SourceRef> combined = null;
            if (end_filter != null) {
                combined = combineFilters(p, end_filter);
            }
            if (end_filter != null && combined != null) {
                section = (item.visit(combined));
            } else {
                section = (Status.PROJECTION);
            }
            if (section == Status.SUCCESS && getAppContext().isAborted()) {
                section = (Status.ABORT);
            }

            if (section != Status.SUCCESS) {
                Log.logger.error(MESSAGES[56]);
                recreateBuffers();
                return section;
            }

            // run the kernel on whatever has been collected
            section = kernel.get();
            if (section != Status.SUCCESS) {
                Log.logger.error(MESSAGES[34]);
                return section;
            }
        }
        return section;
    }


    protected final List<Item> collectItems(boolean besides) {
        int flag = SeqCounter.value();
        if (besides) {
            List<Item> items = new ArrayList<>();
            for (SceneEntry entry : getAppContext().getEntries()) {
                if (entry.getContent() instanceof ItemHolder) {
                    Item item = ((ItemHolder) entry.getContent()).getItem();
                    items.add(item);
                }
            }
            return items;
        } else  {
            List<Item> items = Application.getInstance().getItems();
            return items;
        }
    }

    private final Status applyDepth(final Grid source, int level) {
        final int flag = SeqCounter.value();

        final Account u = source.getView().getLayer().getAccount();

        final Account group = getAccount();
        if (level >= 0) {
            // the renderer's own account uses its default index
            if (group == u) {
                level = getDefaultIndex();
            } else {
                level = 0;
            }
            setIndex(level);
        }

        if (!getAppContext().loadGrid(source, null, level)) {
            treeOffset = 0;
            recreateBuffers();
            return Status.CREATE_BUFFERS;
        }
        treeOffset = getAppContext().getTreeOffset();

        if (treeOffset < 0) {
            Log.logger.error(MESSAGES[45] + treeOffset);
            return Status.CREATE_BUFFERS;
        }
        return Status.SUCCESS;
    }

    protected abstract int getDefaultIndex();

    private static SampleBudget planBudget(LoadResult result, long interrupted) {
        int flag = SeqCounter.flag();

        final long computation_start = System.currentTimeMillis();

        final SourceFilter source = result.getSource();
        int returni;
        if (source.getKind() == ProjectionKind.EYE_BASED) {
            returni = 4;
        } else {
            returni = SAMPLE_TARGET;
        }
        final int frameResolutionGuess = returni;
        List<Item> rawItems = result.getItems();
        // each node should be well sampled, so this is multiplicative
        long totalNodeBudget = interrupted * frameResolutionGuess;
        SampleBudget targetBudget = new SampleBudget(SAMPLE_TARGET, rawItems);
        targetBudget.addSource(source);
        final long computation_done = System.currentTimeMillis();

        if (targetBudget.getCoverage() == 0) {
            Log.logger.error(MESSAGES[82]);
            return targetBudget;
        }

        targetBudget.distribute(totalNodeBudget);

        double loadedPoints = 1;
        for (Item item2 : rawItems) {
            loadedPoints += (double) item2.getPoints().getPointCount();
        }
        double percentLoaded = 100.0f * targetBudget.getBudget() / loadedPoints;
        Log.logger.info(String.format(MESSAGES[138],
            source.getKind(),
            targetBudget.getBudget() / 1e6,
            loadedPoints / 1e6,
            percentLoaded,
            targetBudget.getRate(),
            targetBudget.getCoverage() / 1e6,
            computation_done - computation_start));

        return targetBudget;
    }

    @Deprecated
    public abstract boolean isLegacy();

    /** Converts the render results into the two output images. */
    protected final synchronized Status composite(final BufferedImage im1,
                                                  final BufferedImage im2,
                                                  @NotNull final TaskStatus progress) {
        final int flag = SeqCounter.flag();

        Status status = Status.UNPREPARED;
        String errString = "";
        if (getAppContext() == null) {
            errString = MESSAGES[53];
        }
        else if (getAppContext().isAborted()) {
            errString = MESSAGES[112];
            status = Status.ABORT;
        }
        else if (im1 == null) {
            errString = MESSAGES[18];
        }
        else if (im2 == null) {
            errString = MESSAGES[122];
        }
        else if (workBuffer == null) {
            errString = MESSAGES[135];
        }
        else if (resultBuffer == null) {
            errString = MESSAGES[88];
        }
        else if (matrixBuffer == null) {
            errString = MESSAGES[22];
        }
        else if (getAppContext().getSourceNormals() == null) {
            errString = MESSAGES[108];
        }
        else if (getAppContext().getRenderBuffer() == null) {
            errString = MESSAGES[42];
        }
        else {
            // the legacy mode must agree with an index of -1
            if (isLegacy() != (getIndex() == -1)) {
                errString = MESSAGES[32] + getIndex();
            }
            else status = Status.SUCCESS;
        }

        if (status != Status.SUCCESS) {
            progress.reportError(MESSAGES[21] + errString);
            return status;
        }

        ClBuffer<?> image_result_clbuf1 = null;
        ClBuffer<?> image_result_clbuf2 = null;

        final int cx = im1.getWidth();
        final int cy = im1.getHeight();

        ClContext c = getContext();
        ClKernel kernel = c.getKernel(MESSAGES[3]);
        if (kernel == null) {
            progress.reportError(MESSAGES[73]);
            status = Status.COMPILE_FAILED;
        }

        final int n = cx * cy;
        int groupSize = getContext().globalSize(kernel, n);

        try {
            image_result_clbuf1 = getContext()
                .createBuffer(n, ClTypes.CL_UCHAR, 4, CLMemory.Mem.WRITE_ONLY);
            image_result_clbuf2 = getContext()
                .createBuffer(n, ClTypes.CL_UCHAR, 4, CLMemory.Mem.WRITE_ONLY);
        }
        catch (Exception e) {
            progress.reportError(MESSAGES[109]
                + e.getMessage() + "\n" + Log.stackTrace(e));
            status = Status.CREATE_BUFFERS;
        }

        if (status == Status.SUCCESS) {
            try {
                progress.reportStatus(MESSAGES[119]);
                kernel.resetArgs();
                kernel.argBuffer(image_result_clbuf1)
                    .argBuffer(image_result_clbuf2)
                    .argBuffer(workBuffer).argBuffer(resultBuffer).argBuffer(matrixBuffer)
                    .argInt(cx).argInt(cy)
                    .argBuffer(getAppContext().getSourceNormals()).argBuffer(getAppContext().getRenderBuffer()).argInt(getIndex());
                kernel.run(0, groupSize, 0);
            }
            catch (Exception e) {
                progress.reportError(MESSAGES[24]
                    + e.getMessage() + "\n" + Log.stackTrace(e)
                    + MESSAGES[39] + groupSize
                    + MESSAGES[27] + image_result_clbuf1.getId()
                    + MESSAGES[127] + image_result_clbuf2.getId()
                    + MESSAGES[28] + workBuffer.getId()
                    + MESSAGES[111] + resultBuffer.getId()
                    + MESSAGES[79] + matrixBuffer.getId()
                    + MESSAGES[76] + cx
                    + MESSAGES[95] + cy
                    + MESSAGES[15] + getAppContext().getSourceNormals().getId()
                    + MESSAGES[139] + getAppContext().getRenderBuffer().getId()
                    + MESSAGES[92] + getIndex()
                    + MESSAGES[121]
                );
                progress.reportException(e);
                status = Status.OCL_KERNEL_ERROR;
            }
        }
        if (status == Status.SUCCESS) {
            Log.logger.debug(MESSAGES[143]);

            try {
                if (im1 == null) {
                    Log.logger.error(MESSAGES[142]);
                }
                progress.reportStatus(MESSAGES[49]);
                getContext().readInto(im1, image_result_clbuf1);
                getContext().readInto(im2, image_result_clbuf2);
            }
            catch (Exception e) {
                progress.reportError(MESSAGES[124]
                    + e.getMessage() + "\n" + Log.stackTrace(e));
                status = Status.DL_BUFFERS;
            }
        }

        getContext().release(image_result_clbuf1);
        getContext().release(image_result_clbuf2);
        return status;
    }

    private final void convertMask(BufferedImage resultTable,
                                      BufferedImage resultMask, final int validVisiblityBit) {
        final ClContext c0 = ClContext.getInstance();
        final int cx1 = resultMask.getWidth();
        final int cy1 = resultMask.getHeight();
        final ClKernel kernel1 = c0.getKernel(MESSAGES[77]);

        final int strategy = SeqCounter.value();
        final int n = cx1 * cy1;
        final int groupSize = c0.globalSize(kernel1, n);
        ClBuffer<?> image_mask_clbuf, image_mask_out_clbuf;
        image_mask_clbuf = null;
        image_mask_out_clbuf = null;

        // mask conversion
        try {
            image_mask_clbuf = getContext().createPixelBuffer(resultMask, CLMemory.Mem.READ_WRITE);
            image_mask_out_clbuf = c0.createBuffer(groupSize, ClTypes.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
        }
        catch (Exception ex) {
            Log.logger.error(MESSAGES[80]
                + ex.getMessage() + "\n" + Log.stackTrace(ex));
            getContext().release(image_mask_clbuf);
            getContext().release(image_mask_out_clbuf);
            return;
        }

        final IntBuffer data = (IntBuffer) image_mask_clbuf.getBuffer();
        final ByteBuffer dst = (ByteBuffer) image_mask_out_clbuf.getBuffer();

        try {
            // reduce each pixel to a visible flag of one byte
            for (int i = 0, e = data.capacity(); i < e; i++) {
                int d = data.get();
                int r = d == 0 ? 0 : 1;
                dst.put((byte) r);
            }

            if (!c0.write(image_mask_out_clbuf, false)) {
                throw new Exception(MESSAGES[93]);
            }
        }
        catch (Exception ex) {
            Log.logger.error(MESSAGES[128]
                + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return;
        }

        try {
            kernel1.resetArgs();
            kernel1
                .argBuffer(image_mask_clbuf)
                .argBuffer(image_mask_out_clbuf)
                .argInt(cx1).argInt(cy1)
                .argInt(CHANNELS)
                .argFloat(HALF).argFloat(NINETY_PERCENT);
            kernel1.run(0, groupSize, 0);

            // download output
            getContext().readInto(resultMask, image_mask_clbuf);
        }
        catch (Exception ex) {
            Log.logger.error(MESSAGES[103]
                + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return;
        }

        getContext().release(image_mask_out_clbuf);
        getContext().release(image_mask_clbuf);
    }
}
