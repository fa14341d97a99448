/*
 * Wraps one BorderLayout panel whose content setContent replaces as a whole. Views are collected
 * in two parallel lists, with titles and components at matching indexes. Build turns them into a
 * tabbed pane that becomes the panel's content.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The content of a tool panel: either one content with its title and footer, or several views
 * shown as tabs once {@link #build()} has run.
 */
public class ContentArea {

	private final JPanel panel = new JPanel(new BorderLayout());
	private final List<Component> views = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();
	private Component content;
	private Component root;

	/** Shows {@code component} under {@code title}, with {@code footer} below it. */
	public void setContent(Component component, String title, Component header, Component footer) {
		// Everything is removed first, so no header or footer from an earlier call remains.
		panel.removeAll();
		content = component;
		// A non-empty title wins over the header; with neither, the north side stays empty.
		if (title != null && !title.isEmpty()) {
			panel.add(new JLabel(title), BorderLayout.NORTH);
		} else if (header != null) {
			panel.add(header, BorderLayout.NORTH);
		}
		panel.add(component, BorderLayout.CENTER);
		if (footer != null) {
			panel.add(footer, BorderLayout.SOUTH);
		}
	}

	public Component getContent() {
		return content;
	}

	/** Adds a view, shown as a tab named after {@code action}; it takes the place of a view of the same name. */
	public void addView(Component view, Object context, Action action) {
		// Without an action the title is the view's position counted from 1, so a third view is
		// "3"; an action with no name gives "null".
		final String title = action == null ? String.valueOf(views.size() + 1) : String.valueOf(action.getValue(Action.NAME));
		final int index = titles.indexOf(title);
		if (index >= 0) {
			// A repeated title keeps its tab position and only swaps the component.
			views.set(index, view);
		} else {
			views.add(view);
			titles.add(title);
		}
	}

	/** Puts the added views into tabs; the first becomes the root. */
	public void build() {
		final JTabbedPane tabs = new JTabbedPane();
		for (int i = 0; i < views.size(); i++) {
			tabs.addTab(titles.get(i), views.get(i));
		}
		// An empty list gives a null root and an empty tabbed pane.
		root = views.isEmpty() ? null : views.get(0);
		// Replaces any earlier content, so getContent then returns the tabbed pane.
		setContent(tabs, null, null, null);
	}

	/** The first view, once built; null before. */
	public Component getRoot() {
		return root;
	}

	public void refresh() {
		// Needed after the panel's children change, so the layout is worked out again and drawn.
		panel.revalidate();
		panel.repaint();
	}

	public Component getComponent() {
		return panel;
	}
}
