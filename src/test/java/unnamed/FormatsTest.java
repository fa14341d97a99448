package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry.Point2d2;
import geometry.Point32;

/** Data formats: scanned pages in XML, field descriptors over binary buffers, keyword files. */
class FormatsTest {

	@TempDir
	Path folder;

	@Test
	void scanPageMapsItsCornersToTheirPixelsAndWritesItsValues() throws Exception {
		final ScanPage page = new ScanPage();
		// the default page: its paper corners (0, 0) and (-51.2, -51.2) on the pixels (0, 0) and (511, 511)
		final Point2d2 corner = page.toScreen(new Point32(page.getCornerPoint()));
		assertEquals(511, corner.x, 1e-3);
		assertEquals(511, corner.y, 1e-3);
		final Point32 back = page.toPage(new Point2d2(511, 511));
		assertEquals(-51.2, back.x, 1e-3);
		assertEquals(-51.2, back.z, 1e-3);

		final DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		final Document dom = builder.newDocument();
		dom.setStrictErrorChecking(false); // the tag names are hidden strings, which only a lenient document takes
		final Element element = dom.createElement("page");
		page.setPath(Paths.get("scans/p1.png"));
		page.writeXml(dom, element, 3);
		assertEquals("3", element.getFirstChild().getTextContent(), "the page's index first");
		assertEquals(13, element.getChildNodes().getLength());
		page.setNote("checked");
		final Element noted = dom.createElement("page");
		page.writeXml(dom, noted, 3);
		assertEquals(14, noted.getChildNodes().getLength(), "with a note, its corners are written too");

		final ScanPage read = new ScanPage();
		read.readXml(builder.parse(new ByteArrayInputStream("<page><name>p1</name></page>".getBytes())).getDocumentElement());
		assertFalse(read.isValid(), "no corners under the (hidden) tag names");
		assertEquals(PageState.PUBLISHED, read.getState());
	}

	@Test
	void fieldDescriptorsOfUnknownTypesGiveNoValues() throws Exception {
		final Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		dom.setStrictErrorChecking(false);
		final Element field = dom.createElement("x");
		// the type, its bias and its bounds stand under hidden attribute names, which are all the empty name here:
		// a number there is a bias but no known type, and no number no bias
		field.setAttribute("", "5");
		field.setTextContent("7");
		final Channel channel = new Channel(field);
		assertEquals(0, channel.getValue().intValue());
		assertNull(channel.createSource(ByteBuffer.allocate(16), null));
	}

	@Test
	void keywordFileSectionsAreNamedByTheirHeaderLines() throws Exception {
		final Path file = Files.writeString(folder.resolve("site.kw"), "begin first part\nbegin second part\n");
		final KeywordFileParser parser = new KeywordFileParser();
		parser.parseFile(file.toString());
		// the section marker is hidden, so every line heads a section named by its words after the first
		assertEquals(Map.of("first part", List.of(), "second part", List.of()), parser.sections);
		assertTrue(parser.values.isEmpty());
	}
}
