/*
 * Checks the SVG renderer two ways. A parsed document is passed by reflection to the renderer's
 * static renderDocument step, and its output image is checked pixel by pixel. The public string
 * entry point is also given text that is not a URL and must return null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.lang.reflect.Method;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class SvgRendererTest {

    @Test
    void rendersSvgScaledToTheImageSize() throws Exception {
        // The rect fills the right half of a 64 by 64 canvas; drawn at 32 by 32, the red half
        // spans x 16 to 31.
        String svg = "<svg xmlns='http://www.w3.org/2000/svg' width='64' height='64'>"
                + "<rect x='32' y='0' width='32' height='64' fill='#ff0000'/></svg>";
        Document document = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName())
                .createDocument(null, new StringReader(svg));
        // renderUrl's own step after the (hidden) title handling
        Method render = SvgRenderer.class.getDeclaredMethod("renderDocument", int.class, int.class, java.awt.Color.class, Document.class);
        // setAccessible lifts the language access check, so the method can be invoked whatever its
        // modifier.
        render.setAccessible(true);
        BufferedImage image = (BufferedImage) render.invoke(null, 32, 32, null, document);
        assertEquals(32, image.getWidth());
        // Pixel (24, 16) lies in the red half and must be opaque red; (8, 16) lies in the left
        // half and must have alpha 0 when the Color argument is null.
        assertEquals(0xffff0000, image.getRGB(24, 16));
        assertEquals(0, image.getRGB(8, 16) >>> 24);
    }

    @Test
    void malformedUrlGivesNull() {
        assertNull(SvgRenderer.renderStringUrl("no url", 16));
    }
}
