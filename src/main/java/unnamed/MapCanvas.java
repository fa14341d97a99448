/*
 * Draws a top-down map in which x runs right and z runs down, centred on the camera target it
 * shares with ViewComponent through getTarget(). The mouse adapter built in the constructor pans
 * by moving that target in metres and zooms by scaling the pixels-per-metre factor. Button-bar
 * overlays get the first chance at every press and release. paintComponent draws in a fixed order:
 * grid, stored marks, stations with labels, the project text, then overlays on top.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import geometry.Vector3;
import ui.ButtonBar;

/**
 * The map: the scene seen from above (x to the right, z downwards), with a grid, the stations
 * and their labels, the marks drawn on it and the project's name and folder. Dragging pans,
 * the wheel zooms.
 */
public class MapCanvas extends ViewComponent {

	private static final long serialVersionUID = 1L;

	/** The scale of a new map: pixels per metre. */
	public static final double DEFAULT_SCALE = 20;

	private final LayoutMode layoutMode;
	private final Settings settings = new Settings();
	/**
	 * Each mark stays here and is drawn again on every paint after drawScaled adds it.
	 */
	private final List<Mark> marks = new ArrayList<>();
	private final Location location = new Location();
	private Reference project;
	private Handler selectedItem;
	private double scale = DEFAULT_SCALE;
	private boolean labelsVisible = true;
	private boolean gridVisible = true;
	private boolean active;
	private boolean standalone;
	private String projectNameText = "";
	private String projectFolderText = "";

	/** The settings of the map: how many pixels its marks take per metre. */
	public static class Settings {
		private float scaleFactor = 1f;

		public float getScaleFactor() {
			return scaleFactor;
		}

		public void setScaleFactor(float scaleFactor) {
			this.scaleFactor = scaleFactor;
		}
	}

	private record Mark(Vector3 point, ActiveItem item, float width, float height) {
	}

	public MapCanvas(Application app, LayoutMode layoutMode, String name) {
		super(app);
		this.layoutMode = layoutMode;
		setName(name);
		setBackground(new Color(235, 238, 230));
		setPreferredSize(new java.awt.Dimension(300, 240));
		final MouseAdapter mouse = new MouseAdapter() {
			private Point last;

			@Override
			public void mousePressed(MouseEvent e) {
				// When an overlay takes the press, last stays null, so the drag that follows does
				// not pan the map.
				last = overlay(e) ? null : e.getPoint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				overlay(e);
				last = null;
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (last != null) {
					// The pixel delta divided by scale gives metres, and the target moves against
					// the drag so the map follows the cursor. At scale 20, a 40-pixel drag to the
					// right moves the target 2 m towards negative x.
					getTarget().x -= (e.getX() - last.x) / scale;
					getTarget().z -= (e.getY() - last.y) / scale;
					last = e.getPoint();
					repaint();
				}
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Wheel up (negative rotation) multiplies the scale by 1.25 and wheel down by 0.8,
				// so one notch each way restores the scale, up to rounding.
				scale *= e.getWheelRotation() < 0 ? 1.25 : 0.8;
				repaint();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
	}

	private boolean overlay(MouseEvent e) {
		final PointerEvent event = new PointerEvent(e);
		// Overlays are asked in list order, and the first one that handles the event ends the
		// search.
		for (ButtonBar bar : getOverlays()) {
			if (bar.handle(event, getSize())) {
				repaint();
				return true;
			}
		}
		return false;
	}

	public LayoutMode getLayoutMode() {
		return layoutMode;
	}

	/** Shows the plan of {@code place} ({@code settings}, {@code listener}: how; its own when null). */
	public void load(Location place, Object settings, Object listener) {
		location.setSource(place.getRoot(), place.getSource());
		refresh();
	}

	/** The place the map shows, with its display settings. */
	public Location getMapLocation() {
		return location;
	}

	public Settings getViewSettings() {
		return settings;
	}

	@Override
	public ViewMode getViewMode() {
		return ViewMode.TOP_VIEW;
	}

	@Override
	protected void updateCamera() {
		repaint();
	}

	/** Where {@code point} is drawn on the map. */
	public Point toScreen(Vector3 point) {
		// The target sits at the component's centre. With a width of 300, target x 0, scale 20 and
		// point x 2, the point lands at pixel 150 + 40 = 190.
		return new Point((int) Math.round(getWidth() / 2.0 + (point.x - getTarget().x) * scale),
				(int) Math.round(getHeight() / 2.0 + (point.z - getTarget().z) * scale));
	}

	/** Draws a mark of {@code width} by {@code height} pixels for {@code item} at {@code point}. */
	public void drawScaled(Vector3 point, ActiveItem item, float width, float height) {
		// The point is copied, so later changes to the caller's vector do not move the mark.
		marks.add(new Mark(new Vector3(point.x, point.y, point.z), item, width, height));
		repaint();
	}

	public void setProject(Reference project) {
		this.project = project;
		repaint();
	}

	public Reference getProject() {
		return project;
	}

	public Handler getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(Handler item) {
		selectedItem = item;
		repaint();
	}

	/** Selects {@code item} and shows it. */
	public void showItem(Handler item, Object anchor, Object options) {
		setSelectedItem(item);
	}

	/** Pixels per metre. */
	public double getScale() {
		return scale;
	}

	public void resetZoom() {
		scale = DEFAULT_SCALE;
		repaint();
	}

	/** Zooms to the range from {@code initial} to {@code last} times the current scale; false when the range is empty. */
	public boolean applyZoomRange(double initial, double last, double current) {
		// A non-positive lower bound or an inverted range leaves the scale unchanged. Otherwise
		// current is clamped into the range: initial 5, last 40 and current 60 give a scale of 40.
		if (initial <= 0 || last < initial) {
			return false;
		}
		scale = Math.max(initial, Math.min(last, current));
		return true;
	}

	public void refreshView() {
		revalidate();
		repaint();
	}

	public void setLabelsVisible(boolean visible) {
		labelsVisible = visible;
		repaint();
	}

	public void setGridVisible(boolean visible) {
		gridVisible = visible;
		repaint();
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** A map in a window of its own, not joined to the main frame. */
	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
	}

	public boolean isStandalone() {
		return standalone;
	}

	public void setProjectNameText(String text) {
		projectNameText = text;
		repaint();
	}

	public void setProjectFolderText(String text) {
		projectFolderText = text;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		final Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (gridVisible) {
			g.setColor(new Color(210, 214, 205));
			// The grid switches from 1 m to 10 m cells below 10 pixels per metre. At scale 10 the
			// lines are 10 px apart; at scale 9 they are 90 px apart.
			final double step = scale >= 10 ? 1 : 10;
			final Vector3 origin = new Vector3(0, 0, 0);
			final Point zero = toScreen(origin);
			final double pixels = step * scale;
			// Java's % keeps the sign of zero.x, so the first line may start off-screen to the
			// left. Stepping on from there still passes through the origin's column.
			for (double x = zero.x % pixels; x < getWidth(); x += pixels) {
				g.drawLine((int) x, 0, (int) x, getHeight());
			}
			for (double y = zero.y % pixels; y < getHeight(); y += pixels) {
				g.drawLine(0, (int) y, getWidth(), (int) y);
			}
		}
		g.setStroke(new BasicStroke(1.5f));
		for (Mark mark : marks) {
			final Point p = toScreen(mark.point());
			g.setColor(new Color(200, 120, 40));
			// The rectangle is centred on the mark's point.
			g.drawRect(p.x - (int) mark.width() / 2, p.y - (int) mark.height() / 2, (int) mark.width(), (int) mark.height());
		}
		if (isStationsDisplayed()) {
			for (Direction station : getStations()) {
				final Point p = toScreen(station.getPosition());
				// The station that is the current direction is drawn red and the others blue.
				g.setColor(station == getDirection() ? Color.RED : new Color(40, 80, 160));
				g.fillOval(p.x - 4, p.y - 4, 8, 8);
				if (labelsVisible) {
					g.setColor(Color.DARK_GRAY);
					g.drawString(station.getLabel(), p.x + 6, p.y - 6);
				}
			}
		}
		g.setColor(Color.DARK_GRAY);
		// The project name and folder take two lines, 14 px apart, at the bottom left.
		g.drawString(projectNameText, 8, getHeight() - 22);
		g.drawString(projectFolderText, 8, getHeight() - 8);
		// Overlays are painted last, so they sit above everything else, matching overlay() giving
		// them input first.
		for (ButtonBar bar : getOverlays()) {
			bar.paint(g, getSize());
		}
		// Disposing the copy made by create() keeps the antialiasing hint and stroke from reaching
		// the caller's Graphics.
		g.dispose();
	}
}
