/*
 * Builds a toolbar row for the main frame with a main toggle, an action button and, depending on
 * feature checks, a dock toggle, an option toggle and a quick-mode toggle. The constructor calls
 * initialize, which dispatches a create-mode action and then adds the controls in a fixed order.
 * If any step throws, it logs the error and returns false. Button texts, tooltips and listener
 * keys are read by index from the STRINGS table, which the static initializer fills once. The
 * refresh methods keep selection and tooltips in step with application state, and removeAll clears
 * the references so the later null checks skip removed buttons.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class MainToolBar extends ToolBarRow {

	private static final long serialVersionUID = 1L;

	JToggleButton mainToggle = null;

	@Deprecated
	JButton leftDividerButton = null;
	@Deprecated
	JButton rightDividerButton = null;

	private JButton actionButton = null;
	private JToggleButton dockToggle = null;
	private JToggleButton optionToggle = null;
	private JToggleButton quickToggle = null;
	private JButton extraButton = null;

	/**
	 * Texts indexed by position. The static block fills this once and nothing reassigns it.
	 */
	private static final String[] STRINGS;

	// the texts are stored XOR-encoded in two packed blocks, each entry prefixed by its length
	static {
		final String[] decoded = new String[34];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '!';
		int offset = -1;
		int key = 65;
		boolean lastBlock = false;
		while (true) {
			// When there is no packed data, every slot gets an empty string, so lookups in that
			// case never see null.
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			// Offset starts at -1 so this increment lands on the first text char. Later, after
			// offset moves onto a length char, the increment steps past it.
			offset++;
			final char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				final int mask;
				// The mask cycles with the char position modulo 7 and is combined with the block
				// key, so equal chars decode differently at different positions.
				switch (pos % 7) {
				case 0:
					mask = 67;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 69;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 93;
					break;
				default:
					mask = 48;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			// Interning lets equal texts share one instance.
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			// More data remains in this block, so the char at offset gives the length of the next
			// entry.
			if (offset < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// Switches to the second block with its own key and first length. lastBlock then stops
			// the loop once that block is used up.
			packed = "";
			packedLength = packed.length();
			partLength = '\r';
			offset = -1;
			key = 99;
			lastBlock = true;
		}
		STRINGS = decoded;
	}

	/* package */MainToolBar(AppContext3 context, int rowCount) {
		super(context, rowCount);
		initialize();
	}

	@Override
	public final boolean initialize() {
		// The create mode is dispatched before any button is built.
		getMainFrame().dispatch(ActionKind.SET_ITEM_CREATE_MODE_CLASS, null);
		// An exception stops the remaining additions, but buttons already added stay in the row.
		try {
			addMainToggle();
			addActionButton();
			addDockButton();
			addOptionToggle();
			addQuickToggle();

		} catch (final Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
			Log.logger.error(ex.getLocalizedMessage());
			return false;
		}
		return true;
	}


	private void addMainToggle() {
		final List items = ButtonFactory.labelsOf(STRINGS[1], STRINGS[21], STRINGS[14], STRINGS[29]);
		Messages label = Messages.NONE;
		Messages tooltip = new Messages(STRINGS[19]);
		// On touch screens a visible label replaces the empty one and also serves as the tooltip;
		// the touch font is applied below.
		if (CheckItem.TOUCH_SCREEN.isEnabled()) {
			label = new Messages(STRINGS[3]);
			tooltip = label;
		}
		mainToggle = ButtonFactory.createToggleButton(label, items, getButtonSize(), "", null, tooltip, getButtonMargin());
		if (CheckItem.TOUCH_SCREEN.isEnabled()) {
			mainToggle.setFont(touchFont);
		}
		// The listener receives the split pane and the same label and tooltip, so it can restyle
		// the toggle when its state changes.
		mainToggle.addItemListener(new MainToggleListener(this, getSplitPane(), STRINGS[31], mainToggle, label, tooltip));
		add(mainToggle);
	}

	private void addActionButton() {
		Messages label = Messages.NONE;
		Messages tooltip = new Messages(STRINGS[24]);
		if (CheckItem.TOUCH_SCREEN.isEnabled()) {
			label = new Messages(STRINGS[28]);
			tooltip = label;
		}
		final List items = ButtonFactory.labelsOf(STRINGS[27], STRINGS[17], STRINGS[15]);
		actionButton = ButtonFactory.createButton(label, items, getButtonSize(), "", null, tooltip, getButtonMargin());
		if (CheckItem.TOUCH_SCREEN.isEnabled()) {
			actionButton.setFont(touchFont);
		}
		actionButton.addActionListener(new ActionButtonListener(this, app.getMainFrame(), STRINGS[10], actionButton));
		add(actionButton);
	}

	private void addDockButton() {
		// The dock toggle appears only without touch screen and with view3D enabled. It is created
		// lazily and reused. Reapplying the app's dock state afterwards keeps the panel in step
		// with the toggle.
		if (!CheckItem.TOUCH_SCREEN.isEnabled()) {
			if (CheckItem.view3D.isEnabled()) {
				if (dockToggle == null) {
					createDockButton();
				}
				add(dockToggle);
				app.applyDockState(app.getDockState());
			}
		}
	}

	private void addOptionToggle() {
		if (CheckItem.TOUCH_SCREEN.isEnabled()) {
			return;
		}
		final List items = ButtonFactory.labelsOf(STRINGS[2], STRINGS[7], STRINGS[11]);
		optionToggle = ButtonFactory.createToggleButton(Messages.NONE, items, getButtonSize(), "", null, new Messages(STRINGS[30]), getButtonMargin());
		// The toggle is always created outside touch mode, but it is wired and added only when it
		// is visible. refreshOptionToggle can still update an unattached instance.
		if (isOptionToggleVisible()) {
			optionToggle.addActionListener(ae -> app.toggleOptionMode());
			add(optionToggle);
		}
	}

	private boolean isQuickToggleAllowed() {
		// For a DISTRIB edition with an inactive workspace, MSCREATOR is left out of the allowed
		// checks.
		if (EditionTracker.getEdition().equals(EdfMode.DISTRIB) && !app.getWorkspace().isActivated()) {
			return CheckItem.allows(CheckItem.TOUCH_SCREEN, CheckItem.SMART_ONLY);
		} else {
			return CheckItem.allows(CheckItem.TOUCH_SCREEN, CheckItem.MSCREATOR, CheckItem.SMART_ONLY);
		}
	}

	private void addQuickToggle() {
		if (isQuickToggleAllowed()) {
			final Messages tooltip = new Messages(STRINGS[6]);
			quickToggle = ButtonFactory.createToggleButton(null, ButtonFactory.labelsOf(STRINGS[32], STRINGS[26], STRINGS[8]), getButtonSize(), "", null, tooltip, getButtonMargin());
			// The toggle exists whenever it is allowed, but it is wired and shown only when names
			// are shown.
			if (OptionsManager.showNames) {
				quickToggle.addActionListener(ae -> app.getWorkspace().toggleQuickMode());
				add(quickToggle);
			}
		}
	}

	public void refreshQuickToggle() {
		// Null when the toggle was never created or after removeAll.
		if (quickToggle != null) quickToggle.setSelected(getMainFrame().isQuickModeActive());
	}



	@Override
	public void removeAll() {
		// The references are cleared after the components leave the container, so every
		// null-guarded method becomes a no-op until the buttons are rebuilt.
		super.removeAll();
		mainToggle = null;
		leftDividerButton = null;
		rightDividerButton = null;
		actionButton = null;
		dockToggle = null;
		optionToggle = null;
		quickToggle = null;
	}


	private boolean isOptionToggleVisible() {
		if (OptionsManager.alwaysShowSubtitles && !CheckItem.TOUCH_SCREEN.isEnabled())
			return true;
		return false;
	}

	@Deprecated
	public JToggleButton getOptionToggle() {
		return optionToggle;
	}

	public void setupDividerButtons() {
		// Assumes the split pane uses a BasicSplitPaneUI whose divider holds JButtons at children
		// 0 and 1. Any other layout fails with a ClassCastException.
		final BasicSplitPaneUI ui = (BasicSplitPaneUI) getSplitPane().getUI();
		leftDividerButton = (JButton) ui.getDivider().getComponent(0);
		leftDividerButton.setVisible(true);

		leftDividerButton.setToolTipText(Localizer.translate(STRINGS[19]));
		final String it = getMarker();
		leftDividerButton.addActionListener(new LeftDividerListener(this, app.getMainFrame(), STRINGS[33], leftDividerButton));
		leftDividerButton.addMouseListener(new LeftDividerMouseListener(this));

		rightDividerButton = (JButton) ui.getDivider().getComponent(1);
		// Only the left divider button starts visible.
		rightDividerButton.setVisible(false);

		rightDividerButton.setToolTipText(Localizer.translate(STRINGS[20]));
		rightDividerButton.addActionListener(new RightDividerListener(this, app.getMainFrame(), STRINGS[10], rightDividerButton));
		rightDividerButton.addMouseListener(new RightDividerMouseListener(this));
		if (MarkerState.getCurrent() == null) setMarker("");
	}

	public void createDockButton() {
		// Reset first, so when there are no panels or creation fails, dockToggle stays null for
		// callers' checks.
		dockToggle = null;
		if (CollectionUtil.isEmpty(app.getPanels())) return;

		final ToolPanelBase dockable = app.getPanel(0);
		final List items = ButtonFactory.labelsOf(STRINGS[23], STRINGS[25], STRINGS[4]);
		// The tooltip text is chosen by whether the GPU level is VERY_LOW.
		final Messages tooltip = new Messages(getMainFrame().getGpuLevel() == GpuLevel.VERY_LOW ? STRINGS[12] : STRINGS[9]);

		dockToggle = ButtonFactory.createToggleButton(Messages.NONE, items, getButtonSize(), "", null, tooltip, getButtonMargin());
		if (dockToggle == null)	return;
		// The initial selection mirrors whether the first panel currently has a dock parent.
		dockToggle.setSelected(dockable.getDockParent() != null);
		dockToggle.addActionListener((ActionEvent ae) -> {
			final String it = getMarker();

			// Selecting docks the panel and deselecting undocks it, and each branch swaps the
			// tooltip to match.
			if (dockToggle.isSelected()) {
				dockable.dock();
				dockToggle.setToolTipText(Localizer.translate(STRINGS[18]));

				if (it == null) {
					return;
				}
			} else {
				dockToggle.setToolTipText(Localizer.translate(STRINGS[13]));
				dockable.undock();
			}
		});
	}

	public void setDockSelected(boolean v) {
		if (dockToggle != null) {
			dockToggle.setSelected(v);
		}
	}

	public void refreshOptionToggle() {
		final String it = getMarker();

		// Selection is taken from the active context of the shared application instance.
		if (optionToggle != null && AppContext.getInstance() != null) {
			final AppContext3 context = AppContext.getInstance().getActiveContext();
			optionToggle.setSelected(context.isOptionModeActive());
			if (optionToggle.isSelected()) {
				optionToggle.setToolTipText(Messages.format(STRINGS[16]));

				if (it == null) {
					return;
				}
			}
			optionToggle.setToolTipText(Messages.format(STRINGS[0]));
		}
	}

	public void toggleMainToggle() {
		final String it = getMarker();

		// setSelected also fires the item listener added in addMainToggle when the state changes.
		mainToggle.setSelected(!mainToggle.isSelected());
		final boolean vv = mainToggle.isSelected();
		if (vv) {
			mainToggle.setToolTipText(Localizer.translate(STRINGS[5]));

			if (it != null) {
				mainToggle.setToolTipText(Localizer.translate(STRINGS[22]));
			}
		} else {
			mainToggle.setToolTipText(Localizer.translate(STRINGS[22]));
		}
		// The application is told the new state after the tooltip is set.
		notifyToggle(vv);
	}

	private void notifyToggle(boolean vv) {
		app.setMainToggleSelected(vv);
	}

	@Override
	public boolean updateState() {
		// The dock button is updated with the icon scale and a flag that is true unless the GPU
		// level is VERY_LOW. This method reports success whether or not that button exists.
		final boolean v0 = getMainFrame().getGpuLevel() != GpuLevel.VERY_LOW;

		if (dockToggle != null) updateButton(dockToggle, getMainFrame().getIconScale(), v0);
		return true;
	}

}
