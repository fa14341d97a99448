/*
 * Uses the shared texture cache on a PNG whose right half is blue. It loads the file on demand,
 * reads a region of it, loads an in-memory image, and turns the file entry into textures. It then
 * drops the byte limit to zero so the entry is evicted once its filter stops wanting it.
 * ResourceCache.textures is static and shared, so the limit is restored in finally for the tests
 * that follow.
 */
package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.jogamp.java3d.Texture;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Images loaded into the texture cache (from a file, a region of it, memory), made textures, and evicted once unwanted. */
class TextureCacheTest {

    @TempDir
    Path folder;

    @Test
    void imagesBecomeTexturesAndUnwantedOnesAreEvicted() throws Exception {
        // A new TYPE_INT_RGB image is all zero, so columns 0..31 stay black and columns 32..63
        // become blue.
        final BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 32; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, 0x0000ff);
            }
        }
        final File file = folder.resolve("pano.png").toFile();
        ImageIO.write(image, "png", file);

        final TextureCache cache = ResourceCache.textures;
        final AtomicBoolean wanted = new AtomicBoolean(true);
        // The filter reads the AtomicBoolean on each check, so flipping it later makes the entry
        // unwanted without reloading anything.
        final ImageSource source = cache.loadFile(file).filter(_ -> wanted.get());
        assertFalse(source.isLoaded(), "loaded when asked for");
        // isLoaded was false just above, so fetch is what loads the file, 64 pixels wide.
        assertEquals(64, source.fetch().getWidth());
        assertSame(source, cache.loadPath(file.toPath()), "one entry for one file");

        // With options 40, 0, 16, 8 the fetched image is 16 wide and its first pixel is opaque
        // blue. Only columns 32..63 of the file are blue, so the region reads from inside that
        // half.
        final ImageSource region = cache.getOrLoad(TextureKey.of(SourceKind.GENERIC, file.toPath(), CachePolicy.ANY, new LoadOptions(40, 0, 16, 8)));
        assertEquals(16, region.fetch().getWidth());
        assertEquals(0xff0000ff, region.fetch().getRGB(0, 0), "the region's pixels are the file's");
        assertSame(image, cache.loadWithImage(TextureKey.forImage(image), image).getImage());
        assertEquals(0, cache.loadWithImage(TextureKey.forImage(image), image).getSize2(), "an image in memory has no file");
        final ImageResource bytes = (ImageResource) SourceKind.GENERIC.create(cache, file.toPath());
        bytes.getLoadFuture().get();
        // After the first load has finished, restart hands back a new future that completes with a
        // value.
        assertNotNull(bytes.restart().get(), "a finished load starts again");

        final TextureHolder holder = cache.getSourceKey(source);
        final Texture texture = holder.getValue();
        assertEquals(64, texture.getWidth());
        // getTexture(null) returns a different Texture object than the holder's own value.
        assertTrue(holder.getTexture(null) != texture, "each canvas gets a copy");

        cache.setMaxBytes(0);
        try {
            Thread.sleep(2);
            cache.tryCleanup();
            assertTrue(cache.contains(source.getKey()), "kept while it is wanted");
            wanted.set(false);
            // At most five passes, stopping as soon as the entry is gone, so an eviction that
            // never happens fails the assertion below instead of looping.
            for (int pass = 0; pass < 5 && cache.contains(source.getKey()); pass++) {
                // the texture goes first, then the region that reads the image, then the image
                Thread.sleep(2);
                cache.tryCleanup();
            }
            assertFalse(cache.contains(source.getKey()), "evicted once nothing wants it");
            assertTrue(ImageSource.white().isAvailable(), "the placeholders stay");
        } finally {
            // Runs even if an assertion fails, so the shared cache is not left with a zero limit.
            cache.setMaxBytes(ResourceCache.defaultTimeout);
        }
    }
}
