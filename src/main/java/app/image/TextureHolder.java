/*
 * Turns an image source's BufferedImage into a Java 3D Texture and gives each Canvas3D its own
 * clone of it. Each holder fetches its ImageSource from the texture cache at construction and
 * registers itself as that source's listener. Loading, running state, status and size are
 * delegated to the source, and loadImage waits for the source's image and converts it. When the
 * converted texture changes, the per-canvas clones are dropped, so the next getTexture call clones
 * the new one. Static helpers reach shared holders through ResourceCache.textures.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import annotations.NotNull;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;

import unnamed.ImageUtil;
import unnamed.Log;

public class TextureHolder extends Flags<Texture> implements Listener<BufferedImage> {
    @NotNull
    private final ImageSource source;
    public static BufferedImage fallbackImage;
    /**
     * A synchronized map, so concurrent getTexture and onValueChanged calls see one consistent
     * map.
     */
    private final Map<Canvas3D, Texture> texturesByCanvas;
    private static final String[] messages;
    
    @Override
    public TextureHolder addListener(final Listener<? super Texture> listener) {
        return (TextureHolder)super.addListener(listener);
    }
    
    protected static TextureHolder create(final TextureCache textureCache, @NotNull final SourceKey sourceKey) {
        // A null key throws NullPointerException before any holder is built.
        Objects.requireNonNull(sourceKey, TextureHolder.messages[2]);
        return new TextureHolder(sourceKey, textureCache);
    }
    
    private TextureHolder(final SourceKey sourceKey, final TextureCache textureCache) {
        super(Texture.class, textureCache);
        this.texturesByCanvas = Collections.synchronizedMap(new HashMap<Canvas3D, Texture>());
        // The source comes from the same cache, so holders whose image keys match share one
        // ImageSource. The listener added next is removed again by releaseSource.
        this.source = Objects.requireNonNull(textureCache.getOrLoad(sourceKey.imageKey));
        this.getSource().addListener(this);
    }
    
    public Texture getTexture(final Canvas3D canvas3D) {
        if (!this.isLoaded()) {
            return null;
        }
        // Returns null until loaded. Each canvas gets a clone that is made once and reused. If
        // cloning returns null, the map stores no entry, so the next call tries again.
        return this.texturesByCanvas.computeIfAbsent(canvas3D, k -> this.cloneTexture());
    }
    
    @Override
    protected void onValueChanged(final Texture n) {
        // The old value is read before super stores the new one, so the comparison below is
        // possible.
        final Texture f = this.peekValue();
        super.onValueChanged(n);
        // The comparison is by identity: only a different Texture object clears the clones, and
        // setting the same object again keeps them.
        if (f != n) {
            this.texturesByCanvas.clear();
        }
    }
    
    private Texture cloneTexture() {
        final Texture f = this.peekValue();
        if (f == null) {
            Log.logger.debug(TextureHolder.messages[3]);
            return null;
        }
        // After cloneNodeComponent(false), both boundary modes and the min and mag filters are
        // copied from the original onto the clone.
        final Texture t = (Texture)f.cloneNodeComponent(false);
        t.setBoundaryModeS(f.getBoundaryModeS());
        t.setBoundaryModeT(f.getBoundaryModeT());
        t.setMagFilter(f.getMagFilter());
        t.setMinFilter(f.getMinFilter());
        return t;
    }
    
    @Override
    public synchronized void setRunning(final boolean b) {
        // The source is switched first, then this holder.
        if (this.getSource() != null) {
            this.getSource().setRunning(b);
        }
        super.setRunning(b);
    }
    
    @Override
    protected <G> boolean isSame(final Flags<G> flags) {
        // Two holders count as the same when their sources do, and with no source only identity
        // counts. Any other Flags type gives false.
        if (flags instanceof TextureHolder other) {
            if (this.getSource() == null) {
                return this == other;
            }
            return this.getSource().isSame(other.getSource());
        }
        return false;
    }
    
    @Override
    public long getSizeBytes(final boolean loading) {
        // Reports 0 while loading. Otherwise it gives the source's non-loading size.
        if (!loading) {
            return this.getSource().getSizeBytes(false);
        }
        return 0L;
    }
    
    @NotNull
    public ImageSource getSource() {
        return this.source;
    }
    
    @Override
    public boolean load(final boolean b) {
        return this.getSource().load(b);
    }
    
    @Override
    protected Texture loadImage() throws IOException {
        // Registers as a listener again before waiting, then blocks on awaitValue until the source
        // has an image, and converts it with ImageUtil.toTexture. An IOException propagates to the
        // caller.
        return ImageUtil.toTexture(this.getSource().addListener(this).awaitValue());
    }
    
    @Override
    protected void releaseSource() {
        this.getSource().removeListener(this);
    }
    
    @Override
    public String toString() {
        return TextureHolder.messages[0] + super.toString() + TextureHolder.messages[1] + this.getSource();
    }
    
    static {
        // Fills the message table that toString, the log line in cloneTexture and the null check
        // in create read.
        final String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 8;
        int position = -1;
        int key = 15;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            final String chunk = data.substring(++position, position + chunkLength);
            decoded[count++] = decode(chunk, key);
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = 24;
            position = -1;
            key = 98;
            secondPart = true;
        }
        messages = decoded;
    }
    
    // Decodes one chunk of the message table.
    private static String decode(final String text, final int key) {
        final char[] chars = text.toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    
    @NotNull
    public static TextureHolder getInstance() {
        return ConfigHolder.loader;
    }
    
    @NotNull
    public static Texture getDefaultTexture() {
        return getInstance().getValue();
    }
    
    public static TextureHolder getForDefaultSource() {
        // Goes through the shared texture cache, so repeated calls reuse the cached holder for the
        // white source while it stays cached.
        return ResourceCache.textures.getSourceKey(ImageSource.white());
    }
    
    public static Texture getCurrentTexture() {
        return getForDefaultSource().getValue();
    }
    
    /** The texture once loaded, or null. */
    public Texture getInfo() {
        return this.peekValue();
    }

    public long getByteSize() {
        // The size comes from the source's getSize2, not from getSizeBytes.
        return this.getSource().getSize2();
    }
    
    @Override
    public boolean isValid(final Flags<? extends BufferedImage> flags) {
        // Ignores the argument: validity as a listener depends only on this holder's isActive
        // state.
        return this.isActive();
    }
    
    @Override
    public SourceKey getKey() {
        // Rebuilt from the source's key on each call rather than stored.
        return SourceKey.of(this.getSource().getKey());
    }
    
    @Override
    public Status getStatus() {
        return this.getSource().getStatus();
    }
    
    public static TextureHolder createFromPath(@NotNull final Path path, final Path path2) {
        final SourceKey sourceKey;
        // With a second path, the key wraps a FileSource for the first path together with the
        // second path; otherwise it is a GENERIC key for the path alone. Either way the holder
        // comes from the shared cache.
        if (path2 != null) {
            sourceKey = SourceKey.of(new FileSource(path), path2);
        }
        else {
            sourceKey = SourceKey.of(SourceKind.GENERIC, path);
        }
        return ResourceCache.textures.getCanvasKey(sourceKey);
    }
}
