/*
 * Panel that wraps a MapCanvas with zoom-in, zoom-out, left and right buttons and passes most
 * calls straight to that canvas. The constructor builds the canvas, shows the given item, writes
 * the project name and folder into it, stores the project reference, then lays out the button bar;
 * each button reports back to actionPerformed, which maps its command to a reset, a zoom-range, a
 * stepping-zoom or an auto-fit action. A static guard array, read by submitNodeAction and
 * actionPerformed, decides whether they stop early or go on into further work.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class MapControlPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the project passed to the constructor; its dispatcher, view and mode are used by
	 * submitNodeAction, showWaitCursor and setDefaultMode.
	 */
	private Reference mapCanvas;
	private JPanel self;
	protected final MapCanvas mapComponent;
	private int buttonSize = 32;
	private int minZoom = 200;
	private int maxZoom = 400;
	private int zoomLevel = 200;
	private int zoomStep = 100;
	private int zoomDelta = 100;
	private static MarkerState[] guard;

	public @NotNull MapCanvas getMapCanvas() {
		return mapComponent;
	}

	public void setLabelsVisible(boolean state) {
		mapComponent.setLabelsVisible(state);
	}

	public void setGridVisible(boolean state) {
		mapComponent.setGridVisible(state);
	}

	public void drawScaled(geometry.Vector3 point_, ActiveItem actItem, float scale, float size) {
		if (mapComponent == null) {
			return;
		}
		// Both sizes are multiplied by the view's scale factor, so scale 2 and size 3 with a
		// factor of 1.5 reach the canvas as 3 and 4.5.
		float scaleY = mapComponent.getViewSettings().getScaleFactor();
		float sizeX = scale * scaleY;
		float sizeY = size * scaleY;
		mapComponent.drawScaled(point_, actItem, sizeX, sizeY);
	}

	public void setProject(Reference project) {
		mapComponent.setProject(project);
	}

	public Reference getProject() {
		return mapComponent.getProject();
	}

	public Handler getSelectedItem() {
		return mapComponent.getSelectedItem();
	}

	public double getScale() {
		return mapComponent.getScale();
	}

	public void setSelectedItem(Handler sItem) {
		mapComponent.setSelectedItem(sItem);
	}

	public void submitNodeAction(Handler nElement) {
		MarkerState[] guardState = getGuard();
		if (mapComponent != null) {
			// The probe result is compared by identity; Boolean.valueOf(false) returns the shared
			// Boolean.FALSE, so only that instance counts as a false answer.
			Object update = mapCanvas.getDispatcher().probe(ActionKind.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, nElement);
			PropertyMap data = new PropertyMap();
			String[] keys = strings;
			data.put(keys[16], mapComponent);
			data.put(keys[36], nElement);
			if (update == Boolean.valueOf(false)) {
				// dispatch in the background when the probe answers false
				Executors.newSingleThreadExecutor().submit(
						() -> mapCanvas.getDispatcher().dispatch(ActionKind.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, data));
				// With the guard set, the background dispatch is the only one; without it the
				// synchronous dispatch below runs as well.
				if (guardState != null) {
					return;
				}
			}

			mapCanvas.getDispatcher().dispatch(ActionKind.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, data);
		}
	}

	public MapControlPanel(Application app, Handler sItem, Reference project) {
		MarkerState[] guardState = getGuard();

		mapComponent = new MapCanvas(app, LayoutMode.AUTOMATIC, "");

		try {
			try {
				// A second, separate MapCanvas is registered as the view; mapComponent itself is
				// registered later through registerCanvas.
				app.registerView((ViewComponent) new MapCanvas(app, LayoutMode.AUTOMATIC, ""));
				mapComponent.getCanvasView().initialize();
				mapComponent.showItem(sItem, null, null);

				String projectName;
				if (project != null) {
					projectName = project.getProjectName();
				} else {
					projectName = strings[0];
				}

				String projectFolder;
				try {
					if (project != null) {
						projectFolder = project.getProjectFolder();
					} else {
						projectFolder = strings[30];
					}
				} catch (Exception e) {
					throw wrapException(e);
				}

				mapComponent.setProjectNameText(strings[39] + projectName);
				mapComponent.setProjectFolderText(strings[3] + projectFolder);
				mapComponent.setActive(true);

				app.registerCanvas(mapComponent);
				mapCanvas = project;

				self = this;
				Font fontStateBar = new Font(strings[34], Font.PLAIN, 3);

				setLayout(new BorderLayout());
				JPanel bPanel = new JPanel();
				bPanel.setLayout(new BorderLayout(0, 0));
				JPanel panelZoom = new JPanel();
				// FlowLayout alignment 0 is LEFT and 2 is RIGHT, so zoom buttons align left in
				// their panel and pan buttons right in theirs.
				panelZoom.setLayout(new FlowLayout(0, 5, 2));
				bPanel.add(panelZoom, strings[38]);
				JPanel panelNavigate = new JPanel();
				panelNavigate.setLayout(new FlowLayout(2, 5, 2));
				bPanel.add(panelNavigate, strings[6]);
				List iconZoomIn = ButtonFactory.listOf(
						app.getResources().lookup((Object) strings[18], strings[26]),
						app.getResources().lookup((Object) strings[8], strings[14])
				);
				JButton bZoomIn = ButtonFactory.createButton(Messages.DEFAULT, iconZoomIn,
						"", strings[32], null,
						new Messages(strings[19]), buttonSize);
				bZoomIn.addMouseListener(new ZoomInHoverListener(this));
				bZoomIn.addActionListener(this);
				panelZoom.add(bZoomIn);
				List iconZoomOut = ButtonFactory.listOf(
						app.getResources().lookup((Object) strings[20], strings[13]),
						app.getResources().lookup((Object) strings[4], strings[5]));
				JButton bZoomOut = ButtonFactory.createButton(Messages.DEFAULT, iconZoomOut,
						"", strings[37], null,
						new Messages(strings[9]), buttonSize);
				bZoomOut.addMouseListener(new ZoomOutHoverListener(this));
				bZoomOut.addActionListener(this);
				panelZoom.add(bZoomOut);
				List iconLeft = ButtonFactory.listOf(
						app.getResources().lookup((Object) strings[7], strings[10]),
						app.getResources().lookup((Object) strings[28], strings[33])
				);
				JButton bLeft = ButtonFactory.createButton(Messages.DEFAULT, iconLeft,
						"", strings[11], null,
						new Messages(strings[2]), buttonSize);
				bLeft.addMouseListener(new PanLeftHoverListener(this));
				bLeft.addActionListener(this);
				panelNavigate.add(bLeft);
				List iconRight = ButtonFactory.listOf(
						app.getResources().lookup((Object) strings[23], strings[25]),
						app.getResources().lookup((Object) strings[1], strings[35])
				);
				JButton bRight = ButtonFactory.createButton(Messages.DEFAULT, iconRight,
						"", strings[17], null,
						new Messages(strings[15]), buttonSize);
				bRight.addMouseListener(new PanRightHoverListener(this));
				bRight.addActionListener(this);
				panelNavigate.add(bRight);
				add(bPanel, strings[27]);
				add(mapComponent, strings[12]);
			} catch (Exception e) {
				Log.logger.error(strings[31]);
				Log.logger.debug(Log.stackTrace(e));
			}

			try {
				// When MarkerState has no current state, the guard is replaced by a fresh
				// one-element array.
				if (MarkerState.currentState() == null) {
					setGuard(new MarkerState[1]);
				}

			} catch (Exception e) {
				throw wrapException(e);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	final void showWaitCursor() {
		mapCanvas.getView().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	final void setDefaultMode() {
		mapCanvas.setMode(Mode.DEFAULT);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MarkerState[] guardState = getGuard();
		Reference currentProject = mapComponent.getProject();

		String command = e.getActionCommand();
		byte action = -1;
		// String switch by hand: the hash picks a candidate and equals confirms it, leaving action
		// at -1 for any other command so no case runs.
		switch (command.hashCode()) {
		case -1112098810:
			if (command.equals(strings[29])) {
				action = 0;
			}
			break;
		case -226246349:
			if (command.equals(strings[21])) {
				action = 1;
			}
			break;
		case 591859729:
			if (command.equals(strings[24])) {
				action = 2;
			}
			break;
		case 1360003169:
			if (command.equals(strings[22])) {
				action = 3;
			}
		}

		// a case runs on into the next one only while the guard is unset
		switch (action) {
		case 2:
			mapComponent.resetZoom();
			if (guardState != null) {
				return;
			}
			// Without a guard, MarkerState is updated before control falls into the zoom-range
			// action.
			MarkerState.updateState(new MarkerState[1]);
		case 3:
			if (currentProject == null) {
				return;
			}

			// The zoom range comes from the project's current selection; a missing selection or
			// data, or a false result from applyZoomRange, ends the action without revalidating.
			ZoomSelection selection = currentProject.getView().getSelection();
			if (selection == null || selection.getData() == null
					|| !mapComponent.applyZoomRange(selection.getData().getInitialZoom(),
							selection.getData().getFinalZoom(), mapComponent.getScale())) {
				return;
			}
			revalidate();
			mapComponent.refreshView();
			if (guardState != null) {
				return;
			}
		case 0:
			if (currentProject == null) {
				return;
			}

			// swing the zoom back and forth between the limits
			if (zoomLevel >= maxZoom) {
				zoomDelta = -zoomStep;
				if (guardState == null && zoomLevel <= minZoom) {
					zoomDelta = zoomStep;
				}
			} else if (zoomLevel <= minZoom) {
				zoomDelta = zoomStep;
			}

			// From the start values the levels run 300, 400, 300, 200, 300: the delta turns to
			// -100 once the level has reached 400 and back to +100 at 200.
			zoomLevel += zoomDelta;
			currentProject.setZoomLevels(zoomLevel, zoomLevel);
			revalidate();
			if (guardState != null) {
				return;
			}
		case 1:
			// The auto-fit action logs the raw command and turns auto-fit on for the current
			// project, if there is one.
			Log.logger.debug(command);
			if (currentProject != null) {
				currentProject.setAutoFit(true);
			}

			revalidate();
		default:
		}
	}

	public static void setGuard(MarkerState[] value) {
		guard = value;
	}

	public static MarkerState[] getGuard() {
		return guard;
	}

	/**
	 * Returns its argument unchanged, so each throw wrapException(e) rethrows the same exception.
	 */
	private static Exception wrapException(Exception e) {
		return e;
	}

	private static final String[] strings;

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		// decode the string table
		String[] decoded = new String[40];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = 4;
		// The guard is set to a non-null three-element array before any table entry is built.
		MarkerState[] initialGuard = new MarkerState[3];
		int position = -1;
		setGuard(initialGuard);
		int key = 91;
		boolean secondPart = false;

		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			++position;
			// The first segment has a fixed length of 4; after each segment the next character
			// gives the following segment's length, and ++position steps over it.
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 72;
					break;
				case 2:
					mask = 123;
					break;
				case 3:
					mask = 79;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 20;
				}

				// Each character is XORed with the part's key and a mask cycling through seven
				// values by index, then the result is interned into the next table slot.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}

			// After the first source runs out, the loop restarts once on a second source with key
			// 109; the end of that second source stops it.
			if (secondPart) {
				break;
			}

			encoded = "";
			encodedLength = "".length();
			partLength = 4;
			position = -1;
			key = 109;
			secondPart = true;
		}

		strings = decoded;
	}
}
