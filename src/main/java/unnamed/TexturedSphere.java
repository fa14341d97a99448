/*
 * Renders one rectangular patch of a unit sphere as a Java 3D shape whose texture and shader
 * uniforms are set by the surrounding scene. The static factory works out a segment count, reuses
 * or builds triangle-strip geometry keyed by the patch layout, and builds the node, whose
 * transform group is rotated and scaled. The texture is requested lazily from the owner context
 * and bound through setState and setTexture; load callbacks re-enter setTexture only while the
 * patch is still shown. Style layers, colors, layer flags and highlight all write into uniforms of
 * the same appearance, and dispose marks the node so that later state and texture calls do
 * nothing.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.image.Flags;
import app.image.Listener;
import app.image.ResourceCache;
import app.image.TextureHolder;
import app.image.TextureKey;

import geometry.CelestialBody;
import geometry.Point32;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TriangleStripArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple2i;

public class TexturedSphere extends TextureNodeBase implements Listener<Texture>
{

    private final static MaskSpec defaultMaterial = MaskSpec.DEFAULT;

    private final static DefaultTextureSpec defaultTextureSpec = DefaultTextureSpec.TRANSP;

    private final static double TWO_PI = Math.PI * 2;

    private final static int SUBDIVISION_BASE = 50;

    private final static int MIN_SEGMENTS = 3;

    private final static boolean ACTIVE_DEFAULT = true;

    private final static boolean INACTIVE_DEFAULT = false;

    protected final FloatProperty scaleX;

    protected final FloatProperty opacity;

    protected final FloatProperty offsetY;

    protected final FloatProperty offset;

    protected final FloatProperty rotation;

    protected final FloatProperty depthOffset;

    static final int MODE_NONE = 0;
    static final int MODE_ONE = 1;
    static final int MODE_TWO = 2;
    static final int MODE_THREE = 3;
    static final int MODE_FOUR = 4;
    static final int MODE_FIVE = 5;


    /**
     * Receives the factory's column argument; it is passed with column to the cache key's forCell
     * when the texture is first requested.
     */
    private int row;

    /**
     * Receives the inverted row computed by the factory, not the raw row.
     */
    private int column;

    @NotNull
    private final OwnerContext context;

    // geometry shared between spheres with the same patch layout, filled during geometry creation
    private static final HashMap<ByteRange, Geometry> geometryCache = new HashMap<>();

    /**
     * Null until getTexture's first call; this is also the holder this node is registered on as a
     * listener, so dispose unregisters from it.
     */
    private TextureHolder texture;

    private final float scale;

    private final Shape3D shape;

    /**
     * Cache key used for the texture lookup unless the settings force a fixed orientation.
     */
    private CacheKey orientation;


    private TexturedSphere(SceneContext sceneContext, int row, int column, Geometry geometry,
                           boolean isNorthernHemisphere, float scale,
                           CacheKey orientation, @NotNull OwnerContext context)
    {

        // The node name comes from the string table, which the static initializer fills when the
        // class is initialised, before any instance is built.
        super(stringTable[12], sceneContext);
        this.scale = scale;
        this.orientation = orientation;

        // Each property is bound to a named uniform of this node's appearance; all defaults below
        // are zero, and the offset property holds an integer pair.
        this.scaleX = uniforms.createProperty(
                appearance, stringTable[5], Float.class
        );

        this.opacity = uniforms.createProperty(
                appearance, stringTable[6], Float.class
        );

        this.offsetY = uniforms.createProperty(
                appearance, stringTable[14], Float.class
        );

        this.offset = uniforms.createProperty(
                appearance, stringTable[17], Point2i.class
        );

        this.rotation = uniforms.createProperty(
                appearance, stringTable[11], Float.class
        );

        this.depthOffset = uniforms.createProperty(
                appearance, stringTable[16], Float.class
        );

        scaleX.setDefault(0f);
        opacity.setDefault(0f);
        offsetY.setDefault(0f);
        offset.setDefault(new Point2i(0, 0));
        rotation.setDefault(0f);
        depthOffset.setDefault(0f);

        // Checked only after the properties are created, so a null context throws after they have
        // already been registered on the appearance.
        this.context = Objects.requireNonNull(context);

        // The shape shares the appearance that every uniform and texture call in this class writes
        // to.
        this.shape = new Shape3D(geometry);
        this.shape.setAppearance(appearance);
        transformGroup.addChild(shape);
        this.row = row;
        this.column = column;

        // The geometry is a unit sphere, so the uniform scale is the rendered radius; the quarter
        // turn is about the Y axis.
        Transform3D transform = new Transform3D();
        transform.rotY(Math.PI / 2);
        transform.setScale(scale);

        transformGroup.setTransform(transform);

    }


    /**
     * Returns the texture of this patch, requesting it on first use.
     */
    public TextureHolder getTexture()
    {
        // The constructor rejects a null context and the field is final, so the first call always
        // resolves a source and keeps the holder for later calls.
        if (texture == null) {
            if (context != null) {

                // a fixed orientation uses the default key for every cell
                CacheKey cacheKey = context.getSettings()
                        .isFixedOrientation()
                        ? CacheKey.DEFAULT :
                        orientation;

                TextureKey source
                        = context.resolveSource(
                        cacheKey.forCell(column, row)
                );

                // Adding this node as listener lets texture updates reach it; the returned holder
                // is kept so repeat calls skip the lookup.
                texture = ResourceCache.textures.getTextureKey(source)
                        .addListener(this);

            }
        }
        return texture;
    }


    /**
     * Passes the given values on to the shader properties of this patch.
     */
    @Override
    public void setValues(Float opacityValue, Float offsetYValue, Float depthOffsetValue, Float rotationValue,
                          Tuple2i offsetValue, Float scaleXValue, Float uniformValue)
    {
        // The superclass gets every value first; the last value then bypasses the properties and
        // goes straight to a named uniform.
        super.setValues(opacityValue, offsetYValue, depthOffsetValue, rotationValue, offsetValue, scaleXValue, uniformValue);
        scaleX.setValue(scaleXValue);
        opacity.setValue(opacityValue);
        offsetY.setValue(offsetYValue);
        offset.setValue(offsetValue);
        rotation.setValue(rotationValue);
        depthOffset.setValue(depthOffsetValue);
        uniforms.setUniform(appearance, stringTable[9],
                uniformValue);
    }


    /**
     * Applies the provided layers to this patch.
     *
     * @param patches  The patch masks per layer
     * @param textures The textures per layer
     */
    public void applyStyles(Map<TextLayer, @NotNull Holder<MaskSpec>> patches, Map<TextLayer, TextureHolder> textures)
    {
        // Missing or not yet loaded layer textures are replaced by the shared placeholder, so an
        // unloaded holder is never bound to slots 0 or 1.
        TextureHolder colorTexture = lookupTexture(textures, TextLayer.TEXT_COLOR);
        TextureHolder depthTexture = lookupTexture(textures, TextLayer.TEXT_DEPTH);
        uniforms.setLayerTexture(appearance, 0, colorTexture);
        uniforms.setLayerTexture(appearance, 1, depthTexture);
        // Masks fill slots 3 to 5; slot 2 is kept for the patch texture that setTexture binds.
        uniforms.setLayerMask(appearance, 3, lookupPatch(patches, TextLayer.TEXT_MASK_Z));
        uniforms.setLayerMask(appearance, 4, lookupPatch(patches, TextLayer.TEXT_PATCH_COLOR_Z));
        uniforms.setLayerMask(appearance, 5, lookupPatch(patches, TextLayer.TEXT_PATCH_DEPTH_Z));

        // Opacity is 1 only when the holder returned for the depth layer reports loaded, otherwise
        // 0.
        opacity.setValue(
                depthTexture.isLoaded() ?
                        1.0F : 0.0F
        );

    }


    private TextureHolder lookupTexture(Map<TextLayer, TextureHolder> textures,
                                        TextLayer layer)
    {
        // Both a null entry and an unloaded holder fall through to the placeholder.
        TextureHolder holder = textures.get(layer);
        if (holder != null) {
            if (holder.isLoaded()) {
                return holder;
            }
        }

        return TextureHolder.getInstance();
    }


    private MaskSpec lookupPatch(Map<TextLayer, Holder<MaskSpec>> patches, TextLayer layer)
    {
        // The raw Holder means the value is type-checked here; a missing holder or a value that is
        // not a MaskSpec yields the transparent default spec's texture.
        Holder holder = patches.get(layer);
        if (holder != null) {
            Object object;
            if ((object = holder.getValue()) instanceof MaskSpec) {
                return (MaskSpec) object;
            }
        }
        return defaultTextureSpec.texture;
    }

    @Override
    public void setState(@NotNull VisibilityState state)
    {
        // Null is rejected before the disposed check, so a null state throws even on a disposed
        // node.
        Objects.requireNonNull(state);
        if (appearance != null && !disposed) {
            // ensure we don't try that twice
            if (state == visibility) {
                // Returning on an unchanged state also stops a repeated SHOWN from registering one
                // more load callback each time.
                return;
            }
            // Recorded before the switch, so the DEBUG branch's recursive call compares against
            // DEBUG, and a fallback equal to DEBUG stops at the early return.
            visibility = state;
            switch (state) {
                case HIDDEN:
                    setTexture(null);
                    return;
                case SHOWN:
                    // Cleared here; setTexture sets it again only once a loaded texture is bound.
                    active = false;
                    TextureHolder texture1 = getTexture();
                    if (texture1.isLoaded()) {
                        setTexture(texture1);
                    }
                    // Registered even when the texture is already loaded; onTextureReady binds
                    // again only while visibility is still SHOWN, so a patch hidden in between
                    // stays cleared.
                    texture1.whenLoaded()
                            .thenAccept(this::onTextureReady);
                    return;
                case DEBUG:
                    setState(SceneContext.FALLBACK_STATE);
                    return;
                default:
            }
        }
    }

    /**
     * Releases the shader resources of this patch and stops listening to its texture.
     */
    @Override
    public synchronized void dispose()
    {
        // Set first so that setState and setTexture, which both check it, stop touching the
        // appearance from this point on.
        disposed = true;
        uniforms.release(appearance);
        if (texture != null) {
            texture.removeListener(this);
        }
        // Slot 2 is reset to the default mask after the release and the listener removal.
        uniforms.setLayerMask(appearance, 2, defaultMaterial);
    }


    public static TexturedSphere create(SceneContext sceneContext, int row, int column,
                                        int subdivisionCount, float scale,
                                        CacheKey orientationKey, @NotNull OwnerContext ownerContext)
    {

        // With subdivisionCount 10 this gives 5 segments; with 20 the quotient 2 is raised to
        // MIN_SEGMENTS, giving 3; a subdivisionCount of 0 throws ArithmeticException.
        int div = (int) Math.ceil(SUBDIVISION_BASE / subdivisionCount);
        int segments = Math.max(MIN_SEGMENTS, div);

        ByteRange range;

        Geometry geometry;
        // The key combines row, column, subdivisionCount and segments and is looked up by value,
        // so patches with an equal layout share one geometry; buildGeometry adds new entries to
        // the cache itself.
        if (geometryCache.containsKey(range = new ByteRange((row), column, subdivisionCount, segments))) {
            geometry = geometryCache.get(range);
        } else {
            // build the geometry if not cached
            geometry = buildGeometry(range);
        }

        // the row index is inverted
        return new TexturedSphere(sceneContext, column,
                subdivisionCount * 2 - 1 - (row), geometry, row >= subdivisionCount, scale, orientationKey, ownerContext);

    }

    /**
     * Builds the triangle strips for one patch of the sphere and caches them.
     */
    private static Geometry buildGeometry(ByteRange range)
    {

        // For kind 3 each strip has 8 vertices.
        int stripCount = 2 + range.kind * 2; // (kind + 1) columns with two vertices each


        // One strip per latitude band and kind bands in all; kind 3 gives three strips of 8, so 24
        // vertices.
        int[] si = new int[range.kind];
        Arrays.fill(si, stripCount);
        int stripVertexCount = range.kind * stripCount;


        // Every vertex gets a position, a normal, 2D texture coordinates and an RGB color.
        int vertexFormat = GeometryArray.COORDINATES | GeometryArray.NORMALS | GeometryArray.TEXTURE_COORDINATE_2 | GeometryArray.COLOR_3;

        // Two coordinate sets; the map sends texture units 0 and 1 to set 0, the sphere-wide
        // coordinates, and unit 2 to set 1, the patch-local ones.
        int textureUnitCount = 2;
        int[] texCoordSetMap = {0, 0, 1};


        // Longitude advances half as fast in u as latitude does in v because x spans 2π and
        // latitude spans π; with end 10 a patch covers π/10 in each direction.
        double u_offset = range.offset / (2.0 * range.end);
        double v_start = 1 - range.start / (double) range.end;

        double texturePatchSize = 1 / (double) (range.end);
        TriangleStripArray strip;

        Point32 coord = new Point32();
        CelestialBody normal = new CelestialBody();
        TexCoord2f texCoord = new TexCoord2f();
        TexCoord2f altCoord = new TexCoord2f();
        int vertexIndex = 0;
        float[] lastCol = new float[range.kind + 1];
        float[] firstCol = new float[range.kind + 1];
        // Vertex colors cycle through these four by vertex index, so neighbouring vertices always
        // get different colors.
        Color3f[] colors = new Color3f[]{
                new Color3f(1.0f, 0f, 0.5f),
                new Color3f(0f, 1f, 0.5f),
                new Color3f(0f, 0.5f, 1f),
                new Color3f(0.5f, 1f, 0f)
        };


        strip = new TriangleStripArray(stripVertexCount, vertexFormat,
                textureUnitCount, texCoordSetMap, si);

        // The first band's starting latitude is computed once; each later band reuses the previous
        // band's second latitude and its sine and cosine.
        double v1 = v_start;
        double y1 = Math.PI / 2 - v1 * Math.PI;
        double y1Sin = Math.sin(y1);
        double y1Cos = Math.cos(y1);
        for (int block = 1; block <= range.kind;
             ++block) {
            // v falls by texturePatchSize/kind per band, so after kind bands it has moved exactly
            // one patch height, 1/end.
            double v2 = v_start - (block * texturePatchSize) / range.kind;
            double y2 = Math.PI / 2 - v2 * Math.PI;
            double y2Sin = Math.sin(y2);
            double y2Cos = Math.cos(y2);
            for (
                    int i = 0;
                    i <= range.kind; ++i) {

                // i runs over kind+1 columns, so the first and last columns lie on the patch's two
                // longitude edges.
                double pso = u_offset + (i * 0.5 * texturePatchSize) / range.kind;

                double x = TWO_PI * pso;
                double xSin = Math.sin(x);
                double xCos = Math.cos(x);


                // A point on the unit sphere at longitude x and latitude y2; the normal is its
                // negation, pointing toward the centre.
                coord.set(xSin * Math.abs(y2Cos), y2Sin, -xCos * Math.abs(y2Cos));
                normal.set((float) -coord.x, (float) -coord.y, (float) -coord.z);
                // Set 0 uses the global u and flipped v, so the sphere-wide textures line up
                // across neighbouring patches.
                texCoord.x = (float) pso;
                texCoord.y = 1.0F - (float) v2;
                if (block == 1) {
                    firstCol[i] = texCoord.x;
                }
                if (block == range.kind) {
                    lastCol[i] = texCoord.x;
                }

                // Set 1 runs from 0 to 1 across the patch in both directions: block/kind for this
                // vertex and (block-1)/kind for its partner.
                altCoord.x = i / (float) range.kind;
                altCoord.y = block / (float) range.kind;
                Color3f color = colors[vertexIndex % colors.length];
                // A failed write is only logged at debug level; the vertex index still advances,
                // so later vertices keep their slots.
                try {
                    strip.setNormal(vertexIndex, normal);
                    strip.setCoordinate(vertexIndex, coord);
                    strip.setTextureCoordinate(0, vertexIndex, texCoord);
                    strip.setTextureCoordinate(1, vertexIndex, altCoord);
                    strip.setColor(vertexIndex, color);
                } catch (Exception e) {
                    Log.logger.debug(
                            Log.stackTrace(e)
                    );
                }


                vertexIndex++;
                // The pair's second vertex sits at the same longitude on the band's starting
                // latitude, so the strip zigzags between the band's two edges.
                coord.set(xSin * Math.abs(y1Cos), y1Sin, -xCos * Math.abs(y1Cos));
                normal.set((float) -coord.x, (float) -coord.y, (float) -coord.z);
                texCoord.y = 1.0F - (float) v1;
                altCoord.y = (block - 1f) / range.kind;
                color = colors[vertexIndex % colors.length];
                try {
                    strip.setNormal(vertexIndex, normal);
                    strip.setCoordinate(vertexIndex,
                            coord);
                    strip.setTextureCoordinate(0, vertexIndex,
                            texCoord);
                    strip.setTextureCoordinate(1,
                            vertexIndex, altCoord);
                    strip.setColor(vertexIndex, color);
                } catch (Exception e) {
                    Log.logger.debug(
                            Log.stackTrace(e)
                    );
                }

                vertexIndex++;
            }

            // The new latitude becomes the start of the next band, which shares this band's edge
            // exactly.
            y1Sin = y2Sin;
            y1Cos = y2Cos;
            v1 = v2;

        }

        // Stored under the key that create looked up, so the next patch with the same layout
        // reuses these strips.
        geometryCache.put(range, strip);

        return strip;
    }


    @Override
    public void setColors(float colorLow, float colorMid, float colorHigh, float depthLow, float depthHigh)
    {

        // Three color values and two depth values each go to their own named uniform.
        uniforms.updateUniform(appearance,
                stringTable[0],
                colorLow, false);
        uniforms.updateUniform(appearance,
                stringTable[1],
                colorMid, false);
        uniforms.updateUniform(appearance,
                stringTable[4],
                colorHigh,
                false);

        uniforms.updateUniform(appearance,
                stringTable[7],
                depthLow, false);
        uniforms.updateUniform(appearance,
                stringTable[8],
                depthHigh, false);
    }


    /**
     * Activates the given texture on this patch, or deactivates the patch if the texture is not valid.
     *
     * @param texture2D The texture to apply.
     */
    public void setTexture(@Nullable TextureHolder texture2D)
    {
        if (appearance != null && !disposed) {
            // A null holder and an unloaded one are handled the same way, so setState can clear
            // the patch by passing null.
            if (texture2D == null || !texture2D.isLoaded()) {
                // Texture is invalid or lost then set it to inactive
                active = false;
                // Resetting the activation time and the fade default together leaves a later
                // activation starting from a faded-out state.
                activeSince = 0L;
                fade.setDefault(0f);
                // The placeholder replaces the texture in slot 2 instead of leaving the previous
                // one bound.
                uniforms.setLayerTexture(appearance, 2, TextureHolder.getInstance());
            } else {
                active = ACTIVE_DEFAULT;
                // Texture info is applied before the texture is bound to slot 2, and refresh runs
                // only after both.
                applyTextureInfo(texture2D.getInfo());
                uniforms.setLayerTexture(appearance, 2, texture2D);
                refresh();
            }
        }
    }


    @Override
    public boolean isCurrentTexture(Flags<? extends Texture> textureFlags)
    {

        // True only when the patch is not hidden, its transform group is live and the flags equal
        // the stored holder; null flags always give false.
        if (visibility != VisibilityState.HIDDEN) {
            if (transformGroup.isLive()) {
                if (textureFlags != null) {
                    return textureFlags.equals(texture);
                }
            }
        }
        return false;
    }


    void setLayerFlag(@NotNull TextLayer layer, boolean state)
    {
        // Each of the three mask layers has its own toggle uniform, set to 1 or 0.
        final float flag = state ?
                1.0F : 0.0F;
        switch (layer) {
            case TEXT_MASK_Z:
                uniforms.updateUniform(appearance, stringTable[13], flag,

                        false);
                break;
            case TEXT_PATCH_COLOR_Z:
                uniforms.updateUniform(appearance, stringTable[3], flag,

                        false);
                break;
            case TEXT_PATCH_DEPTH_Z:
                uniforms.updateUniform(appearance, stringTable[15], flag,

                        false);
                break;
            default:
                // Any other layer only logs an error and writes no uniform.
                Log.logger.error(stringTable[10]);
                break;
        }

    }

    public void setHighlighted(boolean highlighted)
    {

        // Written as 1 or 0, like the layer flags.
        uniforms.updateUniform(appearance, stringTable[2],
                highlighted ? 1.0F
                        : 0.0F, false);
    }

    /**
     * Re-applies the texture once it has loaded, if this patch is still shown.
     *
     * @param texture The texture that became available
     */
    private void onTextureReady(Texture texture)
    {
        // The argument goes unused; the holder is read again through getTexture, and a patch that
        // is no longer shown is left untouched.
        if (visibility == VisibilityState.SHOWN) {
            setTexture(
                    getTexture());
        }
    }


    /*------------------------------------------------------------------------------------------------------------------------
     encrypted String table
    ------------------------------------------------------------------------------------------------------------------------*/

    private final static String stringTable[] = new String[18];

    static {
        {
            int n = 0;
            String s = "";
            int len = s.length();
            int segmentLength = 15;
            int k = 75;
            boolean lastPart = false;
            int i = -1;

            decrypt:
            while (true) {
                if (s.isEmpty()) { Arrays.fill(stringTable, ""); break decrypt; }
                i++;
                char[] csa = s.substring(i, i + segmentLength).toCharArray();
                int j = 0;
                do {
                    // XOR character encoding with modular bitmask
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 35;
                            break;
                        case 1:
                            mask = 112;
                            break;
                        case 2:
                            mask = 16;
                            break;
                        case 3:
                            mask = 93;
                            break;
                        case 4:
                            mask = 31;
                            break;
                        case 5:
                            mask = 54;
                            break;
                        default:
                            mask = 35;
                            break;
                    }
                    // Each character is XORed with k combined with a mask chosen by its position
                    // modulo seven.
                    csa[j] = (char) (csa[j] ^ (k ^ mask));
                    j++;
                } while (j < csa.length);
                // Entries are stored in the order the segments are read, so table indexes follow
                // segment order.
                stringTable[n++] = new String(csa).intern();

                // The character after each segment gives the next segment's length; when the text
                // runs out, a second pass starts with a new key and segment length, and decoding
                // ends after that pass.
                i += segmentLength;
                if (i < len) {
                    // every further segment is preceded by its length
                    segmentLength = s.charAt(i);
                    continue decrypt;
                }
                if (lastPart) {
                    break decrypt;
                }
                s = "";
                len = s.length();
                segmentLength = 10;
                k = 3;
                lastPart = true;
                i = -1;
            }
        }

    }

    /*------------------------------------------------------------------------------------------------------------------------
     end of encrypted String table
    ------------------------------------------------------------------------------------------------------------------------*/

}
