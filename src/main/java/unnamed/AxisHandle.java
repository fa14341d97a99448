/*
 * Models a movable local coordinate frame drawn against a fixed reference frame. Two small sphere
 * items serve as the frame's handles for picking, distance, bounds and snap points: one at the
 * element origin and one at the local frame's center. Every operation that changes the frame must
 * end by calling rebuildGeometry: dragging, applying a transform, snapping, parsing text lines,
 * reading binary state and resetting from the selection. rebuildGeometry recomputes the outline
 * vertex lists and moves the center sphere, and drawAxis and paintOverlay turn that cached state
 * into Java 3D shapes and 2D markers. Labels and attribute keys are read by fixed index from a
 * static string table filled once when the class loads.
 */
package unnamed;

import geometry.CelestialBody;
import geometry.Coordinate3;
import geometry.Displacement;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point2d2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import annotations.Localized;
import annotations.NotNull;

import app.image.ShadingMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;
import unnamed.Reference3D.RenderContext;

/**
 * AxisHandle represents a coordinate axis handle in the scene.
 */
public class AxisHandle extends SceneElement {
    /**
     * Type identifier that getTypeId returns.
     */
    public static final int TYPE_ID = 3503;
    /**
     * Segment count passed to FrameGeometry.outline for both the reference and the local frame
     * outlines.
     */
    public static final int SEGMENTS = 32;
    /**
     * Outline radius for both frames and the size given to both sphere items.
     */
    public static final double RADIUS = 0.05;

    /**
     * Sphere at the element origin. loadGeometry builds it only when an anchor exists. It is drawn
     * in place of the local frame when there is none, and distanceTo, getBounds, pick and
     * getPoints (as second choice) also use it.
     */
    private SphereItem fallbackNode;
    /**
     * Sphere at the local frame's center. rebuildGeometry creates it lazily and moves it on every
     * rebuild; reset nulls it so the next rebuild creates a fresh one.
     */
    private SphereItem node;
    /**
     * Outline of the local frame, used for the selected-state line shape; reset sets it to null.
     */
    private List<Point3f> lineVertices = new ArrayList<>();
    /**
     * Outline of the reference frame, drawn as points whenever axis text is shown.
     */
    private List<Point3f> sphereVertices = new ArrayList<>();
    /**
     * Cache for getOrdinalMap; volatile so a fully built array is visible to other threads once
     * published.
     */
    private static volatile int[] axisFieldOrdinals;
    /**
     * Assigned exactly once by the static initializer; every label and key in the class is read
     * from here by position, so entry order matters.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        // Holds up to 60 entries; count is the index of the next free slot.
        String[] table = new String[60];
        int count = 0;
        // Packed input is a run of chunks; every chunk after the first is preceded by one
        // character holding its length, and chunkLength starts as the length of the first chunk.
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\n';
        int offset = -1;
        decode: while (true) {
            // With no packed input, every slot is filled before assignment so no later lookup can
            // hit a null entry.
            if (packed.isEmpty()) { java.util.Arrays.fill(table, ""); strings = table; break decode; }
            // Key for the first input; the second input is decoded with a different key, set
            // further down.
            int key = 106;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            // A stage of -1 routes finished chunks to the default branch, which moves on to the
            // second input; stage 0 ends the whole block when its input runs out.
            int nextStage = -1;
            while (true) {
                int stage = nextStage;
                int stageCopy = nextStage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int activeKey = key;
                int checkLimit;
                // Chunks of one character skip the end test before decoding their only character;
                // longer chunks test first. Either way every character is decoded exactly once
                // before the chunk becomes a string.
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        int currentLimit = limit;
                        char[] bufferAlias = buffer;
                        int keyAlias = activeKey;
                        limit = currentLimit;
                        // Once position reaches the chunk length the buffer is fully decoded, so
                        // it is interned and stored at the next slot.
                        if (currentLimit <= position) {
                            String decoded = new String(buffer).intern();
                            int limitCopy = limit;
                            // After storing, offset jumps past the chunk and reads the next length
                            // character if any input remains; otherwise stage 0 publishes the
                            // table, and the default stage swaps in the second input and starts
                            // over.
                            switch (stage) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = table;
                                    break decode;
                                default:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue decode;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0012';
                                    offset = -1;
                                    break;
                            }
                            // Second-input setup: new key, skip the length position, cut the first
                            // chunk and mark stage 0 so exhaustion ends decoding.
                            key = 77;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            nextStage = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int keyRef = activeKey;
                    char[] source = buffer;
                    int cursor = position;
                    while (true) {
                        char[] target = source;
                        int slot = cursor;
                        int keyValue = keyRef;
                        char original = source[cursor];
                        int salt;
                        // Salt cycles through seven values by position modulo 7. For example,
                        // position 8 gives 8 % 7 = 1, salt 20, and with key 106 the character is
                        // XORed with 106 ^ 20 = 126.
                        switch (position % 7) {
                            case 0:
                                salt = 117;
                                break;
                            case 1:
                                salt = 20;
                                break;
                            case 2:
                                salt = 48;
                                break;
                            case 3:
                                salt = 96;
                                break;
                            case 4:
                                salt = 105;
                                break;
                            case 5:
                                salt = 36;
                                break;
                            default:
                                salt = 3;
                                break;
                        }
                        target[slot] = (char) (original ^ (keyValue ^ salt));
                        position++;
                        // Both keys are nonzero, so after each character control goes back to the
                        // end-of-chunk test above.
                        if (activeKey != 0) {
                            checkLimit = 1;
                            break;
                        }
                        keyRef = activeKey;
                        source = buffer;
                        cursor = activeKey;
                    }
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy. After a rebuild it is a fixed-size Arrays.asList view, so
     * add or remove on it throws.
     */
    @Override
    public List<Point3f> getSphereVertices() {
        return sphereVertices;
    }

    /**
     * Returns the live list, which is a fixed-size view after a rebuild and null after reset until
     * the next rebuild with a local frame.
     */
    @Override
    public List<Point3f> getLineVertices() {
        return lineVertices;
    }

    /**
     * initialState of 1 is what resetFromSelection copies back into currentState.
     */
    public AxisHandle() {
        initialState = 1;
    }

    /**
     * Same starting state as the no-argument constructor, with the application and account passed
     * to the superclass.
     */
    public AxisHandle(Application app, Account item) {
        super(app, item);
        this.initialState = 1;
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    @Localized
    public String getName() {
        // Display name is a fixed table entry.
        return strings[43];
    }

    @Override
    @Localized
    public String getTooltip() {
        // Tooltip text passes through Messages.format before being shown.
        return Messages.format(strings[51]);
    }

    // ==================== Attribute Configuration ====================

    @Override
    public PropertyMap configureAttributes(String sceneName, PropertyMap widget) {
        // Expects the superclass map to hold a PropertyOptions under this key; if it is missing,
        // the next call fails on null. Axis display is forced off unless isAxisShown is true.
        PropertyMap attrs = super.configureAttributes(sceneName, widget);
        PropertyOptions opt = (PropertyOptions) attrs.get(strings[26]);
        opt.setPrecision(GlobalSettings.precision);
        opt.setStep(GlobalSettings.step);
        opt.setMinimum(GlobalSettings.minimum);
        opt.setMaximum(GlobalSettings.maximum);
        opt.offset = 0.0;
        opt.editable = false;
        opt.visible = true;
        // Called after the global precision is applied, so the options always end up with
        // precision 3.
        opt.setPrecision(3);
        opt.shading = ShadingMode.STANDARD;

        // Configure axis-specific properties from global preferences
        opt.showAxes = isAxisShown() ? GlobalSettings.showAxes : false;
        // Axis length, width and labels copy the global preferences unconditionally, unlike
        // showAxes.
        opt.axisLength = GlobalSettings.axisLength;
        opt.axisWidth = GlobalSettings.axisWidth;
        opt.axisLabels = GlobalSettings.axisLabels;

        return attrs;
    }

    // ==================== Node Initialization ====================

    @Override
    public void loadGeometry(Context widget) {
        // Runs the superclass setup first; without attributes it stops before touching the label
        // or the sphere.
        super.loadGeometry(widget);
        if (attributes == null) return;
        String name = (String) attributes.get(strings[49]);
        // Takes the name from attributes only when no label is set, so a user-given label survives
        // reloading.
        if ((this.getLabel() == null) || this.getLabel().isEmpty()) {
            this.setLabel(name, false);
        }

        // Without an anchor no origin sphere is built, and fallbackNode keeps whatever it held
        // before.
        if (getAnchor() == null) return;
        // Builds a new sphere on every call, replacing any earlier one rather than updating it.
        this.fallbackNode = new SphereItem(null, getAccount());
        this.fallbackNode.setSize(RADIUS, false);
        this.fallbackNode.setPosition(getOrigin(), false);
        this.fallbackNode.setRadius((float)0.5, false);
        this.fallbackNode.finish();
    }

    // ==================== State Management ====================

    @Override
    public PropertyMap collectProperties() {
        // Only base properties go into the map; the local frame is passed along with the reference
        // frame and the size.
        PropertyMap savedState = new PropertyMap();
        addBaseProperties(savedState, -1, getCategory(), referenceFrame, width, height, localFrame, getAccount());
        return savedState;
    }

    // ==================== Picking System ====================

    /**
     * Drags the local frame by intersecting the start and current pointer rays
     * with the plane of the frame captured at drag start.
     */
    @Override
    public boolean handleMouseDrag(Preferences pickInfo, Spatial sceneNode, PointerEvent e, int snapMode,
                       int snapLevel, Point32 sourcePoint, boolean controlDown, Direction hSpacing) {
        // Dragging needs a local frame to move and a drag-state map to remember the start frame.
        if (localFrame == null) return false;

        PropertyMap state = (pickInfo != null) ? pickInfo.getDragState() : null;
        if (state == null) return false;

        // 获取拖拽相关参数
        ViewState sg = new ViewState(sceneNode);
        // While the view reports a drag in progress, it supplies the start frame; otherwise the
        // frame cached in the drag state is used.
        LocalFrame piovtPosition = sg.isDragging() ?
            sg.getStartFrame(this) : (LocalFrame) state.get(strings[27]);

        // The first event of a drag copies the current frame and caches it, so every later event
        // measures from the same plane instead of the moving frame.
        if (piovtPosition == null) {
            piovtPosition = new LocalFrame(localFrame);
            state.put(strings[27], piovtPosition);
        }

        // 射线投影
        Ray localRay = new Ray(sceneNode,
            new Point2d2(snapMode, snapLevel),
            new Point2d2(e.x, e.y),
            getAccount());

        // Ray holds two rays: one through the press point (snapMode, snapLevel) and one through
        // the current pointer position.
        Point32 sourcePoint2 = localRay.getEndOrigin();
        Point32 sourcePoint3 = localRay.getStartOrigin();

        // Intersect both rays with the plane of the start frame
        Point32 bodyX = VectorMath.intersectPlane(piovtPosition.getOrigin(),
            piovtPosition.getAxisZ(),
            sourcePoint3,
            localRay.startDirection);
        // Both rays are cut with the plane through the start origin normal to its Z axis. A null
        // result, for example a ray parallel to the plane, aborts the drag step.
        if (bodyX == null) return false;

        Point32 bodyY = VectorMath.intersectPlane(piovtPosition.getOrigin(),
            piovtPosition.getAxisZ(),
            sourcePoint2,
            localRay.endDirection);
        if (bodyY == null) return false;

        // The new origin is start origin plus (current hit minus start hit). For example, start
        // origin (1,0,0), start hit (2,2,0) and current hit (3,5,0) give a delta of (1,3,0) and a
        // new origin of (2,3,0). Only the origin moves; orientation stays.
        localFrame.moveTo((Tuple3d) VectorMath.add((Coordinate3) piovtPosition.getOrigin(),
            (Displacement) VectorMath.subtract((Coordinate3) bodyY, (Coordinate3) bodyX)));

        // Every path that reaches here has moved the frame, so change notification, state update
        // and rebuild always run.
        boolean modified = true;

        boolean changed = modified;

        if (changed) {
            notifyChanged();
            this.updateState();
            this.rebuildGeometry();
        }

        return changed;
    }

    // ==================== Rendering ====================

    @Override
    public void rebuildGeometry() {
        // Superclass rebuild runs first. Without a reference frame nothing is rebuilt; without a
        // local frame only the reference outline is refreshed, and the old line outline and center
        // sphere stay as they were.
        super.rebuildGeometry();

        if (referenceFrame == null) return;
        this.sphereVertices = Arrays.asList(FrameGeometry.outline(referenceFrame, RADIUS, SEGMENTS));

        if (localFrame == null) return;

        // Anchor points are replaced by a single entry, the local frame's center.
        this.anchorPoints = new ArrayList<>();
        this.anchorPoints.add(localFrame.getCenterPoint());
        this.frameChanged = true;
        this.lineVertices = Arrays.asList(FrameGeometry.outline(localFrame, RADIUS, SEGMENTS));

        // 更新或创建xyzNode节点
        if (node == null) {
            // Created once and reused on later rebuilds; only reset discards it.
            node = new SphereItem(null, getAccount());
        }

        node.setSize(RADIUS, false);
        node.setPosition((Coordinate3) localFrame.getCenterPoint(), false);
        node.setRadius((float)0.5, false);
        node.finish();

        // 更新包围盒
        this.boundingRadius = 1.1F * (float)Math.max(this.width, this.height);
        // Bounds are refreshed after boundingRadius is set to 1.1 times the larger of width and
        // height; for example, width 2 and height 5 give 5.5.
        this.updateBounds();
    }

    @Override
    public void buildScene(BranchGroup group, Spatial sceneNode, RenderContext ctx) {
        // Draws with reference axes on, highlighting allowed, tags on and shading on; whether
        // reference axes, the origin sphere and the outline points appear depends on the global
        // axis-text setting.
        this.drawAxis(group, sceneNode, GlobalSettings.showAxisText, true, true, true, false, false, true);
        this.addLabels(group, sceneNode);
    }

    // ==================== Axis Drawing ====================

    /**
     * Draw the local frame and the reference frame.
     */
    private boolean drawAxis(BranchGroup group,
                             Spatial sceneNode,
                             boolean showText,
                             boolean showReferenceAxes,
                             boolean isBody,
                             boolean showExtras,
                             boolean exclude,
                             boolean noTag,
                             boolean shaded) {
        // Returns true when at least one shape was added to the group. It returns false without
        // drawing when there is no reference frame.
        int drawLevel = SceneBuilder.level();

        // exclude suppresses both selection and hover styling; an empty tag is used when tagging
        // is off or there is no view.
        final boolean isXYZAxisSelected = exclude ? false : this.isSelected();
        final boolean isXYZAxisHighlighted = exclude ? false : this.isHighlighted();
        final String tag = (!noTag && sceneNode != null) ? tagFor(sceneNode.getViewId()) : "";
        if (referenceFrame == null) return false;

        boolean called = false;
        // Selection sets SELECTED. When the draw level is nonzero, selection wins; at level 0
        // hover overrides it. For example, an element that is selected and hovered gets HOVERED at
        // level 0 but SELECTED at level 2.
        ColorKey highlightKey = ColorKey.UNSELECTED;
        highlight:
        {
            if (isXYZAxisSelected) {
                highlightKey = ColorKey.SELECTED;
                if (drawLevel != 0) {
                    break highlight;
                }
            }
            if (isXYZAxisHighlighted) {
                highlightKey = ColorKey.HOVERED;
            }
        }

        // 绘制本地坐标轴
        sceneNode:
        {
            // Color key for the local axes switches when the display mode is 1; the line color is
            // always looked up in the unselected state with this key.
            String colorStrKey = strings[37];
            if (this.getDisplayMode(true) == 1) {
                colorStrKey = strings[36];
            }
            Color c2 = AppearanceFactory.toAwtColor(Spatial.lookupColor(ColorKey.UNSELECTED, false, colorStrKey, null, sceneNode));
            if (localFrame != null) {
                // A selected frame is drawn as lines along its outline using the line width of the
                // created appearance, or 3.0 when the appearance has no line attributes.
                if (isXYZAxisSelected) {
                    Appearance shapeStyle = Spatial.createAppearance(highlightKey, colorStrKey, tag, false, null, this.getColor(), sceneNode, false);
                    LineAttributes la = shapeStyle.getLineAttributes();
                    float lineHalfWidth = la != null ? la.getLineWidth() : 3.0F;
                    Shape3D xyzNode = LineBuilder.createLines(lineVertices, true, getRenderOptions(), 0.0F, AppearanceFactory.colorToRgbCopy(c2), lineHalfWidth, 0);

                    if (xyzNode != null) {
                        // Capability bit 12 is set on the shape before it is attached to the
                        // group.
                        xyzNode.setCapability(12);
                        group.addChild(xyzNode);
                        called = true;

                        // At draw level 0 the center sphere is added on top of the lines. The
                        // block is then left so no other local-frame shape is added.
                        if (drawLevel == 0) {
                            Appearance shapeStyle1 = Spatial.createAppearance(highlightKey, colorStrKey, tag, false, null, this.getColor(), sceneNode, shaded);
                            group.addChild(ShapeFactory.create(node.getCenter(), node.getTransform(false), shapeStyle1, getRenderOptions(), null));

                            called = true;
                        }
                        break sceneNode;
                    }
                } else {
                    // An unselected frame shows only its center sphere, which rebuildGeometry must
                    // already have created.
                    Appearance shapeStyle1 = Spatial.createAppearance(highlightKey, colorStrKey, tag, false, null, this.getColor(), sceneNode, shaded);
                    group.addChild(ShapeFactory.create(node.getCenter(), node.getTransform(false), shapeStyle1, getRenderOptions(), null));
                    called = true;
                }
            }
        }

        // 绘制参考坐标轴
        if (showText) {
            // Reference axes, the origin sphere and the outline points are all drawn only when
            // text display is on.
            if (showReferenceAxes) {
                // Adds the reference frame's axes at scale 0.03, passing the same selection, hover
                // and tag state as the local frame.
                SceneBuilder.addFrame(group, sceneNode,
                      referenceFrame,
                      0.03, 1, strings[13], this.getColor(),
                      isXYZAxisSelected, isXYZAxisHighlighted, tag);
            }

            // 绘制参考原点
            if (localFrame == null) {
                // With no local frame the origin sphere stands in, styled with its own color key.
                Appearance shapeStyle2 = Spatial.createAppearance(highlightKey, strings[20],
                    tag, false, null, this.getColor(), sceneNode, shaded);
                group.addChild(ShapeFactory.create(fallbackNode.getCenter(), fallbackNode.getTransform(false), shapeStyle2, getRenderOptions(), null));
            }

            // 绘制参考球体
            String influence = strings[16];
            // Plain style for the reference outline points; selection or hover switches to a
            // second style and turns on markDirty.
            boolean markDirty = false;
            if (!isXYZAxisSelected && !isXYZAxisHighlighted) {
            } else {
                influence = strings[29];
                markDirty = true;
            }

            // Adds the reference outline as points and always counts as drawing something.
            LineBuilder.addPoints(group, sphereVertices, this.getColor(), influence, true, true, 0.0F, markDirty, sceneNode, isXYZAxisSelected, isXYZAxisHighlighted, false, tag);
            called = true;
        }

        return called;
    }

    // ==================== Overlay Rendering ====================

    @Override
    public void paintOverlay(Spatial sceneNode, Graphics2D g2d) {
        // Overlay painting is bracketed by beginOverlay and endOverlay, which must stay paired.
        beginOverlay(sceneNode, g2d);

        // Perform item specific overlay painting here
        Preferences viewPref = Preferences.getInstance();

        // Colors depend on selection in this view. Selected markers get the highlight edge and the
        // element's own face color; others get a dark gray edge on a white face.
        Color highlightColor = Spatial.resolveColor(ColorKey.SELECTED_VERTEX, "", this.getColor(), null, sceneNode);
        Color defaultColor = Color.DARK_GRAY;
        Color unselectedColor = Spatial.resolveColor(ColorKey.UNSELECTED, "", this.getColor(), null, sceneNode);
        ViewState dragState = new ViewState(sceneNode);
        boolean isSelected = isSelectedIn(sceneNode.getViewId(), false, true);

        dragState.isDragging();

        Color edgeColor = defaultColor;
        Color faceColor = Color.WHITE;

        if (isSelected) {
            edgeColor = highlightColor;
            faceColor = this.getColor();
        }

        if (!viewPref.markersHidden) {
            // Marker size is 12 for marker style 0 and 6 for any other style; nothing is painted
            // when markers are hidden.
            Drawing.drawVertex(getPosition(), getMarkerStyle() == 0 ? 12 : 6, sceneNode, g2d, faceColor, edgeColor, true, true, AppearanceFactory.fifthAlphaComposite);
        }

        this.endOverlay(sceneNode, g2d);
    }

    // ==================== Information ====================

    @Override
    public List<String> getInfoLines() {
        // Extends the superclass lines with one prefixed line holding the formatted local frame,
        // when there is one.
        List<String> lines = super.getInfoLines();

        if (localFrame != null) {
            String tmpStr = localFrame.format();
            String spherestr = strings[56] + tmpStr;
            lines.add(spherestr);
        }

        return lines;
    }

    // ==================== Parsing ====================

    @Override
    public void parseLines(List<String> block, DocumentWriter ctx) {
        int drawLevel = SceneBuilder.level();
        super.parseLines(block, ctx);

        Iterator lineIterator = block.iterator();
        // At draw level 0 the first pass runs without checking hasNext, and any value read at that
        // level is replaced by an empty string.
        for (boolean first = drawLevel == 0; first || lineIterator.hasNext(); first = false) {
            // Each line is split on a separator. The value is kept only when there are exactly two
            // parts; for example, a line with the separator twice gives three parts and an empty
            // value.
            String[] token = ((String) lineIterator.next()).split(strings[3]);
            String line = token[0];
            String value;
            if (token.length == 2) {
                value = token[1];
                if (drawLevel == 0) {
                    value = "";
                }
            } else {
                value = "";
            }

            // Keys are matched by hash first and then by equals, so a different key with the same
            // hash is still ignored.
            switch (line.hashCode()) {
                // The only recognized key replaces the local frame with one parsed from the
                // trimmed value; every other key is skipped here.
                case 1513131974:
                    if (line.equals(strings[40])) {
                        this.localFrame = new LocalFrame();
                        localFrame.parse(value.trim());
                    }
                    break;
                default:
                    break;
            }
        }

        // Geometry setup needs the parsed frame, so loading, rebuilding and finishing follow the
        // loop in this order.
        this.loadGeometry(null);
        this.rebuildGeometry();
        this.finishLoading();
    }

    // ==================== Distance ====================

    @Override
    public double distanceTo(double x, double y, double z) {
        // Returns positive infinity when neither sphere exists.
        double minDistance = Double.POSITIVE_INFINITY;
        if (fallbackNode != null) {
            double distance = fallbackNode.distanceTo(x, y, z);
            // Compares absolute values but keeps the sign. For example, -0.3 from the origin
            // sphere and 0.5 from the center sphere yield -0.3.
            if (Math.abs(distance) < Math.abs(minDistance)) {
                minDistance = distance;
            }
        }
        if (node != null) {
            double distance = node.distanceTo(x, y, z);
            if (Math.abs(distance) < Math.abs(minDistance)) {
                minDistance = distance;
            }
        }
        return minDistance;
    }

    // ==================== Bounds ====================

    @Override
    public BoundingBox getBounds() {
        // Combines the valid boxes of both spheres; with neither sphere, or neither box valid, the
        // new empty box is returned as is.
        BoundingBox bounds = new BoundingBox();
        if (fallbackNode != null) {
            BoundingBox childBounds = fallbackNode.getBounds();
            if (BoundingBox.isValid(childBounds)) {
                bounds.include(childBounds);
            }
        }
        if (node != null) {
            BoundingBox childBounds = node.getBounds();
            if (BoundingBox.isValid(childBounds)) {
                bounds.include(childBounds);
            }
        }
        return bounds;
    }

    /**
     * Snap points come from the center sphere when it exists, otherwise from the origin sphere;
     * with neither, the result is null.
     */
    @Override
    public List<Point32> getPoints(Point32 ignoredPoint) {
        List<Point32> snapGeom;
        if (this.node != null) {
            snapGeom = node.getPoints(ignoredPoint);
            return snapGeom;
        } else if (this.fallbackNode != null) {
            snapGeom = fallbackNode.getPoints(ignoredPoint);
            return snapGeom;
        } else {
            return null;
        }
    }

    // ==================== Level ====================

    @Override
    public int getLevel() {
        // Status checks run over seven prefixes in a fixed order; the first result other than 1 is
        // returned, and 1 is returned only when all seven report 1.
        int level = getStatus(TargetSpec.withPrefix(strings[31]));
        if (level != 1) return level;

        level = getStatus(TargetSpec.withPrefix(strings[0]));
        if (level != 1) return level;

        level = getStatus(TargetSpec.withPrefix(strings[8]));
        if (level != 1) return level;

        level = getStatus(TargetSpec.withPrefix(strings[50]));
        if (level != 1) return level;

        level = getStatus(TargetSpec.withPrefix(strings[59]));
        if (level != 1) return level;

        level = getStatus(TargetSpec.withPrefix(strings[12]));
        if (level != 1) return level;

        level = getStatus(TargetSpec.withPrefix(strings[33]));
        if (level != 1) return level;

        return 1;
    }

    // ==================== Reset ====================

    @Override
    public boolean resetFromSelection() {
        // With attributes, the source frame is the reset target; without them, the reference frame
        // is.
        LocalFrame elementToReset;
        if (attributes != null) {
            elementToReset = getSourceFrame();
        } else {
            elementToReset = referenceFrame;
        }

        if (elementToReset == null) {
            return false;
        }

        // Copies the chosen frame so later edits to the local frame leave the source untouched.
        this.localFrame = new LocalFrame(elementToReset);
        this.frameChanged = true;
        this.rebuildGeometry();
        // Restores the constructor's starting state and marks the element as modified.
        this.currentState = this.initialState;
        this.setModified(true);
        return true;
    }

    // ==================== Hit Testing ====================

    @Override
    public int hitTestHandle(int screenX, int screenY, Spatial sceneNode,
                       Point32 sourcePoint, double scaleFactor) {
        // A handle hit needs both a local frame and an account to map its origin.
        if (localFrame != null && getAccount() != null) {
            Point32 sphereOriginSrc = new Point32(this.localFrame.getOrigin());
            // Maps the origin with the account before measuring screen distance, since the frame
            // is stored untransformed.
            this.getAccount().applyTo(sphereOriginSrc, false);
            double distance = HitTester.screenDistance(screenX,
                screenY,
                sphereOriginSrc.x,
                sphereOriginSrc.y,
                sphereOriginSrc.z,
                sceneNode,
                scaleFactor);
            // Any finite screen distance reports handle 0; positive infinity reports -1, the same
            // as when the frame or account is missing.
            return distance != Double.POSITIVE_INFINITY ? 0 : -1;
        } else {
            return -1;
        }
    }

    // ==================== Transform ====================

    @Override
    public PropertyMap captureState() {
        PropertyMap interim = super.captureState();
        // Stores a copy of the current local frame so a transform can start from it.
        interim.put(strings[45], new LocalFrame(this.localFrame));
        return interim;
    }

    @Override
    public void applyTransform(StateReader interim, Matrix4 deltaRRS) {
        if (deltaRRS == null || interim == null) {
            return;
        }

        if (localFrame == null) {
            return;
        }

        // applyTransform reads its start frame under the same key the drag code uses; without that
        // entry, or without a target, nothing moves.
        LocalFrame localStartCS = (LocalFrame) interim.get(strings[27]);
        if (localStartCS == null) {
            return;
        }

        boolean done = false;
        if (interim.getTarget() == null) {
            return;
        }
        // The new origin is the start origin mapped through the full delta matrix. Because it
        // starts from the captured frame each time, repeated calls with a growing delta do not
        // compound. Orientation is unchanged.
        localFrame.moveTo((Tuple3d) Coordinates.transform(localStartCS.getOrigin(), deltaRRS));
        done = true;
        if (done) {
            this.updateState();
            this.rebuildGeometry();
            this.notifyChanged();
        }
    }

    // ==================== Serialization ====================

    @Override
    public void writeTo(@NotNull StateWriter binary) {
        // Layout after the superclass data: a boolean flag, then the local frame's matrix only
        // when the flag is true. readFrom reads in the same order.
        super.writeTo(binary);

        try {
            DataOutputStream output = binary.getStream();
            // Exceptions are logged and not rethrown, so the caller cannot tell that the write
            // failed.
            boolean isLocalDefined = localFrame != null;
            output.writeBoolean(isLocalDefined);
            if (isLocalDefined) {
                MatrixMath.writeMatrix(this.localFrame.toMatrix(), output);
            }
        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }
    }

    @Override
    public boolean readFrom(DataInputStream input, String fileName, String filePath) {
        super.readFrom(input, fileName, filePath);
        if (fileName == null) {
            fileName = strings[17];
        }
        String name = fileName.trim().toLowerCase();

        try {
            boolean isLocalDefined = false;
            // A false flag leaves any existing local frame unchanged.
            isLocalDefined = input.readBoolean();
            if (isLocalDefined) {
                Matrix42 matLocal = MatrixMath.readMatrix(input, false);
                this.localFrame = new LocalFrame(matLocal);
            }
            this.loadGeometry(null);
            this.rebuildGeometry();
            this.finishLoading();
            return true;
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
            return false;
        }
    }

    /**
     * Center of the local frame, or null when there is none.
     */
    @Override
    public Point3f getCenter() {
        if (localFrame == null) {
            return null;
        } else {
            return localFrame.getCenterPoint();
        }
    }

    // ==================== Property Management ====================

    @Override
    public Map<Column, String> getLabelNames() {
        // Adds twelve label entries: the three center coordinates and the three components of each
        // axis direction.
        Map<Column, String> names = super.getLabelNames();
        names.put(CenterAxis.CENTER_X, strings[32]);
        names.put(CenterAxis.CENTER_Y, strings[5]);
        names.put(CenterAxis.CENTER_Z, strings[19]);
        names.put(AxisField.DIR_X_X, strings[10]);
        names.put(AxisField.DIR_X_Y, strings[9]);
        names.put(AxisField.DIR_X_Z, strings[57]);
        names.put(AxisField.DIR_Y_X, strings[52]);
        names.put(AxisField.DIR_Y_Y, strings[46]);
        names.put(AxisField.DIR_Y_Z, strings[21]);
        names.put(AxisField.DIR_Z_X, strings[47]);
        names.put(AxisField.DIR_Z_Y, strings[53]);
        names.put(AxisField.DIR_Z_Z, strings[1]);
        return names;
    }

    @Override
    public Map<Column, String> getFieldValues() {
        Map<Column, String> values = super.getFieldValues();
        if (localFrame != null) {
            Point3f pos = localFrame.getCenterPoint();
            Account snappingContext = getAccount();
            // Center and axes are converted to display coordinates using the account and the
            // current coordinate system, then each component is formatted into its column. Nothing
            // is added when there is no local frame.
            CoordinateSystem baselineEnv = AppContext2.getInstance().getCurrent();
            Point32 centerRRS = ActiveItem.toDisplay(pos.toPoint(), snappingContext, baselineEnv);
            CelestialBody axisX = localFrame.getAxisX();
            CelestialBody axisY = localFrame.getAxisY();
            CelestialBody axisZ = localFrame.getAxisZ();
            Vector3 transformedAxisX = ActiveItem.toDisplay(axisX.toVector(), snappingContext, baselineEnv);
            Vector3 transformedAxisY = ActiveItem.toDisplay(axisY.toVector(), snappingContext, baselineEnv);
            Vector3 transformedAxisZ = ActiveItem.toDisplay(axisZ.toVector(), snappingContext, baselineEnv);
            ReportExporter.putFormatted(CenterAxis.CENTER_X, centerRRS.x, values);
            ReportExporter.putFormatted(CenterAxis.CENTER_Y, centerRRS.y, values);
            ReportExporter.putFormatted(CenterAxis.CENTER_Z, centerRRS.z, values);
            ReportExporter.putFormatted(AxisField.DIR_X_X, transformedAxisX.x, values);
            ReportExporter.putFormatted(AxisField.DIR_X_Y, transformedAxisX.y, values);
            ReportExporter.putFormatted(AxisField.DIR_X_Z, transformedAxisX.z, values);
            ReportExporter.putFormatted(AxisField.DIR_Y_X, transformedAxisY.x, values);
            ReportExporter.putFormatted(AxisField.DIR_Y_Y, transformedAxisY.y, values);
            ReportExporter.putFormatted(AxisField.DIR_Y_Z, transformedAxisY.z, values);
            ReportExporter.putFormatted(AxisField.DIR_Z_X, transformedAxisZ.x, values);
            ReportExporter.putFormatted(AxisField.DIR_Z_Y, transformedAxisZ.y, values);
            ReportExporter.putFormatted(AxisField.DIR_Z_Z, transformedAxisZ.z, values);
        }
        return values;
    }

    // ==================== Snap ====================

    /**
     * Aligns the local frame with the nearest snap target.
     *
     * @return true if snap was successful
     */
    @Override
    public boolean snapToNearest() {
        // Snapping needs permission from canSnap and a local frame.
        if (!canSnap()) {
            return false;
        }

        if (localFrame == null) {
            return false;
        }

        boolean snapped = false;
        // Searches near the frame origin within 0.1, using the configured snap targets.
        SnapResult nearest = SnapResult.find(localFrame.getOrigin(), getAccount(), 0.1, SnapSettings.getTargets(), 2, null, false, 0, true, true);
        // A result is accepted only when it carries an orientation and lies closer than 0.01.
        if (nearest != null && nearest.orientation != null && nearest.distance < 0.01) {
            this.localFrame = localFrame.withOrientation(localFrame.getOrigin(), nearest.orientation);
            // After reorienting about the same origin, the frame slides along its new Z axis by
            // heightOf the snap point, computed with toWorldPoint(0, 0, shift). For example, a
            // shift of 0.004 moves the origin 0.004 along local Z.
            double shift = localFrame.heightOf(nearest.point);
            localFrame.moveTo((Tuple3d) localFrame.toWorldPoint(0.0, 0.0, shift));
            snapped = true;
        }

        if (snapped) {
            this.updateState();
            this.rebuildGeometry();
            return true;
        }

        return false;
    }

    /**
     * Property keys are the superclass keys followed by every AxisProperty constant.
     */
    @Override
    public Stream<Column> getPropertyKeys() {
        return Stream.concat(super.getPropertyKeys(), Stream.of(AxisProperty.values()));
    }

    @Override
    public Object getProperty(Column key) {
        AxisField propKey = key.as(AxisField.class);
        if (propKey == null) {
            return super.getProperty(key);
        }
        // Keys that are not AxisField go to the superclass. For AxisField keys this builds the
        // ordinal cache if needed, logs an error naming the class and key, and returns null.
        int ordinal = AxisHandle.getOrdinalMap()[propKey.ordinal()];
        Logger logger = Log.logger;
        String simpleName = getClass().getSimpleName();
        String keyText = String.valueOf(key);
        logger.error(strings[4] + simpleName + strings[15] + keyText + "");
        return null;
    }

    /**
     * Same routing as getProperty: AxisField keys are not written; an error is logged and false is
     * returned.
     */
    @Override
    public boolean setProperty(Column key, Object value, boolean undoable) {
        AxisField propKey = key.as(AxisField.class);
        if (propKey == null) {
            return super.setProperty(key, value, undoable);
        }
        int ordinal = AxisHandle.getOrdinalMap()[propKey.ordinal()];
        Logger logger = Log.logger;
        String simpleName = getClass().getSimpleName();
        String keyText = String.valueOf(key);
        logger.error(strings[55] + simpleName + strings[2] + keyText + "");
        return false;
    }

    @Override
    public List<Pair<String, String>> getDisplayPairs(String langCode) {
        // Pairs are ordered as the name, two looked-up values, description, layer, then eight
        // attribute entries.
        int drawLevel = SceneBuilder.level();
        List<Pair<String, String>> ret = new ArrayList<>();
        ret.add(new Pair(strings[24], this.getDisplayName()));

        List<String> keys = new ArrayList();
        keys.add(strings[35]);
        keys.add(strings[58]);
        Iterator keyIterator = keys.iterator();

        // The two-entry list is read completely at any level, because drawLevel is set to 1 after
        // the first pass. Missing values become empty strings.
        while (drawLevel == 0 || keyIterator.hasNext()) {
            String k = (String) keyIterator.next();
            String v = this.getValue(k);
            ret.add(new Pair(k, v != null ? v : ""));
            drawLevel = 1;
        }

        ret.add(new Pair(strings[34], this.getDescription()));
        ret.add(new Pair(strings[48], this.getLayerName()));
        ret.add(new Pair(strings[41], this.getAttribute(strings[38])));
        ret.add(new Pair(strings[39], this.getAttribute(strings[54])));
        ret.add(new Pair(strings[18], this.getAttribute(strings[22])));
        ret.add(new Pair(strings[11], this.getAttribute(strings[28])));
        ret.add(new Pair(strings[23], this.getAttribute(strings[6])));
        ret.add(new Pair(strings[14], this.getAttribute(strings[42])));
        ret.add(new Pair(strings[44], this.getAttribute(strings[7])));
        ret.add(new Pair(strings[30], this.getAttribute(strings[25])));
        return ret;
    }

    // ==================== Ray Casting ====================

    /**
     * Find the nearest marker sphere that intersects with the ray.
     * Tests both marker spheres for intersection.
     *
     * @param origin The origin of the ray
     * @param direction The direction of the ray
     * @return The closest intersection result, or null if none found
     */
    @Override
    public PickResult pick(Point32 origin, Vector3 direction) {
        if (!isPickable()) {
            return null;
        }

        // Keeps whichever hit lies nearer the ray origin. When both spheres hit at the same
        // distance, the origin sphere's earlier result stays.
        PickResult closest = null;

        if (fallbackNode != null) {
            PickResult candidate = fallbackNode.pick(origin, direction);
            if (candidate != null) {
                // Returns null when the element is not pickable or neither sphere is hit.
                if (closest == null ||
                    VectorMath.distance((Coordinate3) origin, (Coordinate3) candidate.getPoint()) <
                    VectorMath.distance((Coordinate3) origin, (Coordinate3) closest.getPoint())) {
                    closest = candidate;
                }
            }
        }

        if (node != null) {
            PickResult candidate = node.pick(origin, direction);
            if (candidate != null) {
                if (closest == null ||
                    VectorMath.distance((Coordinate3) origin, (Coordinate3) candidate.getPoint()) <
                    VectorMath.distance((Coordinate3) origin, (Coordinate3) closest.getPoint())) {
                    closest = candidate;
                }
            }
        }

        return closest;
    }

    @Override
    public void reset(boolean preserveName) {
        // Clears the center sphere, line outline and local frame before the superclass reset; the
        // origin sphere and reference outline are kept.
        node = null;
        lineVertices = null;
        localFrame = null;
        super.reset(preserveName);
    }

    // Lazily builds the ordinal table for AxisField
    static int[] getOrdinalMap() {
        // The array is only read after being built, so the cache needs no lock; a race can at most
        // build it twice with the same contents.
        int[] cached = AxisHandle.axisFieldOrdinals;
        if (cached != null) {
            return cached;
        }
        // Indexed by AxisField ordinal. The nine direction constants map to 1 through 9 and any
        // other constant stays 0.
        int[] ordinals = new int[AxisField.values().length];
        // A constant missing at run time raises NoSuchFieldError, which is caught so that entry
        // simply stays 0.
        try {
            ordinals[AxisField.DIR_X_X.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[AxisField.DIR_X_Y.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[AxisField.DIR_X_Z.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[AxisField.DIR_Y_X.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[AxisField.DIR_Y_Y.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[AxisField.DIR_Y_Z.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[AxisField.DIR_Z_X.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[AxisField.DIR_Z_Y.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[AxisField.DIR_Z_Z.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        // Published only after all entries are filled.
        AxisHandle.axisFieldOrdinals = ordinals;
        return ordinals;
    }

}
