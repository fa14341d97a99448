/*
 * Names a page source and holds the image read for it. load reads the file through ImageUtil and
 * stores the image in the target it is given, which need not be this source. getImageLoader
 * returns the source itself.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

/** A source of a document's pages: its name, and the image that it loads. */
public class PageSource implements Handler {
	private final String name;
	/**
	 * Null until load has stored an image here.
	 */
	private BufferedImage image;

	public PageSource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What loads the source's image: the source itself. */
	public PageSource getImageLoader() {
		return this;
	}

	/** Loads the image in {@code file} into {@code target}. */
	public void load(Path file, PageSource target) {
		target.image = ImageUtil.read(file);
	}

	public BufferedImage getImage() {
		return image;
	}
}
