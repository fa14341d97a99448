/*
 * Models a closed solid made by sweeping a planar outline along its plane's normal by a stored
 * height. setProfile and the height setters normalise the outline's winding and store the height
 * in local units. rebuildGeometry then derives the cached state that picking, hit tests, drawing,
 * mesh export and buffer writing all read: top vertices, bounds, projected screen points, side
 * quads and side frames. Faces are numbered 0 for the bottom, 1..n for the sides and n+1 for the
 * top, and vertices 0..n-1 bottom then n..2n-1 top. After any change to the vertex table,
 * rebuildGeometry must run before those cached lists are read again.
 */
package unnamed;

import geometry.CelestialBody;
import geometry.Coordinate3;
import geometry.Direction;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point2d2;
import geometry.Point32;
import geometry.Point3f;
import geometry.PositionSource;
import geometry.Vector3;

import annotations.Localized;
import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ExtrudedShape
extends GroupElement {
    /**
     * Same value as the literal returned by getTypeId.
     */
    public static final int TYPE_ID = 3419;
    public static final int STATE_PLAIN = 1;
    public static final int STATE_ROUNDED = 2;
    /**
     * Extrusion distance in local units. The setters take the absolute length, clamp it to at
     * least AppSettings.MIN_LENGTH and divide by getScale. For example, a length of 2.0 at scale
     * 0.5 is stored as 4.0, and getHeight(false) turns it back into 2.0.
     */
    private float height = 0.0f;
    /**
     * Base outline in local coordinates, read from the vertex table by rebuildGeometry. Its size n
     * fixes the face, edge and vertex numbering used throughout the class.
     */
    private List<Point3f> bottomVertices;
    /**
     * Bottom vertices offset by height along the base plane's z axis, in the same order and count,
     * so top.get(i) always sits above bottom.get(i).
     */
    private List<Point3f> topVertices;
    /**
     * Bottom vertices mapped by the view matrix; intersects and paintOverlay read these
     * screen-space points.
     */
    private List<Point32> bottomPoints;
    /**
     * Top vertices mapped by the view matrix; index i pairs with bottomPoints index i for the
     * vertical edges.
     */
    private List<Point32> topPoints;
    /**
     * One four-point side face per base edge in local coordinates, built by buildSideQuad in
     * reversed vertex order.
     */
    private List<List<Point3f>> sideQuads;
    /**
     * The side quads mapped by the view matrix, one list per quad in the same order as sideQuads.
     */
    private List<List<Point32>> sideQuadPoints;
    /**
     * One frame per side quad, spanned by the quad's bottom edge direction and the base normal.
     * The entry is null where that edge has no direction, and collectPicks skips null frames.
     */
    private List<LocalFrame> sideFrames;
    /**
     * Text table that the rest of the class reads only by fixed index: property keys, state keys,
     * labels and help lines.
     */
    private static final String[] strings;

    static {
        // Fills the 150-entry table in one pass over the source data, chunk by chunk, with a
        // second block handled after the first is used up.
        String[] decoded = new String[150];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 16;
        int key = 124;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            // With no source data, every slot is filled rather than left null, so later lookups
            // and equals calls never see null.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            // every chunk is preceded by a character holding its length
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                // Each character is XORed with the block key combined with one of seven masks,
                // chosen by the character's position modulo 7.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // While data remains, the character at pos gives the length of the next chunk, and the
            // loop continues with it.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The second block ends the loop once its data runs out; reaching this point in the
            // first block switches to the second block's data, key and starting chunk length.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = ' ';
            key = 127;
            lastBlock = true;
            pos = -1;
        }
        strings = decoded;
    }

    /**
     * Reports no area, perimeter, length or components properties through these flags; the solid's
     * area and volume are exposed through ExtrudedProperty instead.
     */
    @Override
    public boolean hasAreaProperty() {
        return false;
    }

    @Override
    public boolean hasPerimeterProperty() {
        return false;
    }

    @Override
    public boolean hasLengthProperty() {
        return false;
    }

    @Override
    public boolean hasComponentsProperty() {
        return false;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    /**
     * With isUnit true, returns the stored local height; otherwise the height is multiplied by
     * getScale. A stored 4.0 at scale 0.5 gives 2.0.
     */
    public float getHeight(boolean isUnit) {
        return this.height * (isUnit ? 1.0f : this.getScale());
    }

    @Override
    public void refresh() {
        // Bounds are updated first, then geometry is rebuilt, and only then is the element marked
        // dirty, so listeners see the rebuilt state.
        this.updateBounds();
        this.rebuildGeometry();
        this.markDirty(true);
    }

    /**
     * Both constructors apply the same defaults, so a deserialised instance and an app-created one
     * start with identical flags.
     */
    public ExtrudedShape() {
        this.initDefaults();
    }

    public ExtrudedShape(Application app, Account account) {
        super(app, account);
        this.initDefaults();
    }

    private void initDefaults() {
        // A closed outline with faces shown. hasFaces gates picking, getSideVertices, the edit
        // transform and vertex moves, so turning it off disables all of them.
        this.closed = true;
        this.hasFaces = true;
        this.showFill = true;
        this.showEdges = true;
        this.showLabel = false;
    }

    /**
     * Lays the shape out from its data: the rectangle of its width and height about its origin in its frame's plane,
     * extruded by its depth along the frame's z axis.
     */
    @Override
    public void loadGeometry(Context context) {
        super.loadGeometry(context);
        // Extrudes only with at least three vertices and a positive depth; otherwise the shape
        // keeps whatever super.loadGeometry produced.
        if (this.getVertexCount() >= 3 && this.depth > 0.0) {
            LocalFrame placed = this.getFrame();
            // The frame's z axis becomes the reference direction; with no frame, setProfile falls
            // back to the outline's own normal. checkPlanar true lets a rectangular outline set
            // the rectangle flag.
            this.setProfile(new ArrayList<Point3f>(this.getVertices()), null, placed != null ? placed.getAxisZ() : null, this.depth, true);
            this.rebuildGeometry();
        }
    }

    /**
     * Replaces the outline and height. The vertices are put in the order PolygonData finds, and
     * the winding is flipped when the fitted normal opposes the extrusion direction, so the stored
     * outline's normal always points the way the solid grows. The result goes to setPolygon, and
     * the height is stored clamped and scaled. Null or empty input, or an outline PolygonData
     * cannot order or fit a plane to, leaves the shape unchanged.
     */
    public void setProfile(List<Point3f> vertices, List<PolygonHole> holes, CelestialBody refDir, double height, boolean checkPlanar) {
        if (CollectionUtil.isEmpty(vertices)) {
            return;
        }
        // PolygonData supplies both the vertex order and the fitted plane; either one missing
        // aborts without touching the shape.
        PolygonData polydata = new PolygonData(vertices, false);
        List<Integer> indices = polydata.getOrderedIndices();
        LocalFrame plane = polydata.getFrame();
        if (CollectionUtil.isEmpty(indices) || plane == null) {
            return;
        }
        List<Point3f> list = new ArrayList<Point3f>();
        for (Integer index : indices) {
            list.add(vertices.get(index));
        }
        CelestialBody normal = plane.getAxisZ();
        // A copy of the reference direction is taken, so the negation below does not alter the
        // caller's vector or the plane's axis.
        CelestialBody dir = refDir != null ? new CelestialBody(refDir) : new CelestialBody(normal);
        // A negative height extrudes the other way. For example, height -1 with no refDir gives
        // dir = -normal, so the dot product below is negative and the outline is reversed.
        if (height < 0.0) {
            dir.negate();
        }
        // Reversing the outline flips its fitted normal. Holes are reversed too, so they keep the
        // opposite winding to the outer boundary.
        if (VectorMath.dot((Direction) normal, (Direction) dir) < 0.0) {
            list = PolygonHelper.reverse(list, 0);
            if (!CollectionUtil.isEmpty(holes)) {
                List<PolygonHole> list2 = new ArrayList<PolygonHole>();
                for (PolygonHole hole : holes) {
                    List<Point3f> holeVertices = PolygonHelper.reverse(hole.getVertices(), 0);
                    list2.add(new PolygonHole(holeVertices));
                }
                holes = list2;
            }
        }
        super.setPolygon(list, holes, false);
        // The rectangle flag is only ever set true here, never cleared; a later non-rectangular
        // outline keeps a flag that was set before.
        if (PlaneSurface.isRectangle(list, AppSettings.MIN_LENGTH) && checkPlanar) {
            this.rectangle = true;
        }
        // Orientation is already carried by the winding, so only the magnitude is kept. At scale
        // 1, height -0.5 is stored as 0.5.
        this.height = (float) Math.max(Math.abs(height), AppSettings.MIN_LENGTH) / this.getScale();
    }

    @Override
    @Deprecated
    public boolean applyConfig(String config) {
        // Null or empty config counts as success and changes nothing.
        if (config == null || "".equals(config)) {
            return true;
        }
        PropertyMap properties = ShapeUtil.parse(config);
        boolean valid = true;
        if (properties != null) {
            Set<?> entrySet = properties.entries();
            // NEGATIVE_INFINITY marks a value as not yet seen, so a genuine 0 or negative input is
            // still told apart from an absent key.
            float sizeX = Float.NEGATIVE_INFINITY;
            float sizeY = Float.NEGATIVE_INFINITY;
            float depth = Float.NEGATIVE_INFINITY;
            for (Object item : entrySet) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
                String mapKey = (String) entry.getKey();
                String mapValue = (String) entry.getValue();
                // Keys are compared lower-cased against table entries, so key case in the config
                // does not matter. An unknown key makes the result false, but the loop keeps
                // going. A value Float.parseFloat cannot read throws NumberFormatException out of
                // this method.
                String lowerKey = mapKey.toLowerCase();
                if (lowerKey.equals(ExtrudedShape.strings[50])) {
                    depth = Float.parseFloat(mapValue);
                } else if (lowerKey.equals(ExtrudedShape.strings[79])) {
                    sizeX = Float.parseFloat(mapValue);
                } else if (lowerKey.equals(ExtrudedShape.strings[46])) {
                    sizeY = Float.parseFloat(mapValue);
                } else {
                    valid = false;
                }
            }
            // Size and height are applied only when all three values are present; a config with
            // one or two of them changes nothing and can still return true.
            if (sizeX != Float.NEGATIVE_INFINITY && sizeY != Float.NEGATIVE_INFINITY && depth != Float.NEGATIVE_INFINITY) {
                // Each dimension is made positive and clamped to MIN_LENGTH before being divided
                // by the scale, as setProfile does for the height.
                super.setSize((float) (Math.max(Math.abs(sizeX), AppSettings.MIN_LENGTH) / this.getScale()), (float) (Math.max(Math.abs(sizeY), AppSettings.MIN_LENGTH) / this.getScale()));
                this.height = (float) Math.max(Math.abs(depth), AppSettings.MIN_LENGTH) / this.getScale();
            }
        }
        return valid;
    }

    /**
     * Builds side face index from the reversed vertex order as top, bottom, next bottom, next top.
     * With n = 4 and index 0 this is top[3], bottom[3], bottom[2], top[2]; index 3 wraps to
     * top[0], bottom[0], bottom[3], top[3]. It returns null when either ring is missing or too
     * short for index. With inSystem false, the points are mapped by getLocalToWorld before
     * return.
     */
    private List<Point3f> buildSideQuad(int index, boolean inSystem) {
        List<Point3f> lowerFace = this.bottomVertices;
        List<Point3f> upperFace = this.topVertices;
        if (lowerFace == null || index >= lowerFace.size()) {
            return null;
        }
        if (upperFace == null || index >= upperFace.size()) {
            return null;
        }
        int n = lowerFace.size();
        List<Integer> order = ExtrudedShape.reverseIndices(n);
        List<Point3f> result = new ArrayList<Point3f>();
        result.add(upperFace.get(order.get(index)));
        result.add(lowerFace.get(order.get(index)));
        result.add(lowerFace.get(order.get((index + 1) % n)));
        result.add(upperFace.get(order.get((index + 1) % n)));
        if (!inSystem) {
            Matrix42 m = this.getLocalToWorld();
            for (Point3f pt : result) {
                m.transform(pt);
            }
        }
        return result;
    }

    /**
     * Despite its name, returns the base polygon's edge length at the reversed index, multiplied
     * by the scale unless unit is true. collectPicks passes it to pickRect as the width of side
     * face index. Returns 0 when there is no base polygon.
     */
    private double sideAreaAt(int index, boolean unit) {
        if (this.basePolygon == null) {
            return 0.0;
        }
        List<Integer> order = ExtrudedShape.reverseIndices(this.bottomVertices.size());
        return this.basePolygon.edgeLength(order.get(index)) * (unit ? 1.0f : this.getScale());
    }

    /**
     * Looks up the frame through the same reversed order as sideAreaAt, so both return data for
     * the same side index. Returns null before rebuildGeometry has built any frames.
     */
    private LocalFrame getSideFrame(int index) {
        if (this.sideFrames == null) {
            return null;
        }
        List<Integer> order = ExtrudedShape.reverseIndices(this.bottomVertices.size());
        return this.sideFrames.get(order.get(index));
    }

    /**
     * Builds the descending index list n-1..0; n = 4 gives [3, 2, 1, 0], and n = 0 gives an empty
     * list.
     */
    private static List<Integer> reverseIndices(int n) {
        List<Integer> out = new ArrayList<Integer>();
        for (int i = 0; i < n; i++) {
            out.add(n - 1 - i);
        }
        return out;
    }

    /**
     * Area, base area and volume are always read-only because they are derived from the outline
     * and height. Other extrusion properties follow isReadOnly, and non-extrusion properties are
     * handled by the superclass.
     */
    @Override
    public ButtonState getPropertyState(Check property, Object value) {
        ExtrudedProperty prop = property.getAnnotation(ExtrudedProperty.class);
        if (prop != null) {
            switch (prop) {
                case AREA:
                case AREAUV:
                case VOLUME:
                    return ButtonState.READ_ONLY;
                default:
                    return this.isReadOnly() ? ButtonState.READ_ONLY : ButtonState.ENABLED;
            }
        }
        return super.getPropertyState(property, value);
    }

    /**
     * Every ExtrudedProperty value is listed after the superclass's keys, so property panels show
     * the inherited ones first.
     */
    @Override
    public Stream<Check> propertyKeys() {
        return Stream.concat(super.propertyKeys(), Stream.of(ExtrudedProperty.values()));
    }

    @Override
    public Object getProperty(Check property) {
        ExtrudedProperty prop = property.getAnnotation(ExtrudedProperty.class);
        if (prop == null) {
            return super.getProperty(property);
        }
        switch (prop) {
            case HEIGHT:
                // HEIGHT reports the raw stored local height, without the scale that
                // getHeight(false) would apply.
                return new UnitConverter<>(Unit.METRE, this.height);
            case AREA:
                return new UnitConverter<>(AreaUnit.METRE2, this.getArea());
            case AREAUV:
                return new UnitConverter<>(AreaUnit.METRE2, this.getBaseArea());
            case VOLUME:
                return new UnitConverter<>(VolumeUnit.METRE3, this.getVolume());
            // The table holds the top ring in world coordinates, built from new points so the
            // cached local vertices are not transformed. It also carries the index of the selected
            // top vertex.
            case TOP_VERTEX_TABLE: {
                Matrix42 transform = this.getLocalToWorld();
                List<Point3f> list = new ArrayList<Point3f>();
                for (Point3f p : this.topVertices) {
                    // Null entries stay null so that table positions keep matching top vertex
                    // indices.
                    Point3f newPoint = p != null ? new Point3f(p) : null;
                    if (newPoint != null && transform != null) {
                        transform.transform(newPoint);
                    }
                    list.add(newPoint);
                }
                IndexedList<Point3f> table = new IndexedList<Point3f>(list, this.getSelectedTopIndex());
                return new ListChange(ListChangeType.FULL_LIST, table);
            }
            default:
                // Any other ExtrudedProperty value is logged as unsupported and yields null.
                Log.logger.error(ExtrudedShape.strings[30] + this.getClass().getSimpleName() + ExtrudedShape.strings[78] + property + "");
                return null;
        }
    }

    @Override
    public boolean setProperty(Check property, Object value, boolean end) {
        ExtrudedProperty prop = property.getAnnotation(ExtrudedProperty.class);
        if (prop == null) {
            return super.setProperty(property, value, end);
        }
        // The old value is read before the switch changes anything, so the change event carries
        // the value from before the edit.
        Object old2 = this.getProperty(property);
        switch (prop) {
            case HEIGHT: {
                // Only a UnitConverter of the length kind is accepted; it is converted to metres
                // before setHeight clamps and scales it.
                if (!(value instanceof UnitConverter)) {
                    return false;
                }
                UnitConverter convert = (UnitConverter) value;
                if (!convert.is(UnitKind.LENGTH)) {
                    return false;
                }
                // end doubles as the undoable flag, so only the final step of a drag records an
                // undo entry.
                this.setHeight(convert.to(Unit.METRE).doubleValue(), end);
                break;
            }
            // Derived values cannot be set directly; returning false skips the change event.
            case AREA:
            case AREAUV:
            case VOLUME:
                return false;
            case TOP_VERTEX_TABLE:
                if (!this.applyVertexTableChange(value)) {
                    return false;
                }
                break;
            default:
                Log.logger.error(ExtrudedShape.strings[6] + this.getClass().getSimpleName() + ExtrudedShape.strings[13] + property + "");
                return false;
        }
        // Reached only after a successful HEIGHT or vertex-table change; every refused case has
        // already returned false.
        this.firePropertyChange(property, old2, true, end, end);
        return true;
    }

    /**
     * Accepts either a full table of top vertices or a selection change. For a table, each top
     * point is moved back down by the height along the base normal to get a bottom point, and the
     * outline is rebuilt through setProfile with the current height. For a ListChange, only
     * SELECT_INDEX is acted on: it selects a top vertex, whose index is offset by n. Any other
     * ListChange type is logged but still returns true.
     */
    private boolean applyVertexTableChange(Object value) {
        if (value instanceof IndexedList) {
            IndexedList table = (IndexedList) value;
            List<Point3f> vertices = new ArrayList<Point3f>();
            for (Object item : table) {
                Point3f p = (Point3f) item;
                // Without a base plane there is no normal to move along, so the points are used as
                // they are.
                vertices.add(this.basePlane != null ? VectorMath.offset(p, this.basePlane.getAxisZ(), -this.height) : new Point3f(p));
            }
            this.setProfile(vertices, null, null, this.height, true);
        } else {
            if (!(value instanceof ListChange)) {
                return false;
            }
            ListChange change = (ListChange) value;
            switch (change.getType()) {
                case SELECT_INDEX:
                    // Table rows are top vertices, so n is added to select index n + row rather
                    // than a bottom vertex.
                    this.setCurrentIndex(this.mapIndexForward(change.getValue()) + this.bottomVertices.size(), true);
                    break;
                default:
                    Log.logger.error(ExtrudedShape.strings[12] + change.getType());
                    break;
            }
        }
        // Both flag methods return false in this class, so these notifications only fire where a
        // subclass overrides them.
        if (this.hasComponentsProperty()) {
            this.notifyPropertyChanged((Check) ChangeType.COMPONENTS, (Object) null);
        }
        if (this.hasAreaProperty()) {
            this.notifyPropertyChanged((Check) ChangeType.AREA, (Object) null);
        }
        return true;
    }

    /**
     * Inserts a vertex on the base edge nearest the click, working in world space on both rings.
     * Each ring's plane is intersected with the pick ray, and the closest edge of each ring is
     * found. When the ray crosses both cap polygons, the nearer cap wins; otherwise the edge
     * nearest on screen in pixels wins. A top-ring result is moved down by the height so the new
     * vertex always lands on the bottom ring. It returns false when there are fewer than two
     * vertices, no base plane, no spatial or no usable edge.
     */
    @Override
    public boolean insertVertex(@NotNull PointerEvent e, @Nullable Point32 clickWorld) {
        if (this.bottomVertices == null || this.bottomVertices.size() < 2) {
            return false;
        }
        if (this.topVertices == null || this.topVertices.size() < 2) {
            return false;
        }
        if (this.basePlane == null) {
            return false;
        }
        Spatial spatial = e.component != null ? e.component.getSpatial() : null;
        if (spatial == null) {
            return false;
        }
        Account cam = this.getAccount();
        Matrix42 toWorld = this.getLocalToWorld();
        Matrix42 toLocal = this.getWorldToLocal();
        Matrix4 proj = cam.getProjection(false);
        Point2d2 clickPixels = new Point2d2(e.x, e.y);
        Ray pickRay = new Ray(spatial, null, clickPixels, cam);
        List<Point3f> bottomWorld = new ArrayList<Point3f>();
        for (Point3f p : this.bottomVertices) {
            Point3f w = new Point3f(p);
            if (toWorld != null) {
                toWorld.transform(w);
            }
            bottomWorld.add(w);
        }
        List<Point3f> topWorld = new ArrayList<Point3f>();
        for (Point3f p : this.topVertices) {
            Point3f w = new Point3f(p);
            if (toWorld != null) {
                toWorld.transform(w);
            }
            topWorld.add(w);
        }
        Point3f firstBottom = bottomWorld.get(0);
        // Both intersection planes use the base normal, one through top vertex 0 and one through
        // bottom vertex 0, so each pick point lies in its own cap's plane.
        Point32 topPick = VectorMath.intersectPlane(topWorld.get(0), this.basePlane.getAxisZ(), pickRay.origin, pickRay.direction);
        Point32 bottomPick = VectorMath.intersectPlane(firstBottom, this.basePlane.getAxisZ(), pickRay.origin, pickRay.direction);
        Point32 insertPoint = null;
        PickResult bottomPlaneHit = new PolygonData(bottomWorld, false).pick(pickRay.origin, pickRay.direction, false, Double.POSITIVE_INFINITY);
        PickResult topPlaneHit = new PolygonData(topWorld, false).pick(pickRay.origin, pickRay.direction, false, Double.POSITIVE_INFINITY);
        EdgeHit topEdge = BoundsFactory.nearestEdge(topPick, topWorld, true);
        EdgeHit bottomEdge = BoundsFactory.nearestEdge(bottomPick, bottomWorld, true);
        // Both nearest edges must exist, even though only one of them is finally used.
        if (topEdge == null || bottomEdge == null) {
            return false;
        }
        int edgeIndex = -1;
        if (topPlaneHit != null && bottomPlaneHit != null) {
            double bottomDist = VectorMath.distance((Coordinate3) pickRay.origin, (Coordinate3) bottomPlaneHit.getWorldPoint());
            double topDist = VectorMath.distance((Coordinate3) pickRay.origin, (Coordinate3) topPlaneHit.getWorldPoint());
            // The cap whose polygon the ray hits nearer to the ray origin supplies the edge. On a
            // tie the top cap wins, because the test is a strict less-than.
            insertPoint = bottomDist < topDist ? bottomPick : VectorMath.offset(new Point32(topPick), this.basePlane.getAxisZ(), -this.height);
            edgeIndex = bottomDist < topDist ? bottomEdge.getIndex() : topEdge.getIndex();
        } else {
            // Without hits on both polygons, the edges are compared by screen distance in pixels.
            // Top replaces bottom only when strictly closer, so ties keep the bottom edge.
            double minDistPx = Double.POSITIVE_INFINITY;
            double bottomPx = HitTester.screenDistance(clickPixels, bottomEdge.getSegment(), proj, spatial);
            if (bottomPx < minDistPx) {
                minDistPx = bottomPx;
                edgeIndex = bottomEdge.getIndex();
                insertPoint = new Point32(bottomPick);
            }
            double topPx = HitTester.screenDistance(clickPixels, topEdge.getSegment(), proj, spatial);
            if (topPx < minDistPx) {
                edgeIndex = topEdge.getIndex();
                insertPoint = VectorMath.offset(new Point32(topPick), this.basePlane.getAxisZ(), -this.height);
            }
        }
        if (insertPoint == null || edgeIndex == -1) {
            return false;
        }
        // The new vertex goes right after the edge's start vertex. With four vertices and edge 3
        // (vertex 3 to vertex 0), insertIndex wraps to 0.
        int insertIndex = (edgeIndex + 1) % bottomWorld.size();
        TextureMode uv = spatial.getTool() != null ? spatial.getTool().getTextureMode() : null;
        String uvString = uv != null ? uv.getUvName() : null;
        // The table row is opened first and then filled with the world point mapped by toLocal,
        // tagged with the active tool's texture mode name when there is one.
        this.vertexTable.insert(insertIndex);
        this.vertexTable.setPoint(insertIndex, toLocal, insertPoint, false, uvString);
        // Geometry is rebuilt before bounds are updated and the insert event fires, so listeners
        // see the new vertex in every cached list.
        this.rebuildGeometry();
        this.updateBounds();
        this.fireEvent(EditEvent.VERTEX_INSERTED, false);
        return true;
    }

    @Override
    public void rebuildGeometry() {
        // The polygon is rebuilt first because the vertex table and base plane it refreshes feed
        // everything below.
        super.rebuildPolygon(false);
        // Zero or negative stored heights are replaced by their magnitude, with a floor of
        // MIN_LENGTH / scale. Height -2 becomes 2, and height 0 becomes MIN_LENGTH / scale.
        if (this.height <= 0.0f) {
            this.height = (float) Math.max(Math.abs(this.height), AppSettings.MIN_LENGTH / this.getScale());
        }
        this.bottomVertices = this.vertexTable.getPoints(ExtrudedShape.strings[120], (Matrix42) null);
        // With fewer than three points the method returns before replacing any derived list, so
        // topVertices and the side lists keep their previous contents.
        if (this.bottomVertices == null || this.bottomVertices.size() < 3) {
            return;
        }
        Matrix42 transform = this.getLocalToWorld();
        this.topVertices = new ArrayList<Point3f>();
        // A single scratch point holds each transformed copy, so the stored vertices stay in local
        // coordinates while the world bounds grow.
        Point3f top = new Point3f();
        for (Point3f bp : this.bottomVertices) {
            this.localBounds.extend(bp);
            top.set(bp);
            if (transform != null) {
                transform.transform(top);
            }
            this.worldBounds.extend(top);
            // Without a base plane the top vertex is placed on the bottom one, which gives a flat
            // solid.
            Point3f topVertex = this.basePlane != null ? VectorMath.offset(bp, this.basePlane.getAxisZ(), this.height) : new Point3f(bp);
            this.topVertices.add(topVertex);
            this.localBounds.extend(topVertex);
            top.set(topVertex);
            if (transform != null) {
                transform.transform(top);
            }
            this.worldBounds.extend(top);
        }
        // The offset, base and inverse base matrices are replaced only when computeTransforms
        // returns them; setBaseTransform later depends on them.
        Matrix42[] mm = this.computeTransforms(transform, this.localBounds);
        if (mm != null) {
            this.offsetTransform = mm[0];
            this.baseTransform = mm[1];
            this.inverseBaseTransform = mm[2];
        }
        Matrix4 cameraInverse = this.getViewMatrix();
        this.bottomPoints = this.project(this.bottomVertices, cameraInverse);
        this.topPoints = this.project(this.topVertices, cameraInverse);
        int n = this.bottomVertices.size();
        this.sideQuads = new ArrayList<List<Point3f>>(n);
        this.sideQuadPoints = new ArrayList<List<Point32>>(n);
        this.sideFrames = new ArrayList<LocalFrame>(n);
        for (int i = 0; i < n; i++) {
            List<Point3f> quad = this.buildSideQuad(i, true);
            this.sideQuads.add(quad);
            List<Point32> quadpts = new ArrayList<Point32>();
            for (Point3f pt : quad) {
                Point32 point32 = new Point32(pt);
                if (cameraInverse != null) {
                    cameraInverse.transform(point32);
                }
                quadpts.add(point32);
            }
            this.sideQuadPoints.add(quadpts);
            // The side's tangent runs along the quad's bottom edge (points 1 and 2). Coincident
            // points give no direction, and that side's frame is left null.
            CelestialBody e1 = VectorMath.direction(quad.get(2), quad.get(1));
            if (e1 == null) {
                this.sideFrames.add(null);
            } else {
                CelestialBody shiftDir = this.basePlane.getAxisZ();
                LocalFrame qframe = new LocalFrame();
                // Points 0 and 2 are opposite corners of the quad, so their midpoint is the face
                // centre used as the frame origin.
                qframe.setOrigin((Tuple3f) VectorMath.midpoint(quad.get(0), quad.get(2)));
                qframe.setAxes(e1, shiftDir, false, false);
                this.sideFrames.add(qframe);
            }
        }
        // finishRebuild runs only after every cached list has been refilled.
        this.finishRebuild();
    }

    /**
     * Builds the scene node: outline lines plus one solid shape, or two solid shapes when a cap is
     * hovered. Returns null without a spatial. validate runs first so the cached vertex lists are
     * current before they are read. Hover highlighting applies only to a selected element in
     * simple mode or in the default transform mode.
     */
    @Override
    public BranchGroup createBranchGroup(Spatial spatial) {
        if (spatial == null) {
            return null;
        }
        this.validate(false);
        Preferences prefs = Preferences.getInstance();
        PopupHandler mode = prefs.transformMode;
        boolean isSel = this.isSelected();
        boolean isHover = this.isHovered();
        boolean isEditable = !isSel ? false : this.canEditInView();
        HoverInfo hoverInfo = null;
        if (isSel && (prefs == null || prefs.isSimpleMode() || mode == PopupHandler.DEFAULT)) {
            hoverInfo = this.getHoverInfo();
        }
        BranchGroup branchGroup = new BranchGroup();
        ExtrudedShape element = this;
        List<Point3f> bottom2 = this.bottomVertices;
        List<Point3f> top = this.topVertices;
        int n = bottom2.size();
        String colorKey = this.tagFor(spatial.getViewId());
        // edge indices: vertical edges first, then bottom ring, then top ring
        for (int i = 0; i < n; i++) {
            // Edge hover indices follow getEdge's numbering. With n = 4, hover index 6 lights the
            // bottom edge from vertex 2 to vertex 3.
            String colorString = hoverInfo != null && hoverInfo.kind == HoverKind.EDGE && hoverInfo.index != -1 && i == hoverInfo.index ? ExtrudedShape.strings[52] : "";
            Shape3D line = ShapeUtil.createLine(bottom2.get(i), top.get(i), this.getColor(), colorString, this.isPickable(), 0.0f, true, spatial, isSel, isHover, isEditable, colorKey);
            if (line != null) {
                branchGroup.addChild(line);
            }
            colorString = hoverInfo != null && hoverInfo.kind == HoverKind.EDGE && hoverInfo.index != -1 && i + n == hoverInfo.index ? ExtrudedShape.strings[90] : "";
            line = ShapeUtil.createLine(bottom2.get(i), bottom2.get((i + 1) % n), this.getColor(), colorString, this.isPickable(), 0.0f, true, spatial, isSel, isHover, isEditable, colorKey);
            if (line != null) {
                branchGroup.addChild(line);
            }
            colorString = hoverInfo != null && hoverInfo.kind == HoverKind.EDGE && hoverInfo.index != -1 && i + 2 * n == hoverInfo.index ? ExtrudedShape.strings[90] : "";
            line = ShapeUtil.createLine(top.get(i), top.get((i + 1) % n), this.getColor(), colorString, this.isPickable(), 0.0f, true, spatial, isSel, isHover, isEditable, colorKey);
            if (line != null) {
                branchGroup.addChild(line);
            }
        }
        String colorString = ExtrudedShape.strings[61];
        List<Integer> indices = new ArrayList<Integer>();
        List<Integer> ignored = new ArrayList<Integer>();
        int sideCount = this.bottomVertices.size();
        int hoverFace = hoverInfo != null && hoverInfo.kind == HoverKind.FACE ? hoverInfo.index : -1;
        // only a hovered bottom or top face gets its own highlighted shape
        if (hoverFace != -1 && (hoverFace == 0 || hoverFace == sideCount + 1)) {
            // Face ids 0..n+1 are split into the normally styled set and the hovered one. With n =
            // 4 and hoverFace 5, indices is [0, 1, 2, 3, 4] and ignored is [5].
            for (int g = 0; g < 2 + sideCount; g++) {
                if (g != hoverFace) {
                    indices.add(g);
                } else {
                    ignored.add(g);
                }
            }
        } else {
            // null asks buildGeometries for every face, so an unhovered solid is one shape.
            indices = null;
            ignored = null;
        }
        Appearance app = new NodeStyle(colorString, true, spatial).selected(isSel).hovered(isHover).editable(isEditable).key(colorKey).material(this.getMaterialStyle()).color(this.getColor()).build();
        Shape3D part = new Shape3D();
        GeometryUtil.setGeometries(part, this.buildGeometries(indices));
        part.setCapability(12);
        part.setCapability(15);
        // The element itself is stored as user data, so a scene-graph pick can be traced back to
        // this shape.
        part.setUserData(element);
        part.setPickable(this.isPickable());
        part.setAppearance(app);
        branchGroup.addChild(part);
        if (!CollectionUtil.isEmpty(ignored)) {
            // The hovered cap is drawn as a second shape with its own style key, on top of the
            // rest.
            Appearance app2 = new NodeStyle(ExtrudedShape.strings[41], true, spatial).selected(isSel).hovered(isHover).editable(isEditable).key(this.tagFor(spatial != null ? spatial.getViewId() : null)).material(this.getMaterialStyle()).color(this.getColor()).build();
            Shape3D part2 = new Shape3D();
            GeometryUtil.setGeometries(part2, this.buildGeometries(ignored));
            part2.setCapability(12);
            part2.setCapability(15);
            part2.setUserData(element);
            part2.setPickable(this.isPickable());
            part2.setAppearance(app2);
            branchGroup.addChild(part2);
        }
        // Overlays get the inverse of the local-to-world transform.
        Matrix42 face = this.getLocalToWorld();
        Matrix42 face2 = new Matrix42(face);
        face2.invert();
        Preferences.addOverlays(branchGroup, spatial, isSel, isHover, colorKey, this.getColor(), face2, this.getAccount());
        return branchGroup;
    }

    @Override
    public Object buildGeometry() {
        return this.buildGeometries(null);
    }

    /**
     * Extrudes the local bottom ring (face 0) and its holes by the unit height. indices picks
     * which face ids to build; null builds all of them.
     */
    private List<Geometry> buildGeometries(List<Integer> indices) {
        List<Point3f> baseVertices = this.getSideVertices(0, true);
        List<PolygonHole> holes = this.getHoles(true);
        float h = this.getHeight(true);
        return GeometryUtil.extrude(baseVertices, holes, h, indices);
    }

    @Override
    public List<String> getInfoLines() {
        List<String> infoLines = super.getInfoLines();
        float h = this.height;
        // Reports the raw stored local height, without the scale.
        infoLines.add(ExtrudedShape.strings[134] + h);
        return infoLines;
    }

    /**
     * Lets the superclass read its lines first, then scans every line for the height keyword. Each
     * line is split by a table separator; a line that does not give exactly two parts has no value
     * text, and Float.parseFloat then throws for the height keyword. The polygon and geometry are
     * rebuilt afterwards so the new height reaches the top ring and side faces.
     */
    @Override
    public void parseLines(List<String> lines, DocumentWriter objects) {
        super.parseLines(lines, objects);
        for (String line : lines) {
            String[] parts = line.split(ExtrudedShape.strings[98]);
            String keyword = parts[0];
            String value = parts.length == 2 ? parts[1] : "";
            if (keyword.equals(ExtrudedShape.strings[126])) {
                this.height = Float.parseFloat(value.trim());
            }
        }
        this.rebuildPolygon(false);
        this.rebuildGeometry();
    }

    @Override
    public String typeName() {
        return ExtrudedShape.strings[1];
    }

    @Override
    public String getTypeLabel() {
        return this.typeName();
    }

    @Override
    @Localized
    public String getLabel() {
        // The label comes from the localized name of the numeric type id, not from typeName.
        return this.getLocalizedName(this.getTypeId());
    }

    /**
     * Finds the distance from a world point to the solid: the in-plane distance to the outline
     * combined with the distance past a cap. Inside the slab between the base plane and the
     * height, the vertical part is zero. Above the slab it is the distance to the top plane, below
     * it the distance to the bottom plane. For example, an in-plane distance of 3 and a point 4
     * above the top gives sqrt(9 + 16) = 5, which is then multiplied by the scale.
     */
    @Override
    public double distanceTo(double x, double y, double z) {
        // A zero height means there is no slab to measure, so the superclass's flat distance
        // applies.
        if (this.height == 0.0f) {
            return super.distanceTo(x, y, z);
        }
        if (this.basePlane == null) {
            return Double.POSITIVE_INFINITY;
        }
        if (this.basePolygon == null) {
            return Double.POSITIVE_INFINITY;
        }
        Matrix42 transform = this.getWorldToLocal();
        double px = MatrixMath.transformX(x, y, z, 1.0, transform);
        double py = MatrixMath.transformY(x, y, z, 1.0, transform);
        double pz = MatrixMath.transformZ(x, y, z, 1.0, transform);
        // The stored height is also the slab's thickness; slabT is the point's distance from the
        // base plane along its normal.
        double tolerance = Math.abs(this.height);
        double slabT = this.basePlane.distance(px, py, pz);
        double dist2D = this.basePolygon.distance2D(px, py, pz);
        double res = 0.0;
        if (slabT < 0.0 || slabT > tolerance) {
            Point3f firstVertex = (slabT > tolerance ? this.topVertices : this.bottomVertices).get(0);
            CelestialBody planeNormal = this.basePlane.getAxisZ();
            res = VectorMath.planeDistance(px, py, pz, firstVertex.x, firstVertex.y, firstVertex.z, planeNormal.x, planeNormal.y, planeNormal.z);
        }
        return Math.sqrt(dist2D * dist2D + res * res) * this.getScale();
    }

    /**
     * Returns the world hit nearest the ray origin among caps and sides, edges included. The hit
     * is stamped with this element's RGB colour, or 0 when it has none. Returns null when there
     * are no hits.
     */
    @Override
    public PickResult pick(Point32 origin, Vector3 dir) {
        List<Pair<Integer, PickResult>> hits = this.collectPicks(origin, dir, true);
        if (CollectionUtil.isEmpty(hits)) {
            return null;
        }
        PickResult nearest = null;
        double minDist = Double.POSITIVE_INFINITY;
        for (Pair<Integer, PickResult> hit : hits) {
            PickResult intersection = hit.getValue();
            if (intersection == null) {
                continue;
            }
            double distance = VectorMath.distance((Coordinate3) intersection.getWorldPoint(), (Coordinate3) origin);
            if (distance < minDist) {
                minDist = distance;
                nearest = intersection;
            }
        }
        if (nearest == null) {
            return null;
        }
        int color = this.getColor() != null ? this.getColor().getRGB() : 0;
        nearest.setColor(color);
        return nearest;
    }

    // hit ids: 0 = bottom face, 1..n = side faces, n + 1 = top face
    private List<Pair<Integer, PickResult>> collectPicks(Point32 origin, Vector3 dir, boolean pickEdges) {
        if (!this.isVisible()) {
            return null;
        }
        if (!this.hasFaces || this.bottomVertices == null || this.topVertices == null) {
            return null;
        }
        int n = this.bottomVertices.size();
        Matrix42 transform = this.getWorldToLocal();
        // The origin uses w = 1 so translation applies; the direction uses w = 0 so it is only
        // rotated and scaled.
        double originX = MatrixMath.transformX(origin.x, origin.y, origin.z, 1.0, transform);
        double originY = MatrixMath.transformY(origin.x, origin.y, origin.z, 1.0, transform);
        double originZ = MatrixMath.transformZ(origin.x, origin.y, origin.z, 1.0, transform);
        double dirX = MatrixMath.transformX(dir.x, dir.y, dir.z, 0.0, transform);
        double dirY = MatrixMath.transformY(dir.x, dir.y, dir.z, 0.0, transform);
        double dirZ = MatrixMath.transformZ(dir.x, dir.y, dir.z, 0.0, transform);
        Point32 localOrigin = new Point32(originX, originY, originZ);
        Vector3 localDir = new Vector3(dirX, dirY, dirZ);
        List<Pair<Integer, PickResult>> hits = new ArrayList<Pair<Integer, PickResult>>();
        PickResult base = this.basePolygon.pick(localOrigin, localDir, false, Double.POSITIVE_INFINITY);
        if (base != null) {
            CelestialBody baseNormal = base.getNormal();
            // The bottom cap counts only when the ray runs along its stored normal. The normal is
            // then negated, so the reported normal points back towards the ray origin.
            if (baseNormal != null && VectorMath.dot(localDir, baseNormal) > 0.0) {
                baseNormal.negate();
                base.setNormalLabel(NormalFormat.format(baseNormal.x, baseNormal.y, baseNormal.z, 10));
                base.setTransform(this.getLocalToWorld());
                hits.add(new Pair<Integer, PickResult>(0, base));
            }
        }
        for (int i = 0; i < n; i++) {
            double area = this.sideAreaAt(i, true);
            LocalFrame frame = this.getSideFrame(i);
            if (frame != null) {
                // Each side is tested as a rectangle in its own frame, with the edge length as
                // width and the stored height as its other extent.
                PickResult movingHit = frame.pickRect(localOrigin, localDir, pickEdges, area, this.height);
                if (movingHit != null) {
                    movingHit.setTransform(this.getLocalToWorld());
                    hits.add(new Pair<Integer, PickResult>(1 + i, movingHit));
                }
            }
        }
        // The ray origin is moved down by the height so the base polygon can stand in for the top
        // cap. The hit point is then moved back up by the same amount.
        Point32 topPoint = VectorMath.offset(localOrigin, this.basePlane.getAxisZ(), -this.height);
        PickResult topHit = this.basePolygon.pick(topPoint, localDir, pickEdges, Double.POSITIVE_INFINITY);
        if (topHit != null) {
            topHit.setLocalPoint(VectorMath.offset(topHit.getLocalPoint(), this.basePlane.getAxisZ(), this.height));
            topHit.setTransform(this.getLocalToWorld());
            hits.add(new Pair<Integer, PickResult>(n + 1, topHit));
        }
        return hits;
    }

    /**
     * For a nonzero height, only the world bounding box is tested against the ray. Any ray
     * crossing the box counts as a hit, and invalid bounds count as a miss.
     */
    @Override
    public boolean isHit(PickLine ray) {
        if (this.height == 0.0f) {
            return super.isHit(ray);
        }
        if (this.basePlane == null) {
            return false;
        }
        if (this.basePolygon == null) {
            return false;
        }
        if (this.worldBounds != null && this.worldBounds.isValid()) {
            return this.worldBounds.intersects(ray);
        }
        return false;
    }

    /**
     * Tests a world point in local space: it must lie between the base plane and the height and
     * inside the outline. With height 2, a point at t = 2.5 or t = -0.1 is outside, whatever its
     * in-plane position.
     */
    @Override
    public boolean isInside(double x, double y, double z) {
        if (this.height == 0.0f) {
            return super.isInside(x, y, z);
        }
        if (this.basePlane == null) {
            return false;
        }
        if (this.basePolygon == null) {
            return false;
        }
        double tolerance = Math.abs(this.height);
        Matrix42 transform = this.getWorldToLocal();
        double px = MatrixMath.transformX(x, y, z, 1.0, transform);
        double py = MatrixMath.transformY(x, y, z, 1.0, transform);
        double pz = MatrixMath.transformZ(x, y, z, 1.0, transform);
        double t = this.basePlane.distance(px, py, pz);
        if (t < 0.0) return false;
        if (t > tolerance) return false;
        return this.basePolygon.contains(px, py, pz);
    }

    /**
     * Changes the height for shapes with at least three vertices and does nothing otherwise. The
     * old height, area, base area and volume are captured before the change so each notification
     * carries its previous value. Area, base area and volume are notified first, then the HEIGHT
     * event fires with undoable as both of its flags.
     */
    public void setHeight(double length, boolean undoable) {
        if (this.getVertexCount() < 3) {
            return;
        }
        UnitConverter<Unit> oldHeight = new UnitConverter<Unit>(Unit.METRE, this.height);
        UnitConverter<Unit> oldArea = new UnitConverter<Unit>(Unit.METRE, this.getArea());
        UnitConverter<Unit> oldAreaUV = new UnitConverter<Unit>(Unit.METRE, this.getBaseArea());
        UnitConverter<Unit> oldVolume = new UnitConverter<Unit>(Unit.METRE, this.getVolume());
        // The magnitude is clamped to MIN_LENGTH and divided by the scale, as in setProfile.
        this.height = (float) Math.max(Math.abs(length), AppSettings.MIN_LENGTH) / this.getScale();
        this.notifyPropertyChanged(ExtrudedProperty.AREA, oldArea);
        this.notifyPropertyChanged(ExtrudedProperty.AREAUV, oldAreaUV);
        this.notifyPropertyChanged(ExtrudedProperty.VOLUME, oldVolume);
        this.firePropertyChange(ExtrudedProperty.HEIGHT, oldHeight, true, undoable, undoable);
    }

    public double getVolume() {
        return this.computeVolume();
    }

    /**
     * Volume is scale × |height| × base area. With height 2, scale 1 and a base area of 3, the
     * volume is 6.
     */
    @Override
    public double computeVolume() {
        return this.getScale() * Math.abs(this.height) * this.getBaseArea();
    }

    @Override
    public double getArea() {
        return this.computeArea();
    }

    /**
     * Sums both caps and every side rectangle, each side being world height times world edge
     * length. A unit square base with height 2 at scale 1 gives 2 × 1 + 4 × (2 × 1) = 10. With
     * zero height or no vertices, the superclass's area is returned instead.
     */
    @Override
    public double computeArea() {
        if (this.height != 0.0f && this.bottomVertices != null) {
            double area = 2.0 * this.getBaseArea();
            double side = this.getScale() * Math.abs(this.height);
            int n = this.bottomVertices.size();
            for (int i = 0; i < n; i++) {
                area += side * (this.getScale() * VectorMath.distance((Coordinate3) this.bottomVertices.get(i), (Coordinate3) this.bottomVertices.get((i + 1) % n)));
            }
            return area;
        }
        return super.computeArea();
    }

    /**
     * Calls the superclass's computeArea directly, bypassing this class's override, so it returns
     * only the outline's area without sides or the second cap.
     */
    public double getBaseArea() {
        return super.computeArea();
    }

    /**
     * A zero height falls back to the flat test. Otherwise the selection area is tested against
     * the bottom outline, then the top outline, then each vertical edge, all in projected screen
     * points, and returns on the first match.
     */
    @Override
    public boolean intersects(SelectionArea otherBounds) {
        if (this.height == 0.0f) {
            return super.intersects(otherBounds);
        }
        if (otherBounds.intersectsPolygon(this.bottomPoints, true)) {
            return true;
        }
        if (otherBounds.intersectsPolygon(this.topPoints, true)) {
            return true;
        }
        for (int i = 0; i < this.bottomPoints.size(); i++) {
            if (otherBounds.intersectsSegment(this.bottomPoints.get(i), this.topPoints.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<Check, String> getDisplayNames() {
        Map<Check, String> map = super.getDisplayNames();
        map.put(ChangeType.NUM_POINTS, Messages.get(ExtrudedShape.strings[96]));
        map.put(ExtrudedProperty.HEIGHT, Messages.get(ExtrudedShape.strings[38]));
        map.put(ExtrudedProperty.AREAUV, Messages.get(ExtrudedShape.strings[70]));
        map.put(ExtrudedProperty.VOLUME, Messages.get(ExtrudedShape.strings[42]));
        return map;
    }

    @Override
    public Map<Check, String> getDisplayValues() {
        Map<Check, String> map = super.getDisplayValues();
        ReportExporter.put(ChangeType.NUM_POINTS, Integer.valueOf(this.getVertexCount()), map);
        ReportExporter.put(ExtrudedProperty.HEIGHT, Float.valueOf(this.getHeight(false)), map);
        ReportExporter.put(ExtrudedProperty.AREAUV, Double.valueOf(this.getArea()), map);
        ReportExporter.put(ExtrudedProperty.VOLUME, Double.valueOf(this.getVolume()), map);
        return map;
    }

    /**
     * Two handles per vertex for each cap; four vertices give 8.
     */
    @Override
    public int getBottomHandleCount() {
        return 2 * this.getVertexCount();
    }

    /**
     * 2(n-2) + 2n handles for the sides and the ring alike; four vertices give 4 + 8 = 12.
     */
    @Override
    public int getSideHandleCount() {
        return 2 * (this.getVertexCount() - 2) + 2 * this.getVertexCount();
    }

    @Override
    public int getTopHandleCount() {
        return 2 * this.getVertexCount();
    }

    @Override
    public int getRingHandleCount() {
        return 2 * (this.getVertexCount() - 2) + 2 * this.getVertexCount();
    }

    @Override
    public int getTypeId() {
        return 3419;
    }

    /**
     * Raw and UI vertex indices are the same for this shape, in both directions.
     */
    @Override
    public int mapIndexForward(int rawIndex) {
        return rawIndex;
    }

    @Override
    public int mapIndexBack(int uiIndex) {
        return uiIndex;
    }

    @Override
    public int getSelectedIndex() {
        return this.getCurrentIndex();
    }

    /**
     * Converts the current selection into a top-ring index. With n = 4, a current index of 6 gives
     * 2; any index below n, including -1 for no selection, gives -1.
     */
    public int getSelectedTopIndex() {
        int n = this.bottomVertices.size();
        int selIndex = this.getCurrentIndex();
        if (selIndex < n) {
            return -1;
        }
        return selIndex - n;
    }

    /**
     * Projects both rings and returns the nearest vertex index, with top vertices offset by n. The
     * top ring replaces the bottom candidate only when strictly closer, so a tie picks the bottom
     * vertex. Returns -1 when neither ring yields a candidate.
     */
    @Override
    public int findNearestVertex(int localX, int localY, Spatial spatial, Point32 clickWorld, double tolerance) {
        Matrix4 cameraMatrix = this.getViewMatrix();
        List<Point32> bottomProjected = this.project(this.bottomVertices, cameraMatrix);
        List<Point32> topProjected = this.project(this.topVertices, cameraMatrix);
        if (bottomProjected == null || topProjected == null) {
            return -1;
        }
        int n = bottomProjected.size();
        if (n == 0) {
            return -1;
        }
        double minDistance = Double.POSITIVE_INFINITY;
        int selIndex = -1;
        Pair<Integer, Double> bottomNearest = HitTester.nearestVertex(localX, localY, bottomProjected, null, spatial, tolerance);
        if (bottomNearest != null && bottomNearest.getValue() < minDistance) {
            minDistance = bottomNearest.getValue();
            selIndex = bottomNearest.getKey();
        }
        Pair<Integer, Double> topNearest = HitTester.nearestVertex(localX, localY, topProjected, null, spatial, tolerance);
        if (topNearest != null && topNearest.getValue() < minDistance) {
            selIndex = n + topNearest.getKey();
        }
        return selIndex;
    }

    /**
     * Valid indices are 0..2n-1: below n reads the bottom ring, from n on the top ring at index -
     * n. The result is a new point, so transforming it does not touch the cached lists. inSystem
     * false applies getTransform.
     */
    @Override
    public Point3f getVertex(int index, boolean inSystem) {
        if (this.bottomVertices != null && this.bottomVertices != null) {
            int n = this.bottomVertices.size();
            if (n == 0) {
                return null;
            }
            Point3f v = new Point3f();
            if (index < n) {
                v.set(this.bottomVertices.get(index));
            } else {
                v.set(this.topVertices.get(index - n));
            }
            if (!inSystem) {
                this.getTransform().transform(v);
            }
            return v;
        }
        return null;
    }

    @Override
    public int findNearestEdge(int localX, int localY, Spatial spatial, Point32 clickWorld, double tolerance) {
        return -1;
    }

    /**
     * Uses the same ray picking as pick but returns the id of the nearest cap, 0 or n+1, rather
     * than the hit itself. Returns -1 when the ray meets no cap.
     */
    @Override
    public int findNearestPoint(int localX, int localY, Spatial spatial, Point32 clickWorld, double tolerance) {
        Ray ray = new Ray(spatial, null, new Point2d2(localX, localY), this.getAccount());
        Point32 rayOrigin = ray.origin;
        List<Pair<Integer, PickResult>> hits = this.collectPicks(rayOrigin, ray.direction, true);
        if (CollectionUtil.isEmpty(hits)) {
            return -1;
        }
        double minDistance = Double.POSITIVE_INFINITY;
        int n = -1;
        for (Pair<Integer, PickResult> hit : hits) {
            int id = hit.getKey();
            // only the bottom and top faces count
            if (id != 0 && id != this.getVertexCount() + 1) {
                continue;
            }
            PickResult intersection = hit.getValue();
            if (intersection == null) {
                continue;
            }
            double distance = VectorMath.distance((PositionSource) rayOrigin, (PositionSource) intersection.getWorldPoint());
            if (distance < minDistance) {
                minDistance = distance;
                n = id;
            }
        }
        return n;
    }

    /**
     * Snapshots the vertex table before the edit so onSelectionChanged can report what changed. It
     * acts only on a hovered vertex in scene space: it starts an edit session and then reads the
     * session's captured state to move the vertex. Returns false when no such vertex is hovered.
     */
    @Override
    public boolean handleVertexClick(Preferences prefs, Spatial spatial, PointerEvent e, int localX, int localY, Point32 clickWorld, boolean inSelectedElement, TextureMode view) {
        IndexedList<Point3f> oldTable = this.copyVertexList(false);
        HoverInfo hoverInfo = this.getHoverInfo();
        if (hoverInfo != null && hoverInfo.kind == HoverKind.VERTEX && hoverInfo.space == HoverSpace.SCENE && hoverInfo.index != -1) {
            int vertexIndex = hoverInfo.index;
            PopupHandler mode = prefs.transformMode;
            EditSession.getInstance().begin(mode, null, this, prefs.getContext());
            StateReader keyReader = EditSession.getInstance().getState();
            Ray ray = new Ray(spatial, new Point2d2(localX, localY), new Point2d2(e.x, e.y), this.getAccount());
            boolean result = this.splitEdgeAt(vertexIndex, keyReader, ray.origin, ray.direction, ray.startDirection);
            if (result) {
                this.onSelectionChanged(oldTable);
            }
            return result;
        }
        return false;
    }

    /**
     * Besides the superclass's handling, the three values derived from the outline are
     * re-announced, with null as their old values.
     */
    @Override
    protected void onSelectionChanged(IndexedList<Point3f> oldTable) {
        super.onSelectionChanged(oldTable);
        this.notifyPropertyChanged((Check) ExtrudedProperty.AREA, (Object) null);
        this.notifyPropertyChanged((Check) ExtrudedProperty.AREAUV, (Object) null);
        this.notifyPropertyChanged((Check) ExtrudedProperty.VOLUME, (Object) null);
    }

    /**
     * Acts only on a hovered cap in scene space, face 0 or n+1; side faces and other hover kinds
     * return false. It starts an edit session, reads the session's captured properties and hands
     * them, with the pointer ray, to splitEdgeWithMap.
     */
    @Override
    public boolean handleFaceClick(Preferences prefs, Spatial spatial, PointerEvent e, int localX, int localY, Point32 clickWorld, boolean inSelectedElement, TextureMode view) {
        IndexedList<Point3f> oldTable = this.copyVertexList(false);
        HoverInfo hoverInfo = this.getHoverInfo();
        if (hoverInfo != null && hoverInfo.kind == HoverKind.FACE && hoverInfo.space == HoverSpace.SCENE && hoverInfo.index != -1) {
            int faceIndex = hoverInfo.index;
            if (faceIndex == -1) {
                return false;
            }
            if (faceIndex != 0 && faceIndex != this.getVertexCount() + 1) {
                return false;
            }
            PopupHandler mode = prefs.transformMode;
            EditSession.getInstance().begin(mode, null, this, prefs.getContext());
            PropertyMap state = EditSession.getInstance().getProperties();
            Ray ray = new Ray(spatial, new Point2d2(localX, localY), new Point2d2(e.x, e.y), this.getAccount());
            boolean result = this.splitEdgeWithMap(faceIndex, state, ray.origin, ray.direction, ray.startDirection);
            if (result) {
                this.onSelectionChanged(oldTable);
            }
            return result;
        }
        return false;
    }

    private boolean splitEdgeAt(int uiIndex, StateReader keyReader, Point32 pickerCenter, Vector3 pickerLine, Vector3 pickerViewDir) {
        if (uiIndex != -1 && keyReader != null && this.bottomVertices != null) {
            // Taking the index modulo n maps a top vertex onto the bottom vertex beneath it. With
            // n = 4, index 6 moves vertex 2.
            return this.splitEdge(uiIndex % this.bottomVertices.size(), keyReader, pickerCenter, pickerLine, pickerViewDir);
        }
        return false;
    }

    @Override
    public void deleteVertex(Preferences prefs, int uiIndex, boolean inSelectedElement) {
        // Rectangles and locked shapes keep their vertices, and at least three vertices always
        // remain.
        if (!this.rectangle && !this.locked && this.bottomVertices != null) {
            int n = this.bottomVertices.size();
            if (n <= 3) {
                return;
            }
            IndexedList<Point3f> oldTable = this.copyVertexList(false);
            // As in splitEdgeAt, a top-ring index selects the bottom vertex beneath it.
            int vertexIndex = uiIndex % n;
            List<Point3f> newVertices = new ArrayList<Point3f>();
            newVertices.addAll(this.bottomVertices);
            newVertices.remove(vertexIndex);
            // The outline is rebuilt through setProfile, so winding, plane and rectangle flag are
            // recomputed; the VERTEX_TABLE event carries the table from before the delete.
            this.setProfile(newVertices, this.getHoles(true), null, this.height, true);
            this.firePropertyChange(ChangeType.VERTEX_TABLE, oldTable, true, false, false);
        }
    }

    @Override
    public void deleteVertexIfAllowed(Preferences prefs, int uiIndex, boolean inSelectedElement) {
        if (!this.rectangle && !this.locked && this.bottomVertices != null) {
            int n = this.bottomVertices.size();
            if (n <= 3) {
                return;
            }
            // Only bottom-ring indices are passed on; a top index here deletes nothing.
            if (uiIndex < n) {
                this.deleteVertex(prefs, uiIndex, inSelectedElement);
            }
        }
    }

    /**
     * Moves a vertex using the state captured at the start of the edit session. The bottom ring
     * and normal come from the keys captureState writes, and the two matrices come from further
     * state keys. Any missing entry returns false before anything changes. The pointer ray is
     * first mapped by the captured transform.
     */
    private boolean splitEdge(int vertexIndex, StateReader keyReader, Point32 pickerCenter, Vector3 pickerLine, Vector3 pickerViewDir) {
        boolean result = false;
        if (vertexIndex == -1 || keyReader == null || pickerViewDir == null || pickerLine == null || pickerCenter == null) {
            return false;
        }
        List<Point3f> flatVertexCoords = (List<Point3f>) keyReader.get(ExtrudedShape.strings[23]);
        if (flatVertexCoords == null) {
            return false;
        }
        int n = flatVertexCoords.size();
        if (!this.hasFaces || flatVertexCoords.size() < 3) {
            return false;
        }
        Vector3 storedNormal = (Vector3) keyReader.get(ExtrudedShape.strings[39]);
        if (storedNormal == null) {
            return false;
        }
        CelestialBody baseNormal = new CelestialBody(storedNormal);
        Matrix42 localToWorld = (Matrix42) keyReader.get(ExtrudedShape.strings[101]);
        if (localToWorld == null) {
            return false;
        }
        Matrix42 transform = (Matrix42) keyReader.get(ExtrudedShape.strings[102]);
        if (transform == null) {
            return false;
        }
        Point3f origin_w = new Point3f(pickerCenter);
        transform.transform(origin_w);
        CelestialBody line_w = new CelestialBody(pickerLine);
        transform.transform(line_w);
        CelestialBody view_w = new CelestialBody(pickerViewDir);
        transform.transform(view_w);
        if (vertexIndex < n) {
            // a bottom vertex is moved within the base plane
            Point3f p_i = flatVertexCoords.get(vertexIndex);
            CelestialBody pickTangent = new CelestialBody(baseNormal);
            double dotN = Math.abs(VectorMath.dot((Direction) view_w, (Direction) pickTangent));
            Point32 pickRef;
            // When the view runs within about 8 degrees of the normal (|cos| > 0.99), the
            // closest-point construction becomes unstable. The reference point is then taken where
            // the view ray meets the plane through the vertex.
            if (dotN > 0.99) {
                pickRef = VectorMath.intersectPlane(p_i, pickTangent, origin_w, view_w);
            } else {
                pickRef = VectorMath.closestPoint(origin_w, view_w, p_i, pickTangent, false);
            }
            // xPick is where the pointer ray meets the plane through the reference point,
            // perpendicular to the normal; a null here or above aborts.
            Point32 xPick = VectorMath.intersectPlane(pickRef, pickTangent, origin_w, line_w);
            if (pickRef == null || xPick == null) {
                return false;
            }
            // computeMove returns new points keyed by vertex index as text. Applying them to a
            // scratch list lets the result be checked before the table is touched.
            PropertyMap edgeUpdate = VertexTable.computeMove(flatVertexCoords, vertexIndex, new Point32(xPick), this.rectangle, this.hasFaces, pickTangent, null);
            if (edgeUpdate != null) {
                List<Point3f> worldVertexCopy = new ArrayList<Point3f>();
                worldVertexCopy.addAll(flatVertexCoords);
                for (Object item : edgeUpdate.entrySet()) {
                    Map.Entry<?, ?> update = (Map.Entry<?, ?>) item;
                    int affectedIndex = Integer.parseInt((String) update.getKey());
                    Point3f affectedPoint = (Point3f) update.getValue();
                    if (affectedPoint != null && affectedIndex != -1) {
                        worldVertexCopy.set(affectedIndex, affectedPoint);
                    }
                }
                Vector3 pickNormalB = PolygonHelper.normal(flatVertexCoords);
                Vector3 pickNormalA = PolygonHelper.normal(worldVertexCopy);
                // reject moves that flip the polygon
                if (pickNormalB != null && pickNormalA != null && VectorMath.dot((Direction) pickNormalB, (Direction) pickNormalA) > 0.0) {
                    Point3f newPick = new Point3f(xPick);
                    // The accepted point is mapped by the captured local-to-world matrix before
                    // movePoint converts it with the current transforms and constraints.
                    localToWorld.transform(newPick);
                    this.vertexTable.movePoint(vertexIndex, new Point32(newPick), this.getTransform(), this.getWorldToLocal(), this.locked, this.rectangle, this.hasFaces, this.basePlane);
                    result = true;
                }
            }
            return result;
        }
        // a vertical edge moves both of its base vertices sideways
        int ix = vertexIndex % n;
        int j = (ix + 1) % n;
        Point3f p_i = flatVertexCoords.get(ix);
        Point3f p_j = flatVertexCoords.get(j);
        CelestialBody pickTangent = VectorMath.cross(baseNormal, VectorMath.direction(p_i, p_j));
        Point32 pickRef = VectorMath.intersectPlane(p_i, pickTangent, origin_w, view_w);
        double along = VectorMath.dot(VectorMath.difference((Coordinate3) pickRef, (Coordinate3) VectorMath.closestPoint(origin_w, line_w, pickRef, pickTangent, false)), pickTangent);
        this.vertexTable.setValue(ix, ExtrudedShape.strings[109], (Point3f) null, (Matrix42) null, (String) null);
        Point3f newP = VectorMath.offset(p_i, pickTangent, along);
        this.vertexTable.setValue(ix, ExtrudedShape.strings[120], newP, null, null);
        this.vertexTable.setValue(j, ExtrudedShape.strings[109], (Point3f) null, (Matrix42) null, (String) null);
        Point3f newP2 = VectorMath.offset(p_j, pickTangent, along);
        this.vertexTable.setValue(j, ExtrudedShape.strings[120], newP2, null, null);
        this.updateBounds();
        return true;
    }

    // face 0 is the bottom, n + 1 the top, the rest are side faces
    private boolean splitEdgeWithMap(int uiIndex, PropertyMap state, Point32 pickerCenter, Vector3 pickerLine, Vector3 pickerViewDir) {
        boolean result = false;
        if (uiIndex == -1 || state == null) {
            return false;
        }
        List<Point3f> verticesVCS = (List<Point3f>) state.get(ExtrudedShape.strings[92]);
        if (verticesVCS == null || !this.hasFaces || verticesVCS.size() < 3) {
            return false;
        }
        Vector3 storedNormalVCS = (Vector3) state.get(ExtrudedShape.strings[133]);
        if (storedNormalVCS == null) {
            return false;
        }
        CelestialBody baseNormal = new CelestialBody(storedNormalVCS);
        // faceOffset defaults to 0 when the state lacks it; it is the height from the base to the
        // top cap.
        double faceOffset = state.getDouble(ExtrudedShape.strings[72], 0.0);
        if ((Matrix42) state.get(ExtrudedShape.strings[80]) == null) {
            return false;
        }
        Matrix42 transform = (Matrix42) state.get(ExtrudedShape.strings[130]);
        if (transform == null) {
            return false;
        }
        Point3f origin_w = new Point3f(pickerCenter);
        transform.transform(origin_w);
        CelestialBody line_w = new CelestialBody(pickerLine);
        transform.transform(line_w);
        CelestialBody view_w = new CelestialBody(pickerViewDir);
        transform.transform(view_w);
        int n = verticesVCS.size();
        CelestialBody pickNormal;
        Point3f pickRef;
        if (uiIndex == 0) {
            pickNormal = baseNormal;
            pickRef = verticesVCS.get(0);
        } else if (uiIndex == n + 1) {
            pickNormal = baseNormal;
            pickRef = VectorMath.offset(verticesVCS.get(0), baseNormal, faceOffset);
        } else {
            // The side face's plane comes from the current geometry, not from the captured ring.
            List<Point3f> sideVertices = this.getSideVertices(uiIndex, true);
            Vector3 normal = PolygonHelper.normal(sideVertices);
            if (normal == null) {
                return false;
            }
            pickNormal = new CelestialBody(normal);
            pickNormal.normalize();
            pickRef = sideVertices.get(0);
        }
        Point32 P_w_edge = VectorMath.intersectPlane(pickRef, pickNormal, origin_w, view_w);
        Point32 Q_w_view = VectorMath.closestPoint(origin_w, line_w, P_w_edge, pickNormal, false);
        if (P_w_edge == null || Q_w_view == null) {
            return false;
        }
        double along = VectorMath.dot(VectorMath.difference((Coordinate3) P_w_edge, (Coordinate3) Q_w_view), pickNormal);
        if (uiIndex == 0) {
            // Moving the bottom by along keeps the top fixed, so the height shrinks by along. With
            // faceOffset 2 and along 0.5, the base moves 0.5 and the height becomes 1.5. If along
            // exceeds the height, the height clamps to MIN_LENGTH and along is recomputed to
            // match.
            double newHeight = faceOffset - along;
            if (newHeight < AppSettings.MIN_LENGTH) {
                newHeight = AppSettings.MIN_LENGTH;
                along = faceOffset - newHeight;
            }
            List<Point3f> list = new ArrayList<Point3f>();
            for (int i = 0; i < n; i++) {
                list.add(VectorMath.offset(verticesVCS.get(i), baseNormal, along));
            }
            this.setProfile(list, this.getHoles(true), null, newHeight, true);
            return true;
        }
        if (uiIndex == n + 1) {
            // The top cap only changes the height, clamped to MIN_LENGTH; the base vertices stay
            // where they are.
            double newHeight = faceOffset + along;
            if (newHeight < AppSettings.MIN_LENGTH) {
                newHeight = AppSettings.MIN_LENGTH;
            }
            this.setProfile(verticesVCS, this.getHoles(true), null, newHeight, true);
            return true;
        }
        // Side face ids start at 1 and use the reversed order of buildSideQuad. With n = 4, id 1
        // gives i = 0, so vertices 3 and 2 move.
        int i = uiIndex - 1;
        List<Integer> order = ExtrudedShape.reverseIndices(n);
        int idxA = order.get(i);
        int idxB = order.get((i + 1) % n);
        Point3f pA = verticesVCS.get(idxA);
        Point3f pB = verticesVCS.get(idxB);
        Point3f pA2 = VectorMath.offset(pA, pickNormal, along);
        Point3f pB2 = VectorMath.offset(pB, pickNormal, along);
        List<Point3f> list = new ArrayList<Point3f>();
        list.addAll(verticesVCS);
        list.set(idxA, pA2);
        list.set(idxB, pB2);
        Vector3 normalBefore = PolygonHelper.normal(verticesVCS);
        Vector3 normalAfter = PolygonHelper.normal(list);
        // The move is committed only if the outline's normal keeps its direction, which rejects
        // pushes that would fold the outline over.
        if (normalBefore != null && normalAfter != null && VectorMath.dot((Direction) normalBefore, (Direction) normalAfter) > 0.0) {
            this.vertexTable.setValue(idxA, ExtrudedShape.strings[119], (Point3f) null, (Matrix42) null, (String) null);
            this.vertexTable.setValue(idxA, ExtrudedShape.strings[51], pA2, null, null);
            this.vertexTable.setValue(idxB, ExtrudedShape.strings[109], (Point3f) null, (Matrix42) null, (String) null);
            this.vertexTable.setValue(idxB, ExtrudedShape.strings[120], pB2, null, null);
            this.updateBounds();
            result = true;
        }
        return result;
    }

    /**
     * Adds the bottom and top rings, the extrusion axis and |height| under fixed table keys;
     * splitEdge reads the ring and axis back from this state. When either ring is empty, the
     * superclass's map is returned without completeState.
     */
    @Override
    public PropertyMap captureState() {
        PropertyMap map = super.captureState();
        List<Point3f> bottom = this.bottomVertices;
        List<Point3f> top = this.topVertices;
        if (!CollectionUtil.isEmpty(bottom) && !CollectionUtil.isEmpty(top)) {
            Vector3 direction = new Vector3(this.basePlane.getAxisZ());
            int n = bottom.size();
            List<Point3f> bottomClone = new ArrayList<Point3f>();
            List<Point3f> topClone = new ArrayList<Point3f>();
            for (int i = 0; i < n; i++) {
                bottomClone.add(new Point3f((Tuple3f) bottom.get(i)));
                topClone.add(new Point3f((Tuple3f) top.get(i)));
            }
            map.put(ExtrudedShape.strings[23], bottomClone);
            map.put(ExtrudedShape.strings[26], topClone);
            map.put(ExtrudedShape.strings[39], direction);
            map.put(ExtrudedShape.strings[129], Float.valueOf(Math.abs(this.height)));
            return this.completeState(map);
        }
        return map;
    }

    /**
     * Edges are numbered 0..n-1 for the vertical ones, n..2n-1 for the bottom ring and 2n..3n-1
     * for the top ring. With n = 4, index 7 runs bottom[3] to bottom[0] and index 9 runs top[1] to
     * top[2]. -1 or missing rings give null, and inSystem false applies getTransform.
     */
    @Override
    public Point3f[] getEdge(int index, boolean inSystem) {
        if (index == -1) {
            return null;
        }
        if (this.bottomVertices == null || this.topVertices == null) {
            return null;
        }
        int n = this.bottomVertices.size();
        if (n == 0) {
            return null;
        }
        Point3f[] o = new Point3f[]{new Point3f(), new Point3f()};
        if (index < n) {
            o[0].set(this.bottomVertices.get(index));
            o[1].set(this.topVertices.get(index));
        } else if (index < 2 * n) {
            o[0].set(this.bottomVertices.get(index - n));
            o[1].set(this.bottomVertices.get((index - n + 1) % n));
        } else {
            o[0].set(this.topVertices.get(index - 2 * n));
            o[1].set(this.topVertices.get((index - 2 * n + 1) % n));
        }
        if (!inSystem) {
            Matrix42 transformation = this.getTransform();
            transformation.transform(o[0]);
            transformation.transform(o[1]);
        }
        return o;
    }

    /**
     * Returns the vertices of face index under the class's face numbering, or null without faces,
     * with fewer than three vertices in a ring, or with an index outside 0..n+1. Caps return new
     * point lists, mapped by local-to-world unless inSystem. Sides come from buildSideQuad at
     * index - 1; with n = 4, index 2 is quad 1 and index 5 is the top.
     */
    @Override
    public List<Point3f> getSideVertices(int index, boolean inSystem) {
        if (!this.hasFaces) {
            return null;
        }
        if (this.bottomVertices == null || this.bottomVertices.size() < 3) {
            return null;
        }
        if (this.topVertices == null || this.topVertices.size() < 3) {
            return null;
        }
        int n = this.bottomVertices.size();
        if (index < 0 || index > n + 1) {
            return null;
        }
        Matrix42 T = this.getLocalToWorld();
        if (index != 0 && index != n + 1) {
            return this.buildSideQuad(index - 1, inSystem);
        }
        List<Point3f> bot_top = index == 0 ? this.bottomVertices : this.topVertices;
        List<Point3f> result = new ArrayList<Point3f>();
        for (Point3f pt : bot_top) {
            Point3f q = new Point3f(pt);
            if (!inSystem) {
                T.transform(q);
            }
            result.add(q);
        }
        return result;
    }

    /**
     * In edit mode, draws vertex handles on both projected rings, larger for the selected one. It
     * then draws edge guides and a marker at the selected vertex in world space. The element's
     * decorations are painted as well. Empty rings fall back to the superclass's overlay.
     */
    @Override
    public void paintOverlay(Spatial spatial, Graphics2D g) {
        if (!CollectionUtil.isEmpty(this.bottomVertices) && !CollectionUtil.isEmpty(this.topVertices)) {
            ViewPort view = ViewPort.getInstance();
            boolean active = this.isSelectedIn(spatial.getViewId(), false, true);
            Color hoverFillColor = Spatial.resolveColor(ColorKey.SELECTED_VERTEX, "", this.getColor(), null, spatial);
            Color edgeColor = Color.DARK_GRAY;
            Color vertexColor = Color.WHITE;
            if (active) {
                vertexColor = this.getColor();
                edgeColor = hoverFillColor;
            }
            int selected = this.getCurrentIndex();
            int n = this.bottomVertices.size();
            Point32 mouseWorld = new Point32();
            Point32 mouseToEdge = new Point32();
            Preferences pref = Preferences.getInstance();
            if (this.isInEditMode() && this.getVertexCount() > 1) {
                if (!pref.hideVertices) {
                    for (int i = 0; i < n; i++) {
                        Point32 bp = this.bottomPoints.get(i);
                        if (i != selected) {
                            Drawing.drawVertex(bp, 6, spatial, g, vertexColor, edgeColor, true, true, Composites.VERTEX);
                        } else {
                            Drawing.drawVertex(bp, 12, spatial, g, vertexColor, edgeColor, true, true, Composites.SELECTED_VERTEX);
                        }
                    }
                    for (int i = 0; i < n; i++) {
                        Point32 tp = this.topPoints.get(i);
                        // Top handles are compared against selected using index i + n, matching
                        // the vertex numbering.
                        if (i + n != selected) {
                            Drawing.drawVertex(tp, 6, spatial, g, vertexColor, edgeColor, true, true, Composites.VERTEX);
                        } else {
                            Drawing.drawVertex(tp, 12, spatial, g, vertexColor, edgeColor, true, true, Composites.SELECTED_VERTEX);
                        }
                    }
                }
                if (this.rectangle) {
                    if (n == 4) {
                        // highlight the corner closest to the cursor and its vertical edge
                        Point32 mouse = spatial.getCursorPosition(null);
                        int nearestBottom = -1;
                        double bottomDist = Double.POSITIVE_INFINITY;
                        for (int i = 0; i < n; i++) {
                            double dist = VectorMath.distance(mouse, (PositionSource) this.bottomPoints.get(i));
                            if (dist < bottomDist) {
                                bottomDist = dist;
                                nearestBottom = i;
                            }
                        }
                        Point32 corner = this.bottomPoints.get(nearestBottom);
                        // For a four-cornered rectangle, the two bottom edges at the corner
                        // nearest the cursor are drawn: (i + 1) % 4 is the next corner and (i + 3)
                        // % 4 the previous one.
                        Drawing.drawLine(corner, this.bottomPoints.get((nearestBottom + 1) % n), 0.01, Color.white, spatial, g);
                        Drawing.drawLine(corner, this.bottomPoints.get((nearestBottom + 3) % n), 0.01, Color.white, spatial, g);
                        int nearestTop = -1;
                        double topDist = Double.POSITIVE_INFINITY;
                        for (int i = 0; i < n; i++) {
                            double dist = VectorMath.distance(mouse, (PositionSource) this.topPoints.get(i));
                            if (dist < topDist) {
                                topDist = dist;
                                nearestTop = i;
                            }
                        }
                        if (nearestTop != -1) {
                            Drawing.drawLine(this.bottomPoints.get(nearestTop), this.topPoints.get(nearestTop), 0.01, Color.cyan, spatial, g);
                        }
                    }
                } else {
                    // The loop draws the n-1 open edges; the closing edge from the last vertex
                    // back to the first is added only for a closed outline.
                    for (int i = 0; i < n - 1; i++) {
                        Drawing.drawLine(this.bottomPoints.get(i), this.bottomPoints.get((i + 1) % n), 0.01, Color.white, spatial, g);
                    }
                    if (this.closed) {
                        Drawing.drawLine(this.bottomPoints.get(n - 1), this.bottomPoints.get(0), 0.01, Color.white, spatial, g);
                    }
                }
                if (this.getCurrentIndex() != -1) {
                    Drawing.drawMarker(this.getVertex(this.getCurrentIndex(), false), null, view.getMarkerSize(), this.colorFor(ColorKey.SELECTED), spatial, g);
                }
            }
            super.paintDecorations(spatial, g);
            return;
        }
        super.paintOverlay(spatial, g);
    }

    @Override
    public int getEditMode() {
        if (!this.hasFaces) return -1;
        if (!this.rectangle) return 11;
        return 2;
    }

    @Override
    public Matrix42 getEditTransform() {
        if (!this.hasFaces) {
            return null;
        }
        // A rectangle is edited in a frame oriented like the base plane and centred on the bounds,
        // so its handles align with its sides; other outlines use the current transform.
        if (!this.rectangle) return this.getTransform();
        LocalFrame frame = new LocalFrame();
        Point32 center = new Point32(this.getBounds().getCenter());
        if (center == null) {
            return null;
        }
        frame.set(this.basePlane);
        frame.setOrigin((Tuple3d) center);
        return frame.toMatrix();
    }

    @Override
    public List<String> getInfoText() {
        if (!this.hasFaces) {
            return null;
        }
        List<String> info = new ArrayList<String>();
        if (this.rectangle) {
            // Sizes are multiplied by 1000 and formatted with Locale.US, so the decimal separator
            // is always a point; a width of 0.25 shows as 250 before formatting.
            double x2 = this.getWidth(false) * 1000.0f;
            double y2 = this.getDepth(false) * 1000.0f;
            double d2 = this.getHeight(false) * 1000.0f;
            String sx = String.format(Locale.US, ExtrudedShape.strings[43], x2);
            String sy = String.format(Locale.US, ExtrudedShape.strings[64], y2);
            String sz = String.format(Locale.US, ExtrudedShape.strings[64], d2);
            info.add(ExtrudedShape.strings[147] + sx + ExtrudedShape.strings[76] + sy + ExtrudedShape.strings[88] + sz);
            return info;
        }
        // Non-rectangular shapes show the linked element's text when there is one, else an empty
        // list.
        ParticleConfig line = this.getLinkedElement(false);
        if (line != null) {
            info = line.getInfoText();
        }
        return info;
    }

    /**
     * After the superclass's data, writes a presence flag and then the raw stored height; readFrom
     * reads them back in the same order. Write errors are logged, not thrown.
     */
    @Override
    public void writeTo(@NotNull StateWriter out) {
        super.writeTo(out);
        try {
            out.getStream().writeBoolean(true);
            out.getStream().writeFloat(this.height);
        }
        catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    @Override
    public boolean readFrom(DataInputStream stream, String version, String gafVersion) {
        super.readFrom(stream, version, gafVersion);
        try {
            // The height starts at 0, so a false flag leaves it there, and rebuildGeometry then
            // raises it to MIN_LENGTH / scale.
            this.height = 0.0f;
            boolean flag = stream.readBoolean();
            try {
                if (flag) {
                    this.height = stream.readFloat();
                }
            }
            catch (Exception e) {
                // A read failure is rethrown to the outer handler, which logs it at debug level
                // and returns false without rebuilding.
                throw e;
            }
            this.rebuildPolygon(false);
            this.rebuildGeometry();
            return true;
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Builds a mesh with the bottom ring as vertices 0..N-1 and the top ring as N..2N-1, in local
     * coordinates with local-to-world as the mesh transform. One face group holds N side cells, a
     * top cell and a bottom cell. Texture faces are added only when collapse is set. Returns null
     * when either ring has fewer than three points or there is no base plane.
     */
    @Override
    public MeshData toMesh(boolean exp, boolean collapse, double coll, int index, double dist, boolean errOnInvalid, boolean keepUV) {
        List<Point3f> bottom = this.bottomVertices;
        List<Point3f> top = this.topVertices;
        if (bottom == null || bottom.size() < 3) {
            return null;
        }
        if (top == null || top.size() < 3) {
            return null;
        }
        if (this.basePlane == null) {
            return null;
        }
        String mtl = this.getMaterial() != null ? this.getMaterial() : "";
        List materials = App.getMaterials();
        int N = bottom.size();
        MeshData data = new MeshData(null);
        data.vertices = new Point32[2 * N];
        int pcol = 0;
        if (exp) {
            // Texture coordinates are allocated only for export: 2N for the vertices plus four per
            // side face.
            data.texCoords = new TexCoord2f[2 * N + N * 4];
        }
        Matrix42 T = this.getLocalToWorld();
        data.setTransform(new Matrix4(T));
        // bottom vertices first, top vertices after them
        for (int n = 0; n < N; n++) {
            data.vertices[n] = new Point32((Tuple3f) bottom.get(n));
            data.vertices[N + n] = new Point32((Tuple3f) top.get(n));
        }
        for (int faceIndex = 0; faceIndex < N; faceIndex++) {
            List<Point3f> con4 = new ArrayList<Point3f>();
            con4.add(bottom.get(faceIndex));
            con4.add(bottom.get((faceIndex + 1) % N));
            con4.add(top.get((faceIndex + 1) % N));
            con4.add(top.get(faceIndex));
        }
        data.groups = new ArrayList<>();
        FaceGroup face = new FaceGroup("");
        data.groups.add(face);
        // Sides are added from the last edge down, each as k, k + 1, N + k + 1, N + k; with N = 4
        // and k = 3 that is 3, 0, 4, 7.
        for (int k = N - 1; k >= 0; k--) {
            CellModel sidecon = new CellModel();
            face.add(sidecon);
            sidecon.add(k);
            sidecon.add((k + 1) % N);
            sidecon.add(N + (k + 1) % N);
            sidecon.add(N + k);
        }
        CellModel topcon = new CellModel();
        face.add(topcon);
        for (int k = 0; k < N; k++) {
            topcon.add(N + k);
        }
        CellModel bottomcon = new CellModel();
        face.add(bottomcon);
        // The bottom cell lists its vertices in reverse, so the two caps wind in opposite
        // directions.
        for (int k = 0; k < N; k++) {
            bottomcon.add(N - 1 - k);
        }
        if (collapse) {
            for (Object item : face.faces) {
                CellModel con = (CellModel) item;
                // Each face gets a fresh id appended to the node code, and pcol carries the
                // running offset from one addTextureFace call to the next.
                String id = String.valueOf(Log.nextId());
                String nodeCode = ExtrudedShape.strings[16] + id;
                pcol = data.addTextureFace(con, this.getAccount(), mtl, nodeCode, pcol, materials, collapse, coll, dist, index, false, null);
            }
        }
        data.finish();
        return data;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public boolean canScale() {
        return true;
    }

    /**
     * Estimates 1 + 2(17 + 7n) + 45n bytes; four vertices give 1 + 90 + 180 = 271. An empty
     * outline gives 0.
     */
    @Override
    public int getByteSize() {
        List<Point3f> bottom = this.bottomVertices;
        if (CollectionUtil.isEmpty(bottom)) {
            return 0;
        }
        int size = bottom.size();
        return 1 + 2 * (17 + 7 * size) + size * 45;
    }

    /**
     * Writes |height|, the bottom and top rings, and then the n side quads, all in local
     * coordinates. Nothing is written when PolygonData rejects the bottom ring.
     */
    @Override
    public boolean writeToBuffer(ByteBuffer buffer) {
        List<Point3f> bottom = this.bottomVertices;
        int n = bottom.size();
        if (!new PolygonData(bottom, false).isValid()) {
            return false;
        }
        buffer.putFloat(Math.abs(this.height));
        PolygonData.write(buffer, bottom);
        PolygonData.write(buffer, this.topVertices);
        for (int i = 0; i < n; i++) {
            PolygonData.write(buffer, this.buildSideQuad(i, true));
        }
        return true;
    }

    /**
     * Combines getHelpLines with further table entries and separates the lines with newline
     * characters.
     */
    public static String getHelpText() {
        List<String> lines = new ArrayList<String>();
        lines.addAll(ExtrudedShape.getHelpLines());
        lines.add(ExtrudedShape.strings[34]);
        lines.add("");
        lines.add(ExtrudedShape.strings[148]);
        lines.add(ExtrudedShape.strings[59]);
        lines.add(ExtrudedShape.strings[68]);
        lines.add(ExtrudedShape.strings[5]);
        lines.add(ExtrudedShape.strings[136]);
        lines.add(ExtrudedShape.strings[60]);
        lines.add(ExtrudedShape.strings[49]);
        lines.add(ExtrudedShape.strings[103]);
        lines.add("");
        lines.add("");
        lines.add("");
        return String.join("\n", lines);
    }

    /**
     * Returns the help text as table entries in a fixed order, with some entries repeated at
     * several positions.
     */
    public static List<String> getHelpLines() {
        List<String> lines = new ArrayList<String>();
        lines.add(ExtrudedShape.strings[69]);
        lines.add("");
        lines.add(ExtrudedShape.strings[144]);
        lines.add(ExtrudedShape.strings[93]);
        lines.add(ExtrudedShape.strings[19]);
        lines.add(ExtrudedShape.strings[108]);
        lines.add(ExtrudedShape.strings[117]);
        lines.add(ExtrudedShape.strings[86]);
        lines.add(ExtrudedShape.strings[122]);
        lines.add(ExtrudedShape.strings[143]);
        lines.add(ExtrudedShape.strings[99]);
        lines.add(ExtrudedShape.strings[97]);
        lines.add(ExtrudedShape.strings[94]);
        lines.add(ExtrudedShape.strings[106]);
        lines.add(ExtrudedShape.strings[18]);
        lines.add(ExtrudedShape.strings[87]);
        lines.add(ExtrudedShape.strings[113]);
        lines.add(ExtrudedShape.strings[9]);
        lines.add(ExtrudedShape.strings[95]);
        lines.add(ExtrudedShape.strings[14]);
        lines.add(ExtrudedShape.strings[125]);
        lines.add(ExtrudedShape.strings[57]);
        lines.add(ExtrudedShape.strings[29]);
        lines.add(ExtrudedShape.strings[145]);
        lines.add(ExtrudedShape.strings[81]);
        lines.add(ExtrudedShape.strings[83]);
        lines.add(ExtrudedShape.strings[138]);
        lines.add(ExtrudedShape.strings[3]);
        lines.add(ExtrudedShape.strings[68]);
        lines.add(ExtrudedShape.strings[53]);
        lines.add(ExtrudedShape.strings[33]);
        lines.add(ExtrudedShape.strings[75]);
        lines.add(ExtrudedShape.strings[84]);
        lines.add(ExtrudedShape.strings[77]);
        lines.add(ExtrudedShape.strings[22]);
        lines.add(ExtrudedShape.strings[40]);
        lines.add(ExtrudedShape.strings[91]);
        lines.add(ExtrudedShape.strings[140]);
        lines.add(ExtrudedShape.strings[149]);
        lines.add(ExtrudedShape.strings[11]);
        lines.add(ExtrudedShape.strings[66]);
        lines.add(ExtrudedShape.strings[131]);
        lines.add(ExtrudedShape.strings[112]);
        lines.add(ExtrudedShape.strings[141]);
        lines.add(ExtrudedShape.strings[73]);
        lines.add(ExtrudedShape.strings[104]);
        lines.add(ExtrudedShape.strings[132]);
        lines.add(ExtrudedShape.strings[24]);
        lines.add(ExtrudedShape.strings[105]);
        lines.add(ExtrudedShape.strings[35]);
        lines.add(ExtrudedShape.strings[25]);
        lines.add(ExtrudedShape.strings[127]);
        lines.add(ExtrudedShape.strings[36]);
        lines.add(ExtrudedShape.strings[58]);
        lines.add(ExtrudedShape.strings[65]);
        lines.add(ExtrudedShape.strings[115]);
        lines.add(ExtrudedShape.strings[54]);
        lines.add(ExtrudedShape.strings[63]);
        lines.add(ExtrudedShape.strings[123]);
        lines.add(ExtrudedShape.strings[2]);
        lines.add(ExtrudedShape.strings[107]);
        lines.add(ExtrudedShape.strings[71]);
        lines.add(ExtrudedShape.strings[45]);
        lines.add(ExtrudedShape.strings[111]);
        lines.add(ExtrudedShape.strings[67]);
        lines.add(ExtrudedShape.strings[118]);
        lines.add(ExtrudedShape.strings[55]);
        lines.add(ExtrudedShape.strings[37]);
        lines.add(ExtrudedShape.strings[67]);
        lines.add(ExtrudedShape.strings[114]);
        lines.add("");
        return lines;
    }

    /**
     * Returns the shortcut listing as table entries in a fixed order, ending with a blank line.
     */
    public static List<String> getShortcutText() {
        List<String> infoText = new ArrayList<String>();
        infoText.add(ExtrudedShape.strings[137]);
        infoText.add("");
        infoText.add(ExtrudedShape.strings[0]);
        infoText.add(ExtrudedShape.strings[44]);
        infoText.add(ExtrudedShape.strings[48]);
        infoText.add(ExtrudedShape.strings[89]);
        infoText.add(ExtrudedShape.strings[15]);
        infoText.add(ExtrudedShape.strings[27]);
        infoText.add(ExtrudedShape.strings[146]);
        infoText.add(ExtrudedShape.strings[62]);
        infoText.add(ExtrudedShape.strings[116]);
        infoText.add(ExtrudedShape.strings[56]);
        infoText.add(ExtrudedShape.strings[142]);
        infoText.add(ExtrudedShape.strings[82]);
        infoText.add(ExtrudedShape.strings[7]);
        infoText.add(ExtrudedShape.strings[8]);
        infoText.add(ExtrudedShape.strings[74]);
        infoText.add(ExtrudedShape.strings[85]);
        infoText.add(ExtrudedShape.strings[124]);
        infoText.add(ExtrudedShape.strings[55]);
        infoText.add(ExtrudedShape.strings[17]);
        infoText.add(ExtrudedShape.strings[100]);
        infoText.add(ExtrudedShape.strings[4]);
        infoText.add(ExtrudedShape.strings[111]);
        infoText.add(ExtrudedShape.strings[67]);
        infoText.add(ExtrudedShape.strings[31]);
        infoText.add(ExtrudedShape.strings[135]);
        infoText.add(ExtrudedShape.strings[32]);
        infoText.add(ExtrudedShape.strings[55]);
        infoText.add(ExtrudedShape.strings[110]);
        infoText.add(ExtrudedShape.strings[21]);
        infoText.add(ExtrudedShape.strings[100]);
        infoText.add(ExtrudedShape.strings[47]);
        infoText.add(ExtrudedShape.strings[10]);
        infoText.add(ExtrudedShape.strings[128]);
        infoText.add(ExtrudedShape.strings[20]);
        infoText.add(ExtrudedShape.strings[111]);
        infoText.add(ExtrudedShape.strings[121]);
        infoText.add(ExtrudedShape.strings[28]);
        infoText.add(ExtrudedShape.strings[67]);
        infoText.add(ExtrudedShape.strings[139]);
        infoText.add("");
        return infoText;
    }

    @Override
    public Matrix42 getBaseTransform() {
        return this.baseTransform;
    }

    /**
     * Copies value into baseTransform and recomputes the stored inverse. The world transform is
     * then rebuilt as baseTransform multiplied by offsetTransform, so this relies on the matrices
     * rebuildGeometry stores from computeTransforms.
     */
    @Override
    public void setBaseTransform(Matrix42 value) {
        this.baseTransform.set(value);
        this.inverseBaseTransform.set(this.baseTransform);
        this.inverseBaseTransform.invert();
        Matrix42 world = new Matrix42(this.baseTransform);
        world.mul(this.offsetTransform);
        this.setTransform(world);
    }

    /**
     * Always reports a closed shape, consistent with initDefaults setting closed to true.
     */
    @Override
    public boolean isOpen() {
        return false;
    }
}
