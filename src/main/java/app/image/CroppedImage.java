package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import annotations.NotNull;
import unnamed.ImageUtil;
import unnamed.Log;

/**
 * A region of another image, loaded through that source image.
 */
class CroppedImage extends ImageSource implements Listener<BufferedImage> {

    private final TextureKey source;
    private final LoadOptions region;
    private static final String[] strings;

    static {
        // Encoded text; every chunk after the first is preceded by its length.
        String encoded = "";
        int[] mask = {3, 54, 24, 90, 8, 94, 60};
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = '\u000b';
        int pos = -1;
        while (true) {
            if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (27 ^ mask[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
    }

    @NotNull
    public ImageSource resolve() {
        return this.getLoader().getOrLoad(this.source);
    }

    @Override
    public TextureCache getLoader() {
        return (TextureCache) super.getLoader();
    }

    CroppedImage(TextureKey source, LoadOptions region, TextureCache loader) {
        super(source.cachePolicy, loader);

        assert source != null;
        assert region != null;
        this.source = source;
        this.region = region;
    }

    @Override
    public boolean hasImage() {
        if (this.region != null) {
            return true;
        }
        @NotNull
        final ImageSource resolve = this.resolve();
        return resolve.hasImage();
    }

    @Override
    public boolean isCacheable(boolean saving) {
        return resolve().isCacheable(saving);
    }

    @Override
    public Status getStatus() {
        return this.resolve().getStatus();
    }

    @Override
    public Path getPath() {
        return this.resolve().getPath();
    }

    @Override
    protected <G> boolean isSame(Flags<G> v2) {
        if (! (v2 instanceof CroppedImage)) {
            return false;
        }
        CroppedImage that = (CroppedImage) v2;
        return this.source.equals(that.source) && this.region.equals(that.region);
    }

    @Override
    public long getSizeBytes(boolean deep) {
        return deep ? 0 : this.resolve().getSizeBytes(false);
    }

    @Override
    protected void releaseSource() {
        resolve().removeCallback(this);
    }

    @Override
    public String toString() {
        return String.format(strings[0], region.toString(), super.toString(), this.resolve().toString());
    }

    BufferedImage crop(BufferedImage in) {
        if (in == null) {return null;}
        BufferedImage image;
        int x = region.x;
        int y = region.y;
        // 0 or too large means the full size, a negative value counts back from the far edge
        int width = region.z;
        width = (width == 0 || width > in.getWidth()) ?
                in.getWidth() : width < 0 ?
                in.getWidth() - x + width : width;
        int height = region.w;
        height = (height == 0 || height > in.getHeight()) ?
                in.getHeight() : height < 0 ?
                in.getHeight() - y + height : height;
        if (x + width > in.getWidth()) {
            width = in.getWidth() - x;
        }
        if (y + height > in.getHeight()) {
            Log.logger.debug(strings[1] + region.toString());
            height = in.getHeight() - y;
        }
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }
        try {
            image = ImageUtil.crop(in, x, y, width, height);
        } catch (Exception ex) {
            image = null;
        }
        return image;
    }

    @Override
    protected BufferedImage loadImage() throws IOException {
        BufferedImage i = resolve().filter(this).fetch();
        return this.crop(i);
    }

    @Override
    public CroppedImage filter(@NotNull Listener<? super BufferedImage> callback) {
        super.filter(callback);
        resolve().filter(this);
        return this;
    }

    @Override
    public void removeCallback(Listener<? super BufferedImage> callback) {
        super.removeCallback(callback);
    }

    @Override
    public boolean isValid() {
        if (this.resolve() != null && !super.isValid()) {
            this.resolve().removeCallback(this);
            return this.resolve().isValid();
        }
        return true;
    }

    @Override
    public int getWidth2() {
        if (this.getImage() != null) {
            return this.getImage().getWidth();
        } else {
            return this.region.z;
        }
    }

    @Override
    public int getHeight2() {
        if (this.getImage() != null) {
            return this.getImage().getHeight();
        } else {
            return this.region.w;
        }
    }

    @Override
    public boolean isValid(Flags<? extends BufferedImage> other) {
        return this.isActive() && this.resolve() != null && this.resolve().isSame(other);
    }

    @Override
    @NotNull
    public TextureKey getKey() {
        return new TextureKey(source.origin, this.getCachePolicy(), this.region, source.extra());
    }
}
