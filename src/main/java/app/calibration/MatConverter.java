/*
 * Converts between AWT images and OpenCV Mats through four-byte BGRA pixels. Any image type is
 * first drawn into an ABGR raster, so toMat only has to handle one byte layout.
 */
package app.calibration;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/** Images between Java and OpenCV: an image's pixels as a Mat of four 8-bit channels (BGRA), and back. */
public final class MatConverter {

	private MatConverter() {
	}

	public static Mat toMat(BufferedImage image) {
		final BufferedImage bgra = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		bgra.createGraphics().drawImage(image, 0, 0, null);
		final byte[] abgr = ((DataBufferByte) bgra.getRaster().getDataBuffer()).getData();
		final byte[] data = new byte[abgr.length];
		// Reorders each pixel from the raster's A,B,G,R bytes to B,G,R,A, the channel order of a
		// four-channel OpenCV image.
		for (int i = 0; i < abgr.length; i += 4) {
			data[i] = abgr[i + 1];
			data[i + 1] = abgr[i + 2];
			data[i + 2] = abgr[i + 3];
			data[i + 3] = abgr[i];
		}
		final Mat mat = new Mat(image.getHeight(), image.getWidth(), CvType.CV_8UC4);
		mat.put(0, 0, data);
		return mat;
	}

	/** The Mat (8-bit, BGRA) as an ARGB image. */
	public static BufferedImage toImage(Mat mat) {
		// Expects an 8-bit Mat with four channels, since the loop below steps four bytes per
		// pixel.
		final byte[] data = new byte[(int) (mat.total() * mat.channels())];
		mat.get(0, 0, data);
		final BufferedImage image = new BufferedImage(mat.width(), mat.height(), BufferedImage.TYPE_INT_ARGB);
		for (int i = 0, p = 0; p < mat.total(); i += 4, p++) {
			// The bytes B,G,R,A at i..i+3 are packed as A<<24 | R<<16 | G<<8 | B, the ARGB int
			// that setRGB takes. Pixel p lies at column p mod width and row p div width.
			image.setRGB(p % mat.width(), p / mat.width(),
					(data[i + 3] & 0xff) << 24 | (data[i + 2] & 0xff) << 16 | (data[i + 1] & 0xff) << 8 | (data[i] & 0xff));
		}
		return image;
	}
}
