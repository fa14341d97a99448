package unnamed;

import java.util.HashMap;
import java.util.Map;

import geometry.Vector3;

/**
 * A named view direction of the document (a station): where the camera stands, its label and
 * properties, the item it was taken from (its source) and its anchor.
 */
public class Direction implements OwnerContext {

	private final Vector3 position = new Vector3();
	private final Map<String, Object> properties = new HashMap<>();
	private ImportResult source;
	private Object anchor;
	private String label = "";
	private ObjectPanel panel;
	private boolean split;

	public Direction() {
	}

	private java.nio.file.Path path;
	private final PropertyMap settings = new PropertyMap();

	/** A work node: a station's folder of images (or its image file), named after it. */
	public Direction(java.nio.file.Path path) {
		this.path = path;
		this.label = path.getFileName() == null ? "" : path.getFileName().toString();
	}

	public Direction(String label, ImportResult source) {
		this.label = label;
		this.source = source;
	}

	public void moveTo(Vector3 target) {
		position.set(target);
	}

	public Vector3 getPosition() {
		return position;
	}

	public ImportResult getSource() {
		return source;
	}

	public Object getAnchor() {
		return anchor;
	}

	/** True when {@code path} can be written: its folder exists. */
	public static boolean isValidPath(java.nio.file.Path path) {
		return path.getParent() != null && java.nio.file.Files.isDirectory(path.getParent());
	}

	public String getLabel() {
		return label;
	}

	/** The direction's name: its label. */
	public String getName() {
		return label;
	}

	/** True when the direction's image is kept in parts. */
	public boolean isSplit() {
		return split;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	/** True when a viewer can keep this direction as {@code key} says (pinned views need a source). */
	public boolean supports(CacheKey key) {
		return !key.isPinned() || source != null;
	}

	/** True when a viewer may follow the camera from this direction. */
	public boolean allows(CacheKey key) {
		return true;
	}

	/** The point-of-view panel that shows this direction, or null. */
	public ObjectPanel getPanel() {
		return panel;
	}

	public void setPanel(ObjectPanel panel) {
		this.panel = panel;
	}

	// ---- the direction as a page of tiles: its panorama image, where it is kept, its frame and what its descriptor tells

	/** How a page's files are named: its image ({@code image}) or its descriptor. */
	public static final Naming NAMES = new Naming();

	public static final class Naming {
		public String fileName(String name, boolean image) {
			return name + (image ? ImageFormat.JPG.extension() : ".properties");
		}
	}

	private int pageIndex;
	private PlatformType platformType = PlatformType.PANO;
	private java.nio.file.Path sourcePath;
	private java.nio.file.Path projectPath;
	private Vector3 axisX = new Vector3(1, 0, 0);
	private Vector3 axisY = new Vector3(0, 1, 0);
	private Vector3 axisZ = new Vector3(0, 0, 1);
	private final Flags4 flags = new Flags4();
	private geometry.Matrix4 matrix;
	private boolean tiled;
	private int compression;
	private int sampling;
	private int alpha;
	private String subject = "";
	private FileOpener author;
	private java.util.Date date;
	private String baseName;
	private boolean modified;

	/** A text telling the direction: its label and where it stands. */
	public static String describe(Direction direction) {
		return direction.getLabel() + " " + direction.getPosition();
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public PlatformType getPlatformType() {
		return platformType;
	}

	/** The page's panorama image. */
	public java.nio.file.Path getSourcePath() {
		return sourcePath;
	}

	/** The page's file in its project; its folder takes the exports. */
	public java.nio.file.Path getProjectPath() {
		return projectPath;
	}

	/** Sets the page: its index, kind, panorama image and file in its project. */
	public void setPage(int pageIndex, PlatformType platformType, java.nio.file.Path sourcePath, java.nio.file.Path projectPath) {
		this.pageIndex = pageIndex;
		this.platformType = platformType;
		this.sourcePath = sourcePath;
		this.projectPath = projectPath;
	}

	/** The name its exports take: its name. */
	public String getExportName() {
		return getName();
	}

	public Vector3 getAxisX() {
		return axisX;
	}

	public Vector3 getAxisY() {
		return axisY;
	}

	public Vector3 getAxisZ() {
		return axisZ;
	}

	/** Where its frame's origin is: where it stands. */
	public Vector3 getOrigin() {
		return position;
	}

	public Flags4 getFlags() {
		return flags;
	}

	public void setMatrix(geometry.Matrix4 matrix) {
		this.matrix = matrix;
	}

	public void setTiled(boolean tiled) {
		this.tiled = tiled;
	}

	public void setCompression(int compression) {
		this.compression = compression;
	}

	public void setSampling(int sampling) {
		this.sampling = sampling;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setAuthor(FileOpener author) {
		this.author = author;
	}

	public void setDate(java.util.Date date) {
		this.date = date;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	// ---- the page's images: its panorama, and for the other variants the resized copy of its tiling when there is one

	private java.nio.file.Path imagePath(CacheKey key) {
		if (key.getKeyVariant() != KeyVariant.ORIG && projectPath != null && sourcePath != null) {
			final java.nio.file.Path resized = projectPath.getParent().resolve(getName()).resolve(Pattern2.of(sourcePath.toFile())
					.resolve(Flags4.buildName(CacheKey.RESIZED, getName(), true), true));
			if (java.nio.file.Files.isRegularFile(resized)) {
				return resized;
			}
		}
		return sourcePath;
	}

	@Override
	public boolean isActive() {
		return sourcePath != null;
	}

	@Override
	public app.image.ImageSource getImage(CacheKey key) {
		return app.image.ResourceCache.textures.getOrLoad(resolveSource(key));
	}

	@Override
	public app.image.ImageSource fetch(CacheKey key) {
		final app.image.ImageSource image = getImage(key);
		image.fetch();
		return image;
	}

	@Override
	public boolean contains(CacheKey key) {
		return sourcePath != null && java.nio.file.Files.isRegularFile(imagePath(key));
	}

	@Override
	public app.image.TextureKey resolveSource(CacheKey key) {
		return app.image.TextureKey.forPath(app.image.SourceKind.GENERIC, imagePath(key));
	}

	@Override
	public Flags4 getDescriptor() {
		return flags;
	}

	/** Places the node on the item (when given), with the attributes (when given) as its settings. */
	public void init(ActiveItem item, Attributes2 attributes, Context context) {
		if (item != null) {
			anchor = item;
		}
		if (attributes != null) {
			attributes.entries().forEach(e -> settings.put(e.getKey(), e.getValue()));
		}
	}

	/** The node's pose: the matrix set, else a translation to its position. */
	public geometry.Matrix4 getMatrix() {
		if (this.matrix != null) {
			return this.matrix;
		}
		final geometry.Matrix4 matrix = new geometry.Matrix4();
		matrix.setIdentity();
		matrix.setTranslation(position);
		return matrix;
	}

	/** The node's folder or image file. */
	public java.nio.file.Path getPath() {
		return path;
	}

	/** The node's output goes beside it, named after it. */
	public java.nio.file.Path getTarget() {
		return path;
	}

	public boolean isFolder() {
		return path != null && java.nio.file.Files.isDirectory(path);
	}

	/** True when the node has no folder or file that exists. */
	public boolean isInvalid() {
		return path == null || !java.nio.file.Files.exists(path);
	}

	public PropertyMap getSettings() {
		return settings;
	}
}
