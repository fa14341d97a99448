/*
 * Ties an image panel to staged image loading and tells the image machinery, through the Listener
 * callbacks, whether it still wants images. load fetches one keyed image from an owner context,
 * shows it in the panel and records in Stats whether it arrived. close flips the open flag that
 * isValid and isFlagged report, so later stages can see the element is gone. showPage builds a
 * two-panel window on a file, starts an ImageLoadTask2 through its stages in a fixed order, and
 * closes the context when the window closes.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.util.concurrent.CompletableFuture;

import org.jogamp.java3d.Texture;

import app.image.Flags;
import app.image.ImageSource;
import app.image.Listener;
import app.image.ResourceCache;
import app.image.TextureCache;

/**
 * A scene element that shows a page's images, loaded in stages (a thumbnail's texture first, then the
 * images of its keys), in its panel; it wants its images while it is open.
 */
public class SceneContext implements Listener<BufferedImage> {

	/** Where the elements' textures come from. */
	static final TextureCache textureFactory = ResourceCache.textures;

	/** What holds an element's images for it until it lets them go. */
	public interface Loader {
		void release(SceneContext owner);
	}

	/** How far an element's load has come. */
	public static class Stats {
		/**
		 * Volatile, so a write made from one thread is seen by reads in another.
		 */
		private volatile boolean done;
		private volatile boolean available;

		/** True once the element's image of its own key is shown. */
		public boolean isDone() {
			return done;
		}

		/** True while its second image is there to be shown. */
		public boolean isAvailable() {
			return available;
		}

		public void setAvailable(boolean available) {
			this.available = available;
		}
	}

	private final String title;
	private final ImagePanel2 panel;
	private final Stats stats = new Stats();
	private Loader loader;
	/**
	 * Starts open; close sets it false and nothing here sets it back, so isValid stays false from
	 * then on.
	 */
	private volatile boolean open = true;

	/** The state a textured node takes in the debugging view: shown. */
	public static final VisibilityState FALLBACK_STATE = VisibilityState.SHOWN;

	public SceneContext(String title, ImagePanel2 panel) {
		this.title = title;
		this.panel = panel;
	}

	/** The texture of {@code image}, once loaded. */
	public CompletableFuture<Texture> loadTexture(ImageSource image) {
		return textureFactory.getSourceKey(image).whenLoaded();
	}

	/** Loads the image of {@code key} from {@code context} and shows it; tells {@code progress} that it is done. */
	public BufferedImage load(TrackedItem item, CacheKey key, ProgressListener2 progress, OwnerContext context) {
		// The image is shown and the panel repainted before the stats change, whatever the fetch
		// returned.
		final BufferedImage image = context.fetch(key).getImage();
		panel.setImage(image);
		refresh();
		// done records only whether an image arrived; a null image leaves it false, while progress
		// is still set to complete.
		stats.done = image != null;
		if (progress != null) {
			progress.setProgress(100f);
		}
		return image;
	}

	public Stats getStats() {
		return stats;
	}

	public String getTitle() {
		return title;
	}

	/** Shows its images again. */
	public void refresh() {
		panel.repaint();
	}

	/** True while the element is open and {@code image} can be had. */
	public boolean isFlagged(Flags<?> image) {
		// Both must hold: a closed element declines even an available image.
		return open && image.isAvailable();
	}

	public Loader getLoader() {
		return loader;
	}

	public void setLoader(Loader loader) {
		this.loader = loader;
	}

	/** The element is closed: it no longer wants its images. */
	public void close() {
		open = false;
	}

	@Override
	public boolean isValid(Flags<? extends BufferedImage> owner) {
		// Answers by the open flag alone, whatever owner is asked about.
		return open;
	}

	/**
	 * Opens a window that shows the page of the panorama {@code image}: on the left loaded in the
	 * background in stages (the reduced copy of its tiling first, when there is one), on the right from
	 * the file's address.
	 */
	public static javax.swing.JFrame showPage(java.nio.file.Path image) throws java.net.MalformedURLException {
		// The page is named by the file's base name, so pano1.jpg gives pano1, which also titles
		// the context and the window.
		final Direction page = new Direction(org.apache.commons.io.FilenameUtils.getBaseName(image.toString()), null);
		page.setPage(0, PlatformType.PANO, image, image);
		final ImagePanel2 staged = new ImagePanel2();
		final SceneContext scene = new SceneContext(page.getName(), staged);
		final javax.swing.JFrame frame = new javax.swing.JFrame(page.getName());
		// One row of two cells: the staged panel on the left, the panel loading from the file's
		// URL on the right.
		frame.setLayout(new java.awt.GridLayout(1, 2));
		frame.add(staged);
		// toURL can throw MalformedURLException, which this method passes on.
		frame.add(new UrlImagePanel(image.toUri().toURL()));
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosed(java.awt.event.WindowEvent e) {
				// Closing the window closes the context, so isValid and isFlagged answer false
				// from then on.
				scene.close();
			}
		});
		// DISPOSE_ON_CLOSE disposes the window when the user closes it, which is what fires
		// windowClosed; the default of hiding would never run the listener above.
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		frame.setSize(900, 400);
		frame.setVisible(true);
		// Loading starts only once the window is visible, with the stages called in a fixed order:
		// the keyed load, then primary, original and secondary, then whenDone.
		final ImageLoadTask2 task = new ImageLoadTask2(scene, page, CacheKey.FULL, 1);
		task.load(new ProgressListener2(), null);
		task.loadPrimary();
		task.loadOriginal();
		task.loadSecondary();
		task.whenDone();
		return frame;
	}
}
