package unnamed;

import geometry.AttributeType;
import geometry.CelestialBody;
import geometry.CentroidPoint;
import geometry.Coordinate3;
import geometry.Direction;
import geometry.PlanarPoint;
import geometry.Point2d2;
import geometry.Point32;
import geometry.PointLike;
import geometry.Vector3;

import annotations.NotNull;
import annotations.Nullable;

import selection.SelectionItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ShapeBuilder {
    public static final boolean DEFAULT_OFF = false;
    public static final boolean DEFAULT_ON = true;
    public static final boolean ALTERNATE_OFF = false;
    public static boolean sampleFan = false;
    public static boolean forceClosed = false;

    public static final double stepLarge = 0.08;
    public static final double stepSmall = 0.2;

    public static final double stepLargeRadius = 0.08;
    public static final double stepSmallRadius = 0.2;

    private static final String[] STRINGS;

    static {
        // the text table is stored in two encoded parts of length-prefixed chunks
        String[] decoded = new String[85];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u000e';
        int position = -1;
        int key = 64;
        boolean secondPart = false;
        while (true) {
            if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = encoded.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '0';
            position = -1;
            key = 99;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public static String execute2(DetectContext tracker, int maxTraceSteps, Map<PointVisitor, PointVisitor> actions2) {
        List directions2 = tracker.points;
        Point32 origin = tracker.origin;
        Account plane = tracker.plane;
        boolean resetFlag = tracker.restricted;
        int count = tracker.limit;
        Path outDir = tracker.outputDir;
        String logFileName = ScanResultInfo.current();
        Object cylinderParams = tracker.options;
        DocumentNode itemBounds = tracker.bounds;
        boolean constraintsFlag = AppSettings.cylConstraintEnabled;
        double innerRadiusFactor = AppSettings.innerRadiusRatio;
        double outerRadiusFactor = AppSettings.outerRadiusRatio;
        ShapeContext ctx = new ShapeContext(tracker, constraintsFlag, innerRadiusFactor, outerRadiusFactor);

        // UI inputs
        ctx.setOrigin(origin, plane);
        ctx.setPoints(directions2);
        ctx.outputDir = outDir;
        ctx.pendingResult = null;
        ctx.enabled = true;

        String label = STRINGS[62] + maxTraceSteps;
        ctx.target = null;
        ctx.pendingResult = null;

        // output flags
        ctx.traceEnds = false;
        ctx.splitResult = false;

        boolean autoSelect = true;
        assert cylinderParams instanceof ShapeOptions : STRINGS[54];
        ShapeOptions cylinderParams2 = cylinderParams instanceof ShapeOptions ? (ShapeOptions) cylinderParams : null;
        if (cylinderParams2 != null) {
            ctx.traceEnds = cylinderParams2.traceEnds;
            ctx.splitResult = cylinderParams2.splitResult;
            if (ctx.splitResult) {
                ctx.traceEnds = true;
            }
            if (constraintsFlag) {
                ctx.params.configure(constraintsFlag, innerRadiusFactor, outerRadiusFactor);
            }
            if (cylinderParams2.axisHint != null) {
                ctx.axisHint = cylinderParams2.axisHint;
                ctx.axisHintPlane = cylinderParams2.axisHintPlane;
            }
            if (cylinderParams2.startHint != null && cylinderParams2.endHint != null) {
                ctx.startHint = cylinderParams2.startHint;
                ctx.endHint = cylinderParams2.endHint;
                ctx.startOption = cylinderParams2.startOption;
                ctx.endOption = cylinderParams2.endOption;
            }
        }
        AddNotification shape;
        String outcome = "";

        // status
        DetectProgressStatus status = new DetectProgressStatus(tracker);
        status.setPhase(DetectPhase.DETECT);

        if (tracker.isCancelled()) {
            status.setState(DetectState.DONE_FAIL);
            outcome = STRINGS[57];
            EventBus.publish(new DetectEvent(status));

            return cylinderParams2.returnOutcome ? outcome : null;
        }

        status.setState(DetectState.ONGOING);
        EventBus.publish(new DetectEvent(status));

        // build
        ctx.log.log(STRINGS[52], STRINGS[56], true);

        Stopwatch sw0 = new Stopwatch();
        List<SelectionNode> nodes2 = null;

        shape = detectShape(ctx,
                nodes2,
                resetFlag,
                count,
                itemBounds,
                actions2,
                cylinderParams2.append,
                autoSelect,
                cylinderParams2.smooth,
                cylinderParams2.margin,
                cylinderParams2.winding,
                "\t"
        );

        ctx.log.log(STRINGS[52], STRINGS[59] + DateTimeUtils.formatMillisDuration(sw0.elapsed()), true);

        // status
        status = new DetectProgressStatus(tracker);
        status.setPhase(DetectPhase.DETECT);

        if (shape == null) {
            status.setState(DetectState.DONE_FAIL);
            outcome = STRINGS[14];
        } else {
            // serial
            ctx.log.log(STRINGS[52], STRINGS[58], true);
            Stopwatch sw = new Stopwatch();
            ScanResultInfo serial = shape.serial(ctx.layouts(), nodes2, resetFlag, count);
            if (serial != null) {
                outcome = serial.toString();
                shape.setProperty(STRINGS[24], (Object) outcome, false);
                ctx.log.log(STRINGS[52], STRINGS[18] + outcome, true);
            }

            ctx.log.log(STRINGS[52], STRINGS[1] + DateTimeUtils.formatMillisDuration(sw.elapsed()), true);

            if (!CollectionUtil.isEmpty(tracker.label)) {
                label = tracker.label;
            }

            if (shape instanceof ScoredScanResult) {
                float depth = ((ScoredScanResult) shape).diameter(false);
                UnitConverter conv = new UnitConverter<>(Unit.METRE, depth);
                String labelSrc = (tracker.label != null ? tracker.label : "");
                label = MessageFormat.format(labelSrc, conv.to(Unit.INCH).format(1, java.util.Locale.getDefault()));
            }

            // name
            shape.setName(label, true);

            // updates
            if (shape.getAccount() != null) {
                if (shape.getAccount().getChangeNotifier() != null) {
                    shape.getAccount().getChangeNotifier().notify(ChangeType.GROUP_MODIFIED, itemBounds, false, null);
                }
            }

            // select
            if (cylinderParams2.select) {
                AppContext2.getSelectionModel().select(shape);
            }

            status.setState(DetectState.DONE_SUCCESS);
            double diameter = 0;
            if (shape instanceof CountedScanResult) {
                diameter = ((CountedScanResult) shape).totalLength();
            } else {
                diameter = ((ScoredScanResult) shape).length(false);
            }
            int count2 = 1;
            if (shape instanceof CountedScanResult) {
                count2 = ((CountedScanResult) shape).pointCount() - 1;
            }

            status.setRatio(diameter);
            status.setCount(count2);
            status.setNotification(shape);
            outcome = STRINGS[36];
        }

        EventBus.publish(new DetectEvent(status));
        Log.logger.debug(STRINGS[17] + outcome);

        return cylinderParams2.returnOutcome ? outcome : null;
    }

    public static AddNotification detectShape(@NotNull ShapeContext ke,
                                    List<SelectionNode> nodes, boolean restricted, int count,
                                    DocumentNode itemBounds, Map<PointVisitor, PointVisitor> applyActions2, boolean enforceAll, boolean autoSelect,
                                    boolean smooth, boolean margin, boolean winding, @NotNull String tab) {
        Stopwatch sw0 = new Stopwatch();
        String logFileName = ScanResultInfo.current();
        DocumentNode itemBounds2 = itemBounds;
        if (itemBounds2 == null) {
            Object selected = AppContext2.getSelection();
            AddNotification cursor = selected instanceof AddNotification item ? item : null;
            if (cursor != null) {
                itemBounds2 = cursor.getOwner() != null ? cursor.getOwner().getBounds() : null;
            }
        }
        Account parentItem = itemBounds2 != null ? itemBounds2.plane() : null;

        ke.log.log(STRINGS[52], tab + STRINGS[72], true);
        ScoredScanResult scan = detectAxis(ke, nodes, restricted, count, -1.0, false, false, itemBounds2, applyActions2, autoSelect, smooth, margin, winding, tab + "\t");
        ke.log.log(STRINGS[52], tab + STRINGS[22] + DateTimeUtils.formatMillisDuration(sw0.elapsed()), true);
        if (scan == null) {
            return null;
        }
        if (ke.isStopped()) {
            return null;
        }

        // append
        if (enforceAll && parentItem != null) {
            if (parentItem.getItems() != null) {
                if (parentItem.getChangeNotifier() != null) {
                    itemBounds2.getConfig().addNode(scan);
                    parentItem.getChangeNotifier().notify(ChangeType.ITEM_ADDED, itemBounds, false, scan);
                }
            }
        }

        // trace both ends
        if (ke.traceEnds) {
            Stopwatch sw = new Stopwatch();
            Path outBase = null;
            if (ke.outputDir != null) {
                outBase = ke.outputDir.resolve(STRINGS[43]);
            }

            for (int axis = 0; axis < 2; axis++) {
                Path outDir = null;
                if (outBase != null) {
                    outDir = outBase.resolve(STRINGS[61] + axis).resolve(STRINGS[31]);
                }
                traceStep(axis, scan, nodes, ke.layouts(), ke.params, restricted, count, enforceAll, outDir, ke, tab + "\t");
            }

            ke.log.log(STRINGS[52],
                    tab + STRINGS[25] + DateTimeUtils.formatMillisDuration(sw.elapsed()), true);
            String ex0ext = CollectionUtil.join(scan.center(false), " ");
            String ex0rot = CollectionUtil.formatNumber(scan.radius(false));
            String ex0avg = CollectionUtil.formatNumber(scan.length(false));
            String sum = STRINGS[69] + ex0ext + STRINGS[27] + ex0rot + STRINGS[5] + ex0avg;
            ke.log.log(STRINGS[52], tab + sum, true);
        }

        if (!ke.splitResult) {
            return scan;
        }
        if (ke.isStopped()) {
            return null;
        }

        ke.log.log(STRINGS[52], tab + STRINGS[28], true);
        Stopwatch sw2 = new Stopwatch();
        CountedScanResult cut = new CountedScanResult(null, scan.plane());

        // initial
        List<Point32> nodes2 = new ArrayList<Point32>();
        Point32 c0 = scan.end(0, false);
        Point32 c1 = scan.end(1, false);
        nodes2.add(c0);
        nodes2.add(c1);
        float editScale = 0.5F;
        cut.setPoints(nodes2, editScale * scan.diameter(false));
        cut.initialize();

        // replace the scan
        List delete2 = new ArrayList<>();
        delete2.add(scan);
        if (Application.instance() != null) {
            delete2.forEach(item -> Application.instance().removeItem((AddNotification) item));
        }

        // append
        if (parentItem != null) {
            if (itemBounds != null) {
                if (parentItem.getItems() != null) {
                    if (parentItem.getChangeNotifier() != null) {
                        itemBounds.getConfig().addNode(cut);
                        parentItem.getChangeNotifier().notify(ChangeType.GROUP_MODIFIED, itemBounds, false, null);
                    }
                }
            }
        }

        int result = ShapeFitter.fit(ke, cut, nodes, restricted, count, applyActions2, true, true, true, tab);
        if (result == -1) {
            List delete3 = new ArrayList<>();
            delete3.add(cut);
            if (Application.instance() != null) {
                delete3.forEach(item -> Application.instance().removeItem((AddNotification) item));
            }
            cut = null;
        }
        if (cut != null) {
            cut.invalidate(false);
            cut.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
        }

        return cut;
    }

    public static ScoredScanResult detectAxis(@NotNull ShapeContext ke,
                                     List<SelectionNode> nodes, boolean restricted, int count,
                                     double diam, boolean complete, boolean commit, DocumentNode itemBounds, Map<PointVisitor, PointVisitor> applyActions2,
                                     boolean autoSelect, boolean smooth, boolean margin, boolean winding, @NotNull String tab) {
        String logFileName = ScanResultInfo.current();
        ScoredScanResult dst = ke.target;
        DocumentNode itemBounds2 = itemBounds;

        // retrieve reference item
        if (itemBounds2 == null) {
            if (dst != null && dst.getOwner() != null) {
                itemBounds2 = dst.getOwner().getBounds();
            } else {
                Object selected = AppContext2.getSelection();
                if (selected != null) {
                    AddNotification cursor = selected instanceof AddNotification item ? item : null;
                    itemBounds2 = cursor != null && cursor.getOwner() != null ? cursor.getOwner().getBounds() : null;
                }
            }
        }
        Account parentItem = itemBounds2 != null ? itemBounds2.plane() : null;
        if (dst != null) {
            if (dst.plane() != parentItem) {
                String message2 = tab + STRINGS[48];
                ke.log.log(STRINGS[52], message2, true);
                DetectProgressStatus.report(ke.source, DetectPhase.DETECT, DetectState.DONE_FAIL, null, message2);
                return null;
            }
        }

        // hint
        Point32 hint = ke.hint(parentItem);
        String message = hint != null ? CollectionUtil.join(hint, " ") : STRINGS[50];
        message = STRINGS[46] + message;
        ke.log.log(STRINGS[52], tab + message, true);

        Stopwatch sw0 = new Stopwatch();
        ScoredScanResult result = generateRod(ke, nodes, restricted, count, parentItem, AppSettings.rodDiameter, diam, forceClosed, applyActions2, tab + "\t");
        ke.log.log(STRINGS[52], tab + STRINGS[80] + DateTimeUtils.formatMillisDuration(sw0.elapsed()), true);
        if (result == null) {
            return null;
        }
        if (ke.isStopped()) {
            return null;
        }

        // project the given ends onto the found axis
        Point32 ca = ke.firstEnd(parentItem);
        Point32 cb = ke.secondEnd(parentItem);
        if (ca != null && cb != null && !complete) {
            Point32 cc = result.end(0, false);
            Vector3 va = result.axis(false);
            LocalFrame frame = new LocalFrame();
            frame.setOrigin((Tuple3d) cc);
            frame.setOrientation((Direction) va, false);
            double ta = frame.depth(ca.x, ca.y, ca.z);
            double tb = frame.depth(cb.x, cb.y, cb.z);
            result.setAxis(frame.toWorldPoint(0.0, 0.0, ta), frame.toWorldPoint(0.0, 0.0, tb), 0.5 * result.diameter(false));
            result.update();
            result.refresh();
        }

        if (ke.isStopped()) {
            return null;
        }

        // use center
        if (dst != null) {
            dst.setAxis(result.end(0, false), result.end(1, false), 0.5 * result.diameter(false));
            dst.update();
            dst.refresh();
            if (commit) {
                dst.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                dst.notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
            }
        } else {
            result.setExportFlags(smooth, margin, winding);
            if (commit && parentItem != null) {
                if (parentItem.getItems() != null) {
                    if (parentItem.getChangeNotifier() != null) {
                        itemBounds2.getConfig().addNode(result);
                        parentItem.getChangeNotifier().notify(ChangeType.ITEM_ADDED, itemBounds2, false, result);
                    }
                }
            }
        }

        ScoredScanResult ex0 = (dst != null ? dst : result);

        if (!complete) {
            return ex0;
        }

        Stopwatch sw = new Stopwatch();
        Path outBase = null;
        if (ke.outputDir != null) {
            outBase = ke.outputDir.resolve(STRINGS[44]);
        }

        for (int axis = 0; axis < 2; ++axis) {
            // stop
            if (ke.isStopped()) {
                return null;
            }

            Path outDir = null;
            if (outBase != null) {
                outDir = outBase.resolve(STRINGS[10] + axis).resolve(STRINGS[4]);
            }
            traceStep(axis, ex0, nodes, ke.layouts(), ke.params, restricted, count, commit, outDir, ke, tab + "\t");
        }

        ke.log.log(STRINGS[52],
                tab + STRINGS[2] + DateTimeUtils.formatMillisDuration(sw.elapsed()), true);

        return ex0;
    }

    private static List<LocalFrame> pointsAround(@NotNull CelestialBody directions, Point32 ca, double diameter, double rotation, int positions, boolean addAxes, boolean addAround) {
        List<CelestialBody> directions2 = new ArrayList<>();
        directions2.add(directions);
        return collectDirections(directions2, ca, diameter, rotation, positions, addAxes, addAround);
    }

    private static List<LocalFrame> collectDirections(@Nullable List<CelestialBody> directions, Point32 ca, double diameter, double rotation, int positions, boolean addAxes, boolean addAround) {
        String logFileName = ScanResultInfo.current();
        int nCollected = 0;
        for (CelestialBody d : directions) {
            if (d != null) {
                ++nCollected;
            }
        }
        List<CelestialBody> dirs2 = new ArrayList<>();
        if (nCollected > 0) {
            for (CelestialBody d : directions) {
                if (d == null) {
                    continue;
                }
                PointUtil.addUnique(d, dirs2, false);
            }
        }

        // orthonormal
        if (addAxes) {
            PointUtil.addUnique(new CelestialBody(0.0F, 0.0F, 1.0F), dirs2, false);
            PointUtil.addUnique(new CelestialBody(0.0F, 0.0F, -1.0F), dirs2, false);

            PointUtil.addUnique(new CelestialBody(-1.0F, 0.0F, 0.0F), dirs2, false);
            PointUtil.addUnique(new CelestialBody(1.0F, 0.0F, 0.0F), dirs2, false);

            PointUtil.addUnique(new CelestialBody(0.0F, -1.0F, 0.0F), dirs2, false);
            PointUtil.addUnique(new CelestialBody(0.0F, 1.0F, 0.0F), dirs2, false);
        }

        // around the given directions
        if (addAround) {
            if (!CollectionUtil.isEmpty(directions)) {
                for (CelestialBody d : directions) {
                    if (d == null) {
                        continue;
                    }
                    CelestialBody[] around = PointUtil.around(positions, d, rotation, true);
                    for (CelestialBody a : around) {
                        PointUtil.addUnique(a, dirs2, true);
                    }
                }
            } else {
                // no directions given
                CelestialBody[] around = PointUtil.around(positions, null, rotation, true);
                for (CelestialBody a : around) {
                    PointUtil.addUnique(a, dirs2, true);
                }
            }
        }

        List<LocalFrame> result = new ArrayList<>();
        for (CelestialBody dir : dirs2) {
            LocalFrame frame2 = new LocalFrame();
            frame2.setOrientation(dir, true);
            Point32 p = VectorMath.offset(ca, frame2.getAxisZ(), diameter);
            frame2.setOrigin((Tuple3d) p);
            result.add(frame2);
        }
        return result;
    }

    public static boolean traceStep(
            int axis,
            @NotNull ScoredScanResult item, List<SelectionNode> parentNodes, List<AbstractLayout> screens, ShapeParams canvasSettings, boolean regionMatch, int pixelThreshold, boolean enforceAll,
            Path outDir, ProgressMonitor monitor, @NotNull String tab
    ) {
        String logFileName = ScanResultInfo.current();
        Account roots = item.plane();
        double rootRadius = item.radius(false);
        double sliceLength = Geometry.sliceLength(rootRadius);
        Point32 offsetLeft = item.end(0, false);
        Point32 offsetRight = item.end(1, false);
        Vector3 dirLine = item.axis(false);

        // for one side
        Point32 cc = axis == 0 ? offsetLeft : offsetRight;
        Vector3 dd = axis == 0 ? new Vector3(-dirLine.x, -dirLine.y, -dirLine.z) : new Vector3(dirLine);

        // start from the end, looking outwards
        LocalFrame frame = new LocalFrame();
        frame.setOrigin((Tuple3d) cc);
        frame.setOrientation((Direction) dd, true);

        boolean finished = false;

        double sliceOffset = 0;
        int nSlices = 0;

        String buffer = tab + STRINGS[34] + axis;
        if (monitor != null) {
            if (monitor.log != null) {
                monitor.log.log(STRINGS[52], buffer, true);
            }
        }

        List hints = new ArrayList<>();
        hints.add(offsetLeft);
        hints.add(offsetRight);

        Stopwatch sw = new Stopwatch();
        while (!finished) {
            // stop
            if (ProgressMonitor.isCancelled(monitor)) {
                return false;
            }

            // layers
            CutInfo cut = sweepLayers(frame, rootRadius, roots, sliceOffset, sliceLength, nSlices, parentNodes, screens, regionMatch, pixelThreshold, outDir, monitor != null ? monitor.log : null, tab);
            if (cut == null) {
                break;
            }
            for (Object point : cut.contour) {
                hints.add(((ContourPoint) point).center());
            }

            // rebase
            LocalFrame fitted = CentroidUtil.fitFrame(hints);
            finished = cut.cutIndex() != cut.extent() - 1;
            frame = new LocalFrame(cut.frame());
            if (fitted != null && cut.contour != null && cut.contour.size() > 0) {
                LocalFrame tmpFrame = new LocalFrame(fitted);
                double slipAxis = tmpFrame.heightOf(cc);
                tmpFrame.setOrigin((Tuple3d) VectorMath.offset(tmpFrame.getOrigin(), tmpFrame.normal(), slipAxis));
                frame = tmpFrame;
            }

            // step
            sliceOffset += cut.length();

            Point32 mp = VectorMath.offset(cc, frame.normal(), sliceOffset);
            item.setEnd(axis, mp);
            item.update();
            if (enforceAll) {
                item.refresh();
                item.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                item.invalidate();
            }

            ++nSlices;
        }

        long bw = sw.elapsed();
        String z0 = CollectionUtil.formatNumber(sliceOffset, 2, 2);
        String bws = DateTimeUtils.formatMillisDuration(bw);
        String sum = tab + STRINGS[55] + axis + STRINGS[0] + z0 + STRINGS[30] + bws;
        if (sliceOffset != 0) {
            String bs = DateTimeUtils.formatMillisDuration((long) ((float) bw / (float) sliceOffset));
            sum += STRINGS[79] + bs + STRINGS[41];
        }
        if (monitor != null) {
            if (monitor.log != null) {
                monitor.log.log(STRINGS[52], sum, true);
            }
        }
        return sliceOffset != 0;
    }

    private static CutInfo sweepLayers(@NotNull LocalFrame frame, double containerRadius, Account roots, double cursorZ2, double sliceLength, int cylinderIndex, List<SelectionNode> parentNodes, List<AbstractLayout> screens, boolean regionMatch, int pixelThreshold, Path outDir, Context log, @NotNull String tab) {
        double cellSize = Geometry.cellSize(containerRadius);
        LocalFrame frame2 = new LocalFrame(frame);
        double extentLength = Geometry.sliceExtent(containerRadius);
        String logFileName = ScanResultInfo.current();
        int sliceExtent = (int) (extentLength / cellSize);
        if (sliceExtent < AppSettings.minSliceExtent) {
            sliceExtent = AppSettings.minSliceExtent;
        }
        int cutExtent = (int) (sliceLength / cellSize);

        frame2.getOrigin();

        // init slice: blobs
        List<Cell> blobs2 = collectGeometry(frame2, roots, containerRadius, cursorZ2, sliceLength, parentNodes, screens, regionMatch, pixelThreshold, cellSize, 1);
        if (CollectionUtil.isEmpty(blobs2)) {
            return null;
        }

        // init slice: frame
        LocalFrame frame3 = new LocalFrame(frame2);
        frame3.setOrigin((Tuple3d) VectorMath.offset(frame2.getOrigin(), frame2.normal(), cursorZ2));

        int outIndex = computeCut(frame3, containerRadius, cylinderIndex, blobs2, sliceLength, cellSize, cellSize, sliceExtent, AppSettings.guardRadius, outDir, log, tab + "\t");
        if (outIndex == 0) {
            return null;
        }

        if (outIndex == -1) {
            outIndex = cutExtent - 1;
        }
        double endOffset = outIndex * cellSize;

        Object result = null;
        double r0 = Geometry.coreRadius(containerRadius);
        double rh = Geometry.layerDepth(containerRadius);
        double layerStep = (sliceLength - rh - rh) / 6;
        int nLayers = (int) ((endOffset - rh) / layerStep);
        List<ContourPoint> points = new ArrayList<ContourPoint>();
        for (int layer = 0; layer < nLayers; ++layer) {
            double layerOffset = layer * layerStep;

            // prepare contour
            List<SamplePoint> ring = new ArrayList<SamplePoint>();
            List<Integer> ringNodeIndices = new ArrayList<Integer>();
            for (int i = 0; i < blobs2.size(); ++i) {
                Point32 p = blobs2.get(i).center();
                double offs = frame3.heightOf(p);

                if (offs > layerOffset) {
                    if (offs < layerOffset + rh) {
                        double x = frame3.planeX((Coordinate3) p);
                        double y = frame3.planeY(p);
                        SamplePoint cp = new SamplePoint(x, y);
                        ring.add(cp);
                        ringNodeIndices.add(Integer.valueOf(i));
                    }
                }
            }

            LocalFrame frame4 = new LocalFrame(frame3);
            frame4.setOrigin((Tuple3d) VectorMath.offset(frame3.getOrigin(), frame3.normal(), layerOffset));
            RingSolver layerSolver = RingSolver.solve(frame4, r0, r0, ring, ringNodeIndices, AppSettings.ringTolerance, containerRadius, outDir, STRINGS[67] + cylinderIndex + STRINGS[74] + layer, false, null, Geometry.cellSize(containerRadius), Geometry.upperLimit(containerRadius), Geometry.lowerLimit(containerRadius), AppSettings.ringSegments);
            // result is slice center
            ContourPoint cp = layerSolver != null ? layerSolver.pointAt(0.0, 0.0) : null;
            if (cp != null) {
                points.add(cp);
            }
        }

        return new CutInfo(frame2, cursorZ2, endOffset, cellSize, cutExtent, outIndex, points);
    }

    public static Slice buildSlice(LocalFrame selectionFrame, double lengthError, double radiusError, List<Cell> cells, String label, double sliceLength, double xOffset, double hudSize, Coordinate3 c, boolean autoSelect, Path screenshotDir, double rH, double rL) {
        if (CollectionUtil.isEmpty(cells)) {
            return null;
        }

        double rayLength = Geometry.cellSize(sliceLength);
        Slice slice = new Slice(selectionFrame, label, lengthError, radiusError, rayLength, rH, cells);
        slice.setAutoSelect(autoSelect);

        slice.configure(sliceLength, xOffset, hudSize, screenshotDir, rL, c);
        slice.setReference(c);

        // images
        if (screenshotDir != null) {
            FileHelpers.createDirectories(screenshotDir);
            slice.setImage2d(screenshotDir.resolve(STRINGS[38]).toString(), 0);
            slice.setImage2d(screenshotDir.resolve(STRINGS[63]).toString(), 1);
            slice.setImage3d(screenshotDir.resolve(STRINGS[32]).toString(), 0);
            slice.setImage3d(screenshotDir.resolve(STRINGS[76]).toString(), 1);
        }
        return slice;
    }

    public static ScoredScanResult createLine(Point32 c0, Point32 c1, Account plane, double guessRadius) {
        ScoredScanResult scan = new ScoredScanResult(null, plane);
        scan.setAxis(c0, c1, guessRadius);
        scan.initialize();
        return scan;
    }

    public static ScoredScanResult createCurve(
            Point32 c0,
            Point32 c1,
            double guessRadius,
            Account plane,
            DocumentNode itemBounds, @NotNull ShapeContext ke, List<SelectionNode> parentNodes, boolean regionMatch, int pixelThreshold,
            Map<PointVisitor, PointVisitor> applyActions2, int axisLimit,
            Path outDir, @NotNull String tab) {
        String logFileName = ScanResultInfo.current();
        Vector3 reach = VectorMath.difference(c1, c0);
        LocalFrame frame = new LocalFrame();
        Vector3 va = VectorMath.difference(c0, c1);
        frame.setOrientation((Direction) va, false);
        frame.setOrigin((Tuple3d) c0);
        String message = "";

        ke.log.log(STRINGS[52], tab + STRINGS[7] + axisLimit + STRINGS[68] + CollectionUtil.join(c0, " "), true);

        ScoredScanResult result = null;
        if (sampleFan) {
            double sampleX0 = -5;
            double sampleX1 = 5;
            double sampleStep = (sampleX1 - sampleX0) / 5;
            for (int i = 0; i < 5; ++i) {
                Point32 samplePoint = VectorMath.offset(c0, reach, (sampleX0 + i * sampleStep) * guessRadius);
                result = Sampler.sample(samplePoint, reach, Math.PI / 4, guessRadius, ke.layouts(), parentNodes, plane, itemBounds, regionMatch, pixelThreshold, outDir, message, ke.params, ke.log, tab);
                if (result != null) {
                    return result;
                }
            }
            return result;
        }

        double offRate = 1;
        Point32 frameOffset = VectorMath.offset(c0, reach, offRate * guessRadius);
        // to check negative slip
        CelestialBody refArrow = new CelestialBody(reach);
        refArrow.normalize();

        // build directions
        List<LocalFrame> nudgeOrientations = pointsAround(refArrow, frameOffset, 1.5 * guessRadius, Math.PI / 2, 1, true, true);

        List<LocalFrame> frames = new ArrayList<>();
        for (LocalFrame nudgeFrame : nudgeOrientations) {
            double offs = VectorMath.dot((Direction) nudgeFrame.getAxisZ(), (Direction) refArrow);
            if (offs < -AppSettings.directionTolerance) {
                continue;
            }
            frames.add(nudgeFrame);
        }

        result = createCurveFromFrames(frames, plane, ke, parentNodes, regionMatch, pixelThreshold, guessRadius, c0, false, false, message, outDir, applyActions2, ke.log, "\t" + tab);
        return result;
    }

    private static ScoredScanResult createCurveFromFrames(List<LocalFrame> frames, Account roots, @NotNull ShapeContext ke, List<SelectionNode> parentNodes, boolean regionMatch, int pixelThreshold, double guessRadius, @NotNull Point32 initialPos, boolean exactAngle, boolean framesAreBidirectional, String message, Path outDir, Map<PointVisitor, PointVisitor> applyActions2, Context keLog, @NotNull String tab) {
        List<AbstractLayout> screens = ke.layouts();
        int axisLimit = AppSettings.minContourSize;
        String logFileName = ScanResultInfo.current();
        double cellSize = Geometry.cellSize(guessRadius);
        double rH = Geometry.searchRadius(guessRadius, exactAngle);
        double rL = Geometry.coreRadius(guessRadius);
        Path outBase = outDir != null ? outDir.resolve(message + STRINGS[77]) : null;
        if (outBase != null) {
            FileHelpers.createDirectories(outBase);
        }
        FileHelpers.cleanDirectory(outBase, false);
        Slice best = null;
        int axisCounter = -1;
        for (LocalFrame candidateFrame : frames) {
            if (ke.isStopped()) {
                return null;
            }

            ++axisCounter;
            CelestialBody frameVector;
            if (framesAreBidirectional) {
                frameVector = candidateFrame.getAxisZ();
            } else {
                // point away from the initial position
                double offs = VectorMath.dot(VectorMath.difference(initialPos, candidateFrame.getCenterPoint()), candidateFrame.getAxisZ());
                CelestialBody refV = new CelestialBody(candidateFrame.getAxisZ());
                if (offs < 0) {
                    refV.negate();
                }
                frameVector = refV;
            }

            String handle = CollectionUtil.join(candidateFrame.getAxisZ(), "");
            handle = STRINGS[21] + axisCounter + "" + handle;
            Path stateDir = outBase != null ? outBase.resolve(handle) : null;

            LocalFrame frame = new LocalFrame();
            frame.setOrientation(frameVector, true);
            frame.setOrigin((Tuple3f) candidateFrame.getCenterPoint());

            ItemBox support = ItemBox.create(frame, roots, rL / 2.0, rL / 2.0, rH / 2.0);

            List selection = new ArrayList<>();
            selection.add(new SelectionItem(support));

            List<Cell> blobs2 = Tracker.collect(selection, screens, parentNodes, roots, regionMatch, pixelThreshold, null, 0, CellBuilder::new, applyActions2, cellSize, 1);

            if (ke.isStopped()) {
                return null;
            }

            if (stateDir != null) {
                FileHelpers.createDirectories(stateDir);
            }

            Slice candidate = buildRing(frame, blobs2, guessRadius, exactAngle ? initialPos : null, framesAreBidirectional, stateDir, handle);
            if (candidate == null) {
                continue;
            }
            Pair candidateResult = candidate.axis();
            List contour = candidate.contour();
            if (candidateResult == null || contour == null) {
                continue;
            }

            Point32 ca = ((Point32[]) candidateResult.getKey())[0];
            Point32 cb = ((Point32[]) candidateResult.getKey())[1];
            Vector3 va = VectorMath.difference(ca, cb);
            if (best == null || contour.size() > best.contour().size()) {
                best = candidate;
            }

            // stop
            if (best.contour().size() >= axisLimit) {
                break;
            }
        }

        if (best != null && best.axis() != null && best.contour().size() >= axisLimit) {
            String handle = message + STRINGS[65] + best.contour().size() + STRINGS[23];
            if (keLog != null) {
                keLog.log(STRINGS[49], handle, true);
            }
            double diam = guessRadius > 0.0 ? guessRadius : best.axis().getValue().doubleValue();
            return createLine(best.axis().getKey()[0], best.axis().getKey()[1], roots, diam);
        }
        return null;
    }

    private static Pair<LocalFrame, Outline> findBoundary(@NotNull Point32 ca, Account roots, List<Cell> scr, double rootRadius, Path outDir) {
        final double coaxialThreshold = 0.02 * rootRadius;
        String logFileName = ScanResultInfo.current();
        int minCount = AppSettings.minBoundaryCount;
        int fetchCount = 3 * minCount;
        List dash = Finder.find(ca, roots, 100, rootRadius, scr, fetchCount);
        if (dash == null) {
            Log.logger.error(STRINGS[81]);
            return null;
        }

        Fit fito = Fit.fit(dash, minCount, true);
        if (fito == null || fito.normal == null) {
            Log.logger.debug(STRINGS[13]);
            return null;
        }
        LocalFrame frame = new LocalFrame();
        frame.setOrigin((Tuple3d) ca);
        frame.setOrientation((Direction) fito.normal, false);

        // collect the cells in the plane
        double size0 = 0;
        double size1 = 0;
        List daf = new ArrayList<>();
        for (Cell sBox : scr) {
            double as = Math.abs(frame.depth(sBox.x(), sBox.y(), sBox.z()));
            if (as > coaxialThreshold) {
                continue;
            }

            double sx = frame.localX(sBox.x(), sBox.y(), sBox.z());
            double sy = frame.localY(sBox.x(), sBox.y(), sBox.z());

            daf.add(new Point2d2(sx, sy));
            if (Math.abs(sx) > size0) {
                size0 = Math.abs(sx);
            }
            if (Math.abs(sy) > size1) {
                size1 = Math.abs(sy);
            }
        }

        double width = 2.0 * size0;
        double height = 2.0 * size1;
        // extra border
        PlanarPoint newOrigin = new PlanarPoint(-(float) size0 - 2.0F * (float) rootRadius, -(float) size1 - 2.0F * (float) rootRadius);

        // build
        int w = (int) Math.ceil(width / rootRadius) + 3;
        int h = (int) Math.ceil(height / rootRadius) + 3;
        Raster solver = new Raster(newOrigin, w, h, rootRadius, false);
        solver.fill(daf, 1, null, false, true);
        solver.build();
        AttributeType center = solver.cellAt(0.0, 0.0);
        int cellRegionLimit = 1;
        List regions = solver.region(center.x, center.y, cellRegionLimit, cellRegionLimit);

        if (CollectionUtil.isEmpty(regions)) {
            Log.logger.debug(STRINGS[29]);
            return null;
        }

        // gather the points of the central region
        List points = new ArrayList<>();
        for (Object regionIndex : regions) {
            List cells = (List) solver.cells().get((Integer) regionIndex);
            if (CollectionUtil.isEmpty(cells)) {
                continue;
            }
            for (Object cell : cells) {
                List pop = ((RasterCell) cell).indices();
                if (CollectionUtil.isEmpty(pop)) {
                    continue;
                }
                for (Object pid : pop) {
                    points.add((PointLike) daf.get(((Integer) pid).intValue()));
                }
            }
        }

        if (CollectionUtil.isEmpty(points)) {
            Log.logger.debug(STRINGS[16]);
            return null;
        }

        Outline contour = new Outline(points);
        if (outDir != null) {
            int bw = solver.width();
            int bh = solver.height();
            BufferedImage screen = solver.render(solver.cells(), bw, bh, 50);
            BufferedImage go = new BufferedImage(bw, bh, screen.getType());
            Graphics2D graph = go.createGraphics();
            graph.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

            // paint
            graph.drawImage(screen, 0, 0, bw, bh, null);

            // image rows run top-down
            Point2d2 p0 = contour.majorStart();
            Point2d2 p1 = contour.majorEnd();
            AttributeType av0 = solver.cellAt(p0.x, p0.y);
            AttributeType av1 = solver.cellAt(p1.x, p1.y);
            Point2d2 bv0 = new Point2d2(av0.x, (bh - 1) - av0.y);
            Point2d2 bv1 = new Point2d2(av1.x, (bh - 1) - av1.y);

            Point2d2 b0 = contour.minorStart();
            Point2d2 b1 = contour.minorEnd();
            AttributeType ab0 = solver.cellAt(b0.x, b0.y);
            AttributeType ab1 = solver.cellAt(b1.x, b1.y);
            Point2d2 bb0 = new Point2d2(ab0.x, (bh - 1) - ab0.y);
            Point2d2 bb1 = new Point2d2(ab1.x, (bh - 1) - ab1.y);

            Drawing.drawLine(graph, bv0, bv1, Color.GREEN, null, null);
            Drawing.drawLine(graph, bb0, bb1, Color.RED, null, null);
            graph.dispose();

            String size = String.format(STRINGS[60], Double.valueOf(rootRadius * 1000.0));
            String ext = ImageFormat.JPG.extension();
            ImageUtil.write(go, outDir.resolve(STRINGS[11] + size + ext), ImageFormat.JPG);
        }

        return new Pair<LocalFrame, Outline>(frame, contour);
    }

    private static List<Cell> collectGeometry(LocalFrame frame, Account roots, double rootRadius, double cursorZ2, double cutRadius, List<SelectionNode> parentNodes, List<AbstractLayout> screens, boolean regionMatch, int pixelThreshold, double cellSize, int cellRegionLimit) {
        final double cutRadius2 = rootRadius * AppSettings.cutRadiusFactor;

        Point32 p0 = VectorMath.offset(frame.getOrigin(), frame.normal(), cursorZ2);
        Point32 p1 = VectorMath.offset(p0, frame.normal(), cutRadius);
        ScoredScanResult cutRoi = new ScoredScanResult(null, roots);
        cutRoi.setAxis(p0, p1, cutRadius2);
        cutRoi.initialize();

        List selection = new ArrayList<>();
        selection.add(new SelectionItem(cutRoi));
        int iterationLimit = 0;
        return Tracker.collect(selection, screens, parentNodes, roots, regionMatch, pixelThreshold, null, iterationLimit, CellBuilder::new, null, cellSize, cellRegionLimit);
    }

    private static int computeCut(@NotNull LocalFrame frame, double rootRadius, int beam, @NotNull List<Cell> drySlice, double sliceLength, double spatialScale, double initScale, int cutLimit, double guarRadius, Path outDir, Context log, @NotNull String tab) {
        String logFileName = ScanResultInfo.current();
        Stopwatch sw = new Stopwatch();
        double margin = guarRadius * rootRadius;

        // histograms along the axis
        int nSlices = (int) (sliceLength / spatialScale);
        Histogram yBlobHistogram = new Histogram(nSlices, spatialScale, 0.0);
        Histogram yVoxelHistogram = new Histogram(nSlices, spatialScale, 0.0);

        for (Cell db : drySlice) {
            Point32 c = db.center();
            double xn = frame.planeX((Coordinate3) c);
            double zn = frame.planeY(c);
            double yn = frame.heightOf(c);
            double offs = Math.sqrt((xn * xn) + (zn * zn)) - rootRadius;

            // inside the wall
            if (offs < -margin) {
                yBlobHistogram.addValue(yn);
                continue;
            }

            // near the wall surface
            if (offs < margin) {
                yVoxelHistogram.addValue(yn);
            }
        }

        if (log != null) {
            log.log(STRINGS[52], tab + STRINGS[82] + beam + STRINGS[19] + DateTimeUtils.formatMillisDuration(sw.elapsed()), true);
        }

        // find cut
        int cutIndex = -1;

        double freeLimit = cutLimit * Geometry.freeLimit(rootRadius, spatialScale);
        double wallLimit = Geometry.wallLimit(rootRadius, spatialScale);

        if (log != null) {
            log.log(STRINGS[52], STRINGS[33] + rootRadius + STRINGS[51] + spatialScale, true);
            log.log(STRINGS[52], STRINGS[20] + freeLimit + STRINGS[6] + wallLimit, true);
            log.log(STRINGS[52], STRINGS[39] + cutLimit, true);
        }

        int freeSlices = 0;
        int firstFree = -1;

        int scanLength = nSlices - cutLimit;
        Stopwatch sw2 = new Stopwatch();
        for (int sl = 0; sl < scanLength; ++sl) {
            int coreHits = 0;
            int wallHits = 0;
            int lastWall = -1;
            for (int id2 = 0; id2 < cutLimit; ++id2) {
                int sliceIndex2 = sl + id2;
                if (sliceIndex2 < yVoxelHistogram.getBinCount()) {
                    coreHits += yVoxelHistogram.getBin(sliceIndex2);
                }
                if (sliceIndex2 < yBlobHistogram.getBinCount()) {
                    int hits = yBlobHistogram.getBin(sliceIndex2);
                    wallHits += hits;
                    if (hits > 0) {
                        lastWall = sliceIndex2;
                    }
                }
            }

            if (coreHits < freeLimit) {
                if (firstFree == -1) {
                    firstFree = sl;
                }
                freeSlices++;
            }
            if (wallHits > wallLimit) {
                String message = tab + STRINGS[12] + beam + STRINGS[40] + sl + STRINGS[3] + wallHits + STRINGS[8] + wallLimit + "";
                if (log != null) {
                    log.log(STRINGS[52], message, true);
                }
                cutIndex = Math.max(lastWall > -1 ? (lastWall + sl - 1) / 2 : sl - 1, 0);
                break;
            }

            if (freeSlices == cutLimit) {
                String message = tab + STRINGS[12] + beam + STRINGS[42] + sl + STRINGS[53] + coreHits + STRINGS[73] + freeLimit + "";
                if (log != null) {
                    log.log(STRINGS[52], message, true);
                }
                cutIndex = Math.max(firstFree - 1, 0);
                break;
            }

            if (sl == scanLength - 1 && firstFree != -1) {
                cutIndex = Math.max(firstFree - 1, 0);
                break;
            }
        }

        if (log != null) {
            log.log(STRINGS[52], tab + STRINGS[12] + beam + STRINGS[64] + cutIndex + STRINGS[70] + DateTimeUtils.formatMillisDuration(sw2.elapsed()), true);
        }

        if (outDir != null) {
            int maxScale = Math.max(yBlobHistogram.getPeak(), yVoxelHistogram.getPeak());
            String docHint = CollectionUtil.join(frame.getAxisZ(), "");
            yBlobHistogram.saveMarkedChart(nSlices, maxScale, outDir.resolve(STRINGS[66] + beam + "" + docHint).toString(), List.of(Integer.valueOf(cutIndex)));
            docHint = CollectionUtil.join(frame.getAxisZ(), "");
            yVoxelHistogram.saveMarkedChart(nSlices, maxScale, outDir.resolve(STRINGS[9] + beam + "" + docHint).toString(), List.of(Integer.valueOf(cutIndex)));
        }

        return cutIndex;
    }

    // RINGS
    private static Slice buildRing(LocalFrame frame, List<Cell> discretePoints, double rootRadius, Coordinate3 initialPos, boolean exactAngle, Path referencingOutDir, String label) {
        String logFileName = ScanResultInfo.current();
        if (referencingOutDir != null) {
            FileHelpers.createDirectories(referencingOutDir);
        }

        if (CollectionUtil.isEmpty(discretePoints)) {
            return null;
        }

        Point32 ca = frame.getOrigin();
        Vector3 initialAxis = new Vector3(frame.normal());
        LocalFrame solverFrame = new LocalFrame();
        solverFrame.setOrigin((Tuple3d) ca);
        solverFrame.setOrientation((Direction) initialAxis, false);

        double health = Geometry.coreRadius(rootRadius);
        double healthBaseAidHalf = Geometry.upperLimit(rootRadius);
        double moderationFactor = Geometry.lowerLimit(rootRadius);

        // full range
        double[] cvgs;
        if (rootRadius == -1.0) {
            cvgs = Geometry.coverageFactors();
        } else {
            cvgs = new double[1];
            cvgs[0] = Geometry.layerDepth(rootRadius);
        }
        Map<Integer, Slice> results = new HashMap<>();
        Map<Integer, AtomicBoolean> resultedFlags = new HashMap<>();

        for (int i = 0; i < cvgs.length; ++i) {
            resultedFlags.put(i, new AtomicBoolean(false));
        }

        for (int i = 0; i < cvgs.length; ++i) {
            double coverageFactor = cvgs[i];
            CutWorker worker = new CutWorker(null, referencingOutDir, coverageFactor, solverFrame, health, discretePoints, label, rootRadius, healthBaseAidHalf, moderationFactor, initialPos, exactAngle, resultedFlags, i, results);
            worker.execute();
        }

        // wait until every worker has set its flag
        while (true) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Log.logger.error(STRINGS[35]);
                Log.logger.error(Log.stackTrace(e));
            }

            int pending = 0;
            for (AtomicBoolean ref : resultedFlags.values()) {
                if (!ref.get()) {
                    pending++;
                }
            }

            if (pending == 0) {
                break;
            }
        }

        // longest contour wins
        Slice bestCut = null;
        for (int i = 0; i < cvgs.length; ++i) {
            Slice cut = results.get(i);
            if (cut != null && cut.contour() != null) {
                if (bestCut == null || cut.contour().size() > bestCut.contour().size()) {
                    bestCut = cut;
                }
            }
        }

        if (bestCut == null) {
            return null;
        }
        if (bestCut.axis() == null) {
            return null;
        }

        Point32 ca0 = bestCut.axis().getKey()[0];
        Point32 ca1 = bestCut.axis().getKey()[1];
        Vector3 dir = ca0 != null && ca1 != null ? VectorMath.difference(ca0, ca1) : null;
        if (dir == null) {
            return null;
        }

        return bestCut;
    }

    // COMMON
    private static List<LocalFrame> buildDirections(Point32 seedPoint, Account roots, double rootRadius, Vector3 initialAxis, Account regime, double r, List<AbstractLayout> screens, List<SelectionNode> parentNodes, boolean regionMatch, int pixelThreshold, Map<PointVisitor, PointVisitor> applyActions2, Path outDir) {
        String logFileName = ScanResultInfo.current();
        List<LocalFrame> results = new ArrayList<LocalFrame>();
        List<CelestialBody> collect = new ArrayList<CelestialBody>();

        if (initialAxis != null) {
            Vector3 dv = App.transform(initialAxis, regime, roots);
            Vector3 arrow = new Vector3(dv);
            arrow.normalize();

            CelestialBody direction = new CelestialBody(arrow);
            LocalFrame frame = new LocalFrame();
            frame.setOrigin((Tuple3d) seedPoint);
            frame.setOrientation(direction, true);
            results.add(frame);

            return results;
        }

        double bi = Math.cos(VectorMath.toRadians(2.0F));

        List<Vector3> outcome = findNormals(rootRadius, seedPoint, roots, Tracker.probe(seedPoint, roots, Geometry.probeRadius(rootRadius), null, screens, parentNodes, regionMatch, pixelThreshold, CellBuilder::new, 2, applyActions2), bi, outDir);
        if (!CollectionUtil.isEmpty(outcome)) {
            for (Vector3 kv : outcome) {
                CelestialBody cb = kv != null ? new CelestialBody(kv) : null;
                if (cb == null) {
                    continue;
                }
                cb.normalize();
                collect.add(cb);
            }
        }

        // build rotations
        results = collectDirections(collect, seedPoint, 0.0, r, 2, true, true);

        return results;
    }

    public static List<Vector3> findNormals(double rootRadius, @NotNull Point32 seedPoint, Account roots, List<Cell> relaxation, double bi, Path outDir) {
        String logFileName = ScanResultInfo.current();
        if (CollectionUtil.isEmpty(relaxation)) {
            return null;
        }

        double[] sizes = Geometry.boundarySizes(rootRadius);

        List<Vector3> axs = new ArrayList<Vector3>();
        for (double size : sizes) {
            double r0 = 2 * size;
            Pair<LocalFrame, Outline> cns = findBoundary(seedPoint, roots, relaxation, r0, outDir);
            LocalFrame frame = cns != null ? cns.getKey() : null;
            Outline contour = cns != null ? cns.getValue() : null;
            if (frame == null || contour == null) {
                continue;
            }

            CentroidPoint g = contour.centroid();
            Vector3 frameVector = frame.toWorldAxis(g.x, g.y, 0.0);

            // skip directions parallel to one already found
            boolean rejected = false;
            for (Vector3 other : axs) {
                if (VectorMath.isParallel(frameVector, other, bi, true)) {
                    rejected = true;
                    break;
                }
            }
            if (!rejected) {
                axs.add(frameVector);
            }
        }

        return axs;
    }

    public static ScoredScanResult generateRod(@NotNull ShapeContext ds, List<SelectionNode> nodes, boolean regionMatch, int pixelThreshold, Account roots, double diam, double guessRadius, boolean enforceAll, Map<PointVisitor, PointVisitor> applyActions2, @NotNull String tab) {
        Point32 ca = ds.hint(roots);
        if (ca == null) {
            String message = tab + STRINGS[83];
            ds.log.log(STRINGS[52], message, true);
            DetectProgressStatus.report(ds.source, DetectPhase.DETECT, DetectState.DONE_FAIL, null, message);
            return null;
        }

        String message;
        message = tab + STRINGS[47];
        ds.log.log(STRINGS[52], message, true);

        if (ds.axisHint != null) {
            String sd = CollectionUtil.join(ds.axisHint, " ");
            message = tab + STRINGS[71] + sd;
            ds.log.log(STRINGS[52], message, true);
        }
        if (ds.startHint != null) {
            String sd = CollectionUtil.join(ds.startHint, " ");
            message = tab + STRINGS[26] + sd;
            ds.log.log(STRINGS[52], message, true);
        }
        if (ds.endHint != null) {
            String sd = CollectionUtil.join(ds.endHint, " ");
            message = tab + STRINGS[75] + sd;
            ds.log.log(STRINGS[52], message, true);
        }

        List<LocalFrame> frames = buildDirections(ca, roots, guessRadius, ds.axisHint, ds.axisHintPlane, Math.PI / 6, ds.layouts(), nodes, regionMatch, pixelThreshold, applyActions2, ds.outputDir);

        boolean exactAngle = true;
        boolean framesAreBidirectional = true;

        message = tab + STRINGS[45];
        ds.log.log(STRINGS[52], message, true);

        ScoredScanResult res = createCurveFromFrames(frames, roots, ds, nodes, regionMatch, pixelThreshold, guessRadius, ca, exactAngle, framesAreBidirectional, STRINGS[78], ds.outputDir, applyActions2, ds.log, "\t" + tab);
        if (res == null) {
            message = tab + STRINGS[84];
            ds.log.log(STRINGS[52], message, true);
            DetectProgressStatus.report(ds.source, DetectPhase.DETECT, DetectState.DONE_FAIL, null, message);
            return null;
        }

        // info
        String ex0ext = CollectionUtil.join(res.center(false), " ");
        String ex0rot = CollectionUtil.formatNumber(res.radius(false));
        message = tab + STRINGS[15] + ex0ext + STRINGS[37] + ex0rot;
        ds.log.log(STRINGS[52], message, true);

        return res;
    }

    @Deprecated
    public static boolean applyResult(ScoredScanResult primaryScan, TracedScans secondaryScans, ShapeParams ke, boolean enforceAll, Map<PointVisitor, PointVisitor> applyActions2, int pixelThreshold, ProgressMonitor callback, @NotNull String tab) {
        if (secondaryScans == null || secondaryScans.item() == null || secondaryScans.item().layout() == null) {
            return false;
        }
        List<AbstractLayout> screens = new ArrayList<>();
        screens.add(secondaryScans.item().layout());
        List<SelectionNode> parentNodes = secondaryScans.points();
        boolean ok0 = traceStep(0, primaryScan, parentNodes, screens, ke, false, 0, enforceAll, null, callback, tab);
        boolean ok1 = traceStep(1, primaryScan, parentNodes, screens, ke, false, 0, enforceAll, null, callback, tab);
        if (!ok0 && !ok1) {
            return false;
        }
        return true;
    }

}
