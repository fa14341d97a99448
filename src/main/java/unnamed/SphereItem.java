/*
 * Models a sphere item defined by a center position and a radius, built interactively by two
 * clicks and then resized through corner handles or a constraint editor. Clicks advance editStage
 * from placing the center to setting the radius, and drag and release events are ignored or
 * remapped according to that stage and the selected handle index. Area and volume are exposed as
 * extra properties, and writing a volume solves back to a radius through setRadius. Shared fields
 * (radius, editStage, currentMode, editor and listeners) tie together picking, painting, editing,
 * parsing, mesh building, shell subdivision and particle scattering. startEditing creates editor
 * state lazily, and stopEditing tears it down when the item leaves constraint editing.
 */
package unnamed;

import geometry.CelestialBody;
import geometry.Coordinate3;
import geometry.Direction;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point2d2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

public class SphereItem
extends BaseItem
{
	/**
	 * Holds the text table decoded once below; attachment keys, drag-state keys, specification
	 * field names, mode names and log and label text are all read from it by index throughout the
	 * class.
	 */
	private static final String[] strings;

	// decodes the string table: each entry is xor-ed with a block key and a position-dependent mask
	static
	{
		String[] decoded = new String[57];
		int count = 0;
		String data = "";
		int length = data.length();
		char size = (char) 11;
		int offset = -1;
		int key = 124;
		while (true)
		{
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			// Offset rests on the length character of the previous part, so the pre-increment
			// steps past it; starting at -1 makes the first part begin at index 0.
			String part = data.substring(++offset, offset + size);
			char[] chars = part.toCharArray();
			for (int n = 0; n < chars.length; n++)
			{
				int mask;
				// The mask repeats with period 7 over the character's position within its part and
				// is combined with the block key before the xor.
				switch (n % 7)
				{
				case 0: mask = 5; break;
				case 1: mask = 90; break;
				case 2: mask = 92; break;
				case 3: mask = 90; break;
				case 4: mask = 11; break;
				case 5: mask = 112; break;
				default: mask = 92; break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((offset += size) < length)
			{
				// The character right after a part gives the length of the next part.
				size = data.charAt(offset);
				continue;
			}
			// Key 45 is set only for the second block, so reaching here with it means both blocks
			// have been read.
			if (key == 45) { break; }
			// second block of the table
			data = "";
			length = data.length();
			size = (char) 6;
			offset = -1;
			key = 45;
		}
		strings = decoded;
		// These final fields get their values here rather than at their declarations because they
		// come from the decoded table.
		MODE_SIX = strings[48];
		SHELL_KEY = strings[54];
		MODE_FOUR = strings[23];
		MODE_SEVEN = strings[43];
		MODE_EIGHT = strings[55];
		MODE_FIVE = strings[50];
		MODE_KEY = strings[37];
		MODE_THREE = strings[34];
		EDIT_MODE = strings[35];
	}

	@Override
	public int getTypeId() { return KIND_ID; }
	
	public SphereItem()
	{
		super();
	}

	public SphereItem(Application app, Account owner)
	{
		super(app, owner);
	}

	@Override
	public Stream<Column> getPropertyKeys()
	{
		// Sphere metrics are appended after the inherited keys, so callers see both sets.
		return Stream.concat(super.getPropertyKeys(), Stream.of(SphereMetric.values()));
	}

	@Override
	public Map<Column, String> getLabelNames()
	{
		Map<Column, String> labels = super.getLabelNames();
		labels.put(RadiusProperty.AREA,   Messages.format(strings[30]));
		labels.put(SphereMetric.AREA,   Messages.format(strings[38]));
		labels.put(SphereMetric.VOLUME, Messages.format(strings[24]));
		return labels;
	}

	@Override
	public Map<Column, String> getPropertyUnits()
	{
		Map<Column, String> units = super.getPropertyUnits();
		applyUnits(units, new Column[] {RadiusProperty.AREA, SphereMetric.VOLUME });
		applyUnit(SphereMetric.VOLUME, units);
		return units;
	}

	@Override
	public EditState getPropertyState(Column key, Object value)
	{
		// Keys that are not sphere metrics go to the base class, so only AREA and VOLUME are
		// handled in this method.
		SphereMetric metric = key.as(SphereMetric.class);
		if (metric == null) { return super.getPropertyState(key, value); }
		EditState editable = isReadOnly() ? EditState.READ_ONLY : EditState.ENABLED;
		switch (metric)
		{
		// Area is derived from the radius and can never be edited; volume follows the item's
		// read-only flag.
		case AREA:
			return EditState.READ_ONLY;
		case VOLUME:
			return editable;
		default:
			Log.logger.error(strings[14] + getClass().getSimpleName() + strings[52] + String.valueOf(key) + "");
			return EditState.READ_ONLY;
		}
	}

	@Override
	public Object getProperty(Column key)
	{
		SphereMetric metric = key.as(SphereMetric.class);
		if (metric == null) { return super.getProperty(key); }
		switch (metric)
		{
		case AREA:
			// Both values are computed with world=false, meaning without dividing out the scale,
			// and are wrapped in metre units.
			return new UnitConverter<>(AreaUnit.METRE2, getSurfaceArea(false));
		case VOLUME:
			return new UnitConverter<>(VolumeUnit.METRE3, getVolume(false));
		default:
			Log.logger.error(strings[53] + getClass().getSimpleName() + strings[28] + String.valueOf(key) + "");
			return null;
		}
	}

	@Override
	public boolean setProperty(Column key, Object value, boolean notify)
	{
		SphereMetric metric = key.as(SphereMetric.class);
		if (metric == null) { return super.setProperty(key, value, notify); }
		// The value before the change is captured first so the change event can report it.
		Object previous = getProperty(key);
		switch (metric)
		{
		case AREA:
			return false;
		case VOLUME:
			// A value that is not a quantity, or a quantity of another kind, returns false and
			// leaves the radius unchanged.
			if (value instanceof UnitConverter quantity)
			{
				if (quantity.is(UnitKind.VOLUME))
				{
					// radius from V = 4/3 * pi * r^3
					setRadius(Math.pow(quantity.convertTo(VolumeUnit.METRE3).doubleValue() / 4.1887902047863905,
						0.3333333333333333), notify);
					firePropertyChange(key, previous, true, notify, notify);
					return true;
				}
				return false;
			}
			return false;
		default:
			Log.logger.error(strings[53] + getClass().getSimpleName() + strings[5] + String.valueOf(key) + "");
			return false;
		}
	}

	public static final int KIND_ID = 3408;

	@Override
	public boolean isValid()
	{
		// An item counts as valid only when it is locked and its radius is non-zero; most geometry
		// queries below return empty results when this fails.
		if ((locked) && (radius != 0.0f)) { return true; }
		return false;
	}

	@Override
	public void updateGeometry()
	{
		applyShape(getTransform());

		// Both boxes are recreated first, so an invalid item ends up with empty boxes rather than
		// stale extents.
		boxMin = new BoundingBox();
		boxMax = new BoundingBox();

		// A zero radius is replaced with the minimum size before the handle size is computed; with
		// minSize 0.5, handleSize becomes 0.55 times the scale.
		if (radius == 0.0f) { radius = (float) AppSettings.minSize; }
		handleSize = 1.1f * getScale() * radius;

		if (!isValid()) { return; }

		// boxMin holds the local cube from -r to r around the origin, while boxMax holds the world
		// cube around the current position, built from getRadiusValue.
		boxMin.extend(-radius,        -radius,        -radius);
		boxMin.extend( radius,         radius,         radius);

		Point3f c = getPosition();
		double x = c.x;
		double y = c.y;
		double z = c.z;
		float r = getRadiusValue(false);
		boxMax.extend(x - r, y - r, z - r);
		boxMax.extend(x + r, y + r, z + r);

		if (boxMax.hasExtent())
		{
			// The local cube has equal sides, so this picks its side length. If the sizes are side
			// lengths, r = 3 gives 6 and handleSize becomes 6.6 times the scale, replacing the
			// earlier estimate.
			float radius = (float) Math.min(
				boxMin.getSizeX(),
				Math.max(boxMin.getSizeY(), boxMin.getSizeZ()));
			handleSize = 1.1f * getScale() * radius;
		}


		updateBounds();
	}

	@Override
	@Deprecated
	public boolean parseSpec(String s)
	{
		// A null or empty spec, or one Lookup cannot parse, counts as success and leaves the item
		// untouched.
		if ((s == null) || ("".equals(s))) { return true; }

		PropertyMap props = Lookup.parse(s);
		if (props == null) { return true; }

		boolean ok = true;

		for (Iterator<Map.Entry<String, String>> it = props.entries().iterator(); it.hasNext(); )
		{
			Map.Entry<String, String> e = it.next();
			String k = e.getKey();
			String v = e.getValue();
			String lower = k.toLowerCase();

			if (lower.equals(strings[21]))
			{
				// The position is three space-separated numbers: x is negated and the second and
				// third values are swapped, so "1 2 3" becomes (-1, 3, 2). Fewer than three parts
				// or a non-number throws.
				String[] xyz = (v.split(" "));
				float[] p = new float[3];
				p[0] = -Float.parseFloat(xyz[0].trim());
				p[1] =  Float.parseFloat(xyz[2].trim());
				p[2] =  Float.parseFloat(xyz[1].trim());
				setPosition(p[0], p[1], p[2]);
			}
			else if (lower.equals(strings[9]))
			{
				// The radius is assigned directly, bypassing setRadius clamping and notifications.
				radius = Float.parseFloat(v);
			}
			else if (lower.equals(strings[47]))
			{
				currentMode = v;
			}
			else { ok = false; }
		}

		// refresh and updateGeometry run once after all entries are applied, so the order of the
		// keys does not matter.
		refresh();
		updateGeometry();
		return ok;
	}

	@Override
	public List<String> getInfoLines()
	{
		List<String> specs = new ArrayList<>();
		specs.add(strings[3]);

		float r = getRadiusValue(false);
		specs.add(strings[39] + r);

		Point3f c = getPosition();
		String position = BookmarkWriter.format(
			(c != null) ? (c) : (new Point3f()));
		specs.add(strings[36] + position);

		return specs;
	}

	private static final int MODE_ONE = 2;
	private static final int MODE_SIZE = 32;
	@Deprecated
	public static final String MODE_THREE;
	@Deprecated
	public static final String MODE_FOUR;
	@Deprecated
	public static final String MODE_FIVE;
	@Deprecated
	public static final String MODE_SIX;
	@Deprecated
	public static final String MODE_SEVEN;
	@Deprecated
	public static final String MODE_EIGHT;
	private static final String MODE_KEY;
	private static final String EDIT_MODE;
	private static final String SHELL_KEY;

	/**
	 * Counts placement clicks: 0 means nothing is placed, 1 means the center is placed, 2 means
	 * the radius is set; handleClick advances it.
	 */
	private int editStage = 0;
	@Override
	public int getBuildStage() { return editStage; }

	@Override
	public boolean isPickable(Preferences prefs, Spatial rs)
	{
		// Locked items, which are the only valid ones, cannot be picked.
		return !locked;
	}

	@Override
	public boolean onToolAction(String tool, Preferences prefs, Spatial rs,
		PointerEvent mouse, int x, int y, Point32 point, boolean handle, InputState input)
	{
		boolean done = false;

		// Only press state 2 completes the tool action; in mode strings[35] with a valid sphere,
		// it also starts the constraint editor.
		if (pressState == 2)
		{
			done = true;
			if (strings[35].equals(currentMode) && isValid()) { startEditing(false); }
		}

		return done;
	}

	@Override
	public boolean onPressed(Preferences prefs, Spatial rs,
		PointerEvent mouse, int x, int y, Point32 point, boolean handle, InputState input)
	{
		boolean done = false;
		// The ray comes from the press position, not the current pointer position; the method
		// always reports the event as handled.
		Vector3 ray = rs.pickRay(mouse.pressX, mouse.pressY, null);
		rs.pickRay(x, y, null);
		handleClick(prefs, rs, point, ray, input, false);
		done = true;
		updateGeometry();
		return done;
	}

	@Override
	public boolean onDragged(Preferences prefs, Spatial rs,
		PointerEvent mouse, int x, int y, Point32 point, boolean handle, InputState input)
	{
		boolean done = false;
		// Dragging has no effect until both the center and radius clicks are done.
		if (getBuildStage() <= 1) { return false; }
		// The radius snaps to the press position, not to the current x and y.
		snapToScreenPoint(rs, mouse.pressX, mouse.pressY);
		done = true;
		updateGeometry();
		refresh();
		if (strings[35].equals(currentMode) && isValid()) { startEditing(false); }
		return done;
	}

	@Override
	public boolean onReleased(Preferences prefs, Spatial rs,
		PointerEvent mouse, int x, int y, Point32 point, boolean handle, InputState input)
	{
		// Handle numbering matches getHandlePosition: -1 means no handle, handle 1 has no position
		// and is ignored, and handle 0 moves the center to the point.
		if (getSelectedIndex() == -1) { return false; } // no handle selected
		if (getSelectedIndex() == 1) { return false; }
		if ((getSelectedIndex() == 0) && (point != null))
		{
			setCenter(ActiveItem.toLocal(point, getAccount()));
			updateGeometry();
			return true;
		}

		// Corner handles 2 to 9 map to corner indices 0 to 7; for example, handle 5 is corner 3 at
		// (-r, r, -r).
		int index = (getSelectedIndex() >= 2) ? (getSelectedIndex() - 2) : (0);

		boolean complete = resizeFromDrag(prefs, rs, mouse, x, y, index);

		return complete;
	}

	private boolean resizeFromDrag(Preferences prefs, Spatial rs,
		PointerEvent mouse, int x, int y, int index)
	{
		// Without preferences or a drag state, nothing is resized.
		PropertyMap drag = (prefs != null) ? (prefs.getDragState()) : (null);
		if (drag == null) { return false; }

		Account owner = getAccount();
		Point32 anchor = (Point32) drag.get(strings[49]);
		float startRadius = drag.getFloat(strings[56], 0.0f);
		// When the drag state has no anchor, the anchor is taken from the corner being dragged,
		// and the current radius is stored as the starting radius.
		if (anchor == null)
		{
			anchor = new Point32(getHandle(index, false));
			drag.put(strings[40], anchor);
			startRadius = getRadiusValue(true);
			drag.put(strings[45], Float.valueOf(startRadius));
		}

		double scale = Lookup.dragScale(mouse.pressX, mouse.pressY, x, y, rs, anchor,
			new Point32(getPosition()), owner);
		boolean resized = false;
		// A non-positive scale is ignored; for example, a start radius of 2 and a scale of 1.5
		// give a radius of 3, before setRadius clamping.
		if (scale > 0.0)
		{
			setRadius(scale * startRadius, false);
			resized = true;
			// The event reports the starting radius as the old value, with notification turned
			// off.
			firePropertyChange(RadiusProperty.RADIUS, Float.valueOf(startRadius), true, false, false);
		}
		return resized;
	}

	private boolean snapToScreenPoint(Spatial rs, int x, int y)
	{
		Account owner = getAccount();
		Point32 near = new Point32();
		Point32 far = new Point32();
		Vector3 nearDir = new Vector3();
		Vector3 farDir = new Vector3();
		// Fills near and far points and directions for the pointer ray through the screen
		// position.
		rs.getCamera(owner).computeRay(x, y, 0, 0, owner, near, far, nearDir, farDir);

		Vector3 viewDir = new Vector3();
		Vector3 up = new Vector3();
		rs.getViewDirection(viewDir, new Point32(), up, owner);

		Point32 center = new Point32(getPosition());
		// Finds the point that VectorMath.closestPoint returns for the line through the center
		// along the view direction and the pointer ray; if it returns null, the radius is left
		// unchanged.
		Point32 hit = VectorMath.closestPoint(center, viewDir, near, nearDir);
		boolean snapped = false;
		if (hit != null)
		{
			double before = getRadiusValue(true);
			// The new radius is the distance from the center to that point, clamped by setRadius.
			setRadius(VectorMath.distance((Coordinate3) center, (Coordinate3) hit), false);
			snapped = true;
			firePropertyChange(RadiusProperty.RADIUS, Double.valueOf(before), true, false, false);
		}
		return snapped;
	}

	public boolean placeAt(Point32 point)
	{
		if (point == null) { return false; }
		Point3f previous = getPosition();
		setCenter(point);
		// The previous position is passed so listeners can see where the center was.
		notifyMoved(HandleRole.CENTER, previous);
		return true;
	}

	@Override
	public void handleClick(Preferences prefs, Spatial rs,
		Point32 point, Vector3 ray, InputState input, boolean handle)
	{
		// The local point is used for placement, but stage 1 projects the original world point to
		// the screen.
		Point32 local = ActiveItem.toLocal(point, getAccount());
		Log.logger.debug(strings[32]);

		// Stage 0 places the center and stops; stage 1 sets the radius; clicks at stage 2 or above
		// do nothing.
		if (editStage == 0)
		{
			placeAt(local);
			editStage++;
			return;
		}
		if (editStage == 1)
		{
			Point2d2 screen = rs.toScreen((Coordinate3) point);
			snapToScreenPoint(rs, (int) screen.x, (int) screen.y);
			editStage++;
			refresh();
		}
	}

	@Override
	public void handleClickAt(Preferences prefs, Spatial rs,
		Point32 point, int lastStage, InputState input, boolean handle)
	{
		// Replays a stage only if it has already been passed: lastStage must be 0 or 1 and below
		// the current build stage, and -1 means none.
		if ((lastStage == -1) || (lastStage >= getBuildStage())) { return; }
		if (point == null) { return; }

		Point32 local = ActiveItem.toLocal(point, getAccount());

		boolean modified = false;
		if (lastStage == 0) { placeAt(local); modified = true; }
		if (lastStage == 1)
		{
			Point2d2 screen = rs.toScreen((Coordinate3) point);
			snapToScreenPoint(rs, (int) screen.x, (int) screen.y);
			modified = true;
		}

		if (modified)
		{
			refresh();
			if (strings[18].equals(currentMode) && isValid())
			{
				startEditing(false);
			}
		}
	}

	/**
	 * The editor and both listeners are created lazily in startEditing and released in
	 * stopEditing.
	 */
	protected ConstraintEditor editor;
	private ConstraintListener constraintListener;
	protected AWTEventListener awtListener;
	/**
	 * Passed to editor.begin and released through ConstraintKey.releaseAll when editing stops.
	 */
	Map<ConstraintKey, ConstraintKey> selectionMap =
		new HashMap<ConstraintKey, ConstraintKey>();

	final void startEditing(boolean force)
	{
		Grid grid = getAccount().getGrid();
		// Without a grid that has an active editor, or with an invalid sphere, nothing happens.
		if ((grid == null) || (grid.getActiveEditor() == null)) { return; }
		if (!isValid()) { return; }

		CoordinateSystem env = AppContext2.getInstance().getCurrent();
		// Creation happens only while editor is null, so repeated calls reuse it and do not
		// register listeners twice; edit lock and overlay are switched on at that point.
		if (editor == null)
		{
			editor = new ConstraintEditor();
			// A radius change leads to a redraw, and a shape from the editor leads to
			// rebuildFromShape.
			constraintListener = new ConstraintListener(this,
				(Consumer<Double>) (d) -> { onRadiusChanged(d); },
				(Consumer<BoxItem>) (e) -> { rebuildFromShape(e); });
			Preferences.getInstance().addListener(constraintListener);
			editor.setListener(constraintListener);
			Preferences.getInstance().setEditLock(true);
			Preferences.getInstance().setOverlayEnabled(true);
				if (Application.instance() != null)
				{
					Application.instance().post(ActionKind.EDIT_CONSTRAINTS_CHANGED, null);
				}
			awtListener = new EditorEventListener(this, env);
			// A toolkit-wide listener receives mouse, motion and wheel events across the
			// application until stopEditing removes it.
			Toolkit.getDefaultToolkit().addAWTEventListener(awtListener,
				AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		}
		System.out.println(strings[26]);
		// begin runs on every call with the current center, the radius, a tolerance derived from
		// the radius, and the snap setting.
		editor.begin(new Point32(getPosition()),
			getRadiusValue(false), ConstraintEditor.toleranceFor(getRadiusValue(false)),
			AppSettings.editTolerance, getAccount(),
			env, Preferences.getInstance().getSnap(), selectionMap,
			force);
	}

	private void onRadiusChanged(double radius)
	{
		// The radius argument is not read; the item is redrawn and an appearance change is fired.
		refresh();
		fireChange(ChangeKind.APPEARANCE_MODIFIED, true);
	}

	private void rebuildFromShape(BoxItem box)
	{
		// A null or invalid box is ignored.
		if ((box == null) || (!box.isValid())) { return; }

		LocalFrame frame = box.getFrame();
		double width = box.getWidth(false);
		double height = box.getHeight(false);
		// The box's radius value is used as the depth.
		double depth = box.getRadiusValue(false);
		if (ConstraintEditor.debug)
		{
			DebugConsole.instance.print(strings[41] + width + strings[11] + height + strings[51] + depth);
		}

		// same origin as the box, with its z axis reversed
		LocalFrame flipped = new LocalFrame();
		flipped.setOrigin(frame.getOrigin());
		CelestialBody axisX = frame.getAxisX();
		CelestialBody axisZ = frame.getAxisZ();
		axisZ.negate();
		flipped.setAxes(axisX, axisZ, false, false);

		AddNotification shell;
		// An existing shell attachment is reused; otherwise a new box is created, finished and
		// stored under the same key, so later calls update the same shell.
		if (getAttachment(strings[54]) instanceof AddNotification)
		{
			shell = getAttachment(strings[54]);
		}
		else
		{
			shell = BoxItem.create(flipped, getAccount(), width, height, depth, "", getStyle(),
				false, false, isClosed(), getFlagB(), isVisible());
			shell.finish();
			putAttachment(strings[54], shell, false);
		}

		if (shell instanceof BoxItem boxShell)
		{
			// The extent is centered on the frame origin: width 4, height 2 and depth 6 give x
			// from -2 to 2, y from -1 to 1 and z from -3 to 3.
			boxShell.setExtent(flipped, -0.5 * width, -0.5 * height, -0.5 * depth,
				0.5 * width, 0.5 * height, 0.5 * depth);
		}
		else
		{
			Log.logger.debug(strings[16]);
		}
		// Geometry is updated and a structure change is fired even when the shell is not a
		// BoxItem.
		shell.updateGeometry();
		shell.refresh();
		fireChange(ChangeKind.STRUCTURE_MODIFIED, true);
	}

	@Override
	public void onEditFinished(Object origin, DocumentWriter log)
	{
		stopEditing();
	}

	@Override
	public boolean finishEdit()
	{
		// Editing is torn down before the base class finishes the edit.
		stopEditing();
		return super.finishEdit();
	}

	private void stopEditing()
	{
		// Cleanup runs only in mode strings[35]; in other modes the editor and listeners are left
		// as they are.
		if (strings[35].equals(currentMode))
		{
			if (Application.instance() != null)
			{
				Application.instance().post(ActionKind.RELEASE_EDIT_CONSTRAINTS, null);
			}
			// Selected constraint keys are released before the listeners are removed and the
			// editor is disposed.
			ConstraintKey.releaseAll(selectionMap);
			if (editor != null)
			{
				Preferences.getInstance().removeListener(constraintListener);
				editor.dispose();
				Toolkit.getDefaultToolkit().removeAWTEventListener(awtListener);
				constraintListener = null;
			}
		}
	}

	// handle 0 is the center, 1 has no position, 2 and up are the eight corners
	@Override public Point3f getHandlePosition(int handle, boolean local)
	{
		if (!isValid()) { return null; }

		// In local coordinates the center is the origin; in world coordinates it is the item
		// position.
		if (handle == 0) { return (local) ? (new Point3f()) : (getPosition()); }
		if (handle == 1) { return null; }

		// Handles from 2 upward are shifted down by 2 into corner indices.
		return getHandle(handle - 2, local);
	}

	private Point3f getHandle(int index, boolean local)
	{
		Matrix42 transform = getTransform();
		float r = radius;
		Point3f point = new Point3f();
		// Corners 0 to 3 lie on the z = -r face and 4 to 7 on the z = +r face, each in x, y order
		// (-,-), (+,-), (+,+), (-,+). Any other index leaves the point at the origin. For r = 1,
		// index 6 is (1, 1, 1).
		if (index == 0) { point.set(-r, -r, -r); }
		if (index == 1) { point.set( r, -r, -r); }
		if (index == 2) { point.set( r,  r, -r); }
		if (index == 3) { point.set(-r,  r, -r); }

		if (index == 4) { point.set(-r, -r,  r); }
		if (index == 5) { point.set( r, -r,  r); }
		if (index == 6) { point.set( r,  r,  r); }
		if (index == 7) { point.set(-r,  r,  r); }

		// The transform is skipped for local results or when there is none.
		if (!local && transform != null)
		{
			transform.transform(point);
		}
		return point;
	}

	private List<Point3f> getCornerHandles(int index, boolean local)
	{
		Matrix42 transform = getTransform();
		float r = radius;
		// Face 0 is z = -r and any other index gives z = +r; the list order matches getHandle, so
		// list position k is corner k or k + 4.
		float h = (index == 0) ? (-1) : (1);
		Point3f point = new Point3f();
		List<Point3f> corners = new ArrayList<>();

		point = new Point3f(-r, -r, h * r);
		if (!local && transform != null) { transform.transform(point); }
		corners.add(point);

		point = new Point3f( r, -r, h * r);
		if (!local && transform != null) { transform.transform(point); }
		corners.add(point);

		point = new Point3f( r,  r, h * r);
		if (!local && transform != null) { transform.transform(point); }
		corners.add(point);

		point = new Point3f(-r,  r, h * r);
		if (!local && transform != null) { transform.transform(point); }
		corners.add(point);

		return corners;
	}

	@Override
	public float getRadiusScale()
	{
		return getRadiusValue(true);
	}

	@Override
	public Object getSelectionItems()
	{
		List<Object> items = new ArrayList<>();
		// Outside edit mode, adds the node looked up by strings[7]; in edit mode the list stays
		// empty.
		if (!strings[35].equals(currentMode))
		{
			items = NodeUtils.append(items,
				NodeUtils.lookup(strings[7]));
		}
		return items;
	}

	@Override
	public BranchGroup createBranchGroup(Spatial rs)
	{
		// Without a render context or an AddNotification attachment, no branch group is built.
		Object attachment = (rs != null) ? (getAttachment(strings[54])) : (null);
		if (!(attachment instanceof AddNotification)) { return null; }
		final AddNotification vm = (AddNotification) attachment;

		Matrix42 vmMatrix = vm.getNodeTransform();
		// Combines the inverse of this item's node transform with the attachment's node transform,
		// so the attached shape is placed relative to this item's own node.
		Matrix42 localMatrix = MatrixMath.invert(getNodeTransform());
		Matrix42 m = MatrixMath.multiply(new Matrix42[] { localMatrix, vmMatrix });
		BranchGroup bg = new BranchGroup();
		TransformGroup tg = TransformFactory.create(m, false);
		// User data points back to this item so picks on the group or shape resolve to it.
		tg.setUserData(this);
		bg.addChild(tg);

			Object shapeSource = vm.getShapeData();
		// Without shape data, the group holds only an empty transform group.
		if (shapeSource != null)
		{
			Shape3D shape = new Shape3D();
			NodeUtils.setGeometry(shape, shapeSource);
			shape.setCapability(13);
			shape.setCapability(15);
			shape.setUserData(this);
			shape.setPickable(isPickable());
			Appearance appearance = createAppearance(rs);
			shape.setAppearance(appearance);
			tg.addChild(shape);
		}

		return bg;
	}

	@Override
	public void paintOverlay(Spatial rs, Graphics2D g)
	{
		AppContext2 context = AppContext2.getInstance();
		// The highlight state chooses the ring and fill colors of the corner handles.
		boolean highlight = isHighlighted(rs.getViewer(), false, true);


			Color rgb = Spatial.resolveColor(ColorKey.SELECTED_VERTEX, "",
				getColor(), null, rs);
		Color cue = Color.DARK_GRAY;
			Color unselected = Spatial.resolveColor(ColorKey.UNSELECTED, "",
				getColor(), null, rs);

		Preferences prefs = Preferences.getInstance();
		Account owner = getAccount();
		if (isVisible() && isValid())
		{
			// In edit mode, a dashed orange line is drawn from the world center toward a point
			// projected from the pointer ray; an angle cue is added while the editor is active.
			if (strings[35].equals(currentMode))
			{
				Point2D lastPos = rs.getViewer().getLastPointerPosition();
				if ((getAttachment(strings[54]) instanceof AddNotification) && (lastPos != null))
				{
					Direction ray = (Direction) rs.pickRay((int) lastPos.getX(), (int) lastPos.getY(), null);
					Point32 guide = VectorMath.project((Coordinate3) rs.getEyePosition(null), ray);

					Point32 origin = ActiveItem.toWorld(getPosition(), getAccount());
					float[] dashStyle = {5.0f};
					float width = 2f;
					Color fill = Color.ORANGE;
					BasicStroke stroke = new BasicStroke(
						width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5f, dashStyle, 0f);
					Drawing.drawLine(
						origin.x, origin.y, origin.z,
						guide.x, guide.y, guide.z,
						false, false, 0.0,
						false, true, fill, fill, null,
						stroke, null, null,
						rs, g);

					if ((editor != null) && editor.isActive() && (constraintListener != null))
					{
						Point2D hit = lastPos;
						float cueLength = 20f;
						// The fraction is turned into radians; a fraction of 0.25 gives π/2.
						double cueAngle = editor.fractionOf(constraintListener.getTarget()) * 2.0 * Math.PI;
						Color cueColor = Color.GREEN;
						Drawing.drawAngleCue(hit, cueLength, cueAngle, cueColor, rs, g);
					}
				}
			}
			else
			{
				Color ring = cue;
				Color opposite = Color.WHITE;
				if (highlight)
				{
					opposite = getColor();
					ring = rgb;
				}

				// k picks the face and j is its offset 0 or 4; the handle id 2 + i + j is compared
				// with the selection so the selected corner is drawn at size 12 instead of 6.
				if (!prefs.handlesHidden)
				{
					for (int k = 0; k < 2; k++)
					{
						int j = k * 4;
						for (int i = 0; i < 4; i++)
						{
							Point32 corner = ActiveItem.toWorld(getHandle(j + i, false), owner);
							if (2 + i + j != getSelectedIndex())
							{
								Drawing.drawVertex(corner, 6, rs, g, opposite, ring, true, true, AppearanceFactory.HANDLE_MARKER);
							}
							else
							{
								Drawing.drawVertex(corner, 12, rs, g, opposite, ring, true, true, AppearanceFactory.SELECTED_MARKER);
							}
						}
					}
				}

				Point32 origin = ActiveItem.toWorld(getPosition(), owner);
				Drawing.drawVertex(origin, 3, rs, g, cue, unselected, true, true, AppearanceFactory.HANDLE_MARKER);

				// The label appears only while a corner handle is selected; it shows the origin
				// text and the diameter 2r.
				if (getSelectedIndex() > 1)
				{
					int orderAxis = 3;
					int positionAxis = 0;
					String originText =
						Drawing.formatPosition(origin, null, context.getCurrent());
					String descriptor = strings[31] + originText + strings[15];
					String radiusText =
						CollectionUtil.formatNumber((double) (2.0f * getRadiusValue(false)),
							orderAxis, positionAxis);
					String text = descriptor + strings[8] + radiusText;

					Drawing.drawLabel(
						origin,
						text, true, true,
						null, null, 0, 0,
						5,
						null, rs, g, true);
				}
			}
		}


		// Debug drawing happens before endOverlay closes the overlay.
		if (AddNotification.debugDraw) { drawDebug(rs, g); }

		endOverlay(rs, g);
	}

	@Override
	public void parseLines(List<String> props, DocumentWriter document)
	{
		// The transform is reset first, so the center read below is applied to a clean identity
		// transform.
		setTransform(MatrixMath.identity());

		boolean recurse = false;
		for (Iterator<String> it = props.iterator(); it.hasNext();)
		{
			// Each line is split on the separator; a line that does not split into exactly two
			// parts gets an empty value.
			String[] entry = (it.next()).split(strings[25]);
			final String label = entry[0];
			final String value = (entry.length == 2) ? (entry[1]) : ("");
			if (label.equals(strings[22]))
			{
				this.radius = Float.parseFloat(value.trim());
			}
			else if (label.equals(strings[12]))
			{
				// An empty value sets the flag, which makes a later center line parse without the
				// document reference; the flag must come before the center line to affect it.
				recurse = "".equals(value.trim());
			}
			else if (label.equals(strings[10]))
			{
				setCenter(BookmarkWriter.parsePoint(value,
					recurse ? null : document.getReference(AppSettings.referenceKey)));
			}
		}

		// Geometry is rebuilt once after all lines are read, then the flag is set.
		updateGeometry();
		setFlag(true);
	}

	/**
	 * Set by parseSpec and compared with table entries to switch between constraint editing and
	 * handle editing.
	 */
	private String currentMode;

	@Override
	public void createItem()
	{
		super.createItem();

		Object attachment = null;

		// Runs only when the strings[46] attachment is an AddNotification; that attachment is
		// turned into a standalone item, and this item is removed at the end.
		if ((attachment = getAttachment(strings[46])) instanceof AddNotification)
		{
			final AddNotification vm = (AddNotification) attachment;

			// No copy is made; every setting below changes the attachment object itself.
			AddNotification clone = vm;
			setAttachment(strings[42], false);
			setAttachment(strings[54], false);

			Date buildDate = new Date();
			clone.setDateCreated(buildDate);
			// The revision is re-set to its own current value.
			clone.setRevision(clone.getRevision(), false);

			clone.markAttachment(strings[54], false);

			Application app = getAppContext();
			if (app != null)
			{
				clone.setOwnerName(app.getUserName());
			}

			clone.setStyle(getStyle(), false);
			if ((getAccount() != null) && (getDocument() != null))
				{ clone.applyDocument(getDocument().getRoot(true),
					null, isClosed(), getFlagB(), isVisible(), false); }
			clone.setLabelText(getLabelText());
			clone.setTags(getTags(),
				false);

			if (getParentRef() != null)
			{
				clone.setParentRef(getParentRef(), true, false);
			}
			final BaseConfig scopeOwner = getOwner();
			BaseConfig parent = scopeOwner;
			// Falls back to the document's default scope when there is no owner; getDocument must
			// not return null in that case.
			if (parent == null) { parent = getDocument().getDefaultScope(); }
			clone.finish();
			clone.refresh();
			// The item-added event fires after finish and refresh; registration, the create post
			// and this item's removal follow in that order.
			parent.getModel().getEvents().fire(ChangeKind.ITEM_ADDED, parent.getModel(), false, clone);
			AppContext2.getInstance().register(clone);
			if (app != null)
				{ app.post(ActionKind.CREATE_ITEM, clone); }
			if (app != null) { app.removeItem(this); }
		}
	}

	@Override public boolean canBeResized() {
		// Resizing is refused only while constraint edit mode is active on a valid sphere.
		if ((strings[35].equals(currentMode)) && (isValid())) { return false; }
		return true;
	}
	@Override public boolean hasHandles() { return true; }
	@Override public boolean supportsRotation() { return true; }
	@Override public boolean supportsScaling() { return false; }
	@Override public String getDisplayName() { return strings[44]; }
	@Override public boolean isVisibleInView() { return true; }
	@Override public boolean isSelectable() { return true; }

	@Override
	public List<String> getInfoLines(Matrix4 matrix, String units, String currencyUnit)
	{
		List<String> lines = new ArrayList<>();

		// Diameter and radius go through the same matrix scaling.
		String diameter = ReportExporter.formatScaled(
			2.0f * getRadiusValue(false), matrix);
		String radius = ReportExporter.formatScaled(
			getRadiusValue(false), matrix);

			String suffix = "";
			// The suffix uses the descriptor text, or else the currency unit, or else an empty
			// string, and is then trimmed.
			suffix += CollectionUtil.trimText(CollectionUtil.isEmpty(
				getDescriptorText()) ? ((CollectionUtil.isEmpty(currencyUnit)) ? ("") : (currencyUnit))
					: (getDescriptorText()));

		lines.add(strings[20] + units + " " + suffix);
		
		if (!CollectionUtil.isEmpty(getLabelText()))
		{
			String label = ReportExporter.escape(getLabelText());
			lines.add(strings[19] + label + "");
		}

		// The center is written twice: once with the diameter and radius in the first section, and
		// again in the second section.
		lines.add(strings[6]);
		Point3f p = getPosition();
		String offset = formatPoint(p, matrix, null);
		lines.add(strings[13] + offset);
		lines.add(strings[33] + diameter);
		lines.add(strings[27] + radius);
		lines.add(strings[4]);

		String center = formatPoint(getPosition(), matrix, null);
		lines.add(strings[29] + center);
		lines.add(strings[17]);
		lines.add(strings[2] + diameter);
		lines.add(strings[0] + radius);
		lines.add(strings[1]);

		return lines;
	}

	@Override
	public int getHandleCount()
	{
		return 9;
	}

	@Override
	public int hitTestHandle(int x, int y, Spatial rs, Point32 point, double tolerance)
	{
		// Returns -1 when the sphere is invalid or no corner is within tolerance.
		if (!isValid()) { return -1; }
		double best = Double.POSITIVE_INFINITY;
		int index = -1;
		// Each face is tested separately: a hit on face 0 gives 2 + k, and a hit on face 1 gives 6
		// + k and replaces the first only when strictly closer. Key 1 on the second face gives 7.
		Pair pair = HitTester.nearestVertex(x, y, getCornerHandles(0, false), null, rs, tolerance);
		if ((pair != null) && ((Double) pair.getValue() < best))
		{
			best = (Double) pair.getValue();
			index = 2 + ((Integer) pair.getKey()).intValue();
		}
		Pair pair1 = HitTester.nearestVertex(x, y, getCornerHandles(1, false), null, rs, tolerance);
		if ((pair1 != null) && ((Double) pair1.getValue() < best))
		{
			index = 2 + ((Integer) pair1.getKey()).intValue() + 4;
		}
		return index;
	}

	@Override
	public Mesh createMesh()
	{
		return createMeshWithDetail(3);
	}

	public Mesh createMeshWithDetail(int detail)
	{
		Mesh mesh = MeshFactory.sphere(detail,
			radius);
		// The mesh is built around the origin with the raw radius and then moved by the item
		// transform.
		mesh.transform(new Matrix4(getTransform()));
		return mesh;
	}

	@Override
	public Mesh createMeshFromParams(
		boolean mesh, boolean up, double downSample,
		int facetCount, double thickness, boolean reorient, boolean align)
	{
		// All parameters are ignored, and the default detail mesh is returned.
		return createMesh();
	}

	private static final int MASK_SET = 0x840;
	private static final int MASK_CLEAR = 0x800;

	@Override
	public int getMaskSet() { return MASK_SET; }
	@Override
	public int getMaskClear() { return MASK_CLEAR; }
	@Override
	public int getMaskSetOther() { return MASK_SET; };
	@Override
	public int getMaskClearOther() { return MASK_CLEAR; }

	@Override public boolean containsPoint(double px, double py, double pz)
	{
		if (!isValid()) { return false; }
		Point3f origin = getPosition();
		// Uses getRadiusValue rather than the raw radius field.
		return SphereMath.contains(
			origin.x, origin.y, origin.z, getRadiusValue(false),
			px, py, pz);
	}

	@Override public boolean isInside(BoundingBox box)
	{
		if (!isValid()) { return false; }
		Point3f origin = getPosition();
		return SphereMath.intersects(box,
			origin.getXValue(), origin.getYValue(), origin.getZValue(), getRadiusValue(false));
	}

	@Override
	public Inclusion classify(BoundingBox box)
	{
		if (!isValid()) { return Inclusion.EXCLUDED; }
		Point3f origin = getPosition();
		return SphereMath.classify(
			origin.getXValue(), origin.getYValue(), origin.getZValue(), getRadiusValue(false),
			box);
	}

	@Override public double distanceTo(double proposedX,
		double proposedY, double proposedZ)
	{
		// Invalid items return the largest double so they never win a nearest-item search.
		if (!isValid()) { return Double.MAX_VALUE; }
		Matrix42 inverse = getInverseTransform();
		// The point is moved into local space by the inverse transform; its distance to the origin
		// minus the radius is positive outside, zero on the surface and negative inside. A local
		// distance of 5 with radius 2 gives 3, then scaled.
		double distance = VectorMath.distance3(
			MatrixMath.transformX(proposedX, proposedY, proposedZ, 1.0, inverse),
			MatrixMath.transformY(proposedX, proposedY, proposedZ, 1.0, inverse),
			MatrixMath.transformZ(proposedX, proposedY, proposedZ, 1.0, inverse),
			0.0, 0.0, 0.0) - radius;
		return distance * getScale();
	}

	@Override
	public PickResult pick(Point32 o, Vector3 d)
	{
		if (!isValid()) { return null; }
		PickResult hit = SphereMath.intersectRay(o, d,
			getCenter(), getRadiusValue(false));
		if (hit == null) { return null; }
		// Uses the item's RGB value, or 0 when it has no color.
		hit.setColor((getColor() != null) ? (getColor().getRGB()) : (0x0));
		return hit;
	}

	public double getSurfaceArea(boolean world)
	{
		// An invalid sphere gives 0 here, whereas computeArea returns -1.
		if (!isValid()) { return 0; }
		double result = computeArea();
		// The world area divides by the scale squared; r = 2 gives 16π ≈ 50.27, and scale 2 turns
		// that into about 12.57.
		if (world) { result /= (getScale() * getScale()); }
		return result;
	}

	public double computeArea()
	{
		if (!isValid()) { return -1.0; }
		double r = getRadiusValue(false);
		return 4.0 * Math.PI * r * r;
	}

	public double getVolume(boolean world)
	{
		if (!isValid()) { return 0; }
		double result = computeVolume();
		// The world volume divides by the scale cubed; r = 3 gives 36π ≈ 113.1, and scale 3 turns
		// that into about 4.19.
		if (world) { result /= (getScale() * getScale() * getScale()); }
		return result;
	}

	@Override public double computeVolume()
	{
		if (!isValid()) { return -1.0; }
		double r = getRadiusValue(false);
		return (4.0 * Math.PI * r * r * r) / 3.0;
	}

	@Override
	public void setRadius(double value, boolean notify)
	{
		// Negative values are mirrored, then floored at half the minimum size; with minSize 1,
		// -0.2 becomes 0.5.
		if (value < 0.0) { value = -value; }
		if (value < AppSettings.minSize / 2.0) { value = AppSettings.minSize / 2.0; }
		// Area and volume are captured before the base class changes the radius, so the
		// notifications carry the old values.
		UnitConverter area = new UnitConverter<>(AreaUnit.METRE2, getSurfaceArea(false));
		UnitConverter volume = new UnitConverter<>(VolumeUnit.METRE3, getVolume(false));
		super.setRadius(value, notify);
		notifyPropertyChanged(SphereMetric.AREA, area);
		notifyPropertyChanged(SphereMetric.VOLUME, volume);
	}

	@Override
	public SelectedPoints buildSubdivision(
		List<AbstractLayout> entries,
		List<SelectionNode> preSubdivisionBoundaries,
		boolean exact, final int maxParts)
	{
		int mode = 0;

		SelectedPoints shell = null;

		SphereItem current = new SphereItem(null, getAccount());
		Point3f position = getPosition();
		double r0 = getRadiusValue(false);
		// The outer sphere grows by shellOffset and the inner one shrinks by it, floored at
		// minSize; r0 = 5 and an offset of 1 give 6 and 4, and the inner sphere is marked EXCLUDE.
		double r1 = r0 + AppSettings.shellOffset;

		current.moveTo(position);
		current.setRadius(r1, false);
		current.finish();
		List<Node> outer = new ArrayList<>(); outer.add(new Node(current));

		List<SelectionNode> each = new ArrayList<>();
		// Boundaries supplied by the caller come first, with the inner sphere appended after them.
		if (preSubdivisionBoundaries != null)
			{ each.addAll(preSubdivisionBoundaries); }

		SphereItem interior = new SphereItem(null, getAccount());
		double rInner = Math.max(AppSettings.minSize, r0 - AppSettings.shellOffset);
		interior.moveTo(position);
		interior.setRadius(rInner, false);
		interior.finish();
		each.add(new Node(interior,
			NodeMode.EXCLUDE));

		// Bounds and cell size come from the original radius r0, not the outer one.
		double[] bounds = SphereMath.bounds(
			position.x, position.y, position.z, r0);
		shell = new SphereMath();
		shell.setBounds(bounds);

		shell.build(entries, outer, each, exact,
			maxParts, SphereMath.cellSize(r0));

		return shell;
	}

	public AddNotification makeInnerShell(double offset)
	{
		// The offset is multiplied by the scale and added to the raw radius, and this item's
		// transform is copied; radius 2, offset 0.5 and scale 2 give 3.
		double expand = offset * getScale();
		SphereItem inflate = new SphereItem(null, getAccount());
		inflate.setRadius(radius + expand, true);
		inflate.setTransform(getTransform());
		inflate.finish();
		return inflate;
	}

	@Override
	public boolean isClosed() { return false; }

	@Override
	public void scatterPoints(@NotNull PointSink view, @Nullable ProgressPanel progress,
			double particleSize)
	{
		if (!isValid()) { return; }
		double pointSize = view.getSpacing();
		double gap = view.getJitter();
		Random random = view.getRandom();
		// The sample count is area / spacing², truncated; r = 1 with spacing 0.1 gives 4π / 0.01 ≈
		// 1256. A count below one draws nothing.
		int samples = (int) (computeArea() / (pointSize * pointSize));
		if (samples == 0) { return; }

		// Each sample advances progress by particleSize / samples, starting from the panel's
		// current value.
		final double sampleTotal = particleSize / samples;
		final double maxProgress = (progress != null) ? (progress.getProgress()) : (0.0f);
		int lastUpdate = (int) (100.0 * maxProgress);
		double progress2 = maxProgress;
		Particle particle;

		double theta;
		double phi;
			double r2;
			double thick;
			Point32 center = new Point32(getCenter());
			Point32 vector = new Point32();
			CelestialBody normal;
		double radius = getRadiusValue(false);
		for (int k = 0; k < samples; k++)
		{
			double u1 = random.nextDouble();
			double v1 = random.nextDouble();
			// theta spans [0, 2π) and phi spans [-π/2, π/2), both drawn from uniform random
			// numbers.
			theta = 2.0 * Math.PI * u1;
			phi   =  (Math.PI) * (v1 - 0.5);

			thick = random.nextDouble() - 0.5;
			// Radial jitter: thick lies in [-0.5, 0.5) and is multiplied by the gap, so a gap of
			// 0.2 moves points up to 0.1 in or out.
			r2 = radius + (thick * gap);
			MatrixMath.toCartesian(
				new Point2d2(theta, phi), vector);
			normal = new CelestialBody(vector);
			// Normalizing makes r2 the exact distance of the point from the center.
			normal.normalize();
			double px = center.x + (r2 * normal.x);
			double py = center.y + (r2 * normal.y);
			double pz = center.z + (r2 * normal.z);
			particle = new Particle();
			particle.set((float) px, (float) py, (float) pz,
				(getColor() != null) ? (getColor().getRGB()) : (0x0));
			// The shade is derived from the surface normal direction.
			final Color base = ColorUtil.fromNormal(normal.x, normal.y, normal.z, 10);
			particle.setShade(base);
			view.add(particle);

			if (progress != null)
			{
				progress2 += sampleTotal;
				// The panel is updated only when progress crosses into a new whole percent.
				if ((int) (100.0 * progress2) > lastUpdate)
				{
					lastUpdate = (int) (100.0 * progress2);
					progress.setProgress((float) progress2);
				}
			}
		}
	}
}
