package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.LinkedHashSet;
import java.util.Set;


/**
 * The viewer of a scene panel. It stands in for the 3D view: it draws the names of the items it shows, the item it
 * is focused on first, and keeps the shading and projection that it is set to.
 */
public class SceneViewer extends Reference {

	private static final long serialVersionUID = 1L;

	private final Set<AddNotification> shown = new LinkedHashSet<>();
	private AddNotification focused;
	private Shading shading = Shading.ESON;
	private boolean controlsVisible = true;

	private int viewDepth = 15;

	public SceneViewer() {
		super(Application.getInstance());
		setBackground(Color.WHITE);
		if (Application.getInstance() != null) {
			Application.getInstance().addView(this);
		}
	}

	@Override
	public ViewMode getViewMode() {
		return ViewMode.VIEW3D;
	}

	@Override
	public void setViewDepth(int depth) {
		viewDepth = depth;
	}


	@Override
	public void setValid(boolean valid) {
		if (!valid) {
			repaint();
		}
	}

	@Override
	public void setNeedsUpdate(boolean update) {
		if (update) {
			repaint();
		}
	}

	@Override
	protected void updateCamera() {
		repaint();
	}

	private final NodeIndex nodeIndex = new NodeIndex();

	/** The views of the groups whose items it shows. */
	public NodeIndex getNodeIndex() {
		return nodeIndex;
	}

	/** The component that draws the scene. */
	public Component getCanvas() {
		return this;
	}

	public void setControlsVisible(boolean controlsVisible) {
		this.controlsVisible = controlsVisible;
	}

	public void setShading(Shading shading) {
		this.shading = shading;
	}

	/** Shows {@code items} from now on. */
	public void show(Set<? extends AddNotification> items) {
		shown.clear();
		shown.addAll(items);
		refresh();
	}

	/** Turns to {@code item}; {@link CameraPerspective#NOP} keeps the view where it is. */
	public void focusOn(AddNotification item, Object target, boolean animate, CameraPerspective perspective) {
		if (perspective != CameraPerspective.NOP) {
			focused = item;
		}
		refresh();
	}

	public void refresh() {
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int y = 20;
		if (focused != null) {
			g.setColor(Color.BLUE);
			g.drawString(focused.getName(), 10, y);
			y += 16;
		}
		g.setColor(Color.DARK_GRAY);
		for (AddNotification item : shown) {
			if (item != focused) {
				g.drawString(item.getName(), 10, y);
				y += 16;
			}
		}
	}
}
