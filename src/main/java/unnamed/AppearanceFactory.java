/*
 * Builds and caches Java 3D Appearance objects, along with the colors, line widths and scales used
 * to draw scene elements. A static initializer fills a string table, the named AWT/RgbColor pairs,
 * font attributes and default settings. loadSettings may then overwrite the static widths, scales,
 * alpha test and default colors from application properties. Each constructed instance fills
 * per-key maps of cloned point, line, polygon and transparency attributes and the shared per-key
 * colors, then builds a default appearance. getCachedAppearance turns an element's state into a
 * key through AppearanceConfig and keeps one Appearance per key; the styled and transparent
 * variants clone that shared result before changing it.
 */
package unnamed;

import annotations.NotNull;
import color.RgbColor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * Static state is shared by every instance: loadSettings and each constructor both write the
 * static maps and settings, while the five attribute maps and the appearance cache belong to one
 * instance.
 */
public class AppearanceFactory
{

    /**
     * Each Color/RgbColor pair comes from the same NamedColor entry in the static block, so
     * toAwtColor maps any of these RgbColor values back to its Color through the named-color
     * search.
     */
    public static final Color whiteColor;
    public static final RgbColor whiteRgb;
    public static final Color redColor;
    public static final RgbColor redRgb;
    public static final Color greenColor;
    public static final RgbColor greenRgb;
    public static final Color darkGreenColor;
    public static final RgbColor darkGreenRgb;
    public static final Color blueColor;
    public static final RgbColor blueRgb;
    public static final Color yellowColor;
    public static final RgbColor yellowRgb;
    public static final Color lightGrayColor;
    public static final RgbColor lightGrayRgb;
    public static final Color darkGrayColor;
    public static final RgbColor darkGrayRgb;
    public static final Color blackColor;
    public static final RgbColor blackRgb;
    /**
     * Built once per instance at the end of the constructor from the UNSELECTED yellow key for
     * table entry 48 with no spatial; it is public and non-final, so callers can replace it.
     */
    public Appearance defaultAppearance;
    /**
     * Filled in the static block with a family from table entry 29, a white foreground and size
     * 15; the reference is final but the Hashtable itself stays mutable and shared.
     */
    public static final Hashtable<TextAttribute, Object> fontAttributes;
    /**
     * The constructor passes the literal 5 to setTextureMode rather than reading this constant.
     */
    public static final int textureMode = 5;
    public static final int zeroFlag = 0;
    /**
     * Set in the static block with rule 3 at alpha 0.5, 0.2 and 0.1 respectively.
     */
    public static final Composite halfAlphaComposite;
    public static final Composite fifthAlphaComposite;
    public static final Composite tenthAlphaComposite;
    /** How the views blend a handle's marker, and a selected handle's. */
    public static final Composite HANDLE_MARKER = AlphaComposite.getInstance(3, 0.5F);
    /**
     * Same rule as HANDLE_MARKER but at alpha 1.0, so a selected handle's marker is drawn without
     * fading.
     */
    public static final Composite SELECTED_MARKER = AlphaComposite.getInstance(3, 1.0F);
    public static final int markerSize = 12;
    public static final int pointSizeLimit = 6;
    public static final int edgeSegments = 4;
    public static final int faceSegments = 12;
    private static final boolean DEBUG = false;
    /**
     * Runs once when the class loads. The fields declared further down (scales, widths, selected
     * colors, key maps, stringTable) have no initializers of their own, so the values set here
     * stand; an initializer added there would run after this block and replace them. stringTable
     * must be assigned before fontAttributes reads entry 29.
     */
    static
    {
        // Decodes the obfuscated string table
        String[] strings = new String[106];
        // count is the next free slot in strings; position points at the length character before
        // the current chunk and starts at -1, so the first chunk begins at index 0.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 29;
        int position = -1;
        int key = 8;
        boolean lastPart = false;
        while(true)
        {
            if (data.isEmpty()) { java.util.Arrays.fill(strings, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // Each character is XORed with key ^ mask, where the mask cycles through seven
                // characters by the character's index within the chunk; applying the same XOR
                // again restores the input.
                switch(index % 7)
                {
                case 0:
                    mask = '=';
                    break;

                case 1:
                    mask = 'l';
                    break;

                case 2:
                    mask = '!';
                    break;

                case 3:
                    mask = '`';
                    break;

                case 4:
                    mask = 'O';
                    break;

                case 5:
                    mask = 'p';
                    break;

                default:
                    mask = '%';
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while(index < chars.length);
            // intern() makes equal table entries share one String instance.
            strings[count++] = new String(chars).intern();
            // Moves position to the character just after the chunk; while that lies inside the
            // block, it gives the next chunk's length and the loop continues, skipping that
            // character on the next pass.
            if((position += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            // The end of the first block switches to a second block with chunk length 22 and key
            // 12 and sets lastPart, so reaching the end of that block stops the loop.
            if(lastPart)
            {
                break;
            }
            // the remaining strings are stored in a second block with another key
            data = "";
            dataLength = data.length();
            chunkLength = 22;
            position = -1;
            key = 12;
            lastPart = true;
        }
        stringTable = strings;
        whiteColor = NamedColor.COLOR_WHITE.getColor();
        whiteRgb = NamedColor.COLOR_WHITE.getRgb();
        redColor = NamedColor.COLOR_RED.getColor();
        redRgb = NamedColor.COLOR_RED.getRgb();
        greenColor = NamedColor.COLOR_GREEN.getColor();
        greenRgb = NamedColor.COLOR_GREEN.getRgb();
        darkGreenColor = NamedColor.COLOR_DARK_GREEN.getColor();
        darkGreenRgb = NamedColor.COLOR_DARK_GREEN.getRgb();
        blueColor = NamedColor.COLOR_BLUE.getColor();
        blueRgb = NamedColor.COLOR_BLUE.getRgb();
        yellowColor = NamedColor.COLOR_YELLOW.getColor();
        yellowRgb = NamedColor.COLOR_YELLOW.getRgb();
        lightGrayColor = NamedColor.COLOR_LIGHT_GRAY.getColor();
        lightGrayRgb = NamedColor.COLOR_LIGHT_GRAY.getRgb();
        darkGrayColor = NamedColor.COLOR_DARK_GRAY.getColor();
        darkGrayRgb = NamedColor.COLOR_DARK_GRAY.getRgb();
        blackColor = NamedColor.COLOR_BLACK.getColor();
        blackRgb = NamedColor.COLOR_BLACK.getRgb();
        fontAttributes = new Hashtable<>();
        fontAttributes.put(TextAttribute.FAMILY, AppearanceFactory.stringTable[29]);
        fontAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
        fontAttributes.put(TextAttribute.SIZE, Float.valueOf(15.0F));
        halfAlphaComposite = AlphaComposite.getInstance(3, 0.5F);
        fifthAlphaComposite = AlphaComposite.getInstance(3, 0.2F);
        tenthAlphaComposite = AlphaComposite.getInstance(3, 0.1F);
        // Selection starts as white and the fallback for unmatched colors as blue; loadSettings
        // replaces selectedRgb and selectedColor together.
        selectedColor = whiteColor;
        selectedRgb = whiteRgb;
        defaultRgb = blueRgb;
        selectedScale = 1.0F;
        hoverScale = 1.0F;
        edgeScale = 1.0F;
        vertexScale = 1.0F;
        baseLineWidth = 1.0F;
        lineWidth = 1.0F;
        wideLineWidth = 1.0F;
        // The alpha test settings reach an instance's default RenderingAttributes only at
        // construction time.
        alphaTestFunction = 2;
        alphaTestValue = 1.0F;
        // Shininess 64 serves defaultMaterial, createMaterialWithShine and createDefaultMaterial
        // until loadSettings replaces it.
        shininess = 64F;
        unitScale = 1.0F;
        outlineScale = 2.0F;
        labelScale = 5F;
        // These three maps are static, so every instance's constructor writes into the same maps
        // and a later construction overwrites equal keys.
        selectionRgbByKey = new HashMap<>();
        diffuseRgbByKey = new HashMap<>();
        colorRgbByKey = new HashMap<>();
    }

    /**
     * Returns a new, empty Appearance on every call; nothing is cached, so each caller owns the
     * result.
     */
    public static Appearance createAppearance()
    {
        return new Appearance();
    }

    /**
     * Searches the NamedColor entries first and returns the stored Color of the first whose
     * RgbColor equals rgb. Otherwise it scales each component by 255 and truncates, so (0.5, 0.5,
     * 0.5) gives 127.5 and then (127, 127, 127). Components outside 0..1 produce channel values
     * that java.awt.Color rejects with IllegalArgumentException.
     */
    public static Color toAwtColor(RgbColor rgb)
    {
        NamedColor namedColors[];
        int count = (namedColors = NamedColor.values()).length;
        for(int i = 0; i < count; i++)
        {
            NamedColor namedColor = namedColors[i];
            if(namedColor.getRgb().equals(rgb))
            {
                return namedColor.getColor();
            }
        }
        int r = (int)(255.0F * rgb.x);
        int g = (int)(255.0F * rgb.y);
        int b = (int)(255.0F * rgb.z);
        return new Color(r, g, b);
    }

    /**
     * Divides each 0..255 channel by 255, so (255, 128, 0) becomes about (1.0, 0.502, 0.0); alpha
     * is dropped.
     */
    public static RgbColor toRgb(Color color)
    {
        return new RgbColor((float)color.getRed() / 255.0F, (float)color.getGreen() / 255.0F, (float)color.getBlue() / 255.0F);
    }

    // Cached attributes
    private LineAttributes defaultLineAttributes;
    /**
     * Per-instance defaults built in the constructor; defaultLineAttributes and
     * defaultRenderingAttributes are handed to AppearanceConfig.createAppearance for every
     * appearance this instance builds.
     */
    private Material defaultMaterial;
    private ColoringAttributes defaultColoringAttributes;
    private RenderingAttributes defaultRenderingAttributes;
    private TextureAttributes defaultTextureAttributes;

    /**
     * Scale factors that loadSettings sets in a cascade: a general value fills the more specific
     * ones, and each of those may then be overridden on its own.
     */
    private static float selectedScale;
    private static float hoverScale;
    private static float edgeScale;
    private static float vertexScale;
    /**
     * loadSettings always ends with wideLineWidth at twice lineWidth; buildAppearance passes all
     * three widths to AppearanceConfig as they are at call time.
     */
    private static float baseLineWidth;
    private static float lineWidth;
    private static float wideLineWidth;
    private static int alphaTestFunction;
    private static float alphaTestValue;
    private static float shininess;
    /**
     * loadSettings sets these with java.awt red, green and blue as fallbacks. The constructor
     * stores them in colorRgbByKey as they are at that moment, so loadSettings must run first for
     * them to be set.
     */
    private static RgbColor defaultRedRgb;
    private static RgbColor defaultGreenRgb;
    private static RgbColor defaultBlueRgb;
    // Runtime maps
    private PropertyMap properties = new PropertyMap();
    /**
     * Instance field initializers run before the constructor body, so these maps exist when the
     * constructor starts filling them.
     */
    private Map<String, TransparencyAttributes> transparencyAttributesByKey = new HashMap<>();
    private Map<String, PolygonAttributes> polygonAttributesByKey = new HashMap<>();
    private Map<String, LineAttributes> lineAttributesByKey  = new HashMap<>();
    private Map<String, PointAttributes> pointAttributesByKey = new HashMap<>();
    private Map<String, Material> materialsByKey = new HashMap<>();
    /**
     * Holds one Appearance per key string from buildAppearanceKey, and every caller with that key
     * gets the same object. No method of this class removes entries, so the cache grows by one for
     * each distinct key.
     */
    private Map<String, Appearance> appearanceCache = new HashMap<>();

    /**
     * Copy Material into materials HashMap.
     */
    private void putMaterial(Material mat, String key)
    {
        // Stores a deep clone made by cloneNodeComponent(true), so the caller may change or reuse
        // its object without affecting this entry; a later put with the same key replaces the
        // earlier clone.
        materialsByKey.put(key, (Material) mat.cloneNodeComponent(true));
    }

    /**
     * Copy PointAttributes into points HashMap.
     */
    private void putPointAttributes(PointAttributes pa, String key)
    {
        pointAttributesByKey.put(key, (PointAttributes) pa.cloneNodeComponent(true));
    }

    /**
     * Copy LineAttributes into lines HashMap.
     */
    private void putLineAttributes(LineAttributes la, String key)
    {
        // Cloning here is what lets the constructor reuse one LineAttributes object for several
        // keys while each key still gets its own object.
        lineAttributesByKey.put(key, (LineAttributes) la.cloneNodeComponent(true));
    }

    /**
     * Copy TransparencyAttributes into transparencyAttributes HashMap.
     */
    private void putTransparencyAttributes(TransparencyAttributes ta, String key)
    {
        transparencyAttributesByKey.put(key, (TransparencyAttributes) ta.cloneNodeComponent(true));
    }

    /**
     * Copy PolygonAttributes into polygons HashMap.
     */
    private void putPolygonAttributes(PolygonAttributes pa, String key)
    {
        polygonAttributesByKey.put(key, (PolygonAttributes) pa.cloneNodeComponent(true));
    }

    /**
     * Set transparency on all cached TransparencyAttributes.
     */
    private void setAllTransparency(float alpha)
    {
        // Each key holds its own clone, so changing the alpha for all of them means visiting every
        // entry; null values are skipped.
        Iterator<Map.Entry<String, TransparencyAttributes>> it = transparencyAttributesByKey.entrySet().iterator();
        while(it.hasNext())
        {
            TransparencyAttributes attributes = it.next().getValue();
            if(attributes != null)
            {
                attributes.setTransparency(alpha);
            }
        }
    }

    /**
     * Stores the RgbColor reference itself, not a copy, so later changes to the passed object show
     * through resolveSelectionRgb and resolveSelectionColor.
     */
    private static void putSelectionRgb(RgbColor p3d, String key)
    {
        selectionRgbByKey.put(key, p3d);
    }

    /**
     * Public entry into the shared diffuse map read by resolveDiffuseRgb; it stores the reference
     * without copying and replaces any earlier color for key.
     */
    public static void putDiffuseRgb(RgbColor p3d, String key)
    {
        diffuseRgbByKey.put(key, p3d);
    }

    /**
     * Precedence: a material on ap wins, and its diffuse color is copied into a new RgbColor.
     * Otherwise the diffuse map entry for name is returned by reference. Otherwise color is
     * converted channel by channel over 255, and color is dereferenced only in that last case. For
     * example, with no material and no entry, Color(0, 0, 255) yields (0, 0, 1).
     */
    public static RgbColor resolveDiffuseRgb(ColorKey hal, String name, Color color, Appearance ap)
    {
        RgbColor p3d = null;
        Material m;
        if(ap != null && (m = ap.getMaterial()) != null)
        {
            p3d = new RgbColor();
            m.getDiffuseColor(p3d);
            return p3d;
        }
        // Because containsKey is followed by get, a key mapped to null also falls through to the
        // color conversion.
        if(diffuseRgbByKey.containsKey(name))
        {
            p3d = diffuseRgbByKey.get(name);
        }
        if(p3d != null)
        {
            return p3d;
        } else
        {
            return new RgbColor((float) color.getRed() / 255F, (float) color.getGreen() / 255F, (float) color.getBlue() / 255F);
        }
    }

    /**
     * Works like resolveDiffuseRgb but reads the selection map. SELECTED_VERTEX short-circuits to
     * the shared selectedRgb object before ap is examined at all.
     */
    public static RgbColor resolveSelectionRgb(ColorKey hal, String name, Color color, Appearance ap)
    {
        RgbColor p3d = null;
        if(hal == ColorKey.SELECTED_VERTEX)
        {
            p3d = selectedRgb;
            return p3d;
        }
        Material m;
        if(ap != null && (m = ap.getMaterial()) != null)
        {
            p3d = new RgbColor();
            m.getDiffuseColor(p3d);
            return p3d;
        }
        if(selectionRgbByKey.containsKey(name))
        {
            p3d = selectionRgbByKey.get(name);
        }
        if(p3d != null)
        {
            return p3d;
        } else
        {
            return new RgbColor((float) color.getRed() / 255F, (float) color.getGreen() / 255F, (float) color.getBlue() / 255F);
        }
    }

    /**
     * Color counterpart of resolveSelectionRgb: a material's diffuse color or a map entry is
     * turned into a Color by toAwtColor, so a named-color match returns that entry's stored Color.
     * With neither, the passed color comes back unchanged, including null.
     */
    public static Color resolveSelectionColor(ColorKey hal, String name, Color color, Appearance ap)
    {
        RgbColor p3d = null;
        Material m;
        if(hal == ColorKey.SELECTED_VERTEX)
        {
            color = selectedColor;
            return color;
        }
        if(ap != null && (m = ap.getMaterial()) != null)
        {
            p3d = new RgbColor();
            m.getDiffuseColor(p3d);
            color = toAwtColor(p3d);
            return color;
        }
        if(selectionRgbByKey.containsKey(name))
        {
            p3d = selectionRgbByKey.get(name);
        }
        if(p3d != null)
        {
            color = toAwtColor(p3d);
        }
        return color;
    }

    /**
     * Fills the static map read by resolveRgb; only the constructor calls it, and every
     * construction rewrites the same keys.
     */
    private static void putColorRgb(RgbColor p3d, String key)
    {
        colorRgbByKey.put(key, p3d);
    }

    /**
     * Uses the same scaling as the fallback in toAwtColor but skips the named-color search. 255 *
     * component is truncated rather than rounded, so 0.999 gives 254.745 and then 254. Components
     * outside 0..1 give channel values that java.awt.Color rejects.
     */
    public static Color toAwtColorUnclamped(RgbColor rgb)
    {
        return new Color((int)(255.0F * rgb.x), (int)(255.0F * rgb.y), (int)(255.0F * rgb.z));
    }

    /**
     * Builds a fresh RgbColor on each call, with the same arithmetic as toRgb.
     */
    public static RgbColor colorToRgbCopy(Color color)
    {
        return new RgbColor((float)color.getRed() / 255F, (float)color.getGreen() / 255F, (float)color.getBlue() / 255F);
    }

    /**
     * Overwrites static settings shared by all instances, reading only the keys present; a null
     * app behaves like an empty property map. Stored numbers must be Double (Integer for the alpha
     * test function), since the casts throw ClassCastException on other types. Values read during
     * construction stay as they were for instances built earlier, while buildAppearance reads the
     * widths and shininess anew on each call.
     */
    public static void loadSettings(Application app)
    {
        PropertyMap properties = null;
        if(app == null)
        {
            properties = new PropertyMap();
        } else
        {
            properties = app.getProperties();
        }
        if(properties.containsKey(AppearanceFactory.stringTable[98]))
        {
            shininess = ((Double)properties.get(AppearanceFactory.stringTable[55])).floatValue();
        }
        if(properties.containsKey(AppearanceFactory.stringTable[75]))
        {
            selectedRgb = (RgbColor) properties.get(AppearanceFactory.stringTable[56]);
            selectedColor = toAwtColor(selectedRgb);
        }
        // The line widths cascade: the first setting seeds all three widths, the second replaces
        // the wide and normal widths, and the third replaces only lineWidth. For example, the
        // first set to 1.5 alone gives lineWidth 1.5 and wide 3.0; adding the third at 2.5 gives
        // lineWidth 2.5 and wide 5.0.
        if(properties.containsKey(AppearanceFactory.stringTable[68]))
        {
            baseLineWidth = ((Double)properties.get(AppearanceFactory.stringTable[73])).floatValue();
            lineWidth = wideLineWidth = baseLineWidth;
        }
        if(properties.containsKey(AppearanceFactory.stringTable[15]))
        {
            wideLineWidth = ((Double)properties.get(AppearanceFactory.stringTable[80])).floatValue();
            lineWidth = wideLineWidth;
        }
        if(properties.containsKey(AppearanceFactory.stringTable[14]))
        {
            lineWidth = ((Double)properties.get(AppearanceFactory.stringTable[65])).floatValue();
        }
        // Runs whether or not any width key was present, so with no settings wideLineWidth becomes
        // 2 * 1.0 = 2.0. A wide value read above survives only through lineWidth.
        wideLineWidth = 2.0F * lineWidth;
        // Scales follow the same cascade: the first value fills all four, the second fills edge,
        // hover and vertex, and the last two set one scale each. With the first at 1.5 and the
        // second at 2.0, selectedScale is 1.5 and the other three are 2.0.
        if(properties.containsKey(AppearanceFactory.stringTable[88]))
        {
            selectedScale = ((Double)properties.get(AppearanceFactory.stringTable[94])).floatValue();
            edgeScale = selectedScale;
            hoverScale = selectedScale;
            vertexScale = selectedScale;
        }
        if(properties.containsKey(AppearanceFactory.stringTable[62]))
        {
            edgeScale = ((Double)properties.get(AppearanceFactory.stringTable[99])).floatValue();
            hoverScale = edgeScale;
            vertexScale = edgeScale;
        }
        if(properties.containsKey(AppearanceFactory.stringTable[85]))
        {
            hoverScale = ((Double)properties.get(AppearanceFactory.stringTable[45])).floatValue();
        }
        if(properties.containsKey(AppearanceFactory.stringTable[91]))
        {
            vertexScale = ((Double)properties.get(AppearanceFactory.stringTable[96])).floatValue();
        }
        if(properties.containsKey(AppearanceFactory.stringTable[69]))
        {
            alphaTestFunction = ((Integer)properties.get(AppearanceFactory.stringTable[33])).intValue();
        }
        if(properties.containsKey(AppearanceFactory.stringTable[18]))
        {
            alphaTestValue = ((Double)properties.get(AppearanceFactory.stringTable[5])).floatValue();
        }
        // These three reads happen whether or not the keys exist, and a null result is replaced
        // with the matching java.awt primary color.
        defaultRedRgb = (RgbColor) properties.get(AppearanceFactory.stringTable[49]);
        defaultGreenRgb = (RgbColor) properties.get(AppearanceFactory.stringTable[105]);
        defaultBlueRgb = (RgbColor) properties.get(AppearanceFactory.stringTable[8]);
        if(defaultRedRgb == null)
        {
            defaultRedRgb = new RgbColor(Color.red);
        }
        if(defaultGreenRgb == null)
        {
            defaultGreenRgb = new RgbColor(Color.green);
        }
        if(defaultBlueRgb == null)
        {
            defaultBlueRgb = new RgbColor(Color.blue);
        }
    }

    /**
     * Builds this instance's defaults from the current static settings, fills the per-key
     * attribute maps and the shared color maps, then builds defaultAppearance. Each attribute
     * object is configured fully before its put calls because each put clones it at that moment; a
     * setting made after a put would not reach the keys already stored.
     */
    public AppearanceFactory()
    {
        defaultLineAttributes = null;
        defaultMaterial = null;
        defaultColoringAttributes = null;
        defaultRenderingAttributes = null;
        defaultTextureAttributes = null;
        defaultLineAttributes = new LineAttributes(1.0F, 0, true);
        defaultLineAttributes.setLineAntialiasingEnable(true);
        defaultLineAttributes.setCapability(1);
        defaultMaterial = new Material();
        defaultMaterial.setCapability(0);
        defaultMaterial.setCapability(1);
        defaultMaterial.setLightingEnable(true);
        // Takes shininess as it is now; a later loadSettings does not change this material.
        defaultMaterial.setShininess(shininess);
        defaultColoringAttributes = new ColoringAttributes();
        defaultColoringAttributes.setShadeModel(1);
        defaultRenderingAttributes = new RenderingAttributes();
        defaultRenderingAttributes.setCapability(3);
        defaultRenderingAttributes.setCapability(11);
        defaultRenderingAttributes.setCapability(1);
        defaultRenderingAttributes.setCapability(13);
        defaultRenderingAttributes.setCapability(10);
        // The alpha test function and value are read from the static settings at this moment.
        defaultRenderingAttributes.setAlphaTestFunction(alphaTestFunction);
        defaultRenderingAttributes.setAlphaTestValue(alphaTestValue);
        defaultTextureAttributes = new TextureAttributes();
        defaultTextureAttributes.setTextureMode(5);
        TransparencyAttributes transparencyAttributes = null;
        PolygonAttributes polygonAttributes = null;
        PointAttributes pointAttributes = null;
        LineAttributes lineAttributes = null;
        // Read once before the maps are filled; a non-null state later decides whether the marker
        // pool is created.
        String state = Drawing.getState();
        // Point size 20 without antialiasing is stored for table entry 54, and the selection map
        // gets redRgb under entry 50.
        pointAttributes = new PointAttributes();
        pointAttributes.setPointSize(20F);
        pointAttributes.setPointAntialiasingEnable(false);
        putPointAttributes(pointAttributes, AppearanceFactory.stringTable[54]);
        putSelectionRgb(redRgb, AppearanceFactory.stringTable[50]);
        // Each new LineAttributes starts a group: every put after it, up to the next new object,
        // gets a clone with the same width and pattern. For example, width 1.5 goes to entries 81,
        // 74 and 37.
        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(2.0F);
        lineAttributes.setLinePattern(2);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[25]);
        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(1.5F);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[81]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[74]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[37]);
        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(1.0F);
        lineAttributes.setLinePattern(0);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[59]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[82]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[22]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[38]);
        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(2.0F);
        lineAttributes.setLinePattern(0);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[7]);
        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(2.0F);
        lineAttributes.setLinePattern(2);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[11]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[26]);
        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(1.0F);
        lineAttributes.setLinePattern(2);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[12]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[60]);
        // This 3.0-width group and the next one have identical settings, and each is cloned for
        // four keys.
        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(3F);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[66]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[35]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[76]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[10]);
        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(3F);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[36]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[61]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[46]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[2]);
        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(2.0F);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[6]);
        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        // The widest style, 6.0, goes to a single key.
        lineAttributes.setLineWidth(6F);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[30]);
        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(2.0F);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[16]);
        putLineAttributes(lineAttributes, AppearanceFactory.stringTable[101]);
        // Polygon mode 2 with cull face 0 and back-face normal flipping is shared by eight keys.
        // Entries 57, 0, 58 and 78 also get transparency and color entries below, each in a
        // separate map.
        polygonAttributes = new PolygonAttributes();
        polygonAttributes.setPolygonMode(2);
        polygonAttributes.setCullFace(0);
        polygonAttributes.setBackFaceNormalFlip(true);
        putPolygonAttributes(polygonAttributes, AppearanceFactory.stringTable[77]);
        putPolygonAttributes(polygonAttributes, AppearanceFactory.stringTable[78]);
        putPolygonAttributes(polygonAttributes, AppearanceFactory.stringTable[70]);
        putPolygonAttributes(polygonAttributes, AppearanceFactory.stringTable[57]);
        putPolygonAttributes(polygonAttributes, AppearanceFactory.stringTable[0]);
        putPolygonAttributes(polygonAttributes, AppearanceFactory.stringTable[58]);
        putPolygonAttributes(polygonAttributes, AppearanceFactory.stringTable[93]);
        putPolygonAttributes(polygonAttributes, AppearanceFactory.stringTable[39]);
        polygonAttributes = new PolygonAttributes();
        polygonAttributes.setPolygonMode(2);
        polygonAttributes.setCullFace(1);
        putPolygonAttributes(polygonAttributes, AppearanceFactory.stringTable[95]);
        putPolygonAttributes(polygonAttributes, AppearanceFactory.stringTable[104]);
        putPolygonAttributes(polygonAttributes, AppearanceFactory.stringTable[41]);
        polygonAttributes = new PolygonAttributes();
        polygonAttributes.setPolygonMode(1);
        polygonAttributes.setCullFace(0);
        putPolygonAttributes(polygonAttributes, AppearanceFactory.stringTable[42]);
        // Transparency by key: 0.1 for one key, 0.3 for the large group that follows, 0.7 for one
        // key and 1.0 for four. Every key gets its own clone, which setAllTransparency then visits
        // one by one.
        transparencyAttributes = new TransparencyAttributes();
        transparencyAttributes.setTransparencyMode(0);
        transparencyAttributes.setTransparency(0.1F);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[86]);
        transparencyAttributes = new TransparencyAttributes();
        transparencyAttributes.setTransparencyMode(0);
        transparencyAttributes.setTransparency(0.3F);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[3]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[84]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[52]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[17]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[87]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[92]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[31]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[79]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[57]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[0]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[58]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[44]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[20]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[83]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[23]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[4]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[72]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[34]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[27]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[102]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[89]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[32]);
        transparencyAttributes = new TransparencyAttributes();
        transparencyAttributes.setTransparencyMode(0);
        transparencyAttributes.setTransparency(0.7F);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[53]);
        transparencyAttributes = new TransparencyAttributes();
        transparencyAttributes.setTransparencyMode(0);
        transparencyAttributes.setTransparency(1.0F);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[24]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[78]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[1]);
        putTransparencyAttributes(transparencyAttributes, AppearanceFactory.stringTable[63]);
        // Fills the shared static color map read by resolveRgb; entry 86 also has a 0.1
        // transparency entry above.
        putColorRgb(whiteRgb, AppearanceFactory.stringTable[86]);
        putColorRgb(whiteRgb, AppearanceFactory.stringTable[71]);
        putColorRgb(whiteRgb, AppearanceFactory.stringTable[43]);
        putColorRgb(defaultRedRgb, AppearanceFactory.stringTable[97]);
        putColorRgb(defaultGreenRgb, AppearanceFactory.stringTable[103]);
        putColorRgb(defaultBlueRgb, AppearanceFactory.stringTable[40]);
        putColorRgb(redRgb, AppearanceFactory.stringTable[28]);
        putColorRgb(blueRgb, AppearanceFactory.stringTable[67]);
        putColorRgb(greenRgb, AppearanceFactory.stringTable[9]);
        putColorRgb(redRgb, AppearanceFactory.stringTable[90]);
        putColorRgb(yellowRgb, AppearanceFactory.stringTable[21]);
        putColorRgb(yellowRgb, AppearanceFactory.stringTable[64]);
        putColorRgb(yellowRgb, AppearanceFactory.stringTable[78]);
        putColorRgb(darkGreenRgb, AppearanceFactory.stringTable[57]);
        putColorRgb(greenRgb, AppearanceFactory.stringTable[0]);
        putColorRgb(redRgb, AppearanceFactory.stringTable[58]);
        putColorRgb(whiteRgb, AppearanceFactory.stringTable[13]);
        putColorRgb(redRgb, AppearanceFactory.stringTable[19]);
        // Builds the default appearance through the same key path as getCachedAppearance, but with
        // a null spatial and without storing it in the cache.
        String key = buildAppearanceKey(ColorKey.UNSELECTED, AppearanceFactory.stringTable[48], "", false, "", yellowColor, null, false);
        defaultAppearance = buildAppearance(key);
        // When a drawing state was present at the start, installs a new five-slot MarkerState
        // array through setPool on every such construction.
        if(state != null)
        {
            MarkerState.setPool(new MarkerState[5]);
        }
    }

    /**
     * Precedence: SELECTED_VERTEX returns the shared selectedRgb. Next, when sp is null or enabled
     * and color-blind mode is on for a SELECTED element, the options sky color is used. Then comes
     * colorRgbByKey by name, then color, or defaultRgb when color is null. Example: hal SELECTED,
     * sp null and colorBlindMode true give toRgb(skyColor) even if name has a map entry.
     */
    public static RgbColor resolveRgb(ColorKey hal, boolean visible, String name, Color color, Spatial sp)
    {
        RgbColor p3d = null;
        if(hal == ColorKey.SELECTED_VERTEX)
        {
            p3d = selectedRgb;
            return p3d;
        }
        boolean useOptionColor = sp == null || sp.isEnabled();
        if(useOptionColor)
        {
            useOptionColor = OptionsManager.colorBlindMode && hal == ColorKey.SELECTED;
        }
        if(useOptionColor)
        {
            p3d = toRgb(OptionsManager.skyColor);
            return p3d;
        }
        if(colorRgbByKey.containsKey(name))
        {
            p3d = colorRgbByKey.get(name);
        }
        if(p3d != null)
        {
            return p3d;
        } else
        {
            return color == null ? defaultRgb : toRgb(color);
        }
    }

    /**
     * Delegates to AppearanceConfig.buildStyleString with this instance's five attribute maps. The
     * resulting string serves both as the cache key and as the input to buildAppearance.
     */
    private String buildAppearanceKey(ColorKey hal, String name, String type, boolean Visible, String label, Color color, Spatial sp, boolean allowAlpha)
    {
        return AppearanceConfig.buildStyleString(hal, name, type, Visible, label, color, sp, allowAlpha, transparencyAttributesByKey, polygonAttributesByKey, lineAttributesByKey, pointAttributesByKey, materialsByKey);
    }

    /**
     * Passes the attribute maps, the two instance defaults, and the static widths and shininess as
     * they are at call time, so a later loadSettings affects appearances built afterwards but not
     * cached ones.
     */
    private Appearance buildAppearance(String apk)
    {
        return AppearanceConfig.createAppearance(apk, transparencyAttributesByKey, polygonAttributesByKey, lineAttributesByKey, pointAttributesByKey, materialsByKey, defaultLineAttributes, defaultRenderingAttributes, baseLineWidth, lineWidth, wideLineWidth, shininess);
    }

    /**
     * Scales 0..255 integers to 0..1 and forwards diffuseFactor, which buildMaterial uses as
     * shininess; for example, (255, 0, 51) gives (1.0, 0.0, 0.2).
     */
    public static Material createMaterial(int r, int g, int b, float diffuseFactor)
    {
        RgbColor rgb = new RgbColor((float) r / 255F, (float) g / 255F, (float) b / 255F);
        return buildMaterial(rgb, diffuseFactor);
    }

    /**
     * Uses the static shininess at call time, which is 64 unless loadSettings changed it.
     */
    public static Material createMaterialWithShine(int r, int g, int b)
    {
        RgbColor rgb = new RgbColor((float) r / 255F, (float) g / 255F, (float) b / 255F);
        return buildMaterial(rgb, shininess);
    }

    /**
     * Returns a new lit Material on each call with capabilities 0 and 1 set, as on
     * defaultMaterial. The second argument becomes the shininess, and the colors come from
     * applyMaterialColors.
     */
    public static Material buildMaterial(@NotNull RgbColor rgb, float diffuseFactor)
    {
        Material material = new Material();
        material.setCapability(0);
        material.setCapability(1);
        material.setLightingEnable(true);
        material.setShininess(diffuseFactor);
        applyMaterialColors(material, rgb);
        return material;
    }

    public static Material createDefaultMaterial(@NotNull RgbColor rgb)
    {
        return buildMaterial(rgb, shininess);
    }

    /**
     * Sets only the diffuse, ambient and specular colors: ambient black and specular fixed at 0.5
     * gray. The emissive color is left as it was.
     */
    public static void applyMaterialColors(@NotNull Material material, RgbColor rgb)
    {
        material.setDiffuseColor(rgb);
        material.setAmbientColor(0.0F, 0.0F, 0.0F);
        material.setSpecularColor(0.5F, 0.5F, 0.5F);
    }

    /**
     * Get appearance for specified spatial. If spatial is null, returns a
     * default appearance. Otherwise looks up or creates a cached appearance.
     *
     * @param sp Spatial element to get appearance for (may be null)
     * @return Appearance for the spatial
     */
    public Appearance getCachedAppearance(ColorKey hal, String name, String type, boolean visible, String label, Color color, Spatial sp, boolean allowAlpha)
    {
        // A null spatial bypasses the cache entirely: each call logs at debug level and returns a
        // new empty Appearance, with none of the attributes that keyed appearances get.
        if(sp == null)
        {
            Log.logger.debug(AppearanceFactory.stringTable[47]);
            return createDefaultAppearance();
        }
        String akey = buildAppearanceKey(hal, name, type, visible, label, color, sp, allowAlpha);
        // On a miss, the built appearance is stored and shared. Callers that change it must clone
        // first, as the styled and transparent variants do.
        Appearance appearance = appearanceCache.get(akey);
        if(appearance == null)
        {
            appearance = buildAppearance(akey);
            appearanceCache.put(akey, appearance);
            // Logs the cache size only when it reaches a multiple of ten, such as 10, 20 or 30
            // entries.
            if(appearanceCache.size() % 10 == 0)
            {
                int n = appearanceCache.size();
                Log.logger.debug(AppearanceFactory.stringTable[100] + n);
            }
        }
        return appearance;
    }

    /**
     * Same as createAppearance: a new empty Appearance on each call.
     */
    public static Appearance createDefaultAppearance()
    {
        return createAppearance();
    }

    /**
     * Create an Appearance from a NodeStyle descriptor.
     *
     * <p>Delegates to getCachedAppearance() and then adjusts transparency
     * and the polygon mode if needed.</p>
     *
     * @param style NodeStyle with color, visible, transparency, etc.
     * @return Styled Appearance
     */
    public Appearance createStyledAppearance(@NotNull NodeStyle style)
    {
        // Chooses the state: enabled gives SELECTED, and locked turns it into HOVERED unless the
        // style is enabled and no drawing state exists. Example: locked and enabled with a drawing
        // state gives HOVERED; with no drawing state it stays SELECTED.
        String state = Drawing.getState();
        ColorKey hal = ColorKey.UNSELECTED;
        if(style.enabled)
        {
            hal = ColorKey.SELECTED;
        }
        if(style.locked && (!style.enabled || state != null))
        {
            hal = ColorKey.HOVERED;
        }
        Appearance appearance = null;
        // style.hidden fills the visible slot, style.factory the spatial and style.selectable the
        // alpha flag; a null factory yields a fresh empty appearance.
        appearance = getCachedAppearance(hal, style.name, style.prefix, style.hidden, null, style.color, style.factory, style.selectable);
        // The nested ifs form one condition: the prefix differs from table entry 4, the style is
        // neither enabled nor locked, and weight is not -1. Only then is the cached appearance
        // cloned and given weight as its transparency, so the shared cached object is left
        // unchanged.
        if(!AppearanceFactory.stringTable[4].equals(style.prefix))
        if(!style.enabled)
        if(!style.locked)
        if(style.weight != -1F)
        {
            appearance = (Appearance)appearance.cloneNodeComponent(true);
            TransparencyAttributes tattr = new TransparencyAttributes();
            tattr.setTransparencyMode(0);
            tattr.setTransparency(style.weight);
            appearance.setTransparencyAttributes(tattr);
        }
        // In wireframe mode the appearance is cloned again and gets a new PolygonAttributes in
        // mode 1, so the other polygon settings fall back to PolygonAttributes defaults.
        if(Application.getInstance() != null)
        if(Application.getInstance().isWireframeEnabled())
        {
            appearance = (Appearance)appearance.cloneNodeComponent(true);
            PolygonAttributes pattr = new PolygonAttributes();
            pattr.setPolygonMode(1);
            appearance.setPolygonAttributes(pattr);
        }
        return appearance;
    }

    /**
     * Create a transparency-enabled Appearance.
     *
     * <p>Creates an Appearance with transparency level applied from the
     * alpha parameter. Uses getCachedAppearance() as the base, then clones
     * and adjusts transparency if alpha != -1.</p>
     *
     * @param name Spatial/node name for material
     * @param hal Element state
     * @param visible Element visibility state
     * @param alpha Transparency level (0 = opaque, 1 = transparent)
     * @param type Element type key
     * @param label Unused string parameter
     * @param color Base color to apply
     * @param sp Spatial element to apply appearance to
     * @param allowAlpha Alpha flag passed to the cached appearance
     * @return Appearance with transparency applied
     */
    public Appearance getTransparentAppearance(String name, ColorKey hal, boolean visible, float alpha, String type, String label, Color color, Spatial sp, boolean allowAlpha)
    {
        // label is not forwarded; null takes its place in the key.
        Appearance appearance = getCachedAppearance(hal, name, type, visible, null, color, sp, allowAlpha);
        // The transparency override is skipped for a type equal to table entry 51, for SELECTED
        // and HOVERED states, and for alpha -1; otherwise the cached appearance is cloned before
        // the change. Example: UNSELECTED with alpha 0.4 and another type gets a clone with
        // transparency 0.4.
        if(!AppearanceFactory.stringTable[51].equals(type) && hal != ColorKey.SELECTED && hal != ColorKey.HOVERED && alpha != -1F)
        {
            appearance = (Appearance)appearance.cloneNodeComponent(true);
            TransparencyAttributes tattr = new TransparencyAttributes();
            tattr.setTransparencyMode(0);
            tattr.setTransparency(alpha);
            appearance.setTransparencyAttributes(tattr);
        }
        // Same wireframe step as createStyledAppearance, applied after the transparency clone so
        // both changes land on the returned copy.
        if(Application.getInstance() != null)
        if(Application.getInstance().isWireframeEnabled())
        {
            appearance = (Appearance)appearance.cloneNodeComponent(true);
            PolygonAttributes pattr = new PolygonAttributes();
            pattr.setPolygonMode(1);
            appearance.setPolygonAttributes(pattr);
        }
        return appearance;
    }

    /**
     * Public mutable scales that the static block sets to 1.0, 2.0 and 5.0.
     */
    public static float unitScale;
    public static float outlineScale;
    public static float labelScale;
    /**
     * loadSettings keeps selectedRgb and selectedColor in step. resolveRgb and resolveSelectionRgb
     * return selectedRgb itself, so changing its components changes the selection color
     * everywhere.
     */
    public static RgbColor selectedRgb;
    public static Color selectedColor;
    public static RgbColor defaultRgb;
    /**
     * Public shared maps keyed by element name; the put methods store references, not copies.
     */
    public static Map<String, RgbColor> selectionRgbByKey;
    public static Map<String, RgbColor> diffuseRgbByKey;
    public static Map<String, RgbColor> colorRgbByKey;
    /**
     * Filled once by the static block. Its entries serve as property names, map keys, log text and
     * the font family throughout the class.
     */
    private static final String stringTable[];
}
