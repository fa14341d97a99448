/*
 * Keeps an ordered list of Step segments tied to one scene element and a host property map. It
 * turns that list into a committed Employee whose Track carries a smoothed path, saves to and
 * loads from JSON, and paints the segments into a camera view. The build, draw and sampling
 * methods share the segments list and the static inverted flag, which decides whether defined but
 * disabled steps count as visible. setElement and setHost should run before building or drawing.
 * build and buildLinked read the first segment, so the list must not be empty when they run.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class Route implements JsonPersistable {
    /**
     * Single shared Route, created lazily on the first getInstance call.
     */
    private static Route instance;
    private PropertyMap host;
    /**
     * List order is path order: linking, path building and sampling all pair each step with the
     * one at the next index.
     */
    private List<Step> segments = new ArrayList<Step>();
    private SceneItem element;
    /**
     * Null until build or buildLinked finishes; each of them overwrites it with the Employee it
     * just registered.
     */
    private Employee lastResult = null;
    /**
     * Static, so one flag covers every Route; it starts true, which makes isNormal false until it
     * is changed.
     */
    private static boolean inverted = true;
    /**
     * Fifteen slots filled once by the static block; the indexes are used below as JSON keys and
     * message keys.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[15];
        // The second block starts writing at the count the first returned, so its entries follow
        // on in the same array.
        int count = decodeBlock("", 9, '\n', strings, 0);
        decodeBlock("", 113, '.', strings, count);
        STRINGS = strings;
    }

    // The string table is stored as length-prefixed chunks, each XOR-ed with a per-block key.
    private static int decodeBlock(String blob, int blockKey, int firstLength, String[] out, int count) {
        // Only the first chunk length comes from the caller; each later length is read from the
        // blob itself.
        int length = firstLength;
        int pos = 0;
        while (true) {
            if (blob.isEmpty()) { java.util.Arrays.fill(out, ""); return count; }
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // The key for each character mixes the block key with a position key; j restarts
                // at 0 for every chunk, so every chunk uses the same key sequence.
                chars[j] = (char) (chars[j] ^ (blockKey ^ keyFor(j)));
            }
            // Interned so equal entries share one String instance.
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return count;
            }
            // The character right after a chunk is the next chunk's length, and pos++ skips it.
            // For example, if a chunk ends at pos 5, the length is read from index 5 and the next
            // chunk starts at index 6.
            length = blob.charAt(pos);
            pos++;
        }
    }

    private static int keyFor(int position) {
        // Keys repeat with period 7, so position 7 gets the same key as position 0.
        switch (position % 7) {
            case 0:
                return 103;
            case 1:
                return 90;
            case 2:
                return 46;
            case 3:
                return 87;
            case 4:
                return 8;
            case 5:
                return 50;
            default:
                return 23;
        }
    }

    public static Route getInstance() {
        // Nothing guards this check, so two threads calling at the same moment could each create
        // an instance.
        if (instance == null) {
            instance = new Route();
        }
        return instance;
    }

    public void setHost(@NotNull PropertyMap host) {
        this.host = host;
    }

    public PropertyMap getHost() {
        return host;
    }

    private geometry.Matrix42 getFirstPosition() {
        // Throws IndexOutOfBoundsException on an empty list; both build methods use it as the
        // Track's starting transform.
        return segments.get(0).getTransform();
    }

    public String describeSegment(int i) {
        Step step = getSegment(i);
        // An index outside the list yields an empty string rather than an exception.
        if (step == null) {
            return "";
        } else {
            // Picks one of two localized messages, depending on whether the step is both defined
            // and enabled.
            return step.isDefined() && step.isEnabled() ? Messages.get(STRINGS[1]) : Messages.get(STRINGS[13]);
        }
    }

    public Step getSegment(int i) {
        // Out-of-range indexes give null instead of throwing; with three segments, i = 3 or i = -1
        // returns null.
        return i >= 0 && i < segmentCount() ? this.segments.get(i) : null;
    }

    public int segmentCount() {
        return this.segments.size();
    }

    public List<Step> getSegments() {
        // Returns the live list, so changes made by the caller change this Route.
        return this.segments;
    }

    public void addSegment(@NotNull Step step) {
        segments.add(step);
    }

    public void removeSegment(int i) {
        // Unlike getSegment, a bad index throws here.
        segments.remove(i);
    }

    public void insertSegment(int i, @NotNull Step step) {
        segments.add(i, step);
    }

    public void setElement(SceneItem element) {
        this.element = element;
    }

    public void linkAdjacent(boolean clone) {
        // Runs over the full list, hidden steps included, linking each step to its predecessor;
        // with fewer than two steps nothing is linked.
        for (int i = 1; i < this.segmentCount(); i++) {
            getSegment(i).linkPrevious(getSegment(i - 1), clone);
        }
    }

    public void linkVisible(boolean clone) {
        // Links over the filtered list, so the steps on either side of a hidden step become direct
        // neighbours.
        List<Step> visible = getVisibleSegments();
        if (CollectionUtil.isEmpty(visible)) {
            return;
        }

        for (int i = 0; i < visible.size() - 1; i++) {
            visible.get(i).linkNext(visible.get(i + 1), clone);
        }
    }

    public Employee build() {
        // Every step must know its predecessor before appendTo runs below.
        linkAdjacent(true);

        Guard controller = MainWindow3.getInstance().getController();
        // The controller gets the element before createPath, so the path is made for this element.
        controller.setElement(element);

        Employee employee = new Employee(null);
        Track behind = new Track(employee);

        employee.setDetails(behind);
        // The Track gets the fixed id "1", an empty name and timestamp 0.
        behind.setId(1 + "");
        behind.setName("");
        behind.setTimestamp(0L);
        behind.setElement(element);
        behind.setHost(host);
        behind.setTransform(getFirstPosition());

        NamedItem path = controller.createPath();
        behind.setPath(path);

        // Starts at 1: each step appends with the previous step's position and its own index,
        // while step 0 only supplies the Track transform. With three segments, steps 1 and 2
        // append.
        for (int i = 1; i < segments.size(); i++) {
            segments.get(i).appendTo(path, segments.get(i - 1).getPosition(), i);
        }

        // The path is rebuilt and smoothed before the controller takes it, so the stored path is
        // final.
        path.rebuild();
        path.smooth();
        controller.addPath(path);

        // The Track is committed and the Employee refreshed before it is registered and announced
        // on the event bus.
        behind.commit();
        employee.refresh();
        controller.addEmployee(employee);
        MainWindow3.getInstance().getEventBus().post(employee);
        lastResult = employee;

        if (MarkerState.getCurrent() == null) {
            // Runs only when no marker state is current.
            setInverted(!Route.isNormal());
        }

        return employee;
    }

    public Employee buildLinked() {
        // Same sequence as build, but linking and path building use only the visible steps.
        linkVisible(true);

        Guard controller = MainWindow3.getInstance().getController();
        controller.setElement(element);

        Employee employee = new Employee(null);
        Track behind = new Track(employee);

        employee.setDetails(behind);
        behind.setId(1 + "");
        behind.setName("");
        behind.setTimestamp(0L);

        // The mode is read once here, so the reset below uses the mode in force at the start of
        // the build.
        boolean normal = isNormal();

        behind.setElement(element);
        behind.setHost(host);
        behind.setTransform(getFirstPosition());

        NamedItem path = controller.createPath();
        behind.setPath(path);

        // This local shadows the field and holds the filtered list, not the full one.
        List<Step> segments = getVisibleSegments();
        if (normal) {
            // In normal mode the marker entries are replaced with a fresh five-slot array before
            // the path is filled.
            MarkerState.setEntries(new MarkerState[5]);
        }

        // The last visible step does not append, and each step uses its own position. With four
        // visible steps, steps 0 to 2 append.
        for (int i = 0; i < segments.size() - 1; i++) {
            segments.get(i).appendTo(path, segments.get(i).getPosition(), i);
        }

        path.rebuild();
        path.smooth();
        controller.addPath(path);

        behind.commit();
        employee.refresh();
        controller.addEmployee(employee);
        MainWindow3.getInstance().getEventBus().post(employee);
        lastResult = employee;

        return employee;
    }

    public Employee getLastResult() {
        return lastResult;
    }

    public void setSegments(List<Step> segments) {
        this.segments = segments;
    }

    public SceneItem getElement() {
        return element;
    }


    @Override
    public boolean save(JsonObjectBuilder json) {
        // Needs a non-null element; its type name, id and name always go into the nested object.
        JsonObjectBuilder proxy = Json.createObjectBuilder()
                .add(STRINGS[9], element.getTypeName())
                .add(STRINGS[11], element.getId())
                .add(STRINGS[10], element.getName());

        if (element instanceof BaseConfig) {
            BaseConfig element = (BaseConfig) this.element;
            // When the config has no source, its source name is written; otherwise the source id
            // is written as a string.
            proxy.add(STRINGS[0], element.getSource() == null ? element.getSourceName() : element.getSourceId().toString());
        }

        if (element instanceof AddNotification) {
            AddNotification element = (AddNotification) this.element;
            String transform;
            ImportResult parameter = element.getImportResult();
            // The import id is written only when an import result exists; the import name is
            // always written.
            if (parameter != null) {
                transform = parameter.getId().toString();
                proxy.add(STRINGS[5], transform);
            }
            proxy.add(STRINGS[2], element.getImportName());
        }

        json.add(STRINGS[14], proxy);

        JsonArrayBuilder array = Json.createArrayBuilder();
        // Each step writes into its own builder, and the array keeps list order.
        for (Step segment : segments) {
            JsonObjectBuilder segmentBuilder = Json.createObjectBuilder();
            segment.save(segmentBuilder);
            array.add(segmentBuilder);
        }
        json.add(STRINGS[12], array);
        return true;
    }

    @Override
    public boolean load(JsonObject json) {
        // The element and its transform are resolved first; applyTransform there affects only
        // steps already in the list.
        this.loadState(json);

        JsonArray stepsArray = json.getJsonArray(STRINGS[8]);
        // Loaded steps are appended to the existing list rather than replacing it, and they are
        // not transformed.
        for (JsonObject stepJson : stepsArray.getValuesAs(JsonObject.class)) {
            Step step = new Step(stepJson);
            segments.add(step);
        }

        return true;
    }

    private void loadState(JsonObject json) {
        boolean normal = isNormal();

        ChangeNotifier observable = App.getInstance().getProject().getElements().getNotifier();
        // The lookup value defaults to 0 when the section lacks the key.
        int city = 0;

        JsonObject section = json.getJsonObject(STRINGS[3]);
        if (section.containsKey(STRINGS[4]))
            city = section.getInt(STRINGS[11]);

        // When this key is present, the element is found by index; normal mode then replaces it
        // with a lookup by id. Without the key, lookup is by id only.
        if (section.containsKey(STRINGS[7])) {
            setElement(observable.getByIndex(city));
            if (normal)
                setElement(observable.getById((long) city));
        } else {
            setElement(observable.getById((long) city));
        }

        // Skipped when no element was found, leaving the steps untransformed.
        if (getElement() != null)
            applyTransform(getElement().getTransform());
    }

    public void applyTransform(@NotNull geometry.Matrix42 transformation) {
        // Undefined steps keep their transform; each defined one is combined with the given matrix
        // through MatrixMath.multiply.
        if (CollectionUtil.isEmpty(segments)) {
            return;
        }
        for (Step segment : segments) {
            if (segment.isDefined()) {
                segment.setTransform(MatrixMath.multiply(new geometry.Matrix42[]{segment.getTransform(), transformation}));
            }
        }
    }

    public boolean draw(Graphics2D g, ViewMode mode, Reference view, int index) {
        // Returns false without drawing when the view, its camera or the element is missing, or
        // when the element is hidden in that view.
        if (view == null || view.getCamera() == null || element == null || !element.isVisibleIn(view))
            return false;


        geometry.Vector3 cameraForward = new geometry.Vector3();
        geometry.Vector3 cameraRight = new geometry.Vector3();
        geometry.Point32 cameraUp = new geometry.Point32();
        // The up and right axes filled here feed every Drawing.isVisible test below.
        view.getCamera().getAxes(cameraRight, cameraUp, cameraForward, null);

        // Without a host, or without the marker box, the boxes and the sampled path are skipped
        // but the endpoints still draw.
        ItemBox markers = host != null ? (ItemBox) host.get(STRINGS[6]) : null;
        List<Step> segments = getVisibleSegments();

        int l = segments != null ? segments.size() : 0;

        // Both strokes are dashed; a selected box is drawn 3 wide instead of 2.
        BasicStroke notSelectedStroke = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5, new float[]{5}, 0);
        Color notSelectedColor = Color.ORANGE;
        Composite notSelectedComposite = null;

        BasicStroke selectedStroke = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5, new float[]{5}, 0);
        Color selectedColor = Color.YELLOW;
        Composite selectedComposite = null;

        // bounding boxes of the visible segments
        for (int i = 0; i < l; i++) {
            // Maps a position in the visible list back to its index in the full list, which is
            // what the index parameter refers to. With [A, B disabled, C] outside normal mode,
            // visible is [A, C] and i = 1 gives 2.
            int vi = indexOfVisible(i);

            BasicStroke stroke = vi != index ? notSelectedStroke : selectedStroke;
            Color color = vi != index ? notSelectedColor : selectedColor;
            Composite composite = vi != index ? notSelectedComposite : selectedComposite;

            Step a = segments.get(i);
            if (!a.isDefined())
                continue;

            geometry.Matrix42 bTransform = a.getTransform();
            if (markers == null)
                continue;

            geometry.Point32[] cornerPoints = new geometry.Point32[8];
            boolean[] cornerVisibilities = new boolean[8];
            // The eight corners of the marker box are moved by the step's transform and projected
            // from the element's origin.
            for (int i2 = 0; i2 < 8; i2++) {
                geometry.Point3f corner = markers.getCorner(i2, false);
                if (bTransform != null) {
                    bTransform.transform(corner);
                }
                cornerPoints[i2] = ActiveItem.project(corner, element.getOrigin());
                cornerVisibilities[i2] = Drawing.isVisible(cornerPoints[i2], cameraUp, cameraRight);
            }

            List<geometry.AttributeType> visibleLines = new ArrayList<geometry.AttributeType>();

            // edges of the first face, of the second face and the edges joining them
            for (int c = 0; c < 4; c++) {
                if (cornerVisibilities[c] && cornerVisibilities[(c + 1) % 4])
                    visibleLines.add(new geometry.AttributeType(c, (c + 1) % 4));
                if (cornerVisibilities[4 + c] && cornerVisibilities[4 + (c + 1) % 4])
                    visibleLines.add(new geometry.AttributeType(4 + c, 4 + (c + 1) % 4));
                if (cornerVisibilities[c] && cornerVisibilities[4 + c])
                    visibleLines.add(new geometry.AttributeType(c, 4 + c));
            }

            for (geometry.AttributeType line : visibleLines) {
                geometry.Point32 start = cornerPoints[line.x];
                geometry.Point32 end = cornerPoints[line.y];
                Drawing.drawLine(start.x, start.y, start.z, end.x, end.y, end.z, false, false, 0.0, false, true, color, color, null, stroke, null, composite, view.getCamera(), g);
            }
        }

        int pointSize = 6;
        Color pointColor = Color.WHITE;
        Color pointFill = Color.CYAN;
        Composite pointComposite = Composites.normal;
        int selectedPointSize = 12;
        Color selectedPointColor = Color.WHITE;
        Color selectedPointFill = Color.RED;
        Composite selectedPointComposite = Composites.highlighted;

        // start and end points of each visible segment
        for (int i = 0; i < l - 1; i++) {
            int vi = indexOfVisible(i);

            int size = vi == index ? selectedPointSize : pointSize;
            Color color = vi == index ? selectedPointColor : pointColor;
            Color fill = vi == index ? selectedPointFill : pointFill;
            Composite composite = vi == index ? selectedPointComposite : pointComposite;

            Step a = segments.get(i);
            Step b = segments.get(i + 1);

            if (a.isEnabled() && a.isDefined() && b.isDefined()) {
                geometry.Matrix42 aTransform = MatrixMath.invert(a.getTransform());
                geometry.Matrix42 bTransform = b.getTransform();

                geometry.Point3f originalA = a.getPosition();
                geometry.Point32 destA = ActiveItem.project(originalA, element.getOrigin());

                geometry.Point3f originalB = new geometry.Point3f(originalA);
                // B is a's position carried by b's transform combined with the inverse of a's, so
                // it marks where a's point lands under b.
                geometry.Matrix42 transA = MatrixMath.multiply(new geometry.Matrix42[]{bTransform, aTransform});
                transA.transform(originalB);
                geometry.Point32 destB = ActiveItem.project(originalB, element.getOrigin());

                boolean visibleA = Drawing.isVisible(destA, cameraUp, cameraRight);
                boolean visibleB = Drawing.isVisible(destB, cameraUp, cameraRight);

                if (visibleA) {
                    Drawing.drawPoint(destA, size, view.getCamera(), g, color, fill, true, true, composite);
                }

                if (visibleB) {
                    // Point B always uses the unselected style, whatever the selection.
                    Drawing.drawPoint(destB, pointSize, view.getCamera(), g, pointColor, pointFill, true, true, pointComposite);
                }
            }
        }

        // Samples at least every 1 unit of travel or every 10 degrees of turn.
        List<Pair<Step, geometry.Matrix4>> points = samplePoints(1.0, Angles.toRadians(10.0F));

        BasicStroke pointStroke = new BasicStroke(1);

        BasicStroke usedPoint = new BasicStroke(2);

        Step lastStep = getSegment(0);
        // The sampled path draws only when the markers exist and the first segment is defined and
        // enabled; its transform anchors every sample.
        if (markers != null && lastStep != null && lastStep.isDefined() && lastStep.isEnabled()) {
            if (points != null && points.size() > 1) {
                geometry.Matrix42 bTransform = lastStep.getTransform();

                for (int i = 0; i < points.size() - 1; i++) {
                    Pair<Step, geometry.Matrix4> from = points.get(i);
                    Pair<Step, geometry.Matrix4> to = points.get(i + 1);

                    geometry.Matrix4 fromTransform = from.getValue();
                    geometry.Matrix4 toTransform = to.getValue();

                    Step fromStep = from.getKey();
                    Step toStep = to.getKey();

                    // Each sample frame is composed with the first step's transform, and the
                    // marker centre placed by it becomes a line end; a line is drawn only when
                    // both ends are visible.
                    geometry.Matrix4 aTransform = MatrixMath.compose(new Object[]{fromTransform, bTransform});
                    geometry.Matrix4 bTransform2 = MatrixMath.compose(new Object[]{toTransform, bTransform});

                    geometry.Point3f tempB = markers.getCenter();
                    if (aTransform != null) aTransform.transform(tempB);
                    geometry.Point32 trueAdjusted2 = ActiveItem.project(tempB, element.getOrigin());
                    boolean trueVisibleB = Drawing.isVisible(trueAdjusted2, cameraUp, cameraRight);

                    geometry.Point3f tempA = markers.getCenter();
                    if (bTransform2 != null) bTransform2.transform(tempA);
                    geometry.Point32 trueAdjusted = ActiveItem.project(tempA, element.getOrigin());
                    boolean trueVisibleA = Drawing.isVisible(trueAdjusted, cameraUp, cameraRight);

                    // Inside one step, the highlight uses that step's index; across a step
                    // boundary it uses the destination step's index.
                    int activeIndex = fromStep == toStep ? this.segments.indexOf(fromStep) : this.segments.indexOf(toStep);
                    Color lineColor = activeIndex != index ? Color.CYAN : Color.YELLOW;
                    BasicStroke lineStroke = activeIndex != index ? pointStroke : usedPoint;

                    if (trueVisibleB && trueVisibleA) {
                        Drawing.drawLine(trueAdjusted2.x, trueAdjusted2.y, trueAdjusted2.z, trueAdjusted.x, trueAdjusted.y, trueAdjusted.z, false, false, 0.0, false, true, lineColor, lineColor, null, lineStroke, null, null, view.getCamera(), g);
                    }
                }
            }
        }

        return true;
    }

    public List<Pair<Step, geometry.Matrix4>> samplePoints(double distance, double period) {
        // Relinks the visible steps first, which also changes their links for later builds.
        linkVisible(true);
        List<Step> segments = getVisibleSegments();
        List<Pair<Step, geometry.Matrix4>> points = new ArrayList<Pair<Step, geometry.Matrix4>>();
        if (CollectionUtil.isEmpty(segments)) {
            return points;
        }

        // A throwaway path is built from all visible steps but the last, only for sampling; it
        // never reaches the controller.
        NamedItem visuals = new NamedItem();
        for (int i = 0; i < segments.size() - 1; i++) {
            Step a = segments.get(i);
            a.appendTo(visuals, a.getPosition(), i);
        }
        visuals.rebuild();
        visuals.smooth();

        List<Satellite> visualsPoints = visuals.getSatellites();
        if (CollectionUtil.isEmpty(visualsPoints)) {
            return points;
        }

        // The first sample is the path start, paired with the first visible step.
        points.add(new Pair<Step, geometry.Matrix4>(segments.get(0), visuals.interpolate(0, 0.0F)));

        for (int i = 0; i < visualsPoints.size(); i++) {
            Satellite satellite = visualsPoints.get(i);

            geometry.Point3f left = satellite.getOffset();
            double a = Math.sqrt(left.x * left.x + left.y * left.y + left.z * left.z);

            double b = satellite.getAngle();

            // The sample count is the larger of the distance and angle counts. With offset length
            // 2.5, distance 1, angle 0.3 and period 10 degrees (about 0.1745), counts are 3 and 2,
            // so the percents are 1/3, 2/3 and 1.
            int c = (int) Math.ceil(a / distance);
            int d = (int) Math.ceil(b / period);
            int amount = Math.max(c, d);

            // A zero offset and zero angle give amount 0, so that satellite adds no samples.
            if (amount > 0) {
                for (int j = 1; j <= amount; j++) {
                    float percent = j / (float) amount;
                    geometry.Matrix4 transform = visuals.interpolate(i, percent);
                    points.add(new Pair<Step, geometry.Matrix4>(segments.get(i), transform));
                }
            }
        }
        return points;
    }

    private List<Step> getVisibleSegments() {
        // Builds a new list on every call: defined steps only, with disabled ones included just in
        // normal mode.
        boolean normal = isNormal();

        List<Step> list = new ArrayList<Step>();
        for (Step step : segments) {
            if (step.isDefined() && (step.isEnabled() || normal)) {
                list.add(step);
            }
        }
        return list;
    }

    private int indexOfVisible(int i) {
        List<Step> visible = getVisibleSegments();
        // Returns -1 when nothing is visible; otherwise indexOf finds the first equal step in the
        // full list.
        if (CollectionUtil.isEmpty(visible)) {
            return -1;
        }
        Step step = visible.get(i);
        int index = segments.indexOf(step);
        return index;
    }

    public static void setInverted(boolean inverted) {
        // Static, so it changes visibility for every Route at once.
        Route.inverted = inverted;
    }

    public static boolean isInverted() {
        return inverted;
    }

    public static boolean isNormal() {
        // Normal mode is simply the opposite of the inverted flag.
        return !isInverted();
    }
}
