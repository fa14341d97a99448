/*
 * Reads and writes the fixed header at the start of a project file and reads the content it points
 * to. Both header methods move the same four fields in the same order, as long, int, long and
 * long. readRawContent seeks to the content offset, reads contentSize bytes and unwraps gzip when
 * the format says so. readDocument parses the resulting stream into a DOM document.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * A project file: a header (FileHeader: content offset, format and size, file size, each a
 * big-endian number) followed by its XML content, plain or gzip-compressed.
 */
public final class XmlFileStore {
	public static final int PLAIN = 0;
	public static final int GZIP = 1;
	/** The header's length in bytes, where the content starts. */
	public static final int HEADER_SIZE = 28;

	private XmlFileStore() {
	}

	public static FileHeader readHeader(File file) throws IOException {
		// DataInputStream reads big-endian numbers, which matches what RandomAccessFile writes.
		try (DataInputStream in = new DataInputStream(new java.io.FileInputStream(file))) {
			FileHeader header = new FileHeader();
			header.contentOffset = in.readLong();
			header.contentFormat = in.readInt();
			header.contentSize = in.readLong();
			header.fileSize = in.readLong();
			return header;
		}
	}

	/**
	 * Writes over the first 28 bytes (8 + 4 + 8 + 8) from offset 0 and leaves the content after
	 * them as it is; the file is created if it is missing.
	 */
	public static void writeHeader(File file, FileHeader header) throws IOException {
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.writeLong(header.contentOffset);
			out.writeInt(header.contentFormat);
			out.writeLong(header.contentSize);
			out.writeLong(header.fileSize);
		}
	}

	/** The content's bytes, uncompressed. */
	public static InputStream readRawContent(File file, FileHeader header) throws IOException {
		// The whole content is held in one byte array before any decoding.
		byte[] content = new byte[(int) header.contentSize];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(header.contentOffset);
			in.readFully(content);
		}
		InputStream stream = new ByteArrayInputStream(content);
		// Any format other than GZIP is returned as it was read.
		return header.contentFormat == GZIP ? new GZIPInputStream(stream) : stream;
	}

	/** The XML document that {@code content} holds, or null if it holds none. */
	public static Document readDocument(InputStream content) {
		// try (content) closes the given stream on every path, including a failed parse.
		try (content) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The parser is set not to resolve external entities and not to load an external DTD.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(content);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}
}
