/*
 * Checks IconResources.toUrl: a path naming an existing file becomes that file's URL, otherwise
 * the path is looked up as a class-path resource, and a missing resource or a null path gives
 * null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IconResourcesTest {

    @Test
    void prefersAnExistingFileThenLooksForAClassResource(@TempDir Path dir) throws Exception {
        Path icon = Files.writeString(dir.resolve("icon.svg"), "<svg/>");
        assertEquals(icon.toUri().toURL(), IconResources.toUrl(icon.toString()));

        URL resource = IconResources.toUrl("/unnamed/IconResources.class");
        assertNotNull(resource);
        // The prefix before the package folder differs between a class directory and a jar, so it
        // is cut off before comparing.
        assertEquals("unnamed/IconResources.class", resource.toString().replaceAll(".*/(unnamed/)", "$1"));
        assertNull(IconResources.toUrl("/unnamed/NoSuchIcon.png"));
        assertNull(IconResources.toUrl(null));
    }
}
