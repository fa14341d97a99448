// STAND-IN for the outside scene renderer library `scene` that ScanItem imports: only the members it calls.
// A renderer is not rebuilt, so it renders nothing: a render ends SKIPPED and answers false.
package scene;

import app.image.ExportFormat;
import unnamed.TaskStatus;
import unnamed.BoundingBox;
import unnamed.DocumentWriter;
import unnamed.ImageResult;
import unnamed.PlatformType;
import unnamed.Status;

/**
 * The scene renderer, which renders a document's scene from a station (a point of interest) into its panorama image.
 * It keeps what a render is asked with and renders nothing; its label is the name that the image would take.
 */
public class SceneProvider {

	private final DocumentWriter store;
	private final int poolId;
	private final PlatformType platform;
	private final ExportFormat format;
	private final String name;
	private BoundingBox bounds;
	private String suffix = "";
	private boolean visible;

	private SceneProvider(DocumentWriter store, int poolId, PlatformType platform, ExportFormat format, String name) {
		this.store = store;
		this.poolId = poolId;
		this.platform = platform;
		this.format = format;
		this.name = name;
	}

	/** A render of the station {@code poolId} of {@code store}, as a {@code platform} image of {@code format}, named {@code name}. */
	public static SceneProvider create(DocumentWriter store, int poolId, PlatformType platform, ExportFormat format,
			String name, boolean shadows, boolean colours) {
		return new SceneProvider(store, poolId, platform, format, name);
	}

	public SceneProvider withBounds(BoundingBox bounds) {
		this.bounds = bounds;
		return this;
	}

	public SceneProvider withSuffix(String suffix) {
		this.suffix = suffix;
		return this;
	}

	public SceneProvider withVisible(boolean visible) {
		this.visible = visible;
		return this;
	}

	/** Renders into {@code result}: the stand-in renders nothing, so the result is SKIPPED and the answer false. */
	public boolean render(ImageResult result, Object progress, TaskStatus appearance, boolean wait) {
		result.withCode(Status.SKIPPED);
		return false;
	}

	/** The name of the render's image: the name, with the suffix (its format) as its extension. */
	public String getLabel() {
		return suffix.isEmpty() ? name : name + "." + suffix.toLowerCase();
	}
}
