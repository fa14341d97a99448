package unnamed;

import geometry.Complex;
import geometry.Matrix3;
import geometry.Matrix4;
import geometry.PlanarPoint;
import geometry.Point2d2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector4;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A scanned page image with its reference corners and the transforms between pixels and paper.
 */
public class ScanPage {
	public static final String KEY_FLAG;
	public static final String KEY_PATH;
	public static final String KEY_STATE;
	public static final String KEY_LABEL;
	public static final String KEY_VALUE;
	/**
	 * the default tile size or resolution, used in calculations
	 */
	public static final int TILE_SIZE = 512;
	public static final float DEFAULT_SCALE = TILE_SIZE / 10.0F;
	private static final double MIN_OFFSET = 0.0;
	private static final double MAX_RANGE_DEFAULT = 5.0;

	private static final String KEY_NOTE;
	private static final String KEY_ORIGIN;
	private static final String KEY_CROP_B;
	private static final String KEY_CORNER_B;
	private static final String KEY_SIZE;
	private static final String KEY_CORNER_A;
	private static final String KEY_GROUP;
	private static final String KEY_SCALE_X;
	private static final String KEY_RANGE_MAX;
	private static final String KEY_ID;
	private static final String KEY_OFFSET;
	private static final String KEY_TYPE;
	private static final String KEY_NAME;
	private static final String KEY_INDEX;
	private boolean visible = true;
	private boolean valid;
	private String name;
	private String title;
	private String baseName;
	@Nullable
	private Matrix3 pixelToPaper;
	@Nullable
	private Matrix3 paperToPixel;
	@Nullable
	private Path path;
	@Nullable
	private String note;
	@Deprecated
	@Nullable
	private Complex rotation;
	@Deprecated
	private double unusedScale;
	@Deprecated
	private PlanarPoint pixelOrigin;
	@NotNull
	private CornerSet corners;
	@NotNull
	private CornerSet cropCorners;
	private double offset;
	private Request range;
	private boolean georeferenced;
	private int sortIndex;
	@NotNull
	private PageState state;
	private static volatile int[] ordinalMap;
	private static String[] strings;
	private static final String[] xmlKeys;


	public void setState(PageState newState) {
		this.state = newState;
	}

	public PageState getState() {
		return this.state;
	}

	public void setEnabled(boolean enabled) {
		this.visible = enabled;
	}

	public boolean isEnabled() {
		return this.visible;
	}

	/**
	 * Sets the note text for this page
	 *
	 * @param newNote The note text to set
	 */
	public void setNote(String newNote) {
		this.note = newNote;
	}

	/**
	 * @return true if the page has valid point settings assigned.
	 */
	public boolean isValid() {
		return this.valid;
	}

	public boolean needsConversion() {
		return !(this.isValid() && this.getState() != PageState.UNCONVERTED);
	}

	public boolean isRawLocal() {
		return this.getState() == PageState.LOC_RAW;
	}

	public boolean isPublished() {
		return this.getState() == PageState.PUBLISHED;
	}

	public double getPixelScale() {
		return computeScale(pixelToPaper);
	}

	public double getDefaultDpi() {
		return DEFAULT_SCALE;
	}

	public double getDefaultDpiY() {
		return DEFAULT_SCALE;
	}

	public Point3f getOriginPoint() {
		return this.corners.originPoint;
	}

	public PlanarPoint getOriginSize() {
		return this.corners.originSize;
	}

	public Point3f getCornerPoint() {
		return this.corners.cornerPoint;
	}

	public PlanarPoint getCornerSize() {
		return this.corners.cornerSize;
	}

	public Point3f getSecondPoint() {
		return this.cropCorners.originPoint;
	}

	public Point3f getSecondCorner() {
		return this.cropCorners.cornerPoint;
	}

	public PlanarPoint getSecondSize() {
		return this.cropCorners.originSize;
	}

	public PlanarPoint getSecondExtent() {
		return this.cropCorners.cornerSize;
	}

	public void setOriginPoint(Point3f point) {
		this.cropCorners.setOriginPoint(point);
	}

	public void setCornerPoint(Point3f point) {
		this.cropCorners.setCornerPoint(point);
	}

	public void setOriginSize(PlanarPoint size) {
		this.cropCorners.setOriginSize(size);
	}

	public void setCornerSize(PlanarPoint size) {
		this.cropCorners.setCornerSize(size);
	}

	/**
	 * @return true if the page path is set.
	 */
	public boolean hasFile() {
		return this.path != null;
	}

	/**
	 * Returns the key of the scanned image file, derived from its path on first use.
	 *
	 * @return A string containing the file key
	 */
	public String getFileKey() {
		if (CollectionUtil.isEmpty(this.name)) {
			this.name = FileHelpers.toKey(CollectionUtil.defaultIfNull(this.path, "").toString());
		}

		return CollectionUtil.defaultIfNull(this.name, "");
	}

	/**
	 * @return The title of the image file.
	 */
	public String getTitle() {
		return this.title;
	}

	public String getNote() {
		return this.note;
	}

	/**
	 * Sets the path to the scanned image.
	 *
	 * @param newPath The new path value to set.
	 */
	public void setPath(Path newPath) {
		this.setPathWithSource(newPath, null);
	}

	/**
	 * Sets the path to the scanned image.
	 *
	 * @param newPath    The new path value to set.
	 * @param pathSource The source used to locate the file.
	 */
	public void setPathWithSource(Path newPath, Handler pathSource) {
		this.setPathAndLoad(newPath, pathSource, false);
	}

	/**
	 * Sets the path to the scanned image and optionally reads the image size.
	 *
	 * @param newPath    The new path value to set.
	 * @param pathSource The source used to locate the file.
	 * @param withSize   Whether the page size should be read from the file.
	 */
	public void setPathAndLoad(Path newPath, Handler pathSource, boolean withSize) {
		this.path = newPath;

		if (withSize) {
			this.loadSize(pathSource);
		}
	}

	/**
	 * @return The path to the scanned image.
	 */
	public Path getPath() {
		return this.path;
	}

	/**
	 * @return The path we go look for based on the current state.
	 */
	@Nullable
	public Path getPathFor(@Nullable Handler pathSource) {
		switch (getOrdinalMap()[this.state.ordinal()]) {
			case 2:
				return this.getPath();
			case 4:
			case 7:
				return pathSource == null ? null : pathSource.locate(this.getPath(), this.state);
			default:
				return null;
		}
	}

	@Nullable
	public String getFileName() {
		return this.hasFile() ? this.path.getFileName().toString() : null;
	}

	/**
	 * @return The title key of the image file.
	 */
	@Nullable
	public String getShortName() {
		return this.hasFile() ? FileHelpers.strip(this.path.getFileName().toString(), xmlKeys[48]) : null;
	}

	public ScanPage() {
		ScanPage.getStrings();

		this.valid = true;
		this.name = null;
		this.title = null;
		this.baseName = "";
		this.pixelToPaper = null;
		this.paperToPixel = null;
		this.path = null;
		this.note = null;
		this.rotation = null;
		this.unusedScale = 1.0;
		this.pixelOrigin = new PlanarPoint(0.0F, 0.0F);
		this.corners = new CornerSet();
		this.cropCorners = new CornerSet();
		this.georeferenced = false;
		this.sortIndex = 0;
		this.state = PageState.UNCONVERTED;
		this.name = "";
		this.title = xmlKeys[25];
		this.rotation = new Complex(1.0F, 0.0F);
		this.sortIndex = 0;
		this.georeferenced = false;
		this.range = new Request(0.0, MAX_RANGE_DEFAULT);
		this.offset = this.range.getMin();
		this.resetToDefaultSize();

		if (MarkerState.getCurrent() == null) {
			ScanPage.setStrings(new String[3]);
		}
	}

	private boolean resetToDefaultSize() {
		return this.setSize(ScanPage.TILE_SIZE, ScanPage.TILE_SIZE);
	}

	public boolean loadSize(@Nullable Handler pathSource) {
		if (pathSource == null) {
			return false;
		}

		Path path = this.getPathFor(pathSource);

		if (CollectionUtil.isMissing(path)) {
			return false;
		}

		Dimension size = ImageUtil.readSize(path.toFile());
		if (size == null) {
			return this.resetToDefaultSize();
		}

		return this.setSize(size.width, size.height);
	}

	private boolean setSize(int width, int height) {
		float validSize = 10.0F;
		if (width > 0 && height > 0) {
			float widthCom = width / validSize;
			float heightCom = height / validSize;

			corners.originSize = new PlanarPoint(0.0F, 0.0F);
			corners.originPoint = new Point3f(0.0F, (float) offset, 0.0F);
			corners.cornerSize = new PlanarPoint(width - 1.0F, height - 1.0F);  /* Last pixel [size - 1, size - 1]. */
			corners.cornerPoint = new Point3f(-widthCom, (float) offset, -heightCom);

			this.updateMatrices(true);
			return true;
		}

		Log.logger.error(String.format(xmlKeys[12], width, height));

		return false;
	}

	public ScanPage(ScanPage f1) {
		this.valid = true;
		this.name = null;
		this.title = null;
		this.baseName = "";
		this.pixelToPaper = null;
		this.paperToPixel = null;
		this.path = null;
		this.note = null;
		this.rotation = null;
		this.unusedScale = 1.0;
		this.pixelOrigin = new PlanarPoint(0.0F, 0.0F);
		this.corners = new CornerSet();
		this.cropCorners = new CornerSet();
		this.georeferenced = false;
		this.sortIndex = 0;
		this.copyFrom(f1);
	}

	public static ScanPage copyOf(ScanPage f1) {
		final ScanPage f2 = new ScanPage();
		f2.copyFrom(f1);

		return f2;
	}

	public void copyFrom(ScanPage f1) {
		this.name = f1.name;
		this.title = f1.title;
		this.path = f1.path;
		this.note = f1.note;
		this.rotation = new Complex(f1.rotation);
		this.pixelOrigin = new PlanarPoint(f1.pixelOrigin);
		this.corners = new CornerSet(f1.corners);
		this.cropCorners = new CornerSet(f1.cropCorners);
		this.range = new Request(f1.range);
		this.visible = f1.visible;
		this.valid = f1.valid;
		this.unusedScale = f1.unusedScale;
		this.offset = f1.offset;
		this.sortIndex = f1.sortIndex;
		this.georeferenced = f1.georeferenced;
		this.state = f1.state;
	}

	/**
	 * @return true if the page is referenced to non-pixel map coordinates.
	 */
	public boolean isGeoreferenced() {
		return this.georeferenced;
	}

	public Request getRange() {
		return this.range;
	}

	public int getSortIndex() {
		return this.sortIndex;
	}

	/**
	 * @param values The values to split up into tokens.
	 * @return The individual values as an array.
	 */
	private String[] splitValues(String values) {
		final String[] stringTable = ScanPage.getStrings();

		values = values.trim();
		values = values.replaceAll("", "");

		boolean check = stringTable != null;

		while (true) {
			if (check) {
				if (!values.contains(xmlKeys[29])) {
					String[] valueArray;
					if (values.contains("\t")) {
						valueArray = values.split("\t");
						if (stringTable != null) {
							return valueArray;
						}
					}
					valueArray = values.split(" ");
					return valueArray;
				}
				check = false;
				continue;
			}
			values = values.replaceAll(xmlKeys[13], " ");
			check = true;
		}
	}

	/**
	 * Sets the member values from an XML element.
	 *
	 * @param element The XML element to read.
	 */
	public void readXml(Element element) {
		final String[] keys = xmlKeys;
		this.name = XmlNodes.getText(element, keys[32]);
		this.title = XmlNodes.getText(element, keys[11]);
		this.sortIndex = XmlNodes.getInt(element, keys[22]);

		String path = XmlNodes.getText(element, keys[39]);
		String stateName = XmlNodes.getText(element, keys[10]);
		this.state = CollectionUtil.parseEnum(PageState.class, stateName, PageState.PUBLISHED);

		if (!CollectionUtil.isEmpty(path)) {
			this.setPath(Paths.get(path));
		}

		NodeList mapElements = element.getElementsByTagName(keys[34]);
		Element mapElem = (Element) mapElements.item(0);

		if (mapElem != null) {
			if (mapElem.hasAttribute(keys[40])) {
				String itemType = mapElem.getAttribute(keys[14]);

				if (itemType.equals(keys[23])) {
					if (mapElem.hasAttribute(keys[7])) {
						setBaseName(mapElem.getAttribute(keys[24]));
					}
				}
			}
		}

		this.valid = false;
		this.valid = readCorners(element);

		if (this.valid) {
			this.refreshTransforms();
		}

		double res0 = XmlNodes.getDouble(element, keys[30], Double.NaN);
		if (Double.isNaN(res0)) {
			res0 = XmlNodes.getDouble(element, keys[46], Double.NaN);
		}
		double res1 = XmlNodes.getDouble(element, keys[2], Double.NaN);
		if (Double.isNaN(res1)) {
			res1 = XmlNodes.getDouble(element, keys[35], Double.NaN);
		}

		this.georeferenced = false;
		if (Double.isFinite(res0) && Double.isFinite(res1)) {
			this.range = new Request(res0, res1);
			this.georeferenced = true;
		}

		this.offset = XmlNodes.getDouble(element, keys[21], Double.NaN);
		if (Double.isNaN(this.offset) && this.range != null) {
			this.offset = this.range.getMin();
		}
		String note = XmlNodes.getText(element, keys[42]);

		if (note != null) {
			this.setNote(note);
		}
	}

	public double getOffset() {
		return this.offset;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	/**
	 * Updates the cached transforms from the current corner settings.
	 */
	public void refreshTransforms() {
		updateMatrices(true);
	}

	/**
	 * Reads corner tags from the dom.
	 *
	 * @param element the document element
	 * @return <code>true</code> if successfully read, <code>false</code> on failure
	 */
	private boolean readCorners(Element element) {
		final String[] stringTable = ScanPage.getStrings();

		Point3f pa = this.parsePoint(XmlNodes.getText(element, xmlKeys[15]));

		if (pa != null) {
			this.corners.originPoint = pa;

			if (stringTable != null) {
				PlanarPoint ps = this.parseSize(XmlNodes.getText(element, xmlKeys[4]));

				if (ps != null) {
					this.corners.originSize = ps;

					if (stringTable != null) {
						pa = this.parsePoint(XmlNodes.getText(element, xmlKeys[16]));

						if (pa != null) {
							this.corners.cornerPoint = pa;

							if (stringTable != null) {
								ps = this.parseSize(XmlNodes.getText(element, xmlKeys[43]));

								if (ps != null) {
									this.corners.cornerSize = ps;

									if (stringTable != null) {
										return true;
									}
								}

								Log.logger.error(
										xmlKeys[47] +
										this.getFileKey() +
										xmlKeys[33]);
								return false;
							}
						}

						Log.logger.error(
								xmlKeys[47] +
								this.getFileKey() +
								xmlKeys[38]);
						return false;
					}
				}

				Log.logger.error(
						xmlKeys[47] +
						this.getFileKey() +
						xmlKeys[28]);
				return false;
			}
		}

		Log.logger.error(
				xmlKeys[19] +
				this.getFileKey() +
				xmlKeys[26]);
		return false;
	}

	/**
	 * @param value The string to parse.
	 * @return The parsed point.
	 */
	private Point3f parsePoint(String value) {
		String[] values = value != null ? this.splitValues(value) : null;

		if (!CollectionUtil.isEmpty(values)) {
			Point3f point = new Point3f();
			point.x = Float.parseFloat(values[0].trim());
			point.y = Float.parseFloat(values[1].trim());

			if (values.length > 2) {
				point.z = Float.parseFloat(values[2].trim());
			}

			return Coordinates.normalize(point);
		}

		return null;
	}

	/**
	 * @param value The string to parse.
	 * @return The parsed size.
	 */
	private PlanarPoint parseSize(String value) {
		String[] values = value != null ? this.splitValues(value) : null;

		if (values != null && values.length > 1) {
			PlanarPoint size = new PlanarPoint();
			size.x = Float.parseFloat(values[0].trim());
			size.y = Float.parseFloat(values[1].trim());

			return size;
		}

		return null;
	}

	/**
	 * Writes the member values into an XML element.
	 *
	 * @param dom     XML document
	 * @param element Root element.
	 * @param index   Index of the page.
	 */
	public void writeXml(Document dom, Element element, int index) {
		if (this.path != null || this.needsConversion()) {
			FloatParser.appendText(dom, element, xmlKeys[20], String.valueOf(index));
			String path = this.getFileKey();

			if (!CollectionUtil.isEmpty(path)) {
				FloatParser.appendText(
						dom,
						element,
						xmlKeys[1],
						path);
			}

			FloatParser.appendText(dom, element, xmlKeys[3], xmlKeys[50]);
			FloatParser.appendPath(dom, element, xmlKeys[34], this.getPath());

			if (this.state != PageState.PUBLISHED) {
				FloatParser.appendText(dom, element, xmlKeys[44], this.state.name());
			}

			if (Double.isFinite(this.offset)) {
				String offsetCrd = String.valueOf(this.offset);
				FloatParser.appendText(dom, element, xmlKeys[18], offsetCrd);
			}

			if (this.range != null && Double.isFinite(this.getRange().getMin())) {
				String minRangeCrd = String.valueOf(this.getRange().getMin());
				FloatParser.appendText(dom, element, xmlKeys[17], minRangeCrd);
			}

			if (this.range != null && Double.isFinite(this.getRange().getMax())) {
				String maxRangeCrd = String.valueOf(this.getRange().getMax());
				FloatParser.appendText(dom, element, xmlKeys[41], maxRangeCrd);
			}

			int DECIMALS = 3;
			String pa = DocumentWriter.format(this.getOriginPoint());
			FloatParser.appendText(dom, element, xmlKeys[8], pa);

			float coordX = (float) (Math.round(getOriginSize().x * Math.pow(10, DECIMALS)) / Math.pow(10, DECIMALS));
			float coordY = (float) (Math.round(this.getOriginSize().y * Math.pow(10, DECIMALS)) / Math.pow(10, DECIMALS));

			pa = ((int) coordX) + " " + ((int) coordY);
			FloatParser.appendText(dom, element, xmlKeys[5], pa);

			pa = DocumentWriter.format(this.getCornerPoint());
			FloatParser.appendText(dom, element, xmlKeys[31], pa);

			coordX = (float) (Math.round(getCornerSize().x * Math.pow(10, DECIMALS)) / Math.pow(10, DECIMALS));
			coordY = (float) (Math.round(this.getCornerSize().y * Math.pow(10, DECIMALS)) / Math.pow(10, DECIMALS));

			pa = ((int) coordX) + " " + ((int) coordY);
			FloatParser.appendText(dom, element, xmlKeys[45], pa);

			dom.createElement(xmlKeys[0]);
			pa = ((int) pixelOrigin.x) + " " + ((int) pixelOrigin.y);
			FloatParser.appendText(dom, element, xmlKeys[36], pa);
		}

		if (this.note != null) {
			FloatParser.appendText(dom, element, xmlKeys[27], this.note);
		}
	}

	/**
	 * Stores the base name of this file
	 *
	 * @param name The base name string.
	 */
	public void setBaseName(String name) {
		this.baseName = name;
	}

	/**
	 * Gives the base name for this file.
	 *
	 * @return The base name as a string.
	 */
	public String getBaseName() {
		return this.baseName;
	}

	/**
	 * Gets the current rotation of the map image as an angle
	 *
	 * @return The angle of rotation
	 */
	public double getRotationAngle() {
		if (this.rotation.y > 0) {
			return Math.atan2(this.rotation.y, this.rotation.x);
		} else {
			return Math.atan2(-this.rotation.y, this.rotation.x);
		}
	}

	public void resetCrop() {
		this.cropCorners.reset();
	}

	public void applyCrop() {
		this.corners.set(this.cropCorners);
		this.resetCrop();
		this.updateMatrices(true);
	}

	/**
	 * Compares this object to another instance.
	 *
	 * @param otherObject the other object
	 * @return <code>true</code> if this object is functionally identical to the other object
	 */
	@Override
	public boolean equals(Object otherObject) {
		if (this == otherObject) {
			return true;
		}

		if (otherObject != null && this.getClass() == otherObject.getClass()) {
			return this.equalsPage((ScanPage) otherObject);
		}

		return false;
	}

	/**
	 * Compares another instance to this one.
	 *
	 * @param otherImageFile The other instance to compare
	 * @return Whether the objects are the same
	 */
	public boolean equalsPage(ScanPage otherImageFile) {
		if (otherImageFile == null) {
			return false;
		} else {
			return CollectionUtil.areEqual(this.visible, otherImageFile.visible) &&
				   CollectionUtil.areEqual(this.valid, otherImageFile.valid) &&
				   CollectionUtil.areEqual(this.pixelOrigin, otherImageFile.pixelOrigin) &&
				   CollectionUtil.areEqual(this.name, otherImageFile.name) &&
				   CollectionUtil.areEqual(this.title, otherImageFile.title) &&
				   CollectionUtil.areEqual(this.path, otherImageFile.path) &&
				   CollectionUtil.areEqual(this.note, otherImageFile.note) &&
				   CollectionUtil.areEqual(this.rotation, otherImageFile.rotation) &&
				   CollectionUtil.areEqual(this.unusedScale, otherImageFile.unusedScale) &&
				   CollectionUtil.areEqual(this.corners, otherImageFile.corners) &&
				   CollectionUtil.areEqual(this.cropCorners, otherImageFile.cropCorners) &&
				   CollectionUtil.areEqual(this.offset, otherImageFile.offset) &&
				   CollectionUtil.areEqual(this.range, otherImageFile.range) &&
				   CollectionUtil.areEqual(this.sortIndex, otherImageFile.sortIndex);
		}
	}

	/**
	 * @return The hash-code value of this object.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(this.visible, this.valid, this.pixelOrigin, this.name,
				this.title, this.path, this.note, this.rotation, this.unusedScale, this.corners,
				this.cropCorners, this.offset, this.range, this.sortIndex);
	}

	/**
	 * @param pathSource The source used to locate the file.
	 * @return The absolutized path to the page.
	 */
	public Path resolveAbsPath(Handler pathSource) {
		Path absPath = getPathFor(pathSource);

		if (CollectionUtil.isMissing(absPath)) {
			return null;
		}

		return absPath.isAbsolute() ? absPath : pathSource.getRootPath().resolve(absPath);
	}

	/**
	 * Deletes the file of this page for its current state.
	 *
	 * @param pathSource The source used to locate the file to delete.
	 * @return true if the page is unconverted or its file was deleted.
	 */
	public boolean deleteFile(Handler pathSource) {
		if (this.getState() == PageState.UNCONVERTED) {
			return true;
		}

		Path path = this.getPathFor(pathSource);

		try {
			if (CollectionUtil.isMissing(path)) {
				return false;
			}

			Files.delete(path);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/**
	 * Recomputes the forward and inverse transforms when forced or not yet computed.
	 */
	@NotNull
	public void updateMatrices(boolean includeCrop) {
		if (this.pixelToPaper != null && !includeCrop) {
			return;
		}
		this.pixelToPaper = ScanPage.computeMatrix(
				this.getOriginSize(), this.getCornerSize(), this.getOriginPoint(), this.getCornerPoint()
		);
		this.paperToPixel = ProjMath.invert(this.pixelToPaper);
	}

	/**
	 * Computes the transform from two reference points and their pixel positions.
	 */
	@NotNull
	protected static Matrix3 computeMatrix(
			PlanarPoint originSize, PlanarPoint cornerSize, Point3f originPoint, Point3f cornerPoint) {
		Matrix4 m = new Matrix4();
		m.m00 = originPoint.getX();
		m.m01 = -originPoint.getZ();
		m.m02 = 1;
		m.m10 = originPoint.getZ();
		m.m11 = originPoint.getX();
		m.m13 = 1;

		m.m20 = cornerPoint.getX();
		m.m21 = -cornerPoint.getZ();
		m.m22 = 1;
		m.m30 = cornerPoint.getZ();
		m.m31 = cornerPoint.getX();
		m.m33 = 1;
		final String[] stringTable = ScanPage.getStrings();

		Matrix4 inverse = ProjMath.inverse(m);

		Vector4 vec = new Vector4(originSize.getX(), originSize.getY(), cornerSize.getX(), cornerSize.getY());
		Vector4 v2 = new Vector4(vec);
		inverse.transform(v2);

		Matrix3 transform = new Matrix3();
		transform.m00 = v2.x;
		transform.m01 = -v2.y;
		transform.m02 = v2.z;
		transform.m10 = v2.y;
		transform.m11 = v2.x;
		transform.m12 = v2.w;
		transform.m22 = 1;

		if (stringTable == null) {
			MarkerState.setAll(new MarkerState[3]);
		}

		return transform;
	}

	/**
	 * @return the image scaling factor calculated from the current transform.
	 */
	public double getScaleFactor() {
		return computeScale(this.pixelToPaper);
	}

	private static double computeScale(Matrix3 transform) {
		double scale = Math.sqrt((transform.m00 * transform.m00) + (transform.m10 * transform.m10));
		return scale;
	}

	/**
	 * Maps a pixel point onto the map plane.
	 *
	 * @param coordX The X coordinate to be mapped.
	 * @param coordY The Y coordinate to be mapped.
	 * @return A point representing coordX and coordY mapped onto the map
	 */
	@NotNull
	public Point32 mapToPaper(double coordX, double coordY) {
		if (this.paperToPixel == null) {
			return new Point32();
		}
		Point32 point = new Point32(coordX, coordY, 1);

		this.updateMatrices(false);
		this.paperToPixel.transform(point);
		return new Point32(point.x, 0, point.y);
	}

	public Point2d2 toScreen(Point32 sample) {
		Point32 point = Coordinates.toPlanar(sample);
		if (this.pixelToPaper != null)
			this.pixelToPaper.transform(point);
		return new Point2d2(point.x, point.y);
	}
	public Point32 toPage(Point2d2 point) {
		Point32 paper = new Point32(point.x, point.y, 1);
		if (this.paperToPixel != null)
			this.paperToPixel.transform(paper);
		return Coordinates.fromPlanar(paper);
	}

	public void setRangeMin(double value) {
		this.range.setMin(value);
	}

	public void setRangeMax(double value) {
		this.range.setMax(value);
	}
	public void setRange(Request range) {
		this.range.set(range);
	}

	public static BufferedImage loadImage(Path path) {
		BufferedImage rawImg = ImageUtil.read(path);

		return ImageUtil.scaleToMax(rawImg, 1024);
	}
	static int[] getOrdinalMap() {
		int[] values_;
		if ((values_ = ordinalMap) != null)
			return values_;
		values_ = new int[PageState.values().length];

		try {
			values_[PageState.DE.ordinal()] = 5;
		} catch (NoSuchFieldError noSuchFieldError) {
		}

		try {
			values_[PageState.LOC_EXTERNAL.ordinal()] = 3;
		} catch (NoSuchFieldError noSuchFieldError) {
		}

		try {
			values_[PageState.LOC_RAW.ordinal()] = 4;
		} catch (NoSuchFieldError noSuchFieldError) {
		}

		try {
			values_[PageState.PATCH.ordinal()] = 6;
		} catch (NoSuchFieldError noSuchFieldError) {
		}

		try {
			values_[PageState.PUBLISHED.ordinal()] = 7;
		} catch (NoSuchFieldError noSuchFieldError) {
		}

		try {
			values_[PageState.PUBLISHING.ordinal()] = 8;
		} catch (NoSuchFieldError noSuchFieldError) {
		}

		try {
			values_[PageState.UNCONVERTED.ordinal()] = 2;
		} catch (NoSuchFieldError noSuchFieldError) {
		}

		try {
			values_[PageState.UNKNOWN.ordinal()] = 1;
		} catch (NoSuchFieldError noSuchFieldError) {
		}

		ScanPage.ordinalMap = values_;
		return values_;
	}

	public static void setStrings(String[] values) {
		strings = values;
	}

	public static String[] getStrings() {
		return strings;
	}

	static {
		String[] decoded = new String[51];
		int count = 0;
		setStrings(new String[3]);
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = 20;
		int position = -1;
		int key = 98;
		boolean lastPart = false;

		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;

			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 8;
						break;
					case 1:
						mask = 93;
						break;
					case 2:
						mask = 11;
						break;
					case 3:
						mask = 95;
						break;
					case 4:
						mask = 45;
						break;
					case 5:
						mask = 90;
						break;
					default:
						mask = 99;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += chunkLength;

			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}

			if (lastPart) {
				break;
			}

			// the key table continues in a second encoded block with its own key
			encoded = "";
			encodedLength = "".length();
			chunkLength = 11;
			position = -1;
			key = 77;
			lastPart = true;
		}

		xmlKeys = decoded;
		KEY_ID = xmlKeys[17];
		KEY_CORNER_A = xmlKeys[8];
		KEY_OFFSET = xmlKeys[18];
		KEY_NAME = xmlKeys[1];
		KEY_CROP_B = xmlKeys[45];
		KEY_GROUP = xmlKeys[49];
		KEY_INDEX = xmlKeys[20];
		KEY_CORNER_B = xmlKeys[31];
		KEY_PATH = xmlKeys[34];
		KEY_STATE = xmlKeys[44];
		KEY_NOTE = xmlKeys[27];
		KEY_TYPE = xmlKeys[3];
		KEY_SIZE = xmlKeys[5];
		KEY_FLAG = xmlKeys[6];
		KEY_SCALE_X = xmlKeys[9];
		KEY_LABEL = xmlKeys[37];
		KEY_VALUE = xmlKeys[50];
		KEY_ORIGIN = xmlKeys[36];
		KEY_RANGE_MAX = xmlKeys[41];
	}

	private static Throwable wrapError(Throwable in_cause) {
        return in_cause;
    }
	private static <THROW extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws THROW {
        throw (THROW) throwable;
    }
}
