/*
 * Calls main with no arguments, then makes a four-channel Mat, which needs OpenCV's native code
 * loaded, and checks that it has 4 channels.
 */
package app.calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/** The depth inpainter's own start: it loads OpenCV's native library and ends (its version runs no pass). */
class DepthInpainterTest {

	@Test
	void mainLoadsOpenCvAndEnds() {
		DepthInpainter.main(new String[0]);
		assertEquals(4, new Mat(2, 2, CvType.CV_8UC4).channels());
	}
}
