package unnamed;

import geometry.CelestialBody;
import geometry.Coordinate3;
import geometry.Matrix4;
import geometry.Point2d2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import annotations.Localized;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import unnamed.Reference3D.RenderContext;

public class ShapeElement extends SceneElement {

    public static final int TYPE_ID = 3504;
    private static final float THICKNESS_RATIO = 0.15f;
    public static final int ARC_SEGMENTS = 32;

    private static final String CATEGORY_NAME;
    private static final Map<String, String> ALIAS_TO_SOURCE;
    private static final Map<String, String> SOURCE_TO_ALIAS;
    public static final String TYPE_OTHER;
    public static final String TYPE_BOX;
    private List<Point3f> vertices = new ArrayList<>();
    private List<Point3f> sampledPoints = new ArrayList<>();
    private Surface boundsShape;
    private double lengthU, lengthV;
    private AddNotification shapeNode = null;
    private String cachedLabel = null;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[145];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0012';
        int offset = -1;
        int key = 54;
        boolean secondPart = false;
        // The strings are stored XOR-encoded in two blocks of length-prefixed chunks.
        while (true) {
            if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0006';
            offset = -1;
            key = 115;
            secondPart = true;
        }
        STRINGS = decoded;
        CATEGORY_NAME = STRINGS[36];
        TYPE_BOX = STRINGS[128];
        TYPE_OTHER = STRINGS[125];

        ALIAS_TO_SOURCE = new HashMap<>();
        ALIAS_TO_SOURCE.put(STRINGS[97], STRINGS[28]);
        ALIAS_TO_SOURCE.put(STRINGS[56], STRINGS[75]);
        ALIAS_TO_SOURCE.put(STRINGS[19], STRINGS[140]);
        ALIAS_TO_SOURCE.put(STRINGS[144], STRINGS[55]);
        ALIAS_TO_SOURCE.put(STRINGS[13], STRINGS[100]);
        ALIAS_TO_SOURCE.put(STRINGS[109], STRINGS[87]);
        ALIAS_TO_SOURCE.put(STRINGS[88], STRINGS[94]);
        ALIAS_TO_SOURCE.put(STRINGS[40], STRINGS[85]);
        ALIAS_TO_SOURCE.put(STRINGS[98], STRINGS[121]);
        ALIAS_TO_SOURCE.put(STRINGS[43], STRINGS[116]);

        SOURCE_TO_ALIAS = new HashMap<>();
        SOURCE_TO_ALIAS.put(STRINGS[61], STRINGS[44]);
        SOURCE_TO_ALIAS.put(STRINGS[11], STRINGS[90]);
        SOURCE_TO_ALIAS.put(STRINGS[25], STRINGS[12]);
        SOURCE_TO_ALIAS.put(STRINGS[138], STRINGS[126]);
        SOURCE_TO_ALIAS.put(STRINGS[5], STRINGS[51]);
        SOURCE_TO_ALIAS.put(STRINGS[105], STRINGS[17]);
        SOURCE_TO_ALIAS.put(STRINGS[65], STRINGS[135]);
        SOURCE_TO_ALIAS.put(STRINGS[4], STRINGS[31]);
        SOURCE_TO_ALIAS.put(STRINGS[49], STRINGS[134]);
        SOURCE_TO_ALIAS.put(STRINGS[3], STRINGS[83]);
    }

    @Override
    public List<Point3f> getVertices() {
        return vertices;
    }

    @Override
    public List<Point3f> getSampledPoints() {
        return sampledPoints;
    }

    public ShapeElement() {}

    public ShapeElement(Application application, Account account) {
        super(application, account);
    }

    @Override
    public void initialize(Application application, Account account) {
        super.initialize(application, account);
    }

    @Override
    public void loadGeometry(Context context) {
        int flag = SceneBuilder.checkState();
        super.loadGeometry(context);
        if (attributes == null) {
            return;
        }
        shapeNode = null;

        Point32 localMin = frame.toWorldPoint(0.0, 0.0, -depth);
        Point32 localMax = frame.toWorldPoint(0.0, 0.0, 0.0);

        boolean isBox = getProperty(STRINGS[139]).equals(TYPE_BOX);
        if (isBox) {
            shapeNode = new BoxShapeImpl(this, null, getAccount(), this);
            ((BoxShape) shapeNode).setBounds(frame, -width / 2.0, -height / 2.0, -depth, width / 2.0, height / 2.0, 0.0);
            boolean[] NO_FACES = new boolean[6];
            NO_FACES[2] = true;
            NO_FACES[3] = true;
            NO_FACES[4] = true;
            NO_FACES[5] = true;
            ((BoxShape) shapeNode).setFaces(NO_FACES);
            shapeNode.setPickable(true);
            vertices = frame.rectangleCorners(0.0, 0.0, 0.0, width, height);
            boundsShape = new PlaneSurface(vertices.get(0), vertices.get(1), vertices.get(2));
        }
        if (!isBox || flag != 0) {
            shapeNode = new ScoredScanResultImpl(this, null, getAccount(), this);
            ((ScoredScanResult) shapeNode).setAxis(localMin, localMax, 0.5 * width);
            boolean[] allSides = new boolean[2];
            ((ScoredScanResult) shapeNode).setCaps(allSides);
            shapeNode.rebuild();
            shapeNode.setPickable(true);
            vertices = Arrays.asList(FrameGeometry.outline(frame, 0.5 * width, ARC_SEGMENTS));
            boundsShape = new PolygonSurface(vertices, false);
        }
        if (shapeNode != null) {
            shapeNode.setFlag(STRINGS[50], false);
            shapeNode.setColor(Color.YELLOW, false, false);
            shapeNode.setLayer(STRINGS[2]);
        }

        String label = (String) attributes.getValue(STRINGS[103]);
        if (getPrimaryName() == null || "".equals(getPrimaryName())) {
            setName(label, false);
        }
        cachedLabel = label;
    }

    @Override
    public PropertyMap collectProperties() {
        PropertyMap props = new PropertyMap();

        addBaseProperties(
            props,
            -1,
            getDefaultTypeName(),
            frame,
            width,
            height,
            fittedFrame,
            getAccount()
        );

        SceneElement other = AppConstants.findPartner(this);
        LocalFrame otherFrame1 = other != null ? other.getFrame(1) : null;
        if (otherFrame1 != null && fittedFrame != null) {  // First case is when other shape we're diffing against doesn't exist or isn't initialized yet
            Point32 thisEndCenter = isSecondary() ? fittedFrame.getOrigin() : otherFrame1.getOrigin();
            Point32 otherEndCenter = isSecondary() ? otherFrame1.getOrigin() : fittedFrame.getOrigin();
            LocalFrame projectionFrame = isSecondary() ? frame : other.frame;
            Vector3 endDiff = VectorMath.difference((Coordinate3) thisEndCenter, (Coordinate3) otherEndCenter);
            Vector3 projectedPoint = projectionFrame.toLocalVector(endDiff.x, endDiff.y, endDiff.z);
            double widthDiff = Math.abs(projectedPoint.x);
            double heightDiff = Math.abs(projectedPoint.y);
            props.put(
                TargetSpec.buildKey(STRINGS[95], -1, -1, false, false, false, false, false), widthDiff
            );
            props.put(
                    TargetSpec.buildKey(STRINGS[0], -1, -1, false, false, false, false, false), heightDiff
            );
        }

        return props;
    }

    @Override
    public double computeSnapDistance() {
        if (fittedFrame == null || frame == null) {
            return 0;
        }
        SceneElement other = AppConstants.findPartner(this);
        if (other == null) {
            return 0;
        }

        LocalFrame otherFrame1 = other != null ? other.getFrame(1) : null;
        if (otherFrame1 == null) {
            return 0;
        }

        Point32 thisEndCenter = isSecondary() ? fittedFrame.getOrigin() : otherFrame1.getOrigin();
        Point32 otherEndCenter = isSecondary() ? otherFrame1.getOrigin() : fittedFrame.getOrigin();
        LocalFrame projectionFrame = isSecondary() ? frame : other.frame;
        Vector3 endDiff = VectorMath.difference((Coordinate3) thisEndCenter, (Coordinate3) otherEndCenter);
        Vector3 projectedPoint = projectionFrame.toLocalVector(endDiff.x, endDiff.y, endDiff.z);
        double depthDiff = Math.abs(projectedPoint.z);

        double snapDistance = depthDiff * NodeUtils.snapScale;
        snapDistance = Math.min(snapDistance, NodeUtils.maxSnapDistance);
        return snapDistance;
    }

    @Override
    public boolean canEdit(Preferences preferences, Spatial view) {
        if (isLocked()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean handleMouseDrag(Preferences preferences, Spatial scene, PointerEvent e, int x, int y, Point32 edgePoint, boolean invert, Direction direction) {
        int flag = SceneBuilder.checkState();
        boolean didEdit = false;
        ViewState rt = new ViewState(scene);
        int mode = rt.mode;
        LocalFrame surfaceFrame = rt.isActive() ? rt.frameFor(this) : fittedFrame;
        Ray err = new Ray(scene, new Point2d2(x, y), new Point2d2(e.x, e.y), getAccount());
        Point32 near = err.getNear();
        Point32 far = err.getFar();
        boolean done = false;
        if (mode == 2) {
            if (getProperty(STRINGS[139]).equals(TYPE_BOX)) {
                didEdit = dragBoxPoint(preferences, surfaceFrame, near, far, false);
            }
            done = flag == 0;
        }
        if (!done) {
            if (getProperty(STRINGS[139]).equals(TYPE_BOX)) {
                didEdit = dragBoxPoint(preferences, surfaceFrame, near, far, preferences.getLastEvent() != null && preferences.getLastEvent().dragging);
                if (flag != 0) {
                    didEdit = dragPoint(preferences, surfaceFrame, near, far);
                }
            } else {
                didEdit = dragPoint(preferences, surfaceFrame, near, far);
            }
        }
        if (didEdit) {
            setDirty(true);
            notifyChanged();
            rebuildGeometry();
        }
        return didEdit;
    }

    @Override
    public Handle[] getHandles(Spatial scene) {
        if (getProperty(STRINGS[139]).equals(TYPE_BOX)) {
            return super.getHandles(scene);
        }
        return Handles.NONE;
    }

    @Override
    public void rebuildGeometry() {
        int flag = SceneBuilder.checkMode();
        super.rebuildGeometry();
        fittedFrame = null;
        sampledPoints = null;
        if (controlPoints == null || !fitted) {
            return;
        }
        Vector3 surfaceNormal = PlaneFit.normalOf(controlPoints);
        Vector3 uAxis, vAxis;
        Point3f center;
        if (getProperty(STRINGS[122]).equals(STRINGS[29])) {
            if (controlPoints.size() != 4) {
                return;
            }
            lengthU = VectorMath.distance((Coordinate3) controlPoints.get(0), (Coordinate3) controlPoints.get(1));
            lengthV = VectorMath.distance((Coordinate3) controlPoints.get(1), (Coordinate3) controlPoints.get(2));
            center = VectorMath.midpoint(controlPoints.get(0), controlPoints.get(2));
            CelestialBody firstHalfU = VectorMath.direction(controlPoints.get(0), controlPoints.get(1));
            CelestialBody firstHalfV = VectorMath.direction(controlPoints.get(1), controlPoints.get(2));
            uAxis = VectorMath.orthogonalize(firstHalfU, surfaceNormal, false);
            uAxis.normalize();
            vAxis = VectorMath.orthogonalize(firstHalfV, surfaceNormal, false);
            vAxis.normalize();
        } else {
            if (controlPoints.size() <= 2) {
                return;
            }
            center = new Point3f(CircleSampler.circumcenter(controlPoints.get(0), controlPoints.get(1), controlPoints.get(2)));
            lengthU = 2.0 * VectorMath.distance(center, (Coordinate3) controlPoints.get(0));
            lengthV = lengthU;
            uAxis = VectorMath.orthogonalize(frame.getXAxis(), surfaceNormal, false);
            uAxis.normalize();
            vAxis = VectorMath.orthogonalize(frame.getYAxis(), surfaceNormal, false);
            vAxis.normalize();
        }
        fittedFrame = new LocalFrame();
        fittedFrame.moveTo((Tuple3f) center);
        fittedFrame.setAxes(uAxis, vAxis, false, false);
        if (getProperty(STRINGS[139]).equals(TYPE_BOX)) {
            sampledPoints = controlPoints;
            if (flag == 0) {
                sampledPoints = Arrays.asList(FrameGeometry.outline(fittedFrame, getEffectiveLengthU() / 2.0, ARC_SEGMENTS));
            }
        } else {
            sampledPoints = Arrays.asList(FrameGeometry.outline(fittedFrame, getEffectiveLengthU() / 2.0, ARC_SEGMENTS));
        }
        thickness = THICKNESS_RATIO * (float) Math.max(lengthU, lengthV);
        updateBounds();
    }

    @Override
    public AddNotification getShapeNode() {
        return shapeNode;
    }

    @Override
    public void buildScene(BranchGroup scene, Spatial view, RenderContext onep) {
        int flag = SceneBuilder.checkMode();
        int numberingMode = getNumberingMode(true);
        String parentColorId = tagFor(view.getViewId());
        ViewState rt = new ViewState(view);
        boolean hoverAnim = isHoverAnimated();
        boolean useOuterBounds = isOuterBoundsUsed();
        if (rt.isActive()) {
            SceneBuilder.drawShape(
                scene,
                getSampledPoints(),
                getVertices(),
                frame,
                view,
                NodeUtils.showOverlays,
                false,
                false,
                true,
                isLabelVisible(),
                "",
                true,
                hoverAnim,
                useOuterBounds,
                numberingMode,
                getDisplayColor(),
                -1
            );
            if (flag != 0) {
                addLabels(scene, view);
                return;
            }
        }

        String parentColorPrefsId =
            numberingMode == 1 ? STRINGS[72]
          : numberingMode == 0 ? STRINGS[22]
          : STRINGS[130];
        Color parentColor = AppearanceFactory.toAwtColor(Spatial.lookupColor(ColorKey.UNSELECTED, false, parentColorPrefsId, null, view));

        if (NodeUtils.showOverlays && shapeNode != null) {
            org.jogamp.java3d.Node ringNode = shapeNode.createNode(view, this).node;
            if (ringNode != null) {
                scene.addChild(ringNode);
            }
            LineBuilder.addPoints(
                scene,
                getVertices(),
                parentColor,
                STRINGS[73],
                true,
                false,
                0.0f,
                false,
                view,
                hoverAnim,
                useOuterBounds,
                false,
                parentColorId
            );

            double markerSize = 0.3 * Math.min(getSizeX(), getSizeY());
            SceneBuilder.drawAxes(
                    scene,
                    view,
                    frame,
                    markerSize,
                    1,
                    STRINGS[104],
                    getDisplayColor(),
                    hoverAnim,
                    useOuterBounds,
                    parentColorId
            );
        }

        if (fitted && getSampledPoints() != null && getSampledPoints().size() >= 3) {
            ColorKey selectionMode = ColorKey.UNSELECTED;
            selection: {
                if (isSelected()) {
                    selectionMode = ColorKey.SELECTED;
                    if (flag != 0) {
                        break selection;
                    }
                }
                if (isHovered()) {
                    selectionMode = ColorKey.HOVERED;
                }
            }
            Appearance appearance = Spatial.createAppearance(selectionMode, parentColorPrefsId, parentColorId, false, null, getDisplayColor(), view, false);
            AppearanceConfig.applyColor(appearance, parentColor);
            Shape3D shape = GeometryBuilder.buildPolygon(
                    getSampledPoints(),
                    0.0,
                    0.0,
                    0.0,
                    true,
                    parentColor,
                    0.0f,
                    appearance,
                    false
            );
            if (shape != null) {
                scene.addChild(shape);
            }
        }
        addLabels(scene, view);
    }

    @Override
    public void paintOverlay(Spatial view, Graphics2D graphics) {
        paintBackground(view, graphics);
        Color fillColor = Spatial.resolveColor(ColorKey.SELECTED_VERTEX, "", getDisplayColor(), null, view);
        List<Point32> canvasPoints = displayPoints(controlPoints);
        if (CollectionUtil.isEmpty(canvasPoints) || frame == null || getViewCount() <= 1) {
            super.paintOverlay(view, graphics);
            return;
        }
        if (new ViewState(view).isActive() || isSelected()) {
            for (int i = 0; i < canvasPoints.size(); i++) {
                int pixelSize = i != getSelectedIndex() ? 6 : 12;
                Composite composite = i != getSelectedIndex() ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
                Drawing.drawVertex(canvasPoints.get(i), pixelSize, view, graphics, getDisplayColor(), fillColor, true, true, composite, false);
            }
        }
        super.paintOverlay(view, graphics);
    }

    @Override
    public List<String> getInfoLines() {
        return super.getInfoLines();
    }

    @Override
    public void parseLines(List<String> tokens, DocumentWriter writer) {
        super.parseLines(tokens, writer);
        loadGeometry((Context) null);
        rebuildGeometry();
        updateTextures();
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public double distanceTo(double x0, double y0, double z0) {
        int flag = SceneBuilder.checkMode();
        LocalFrame surfaceFrame = fitted ? fittedFrame : frame;
        double distance = Double.POSITIVE_INFINITY;
        if (getProperty(STRINGS[139]).equals(TYPE_BOX)) {
            Surface shapeSurface = (fitted && fittedSurface != null) ? fittedSurface : boundsShape;
            if (shapeSurface != null && shapeSurface.isValid()) {
                distance = shapeSurface.distanceTo(x0, y0, z0);
                if (flag == 0) {
                    distance = Math.abs(CircleSampler.distanceToCircle(
                            surfaceFrame.localX(x0, y0, z0),
                            surfaceFrame.localY(x0, y0, z0),
                            0.0,
                            0.0,
                            getEffectiveLengthU() / 2.0)
                    );
                }
            }
        } else {
            distance = Math.abs(CircleSampler.distanceToCircle(
                    surfaceFrame.localX(x0, y0, z0),
                    surfaceFrame.localY(x0, y0, z0),
                    0.0,
                    0.0,
                    getEffectiveLengthU() / 2.0)
            );
        }
        if (shapeNode != null) {
            double shapeDistance = shapeNode.distanceTo(x0, y0, z0);
            if (Math.abs(shapeDistance) < Math.abs(distance)) {
                distance = shapeDistance;
            }
        }
        return distance;
    }

    @Override
    public BoundingBox getBounds() {
        BoundingBox result = new BoundingBox();
        if (shapeNode != null) {
            result.include(shapeNode.getBounds());
        }
        List<Point3f> points = getSampledPoints();
        if (!CollectionUtil.isEmpty(points)) {
            result.include(BoundingBox.of(points));
        }
        return result;
    }

    @Override
    public List<Point32> getPoints(Point32 point) {
        return null;
    }

    @Override
    public String getPrimaryName() {
        if (CollectionUtil.isEmpty(names)) {
            return cachedLabel != null ? cachedLabel : "";
        } else {
            return names.get(0);
        }
    }

    @Override
    public int getWorstStatus() {
        int status = getStatus(TargetSpec.parse(STRINGS[7]));
        if (status != 1) {
            return status;
        }
        status = getStatus(TargetSpec.parse(STRINGS[35]));
        if (status != 1) {
            return status;
        }
        status = getStatus(TargetSpec.parse(STRINGS[77]));
        if (status != 1) {
            return status;
        }
        status = getStatus(TargetSpec.parse(STRINGS[108]));
        if (status != 1) {
            return status;
        }
        status = getStatus(TargetSpec.parse(STRINGS[30]));
        if (status != 1) {
            return status;
        }
        status = getStatus(TargetSpec.parse(STRINGS[37]));
        if (status != 1) {
            return status;
        }
        status = getStatus(TargetSpec.parse(STRINGS[71]));
        if (status != 1) {
            return status;
        }
        return 1;
    }

    @Override
    public String getNumber() {
        return super.getNumber();
    }

    @Override
    @Deprecated
    public String getTypeName() {
        String type = getProperty(STRINGS[74]);
        if (type != null && STRINGS[41].equalsIgnoreCase(type)) {
            return STRINGS[92];
        }
        String shapeType = getProperty(STRINGS[139]);
        if (TYPE_OTHER.equalsIgnoreCase(shapeType)) {
            return TYPE_OTHER;
        }
        if (TYPE_BOX.equalsIgnoreCase(shapeType)) {
            return TYPE_BOX;
        }
        return getDefaultTypeName();
    }

    @Override
    public Date getStartDate() {
        if (isLinked() && isSecondary()) {
            return new Date();
        }
        else {
            return null;
        }
    }

    @Override
    public Date getEndDate() {
        if (isLinked() && !isSecondary()) {
            return new Date();
        }
        else {
            return null;
        }
    }

    public boolean isSecondary() {
        return getIdentifier().endsWith(STRINGS[45]);
    }

    @Override
    protected TargetSpec mapTargetSpec(TargetSpec spec) {

        if (spec == null) {
            return null;
        }

        boolean isSecondary = isSecondary();
        String primaryField = SOURCE_TO_ALIAS.get(spec.baseName);
        TargetSpec result = null;
        if (primaryField != null) {
            if (!isSecondary) {
                result = new TargetSpec(spec.rawName.replace(spec.baseName, primaryField));
            }
        } else {
            if (ALIAS_TO_SOURCE.containsKey(spec.baseName)) {
                if (isSecondary) {
                    result = spec;
                }
            } else {
                result = spec;
            }
        }
        return result != null ? result : null;

    }

    @Override
    public String getCombinedReference() {
        SceneElement group = AppConstants.findPartner(this);
        String primaryVal = getReference();
        String secondaryVal = group != null ? group.getReference() : null;
        return joinNonEmpty(primaryVal, secondaryVal, isSecondary(), STRINGS[59]);
    }

    @Override
    public String getCombinedNotes() {
        int flag = SceneBuilder.checkState();
        String primaryNotes, secondaryNotes;
        boolean isSecondary = isSecondary();
        SceneElement group = AppConstants.findPartner(this);
        if (isSecondary) {
            primaryNotes = getNotesText();
            secondaryNotes = group != null ? group.getNotesText() : null;
        } else {
            primaryNotes = group != null ? group.getNotesText() : null;
            secondaryNotes = getNotesText();
        }
        if (primaryNotes == null && secondaryNotes == null) {
            return null;
        } else if ("".equals(primaryNotes) && "".equals(secondaryNotes)) {
            return "";
        } else {
            String result = "";
            if (!CollectionUtil.isBlank(primaryNotes)) {
                result = primaryNotes;
            }
            if (!CollectionUtil.isBlank(secondaryNotes)) {
                if (!CollectionUtil.isBlank(result)) {
                    result += "\n" + secondaryNotes;
                    if (flag == 0) {
                        return result;
                    }
                }
                result = secondaryNotes;
            }
            return result;
        }
    }

    @Override
    public String getCombinedComment() {
        SceneElement group = AppConstants.findPartner(this);
        String primaryVal = getComment();
        String secondaryVal = group != null ? group.getComment() : null;
        return joinNonEmpty(primaryVal, secondaryVal, isSecondary(), "");
    }

    private static String joinNonEmpty(String primaryVal, String secondaryVal, boolean inverse, String delim) {
        String first = inverse ? primaryVal : secondaryVal;
        String second = inverse ? secondaryVal : primaryVal;
        if (first == null && second == null) {
            return null;
        } else if ("".equals(first) && "".equals(second)) {
            return "";
        }
        else {
            String result = "";
            if (!CollectionUtil.isBlank(first)) {
                result = first;
            }
            result += delim;
            if (!CollectionUtil.isBlank(second)) {
                result += second;
            }
            return result;
        }
    }

    @Override
    @Localized
    public String getCategory() {
        return STRINGS[141];
    }

    @Override
    @Localized
    public String getDisplayTypeName() {
        String typeName = getTypeName();
        if (typeName.equals(STRINGS[1])) {
            return Messages.get(STRINGS[52]);
        }
        if (typeName.equals(STRINGS[80])) {
            return Messages.get(STRINGS[129]);
        }
        if (typeName.equals(TYPE_BOX)) {
            return Messages.get(STRINGS[89]);
        }
        return Messages.get(STRINGS[115]);
    }

    @Override
    public PropertyMap buildLoadProperties(String source, PropertyMap completedProps) {
        if (frame == null) {
            return null;
        }
        PropertyMap chainedPropMap = super.buildLoadProperties(source, completedProps);
        PropertyOptions destinationDisk = (PropertyOptions) chainedPropMap.get(STRINGS[111]);
        destinationDisk.active = true;
        Path path = Paths.get(AppLocation.getInstance().getCacheDir(), Long.toString(getId()));
        destinationDisk.sourcePath = path;
        destinationDisk.protocol = STRINGS[70];
        destinationDisk.targetPath = path;
        LocalFrame dicomFrame = new LocalFrame(frame);
        dicomFrame.setOrigin((Tuple3d) frame.toWorldPoint(0.0, 0.0, -0.5 * depth));
        destinationDisk.setFrame(dicomFrame);
        destinationDisk.setFrameExtent(dicomFrame, getAccount());
        destinationDisk.setLevel(NodeUtils.loadLevel);
        destinationDisk.setWindow(NodeUtils.loadWindow);
        destinationDisk.setMinimum(NodeUtils.loadMinimum);
        destinationDisk.setMaximum(NodeUtils.loadMaximum);
        destinationDisk.autoLoad = true;
        destinationDisk.loadVolume = isAutoLoadEnabled() ? NodeUtils.loadVolumes : false;
        destinationDisk.opacity = NodeUtils.loadOpacity;
        destinationDisk.smoothing = NodeUtils.loadSmoothing;
        destinationDisk.interpolation = NodeUtils.loadInterpolation;
        destinationDisk.setLoadMode(2);
        return chainedPropMap;
    }

    @Override
    public boolean initDefaultShape() {
        int flag = SceneBuilder.checkState();
        if (frame == null) {
            return false;
        }
        LocalFrame worldFrame = getFrame();
        if (worldFrame == null) {
            return false;
        }
        boolean isBox = getProperty(STRINGS[139]).equals(TYPE_BOX);
        if (isBox) {
            controlPoints = worldFrame.rectangleCorners(
                    0.0, 0.0, 0.0, width, height
            );
        }
        if (!isBox || flag != 0) {
            double localRadiusFromGlobal = 0.5 * width;
            controlPoints = new ArrayList<>();
            controlPoints.add(new Point3f(worldFrame.toWorldPoint(localRadiusFromGlobal * Math.cos(0.0), localRadiusFromGlobal * Math.sin(0.0), 0.0)));
            controlPoints.add(new Point3f(worldFrame.toWorldPoint(localRadiusFromGlobal * Math.cos(Math.PI * 2.0 / 3.0), localRadiusFromGlobal * Math.sin(Math.PI * 2.0 / 3.0), 0.0)));
            controlPoints.add(new Point3f(worldFrame.toWorldPoint(localRadiusFromGlobal * Math.cos(Math.PI * 4.0 / 3.0), localRadiusFromGlobal * Math.sin(Math.PI * 4.0 / 3.0), 0.0)));
        }
        fitted = true;
        rebuildGeometry();
        refitToImage();
        rebuildGeometry();
        committedState = currentState;
        fitted = true;
        setModified(true);
        return true;
    }

    @Override
    public boolean refitToImage() {
        if (!isLinked()) {
            return false;
        }
        if (fittedFrame == null) {
            return false;
        }
        Extent sourceExtent = getSourceExtent();
        if (sourceExtent == null) {
            return false;
        }
        LocalFrame basisFrame = getFrame();
        BufferedImage bufImage = textureAt(0).getImage();
        if (bufImage == null) {
            return false;
        }
        int imageWidth = bufImage.getWidth();
        double pixelSize = sourceExtent.width / imageWidth;

        List<Point3f> edgeSamples;
        if (getProperty(STRINGS[139]).equals(TYPE_BOX)) {
            Point2d2 extents = new Point2d2(width + 2.0 * NodeUtils.sampleMargin, height + 2.0 * NodeUtils.sampleMargin);
            edgeSamples = ImageSampler.sampleRectangle(bufImage, pixelSize, basisFrame, NodeUtils.sampleStep, null, extents, null);
        } else {
            double radius = 0.5 * width + NodeUtils.sampleMargin;
            edgeSamples = ImageSampler.sampleCircle(bufImage, pixelSize, basisFrame, NodeUtils.sampleStep, null, radius, 0.0);
        }
        if (CollectionUtil.isEmpty(edgeSamples)) {
            return false;
        }
        PlaneFitResult planeFitResult = PlaneFitResult.fit(edgeSamples, AppSettings.fitTolerance, true);
        if (planeFitResult.residual > 1e-05 || planeFitResult.normal == null) {
            return false;
        }
        List<Point3f> verticesFitted = new ArrayList<>();
        for (Point3f vertex : controlPoints) {
            Point32 projected = VectorMath.projectOntoPlane(planeFitResult.origin, planeFitResult.normal, vertex, planeFitResult.normal);
            if (projected == null) {
                return false;
            }
            verticesFitted.add(new Point3f(projected));
        }
        controlPoints = verticesFitted;
        rebuildGeometry();
        committedState = currentState;
        fitted = true;
        setModified(true);
        notifyChanged();
        return true;
    }

    @Override
    public int hitTestHandle(int screenX, int screenY, Spatial viewer, Point32 inputShape, double size) {
        if (CollectionUtil.isEmpty(controlPoints)) {
            return -1;
        }
        return HitTester.findHandle(screenX, screenY, displayPoints(controlPoints), null, viewer, size);
    }

    @Override
    public PropertyMap captureState() {
        PropertyMap copy = super.captureState();
        List<Point3f> sampledCopy = new ArrayList<>(controlPoints.size());
        for (Point3f vertex : controlPoints) {
            sampledCopy.add(new Point3f(vertex));
        }
        copy.put(STRINGS[96], sampledCopy);
        ItemRef volumeItem = getVolumeRef();
        if (volumeItem != null) {
            copy.put(STRINGS[91], Integer.valueOf(volumeIndex(volumeItem.getId())));
        }
        return copy;
    }

    @Override
    public void applyTransform(StateReader operation, Matrix4 movement) {
        if (movement == null || operation == null) {
            return;
        }
        ArrayList<Point3f> edits = (ArrayList<Point3f>) operation.get(STRINGS[23]);
        if (edits == null) {
            return;
        }
        int singlePointHandleIndex = operation.getInt(STRINGS[131], -1);
        PointerEvent lastEvent = operation.getEvent();
        boolean isFullBody = lastEvent == null ? true : !lastEvent.dragging;
        if (operation.getTarget() == null) {
            return;
        }
        if (transformPoints(edits, movement, singlePointHandleIndex, -1, isFullBody, null, controlPoints)) {
            notifyChanged();
            rebuildGeometry();
            setDirty(true);
        }
    }

    private static boolean transformPoints(List<Point3f> pointsToDraw, Matrix4 delta, int bkrayHandleIndex, int segmentHandleIndex, boolean isFullBody, PointSink targets, List<Point3f> pointsToEdit) {
        int flag = SceneBuilder.checkMode();
        if (targets == null && pointsToEdit == null) {
            return false;
        }
        boolean hasSingleHandle = bkrayHandleIndex != -1 || segmentHandleIndex != -1;
        List<Integer> indices = new ArrayList<>();
        collect: {
            if (isFullBody || !hasSingleHandle) {
                for (int i = 0; i < pointsToDraw.size(); i++) {
                    indices.add(i);
                }
                if (flag != 0) {
                    break collect;
                }
            }
            if (bkrayHandleIndex != -1) {
                indices.add(bkrayHandleIndex);
                if (flag != 0) {
                    break collect;
                }
            }
            if (segmentHandleIndex != -1) {
                indices.add(segmentHandleIndex);
                indices.add((segmentHandleIndex + 1) % pointsToDraw.size());
            }
        }
        if (CollectionUtil.isEmpty(indices)) {
            return false;
        }
        for (int row : indices) {
            Point32 subject = Coordinates.transform(pointsToDraw.get(row), delta);
            if (targets != null) {
                targets.accept(row, subject);
            }
            if (pointsToEdit != null) {
                pointsToEdit.set(row, new Point3f(subject));
            }
        }
        return true;
    }

    @Override
    public boolean readFrom(DataInputStream stream, String typeName, String format) {
        try {
            try {
                super.readFrom(stream, typeName, format);
            } catch (Exception err) {
                throw wrap(err);
            }
            String name = typeName != null ? typeName : STRINGS[14];
            name.trim().toLowerCase();
            try {
                loadGeometry((Context) null);
                rebuildGeometry();
                updateTextures();
                return true;
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
                return false;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public Map<Check, String> getDisplayNames() {
        Map<Check, String> results = super.getDisplayNames();
        results.put(ShapeField.CENTER_X, STRINGS[18]);
        results.put(ShapeField.CENTER_Y, STRINGS[112]);
        results.put(ShapeField.CENTER_Z, STRINGS[68]);
        results.put(ShapeField.LENGTH_U, STRINGS[62]);
        results.put(ShapeField.LENGTH_V, STRINGS[120]);
        results.put(ShapeField.DIR_X_X, STRINGS[24]);
        results.put(ShapeField.DIR_X_Y, STRINGS[27]);
        results.put(ShapeField.DIR_X_Z, STRINGS[143]);
        results.put(ShapeField.DIR_Y_X, STRINGS[46]);
        results.put(ShapeField.DIR_Y_Y, STRINGS[26]);
        results.put(ShapeField.DIR_Y_Z, STRINGS[8]);
        results.put(ShapeField.DIR_Z_X, STRINGS[93]);
        results.put(ShapeField.DIR_Z_Y, STRINGS[113]);
        results.put(ShapeField.DIR_Z_Z, STRINGS[48]);
        return results;
    }

    @Override
    public Map<Check, String> getDisplayValues() {
        Map<Check, String> results = super.getDisplayValues();
        LocalFrame globalFrame = getFrame(1);
        if (null != globalFrame) {
            Point32 centerPixels = ProjectorHelper.pointToPixels(globalFrame.getCenterPoint().toPoint(), getAccount(), AppContext2.getInstance().getUnits());
            CelestialBody xAxis = globalFrame.getAxisX();
            CelestialBody yAxis = globalFrame.getAxisY();
            CelestialBody zAxis = globalFrame.getAxisZ();

            Vector3 xDirPixels = ProjectorHelper.vectorToPixels(xAxis.toVector(), getAccount(), AppContext2.getInstance().getUnits());
            Vector3 yDirPixels = ProjectorHelper.vectorToPixels(yAxis.toVector(), getAccount(), AppContext2.getInstance().getUnits());
            Vector3 zDirPixels = ProjectorHelper.vectorToPixels(zAxis.toVector(), getAccount(), AppContext2.getInstance().getUnits());

            ReportExporter.put(ShapeField.CENTER_X, Double.valueOf(centerPixels.x), results);
            ReportExporter.put(ShapeField.CENTER_Y, Double.valueOf(centerPixels.y), results);
            ReportExporter.put(ShapeField.CENTER_Z, Double.valueOf(centerPixels.z), results);
            ReportExporter.put(ShapeField.LENGTH_U, Double.valueOf(lengthU), results);
            ReportExporter.put(ShapeField.LENGTH_V, Double.valueOf(lengthV), results);

            ReportExporter.put(ShapeField.DIR_X_X, Double.valueOf(xDirPixels.x), results);
            ReportExporter.put(ShapeField.DIR_X_Y, Double.valueOf(xDirPixels.y), results);
            ReportExporter.put(ShapeField.DIR_X_Z, Double.valueOf(xDirPixels.z), results);

            ReportExporter.put(ShapeField.DIR_Y_X, Double.valueOf(yDirPixels.x), results);
            ReportExporter.put(ShapeField.DIR_Y_Y, Double.valueOf(yDirPixels.y), results);
            ReportExporter.put(ShapeField.DIR_Y_Z, Double.valueOf(yDirPixels.z), results);

            ReportExporter.put(ShapeField.DIR_Z_X, Double.valueOf(zDirPixels.x), results);
            ReportExporter.put(ShapeField.DIR_Z_Y, Double.valueOf(zDirPixels.y), results);
            ReportExporter.put(ShapeField.DIR_Z_Z, Double.valueOf(zDirPixels.z), results);
        }
        return results;
    }

    @Override
    public Stream<Check> propertyKeys() {
        return Stream.concat(
            super.propertyKeys(),
            Stream.of(ShapeField.values())
        );
    }

    @Override
    public Object getProperty(Check property) {
        ShapeField field = property.getAnnotation(ShapeField.class);
        if (field == null) {
            return super.getProperty(property);
        }
        switch (field) {
            default:
                Log.logger.error(STRINGS[107] + getClass().getSimpleName() + STRINGS[137] + property + "");
                return null;
        }
    }

    @Override
    public boolean setProperty(Check property, Object value, boolean isReset) {
        ShapeField field = property.getAnnotation(ShapeField.class);
        if (field == null) {
            return super.setProperty(property, value, isReset);
        }
        switch (field) {
            default:
                Log.logger.error(STRINGS[79] + getClass().getSimpleName() + STRINGS[64] + property + "");
                return false;
        }
    }

    @Override
    public BoundingBox buildBoundingVolume(boolean includeChildren, boolean exact, double margin, int level, double tolerance, boolean world, boolean cached) {
        List<Point3f> points = getSampledPoints() != null ? getSampledPoints() : getVertices();
        return BoundingFactory.fromPoints(points, null);
    }

    public BoundingBox createShapeBounds() {
        LocalFrame basisFrame = isLinked() ? getFrame(0) : getFrame();
        if (getProperty(STRINGS[139]).equals(TYPE_BOX)) {
            return BoundingFactory.box(
                    basisFrame,
                    getEffectiveLengthU(),
                    getEffectiveLengthV()
            );
        }
        return BoundingFactory.cylinder(
                basisFrame,
                getEffectiveLengthU() / 2.0
        );
    }

    public BoundingBox buildPairShape() {
        SceneElement other = AppConstants.findPartner(this);
        if (!(other instanceof ShapeElement)) {
            return null;
        }
        ShapeElement otherShapeRec = (ShapeElement) other;
        LocalFrame ownFrame = new LocalFrame(fittedFrame != null ? fittedFrame : frame); // use sampled/fitted frame if possible
        LocalFrame otherFrame = new LocalFrame(otherShapeRec.fittedFrame != null ? otherShapeRec.fittedFrame : otherShapeRec.frame); // use sampled/fitted frame if possible
        otherFrame.invert();
        if (getProperty(STRINGS[139]).equals(TYPE_BOX)) {
            return BoundingFactory.boxPair(
                ownFrame,
                getEffectiveLengthU(),
                getEffectiveLengthV(),
                otherFrame,
                otherShapeRec.getEffectiveLengthU(),
                otherShapeRec.getEffectiveLengthV(),
                false
            );
        }
        return BoundingFactory.cylinderPair(
            ownFrame,
            getEffectiveLengthU() / 2,
            otherFrame,
            otherShapeRec.getEffectiveLengthU() / 2,
            false
        );
    }

    public double getEffectiveLengthU() {
        return fitted ? lengthU : width;
    }

    public double getEffectiveLengthV() {
        return fitted ? lengthV : height;
    }

    @Override
    public List<Pair<String, String>> getDisplayPairs(String type) {
        SceneElement group = AppConstants.findPartner(this);
        int flag = SceneBuilder.checkState();
        List<Pair<String, String>> results = new ArrayList<>();
        results.add(new Pair<>(STRINGS[106], getOwnerName()));
        String typeKey = STRINGS[139];
        results.add(new Pair<>(typeKey, getProperty(typeKey)));
        String nameKey = STRINGS[47];
        results.add(new Pair<>(nameKey, getProperty(nameKey)));
        results.add(new Pair<>(STRINGS[60], getCombinedNotes()));
        boolean isBox = getProperty(STRINGS[139]).equals(TYPE_BOX);
        int depthMm = (int) (1000.0 * depth);
        int widthMm = (int) (1000.0 * width);
        String dimensions;
        if (isBox) {
            dimensions = widthMm + "" + (int) (1000.0 * height) + "" + depthMm;
        } else {
            dimensions = depthMm + "" + widthMm;
        }
        results.add(new Pair<>(STRINGS[76], dimensions));
        String globalVolumeText = formatAttribute(STRINGS[9]);
        if (!fitted && type.equals("") || group != null && !group.isLinked() && type.equals(STRINGS[118])) {
            globalVolumeText = "";
        }
        results.add(new Pair<>(STRINGS[124], globalVolumeText));
        destination: {
            switch (type.hashCode()) {
                case 80: {
                    if (!type.equals("")) {
                        return results;
                    }
                    results.add(new Pair<>(STRINGS[20], getReference()));
                    results.add(new Pair<>(STRINGS[123], formatAttribute(STRINGS[32])));
                    results.add(new Pair<>(STRINGS[33], formatAttribute(STRINGS[110])));
                    results.add(new Pair<>(STRINGS[34], formatAttribute(STRINGS[114])));
                    results.add(new Pair<>(STRINGS[10], formatAttribute(STRINGS[15])));
                    results.add(new Pair<>(STRINGS[38], formatAttribute(STRINGS[66])));
                    results.add(new Pair<>(STRINGS[57], formatAttribute(STRINGS[102])));
                    if (isBox) {
                        results.add(new Pair<>(STRINGS[86], formatAttribute(STRINGS[16])));
                        if (flag != 0) {
                            break;
                        }
                    }
                    return results;
                }
                case 2622:
                    if (!type.equals(STRINGS[136])) {
                        return results;
                    }
                    break;
                case 2044322:
                    if (!type.equals(STRINGS[99])) {
                        return results;
                    }
                    break destination;
                default:
                    return results;
            }
            results.add(new Pair<>(STRINGS[78], group != null ? group.getReference() : ""));
            results.add(new Pair<>(STRINGS[53], group != null ? group.formatAttribute(STRINGS[101]) : ""));
            results.add(new Pair<>(STRINGS[84], group != null ? group.formatAttribute(STRINGS[58]) : ""));
            results.add(new Pair<>(STRINGS[54], group != null ? group.formatAttribute(STRINGS[119]) : ""));
            results.add(new Pair<>(STRINGS[6], group != null ? group.formatAttribute(STRINGS[42]) : ""));
            results.add(new Pair<>(STRINGS[69], group != null ? group.formatAttribute(STRINGS[63]) : ""));
            results.add(new Pair<>(STRINGS[21], group != null ? group.formatAttribute(STRINGS[39]) : ""));
            if (!isBox) {
                return results;
            }
            results.add(new Pair<>(STRINGS[142], group != null ? group.formatAttribute(STRINGS[67]) : ""));
            if (flag == 0) {
                return results;
            }
        }
        if (NodeUtils.isEnabled(STRINGS[133], this) || NodeUtils.isEnabled(STRINGS[127], this)) {
            results.add(new Pair<>(STRINGS[78], getCombinedReference()));
            if (NodeUtils.isEnabled(STRINGS[95], this)) {
                results.add(new Pair<>(STRINGS[81], formatAttribute(STRINGS[132])));
            }
            if (NodeUtils.isEnabled(STRINGS[0], this)) {
                results.add(new Pair<>(STRINGS[117], formatAttribute(STRINGS[82])));
            }
        }
        return results;
    }

    @Override
    public PickResult pick(Point32 fittingFrame, Vector3 depths) {
        if (!isPickable()) {
            return null;
        }
        PickResult result = null;
        if (shapeNode != null) {
            result = shapeNode.pick(fittingFrame, depths);
        }
        return result;
    }

    private static Throwable wrap(Throwable x) { return x; }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
