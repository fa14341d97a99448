/*
 * Builds Swing buttons two ways. An instance holds one button's description and makes components
 * from it, with `withSeparator` and `withAction` returning changed copies; the static helpers
 * build JButton, JToggleButton and JRadioButton directly. The instance and `configure` routes load
 * up to three icons (normal, rollover, selected) through `setIcons`, while `setUp` fills six slots
 * and clears the visible text, using the label only as the accessible name.
 */
package unnamed;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Makes the tool buttons: each shows icons loaded by name (normal, rollover, pressed or selected, disabled) from an
 * icon folder, runs its action, and has a tooltip; its label names it for assistive tools. An instance is a
 * button's description (label, tooltip, icons, size, state, the kind of component) that makes the button.
 */
public class ButtonFactory {

	private final Object label;
	private final Messages tooltip;
	private final String group;
	/**
	 * Icon names, normal first; never null, and empty when none were given.
	 */
	private final List<String> icons;
	/**
	 * Icon size in pixels; 0 means the default of 16 used by `setIcons`.
	 */
	private final int size;
	private final ButtonState state;
	private final boolean showText;
	/**
	 * Instantiated reflectively, so it needs a no-argument constructor or `createComponent` throws
	 * IllegalStateException.
	 */
	private final Class<? extends JComponent> type;
	private final Action action;

	public ButtonFactory(Object label, Messages tooltip, Object icons, Integer size, ButtonState state, Boolean showText,
			Class<? extends JComponent> type) {
		this(label, tooltip, null, icons, size, state, showText, type, null, null, null);
	}

	/** {@code label} is a Messages or an ItemInfo; {@code icons} an icon name or a list of them. */
	public ButtonFactory(Object label, Messages tooltip, String group, Object icons, Integer size, ButtonState state,
			Boolean showText, Class<? extends JComponent> type, Icon selectedIcon, Icon disabledIcon, Action action) {
		this.label = label;
		this.tooltip = tooltip;
		this.group = group;
		// A list has each element turned to text, any other object becomes a one-name list, and
		// null becomes an empty list: a single name "open" gives [open].
		this.icons = icons instanceof List<?> list ? list.stream().map(String::valueOf).toList()
				: icons == null ? List.of() : List.of(icons.toString());
		// Nulls take defaults: size 0, the ENABLED state, no text shown, and JButton as the type.
		this.size = size == null ? 0 : size;
		this.state = state == null ? ButtonState.ENABLED : state;
		this.showText = showText != null && showText;
		this.type = type == null ? JButton.class : type;
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	public String getText() {
		return label == null ? "" : label.toString();
	}

	/** The component this description makes: its text, tooltip, icons, state and action. */
	public JComponent createComponent() {
		final JComponent component;
		try {
			// Reflection failures, such as no accessible no-argument constructor or an abstract
			// class, are rethrown unchecked.
			component = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		component.setToolTipText(tooltip == null ? null : tooltip.getText());
		// Only ENABLED leaves the component enabled. HIDDEN also makes it invisible, while
		// READ_ONLY and the other states show it disabled.
		component.setEnabled(state == ButtonState.ENABLED);
		component.setVisible(state != ButtonState.HIDDEN);
		// Text, action and icons apply only to button types; other components get just the
		// tooltip, enabled and visible settings.
		if (component instanceof AbstractButton button) {
			if (action != null) {
				button.addActionListener(action);
			}
			if (showText) {
				button.setText(getText());
			}
			setIcons(button, icons, group, size);
		}
		return component;
	}

	/** An entry of a drop-down list that runs {@code entryAction} and shows this button's icon. */
	public AdornButton createButton(Action entryAction) {
		// Unlike `createComponent`, the entry always shows its text and ignores both the state and
		// this description's own action.
		final AdornButton button = new AdornButton(entryAction);
		button.setText(getText());
		button.setToolTipText(tooltip == null ? null : tooltip.getText());
		setIcons(button, icons, group, size);
		return button;
	}

	/** The same button, with its icons in the folder {@code group}. */
	public ButtonFactory withSeparator(String group) {
		// Returns a new description and leaves this one unchanged.
		return new ButtonFactory(label, tooltip, group, icons, size, state, showText, type, null, null, action);
	}

	/** The same button, running {@code action}. */
	public ButtonFactory withAction(Action action) {
		return new ButtonFactory(label, tooltip, group, icons, size, state, showText, type, null, null, action);
	}

	public AbstractButton build() {
		// The cast fails with ClassCastException when the type is not an AbstractButton.
		return (AbstractButton) createComponent();
	}

	/** An action that runs {@code task}. */
	public static Action createAction(Runnable task) {
		return new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				task.run();
			}
		};
	}

	/** The names of a button's icons: normal, rollover, selected. */
	public static List<String> listOf(String... names) {
		// Returns a mutable ArrayList, so callers may add names afterwards.
		return new ArrayList<>(Arrays.asList(names));
	}

	public static List<String> labelsOf(String... names) {
		return listOf(names);
	}

	public static List<String> iconPaths(String... names) {
		return listOf(names);
	}

	public static List<String> imageSources(String... names) {
		return listOf(names);
	}

	public static JButton createButton(Messages label, List<?> icons, String group, String command, ActionListener action,
			Messages tooltip, int size) {
		return configure(new JButton(), label, icons, group, command, action, tooltip, size);
	}

	public static JToggleButton createToggleButton(Messages label, List<?> icons, String group, String command,
			ActionListener action, Messages tooltip, int size) {
		return configure(new JToggleButton(), label, icons, group, command, action, tooltip, size);
	}

	/** A button of {@code size} pixels with the given margin around its icon. */
	public static JButton createButton(Messages label, List<?> icons, int size, String group, ActionListener action,
			Messages tooltip, Insets margin) {
		final JButton button = createButton(label, icons, group, null, action, tooltip, size);
		button.setMargin(margin);
		return button;
	}

	public static JToggleButton createToggleButton(Messages label, List<?> icons, int size, String group,
			ActionListener action, Messages tooltip, Insets margin) {
		final JToggleButton button = createToggleButton(label, icons, group, null, action, tooltip, size);
		button.setMargin(margin);
		return button;
	}

	/** A radio button that joins {@code buttonGroup}; its action command is {@code command}. */
	public static JRadioButton createRadioButton(Messages label, List<?> icons, ButtonGroup buttonGroup, String command,
			ActionListener action, Messages tooltip, int size) {
		final JRadioButton button = configure(new JRadioButton(), label, icons, null, command, action, tooltip, size);
		if (buttonGroup != null) {
			buttonGroup.add(button);
		}
		return button;
	}

	private static <B extends AbstractButton> B configure(B button, Messages label, List<?> icons, String group,
			String command, ActionListener action, Messages tooltip, int size) {
		final String text = label == null ? "" : label.getText();
		button.setText(text);
		// Without an explicit command, the label's text becomes the action command, so listeners
		// can tell buttons apart by label.
		button.setActionCommand(command == null ? text : command);
		// An empty tooltip text counts as none, so no empty tooltip pops up.
		button.setToolTipText(tooltip == null || tooltip.getText().isEmpty() ? null : tooltip.getText());
		button.setFocusable(false);
		if (action != null) {
			button.addActionListener(action);
		}
		// Entries are turned to text, so a list of any objects works; null means no icons.
		setIcons(button, icons == null ? List.of() : icons.stream().map(String::valueOf).toList(), group, size);
		return button;
	}

	private static void setIcons(AbstractButton button, List<String> icons, String group, int size) {
		// A size of 0 or less falls back to 16-pixel icons.
		final int iconSize = size > 0 ? size : 16;
		if (icons.size() > 0) {
			// The first three names fill the normal, rollover and selected icons in turn; slots
			// without a name are left unset.
			button.setIcon(IconLoader.load(group, icons.get(0), iconSize));
		}
		if (icons.size() > 1) {
			button.setRolloverIcon(IconLoader.load(group, icons.get(1), iconSize));
		}
		if (icons.size() > 2) {
			button.setSelectedIcon(IconLoader.load(group, icons.get(2), iconSize));
		}
		// A button with neither icon nor text would collapse, so it gets a square of size plus 8
		// pixels: size 24 gives 32 by 32.
		if (button.getIcon() == null && button.getText().isEmpty() && size > 0) {
			button.setPreferredSize(new java.awt.Dimension(size + 8, size + 8));
		}
	}

	/** The names of a button's icons. */
	public static String[] loadIcon(String[] names) {
		return names;
	}

	/** The names of a toggle's icons: pressed, then selected. */
	public static String[] loadToggleIcon(String pressed, String selected) {
		// The pressed name fills both the normal and rollover slots, so hovering shows no change.
		return new String[] { pressed, pressed, selected };
	}

	/** The names of a button's icons: normal, rollover, selected. */
	public static String[] createIcon(String normal, String rollover, String selected) {
		return new String[] { normal, rollover, selected };
	}

	/** The selected and selected-rollover icons of a toggle. */
	public static List<Icon> loadIcons(String selected, String selectedRollover) {
		final List<Icon> icons = new ArrayList<>();
		// Loaded from the default folder at a fixed 20 pixels, whatever size the toggle itself
		// uses.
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
		// The names are placed in the six-slot order that `setUp` expects.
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
		// Only the normal icon is loaded here. The selected and selected-rollover icons come
		// ready-made from the list, which must hold at least two.
		final JRadioButton button = setUp(new JRadioButton(), label, new String[] { icon }, "", null, tip, size);
		button.setSelectedIcon(selectedIcons.get(0));
		button.setRolloverSelectedIcon(selectedIcons.get(1));
		button.setEnabled(enabled);
		return button;
	}

	public static JRadioButton createOptionButton(Messages label, String icon, String rollover, String selected,
			String disabled, String folder, String disabledSelected, Action action, Messages tip, int size) {
		// The selected name fills both the pressed slot and the selected slot.
		return setUp(new JRadioButton(), label, new String[] { icon, rollover, selected, disabled, selected,
				disabledSelected }, folder, action, tip, size);
	}

	public static JButton createToolBarButton(Messages label, String icon, String rollover, String pressed,
			String disabled, String folder, String disabledSelected, Action action, Messages tip, int size) {
		// The selected slot is null, so the radio-button fallback below never applies and a plain
		// button gets no selected icon.
		return setUp(new JButton(), label, new String[] { icon, rollover, pressed, disabled, null, disabledSelected },
				folder, action, tip, size);
	}

	/** Gives the button its action, its icons (normal, rollover, pressed, disabled, selected, disabled selected), tip and name. */
	private static <B extends AbstractButton> B setUp(B button, Messages label, String[] icons, String folder,
			Action action, Object tip, int size) {
		if (action != null) {
			// setAction copies the action's properties into the button, so the text and icons are
			// set after it to override them.
			button.setAction(action);
		}
		button.setText(null);
		button.setFocusPainted(false);
		final Icon[] loaded = new Icon[6];
		// Names beyond the sixth are ignored, and fewer names leave the remaining slots null.
		for (int i = 0; i < icons.length && i < loaded.length; i++) {
			loaded[i] = IconLoader.load(folder, icons[i], size);
		}
		button.setIcon(loaded[0]);
		button.setRolloverIcon(loaded[1]);
		button.setPressedIcon(loaded[2]);
		button.setDisabledIcon(loaded[3]);
		// Without a selected icon, a radio button shows its pressed icon when selected, so it
		// still looks chosen.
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
			// The label is never shown; it only names the button for assistive tools.
			button.getAccessibleContext().setAccessibleName(label.toString());
		}
		return button;
	}
}
