/*
 * Tracks every open window onto the document in a shared static list and remembers the most
 * recently created one as active. Each holder keeps its direction and view mode, and owns one view
 * whose camera vector and image settings the rest of the program reads and sets.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import geometry.Vector3;

/**
 * A window that shows the document: its view, the direction it looks along and its view mode.
 */
public class DocumentHolder {

	private static final List<DocumentHolder> all = new CopyOnWriteArrayList<>();
	private static DocumentHolder active;

	public ViewMode2 viewMode = ViewMode2.DEFAULT;
	private final View view = new View();
	private Direction direction;

	public DocumentHolder(Direction direction) {
		this.direction = direction;
		// Each new holder joins the shared list and becomes the active one, so the last one
		// constructed wins. The copy-on-write list lets callers iterate it while others are added.
		all.add(this);
		active = this;
	}

	/** The holder the user works in, or null when none is open. */
	public static DocumentHolder getActive() {
		return active;
	}

	public static List<DocumentHolder> getAll() {
		return all;
	}

	public Direction getDirection() {
		return direction;
	}

	public View getView() {
		return view;
	}

	/** The 3D view of a holder: its camera and image settings. */
	public static class View {

		private final Vector3 camera = new Vector3();
		private ImageSettings imageSettings;

		/** The camera's position; {@code name} chooses a named camera, null the current one. */
		public Vector3 getCamera(String name) {
			// The name is not consulted: every call returns the same single camera vector.
			return camera;
		}

		/** Moves the camera to {@code target} (world coordinates). */
		public void moveCamera(Vector3 camera, Vector3 lookAt, Vector3 target, Projector projector, boolean animate,
				boolean repaint) {
			camera.set(target);
		}

		public ImageSettings getImageSettings() {
			return imageSettings;
		}

		public void setImageSettings(ImageSettings imageSettings) {
			this.imageSettings = imageSettings;
		}
	}
}
