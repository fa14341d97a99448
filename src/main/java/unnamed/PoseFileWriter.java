package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Vector3;

public class PoseFileWriter {
	private Path path;

	public PoseFileWriter(Path path) {
		this.path = path;
	}

	/**
	 * Calls savePoseToFile(Matrix3 rotationMatrix, Vector3 position)
	 * with the component parts of the transformation.
	 */
	public boolean savePose(Matrix4 transform) {
		Matrix3 matrix = new Matrix3();
		transform.get(matrix);

		Vector3 position = new Vector3();
		transform.get(position);

		return savePoseToFile(matrix, position);
	}

	public boolean savePoseToFile(Matrix3 rotationMatrix, Vector3 position) {
		try {
			File file = path.toFile();
			FileHeader header = XmlFileStore.readHeader(file);
			Document doc = XmlFileStore.readDocument(XmlFileStore.readRawContent(file, header));

			if (doc == null) {
				return false;
			}
			Element docElement = doc.getDocumentElement();
			docElement.normalize();
			NodeList poseEntries = docElement.getElementsByTagName(strings[25]);
			List<Node> exhibitiorPoses = XmlNodes.toList(poseEntries);

			if (CollectionUtil.isNullOrEmpty(exhibitiorPoses))
			{
				exhibitiorPoses = new ArrayList<>(1);
				NodeList containerList = docElement.getElementsByTagName(strings[23]);
				Element containerElement = (Element)containerList.item(0);
				if (containerElement == null) {
					throw new IOException(strings[10]);
				}
				Element ownerElement = (Element)containerElement.getElementsByTagName(strings[17]).item(0);
				if (ownerElement == null) {
					throw new IOException(strings[0]);
				}
				exhibitiorPoses.add(XmlNodes.appendChild(ownerElement, strings[11],""));
			}

			Quat4f quaternion = new Quat4f();
			quaternion.set(rotationMatrix);//from rotationmatrix to rotationquat

			for (Node poseNode : exhibitiorPoses) {
				Element thepose = (Element) poseNode;
				thepose.setAttribute(strings[18], strings[8]);
				Element poseRotation = (Element)thepose.getElementsByTagName(strings[15]).item(0);
				if (!(poseRotation instanceof Element)) {
					poseRotation = XmlNodes.appendChild(thepose, strings[3],"");
				}

				poseRotation.setTextContent("");
				poseRotation.setAttribute(strings[5], strings[20]);
				XmlNodes.appendChild(poseRotation, "",  String.valueOf(quaternion.x)).setAttribute(strings[5], strings[24]);
				XmlNodes.appendChild(poseRotation, "",  String.valueOf(quaternion.y)).setAttribute(strings[5], strings[13]);
				XmlNodes.appendChild(poseRotation, "",  String.valueOf(quaternion.z)).setAttribute(strings[5], strings[13]);
				XmlNodes.appendChild(poseRotation, "",  String.valueOf(quaternion.w)).setAttribute(strings[5], strings[13]);

				Element poseTranslation = (Element)thepose.getElementsByTagName(strings[6]).item(0);
				if (!(poseTranslation instanceof Element)) {
					poseTranslation = XmlNodes.appendChild(thepose, strings[7], "");
				}

				poseTranslation.setAttribute(strings[5], strings[20]);
				poseTranslation.setTextContent("");
				XmlNodes.appendChild(poseTranslation, "",  String.valueOf(position.x)).setAttribute(strings[5], strings[13]);
				XmlNodes.appendChild(poseTranslation, "",  String.valueOf(position.y)).setAttribute(strings[5], strings[13]);
				XmlNodes.appendChild(poseTranslation, "",  String.valueOf(position.z)).setAttribute(strings[5], strings[13]);
			}

			docElement.normalize();
			try(BackupOutputStream bOut = new BackupOutputStream(file, header.contentOffset, header.contentFormat)) {
				try(CountingOutputStream out = new CountingOutputStream(bOut)) {
					TransformerFactory transformerFactory = TransformerFactory.newInstance();
					Transformer transformer = transformerFactory.newTransformer();
					transformer.setOutputProperty(strings[16], strings[4]);
					transformer.setOutputProperty(strings[26], strings[12]);
					transformer.setOutputProperty(strings[22], strings[2]);
					transformer.setOutputProperty(strings[21], strings[14]);
					transformer.setOutputProperty(strings[1], "");
					DOMSource source = new DOMSource(docElement);
					StreamResult streamResult = new StreamResult(out);

					transformer.transform(source, streamResult);
					long wasSize = header.contentSize;
					header.contentSize = out.getByteCount();
				}
			}
			header.fileSize = file.length();
			XmlFileStore.writeHeader(file, header);
			return true;
		} catch (TransformerException e) {
			Log.logger.error(strings[9]);
			Log.logger.error(Log.stackTrace(e));
		} catch (IOException e) {
			Log.logger.error(strings[19]);
			Log.logger.error(Log.stackTrace(e));
		}
		return false;
	}
	private static final String[] strings;
	// decodes the string table from two encoded blocks, each with its own key
	static {
		int strings$count = 27;
		String[] decoded = new String[strings$count];
		int idx = -1;
		String cs = "";
		int csLen = cs.length();
		char delta = '\u001c';
		int key = 90;
		boolean lastBlock = false;

		int i = -1;
		while (true) {
			if (cs.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			++i;
			String s = cs.substring(i, i + delta);

			char[] chars = s.toCharArray();
			int j = 0;
			do {
				chars[j] = (char)(chars[j] ^ (key ^ switch (j % 7) {
					case 0 -> 59;
					case 1 -> 86;
					case 2 -> 47;
					case 3 -> 53;
					case 4 -> 45;
					case 5 -> 92;
					default -> 27;
				}));
				++j;
			} while (j < chars.length);

			final String string = new String(chars).intern();
			decoded[++idx] = string;

			i = i + delta;
			if (i < csLen) {
				delta = cs.charAt(i);
				continue;
			}
			if (lastBlock) {
				break;
			}

			cs = "";
			csLen = cs.length();
			delta = '\u0004';
			key = 83;
			lastBlock = true;
			i = -1;
		}
		strings = decoded;
	}
}
