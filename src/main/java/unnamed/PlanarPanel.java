package unnamed;

import geometry.CelestialBody;
import geometry.Coordinate3;
import geometry.Point3f;
import geometry.Matrix4;
import geometry.Point2d2;
import geometry.Point32;
import geometry.Vector3;
import geometry.VectorBase;

import annotations.Localized;
import annotations.NotNull;

import app.image.ShadingMode;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import unnamed.Reference3D.RenderContext;

/**
 * PlanarPanel — 由四个角点定义的矩形平面板件。
 */
public class PlanarPanel extends SceneElement {

    public static final int TYPE_ID = 3501;

    // 标注尺寸相对包围盒最大边长的比例
    private static final float LABEL_SIZE_FACTOR = 0.15F;

    private boolean useDefaultLabel = true;
    private int offsetScale = 1;

    // 按厚度偏移后的顶点 / 原始顶点
    private List<Point3f> offsetVertices = new ArrayList<>();
    private List<Point3f> baseVertices = new ArrayList<>();
    private List<Point3f> cornerPoints = null;
    private Surface surface;
    protected List<Integer> surfaceIndices = null;

    private String cachedName = null;

    // 边长 a / b —— 两条相邻边的长度
    private double sideLengthA = 0;
    private double sideLengthB = 0;

    // 从属性字符串解析出的角点
    private List<Point32> parsedCorners = null;

    // 由解析角点构建的局部坐标系
    private LocalFrame localFrame = null;

    private static final String[] stringTable;

    // 字符串表解码
    static {
        String[] table = new String[110];
        int count = 0;
        String blob = "";
        int length = blob.length();
        char partLength = '\u0006';
        int position = -1;
        int key = 53;
        boolean secondBlob = false;
        while (true) {
            if (blob.isEmpty()) { java.util.Arrays.fill(table, ""); break; }
            position++;
            table[count++] = decode(blob.substring(position, position + partLength), key);
            position += partLength;
            if (position < length) {
                partLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            length = blob.length();
            partLength = '\r';
            position = -1;
            key = 117;
            secondBlob = true;
        }
        stringTable = table;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public PlanarPanel() {}

    public PlanarPanel(Workspace workspace, Account account) {
        super(workspace, account);
    }

    @Override
    public void attach(Workspace workspace, Account account) {
        super.attach(workspace, account);
    }

    @Override
    public void loadGeometry(Context loader) {
        super.loadGeometry(loader);
        if (attributes == null) return;

        // 读取名称
        String name = (String) attributes.get(stringTable[32]);
        if (getName() == null || getName().isEmpty()) {
            setName(name, false);
        }
        this.cachedName = name;

        // 从参考坐标系获取四个角点
        if (referenceFrame != null) {
            cornerPoints = referenceFrame.rectangleCorners(0, 0, 0, sizeX, sizeY);

            // 创建平面表面
            Point3f corner0 = cornerPoints.get(0);
            Point3f corner1 = cornerPoints.get(1);
            Point3f corner2 = cornerPoints.get(2);

            surface = new PlaneSurface(corner0, corner1, corner2);
            surfaceIndices = surface.indices(true);
        }
    }

    public Surface getSurface() {
        return surface;
    }

    @Override
    public void parseCorners() {
        super.parseCorners();

        // 重置所有解析字段
        sideLengthA = 0;
        sideLengthB = 0;
        parsedCorners = null;
        localFrame = null;

        if (!hasCornerData()) return;

        String raw = (String) cornerAttributes.get(stringTable[73]);

        // 每个角点三个数:X 取负,Y 与 Z 互换
        parsedCorners = new ArrayList<>();

        String[] parts = raw.trim().split(" ");
        Point32 v0 = new Point32(
                -Double.parseDouble(parts[0].trim()),
                Double.parseDouble(parts[2].trim()),
                Double.parseDouble(parts[1].trim()));
        Point32 v1 = new Point32(
                -Double.parseDouble(parts[3].trim()),
                Double.parseDouble(parts[5].trim()),
                Double.parseDouble(parts[4].trim()));
        Point32 v2 = new Point32(
                -Double.parseDouble(parts[6].trim()),
                Double.parseDouble(parts[8].trim()),
                Double.parseDouble(parts[7].trim()));
        Point32 v3 = new Point32(
                -Double.parseDouble(parts[9].trim()),
                Double.parseDouble(parts[11].trim()),
                Double.parseDouble(parts[10].trim()));
        parsedCorners.add(v0);
        parsedCorners.add(v1);
        parsedCorners.add(v2);
        parsedCorners.add(v3);

        // sideLengthA/sideLengthB 取角点 0→1, 1→2 的距离
        sideLengthA = VectorMath.distance((Coordinate3) v0, (Coordinate3) v1);
        sideLengthB = VectorMath.distance((Coordinate3) v1, (Coordinate3) v2);

        // 构建局部坐标系
        localFrame = new LocalFrame();
        Vector3 dir1 = new Vector3(parsedCorners.get(1).x - parsedCorners.get(0).x,
                parsedCorners.get(1).y - parsedCorners.get(0).y,
                parsedCorners.get(1).z - parsedCorners.get(0).z);
        dir1.normalize();
        Vector3 dir2 = new Vector3(parsedCorners.get(2).x - parsedCorners.get(1).x,
                parsedCorners.get(2).y - parsedCorners.get(1).y,
                parsedCorners.get(2).z - parsedCorners.get(1).z);
        dir2.normalize();
        Vector3 normal = VectorMath.cross(
                VectorMath.cross(dir1, dir2), dir1);
        localFrame.setAxes(dir1, normal, false, false);
        localFrame.setOrigin((Tuple3d) VectorMath.midpoint(new Point32(parsedCorners.get(0)),
                new Point32(parsedCorners.get(2))));
    }

    @Override
    public PropertyMap collectProperties() {
        PropertyMap props = new PropertyMap();

        addBaseProperties(props, -1, getShapeType(), referenceFrame,
                sizeX, sizeY, panelFrame, getAccount());

        if (panelFrame != null) {
            Vector3 pos = panelFrame.toWorldAxis(sizeX, 0, 0);
            Vector3 normal = panelFrame.toWorldAxis(0, sizeY, 0);
            double px = referenceFrame.lengthOf(pos.x, pos.y, pos.z);
            double py = referenceFrame.lengthOf(normal.x, normal.y, normal.z);
            props.put(TargetSpec.buildKey(stringTable[41], -1, -1, false, false, false, false, false), px);
            props.put(TargetSpec.buildKey(stringTable[12], -1, -1, false, false, false, false, false), py);
        }

        // 对称件
        if (stringTable[66].equals(getShapeType())) {
            SceneElement neighbor = AppConstants.findPartner(this);
            if (neighbor != null && neighbor instanceof PlanarPanel
                    && stringTable[66].equals(neighbor.getShapeType())) {
                PlanarPanel nbp = (PlanarPanel) neighbor;
                PropertyMap sym = SceneBuilder.symmetryProperties(
                        referenceFrame, nbp.getFrame(), panelFrame,
                        nbp.getFrame(1), sizeX, sizeY,
                        nbp.getSizeX(), nbp.getSizeY(), getAccount());
                if (sym != null) {
                    props.putAll(sym);
                }
            }
        }

        return props;
    }

    @Override
    public int checkState() {
        if (!hasCornerData()) {
            if (getCornerMode() == 0) {
                return 1;
            }
            return -1;
        }

        if (!PlaneFigures.matchesSides(sizeX, sizeY, sideLengthA, sideLengthB, AppConstants.sizeTolerance)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void layoutVertices(LocalFrame frame, double width, double height) {
        if (cornerPoints.size() != 4) return;

        double stepX = getSizeX();
        double stepY = getSizeY();

        // 按布局尺寸生成新的角点
        List<Point3f> localCorners = frame.rectangleCorners(0, 0, 0,
                stepX, stepY);

        // 选择与原角点平均平方距离最小的轮换顺序
        int offset = 0;
        if (stepX == stepY) {
            double[] spreads = new double[4];
            for (int off = 0; off < 4; off++) {
                spreads[off] = 0;
                for (int i = 0; i < 4; i++) {
                    double distance = VectorMath.distance(localCorners.get((i + off) % 4),
                            (Coordinate3) cornerPoints.get(i));
                    spreads[off] += distance * distance;
                }
                spreads[off] /= 4.0;
            }

            double bestSpread = spreads[0];
            for (int i = 1; i < 4; i++) {
                if (spreads[i] < bestSpread) {
                    bestSpread = spreads[i];
                    offset = i;
                }
            }
        } else {
            // 边长不等时只比较相差半圈的两种顺序
            double[] spreads = new double[2];
            for (int off = 0; off < 2; off++) {
                spreads[off] = 0;
                for (int i = 0; i < 4; i++) {
                    double distance = VectorMath.distance(localCorners.get((i + off * 2) % 4),
                            (Coordinate3) cornerPoints.get(i));
                    spreads[off] += distance * distance;
                }
                spreads[off] /= 4.0;
            }
            offset = (spreads[1] < spreads[0]) ? 2 : 0;
        }

        vertices = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            vertices.add(localCorners.get((i + offset) % 4));
        }

        offsetScale = 1;
        rebuildGeometry();

        appliedLayout = currentLayout;

        laidOut = true;
        setModified(true);
    }

    @Override
    public List<Point3f> getCornerPoints() {
        return cornerPoints;
    }

    @Override
    public List<Point3f> getVertices() {
        return vertices;
    }

    @Override
    public boolean canEdit(Preferences prefs, Spatial view) {
        if (isLocked()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleMouseDrag(Preferences prefs, Spatial view,
                                      PointerEvent event, int screenX, int screenY, Point32 worldPos,
                                      boolean sameItem, Direction viewDir) {
        boolean updated = false;

        ViewState hit = new ViewState(view);
        int faceKind = hit.mode;

        LocalFrame frame = hit.isLocal() ? hit.frameFor(this) : panelFrame;

        // 射线
        Point2d2 p1 = new Point2d2(screenX, screenY);
        Point2d2 p2 = new Point2d2(event.pressX, event.pressY);
        Ray hitRay = new Ray(view, p1, p2, getAccount());
        Point32 dStart = hitRay.first();
        Point32 dEnd = hitRay.second();

        List<Point3f> faceCorners = this.vertices;
        if ((prefs != null ? prefs.getActiveTool() : null) == null) return updated;

        Point32 local1 = frame.toLocal(dStart);
        Point32 local2 = frame.toLocal(dEnd);
        frame.toWorldAxis(local2.x - local1.x, local2.y - local1.y, 0);
        switch (faceKind) {
            case 2:
                updated = applyEdit(prefs, frame, dStart, dEnd, false);
                break;
            default:
                updated = applyEdit(prefs, frame, dStart, dEnd,
                        (prefs.getSnap() != null && prefs.getSnap().enabled));
                break;
        }

        if (updated) {
            notifyChanged();
            invalidate();
            rebuildGeometry();
        }
        return updated;
    }

    private void createFrame() {
        panelFrame = new LocalFrame();
    }

    @Override
    public void rebuildGeometry() {
        super.rebuildGeometry();
        offsetVertices.clear();

        int i;
        baseVertices.clear();
        panelFrame = null;

        double thickness = getLayerThickness();
        if (vertices != null && vertices.size() > 3) {
            // 计算面法向
            List<Point3f> tempPlane = new ArrayList<>();
            tempPlane.add(vertexAt(0));
            tempPlane.add(vertexAt(1));
            tempPlane.add(vertexAt(2));
            Vector3 normalTmp = PlaneFit.normalOf(tempPlane);
            CelestialBody normal = normalTmp != null ? new CelestialBody(normalTmp) : null;

            // 使法向与参考坐标系 Z 轴同向
            if (VectorMath.dot((VectorBase) normal, (VectorBase) referenceFrame.getAxisZ()) < 0) {
                normal.negate();
            }

            CelestialBody dir1 = VectorMath.direction(vertexAt(0), vertexAt(1));
            CelestialBody dir2 = VectorMath.direction(vertexAt(1), vertexAt(2));

            // 按厚度偏移
            double offsetDistance = thickness * offsetScale;
            for (i = 0; i < 4; i++) {
                offsetVertices.add(new Point3f(
                        (float) (vertexAt(i).x
                                - offsetDistance * normal.x),
                        (float) (vertexAt(i).y
                                - offsetDistance * normal.y),
                        (float) (vertexAt(i).z
                                - offsetDistance * normal.z)));
            }

            for (i = 0; i < 4; i++) {
                baseVertices.add(new Point3f(vertexAt(i).x, vertexAt(i).y, vertexAt(i).z));
            }

            if (dir1 != null && dir2 != null) {
                CelestialBody diag11 = referenceFrame.getAxisX();
                CelestialBody diag22 = referenceFrame.getAxisY();

                if (VectorMath.dot((VectorBase) dir1, (VectorBase) diag11) < 0 ||
                        VectorMath.dot((VectorBase) dir2, (VectorBase) diag22) < 0) {
                    dir1.negate();
                    dir2.negate();
                }

                // 构建板件坐标系
                createFrame();
                panelFrame.setAxes(dir1, dir2, false, false);
                panelFrame.setOrigin((Tuple3f) VectorMath.midpoint(vertexAt(0), vertexAt(2)));

                // 计算局部包围盒
                double boxMinX = Double.POSITIVE_INFINITY;
                double boxMinY = Double.POSITIVE_INFINITY;
                double boxMinZ = Double.POSITIVE_INFINITY;
                double boxMaxX = Double.NEGATIVE_INFINITY;
                double boxMaxY = Double.NEGATIVE_INFINITY;
                double boxMaxZ = Double.NEGATIVE_INFINITY;

                for (Point3f vertex : vertices) {
                    Point3f local = panelFrame.toLocal(vertex);
                    if (local.x < boxMinX) boxMinX = local.x;
                    if (local.y < boxMinY) boxMinY = local.y;
                    if (local.z < boxMinZ) boxMinZ = local.z;
                    if (local.x > boxMaxX) boxMaxX = local.x;
                    if (local.y > boxMaxY) boxMaxY = local.y;
                    if (local.z > boxMaxZ) boxMaxZ = local.z;
                }

                sizeX = boxMaxX - boxMinX;
                sizeY = boxMaxY - boxMinY;
                labelSize = LABEL_SIZE_FACTOR
                        * (float) Math.max(boxMaxX - boxMinX,
                        Math.max(boxMaxY - boxMinY, boxMaxZ - boxMinZ));
            }

            updateBounds();
        }
    }

    @Override
    public void buildScene(BranchGroup group, Spatial view,
                           RenderContext context) {
        buildScene(group, view, AppConstants.showGuides, true, true, true, false, false,
                true);
        addLabels(group, view);
    }

    private boolean buildScene(BranchGroup group, Spatial view,
                               boolean updateTransform, boolean showVertices, boolean showEdges,
                               boolean useCustomLineColor, boolean useMainColor,
                               boolean useVertexColor, boolean useConstructedTransform) {
        boolean constructedOnly = (useMainColor) ? false : isConstructionOnly();
        boolean constructedCenterLine = (useMainColor) ? false : isCenterLineShown();

        String sceneTitle = "";

        if (!useVertexColor && view != null) {
            String pl = view.getViewId();
            sceneTitle = tagFor(pl);
        }

        boolean success = SceneBuilder.buildPanel(group, referenceFrame, panelFrame,
                sizeX, sizeY,
                sizeZ, sizeX, sizeY, sizeZ,
                view, updateTransform, showVertices, showEdges,
                useCustomLineColor, getDisplayColor(),
                sceneTitle, useConstructedTransform, constructedOnly,
                constructedCenterLine,
                getAppearance(true), getDisplayColor(),
                getSelectedIndex(), getShapeType(),
                offsetScale);

        return success;
    }

    // 板件坐标系下的角点(世界坐标)
    private Point32 getCornerAt(int index) {
        if (panelFrame == null) return null;

        if (index == 0)
            return panelFrame.toWorldPoint(-0.5 * sizeX,
                    -0.5 * sizeY, 0);
        if (index == 1)
            return panelFrame.toWorldPoint(0.5 * sizeX,
                    -0.5 * sizeY, 0);
        if (index == 2)
            return panelFrame.toWorldPoint(0.5 * sizeX,
                    0.5 * sizeY, 0);
        if (index == 3)
            return panelFrame.toWorldPoint(-0.5 * sizeX,
                    0.5 * sizeY, 0);

        return null;
    }

    @Override
    public void paintOverlay(Spatial view, Graphics2D g2d) {
        beginOverlay(view, g2d);

        AppContext2 ctx = AppContext2.getInstance();
        Color vertexColor = Spatial.resolveColor(ColorKey.SELECTED_VERTEX, "",
                getDisplayColor(), null, view);
        Preferences prefs = Preferences.getInstance();

        List<Point32> screenCorners = displayPoints(vertices);

        if (!CollectionUtil.isEmpty(screenCorners) && referenceFrame != null) {
            ViewState hit = new ViewState(view);
            int state = hit.mode;

            if (hit.isLocal()) {
                // 绘制顶点,选中的顶点放大
                for (int i = 0; i < screenCorners.size(); i++) {
                    int size = i != getSelectedIndex() ? 6 : 12;
                    Composite composite = i != getSelectedIndex() ? Composites.normal : Composites.highlighted;
                    Drawing.drawVertex(screenCorners.get(i), size, view, g2d, getDisplayColor(), vertexColor, true, true,
                            composite);
                }

                switch (state) {
                    case 1:
                        if (!prefs.hideGuides) {
                            // 白色边线
                            if (stringTable[66].equals(getShapeType())) {
                                Drawing.drawLine(screenCorners.get(0), screenCorners.get(1),
                                        0.01, Color.white, view, g2d);
                            } else {
                                for (int i = 0; i < screenCorners.size(); i++) {
                                    if (i < screenCorners.size() - 1 || screenCorners.size() == 4) {
                                        Drawing.drawLine(screenCorners.get(i),
                                                screenCorners.get((i + 1) % vertices.size()),
                                                0.01, Color.white, view, g2d);
                                    }
                                }
                            }

                            if (getHighlightedIndex() != -1) {
                                Drawing.shape(highlightShape(getHighlightedIndex()),
                                        null, ctx.getCurrent(),
                                        colorFor(ColorKey.SELECTED), view, g2d);
                            }

                            // 角点到原角点的辅助线
                            if (referenceFrame != null && AppConstants.showGuides) {
                                for (int i = 0; i < vertices.size(); i++) {
                                    if (stringTable[66].equals(getShapeType()) && i != 0 && i != 1) continue;
                                    Point32 corner = getCornerAt(i);
                                    Point3f target = cornerPoints.get(i);
                                    Point32 pg = referenceFrame.toLocal(corner);
                                    Point32 p3d = referenceFrame.toWorldPoint(pg.x, pg.y, 0);
                                    drawGuide(new Point3f(p3d), target, referenceFrame,
                                            view, g2d, Color.cyan);
                                }

                                // 对角线中点的辅助线
                                if (cornerPoints != null && laidOut
                                        && vertices.size() > 2 && !stringTable[66].equals(getShapeType())) {
                                    Point3f localDiagStart = VectorMath.midpoint(vertices.get(0), vertices.get(2));
                                    Point3f worldDiagStart = VectorMath.midpoint(cornerPoints.get(0),
                                            cornerPoints.get(2));
                                    Point32 b2Diag = referenceFrame.toLocal(
                                            new Point32(localDiagStart));
                                    Point32 w2Diag = referenceFrame.toWorldPoint(b2Diag.x, b2Diag.y, 0);
                                    drawGuide(new Point3f(w2Diag), worldDiagStart,
                                            referenceFrame, view, g2d, Color.cyan);
                                }
                            }
                        }
                        endOverlay(view, g2d);
                        return;

                    case 2:
                        // 包围盒竖边
                        if (!prefs.hideGuides && referenceFrame != null && AppConstants.showGuides) {
                            BoundingBox bbox = BoundingBox.of(panelFrame, referenceFrame,
                                    sizeX, sizeY);

                            if (BoundingBox.isValid(bbox)) {
                                double x1 = bbox.min().x;
                                double y1 = bbox.min().y;
                                double z1 = bbox.min().z;
                                double x2 = bbox.max().x;
                                double y2 = bbox.max().y;
                                double z2 = bbox.max().z;

                                if (stringTable[66]
                                        .equals(getShapeType())) {
                                    Point32 p1 = referenceFrame.toWorldPoint(x1, y1, z1);
                                    Point32 p2 = referenceFrame.toWorldPoint(x1, y1, z2);
                                    drawGuide(new Point3f(p1),
                                            new Point3f(p2), referenceFrame,
                                            view, g2d, Color.cyan);

                                    Point32 p3 = referenceFrame.toWorldPoint(x2, y2, z1);
                                    Point32 p4 = referenceFrame.toWorldPoint(x2, y2, z2);
                                    drawGuide(new Point3f(p3),
                                            new Point3f(p4), referenceFrame,
                                            view, g2d, Color.cyan);
                                } else {
                                    Point32 p1 = referenceFrame.toWorldPoint(x1, y1, z1);
                                    Point32 p2 = referenceFrame.toWorldPoint(x1, y1, z2);
                                    drawGuide(new Point3f(p1),
                                            new Point3f(p2), referenceFrame,
                                            view, g2d, Color.cyan);

                                    Point32 p3 = referenceFrame.toWorldPoint(x1, y2, z1);
                                    Point32 p4 = referenceFrame.toWorldPoint(x1, y2, z2);
                                    drawGuide(new Point3f(p3),
                                            new Point3f(p4), referenceFrame,
                                            view, g2d, Color.cyan);

                                    Point32 p5 = referenceFrame.toWorldPoint(x2, y2, z1);
                                    Point32 p6 = referenceFrame.toWorldPoint(x2, y2, z2);
                                    drawGuide(new Point3f(p5),
                                            new Point3f(p6), referenceFrame, view,
                                            g2d, Color.cyan);

                                    Point32 p7 = referenceFrame.toWorldPoint(x2, y1, z1);
                                    Point32 p8 = referenceFrame.toWorldPoint(x2, y1, z2);
                                    drawGuide(new Point3f(p7),
                                            new Point3f(p8), referenceFrame, view,
                                            g2d, Color.cyan);
                                }
                            }
                        }
                        endOverlay(view, g2d);
                        return;

                    default:
                        endOverlay(view, g2d);
                        return;
                }
            }

            // 绘制过程中:顶点与边线
            if (isDrawing() && getPointCount() > 1) {
                for (int i = 0; i < screenCorners.size(); i++) {
                    int size = i != getSelectedIndex() ? 6 : 12;
                    Composite composite = i != getSelectedIndex() ? Composites.normal : Composites.highlighted;
                    Drawing.drawVertex(screenCorners.get(i), size, view, g2d, getDisplayColor(), vertexColor, true, true,
                            composite);
                    if (!prefs.hideGuides && (i < screenCorners.size() - 1 || screenCorners.size() == 4)) {
                        Drawing.drawLine(screenCorners.get(i), screenCorners.get((i + 1) % vertices.size()),
                                0.01, Color.white, view, g2d);
                    }
                }
                if (!prefs.hideGuides && getHighlightedIndex() != -1) {
                    Drawing.shape(highlightShape(getHighlightedIndex()),
                            null, ctx.getCurrent(),
                            colorFor(ColorKey.SELECTED), view, g2d);
                }
            }
        }
        endOverlay(view, g2d);
    }

    @Override
    public List<String> getInfoLines() {
        List<String> lines = super.getInfoLines();

        int scaleVal = offsetScale;
        lines.add(stringTable[7] + scaleVal);
        String defStr = useDefaultLabel ? "" : "";
        lines.add(stringTable[57] + defStr);

        return lines;
    }

    @Override
    public void parseLines(List<String> lines,
                             DocumentWriter document) {
        super.parseLines(lines, document);

        useDefaultLabel = true;

        for (String line : lines) {
            String[] split = line.split(stringTable[105]);
            String key = split[0];
            String value = split.length == 2
                    ? split[1]
                    : "";

            if (key.equals(stringTable[55])) {
                offsetScale = Integer.parseInt(value.trim());
            } else if (key.equals(stringTable[51])) {
                if (value.trim().equals("")) {
                    useDefaultLabel = true;
                } else {
                    useDefaultLabel = false;
                }
            }
        }

        loadGeometry(null);
        rebuildGeometry();
        parseCorners();
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        if (laidOut) {
            return super.distanceTo(x, y, z);
        }
        if (surface != null && surface.isValid()) {
            return surface.distanceTo(x, y, z);
        }
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public BoundingBox getBounds() {
        if (laidOut && !CollectionUtil.isEmpty(vertices)) {
            return BoundingBox.of(vertices);
        }
        return BoundingBox.of(cornerPoints);
    }

    @Override
    public List<Point32> getPoints(Point32 currentPos) {
        if (laidOut) {
            return super.getPoints(currentPos);
        }

        List<Point32> raw = new ArrayList<>();
        for (Point3f v : cornerPoints) {
            raw.add(new Point32(v));
        }
        return raw;
    }

    @Override
    public boolean intersects(BoundingBox box) {
        Inclusion result = classify(box);
        return result == Inclusion.INCLUDED
                || result == Inclusion.PARTIALLY;
    }

    @Override
    public Inclusion classify(BoundingBox box) {
        if (laidOut) {
            return super.classify(box);
        }

        if (surface != null && surface.isValid()) {
            Inclusion result = box.classify(surface,
                    surfaceIndices, null);
            return (result == Inclusion.INCLUDED
                    || result == Inclusion.PARTIALLY)
                    ? Inclusion.PARTIALLY
                    : Inclusion.EXCLUDED;
        }
        return Inclusion.EXCLUDED;
    }

    @Override
    public String getName() {
        // names 为空时返回 cachedName
        if (CollectionUtil.isEmpty(names)) {
            return cachedName != null ? cachedName : "";
        }
        return names.get(0);
    }

    @Override
    public int findCornerIndex() {
        int cIdx;

        cIdx = getStatus(TargetSpec.withPrefix(stringTable[84]));
        if (cIdx != 1) return cIdx;

        cIdx = getStatus(TargetSpec.withPrefix(stringTable[93]));
        if (cIdx != 1) return cIdx;

        cIdx = getStatus(TargetSpec.withPrefix(stringTable[62]));
        if (cIdx != 1) return cIdx;

        cIdx = getStatus(TargetSpec.withPrefix(stringTable[10]));
        if (cIdx != 1) return cIdx;

        cIdx = getStatus(TargetSpec.withPrefix(stringTable[46]));
        if (cIdx != 1) return cIdx;

        cIdx = getStatus(TargetSpec.withPrefix(stringTable[13]));
        if (cIdx != 1) return cIdx;

        cIdx = getStatus(TargetSpec.withPrefix(stringTable[17]));
        if (cIdx != 1) return cIdx;

        cIdx = getStatus(TargetSpec.withPrefix(stringTable[38]));
        if (cIdx != 1) return cIdx;

        cIdx = getStatus(TargetSpec.withPrefix(stringTable[70]));
        if (cIdx != 1) return cIdx;

        cIdx = getStatus(TargetSpec.withPrefix(stringTable[16]));
        if (cIdx != 1) return cIdx;

        return 1;
    }

    @Override
    @Localized
    public String getTitleKey() {
        String type = getShapeType();
        if (type.equals(stringTable[66])) {
            return stringTable[82];
        }
        if (type.equals(stringTable[28])) {
            return stringTable[80];
        }
        return super.getTitleKey();
    }

    @Override
    @Localized
    public String getDescription() {
        String type = getShapeType();
        if (type.equals(stringTable[66])) {
            return Messages.get(stringTable[19]);
        }
        if (type.equals(stringTable[28])) {
            return Messages.get(stringTable[65]);
        }
        return Messages.get(stringTable[42]);
    }

    @Override
    public PropertyMap fillProperties(String language,
                                      PropertyMap props) {
        props = super.fillProperties(language, props);

        PropertyOptions sizeProp = (PropertyOptions) props
                .get(stringTable[107]);

        // 对称件使用固定设置
        if (getShapeType()
                .equals(stringTable[66])) {
            sizeProp.setScaleX(AppConstants.mirrorScaleX);
            sizeProp.setScaleY(AppConstants.mirrorScaleY);
            sizeProp.setOffsetX(AppConstants.mirrorOffsetX);
            sizeProp.setOffsetY(
                    AppConstants.mirrorOffsetY);
            sizeProp.fixedScale = true;
            sizeProp.autoScale = false;
            sizeProp.setWrapMode(2);
            sizeProp.shading = ShadingMode.STANDARD;
            sizeProp.reflective = true;
            sizeProp.shadows = hasTexture()
                    ? AppConstants.mirrorShadows
                    : false;
            sizeProp.specular = AppConstants.mirrorSpecular;
            sizeProp.diffuse = AppConstants.mirrorDiffuse;
            sizeProp.ambient = AppConstants.mirrorAmbient;
            return props;
        }

        // 标准设置
        sizeProp.setOffsetX(AppConstants.panelOffsetX);
        sizeProp.setOffsetY(
                AppConstants.panelOffsetY);
        sizeProp.setScaleX(AppConstants.panelScaleX);
        sizeProp.setScaleY(AppConstants.panelScaleY);

        // 同组板件共面时按整组范围设置缩放
        String group = (String) getSetting(stringTable[20]);
        if (group != null) {
            List<SceneElement> peers = AppConstants.findGroup(group);
            if (peers != null) {
                boolean sameEpisode = true;
                BoundingBox bbox = new BoundingBox();
                for (SceneElement ov : peers) {
                    if (!(ov instanceof PlanarPanel)
                            || ov != this && !((PlanarPanel) ov)
                            .getFrame()
                            .isAligned(referenceFrame,
                                    AppConstants.angleTolerance,
                                    0.05)) {
                        sameEpisode = false;
                        break;
                    }
                    for (Point3f p : ((PlanarPanel) ov).getCornerPoints()) {
                        bbox.add(
                                referenceFrame.toLocal(p));
                    }
                }

                if (sameEpisode && bbox.hasPoints()) {
                    double du = 2 * bbox.halfWidth();
                    double dv = 2 * bbox.halfHeight();
                    sizeProp.setScaleX(
                            Math.max(
                                    du / sizeX,
                                    AppConstants.panelScaleX));
                    sizeProp.setScaleY(
                            Math.max(
                                    dv / sizeY,
                                    AppConstants.panelScaleY));
                }
            }
        }

        sizeProp.rotation = 0.0;
        sizeProp.fixedScale = false;
        sizeProp.autoScale = true;
        sizeProp.setWrapMode(2);
        sizeProp.shading = ShadingMode.STANDARD;
        sizeProp.shadows = hasTexture()
                ? AppConstants.panelShadows
                : false;
        sizeProp.specular = AppConstants.panelSpecular;
        sizeProp.diffuse = AppConstants.panelDiffuse;
        sizeProp.ambient = AppConstants.panelAmbient;

        return props;
    }

    @Override
    public boolean updateAfterChange() {
        layoutVertices(getFrame(), getSizeX(), getSizeY());
        return true;
    }

    @Override
    public int hitTestHandle(int screenX, int screenY, Spatial view,
                             Point32 worldPos, double scale) {
        if (CollectionUtil.isEmpty(vertices)) return -1;
        return HitTester.vertexAt(screenX, screenY,
                displayPoints(vertices), null, true, view, scale);
    }

    @Override
    public int hitTestEdge(int screenX, int screenY, Spatial view,
                           Point32 worldPos, double scale) {
        if (CollectionUtil.isEmpty(vertices)) return -1;
        return HitTester.edgeAt(screenX, screenY,
                displayPoints(vertices), null, view, scale);
    }

    @Override
    public PropertyMap captureState() {
        PropertyMap snaps = super.captureState();

        if (vertices == null) return snaps;

        List<Point3f> pts = new ArrayList<>();
        for (int i = 0; i < vertices.size(); i++) {
            pts.add(new Point3f(vertexAt(i)));
        }
        snaps.put(stringTable[78], pts);
        return snaps;
    }

    @Override
    public void applyTransform(StateReader reader, Matrix4 matrix) {
        List<Point3f> restoredVerts = SceneBuilder.transformPoints((List<?>) reader.get(stringTable[14]), matrix);

        if (restoredVerts == null) return;
        vertices = restoredVerts;

        invalidate();
        rebuildGeometry();
        notifyChanged();
    }

    @Override
    public void writeTo(@NotNull StateWriter writer) {
        super.writeTo(writer);
        try {
            writer.getStream().writeInt(offsetScale);
            writer.getStream().writeBoolean(
                    useDefaultLabel);
        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }
    }

    @Override
    public boolean readFrom(DataInputStream input, String cadFormat,
                             String documentMeasure) {
        super.readFrom(input, cadFormat, documentMeasure);

        cadFormat = (cadFormat != null) ? cadFormat
                : stringTable[83];
        cadFormat = cadFormat.trim().toLowerCase();

        try {
            offsetScale = input.readInt();
            useDefaultLabel = input.readBoolean();

            loadGeometry(null);
            rebuildGeometry();
            parseCorners();
            return true;
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
            return false;
        }
    }

    @Override
    public Map<Column, String> getLabelNames() {
        Map<Column, String> map = super.getLabelNames();
        map.put(CenterAxis.CENTER_X,
                stringTable[97]);
        map.put(CenterAxis.CENTER_Y,
                stringTable[48]);
        map.put(CenterAxis.CENTER_Z,
                stringTable[3]);
        map.put(AxisProperty.DIR_X_X,
                stringTable[75]);
        map.put(AxisProperty.DIR_X_Y,
                stringTable[71]);
        map.put(AxisProperty.DIR_X_Z,
                stringTable[64]);
        map.put(AxisProperty.DIR_Y_X,
                stringTable[58]);
        map.put(AxisProperty.DIR_Y_Y,
                stringTable[0]);
        map.put(AxisProperty.DIR_Y_Z,
                stringTable[87]);
        map.put(AxisProperty.DIR_Z_X,
                stringTable[37]);
        map.put(AxisProperty.DIR_Z_Y,
                stringTable[76]);
        map.put(AxisProperty.DIR_Z_Z,
                stringTable[67]);
        map.put(AxisProperty.WIDTH,
                stringTable[21]);
        map.put(AxisProperty.DEPTH,
                stringTable[79]);
        map.put(AxisProperty.HEIGHT,
                stringTable[25]);
        return map;
    }

    @Override
    public Map<Column, String> getFieldValues() {
        Map<Column, String> map = super.getFieldValues();

        LocalFrame mLcf = getFrame(1);
        if (mLcf != null) {
            Point3f position = mLcf.getCenterPoint();
            Account account = getAccount();
            CoordinateSystem environment = AppContext2.getInstance().getCurrent();
            Point32 posEx = ActiveItem.toDisplay(position.toPoint(),
                    account, environment);

            CelestialBody dirX = mLcf.getAxisX();
            CelestialBody dirY = mLcf.getAxisY();
            CelestialBody dirZ = mLcf.getAxisZ();
            Vector3 dirXEx = ActiveItem.toDisplay(dirX.toVector(),
                    account, environment);
            Vector3 dirYEx = ActiveItem.toDisplay(dirY.toVector(),
                    account, environment);
            Vector3 dirZEx = ActiveItem.toDisplay(dirZ.toVector(),
                    account, environment);

            ReportExporter.putFormatted(CenterAxis.CENTER_X,
                    posEx.x, map);
            ReportExporter.putFormatted(CenterAxis.CENTER_Y,
                    posEx.y, map);
            ReportExporter.putFormatted(CenterAxis.CENTER_Z,
                    posEx.z, map);
            ReportExporter.putFormatted(AxisProperty.DIR_X_X,
                    dirXEx.x, map);
            ReportExporter.putFormatted(AxisProperty.DIR_X_Y,
                    dirXEx.y, map);
            ReportExporter.putFormatted(AxisProperty.DIR_X_Z,
                    dirXEx.z, map);
            ReportExporter.putFormatted(AxisProperty.DIR_Y_X,
                    dirYEx.x, map);
            ReportExporter.putFormatted(AxisProperty.DIR_Y_Y,
                    dirYEx.y, map);
            ReportExporter.putFormatted(AxisProperty.DIR_Y_Z,
                    dirYEx.z, map);
            ReportExporter.putFormatted(AxisProperty.DIR_Z_X,
                    dirZEx.x, map);
            ReportExporter.putFormatted(AxisProperty.DIR_Z_Y,
                    dirZEx.y, map);
            ReportExporter.putFormatted(AxisProperty.DIR_Z_Z,
                    dirZEx.z, map);
            ReportExporter.putFormatted(AxisProperty.WIDTH,
                    sizeX, map);
            ReportExporter.putFormatted(AxisProperty.HEIGHT,
                    sizeY, map);
            ReportExporter.putFormatted(AxisProperty.DEPTH,
                    depth, map);
        }
        return map;
    }

    @Override
    public boolean updateFromText() {
        String option = getShapeType();
        if (!stringTable[28].equals(option)
                && !stringTable[66].equals(option))
            return false;
        if (!hasTexture()) return false;
        if (panelFrame == null) return false;

        Extent sizeV = getExtent();
        if (sizeV == null) return false;

        LocalFrame pf = getFrame();

        BufferedImage testBmp = textureAt(0).getImage();
        if (testBmp == null) return false;
        int Nx = testBmp.getWidth();

        if (!isValidPlacement(testBmp,
                sizeV.width / Nx, pf, panelFrame,
                vertices, sizeX, sizeY, option)) {
            return false;
        }

        if (parsedCorners != null && cornerAttributes != null && getCornerMode() == 1) {
            // 重算解析角点
            Point32 originNormal = panelFrame.getOrigin();
            Vector3 minSpan = panelFrame.normal();
            Vector3 maxSpan = pf.normal();

            List<Point3f> corners = new ArrayList<>();
            for (Point32 v : parsedCorners) {
                corners.add(new Point3f(v));
            }
            SceneBuilder.projectCorners(minSpan,
                    originNormal, maxSpan,
                    corners, sideLengthA, sideLengthB, 0.0);

            parsedCorners.clear();
            for (Point3f v : corners) {
                parsedCorners.add(new Point32(v));
            }

            // 写回角点属性(保留三位小数,坐标变换与解析时相反)
            double scale = 1000.0;
            String stepStr = "";
            for (Point32 v : parsedCorners) {
                double stepX = Math.round(v.x * scale) / scale;
                double stepY = Math.round(v.y * scale) / scale;
                double stepZ = Math.round(v.z * scale) / scale;
                String vs = (-stepX) + " " + stepZ + " " + stepY;
                if (stepStr.equals("")) {
                    stepStr = vs;
                } else {
                    stepStr += " " + vs;
                }
            }
            cornerAttributes.put((Object) stringTable[24], (Object) stepStr);
            parseCorners();
        }

        invalidate();
        rebuildGeometry();
        return true;
    }

    private static boolean isValidPlacement(
            BufferedImage img,
            double Sx,
            LocalFrame normal,
            LocalFrame imgPos,
            List<Point3f> image,
            double width, double height,
            String shapeType) {
        if (imgPos == null || normal == null || image == null || img == null) {
            return false;
        }

        Point2d2 exNorm = null;
        Point2d2 exWidth = null;
        if (stringTable[66].equals(shapeType)) {
            exNorm = new Point2d2(0.5 * width + AppConstants.mirrorMargin
                    + AppConstants.mirrorFrameWidth,
                    0.5 * height + AppConstants.mirrorMargin + AppConstants.mirrorFrameWidth);
            exWidth = new Point2d2(0.5 * width + AppConstants.mirrorMargin,
                    0.5 * height + AppConstants.mirrorMargin);
        } else {
            if (width < 2 * AppConstants.panelMargin) return false;
            if (height < 2 * AppConstants.panelMargin) return false;
            exNorm = new Point2d2(0.5 * width - AppConstants.panelMargin,
                    0.5 * height - AppConstants.panelMargin);
        }

        return SceneBuilder.fitsImage(img, Sx,
                normal, AppConstants.placementTolerance, imgPos, image, width,
                height, 0.0, exNorm, exWidth);
    }

    @Deprecated
    @Override
    public String getBaseType() {
        String base = getShapeType();
        if (stringTable[66].equals(base) && AppConstants.findPartner(this) != null) {
            base = stringTable[15];
        }
        return base;
    }

    @Override
    public String getSizeLabel() {
        String base = getBaseType();
        if (base.equals(stringTable[66])) {
            return stringTable[102];
        }
        if (base.equals(stringTable[28])) {
            String dims = "";
            if (sizeX == sizeY) {
                dims += String.valueOf((int) (Math.max(sizeX * 1000, sizeY * 1000)));
            } else {
                String block = String.valueOf((int) (Math.min(sizeX * 1000, sizeY * 1000)));
                dims += stringTable[52] + block;
            }
            return dims;
        }
        if (base.equals(stringTable[100])) {
            return stringTable[43];
        }
        return "";
    }

    @Override
    public Stream<Column> getPropertyKeys() {
        return Stream.concat(super.getPropertyKeys(), Stream.of(AxisProperty.values()));
    }

    @Override
    public Object getProperty(Column prop) {
        AxisProperty column = prop.as(AxisProperty.class);
        if (column == null) {
            return super.getProperty(prop);
        }
        Log.logger.error(stringTable[50] + getClass().getSimpleName() + stringTable[23]
                + String.valueOf(prop) + "");
        return null;
    }

    @Override
    public boolean setProperty(Column prop, Object value, boolean parameterizedChange) {
        AxisProperty column = prop.as(AxisProperty.class);
        if (column == null) {
            return super.setProperty(prop, value, parameterizedChange);
        }
        Log.logger.error(stringTable[34] + getClass().getSimpleName() + stringTable[85]
                + String.valueOf(prop) + "");
        return false;
    }

    @Override
    public List<Pair<String, String>> getDisplayPairs(String typeName) {
        List<Pair<String, String>> infos = new ArrayList<>();

        infos.add(new Pair<>(stringTable[60], getCategory()));

        List<String> conditions = new ArrayList<>();
        conditions.add(stringTable[89]);
        conditions.add(stringTable[99]);
        for (String key : conditions) {
            String value = getAttribute(key);
            infos.add(new Pair<>(key, (value != null) ? value : ""));
        }

        infos.add(new Pair<>(stringTable[4], getMaterial()));

        infos.add(new Pair<>(stringTable[90], getFinish()));

        String sizeValue = "";
        String type = getShapeType();
        if (type.equals(stringTable[88])) {
            sizeValue += (int) (1000 * sizeX)
                    + "" + (int) (1000 * sizeY)
                    + "" + (int) (1000 * sizeZ);
        } else if (type.equals(stringTable[6])) {
            sizeValue += (int) (1000 * sizeX)
                    + "" + (int) (1000 * sizeY);
        }
        infos.add(new Pair<>(stringTable[61], sizeValue));

        infos.add(new Pair<>(stringTable[30], formatAttribute(stringTable[56])));

        type = getShapeType();
        if (type.equals(stringTable[66])) {
            infos.add(new Pair<>(stringTable[54], formatAttribute(stringTable[68])));
            infos.add(new Pair<>(stringTable[33], formatAttribute(stringTable[74])));
            infos.add(new Pair<>(stringTable[40], formatAttribute(stringTable[103])));
            infos.add(new Pair<>(stringTable[36], formatAttribute(stringTable[27])));
            infos.add(new Pair<>(stringTable[86], formatAttribute(stringTable[1])));
            infos.add(new Pair<>(stringTable[106], formatAttribute(stringTable[11])));
            infos.add(new Pair<>(stringTable[92], formatAttribute(stringTable[18])));
            infos.add(new Pair<>(stringTable[2], formatAttribute(stringTable[31])));
            infos.add(new Pair<>(stringTable[63], formatAttribute(stringTable[59])));
            infos.add(new Pair<>(stringTable[98], formatAttribute(stringTable[72])));
            infos.add(new Pair<>(stringTable[47], formatAttribute(stringTable[53])));
            infos.add(new Pair<>(stringTable[69], formatAttribute(stringTable[104])));
            infos.add(new Pair<>(stringTable[5], formatAttribute(stringTable[35])));
        } else if (type.equals(stringTable[28])) {
            infos.add(new Pair<>(stringTable[49], formatAttribute(stringTable[26])));
            infos.add(new Pair<>(stringTable[9], formatAttribute(stringTable[108])));
            infos.add(new Pair<>(stringTable[94], formatAttribute(stringTable[81])));
            infos.add(new Pair<>(stringTable[39], formatAttribute(stringTable[22])));
            infos.add(new Pair<>(stringTable[44], formatAttribute(stringTable[77])));
            infos.add(new Pair<>(stringTable[29], formatAttribute(stringTable[101])));
            infos.add(new Pair<>(stringTable[91], formatAttribute(stringTable[95])));
            infos.add(new Pair<>(stringTable[109], formatAttribute(stringTable[96])));
            infos.add(new Pair<>(stringTable[8], formatAttribute(stringTable[45])));
        }

        return infos;
    }
}
