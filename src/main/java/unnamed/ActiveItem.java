/*
 * Describes the open project: its names, location, readiness, document and groups. The defaults
 * treat it as its own owner, standing at the identity, with the application's coordinate systems.
 * The static helpers move points and vectors between a project's own coordinates, the scene and
 * the display axes. They use the account's or item's transform together with Coordinates. One
 * project form also finds the document page whose reference corners span a scene point.
 */
package unnamed;

import java.nio.file.Path;

/** The item the program works on (the open project): its name, label and place. */
public interface ActiveItem {

	/** The item's name; with {@code full}, as a file name. */
	String getName(boolean full);

	String getLabel();

	Path getLocation();

	/** True when the item is loaded and can be used. */
	boolean isReady();
	/** The item that this one belongs to: a project belongs to itself. */
	default ActiveItem getOwner() {
		// A default item is its own owner, so a caller walking up through owners stops at once.
		return this;
	}

	/** What numbers the item among the others, as a project's id: its name. */
	default String getNumber() {
		// Uses the short name (full false) as the number.
		return getName(false);
	}

	/** The item's open document. */
	DocumentWriter getDocumentWriter();

	/** Where the item stands in the scene; with {@code absolute}, in the scene's own frame: none moved. */
	default geometry.Matrix4 getTransform(boolean absolute) {
		// The default builds a new identity matrix on each call, so inverting it in toView does
		// not affect later calls.
		final geometry.Matrix4 identity = new geometry.Matrix4();
		identity.setIdentity();
		return identity;
	}

	/** The item's title; by default its label. */
	/** The name of the folder the item is in. */
	default String getFolderName() {
		// Gives empty text, not null, when there is no location or the location has no file-name
		// part, such as a root path.
		return getLocation() == null || getLocation().getFileName() == null ? "" : getLocation().getFileName().toString();
	}

	default String getTitle() {
		return getLabel();
	}

	/** Who made the item; "" when unknown. */
	default String getAuthor() {
		return "";
	}

	/** Whose rights the item is under; "" when unknown. */
	default String getCopyright() {
		return "";
	}

	/** When the item was made, or null. */
	default java.util.Date getDate() {
		return null;
	}

	/** The item's file; by default its place. */
	default Path getPath() {
		return getLocation();
	}

	/**
	 * The vector {@code value} given in {@code system}, in {@code item}'s own system: the coordinate systems of a
	 * project keep no transform of their own, so it stays as it is.
	 */
	static geometry.Vector3 convert(geometry.Vector3 value, CoordinateSystem system, ActiveItem item) {
		return new geometry.Vector3(value);
	}

	/** What exports the items of a converted model into the item's groups. */
	default ItemExporter getExporter() {
		return new ItemExporter();
	}

	/** The item's groups of each kind. */
	RootGroups getSettings();

	/** The coordinate system chosen for the item: the application's current one. */
	default CoordinateSystem getSelected() {
		return AppContext2.getInstance().getCurrent();
	}

	/** The coordinate system the item has when none is chosen: the first that is not in the trash. */
	default CoordinateSystem getDefault() {
		final CoordinateSystem[] systems = AppContext2.getItems(false);
		// Null when no coordinate system is listed.
		return systems.length == 0 ? null : systems[0];
	}

	/**
	 * The project {@code account}'s point as the coordinate system {@code system} shows it: moved by the project's
	 * transform, in the shown axes (x east, y north, z up).
	 */
	static geometry.Point32 toDisplay(geometry.Point32 point, Account account, CoordinateSystem system) {
		// The point is first placed by the account's absolute transform and then swapped into
		// display axes. With no account, only the axis change applies.
		final geometry.Point32 shown = new geometry.Point32(point);
		if (account != null) {
			account.getTransform(true).transform(shown);
		}
		return new geometry.Point32(Coordinates.toDisplay(shown.x, shown.y, shown.z));
	}

	/** The point of {@code account}'s project at the scene point {@code point}: moved back by its transform. */
	static geometry.Point32 snap(geometry.Point32 point, Account account) {
		final geometry.Point32 own = new geometry.Point32(point);
		if (account != null) {
			// Without an account the point comes back as given.
			account.applyTo(own, true);
		}
		return own;
	}

	/** The scene point of {@code point} of the project {@code project}: moved by its transform. */
	static geometry.Point32 of(geometry.Vector3 point, ActiveItem project) {
		final geometry.Point32 placed = new geometry.Point32(point);
		if (project != null) {
			project.getTransform(true).transform(placed);
		}
		return placed;
	}

	/** The project {@code account}'s direction as the coordinate system {@code system} shows it. */
	static geometry.Vector3 toDisplay(geometry.Vector3 vector, Account account, CoordinateSystem system) {
		final geometry.Vector3 shown = new geometry.Vector3(vector);
		if (account != null) {
			account.getTransform(true).transform(shown);
		}
		return Coordinates.toDisplay(shown.x, shown.y, shown.z);
	}

	/**
	 * The scene's place for the shown coordinates x, y, z (x east, y north, z up); with
	 * {@code absolute} moved by where the item stands.
	 */
	default geometry.Vector3 toWorld(double x, double y, double z, boolean absolute) {
		// The display coordinates are first turned into scene axes. With absolute, the vector then
		// goes through the item's transform, and the vector that get reads from a second copy of
		// that transform is added to it.
		final geometry.Vector3 world = Coordinates.fromDisplay(x, y, z);
		if (absolute) {
			getTransform(true).transform(world);
			final geometry.Vector3 origin = new geometry.Vector3();
			getTransform(true).get(origin);
			world.add(origin);
		}
		return world;
	}

	/** The shown coordinates of the scene's place x, y, z: {@link #toWorld} undone. */
	default geometry.Vector3 toView(double x, double y, double z, boolean absolute) {
		final geometry.Vector3 place = new geometry.Vector3(x, y, z);
		if (absolute) {
			// The transform is inverted in place, so getTransform must return a matrix the caller
			// is allowed to change.
			final geometry.Matrix4 inverse = getTransform(true);
			inverse.invert();
			final org.jogamp.vecmath.Point3d point = new org.jogamp.vecmath.Point3d(place);
			inverse.transform(point);
			// The place is moved as a Point3d and copied back before the axes are swapped to the
			// display form.
			place.set(point);
		}
		return Coordinates.toDisplay(place.x, place.y, place.z);
	}

	/** The scene's vector (or, with {@code absolute}, place) for a shown one. */
	default geometry.Vector3 project(geometry.Vector3 shown, boolean absolute) {
		return toWorld(shown.x, shown.y, shown.z, absolute);
	}

	/** The point of the project {@code account} in the scene: moved by the project's transform. */
	static geometry.Point32 toWorld(org.jogamp.vecmath.Tuple3f point, Account account) {
		// Without an account the point is only converted to the scene's point type.
		final geometry.Point32 world = new geometry.Point32(point);
		if (account != null) {
			account.getTransform(true).transform(world);
		}
		return world;
	}

	/** The scene point in the coordinates of the project {@code account}: {@link #toWorld} undone. */
	static geometry.Point32 toLocal(geometry.Point32 point, Account account) {
		final geometry.Point32 local = new geometry.Point32(point);
		if (account != null) {
			// This inverts the account's matrix in place, the same rule as in toView.
			final geometry.Matrix4 inverse = account.getTransform(true);
			inverse.invert();
			inverse.transform(local);
		}
		return local;
	}

	/** The item's document, or null when it keeps none. */
	default DocumentWriter getWriter() {
		return null;
	}

	/** The scene point {@code point} in the item's own coordinates, and the number of the item's page that spans it. */
	record Located(geometry.Point32 point, int key) {
	}

	/**
	 * The scene point {@code point} in the coordinates of {@code item}, with the number (among its document's pages,
	 * -1 for none) of the first page whose reference corners span it across (x, y).
	 */
	static Located project(geometry.Vector3 point, ActiveItem item) {
		// The inverse transform brings the scene point into the item's coordinates before it is
		// tested against the page corners.
		final geometry.Point32 own = new geometry.Point32(point);
		final geometry.Matrix4 inverse = item.getTransform(true);
		inverse.invert();
		inverse.transform(own);
		final DocumentWriter writer = item.getWriter();
		int index = 0;
		// A null writer counts as having no pages, so the result then carries -1.
		for (ScanPage page : writer == null ? java.util.List.<ScanPage>of() : writer.getPages().values()) {
			final geometry.Point3f a = page.getOriginPoint(), b = page.getCornerPoint();
			// Only x and y are tested, with the minimum and maximum taken per axis. For example,
			// the point (5,5) lies inside a page with corners (10,0) and (0,10).
			if (a != null && b != null && own.x >= Math.min(a.x, b.x) && own.x <= Math.max(a.x, b.x)
					&& own.y >= Math.min(a.y, b.y) && own.y <= Math.max(a.y, b.y)) {
				return new Located(own, index);
			}
			index++;
		}
		// The index counts every page in iteration order, including pages skipped for missing
		// corners, so it stays the page's position among getPages().values().
		return new Located(own, -1);
	}

	/** {@code point} of an item standing at {@code origin}, in the scene. */
	static geometry.Point32 project(geometry.Point3f point, geometry.Point32 origin) {
		// Adds origin component by component: (1,2,3) with origin (10,0,0) gives (11,2,3).
		return new geometry.Point32(point.x + origin.x, point.y + origin.y, point.z + origin.z);
	}
}
