package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointNode extends BranchGroup {
    protected static final double INV_PI = 0.31830987334251404;
    private static final String key36;
    private static final String key26;
    public static final String key24;
    @NotImplemented
    @Deprecated
    public static final String key33;
    @NotImplemented
    @Deprecated
    public static final String key8;
    public static final String key1;
    public static final String key19;
    public static final String key6;
    private ShaderAppearance appearance = PointNode.createAppearance();
    private int count = 0;
    private BoundingBox state = null;
    private Shape3D shape;
    private ScheduledFuture<?> pendingTask;
    private boolean enabled;
    private FloatProperty sizeAttr;
    private geometry.Point4 lastPoint;
    private FloatProperty positionAttr;
    private FloatProperty alphaAttr;
    private FloatProperty brightnessAttr;
    private FloatProperty radiusAttr;
    private FloatProperty opacityAttr;
    private FloatProperty modeAttr;
    private FloatProperty scaleAttr;
    private static ShaderSetter appearanceFactory;
    protected static final PointAttributes idleAttributes;
    protected static final PointAttributes defaultAttributes;
    protected static final PointAttributes selectedAttributes;
    protected static final PointAttributes pointAttributes;
    private static final float DEFAULT_POINT_SIZE = 1.0f;
    private static final boolean defaultAntialias = false;
    private static final String[] lookupTable;

    public int getCount() {
        return this.count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        appearanceFactory.setUniform(this.appearance, lookupTable[22], Float.valueOf(this.enabled ? 1.0f : 0.0f));
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public BoundingBox getState() {
        return this.state;
    }

    @Override
    public void detach() {
        super.detach();
        if (this.pendingTask != null) {
            this.pendingTask.cancel(defaultAntialias);
        }
    }

    private static ShaderAppearance createAppearance() {
        ShaderAppearance shaderAppearance = appearanceFactory.createAppearance((Canvas3D) null);
        shaderAppearance.setPointAttributes(pointAttributes);
        return shaderAppearance;
    }

    public PointNode() {
        final int[] flags = Tracker.current();
        this.setPickable(defaultAntialias);
        this.setCapability(17);
        this.setUserData(lookupTable[7]);
        this.sizeAttr = appearanceFactory.createUniform(this.appearance, lookupTable[20], Float.class);
        this.positionAttr = appearanceFactory.createUniform(this.appearance, lookupTable[13], geometry.AttributeType.class);
        this.alphaAttr = appearanceFactory.createUniform(this.appearance, lookupTable[15], Float.class);
        this.brightnessAttr = appearanceFactory.createUniform(this.appearance, lookupTable[35], Float.class);
        this.radiusAttr = appearanceFactory.createUniform(this.appearance, lookupTable[12], Float.class);
        this.opacityAttr = appearanceFactory.createUniform(this.appearance, lookupTable[17], Float.class);
        this.modeAttr = appearanceFactory.createUniform(this.appearance, lookupTable[4], Integer.class);
        this.scaleAttr = appearanceFactory.createUniform(this.appearance, lookupTable[9], Float.class);
        appearanceFactory.setUniform(this.appearance, lookupTable[2], Float.valueOf(1.0f));
        appearanceFactory.setUniform(this.appearance, lookupTable[0], Float.valueOf(1.0f));
        appearanceFactory.setUniform(this.appearance, lookupTable[37], Float.valueOf(1.0f));
        this.shape = new Shape3D();
        this.shape.setCapability(13);
        this.shape.setCapability(15);
        this.shape.setAppearance(this.appearance);
        this.addChild(this.shape);
        if (MarkerState.getActive() == null) {
            Tracker.update(new int[1]);
        }
    }

    public boolean updatePoint(geometry.Point3 point) {
        boolean higher = PointNode.isHigherPoint(point, this.lastPoint);
        if (point == null || higher) {
            geometry.Point4 uniformPoint = point == null ? new geometry.Point4() : new geometry.Point4(point.x, point.y, point.z, 0.0f);
            boolean missing = point == null;
            appearanceFactory.setUniform(this.appearance, lookupTable[27], Float.valueOf(missing ? 0.0f : 1.0f));
            appearanceFactory.setUniform(this.appearance, lookupTable[29], uniformPoint);
            this.lastPoint = missing ? null : uniformPoint;
        }
        return higher;
    }

    private static boolean isHigherPoint(geometry.Point3 point, geometry.Point4 reference) {
        return point != null && (reference == null || point.getY() > reference.getY());
    }

    public PointNode(PointData pointData, boolean enabled) {
        this();
        this.enabled = enabled;
        this.state = new BoundingBox();
        if (pointData != null) {
            this.state.include(pointData.bounds);
        }
        this.applyPointData(pointData);
        this.setMarked(defaultAntialias);
    }

    public void applyPointData(PointData pointData) {
        String label = pointData != null ? pointData.getLabel() : null;
        this.count = pointData != null ? pointData.pointCount : 0;
        this.shape.setAppearance(this.appearance);
        Geometry geometry = pointData != null ? pointData.geometry : null;
        if (geometry != null) {
            if (this.shape.getGeometry() != geometry) {
                this.shape.setGeometry(geometry);
            }
            this.shape.setUserData(label);
        }
    }

    public PointNode(List<ColorSample> list, ActiveItem activeItem) {
        this();
        this.state = new BoundingBox();
        if (list != null && !list.isEmpty()) {
            this.state.addSamples(list);
            this.loadFromList(list, activeItem);
        }
    }

    private void loadFromList(List<ColorSample> list, ActiveItem activeItem) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        PointData pointData = new PointData(list.stream(), list.size(), new float[0], defaultAntialias, defaultAntialias, 10);
        if (pointData.isValid()) {
            this.applyPointData(pointData);
        }
    }

    public void setAppearance(Appearance appearance) {
        if (this.shape != null) {
            this.shape.setAppearance(appearance);
        }
    }

    public static void applyAntialiasing(Application application) {
        boolean antialias = PointNode.isPointAntialiasing();
        PointNode.setPointStyle(application.getPointSize(), antialias);
    }

    public static void setPointStyle(float size, boolean antialias) {
        PointNode.setPointSize(size);
        PointNode.setPointAntialiasing(antialias);
    }

    public static void setPointSize(float size) {
        pointAttributes.setPointSize(size);
    }

    public static void setPointAntialiasing(boolean enabled) {
        pointAttributes.setPointAntialiasingEnable(enabled);
    }

    public void update(float size, boolean enabled, double scale, geometry.Point3 point, PropertyMap propertyMap) {
    }

    public static boolean isPointAntialiasing() {
        return pointAttributes.getPointAntialiasingEnable();
    }

    public static PointAttributes getPointAttributes() {
        return pointAttributes;
    }

    public void setAttributes(geometry.AttributeType attributeType, float brightness, float alpha, float radius, float opacity, int mode) {
        this.positionAttr.set(attributeType);
        this.brightnessAttr.set(brightness);
        this.alphaAttr.set(alpha);
        this.radiusAttr.set(radius);
        this.opacityAttr.set(opacity);
        this.modeAttr.set(mode);
    }

    public void setScale(double scale) {
        this.scaleAttr.set((float) scale);
    }

    public void setSize(float size) {
        if (this.sizeAttr == null) {
            this.sizeAttr = appearanceFactory.createUniform(this.appearance, lookupTable[18], Float.class);
        }
        this.sizeAttr.set(size);
    }

    public void applyAppearance(boolean useRamp, ColorRamp colorRamp) {
        int[] flags = Tracker.current();
        if (useRamp) {
            appearanceFactory.setUniform(this.appearance, lookupTable[25], Float.valueOf(1.0f));
            appearanceFactory.setUniform(this.appearance, lookupTable[11], colorRamp.getDistances());
            appearanceFactory.setUniform(this.appearance, lookupTable[30], colorRamp.getColors());
            appearanceFactory.setUniform(this.appearance, lookupTable[14], ShaderSetter.toUniform(colorRamp.getBlend()));
            appearanceFactory.setUniform(this.appearance, lookupTable[31], colorRamp.getStopCount());
            if (flags == null) {
                return;
            }
        }
        appearanceFactory.setUniform(this.appearance, lookupTable[32], Float.valueOf(0.0f));
        appearanceFactory.setUniform(this.appearance, lookupTable[16], ColorRamp.sentinels);
        appearanceFactory.setUniform(this.appearance, lookupTable[5], ColorRamp.defaultTuples);
        appearanceFactory.setUniform(this.appearance, lookupTable[21], ShaderSetter.DEFAULT_BLEND);
        appearanceFactory.setUniform(this.appearance, lookupTable[10], 0);
    }

    public void reset() {
        appearanceFactory.reset(this.appearance);
    }

    public void setSelected(boolean selected) {
        appearanceFactory.setUniform(this.appearance, lookupTable[28], Float.valueOf(selected ? 1.0f : 0.0f));
    }

    public void setMarked(boolean marked) {
        appearanceFactory.setUniform(this.appearance, lookupTable[23], Boolean.valueOf(marked));
    }

    static {
        String[] strings = new String[38];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u000b';
        int offset = -1;
        int key = 79;
        boolean lastRun = false;
        // Entries are stored as length-prefixed parts in two runs; the second run uses another key.
        // Both runs are hidden strings here: the entries are left empty.
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(strings, "");
        }
        while (!encoded.isEmpty()) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0: {
                        mask = 71;
                        break;
                    }
                    case 1: {
                        mask = 99;
                        break;
                    }
                    case 2: {
                        mask = 13;
                        break;
                    }
                    case 3: {
                        mask = 33;
                        break;
                    }
                    case 4: {
                        mask = 18;
                        break;
                    }
                    case 5: {
                        mask = 111;
                        break;
                    }
                    default: {
                        mask = 90;
                    }
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (lastRun) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\n';
            offset = -1;
            key = 127;
            lastRun = true;
        }
        lookupTable = strings;
        key8 = lookupTable[8];
        key1 = lookupTable[1];
        key33 = lookupTable[33];
        key6 = lookupTable[6];
        key24 = lookupTable[24];
        key19 = lookupTable[19];
        key36 = lookupTable[36];
        key26 = lookupTable[26];
        idleAttributes = new PointAttributes(1.0f, defaultAntialias);
        defaultAttributes = new PointAttributes(1.0f, defaultAntialias);
        selectedAttributes = new PointAttributes(1.0f, defaultAntialias);
        pointAttributes = new PointAttributes(1.0f, defaultAntialias);
        pointAttributes.setCapability(1);
        pointAttributes.setCapability(3);
        Consumer<Application> listener = PointNode::applyAntialiasing;
        Application.addListener(listener, new ItemInfo(lookupTable[34]));
        appearanceFactory = ShaderSetter.forShader(lookupTable[3]);
    }
}
