/*
 * Captures the DocumentHolder that is active when current() is called. The snapshot keeps that
 * holder even if another one becomes active later.
 */
package unnamed;

/** The scene a tool works in at one moment: the document window the user works in. */
public class SceneSnapshot {

	private final DocumentHolder scene;

	private SceneSnapshot(DocumentHolder scene) {
		this.scene = scene;
	}

	/** The scene now, or null when no document is shown. */
	public static SceneSnapshot current() {
		final DocumentHolder active = DocumentHolder.getActive();
		// Callers must null-check the result before calling getScene.
		return active == null ? null : new SceneSnapshot(active);
	}

	public DocumentHolder getScene() {
		return scene;
	}
}
