package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class ComboFilterPopup {

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0003';
		int offset = -1;
		outer:
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break outer; }
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int key = 105;
			boolean checkEnd = charCount > 1;
			while (true) {
				if (checkEnd) {
					if (charCount <= index) {
						decoded[count++] = new String(chars).intern();
						if ((offset += chunkLength) < dataLength) {
							chunkLength = data.charAt(offset);
							break;
						}
						strings = decoded;
						break outer;
					}
					checkEnd = false;
					continue;
				}
				int position = index;
				while (true) {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 48;
							break;
						case 1:
							mask = 113;
							break;
						case 2:
							mask = 19;
							break;
						case 3:
							mask = 81;
							break;
						case 4:
							mask = 103;
							break;
						case 5:
							mask = 104;
							break;
						default:
							mask = 4;
							break;
					}
					chars[position] = (char) (chars[position] ^ (key ^ mask));
					index++;
					if (key != 0) {
						break;
					}
					position = key;
				}
				checkEnd = true;
			}
		}
	}


	JPopupMenu popupMenu;
	private final Set<String> knownNames;
	private JPanel listPanel;
	private ComboPopupContent popupContent;
	private JComboBox<String> comboBox;
	final ProgressTarget owner;

	ComboFilterPopup(ProgressTarget progressTarget) {
		int flags = ComboPopupContent.getFlags();
		owner = progressTarget;
		knownNames = new TreeSet<>();

		popupContent = new ComboPopupContent();

		owner.overlay.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		ProgressTarget.popupSize = owner.computePopupSize();

		comboBox = popupContent.getComboBox();
		listPanel = popupContent.getListPanel();

		popupContent.getCloseButton().addActionListener(event -> {
			owner.items.clear();
			knownNames.clear();
			comboBox.removeAllItems();
			listPanel.removeAll();
			owner.update();
		});

		knownNames.add("");
		knownNames.add(strings[0]);

		String[] items = new String[knownNames.size()];
		knownNames.toArray(items);

		comboBox.removeAllItems();
		// a non-zero flag adds the first item before the bounds check
		boolean check = flags == 0;
		for (int index = 0; !check || index < items.length; index++) {
			check = true;
			comboBox.addItem(items[index]);
		}

		comboBox.setEditable(true);
		comboBox.setEditor(new BasicComboBoxEditor());
		comboBox.addActionListener(event -> {
					Object selected = comboBox.getSelectedItem();
					if (selected == null) {
						return;
					}
					owner.filter = selected.toString();
					owner.update();
				}
		);

		refresh(owner.filter);

	}

	void refresh(String namePart) {
		int flags = ComboPopupContent.getFlags();
		listPanel.removeAll();
		knownNames.clear();

		int x = owner.anchor.getWidth() - (int) ProgressTarget.popupSize.getWidth();
		int y = (int) -ProgressTarget.popupSize.getHeight();

		if (popupMenu == null) {
			popupMenu = new OwnerPopupMenu(owner);
		}

		popupMenu.add(popupContent.createContent(ProgressTarget.popupSize));
		popupMenu.setPopupSize(ProgressTarget.popupSize);
		popupMenu.show(owner.anchor, x, y);

		int w = popupContent.getScrollPane().getViewport().getWidth();
		Component spring = Box.createVerticalGlue();

		Iterator iterator = owner.items.entrySet().iterator();
		// a non-zero flag takes the first entry without checking hasNext()
		boolean check = flags == 0;
		while (!check || iterator.hasNext()) {
			check = true;
			Map.Entry e = (Map.Entry) iterator.next();
			ProgressItem value = (ProgressItem) e.getValue();
			collectKeys(value);

			if ("".equals(namePart) || matchesSelected(value)) {
				if (listPanel.getComponentCount() > 0) {
					listPanel.add(Box.createVerticalStrut(2));
				}

				Component component = ((ProgressItem) e.getValue()).createView(ViewMode.LIST);
				Dimension d = component.getPreferredSize();
				component.setMaximumSize(new Dimension(w, (int) d.getHeight()));
				listPanel.add(component);
				popupContent.validate();
				listPanel.add(spring);
				component.repaint();
			}
		}  // while

		knownNames.add("");
		knownNames.add(strings[1]);

		String[] items = new String[knownNames.size()];
		knownNames.toArray(items);

		comboBox.setModel(new DefaultComboBoxModel<>(items));

		comboBox.setEditable(true);
		comboBox.setSelectedItem(owner.filter);

		popupContent.revalidate();
		popupContent.repaint();
	}


	private void collectKeys(ProgressItem value) {
		int flags = ComboPopupContent.getFlags();
		List keys = value.getKeys();
		Iterator iterator = keys.iterator();
		boolean check = flags == 0;
		while (!check || iterator.hasNext()) {
			check = true;
			String key = (String) iterator.next();
			knownNames.add(key);
		}
	}

	private boolean matchesSelected(ProgressItem value) {
		int flags = ComboPopupContent.getFlags();
		Iterator iterator = value.getKeys().iterator();
		boolean check = flags == 0;
		while (!check || iterator.hasNext()) {
			check = true;
			if (((String) iterator.next()).equals(owner.filter)) {
				return true;
			}
		}

		return false;
	}

}  // class ComboFilterPopup
