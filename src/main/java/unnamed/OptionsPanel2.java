/*
 * Builds a panel that edits a pair of corner points held in an ActionSet through a center editor
 * and a size editor. Each edit builds a new ActionSet, replaces the current one and passes a copy
 * to every registered listener. Toggling the option checkbox sends the same notification without
 * changing the points, so listeners can read isOptionChecked. setVisible(true) registers the panel
 * as a key handler and, when an owner is visible, shows the panel inside a new popup at that
 * owner.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class OptionsPanel2 extends JPanel implements KeyHandler {

	private Component owner;
	private JPopupMenu popup;
	private ActionSet settings = new ActionSet();
	/**
	 * A copy-on-write list lets a listener add or remove listeners while notifyListeners is
	 * iterating, without a ConcurrentModificationException.
	 */
	private final List<Consumer<ActionSet>> listeners = new CopyOnWriteArrayList<Consumer<ActionSet>>();
	private JCheckBox optionCheckBox;
	private final static String[] strings;
	private JTextField textField;

	// Decodes the string table: length-prefixed chunks from two sources,
	// each character masked with the source key and a 7-entry pattern.
	static {
		String[] decoded = new String[13];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		char chunkLength = '\r';
		int position = -1;
		int key = 35;
		boolean secondSource = false;
		while (true) {
			if (source.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			position++;
			char[] chars = source.substring(position, position + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 37;
					break;
				default:
					mask = 7;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (secondSource) {
				break;
			}
			source = "";
			sourceLength = source.length();
			chunkLength = '\u0012';
			position = -1;
			key = 107;
			secondSource = true;
		}
		strings = decoded;
	}

	public static void main(String[] s) {
		EventQueue.invokeLater(new AppLauncher2());
	}

	public OptionsPanel2(Component owner, ActionSet value, boolean singleVariable) {
		this(owner, strings[10], value, singleVariable);
	}

	public OptionsPanel2(Component owner, String title, ActionSet value,
			boolean singleVariable) {
		super();

		this.owner = owner;
		if (value != null) {
			this.setSettings(value);
		} else {
			// With no value given, the default corners span -1 to 1 on each axis. Listeners are
			// not notified here, and the list is still empty during construction anyway.
			settings.addCoordinates(-1.0, -1.0, -1.0);
			settings.addCoordinates(1.0, 1.0, 1.0);
		}
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEmptyBorder(5, 5, 5, 5), title));

		this.setLayout(new MigLayout("", strings[4], strings[2]));

		VectorInputPanel posEditor = new VectorInputPanel(strings[11]);
		posEditor.setValue(settings.getCenter());

		posEditor.addListener(this::applyTranslation);
		this.add(posEditor, strings[0]);

		VectorInputPanel sizeEditor = new VectorInputPanel(strings[5], false);
		sizeEditor.addListener(this::applyScaling);
		sizeEditor.setValue(settings.getSize());
		this.add(sizeEditor, strings[7]);

		JCheckBox lselmg = new JCheckBox(strings[12]);
		lselmg.setEnabled(false);
		this.add(lselmg, strings[9]);

		optionCheckBox = new JCheckBox(strings[1], singleVariable);

		this.add(optionCheckBox, strings[3]);

		textField = new JTextField();
		textField.setText(strings[6]);
		this.add(textField, strings[8]);
		textField.setColumns(10);

		// The toggle handler is attached after all fields are set, so a toggle always sees
		// initialised settings.
		optionCheckBox.addActionListener(this::onOptionToggled);
	}

	/**
	 * Swaps the whole ActionSet reference and then notifies, so listeners see the new points.
	 */
	private synchronized void setSettings(ActionSet v) {
		settings = v;
		notifyListeners();
	}

	private void onOptionToggled(ActionEvent e) {
		notifyListeners();
	}

	private void notifyListeners() {
		for (Consumer<ActionSet> listener : listeners) {
			// copy() is called once for each listener, so each call hands that listener its own
			// result.
			listener.accept(settings.copy());
		}
	}

	public boolean addListener(Consumer<ActionSet> f) {
		return listeners.add(f);
	}

	public boolean removeListener(Consumer<ActionSet> f) {
		return listeners.remove(f);
	}

	/**
	 * Moves both corners by the offset from the current center to the new center p, which keeps
	 * the size. For example, if p lies 2 units past the current center on x, both corners shift by
	 * 2 on x.
	 */
	private void applyTranslation(Point32 p) {
		ActionSet s = new ActionSet();
		Vector3 diff = VectorMath.difference(
				p, settings.getCenter());
		Point32 max = settings.getMax();
		s.addPoint(VectorMath.add(
				settings.getMin(), diff));
		s.addPoint(VectorMath.add(
				max, diff));
		setSettings(s);
	}

	/**
	 * Rebuilds the corners as center minus and center plus half of the requested size p, which
	 * keeps the center. For example, with center (0,0,0) and p (4,2,2), the corners become
	 * (-2,-1,-1) and (2,1,1).
	 */
	private void applyScaling(Point32 p) {
		ActionSet s = new ActionSet();
		Point32 begin = settings.getCenter();
		Vector3 multiplied = new Vector3(p);
		multiplied.scale(0.5);
		Point32 end = VectorMath.add(
				begin, multiplied);
		s.addPoint(VectorMath.subtract(
				begin, multiplied));
		s.addPoint(end);
		setSettings(s);
	}

	public boolean isOptionChecked() {
		return optionCheckBox.isSelected();
	}

	/**
	 * super.setVisible is never called, so visibility is handled only through the popup. Showing
	 * registers the key handler even when the owner is null or hidden, and a new popup is created
	 * on each show. Hiding unregisters the handler and hides the last popup.
	 */
	public void setVisible(boolean v) {
		Application app = Application.getInstance();
		if (v) {
			if (app != null) {
				app.addKeyHandler(this);
			}
			if (owner == null || !owner.isVisible()) {
				return;
			}
			popup = new JPopupMenu();
			popup.add(this);
			popup.show(owner, 5, 5);
			popup.addPopupMenuListener(new PopupCloseListener(this));
			return;
		}
		if (app != null) {
			app.removeKeyHandler(this);
		}
		if (popup != null) {
			popup.setVisible(false);
		}
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		// Returns false only for Escape and true for every other key.
		int keyCode = e.getKeyCode();
		switch (keyCode) {
		case KeyEvent.VK_ESCAPE:
			return false;
		}
		return true;
	}
}
