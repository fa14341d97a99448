/*
 * Reads images from the class path by a path made absolute with a leading slash, and builds icons
 * from them scaled to a square of size pixels. load joins group and name with a slash, or uses the
 * name alone when the group is null or empty. loadIcon, getIcon and loadImage only forward to load
 * or getImage.
 */
package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Icons and images from the class path: an icon is {@code group/name}, scaled to {@code size} pixels.
 * A missing or unreadable resource gives null.
 */
public final class IconLoader {
	private IconLoader() {
	}

	public static BufferedImage getImage(String path) {
		if (path == null || path.isEmpty()) {
			return null;
		}
		// Class.getResource treats a name without a leading slash as relative to this class's
		// package. Prefixing a slash looks the name up from the class path root instead, so
		// "icons/a.png" and "/icons/a.png" find the same resource.
		URL url = IconLoader.class.getResource(path.startsWith("/") ? path : "/" + path);
		if (url == null) {
			return null;
		}
		try {
			// ImageIO.read returns null when no reader knows the format, so a null result covers a
			// missing, unknown or unreadable resource alike.
			return ImageIO.read(url);
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
	}

	public static ImageIcon load(String group, String name, int size) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		BufferedImage image = getImage(group == null || group.isEmpty() ? name : group + "/" + name);
		// Both sides become size, so a non-square image is stretched; for example, a 32 by 16
		// image with size 24 gives 24 by 24.
		return image == null ? null : new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	public static ImageIcon loadIcon(String group, String name, int size) {
		return load(group, name, size);
	}

	public static ImageIcon getIcon(String group, String name, int size) {
		return load(group, name, size);
	}

	public static BufferedImage loadImage(String path) {
		return getImage(path);
	}
}
