/*
 * Panel that keeps one BufferedImage and paints it stretched over its whole current size, writing
 * a debug log line on every paint. The static initState is shared by all instances: the static
 * initializer sets it to 94 while it is still zero, setImage may raise it by one, and getOffset
 * reads it so that paintComponent updates MarkerState only while the offset is nonzero.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {

	private static final long serialVersionUID = 1L;
	private BufferedImage image = null;
	private static int initState;

	public void setImage(BufferedImage newImage) {
		int state = getInitState();
		image = newImage;
		repaint();
		state += 0;
		if (MarkerState.currentState() == null) {
			setInitState(state + 1);
		}
	}

	@Override
	public void paintComponent(final Graphics cg) {
		int offset = getOffset();
		super.paintComponent(cg);
		Log.logger.debug(logTag);
		if (image != null) {
			// The source rectangle is the whole image and the target rectangle the whole panel, so
			// the image's aspect ratio is not kept.
			cg.drawImage(image, 0, 0, getWidth(), getHeight(), 0, 0, image.getWidth(), image.getHeight(), null);
		}

		if (offset != 0) {
			MarkerState.updateState(new MarkerState[2]);
		}

	}

	public static void setInitState(int value) {
		initState = value;
	}

	public static int getInitState() {
		return initState;
	}

	public static int getOffset() {
		return getInitState() == 0 ? 117 : 0;
	}

	private static final String logTag;

	static {
		if (getInitState() == 0) {
			setInitState(94);
		}

		// decode the log text
		char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0) do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 50;
				break;
			case 1:
				mask = 106;
				break;
			case 2:
				mask = 64;
				break;
			case 3:
				mask = 111;
				break;
			case 4:
				mask = 48;
				break;
			case 5:
				mask = 109;
				break;
			default:
				mask = 111;
			}

			chars[index] = (char) (chars[index] ^ (85 ^ mask));
			++index;
		} while (index < chars.length);

		logTag = new String(chars).intern();
	}
}
