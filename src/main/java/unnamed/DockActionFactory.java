/*
 * Builds DockingFrames button and check actions, each with localized text and an icon of the
 * requested size, and can also add them to an action source. The add methods call the create
 * methods, which share configureAction for the text and normal icon and then attach the caller's
 * listener. Check actions also get a selected icon. A static initializer fills a four-entry string
 * table once, during class initialization, so it is ready before any factory method runs. The icon
 * lookups and the three exposed keys come from this table.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleDockAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.awt.event.ActionListener;

public class DockActionFactory {
	/**
	 * Four entries. Index 1 is passed to IconLoader for normal icons and index 2 for selected
	 * icons.
	 */
	private static final String[] lookupTable;
	static final String selectedIconKey;
	static final String iconKey;
	static final String labelKey;
	/**
	 * The constructor is private because all members are static.
	 */
	private DockActionFactory() {
	}
	/**
	 * Returns the check so the caller can read or change its selection later.
	 */
	static  SimpleSelectableAction.Check addSelectableAction(DefaultDockActionSource source,String iconName,String selectedIconName,String textKey,int iconSize,SelectableDockActionListener selectableDockActionListener) {
		SimpleSelectableAction.Check check = DockActionFactory.createSelectableAction(iconName, selectedIconName, textKey, iconSize, selectableDockActionListener);
		source.add(new DockAction[]{check});
		return check;
	}

	/**
	 * Returns the added button so the caller can keep a reference to it.
	 */
	static  SimpleButtonAction addButtonAction(DefaultDockActionSource source,String iconName,String textKey,int iconSize,ActionListener actionListener) {
		SimpleButtonAction simpleButtonAction = DockActionFactory.createButtonAction(iconName, textKey, iconSize, actionListener);
		source.add(new DockAction[]{simpleButtonAction});
		return simpleButtonAction;
	}

	static  SimpleButtonAction createButtonAction(String iconName,String textKey,int iconSize,ActionListener actionListener) {
		SimpleButtonAction simpleButtonAction = new SimpleButtonAction();
		// The text and icon are set before the listener is attached.
		DockActionFactory.configureAction(iconName, textKey, iconSize, simpleButtonAction);
		simpleButtonAction.addActionListener(actionListener);
		return simpleButtonAction;
	}

	static  SimpleSelectableAction.Check createSelectableAction(String iconName,String selectedIconName,String textKey,int iconSize,SelectableDockActionListener selectableDockActionListener) {
		SimpleSelectableAction.Check check = new SimpleSelectableAction.Check();
		DockActionFactory.configureAction(iconName, textKey, iconSize, check);
		// The selected icon uses the same size as the normal icon but a different table entry.
		check.setSelectedIcon(IconLoader.loadIcon(lookupTable[2], selectedIconName, iconSize));
		check.addSelectableListener(selectableDockActionListener);
		return check;
	}

	private static  void configureAction(String iconName,String textKey,int iconSize,SimpleDockAction simpleDockAction) {
		simpleDockAction.setText(Messages.format(textKey));
		simpleDockAction.setIcon(IconLoader.loadIcon(lookupTable[1], iconName, iconSize));
	}
	// Decodes the string table from two length-prefixed blocks, each chunk XOR-ed with a block key and a 7-entry mask.
	static {
		// Four slots, one for each key read at the end.
		String[] stringArray = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u0011';
		int position = -1;
		int key = 61;
		boolean firstBlock = true;
		while (true) {
			// With no data, every slot gets the same value and the loop stops before any substring
			// is taken.
			if (data.isEmpty()) { java.util.Arrays.fill(stringArray, ""); break; }
			// Skips the length character, or the start marker when position is -1, so the chunk
			// starts on data.
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 59;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 54;
						break;
					case 4:
						mask = 114;
						break;
					case 5:
						mask = 94;
						break;
					default:
						mask = 127;
						break;
				}
				// The mask repeats every seven characters. For example, with key 61 at index 0 the
				// mask is 48, so the character is XOR-ed with 61^48 = 13.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			stringArray[count++] = new String(chars).intern();
			position += chunkLength;
			// Position now points at the next length character. The next loop pass steps past it.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// The end of the first block moves on to the second block, which has its own chunk
			// length and key. The end of the second block stops the loop.
			if (!firstBlock) {
				break;
			}
			firstBlock = false;
			data = "";
			dataLength = data.length();
			chunkLength = '\u0014';
			position = -1;
			key = 19;
		}
		lookupTable = stringArray;
		// The keys are copied only after the table is complete. Entry 1 is not exposed as a key.
		selectedIconKey = lookupTable[2];
		labelKey = lookupTable[3];
		iconKey = lookupTable[0];
	}
}
