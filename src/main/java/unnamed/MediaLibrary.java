/*
 * Keeps an ordered list of media items and a reference to the current one. Adding and removing can
 * each fire a structure-modified change through the inherited notification.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** A scene item that holds images and videos, one of which is the current one. */
public class MediaLibrary extends AddNotification {

	private final List<MediaItem> items = new ArrayList<>();
	private MediaItem currentItem;

	public MediaLibrary(String name) {
		super(name);
	}

	/**
	 * Adds {@code file}, an image when ImageIO reads its type, else a video, and gives its index; with
	 * {@code select} it becomes the current item, with {@code notify} the library and its group hear of it.
	 */
	public int addFile(Path file, boolean notify, boolean select) {
		final String name = file.getFileName().toString();
		// The extension is the text after the last dot, lower-cased; with no dot the whole name is
		// taken. For example, Clip.PNG gives png, and README gives readme.
		final String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		// Anything whose suffix ImageIO has no reader for becomes a video, including files with no
		// extension.
		final MediaItem item = Arrays.asList(ImageIO.getReaderFileSuffixes()).contains(type) ? new ImageItem(file)
				: new VideoItem(file);
		items.add(item);
		if (select) {
			currentItem = item;
		}
		if (notify) {
			notifyChange(ChangeType.STRUCTURE_MODIFIED, true);
		}
		return items.size() - 1;
	}

	public void removeItem(int index, boolean notify) {
		// The item is compared by identity: removing the current item clears the selection, and
		// removing any other leaves it. An index out of range throws before anything changes.
		if (items.remove(index) == currentItem) {
			currentItem = null;
		}
		if (notify) {
			notifyChange(ChangeType.STRUCTURE_MODIFIED, true);
		}
	}

	public List<MediaItem> getItems() {
		return items;
	}

	/** The item shown first, or null. */
	public MediaItem getCurrentItem() {
		return currentItem;
	}
}
