/*
 * Lists every item of the main frame's menu bar as "Menu > Item" and runs the chosen one on a
 * double click. The two lists, labels and entries, share their indices, and refresh rebuilds both
 * from scratch.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The main frame's menu entries as a list: a double click runs an entry. */
public class MenuModel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final DefaultListModel<String> labels = new DefaultListModel<>();
	private final List<JMenuItem> entries = new ArrayList<>();

	public MenuModel() {
		super(new BorderLayout());
		final JList<String> list = new JList<>(labels);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The index check ignores double clicks that leave nothing selected. The same
				// index picks the entry because both lists are filled together.
				if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
					// doClick fires the item's actions as if it had been chosen from the menu
					// itself.
					entries.get(list.getSelectedIndex()).doClick();
				}
			}
		});
		add(new JScrollPane(list));
		refresh();
	}

	/** Lists the entries of the main frame's menus again. */
	public void refresh() {
		labels.clear();
		entries.clear();
		final MainWindow3 frame = MainWindow3.getInstance();
		// With no main frame, or a frame without a menu bar, the loop never runs and the list
		// stays empty.
		final JMenuBar bar = frame == null ? null : frame.getJMenuBar();
		for (int i = 0; bar != null && i < bar.getMenuCount(); i++) {
			final JMenu menu = bar.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				// JMenu.getItem returns null for separators, which are skipped in both lists so
				// the indices stay aligned. A nested submenu is listed as one entry and its items
				// are not walked.
				if (menu.getItem(j) != null) {
					entries.add(menu.getItem(j));
					labels.addElement(menu.getText() + " > " + menu.getItem(j).getText());
				}
			}
		}
	}

	public List<JMenuItem> getEntries() {
		return entries;
	}
}
