package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JRadioButton;

/**
 * Makes the tool buttons: each shows icons loaded by name (normal, rollover, pressed or selected, disabled) from an
 * icon folder, runs its action, and has a tooltip; its label names it for assistive tools.
 */
public final class ButtonFactory {

	private ButtonFactory() {
	}

	/** The names of a button's icons. */
	public static String[] loadIcon(String[] names) {
		return names;
	}

	/** The names of a toggle's icons: pressed, then selected. */
	public static String[] loadToggleIcon(String pressed, String selected) {
		return new String[] { pressed, pressed, selected };
	}

	/** The names of a button's icons: normal, rollover, selected. */
	public static String[] createIcon(String normal, String rollover, String selected) {
		return new String[] { normal, rollover, selected };
	}

	/** The selected and selected-rollover icons of a toggle. */
	public static List<Icon> loadIcons(String selected, String selectedRollover) {
		final List<Icon> icons = new ArrayList<>();
		icons.add(IconLoader.load("", selected, 20));
		icons.add(IconLoader.load("", selectedRollover, 20));
		return icons;
	}

	/** An action that runs {@code task}. */
	public static Action toAction(Runnable task) {
		return new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				task.run();
			}
		};
	}

	public static JButton createButton(Messages label, String[] icons, String folder, Object unused, Action action,
			Messages tip, int size) {
		return setUp(new JButton(), label, icons, folder, action, tip, size);
	}

	public static JButton createButton(Messages label, String icon, String rollover, String pressed, String disabled,
			String selected, String disabledSelected, Action action, Object tip, int size) {
		return setUp(new JButton(), label, new String[] { icon, rollover, pressed, disabled, selected, disabledSelected },
				"", action, tip, size);
	}

	public static JRadioButton createRadioButton(Messages label, String icon, String rollover, String pressed,
			String disabled, String selected, String disabledSelected, Action action, Object tip, int size) {
		return setUp(new JRadioButton(), label,
				new String[] { icon, rollover, pressed, disabled, selected, disabledSelected }, "", action, tip, size);
	}

	public static JRadioButton createToggleButton(Messages label, String[] icons, String folder, Object unused,
			Action action, Messages tip, int size) {
		return setUp(new JRadioButton(), label, icons, folder, action, tip, size);
	}

	/** A toggle showing {@code icon}, and the selected icons of {@code selectedIcons} when selected. */
	public static JRadioButton createToggleButton(Messages label, List<Icon> selectedIcons, String icon, Messages tip,
			int size, boolean enabled) {
		final JRadioButton button = setUp(new JRadioButton(), label, new String[] { icon }, "", null, tip, size);
		button.setSelectedIcon(selectedIcons.get(0));
		button.setRolloverSelectedIcon(selectedIcons.get(1));
		button.setEnabled(enabled);
		return button;
	}

	public static JRadioButton createOptionButton(Messages label, String icon, String rollover, String selected,
			String disabled, String folder, String disabledSelected, Action action, Messages tip, int size) {
		return setUp(new JRadioButton(), label, new String[] { icon, rollover, selected, disabled, selected,
				disabledSelected }, folder, action, tip, size);
	}

	public static JButton createToolBarButton(Messages label, String icon, String rollover, String pressed,
			String disabled, String folder, String disabledSelected, Action action, Messages tip, int size) {
		return setUp(new JButton(), label, new String[] { icon, rollover, pressed, disabled, null, disabledSelected },
				folder, action, tip, size);
	}

	/** Gives the button its action, its icons (normal, rollover, pressed, disabled, selected, disabled selected), tip and name. */
	private static <B extends AbstractButton> B setUp(B button, Messages label, String[] icons, String folder,
			Action action, Object tip, int size) {
		if (action != null) {
			button.setAction(action);
		}
		button.setText(null);
		button.setFocusPainted(false);
		final Icon[] loaded = new Icon[6];
		for (int i = 0; i < icons.length && i < loaded.length; i++) {
			loaded[i] = IconLoader.load(folder, icons[i], size);
		}
		button.setIcon(loaded[0]);
		button.setRolloverIcon(loaded[1]);
		button.setPressedIcon(loaded[2]);
		button.setDisabledIcon(loaded[3]);
		if (loaded[4] != null) {
			button.setSelectedIcon(loaded[4]);
		} else if (loaded[2] != null && button instanceof JRadioButton) {
			button.setSelectedIcon(loaded[2]);
		}
		button.setDisabledSelectedIcon(loaded[5]);
		if (tip != null) {
			button.setToolTipText(tip.toString());
		}
		if (label != null) {
			button.getAccessibleContext().setAccessibleName(label.toString());
		}
		return button;
	}
}
