package app.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NotNull;
import unnamed.DefaultTextureSpec;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;

/**
 * Image held directly in memory.
 */
class MemoryImage extends ImageSource {

    @NotNull
    final TextureKey source;

    private static final String[] strings;

    static {
        // Two encoded blocks; every chunk after the first of a block is preceded by its length.
        String[] blocks = {"", ""};
        int[] firstLengths = {'\t', '\u0006'};
        int[] keys = {43, 6};
        int[] mask = {58, 76, 25, 13, 92, 96, 32};
        String[] decoded = new String[10];
        int count = 0;
        for (int block = 0; block < blocks.length; block++) {
            String encoded = blocks[block];
            int chunkLength = firstLengths[block];
            int pos = -1;
            while (true) {
                if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
                pos++;
                char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[block] ^ mask[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= encoded.length()) {
                    break;
                }
                chunkLength = encoded.charAt(pos);
            }
        }
        strings = decoded;
    }

    private static final Listener<BufferedImage> sourceCallback = Listener.empty();

    static final ImageSource transparentImage = MemoryImage.fromImage(DefaultTextureSpec.TRANSP.image);
    static final ImageSource whiteImage = MemoryImage.fromImage(DefaultTextureSpec.WHITE.image);
    static final ImageSource errorImage = MemoryImage.fromImage(DefaultTextureSpec.ERROR.image);

    public MemoryImage(TextureKey vkey, TextureCache cache) {
        this(vkey, (Image) vkey.origin.content, cache);
    }

    public MemoryImage(TextureKey vkey, Image img, TextureCache cache) {
        super(vkey.cachePolicy, cache);
        this.source = Objects.requireNonNull(vkey, strings[1]);
        if (!vkey.origin.isInMemory()) {
            throw new IllegalArgumentException(
                    strings[6]);
        }
        BufferedImage image;
        if (img instanceof BufferedImage) {
            image = vkey.cachePolicy.convert((BufferedImage) img);
        } else {
            image = new BufferedImage(img.getWidth(null), img.getHeight(null), vkey.cachePolicy.imageType());
            Graphics graphics = image.getGraphics();
            graphics.drawImage(img, 0, 0, null);
            graphics.dispose();
        }
        super.setImage(image);
    }

    @Override
    public boolean hasImage() {
        return this.getImage() != null;
    }

    @Override
    protected void setImage(BufferedImage img) {
        throw new UnsupportedOperationException(strings[5]);
    }

    @Override
    public int getWidth2() {
        return this.getImage().getWidth();
    }

    @Override
    public int getHeight2() {
        return this.getImage().getHeight();
    }

    @Override
    public Path getPath() {
        return null;
    }

    @Override
    protected BufferedImage loadImage() throws IOException {
        throw new UnsupportedOperationException(strings[3]);
    }

    @Override
    void release() {
    }

    @Override
    public synchronized void setCached(boolean caching) {
    }

    @Override
    public Status getStatus() {
        return Status.RAM;
    }

    @Override
    protected <R> boolean isSame(Flags<R> v2) {
        if (!(v2 instanceof MemoryImage)) {
            return false;
        }
        return this.getImage() == ((MemoryImage) v2).getImage();
    }

    @Override
    public long getSizeBytes(boolean deep) {
        final DataBuffer buffer = getImage() != null ? getImage().getRaster().getDataBuffer() : null;
        return buffer != null ? (long) buffer.getSize() * DataBuffer.getDataTypeSize(buffer.getDataType()) / 8 : 0;
    }

    @Override
    public String toString() {
        String imString = super.toString();
        String imageStr = getImage() != null ? strings[4] + getImage().toString() : strings[0];
        return strings[9] + imString + strings[8] + imageStr;
    }

    @Override
    public boolean isCacheable(boolean saving) {
        return false;
    }

    public static ImageSource fromImage(BufferedImage img) {
        TextureKey key = TextureKey.forImage(img);

        return ResourceCache.textures
                .loadWithImage(key, img)
                .filter(MemoryImage.sourceCallback);
    }


    /**
     * Saves this ImageSource's current image to a file, then loads it back from that file.
     */
    @Override
    public ImageSource load(File file, ImageFormat format) {
        if (getImage() == null) {
            Log.logger.error(strings[2]);
            return null;
        }

        ImageUtil.save(this.getImage(), file, format);
        ImageSource result = ResourceCache.textures.getOrLoad(TextureKey.forPath(SourceKind.GENERIC, file.toPath()));
        result.setCached(false);

        if (! result.isLoaded()) {
            Log.logger.error(strings[7] + file);
        }

        return result;
    }


    @NotNull
    @Override
    public TextureKey getKey() {
        return this.source;
    }
}
