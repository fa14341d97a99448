package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.image.ImageHolder;
import app.image.ImageSpec;
import app.image.ResourceCache;
import app.image.SourceKind;

/**
 * Renders SVG documents to images.
 */
public class SvgRenderer {
    /**
     * Not instantiable, this class only has static methods.
     */
    private SvgRenderer()
    {
    }

    /**
     * Renders a SVG image to a BufferedImage.
     * 
     * @param u
     *        The URL of the SVG resource
     * @param x
     *        The desired image width
     * @param y
     *        The desired image height
     * @param background
     *        The background color of the image, use null for transparency
     * @param modstring
     *        Unused
     * @return the BufferedImage that has been created
     */
    public static BufferedImage renderUrl(final URL u, final int x,
            final int y, final Color background, final String modstring) {
        if (u == null) {
            return null;
        }

        try {
            Log.logger.info(strings[18],
                    () -> System.getProperty(strings[19]));
            System.setProperty(strings[23], strings[2]);

            final SAXSVGDocumentFactory factory = createSvgFactory();
            if (factory == null) {
                return null;
            }

            Document document = factory.createDocument(u.toString());

            String altText = "";

            final Node tElement = document.getElementsByTagName(
                    strings[17])
                    .item(0);

            if (tElement != null) {
                altText = document
                        .getElementsByTagName(strings[21])
                        .item(0).getTextContent();
            }

            String os = 
                    Environment.getOsName();
            os = os != null ? os : strings[26];

            if (os.contains(strings[8]) || os.contains(strings[9])) {
                altText = altText.replace(strings[13], strings[10])
                        .replace(strings[7], strings[0]);
            } else {
                altText = altText.replace(strings[11], strings[14])
                        .replace(strings[24], strings[4]);
            }

            if (tElement != null) {
                document.getElementsByTagName(strings[21])
                        .item(0).setTextContent(altText);
            }

            return renderDocument(x, y, background, document);

        } catch (final IOException ex) {
            Log.logger.error(strings[16] + u);
            Log.logger.error(ex);
            return null;
        }
    }

    private static SAXSVGDocumentFactory createSvgFactory() {
        final String xmlParser = XMLResourceDescriptor
                .getXMLParserClassName();
        return new SAXSVGDocumentFactory(xmlParser);
    }

    private static BufferedImage renderDocument(final int x, final int y,
            final Color background, final Document document) {
        final UserAgentAdapter userAgent = new UserAgentAdapter();
        final BridgeContext bridge = new BridgeContext(userAgent);
        final GVTBuilder builder = new GVTBuilder();
        final GraphicsNode root = builder.build(bridge, document);

        final double height = bridge.getDocumentSize().getHeight();
        final double width = bridge.getDocumentSize().getWidth();
        final BufferedImage image = new BufferedImage(x, y,
                BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = (Graphics2D) image.getGraphics();

        if (background != null) {
            graphics.setColor(background);
            graphics.fillRect(0, 0, x, y);
        }

        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                RenderingHints.VALUE_STROKE_PURE);

        final double modificator = Math.min(x / width, y / height);
        graphics.scale(modificator, modificator);
        graphics.translate(0, 0);

        root.paint(graphics);
        graphics.dispose();

        return image;
    }

    /**
     * Renders any URL to an image of given width and height.
     * 
     * @param u
     *        The url to render
     * @param x
     *        The image width
     * @param y
     *        The image height
     * @return The rendered image
     */
    public static BufferedImage renderUrlSized(final URL u, final int x,
            final int y) {
        return renderUrl(u, x, y, null, null);
    }

    /**
     * Renders any URL to a square image of given size.
     * 
     * @param u
     *        The url to render
     * @param size
     *        The image size
     * @return The rendered image
     */
    public static BufferedImage renderUrlSquare(final URL u, final int size) {
        return renderUrl(u, size, size, null, null);
    }

    /**
     * Renders any URL to a square image of given size.
     * 
     * @param surl
     *        The url to render (in string form)
     * @param size
     *        The image size
     * @return The rendered image
     */
    public static BufferedImage renderStringUrl(final String surl,
            final int size) {
        URL u = null;
        try {
            u = new URL(surl);
        } catch (final MalformedURLException e) {
            Log.logger.error(strings[12]);
            return null;
        }

        return renderUrl(u, size, size, null, null);
    }

    /**
     * Renders a specific element of the bundled SVG document at 200x200.
     */
    public static BufferedImage renderElementDefault(
            final String elementName, final Color primaryColor,
            final String secondaryColor) {
        return renderElement(elementName, primaryColor, secondaryColor,
                200, 200);
    }

    /**
     * Renders a specific element of the bundled SVG document.
     * 
     * @param elementName
     *        Element name in xml
     * @param primaryColor
     *        The main color
     * @param secondaryColor
     *        The secondary color
     * @param width
     *        The width of image
     * @param height
     *        The height of image
     * @return the rendered image, or null on failure
     */
    public static BufferedImage renderElement(final String elementName,
            final Color primaryColor, final String secondaryColor,
            final int width, final int height) {
        try {
            final Path packageme = Paths.get(pattern
                    .resolve(strings[22], false));
            final ImageHolder ah = ResourceCache.textures
                    .getImage(ImageSpec.of(SourceKind.APP_PACKAGE,
                            packageme));
            final Document document = parseDocument(ah);
            if (document == null) {
                Log.logger.error(strings[15], ah);
                return null;
            }

            final Element element = XmlNodes.findElement(
                    document.getDocumentElement(), elementName);

            if (element != null) {
                element.setAttribute(strings[20], strings[29]);

                if (primaryColor != null) {
                    element.setAttribute(strings[3],
                            CollectionUtil.toHexString(primaryColor));
                } else {
                    element.setAttribute(strings[27], strings[5]);
                }

                if (secondaryColor != null) {
                    element.setAttribute(strings[28], secondaryColor);
                } else {
                    element.setAttribute(strings[1], "");
                }
            } else {
                Log.logger.error(strings[30], elementName);
            }

            return renderDocument(width, height, null, document);
        } catch (final Exception e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    private static Document parseDocument(ImageHolder ah) {
        Document document;
        try {
            final SAXSVGDocumentFactory factory = createSvgFactory();
            if (factory == null || !ah.isValid()) {
                return null;
            }
            document = factory.createDocument(null,
                    new StringReader(ah.getContent()));
            document.normalize();
        } catch (final Exception e) {
            Log.logger.error(strings[6]);
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
        return document;
    }

    private static final Pattern2 pattern;
    private static final String[] strings;
    static {
        String[] decoded = new String[31];
        int count = 0;
        // Two packed tables, each a run of chunks where the char after a
        // chunk gives the length of the next one; each table has its own key.
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0007';
        int key = 120;
        boolean secondTable = false;
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondTable) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            key = 21;
            secondTable = true;
            pos = -1;
        }
        strings = decoded;
        pattern = new Pattern2(strings[25]);
    }
}
